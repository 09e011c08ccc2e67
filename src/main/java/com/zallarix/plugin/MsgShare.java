/*
 * Opens the system SMS composer through an ACTION_SENDTO intent with an smsto: URI and the body in
 * "sms_body". share stores the params and calls sendSMSBySystem on the main thread. The outcome
 * arrives through the static onActivityResult with request code 10001 and is reported to
 * ShareWrapper through shareResult.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.Hashtable;

/**
 * @brief 短信分享
 */
public class MsgShare implements InterfaceShare {

    private static Activity activity;
    public static MsgShare mShareAdapter;
    private Hashtable<String, String> params = null;

    public MsgShare(Context context) {
        activity = (Activity)context;
        mShareAdapter = this;
    }

    public void sendSMSBySystem(@NonNull Activity activity, String receivers, String body) {
        // receivers is inserted verbatim; a null value becomes the text "null" through string
        // concatenation.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + receivers));
        sendIntent.putExtra("sms_body", body);
        try{
            // Request code 10001 is the one onActivityResult matches.
            activity.startActivityForResult(sendIntent, 10001);}
        catch (ActivityNotFoundException e)
        {
            // Only a missing SMS app is turned into result 1; any other exception propagates.
            MsgShare.shareResult(1,"share failed");
        }
    }

    @Override
    public void setDebugMode(boolean bEnable) {

    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

    }



    @Override
    public void share(final Hashtable<String, String> curParams) {
        this.params = curParams;
        if(activity == null) {
            return;
        }
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Read from the field at run time, so a later share call before this runs replaces
                // both values.
                String receivers = MsgShare.this.params.get("receivers");
                String body = MsgShare.this.params.get("body");
                MsgShare.this.sendSMSBySystem(activity,receivers,body);
            }
        });
    }

    public static void shareResult(int resultCode,String msg) {
        MsgShare _adapter = mShareAdapter;
        if(_adapter ==null) {
            return;
        }
        ShareWrapper.notifyShareResult(_adapter, resultCode, msg);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Other request codes belong to other plugins; RESULT_OK gives 0, anything else gives
            // 2.
            case 10001:
                if (Activity.RESULT_OK == resultCode) {
                    MsgShare.shareResult(0,"share success");
                } else {
                    MsgShare.shareResult(2,"share cancel");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void login(Hashtable<String, String> params) {
    }

    @Override
    public void logout() {

    }

    @Override
    public void doMiscFunc(Hashtable<String, String> params) {

    }
}
