/*
 * Share plugin whose lifecycle hooks, share, login and logout either do nothing or only log.
 * doMiscFunc is the only method that produces a result: on the main thread, a missing "type"
 * reports code 1 with an error map, "recordMicroVideo" has an empty branch, and other types report
 * nothing. Results reach ShareWrapper through the static instance set by the constructor.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * @brief 分享模块
 */
public class ShareDYModule implements InterfaceShare {

    /**
     * Static, set by setDebugMode; it only gates LogD.
     */
    protected static boolean debugEnabled;

    /**
     * 日志接口
     * @param msg
     */
    public static void LogD(String msg) {
        if (debugEnabled) {
            Log.d("ShareDYModule", msg);
        }
    }

    private static Activity activity;
    /**
     * Set by the most recent constructor; shareResult and miscResult return early while it is
     * null.
     */
    private static ShareDYModule instance;

    public ShareDYModule(Context context) {
        activity = (Activity)context;
        instance = this;
    }

    /**
     * PluginWrapper forwards the activity lifecycle to these static hooks.
     */
    public static void onPause() {

    }

    public static void onResume() {

    }

    public static void onDestroy(){

    }

    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data){

    }

    @Override
    public String getPluginVersion() {
        return "0.5.0";
    }

    @Override
    public String getSDKVersion() {
        return "2.9.4";
    }

    @Override
    public void configDeveloperInfo(final Hashtable<String, String> devInfo) {
        LogD("configDeveloperInfo invoked " + devInfo.toString());
    }

    @Override
    public void setDebugMode(boolean bEnable) {
        debugEnabled = bEnable;
    }

    public static void shareResult(int resultCode,String msg) {
        ShareDYModule _adapter = instance;
        if(_adapter == null) {
            // Unlike miscResult, a missing instance is logged to the engine here before returning.
            Cocos2dxHelper.LogToEngine("ShareDYModule-->shareResult:Error,mShareAdapter is null!");
            return ;
        }
        ShareWrapper.notifyShareResult(_adapter, resultCode, msg);
        LogD("ShareDYModule result : " + resultCode + " msg : " + msg);
    }

    public static void miscResult(int resultCode,Hashtable<String, String> result) {
        ShareDYModule _adapter = instance;
        if(_adapter == null) {
            return;
        }
        ShareWrapper.notifyMiscResult(_adapter, resultCode, result);
        LogD("ShareDYModule result : " + resultCode);
    }

    @Override
    public void share(final Hashtable<String, String> curParams) {
        // Only logs; no share result is sent for this call.
        LogD("share invoked " + curParams.toString());

    }

    @Override
    public void login(Hashtable<String, String> params) {
    }

    @Override
    public void logout() {

    }

    @Override
    public void doMiscFunc(final Hashtable<String, String> params) {

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The result map always carries "errMsg" and "videoPath" here, with videoPath
                // empty on error.
                Hashtable<String, String> surplosStr = new Hashtable<String, String> ();
                String type = params.get("type");
                if(null == type)
                {
                    String strSurplosStr = "empty valid type";
                    surplosStr.put("errMsg", strSurplosStr);
                    surplosStr.put("videoPath", "");
                    ShareDYModule.miscResult(1, surplosStr);
                    return;
                }
                // Any other type value reaches the end of run without reporting a result.
                if (type.equals("recordMicroVideo")) {

                }
            }
        });

    }
}
