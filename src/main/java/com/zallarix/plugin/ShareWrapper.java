package com.zallarix.plugin;

import java.util.Hashtable;

/**
 * Forwards share plugin results to native code on the GL thread, like IAPWrapper, and identifies
 * the plugin by its class name in slash form.
 */
public class ShareWrapper {

    private static native void nativeOnShareResult(String className, int ret, String msg);

    private static native void nativeOnLoginResult(String className, int ret, Hashtable<String, String> info);

    private static native void nativeOnMiscResult(String className, int ret, Hashtable<String, String> info);

    public static void notifyShareResult(final InterfaceShare plugin, final int ret, final String msg) {
        PluginWrapper.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                nativeOnShareResult(plugin.getClass().getName().replace('.', '/'), ret, msg);
            }
        });
    }

    public static void notifyLoginResult(final InterfaceShare plugin, final int ret, final Hashtable<String, String> info) {
        PluginWrapper.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                nativeOnLoginResult(plugin.getClass().getName().replace('.', '/'), ret, info);
            }
        });
    }

    public static void notifyMiscResult(final InterfaceShare plugin, final int ret, final Hashtable<String, String> info) {
        PluginWrapper.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                nativeOnMiscResult(plugin.getClass().getName().replace('.', '/'), ret, info);
            }
        });
    }
}
