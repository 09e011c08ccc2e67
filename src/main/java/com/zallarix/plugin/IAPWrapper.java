/*
 * Forwards IAP plugin results to native code on the GL thread, naming the reporting plugin by its
 * class name in slash form; arguments are captured as finals for the posted Runnable.
 */
package com.zallarix.plugin;

public class IAPWrapper {

    /**
     * Both natives receive the slash-form class name, which tells them which plugin produced the
     * result.
     */
    private static native void nativeOnPayResult(String className, int ret, String msg);

    private static native void nativeOnGetOrderIdResult(String className, boolean success, String errorMessage);

    public static void notifyGetOrderIdResult(final InterfaceIAP plugin, final boolean success, final String errorMessage) {
        PluginWrapper.runOnGlThread(new Runnable() {
            @Override
            public void run() {

                String pluginClassName = plugin.getClass().getName();
                // Converts to slash form, e.g. com.zallarix.plugin.IAPWechat becomes
                // com/zallarix/plugin/IAPWechat.
                pluginClassName = pluginClassName.replace('.', '/');

                nativeOnGetOrderIdResult(pluginClassName, success, errorMessage);
            }
        });

    }

    public static void notifyPayResult(final InterfaceIAP plugin, final int ret, final String msg) {
        PluginWrapper.runOnGlThread(new Runnable() {

            @Override
            public void run() {

                String pluginClassName = plugin.getClass().getName();
                // Same dot-to-slash conversion as in notifyGetOrderIdResult.
                pluginClassName = pluginClassName.replace('.', '/');

                nativeOnPayResult(pluginClassName, ret, msg);
            }
        });
    }
}
