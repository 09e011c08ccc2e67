/*
 * Sends mail through an Android ACTION_SEND intent. share stores the params and, on the main
 * thread, splits the recipient lists and calls sendBySystem. sendBySystem resolves an optional
 * attachment against the engine resource path and starts the activity with request code 10000.
 * PluginWrapper forwards the outcome to the static onActivityResult, which reports through
 * shareResult to ShareWrapper. The static activity and mShareAdapter belong to whichever instance
 * was constructed last.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * @brief 邮件分享
 */
public class MailShare implements InterfaceShare {

    private static Activity activity;
    public static MailShare mShareAdapter;
    /**
     * The Runnable reads this field rather than curParams, so it uses whatever the field holds
     * when it runs.
     */
    private Hashtable<String, String> params = null;
    public static final String SEND_MAIL_FLAG = "mailto:";

    public MailShare(Context context) {
        activity = (Activity)context;
        mShareAdapter = this;
    }

    /**
     * The activity parameter hides the static field: the FileProvider call uses
     * MailShare.activity, while startActivityForResult uses the parameter.
     */
    public void sendBySystem(@NonNull Activity activity, String[] receivers, String[] ccs,String[] bccs, String subject,String body,String imagePath,String imageType) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri imageUri = null;

        if(null!= imagePath && imagePath.length() > 0) {
            String fullPathOrigin = imagePath;
            // A relative path such as "shots/a.png" becomes Cocos2dxHelper.sResourcePath +
            // "shots/a.png"; an absolute path is used unchanged.
            if(imagePath.startsWith("/") == false) {
                fullPathOrigin = Cocos2dxHelper.sResourcePath + imagePath;
            }
            File imageFile = new File(fullPathOrigin);
            // A missing file only logs and returns, so no share result is sent for this call.
            if( imageFile.exists() == false) {
                Cocos2dxHelper.nativeLogToEngine("Error file not exist:" + imagePath);
                return;
            }

            int targetSdkVersion = MailShare.activity.getApplicationInfo().targetSdkVersion;
            // When both the device and the target SDK are N or higher, a content URI from the
            // provider "<package>.fileprovider" with a read grant is used; otherwise a plain file
            // URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    targetSdkVersion >=  Build.VERSION_CODES.N) {
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(MailShare.activity, MailShare.activity.getPackageName() + ".fileprovider", imageFile);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                imageUri=Uri.fromFile(imageFile);
            }
        }

        // These arrays are null when share found no matching key.
        intent.putExtra(Intent.EXTRA_EMAIL, receivers);
        intent.putExtra(Intent.EXTRA_CC, ccs);
        intent.putExtra(Intent.EXTRA_BCC, bccs);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);


        // imageUri is still null when no image path was given.
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);

        intent.setType(imageType);
        // This replaces the type set just above, so the intent goes out as message/rfc822.
        intent.setType("message/rfc822");
        Intent.createChooser(intent, "choose email client");

        try{
            // Request code 10000 is the one onActivityResult matches.
            activity.startActivityForResult(intent, 10000);}
        catch (Exception e)
        {
            MailShare.shareResult(1,"share failed");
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
        // Without an activity, nothing is posted and no result is reported.
        if(activity == null) {
            return;
        }
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String receivers = MailShare.this.params.get("receivers");
                String[] receiversArr = null;
                if(receivers != null) {
                    receiversArr = receivers.split(";");
                }

                String ccs = MailShare.this.params.get("ccs");
                String[] ccsArr = null;
                if(ccs != null) {
                    ccsArr = ccs.split(";");
                }
                String bccs = MailShare.this.params.get("bccs");
                String[] bccsArr = null;
                if(bccs != null) {
                    bccsArr = bccs.split(";");
                }

                String subject = MailShare.this.params.get("subject");
                String body = MailShare.this.params.get("body");
                String image = MailShare.this.params.get("image");
                String imageType = MailShare.this.params.get("imageType");
                MailShare.this.sendBySystem(activity,receiversArr, ccsArr,bccsArr, subject,body, image,imageType);
            }
        });
    }

    /**
     * Codes used here are 0 for success, 1 for failure and 2 for cancel; with no instance
     * constructed the result is dropped.
     */
    public static void shareResult(int resultCode,String msg) {
        MailShare _adapter = mShareAdapter;
        if(_adapter == null) {
            return;
        }
        ShareWrapper.notifyShareResult(_adapter, resultCode, msg);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // PluginWrapper passes every activity result to all plugins, so any code other than 10000
        // is ignored.
        switch (requestCode) {
            case 10000:
                // Any result other than RESULT_OK, including RESULT_CANCELED, is reported as a
                // cancel.
                if (Activity.RESULT_OK == resultCode) {
               MailShare.shareResult(0,"share success");
                } else {
                 MailShare.shareResult(2,"share cancel");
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
