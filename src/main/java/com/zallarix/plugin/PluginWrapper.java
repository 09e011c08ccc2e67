/*
 * Static hub between the Cocos2d-x activity and the plugins. setActivity stores the activity;
 * onCreate passes it to the Facebook share plugin, and the other lifecycle calls forward to fixed
 * plugin classes. onActivityResult hands every result to all listed plugins, each of which filters
 * by its own request code. initPlugin creates plugins by reflection through a constructor taking
 * Context, and the two run methods post work to the main or GL thread.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;

import org.evtevel.lib.Cocos2dxActivity;

public class PluginWrapper {

    /**
     * Null until setActivity is called; onCreate and initPlugin both depend on it.
     */
    private static Activity activity;

    public static void onCreate(Bundle savedInstanceState) {
        ShareFacebook.onCreate(activity,savedInstanceState);
    }

    public static void onPause(){
        ShareFacebook.onPause();
        ShareDYModule.onPause();
    }

    public static void onResume(){
        ShareFacebook.onResume();
        ShareDYModule.onResume();
    }

    public static void onDestroy(){
        IAPGooglePlay.onDestroy();
        ShareDYModule.onDestroy();
    }

    public static void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Each listed plugin gets every result and must ignore request codes it does not own, e.g.
     * 10000 for mail, 10001 for SMS and 2007 for system share.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        ShareFacebook.onActivityResult(requestCode,resultCode,data);
        IAPGooglePlay.onActivityResult(requestCode,resultCode,data);
        IAPUnionPay.onActivityResult(requestCode,resultCode,data);
        MailShare.onActivityResult(requestCode,resultCode,data);
        ShareSysActivity.onActivityResult(requestCode,resultCode,data);
        MsgShare.onActivityResult(requestCode,resultCode,data);
        ShareDYModule.onActivityResult(requestCode,resultCode,data);
        AlbumVideoClipSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {

    }

    public static void setActivity(Activity _activity)
    {
        activity = _activity;
    }

    public static Context getContext(){
        return activity;
    }

    protected static Object initPlugin(String className) {

        Log.i("PluginWrapper", "class name : ----" + className + "----");

        Class<?> classType = null;

        try {
            // Accepts slash or dot form: "com/zallarix/plugin/MailShare" becomes
            // "com.zallarix.plugin.MailShare".
            classType = Class.forName(className.replace('/', '.'));
        } catch (ClassNotFoundException e) {
            Log.e("PluginWrapper", "Class " + className + " not found.");
            e.printStackTrace();
            return null;
        }

        try {
            Context context = getContext();
            if (context == null) {
                Log.e("PluginWrapper", "Plugin " + className + " wasn't initialized.");
                return null;
            }
            // The class needs a constructor taking exactly Context; getDeclaredConstructor also
            // finds non-public ones, and any reflection failure falls through to return null.
            final Constructor<?> ctor = classType.getDeclaredConstructor(Context.class);
            final Object plugin = ctor.newInstance(context);
            return plugin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected static int getPluginType(Object plugin) {
        int pluginType;
        try {
            // A missing field, a non-Integer value or a null value (failing on unboxing) all end
            // in the catch and give -1.
            pluginType = (Integer) plugin.getClass().getField("PluginType").get(plugin);
        } catch (Exception e) {
            e.printStackTrace();
            pluginType = -1;
        }
        return pluginType;
    }

    public static void runOnMainThread(Runnable _runnable) {
        Cocos2dxActivity.runOnMainThread(_runnable);
    }

    public static void runOnGlThread(Runnable _runnable) {
        Cocos2dxActivity.runOnGlThread(_runnable);
    }
}
