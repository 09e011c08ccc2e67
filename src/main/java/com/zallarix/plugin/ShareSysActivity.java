/*
 * Shares text, an image or an audio file through the system share chooser. share stores the
 * params, and on the main thread builds one ACTION_SEND intent: an image takes priority over
 * audio, and with neither the intent is text/plain. Subject and text are added in every case, and
 * the chooser is started with request code 2007. The static onActivityResult reports success to
 * ShareWrapper for that code.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zallarix.shenwu3.R;

import java.io.File;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * @brief 系统分享
 */
public class ShareSysActivity implements InterfaceShare {

    private static Activity activity;
    public static ShareSysActivity mShareAdapter;
    /**
     * The Runnable reads this field when it runs, not the curParams passed in.
     */
    private Hashtable<String, String> params = null;

    public ShareSysActivity(Context context) {
        activity = (Activity)context;
        mShareAdapter = this;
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
    public void setDebugMode(boolean debug) {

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
                String shareText = ShareSysActivity.this.params.get("shareText");
                // A missing shareText becomes "" so the concatenation below never yields "null".
                if(shareText == null) {
                    shareText = "";
                }
                String extendTxt ="";
                // A Hashtable cannot hold null values, so a present key always returns a non-null
                // link.
                if(ShareSysActivity.this.params.containsKey("webLink"))
                {
                    extendTxt = ShareSysActivity.this.params.get("webLink");
                }
                String subject ="";
                if(ShareSysActivity.this.params.containsKey("subject"))
                {
                    subject = ShareSysActivity.this.params.get("subject");
                }

                // Both paths are read, but audioPath is used only when imagePath is missing or
                // empty.
                String imagePath = ShareSysActivity.this.params.get("imagePath");
                String audioPath= ShareSysActivity.this.params.get("audioPath");
                Uri imageUri = null;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                if(null!= imagePath && imagePath.length() > 0) {
                String fullPathOrigin = imagePath;
                // A relative path is prefixed with Cocos2dxHelper.sResourcePath; an absolute one
                // is kept.
                if(imagePath.startsWith("/") == false) {
                fullPathOrigin = Cocos2dxHelper.sResourcePath + imagePath;
                }
                File imageFile = new File(fullPathOrigin);
                // A missing file only logs and returns, so no share result is reported.
                if( imageFile.exists() == false) {
                Cocos2dxHelper.nativeLogToEngine("Error file not exist:" + imagePath);
                return;
                }

                int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
                // Device and target SDK both N or higher means a content URI from
                // "<package>.fileprovider" with a read grant; otherwise a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        targetSdkVersion >=  Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(ShareSysActivity.activity, ShareSysActivity.activity.getPackageName() + ".fileprovider", imageFile);
                } else {
                    imageUri=Uri.fromFile(imageFile);
                }
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }else if(null!= audioPath && audioPath.length() > 0) {
                    String fullPathOrigin = audioPath;
                    if(audioPath.startsWith("/") == false) {
                        fullPathOrigin = Cocos2dxHelper.sResourcePath + audioPath;
                    }
                    File audioFile = new File(fullPathOrigin);
                    if( audioFile.exists() == false) {
                        Cocos2dxHelper.nativeLogToEngine("Error file not exist:" + audioPath);
                        return;
                    }
                    int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                            targetSdkVersion >=  Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imageUri = FileProvider.getUriForFile(ShareSysActivity.activity, ShareSysActivity.activity.getPackageName() + ".fileprovider", audioFile);
                    } else {
                        imageUri=Uri.fromFile(audioFile);
                    }
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }else {
                    // Neither attachment given, so only subject and text are shared.
                    intent.setType("text/plain");
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // Joined with no separator: shareText "Hi " and webLink "link" give "Hi link".
                intent.putExtra(Intent.EXTRA_TEXT, shareText +extendTxt);
                try{
                    // The chooser title comes from the app's string resource; 2007 is the code
                    // onActivityResult matches.
                    activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.share)),2007);}
                catch (Exception e)
                {
                    // Any exception when starting the chooser is reported as result 1.
                    ShareSysActivity.shareResult(1,"share failed");
                }
            }
        });
    }

    public static void shareResult(int resultCode,String msg) {
        ShareSysActivity _adapter = mShareAdapter;
        if(_adapter == null) {
            return;
        }
        ShareWrapper.notifyShareResult(_adapter, resultCode, msg);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // For request 2007, result 0 is reported whatever resultCode says.
            case 2007:
                {
                    ShareSysActivity.shareResult(0,"share success");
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
