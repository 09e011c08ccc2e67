package org.evtevel.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import com.zallarix.account.ZallarixAccountUtil;
import com.zallarix.downloadersdk.DownloadEvent;
import com.zallarix.downloadersdk.DownloadItem;
import com.zallarix.downloadersdk.DownloadListener2;
import com.zallarix.downloadersdk.Downloader;
import com.zallarix.livewallpapersdk.LiveWallPaperManager;
import com.zallarix.livewallpapersdk.WallPaperCallback;
import com.zallarix.patch.FileUtil;
import com.zallarix.patch.PatchMerger;
import com.evtevel.extend.DYDownloadService;
import com.evtevel.extend.DYGameBoard;
import com.evtevel.extend.ExtendUtility;
import com.evtevel.extend.FaceScanner;
import com.evtevel.extend.FriendsWebViewClient;
import com.evtevel.extend.GpsLocator;
import com.evtevel.extend.MediaScanner;
import com.evtevel.extend.NotchScreenHelper;
import com.evtevel.extend.ScreenShotListenManager;
import com.evtevel.extend.SystemEventListener;
import com.renletra.activity.ActivitySwitcher;
import com.renletra.misc.OnWebViewSelectBitmapCallBack;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.support.libwalle.ChannelReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evtevel.extend.CaptureActivity;
import zxing.decoding.BitmapLuminanceSource;
import zxing.util.QrCodeGenerator;

public class Cocos2dxHelper {
    public static final int COPY_ASSETS_API_LEVEL = 17;
    // ===========================================================
    // Fields
    // ===========================================================

    public static String sResourcePath = "";

    private static Set<PreferenceManager.OnActivityResultListener> activityResultListeners = new LinkedHashSet<PreferenceManager.OnActivityResultListener>();

    /* User can config this class Name to other name (activity)*/
    public static String sGameActivityFullName = "com/zallarix/demo/GameActivity";

    public static long sCopiedBytes = 0;

    public static long sAssetsTotalSize = 0;

    public static PickedImageInfo sGetImgInfo = null;

    public static ScreenRecorder mScreenRecorder = null;

    public static String mClipboardString = null;

    public static int g_checkIMTryCnt = 0;
    public static boolean g_checkIMConfirm = false;
    public static String[] g_resMissListByException = null;

    private static Vibrator vibrator = null;

    private static BackgroundMusic backgroundMusic;
    private static Cocos2dxSound effects;
    private static Display display = null;

    public static int getDeviceOrientation() {
        if(display == null)
        {
            display = activity.getWindowManager().getDefaultDisplay();
        }
        switch(display.getRotation()) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 4;
            default:
                return 0;
        }
    }

    public static void runOnGLThread(Runnable r) {
        ((Cocos2dxActivity) activity).postToGlThread(r);
    }

    public static String MAC = null;

    public interface ActivityBridge
    {
        public void changeWebViewRect2(float x, float y, float width,
                                       float height);

        public void closeWebView2();

        public void copyAssetsToDir2(AssetManager assMgr,
                                     String strResDirName, String[] resMissListByException,
                                     String strAssetsName);

        public void openUrl(String strUrl);

        public void openUrlInApp2(String strUrl, float x, float y,
                                  boolean bFullScreen, boolean bShowBottomBar, int barColorRed,
                                  boolean bShowRefreshButton, boolean bShowBackButton,
                                  boolean bShowForwardButton);

        public void openWebView2(String strUrl, float x, float y, float width,
                                 float height, int backgroundColor, boolean bFullScreen,
                                 boolean bShowBottomBar, boolean bShowRefreshButton,
                                 boolean bShowBackButton);

        public void showDialog2(String strTitle, String strMessage,
                                boolean bExitApp);

        public void showAlertView2(String strTitle, String strMessage, String[] strButtonTitles,
                                   boolean bShowCancelButton);

        public void requestZallarixUniqueIdentifier(String callback);

        public void openSettingPage(int settingCode);
    }

    public static String s_checkZallarixAccount = "";
    public static String s_checkZallarixLoginTime = "";
    public static ArrayList<String> sJumpToAppList = null;
    private static SystemEventListener systemEventListener = null;
    private static Map<String, AlertDialog> alertDialogs = null;
    private static ScreenShotListenManager screenShotListener = null;

    public static class PickedImageInfo {
        public float width;
        public float height;
        public boolean clipEnabled;
        public boolean fixedAspect;
        public String savePath;
        public String filePath = "";

        public PickedImageInfo(float width, float height,
                               boolean clipEnabled, boolean fixedAspect, String savePath) {
            this.width = width;
            this.height = height;
            this.fixedAspect = fixedAspect;
            this.clipEnabled = clipEnabled;
            this.savePath = savePath;
        }
    }

    private static ActivityBridge activityBridge;
    private static Activity activity = null;
    private static AssetManager assetManager;
    private static Cocos2dxAccelerometer accelerometer;
    private static DYGyroscope gyroscope = null;
    private static boolean accelerometerEnabled;
    private static boolean gyroEnabled;
    private static String packageName;
    private static String externalFilesDirPath = null;
    private static String writablePath;
    private static boolean activityVisible;
    private static Downloader downloadSdk = null;
    private static DownloadEvent downloadSdkResult  = null;

    public static int sTargetSdkVersion = 0;
    public static int sMinSdkVersion = -1;//fetched only on API 24 or later
    private static Hashtable<String,Integer> notchModeCodes = null; //for misc method
    private static Hashtable<String,String> buildInfoCache = null;
    private static boolean androidInfoInitialized = false;

    private static native void nativeSetContext(final Context pContext, final AssetManager pAssetManager);
    private static native void nativeSetApkPath(final String pApkPath);
    private static native void nativeSetResourcePaths(final String pstrPath);

    public static native void nativeSendToJsCallback(final String str);
    public static native void nativeJsSendDataToPython(final int nType, final int nAndroidParam1, final String strAndroidParam2);
    public static native void nativeOnSpecificStateChanged(final int state);

    public static native void nativeSetCurrentMotionEvent(final MotionEvent event);
    public static native void nativeAlertViewOnClick(final int buttonIndex);
    public static native boolean nativeAppOpenUrlBySourceApp(final String sourceApp, final String url);
    public static native String nativeExecuteBackgroundLoop();
    public static native boolean nativeAppMemoryWarning();
    public static native void nativeAppWillTerminate();
    public static native void nativeCopyAssetsComplete();
    public static native void nativeOnPermissionManageCallback(); // download permission callback
    public static native void nativeRequestUrlsFromGPCallback(boolean success,  String[] productIds, String titles[], long prices[]);
    public static native void nativeOnRequestPermissionsResult(final String[] permissions, final int[] grantResults);

    public static void vibrate(float duration) {
        if(vibrator == null) {
            vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        //duration is in seconds
        vibrator.vibrate((long)(duration*1000));
    }
    public static Activity getActivity() {
        return activity;
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return activityResultListeners;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void schedulerRequestUrlsFromGPCallback(boolean success, String[] productIds, String[] prices, long priceValues[]) {
        Cocos2dxActivity.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                nativeRequestUrlsFromGPCallback(success, productIds, prices, priceValues);
            }
        });
    }

    public static void requestPermission(String[] permissions) {
        if (activity == null) return;

        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        if ((targetSdkVersion >= android.os.Build.VERSION_CODES.M) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)) {
            try {
                ActivityCompat.requestPermissions(Cocos2dxHelper.activity, permissions, 2005);
            } catch (Exception e) {
                nativeLogToEngine("System.out.requestPermission." + e.toString());
            }
        } else {
            //api 低于23，直接给予权限
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < grantResults.length; ++i) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            nativeOnRequestPermissionsResult(permissions, grantResults);
        }
    }

    public static boolean shouldShowRequestPermissionRationale(String permission) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return false;
    }

    public static int checkSelfPermission(String permission) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return ActivityCompat.checkSelfPermission(activity, permission);
        }

        return PackageManager.PERMISSION_GRANTED;
    }

    public static void init(final Activity activity) {
        //如果第一次初始化，记录基本信息，之后只更新Activity对象(必要)
        if(!androidInfoInitialized) {
            ApplicationInfo ai = activity.getApplicationInfo();
            sTargetSdkVersion = ai.targetSdkVersion;
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                sMinSdkVersion = ai.minSdkVersion;
            }

            Cocos2dxHelper.activityBridge = (ActivityBridge)activity;
            Cocos2dxHelper.packageName = ai.packageName;
            Cocos2dxHelper.writablePath = activity.getFilesDir().getAbsolutePath();
            Cocos2dxHelper.nativeSetApkPath(ai.sourceDir);
            Cocos2dxHelper.accelerometer = new Cocos2dxAccelerometer(activity);
            Cocos2dxHelper.backgroundMusic = new BackgroundMusic(activity);
            Cocos2dxHelper.effects = new Cocos2dxSound(activity);
            Cocos2dxHelper.assetManager = activity.getAssets();

            Cocos2dxHelper.nativeSetContext((Context)activity, Cocos2dxHelper.assetManager);
            Cocos2dxBitmap.setContext(activity);

            Cocos2dxHelper.vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);

            Cocos2dxHelper.activity = activity;

            androidInfoInitialized = true;
        }else{
            Cocos2dxHelper.activityBridge = (ActivityBridge)activity;
            Cocos2dxHelper.accelerometer = new Cocos2dxAccelerometer(activity);
            Cocos2dxHelper.backgroundMusic.setContext(activity);
            Cocos2dxHelper.effects.setContext(activity);
            Cocos2dxHelper.nativeSetContext((Context)activity, Cocos2dxHelper.assetManager);
            Cocos2dxBitmap.setContext(activity);

            if(Cocos2dxHelper.vibrator == null) {
                Cocos2dxHelper.vibrator =(Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
            }

            Cocos2dxHelper.activity = activity;
        }
    }

    public static String getCocos2dxPackageName() {
        return Cocos2dxHelper.packageName;
    }

    public static String getCocos2dxWritablePath() {
        return Cocos2dxHelper.writablePath;
    }

    public static String getCurrentLanguage() {
        String strContry  = Locale.getDefault().getCountry();
        String strLanguage = Locale.getDefault().getLanguage();
        Log.d("System.out", "strContry:" + strContry + "; " + "strLanguage:" + strLanguage);
        if (strLanguage.contains("")) {
            if (strContry.contains(""))
                strLanguage = "zh-Hans";
            else
                strLanguage = "zh-Hant";
        }
        return strLanguage;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static AssetManager getAssetManager() {
        return Cocos2dxHelper.assetManager;
    }

    public static void enableAccelerometer() {
        Cocos2dxHelper.accelerometerEnabled = true;
        Cocos2dxHelper.accelerometer.start();
    }

    public static void setAccelerometerInterval(float interval) {
        Cocos2dxHelper.accelerometer.startWithPeriod(interval);
    }

    public static void disableAccelerometer() {
        Cocos2dxHelper.accelerometerEnabled = false;
        Cocos2dxHelper.accelerometer.stop();
    }

    // ===========================================================
    // Functions for the gyroscope
    // ===========================================================
    public static void setGyroEnabled(final boolean enabled) {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            public void run() {
                if(Cocos2dxHelper.gyroscope == null) {
                    Cocos2dxHelper.gyroscope = new DYGyroscope(Cocos2dxHelper.activity);
                }
                gyroEnabled = enabled;
                Cocos2dxHelper.gyroscope.setGyroEnabled(enabled);
            }
        });
    }

    public static void setGyroInterval(final float interval) {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            public void run() {
                if(Cocos2dxHelper.gyroscope == null) {
                    Cocos2dxHelper.gyroscope = new DYGyroscope(Cocos2dxHelper.activity);
                }
                Cocos2dxHelper.gyroscope.setUpdateRate(interval);
            }
        });
    }

    public static void setKeepScreenOn(boolean value) {
        ((Cocos2dxActivity)Cocos2dxHelper.activity).setScreenKeepOn(value);
    }

    public static boolean openURL(String url) {
        Cocos2dxHelper.activityBridge.openUrl(url);
        return true;
    }

    // ===========================================================
    // Functions for Cocos2dxMusic
    // ===========================================================

    public static void preloadBackgroundMusic(String path) {
        Cocos2dxHelper.backgroundMusic.onMessage(path);
    }

    public static void playBackgroundMusic(String path, boolean isLoop) {
        Cocos2dxHelper.backgroundMusic.play(path, isLoop);
    }

    public static void resumeBackgroundMusic() {
        Cocos2dxHelper.backgroundMusic.resume();
    }

    public static void pauseBackgroundMusic() {
        Cocos2dxHelper.backgroundMusic.pause();
    }

    public static void stopBackgroundMusic() {
        Cocos2dxHelper.backgroundMusic.stop();
    }

    public static void rewindBackgroundMusic() {
        Cocos2dxHelper.backgroundMusic.restart();
    }

    public static boolean isBackgroundMusicPlaying() {
        return Cocos2dxHelper.backgroundMusic.isPlaying();
    }

    public static float getBackgroundMusicVolume() {
        return Cocos2dxHelper.backgroundMusic.getVolume();
    }

    public static void setBackgroundMusicVolume(float volume) {
        Cocos2dxHelper.backgroundMusic.setVolume(volume);
    }

    public static float getAudioDuration() {
        return Cocos2dxHelper.backgroundMusic.getDuration();
    }

    public static void jumpToPlay(float time) {
        Cocos2dxHelper.backgroundMusic.seek(time);
    }

    // ===========================================================
    // Functions for Cocos2dxSound
    // ===========================================================

    public static void preloadEffect(String path) {
        Cocos2dxHelper.effects.preloadEffect(path);
    }

    public static int playEffect(String path,
                                 boolean isLoop, float pitch, float pan, float gain) {
        return Cocos2dxHelper.effects.playEffect(path, isLoop, pitch, pan, gain);
    }

    public static void resumeEffect(int soundId) {
        Cocos2dxHelper.effects.resumeEffect(soundId);
    }

    public static void pauseEffect(int soundId) {
        Cocos2dxHelper.effects.pauseEffect(soundId);
    }

    public static void stopEffect(int soundId) {
        Cocos2dxHelper.effects.stopEffect(soundId);
    }

    public static float getEffectsVolume() {
        return Cocos2dxHelper.effects.getEffectsVolume();
    }

    public static void setEffectsVolume(float volume) {
        Cocos2dxHelper.effects.setEffectsVolume(volume);
    }

    public static void setSingleEffectsVolume(int soundId, float volume)
    {
        Cocos2dxHelper.effects.setEffectVolume(soundId, volume);
    }

    public static void unloadEffect(String path) {
        Cocos2dxHelper.effects.unloadEffect(path);
    }

    public static void pauseAllEffects() {
        Cocos2dxHelper.effects.pauseAllEffects();
    }

    public static void resumeAllEffects() {
        Cocos2dxHelper.effects.resumeAllEffects();
    }

    public static void stopAllEffects() {
        Cocos2dxHelper.effects.stopAllEffects();
    }

    public static void end() {
        Cocos2dxHelper.backgroundMusic.release();
        Cocos2dxHelper.effects.end();
    }

    public static void onResume() {
        Cocos2dxHelper.activityVisible = true;
        if (Cocos2dxHelper.accelerometerEnabled) {
            Cocos2dxHelper.accelerometer.start();
        }
        if (Cocos2dxHelper.gyroEnabled) {
            Cocos2dxHelper.gyroscope.setGyroEnabled(true);
        }
    }

    public static void onPause() {
        Cocos2dxHelper.activityVisible = false;
        if (Cocos2dxHelper.accelerometerEnabled) {
            Cocos2dxHelper.accelerometer.stop();
        }
        if (Cocos2dxHelper.gyroEnabled) {
            Cocos2dxHelper.gyroscope.setGyroEnabled(false);
        }
    }

    public static void onEnterBackground() {
        Cocos2dxHelper.effects.onEnterBackground();
        Cocos2dxHelper.backgroundMusic.suspend();
    }

    public static void onEnterForeground() {
        Cocos2dxHelper.effects.onEnterForeground();
        Cocos2dxHelper.backgroundMusic.resumeAfterSuspend();
    }

    public static void terminateProcess() {
        Cocos2dxHelper.nativeAppWillTerminate();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void showDialog(final String title, final String message) {
        Cocos2dxHelper.activityBridge.showDialog2(title, message, false);
    }

    public static void showDialogAndExit(final String title, final String message) {
        Cocos2dxHelper.activityBridge.showDialog2(title, message, true);
    }

    private static native void nativeSetEditTextDialogResult(final byte[] pBytes);


    public static void setEditTextDialogResult(
            final String strContentValue) {
        try {
            final byte[] bytesUTF8 = strContentValue.getBytes("UTF8");

            Cocos2dxActivity.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxHelper.nativeSetEditTextDialogResult(bytesUTF8);
                }
            });
        } catch (UnsupportedEncodingException e) {
            /* will never be invoked */
        }
    }

    public static int getDPI()
    {
        if (Cocos2dxHelper.activity != null)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = Cocos2dxHelper.activity.getWindowManager();
            if (wm != null)
            {
                Display d = wm.getDefaultDisplay();
                if (d != null)
                {
                    d.getMetrics(metrics);
                    return (int)(metrics.density * 160.0f);
                }
            }
        }

        return -1;
    }
    // ===========================================
    // 设定保存数据
    public static boolean getBoolForKey(String pKey, boolean defaultValue) {
        SharedPreferences prefs = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE);
        return prefs.getBoolean(pKey, defaultValue);
    }

    public static int getIntegerForKey(String pKey, int defaultValue) {
        SharedPreferences prefs = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE);
        return prefs.getInt(pKey, defaultValue);
    }

    public static float getFloatForKey(String pKey, float defaultValue) {
        SharedPreferences prefs = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE);
        return prefs.getFloat(pKey, defaultValue);
    }

    public static double getDoubleForKey(String pKey, double defaultValue) {
        // SharedPreferences doesn't support saving double value
        SharedPreferences prefs = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE);
        return prefs.getFloat(pKey, (float)defaultValue);
    }

    public static String getStringForKey(String key, String defaultValue) {
        SharedPreferences prefs = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static void setBoolForKey(String pKey, boolean value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
        editor.putBoolean(pKey, value);
        editor.commit();
    }

    public static void setIntegerForKey(String pKey, int value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
        editor.putInt(pKey, value);
        editor.commit();
    }

    public static void setFloatForKey(String pKey, float value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
        editor.putFloat(pKey, value);
        editor.commit();
    }

    public static void setDoubleForKey(String pKey, double value) {
        // SharedPreferences doesn't support record double
        SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
        editor.putFloat(pKey, (float)value);
        editor.commit();
    }

    public static void setStringForKey(String key, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static native int nativeGetUtf8StringLength(String pUtf8String);
    public static native String nativeEncryptConfig(String stringConfig);
    public static native String nativeDecryptConfig(String encryptConfig);
    public static native void nativeAndroidDoMisc(String key, Hashtable<String, String> result);
    public static native void nativeLogToEngine(final String pLogContent);
    public static native void nativeLogErrToEngine(final String pLogErrContent);

    public static void LogToEngine(final String pLogContent) {
        Cocos2dxHelper.nativeLogToEngine(pLogContent);
    }

    public static native String nativeGetDYDefaultKeyString();
    public static native String nativeGetDYDefaultIVString();

    public static native void nativeOnAppForResultCallback(boolean success, Hashtable<String, String> result);
    public static native void nativeOnBackgroundMusicFinishCallback(String audioPath);
    public static native void nativeOnPageFinishedCallback(boolean success, int index, String url);
    public static native void nativeWebBrowserCloseClick(int index);
    public static native void nativeUpdateLocationCallback(boolean success, float latitude, float longitude, float altitude, int time);
    public static native void nativeWeiboRepostCallback(boolean success, String eid);
    public static native void nativeSaveImageCallback(boolean success, String error);
    public static native String nativePayResultGetInfo(String appID, String payResult);
    public static native void nativeFetchLastPhotoCallback(String strImgPath);
    public static native String nativeSZFPayResultGetInfo(String payResult);
    public static native void nativeOnFaceScanCallback(boolean success, String faceId);
    public static native void nativeOpenQRScanViewCallback(boolean success, String result);
    public static native void nativeGooglePlayQueryCallback(boolean success, String []infoType, String []productId, String []price, String []token);
    public static native void nativeGooglePlayConsumeCallback(boolean success, String jsonStr);
    public static native void nativeGPGetSkuDetailsCallback(boolean success, String productId, String info);
    public static native void nativeGPSAuthCallback(int isSuccess);
    public static native void nativeDownloadOnProgress(float progress);
    public static native void nativeDownloadSuccessOne(String fileName);
    public static native void nativeDownloadFailedOne(String fileName, String error, int state);
    public static native void nativeAllDownloadQueueFinished();

    public static native void nativeGetImageCallback(String strImgPath);
    public static native void nativeGetUniqueIdCallback(boolean success, String uid);
    public static native void nativeGetAdvertisingIdCallback(boolean success, String advertisingid);
    public static native void nativeGetAroundSearchCallback(boolean success, String guid, String message);
    public static native void nativeGetFacebookAccountIdCallback(boolean success, String fbid, String accesstoken, String errorCode);
    public static native void nativeRemoteNotifCallback(boolean success, String endpoint);
    public static native void nativeUnzipFinishCallback(boolean success, String error);
    public static native void nativeUnzipProgressCallback(float percent);
    public static native void nativeGetMutiImagesCallback(String[] strImgPaths, String error);
    public static native void nativeCheckFloatingWindowCallback(boolean success);

    public static native void nativeStartRecordCallback(boolean success, String error);
    public static native void nativeStopRecordCallback(boolean success, String filePath, String error);
    public static native void nativeSetWallpaperCallback(boolean success, String error);
    public static native void nativeGetServiceNamesCallback(boolean success, String content);
    public static native void nativeGetIPSCallback(String strIPS);
    public static native String nativeStrDesEncrypt(String input, String key);
    public static native void nativeCameraPreviewCallback(boolean bSuccess, int imageWidth, int imageHeight, byte []imageBuffer, int cameraScheme, int imageType);
    public static native void nativeCloseDYGameBoardCallback();

    public static native void nativeGetUsedMemoryCallback(long usedMemory);

    public static native void nativeCombineEnginePatchCallback(boolean success, String msg);

    public static native void nativeDownloadSDKOnComplete();
    public static native void nativeDownloadSDKOnFailed(int errorCode, String errorMessage);
    public static native void nativeDownloadSDKOnFileCheckCompleted();
    public static native void nativeDownloadSDKOnProgress(float percent);

    public static native void nativeWaitLogTasksDone();

    public static void setGameActivityFullName(String classFullName)
    {
        if(classFullName.length() > 0)
            Cocos2dxHelper.sGameActivityFullName = classFullName;

    }

    public static String getGameActivityFullName()
    {
        return  Cocos2dxHelper.sGameActivityFullName;
    }

    public static void CopyFile (AssetManager assMgr, String assetsName, String strResDirName, boolean overwrite) {
        String spliter = "";
        InputStream in = null;
        OutputStream out = null;
        boolean needClear = false;
        boolean fileNotFound = false;
        String tempPath = strResDirName + spliter;
        try {
            File dstfile = new File(strResDirName);

            if (dstfile.exists()) {
                dstfile.delete();
            }

            File file = new File(tempPath);
            if (file.exists()) {
                file.delete();
            }

            in = assMgr.open(assetsName);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];

            int read;
            while((read = in.read(buffer)) > 0){
                out.write(buffer,0,read);
                sCopiedBytes += read;
            }
            needClear    = false;
            fileNotFound = false;

        }  catch(FileNotFoundException e)   {
            needClear    = true;
            fileNotFound = true;
        } catch (IOException e) {
            needClear    = true;
            fileNotFound = false;
            e.printStackTrace();
        }

        // close the input && out stream
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // the asset may be a directory
        if (needClear && fileNotFound) {
            try {
                String[] fileList = assMgr.list(assetsName);
                if(fileList.length > 0)
                {
                    CopyAssets(assMgr, assetsName, strResDirName);
                    needClear = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                nativeLogToEngine ("ERROR: CopyFile assetManager.list-failed IOException cannot get assets: " + assetsName);
            }

            if(needClear)
            {
                nativeLogToEngine("ERROR: CopyFile annot get assets: " + assetsName);
            }
        }

        File file = new File(tempPath);
        if (needClear) {
            file.delete();
        } else if (file.exists())
        {
            file.renameTo(new File(strResDirName));
        }
    }


    public static void CopyAssets(AssetManager assMgr, String assetsName, String strResDirName) {
        String[] fileNames;
        boolean needCheckIsFile = false;
        try {
            fileNames = assMgr.list(assetsName);
        } catch (IOException e) {
            needCheckIsFile = true;
            fileNames = null;
        }

        if (needCheckIsFile) {
            boolean cannotGetAssets = false;
            try {
                InputStream in = assMgr.open(assetsName);
                in.close();
            } catch(FileNotFoundException e)   {
                cannotGetAssets = true;
                e.printStackTrace();
            } catch (IOException e) {
                cannotGetAssets = true;
                e.printStackTrace();
            }

            if (cannotGetAssets) {
                nativeLogToEngine ("ERROR: CopyAssets needCheckIsFile assetManager.open-failed cannot get assets: " + assetsName);
            } else {
                String path = strResDirName.substring(0, strResDirName.lastIndexOf((int)'/'));
                CopyFile(assMgr, assetsName, path, true);
            }
        }
        if (fileNames == null) {
            return;
        }

        File target = new File(strResDirName);
        if (!target.mkdirs() && !target.isDirectory()) {
            Cocos2dxHelper.LogToEngine ("ERROR:copy makedirs failed!:" + strResDirName);
            String title = Cocos2dxHelper.activity.getResources().getString(R.string.error_msg_title);
            if(title == null){
                title = "";
            }
            Cocos2dxHelper.showDialogAndExit(title, "ERROR:Can not create directory!:" + strResDirName);
        }
        for (int i = 0; i < fileNames.length; i++) {
            String strfileName = fileNames[i];
            if (!strfileName.contains(".")) {   // 文件夹
                if (assetsName.length() == 0) {
                    CopyAssets(assMgr, strfileName, strResDirName + "/" + strfileName);
                } else {
                    CopyAssets(assMgr, assetsName + "/" + strfileName, strResDirName + "/" + strfileName);
                }
            } else {    // 文件
                if (assetsName.length() != 0)
                    CopyFile(assMgr, assetsName + "/" + strfileName, strResDirName + "/" + strfileName, true);
                else
                    CopyFile(assMgr, strfileName, strResDirName + "/" + strfileName, true);
            }
        }
    }

    private static void accumFileSize(AssetManager assMgr, String assetsName) {
        boolean needCheckIsFile = false;
        InputStream in = null;
        try {
            in = assMgr.open(assetsName);
            int fileSize = in.available();
            if (fileSize > 0)
                sAssetsTotalSize += fileSize;
        } catch(FileNotFoundException e) {
            needCheckIsFile = true;
        } catch (IOException e) {
            needCheckIsFile = false;
            sAssetsTotalSize = 0;
            e.printStackTrace();
            nativeLogToEngine ("ERROR: accumFileSize assetManager.open-failed IOException cannot get assets: " + assetsName);
        }

        if (needCheckIsFile) {
            boolean outofLoop = false;
            try {
                String[] fileListTmp = assMgr.list(assetsName);
                if (fileListTmp.length > 0) {
                    accumAssetsDirSize(assMgr, assetsName);
                    outofLoop = true;
                    if(sAssetsTotalSize == 0)
                    {
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                nativeLogToEngine ("ERROR: accumFileSize assetManager.list-failed IOException cannot get assets: " + assetsName);
            }
            if (!outofLoop) {
                sAssetsTotalSize = 0;
                nativeLogToEngine ("ERROR: accumFileSize annot get assets: " + assetsName);
            }
        }

        // close the input stream
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                nativeLogToEngine ("ERROR: accumFileSize in.close() IOException: " + assetsName);
            }
        }
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if(fileOrDirectory.isFile())
        {
            fileOrDirectory.delete();
            return;
        }

        if (fileOrDirectory.isDirectory()) {
            File[] subFiles = fileOrDirectory.listFiles();
            if(subFiles == null || subFiles.length == 0)
            {
                fileOrDirectory.delete();
                return;
            }

            for (int i = 0; i < subFiles.length; i++) {
                deleteRecursive(subFiles[i]);
            }

            fileOrDirectory.delete();
        }
    }

    private static void accumAssetsDirSize(AssetManager assMgr, String assetsName) {

        String[] fileNames;
        boolean needCheckIsFile = false;
        try {
            fileNames = assMgr.list(assetsName);
        } catch (IOException e) {
            needCheckIsFile = true;
            fileNames = null;
        }

        if (needCheckIsFile) {
            boolean cannotGetAssets = false;
            try {
                InputStream in = assMgr.open(assetsName);
                in.close();
            } catch(FileNotFoundException e)   {
                cannotGetAssets = true;
                e.printStackTrace();
            } catch (IOException e) {
                cannotGetAssets = true;
                e.printStackTrace();
            }

            if (cannotGetAssets) {
                nativeLogToEngine ("ERROR: accumAssetsDirSize needCheckIsFile assetManager.open-failed cannot get assets: " + assetsName);
                sAssetsTotalSize = 0;
            } else {
                accumFileSize(assMgr, assetsName);
                if(sAssetsTotalSize == 0)
                {
                    return;
                }
            }

        }
        if (fileNames == null) {
            return ;
        }

        for (int i = 0; i < fileNames.length; i++) {
            String strfileName = fileNames[i];
            if (!strfileName.contains(".")) {   // 文件夹
                if (assetsName.length() == 0) {
                    accumAssetsDirSize(assMgr, strfileName);
                    if(sAssetsTotalSize == 0)
                    {
                        return;
                    }
                } else {
                    accumAssetsDirSize(assMgr, assetsName + "/" + strfileName);
                    if(sAssetsTotalSize == 0)
                    {
                        return;
                    }
                }
            } else {    // 文件
                accumFileSize(assMgr, assetsName + "/" + strfileName);
                if(sAssetsTotalSize == 0)
                {
                    return;
                }
            }
        }
    }

    public static long copyAssetsToDirInternal(final String strResDirName, 
                                               final String[] fileImageList, final String[] resMissListByException, 
                                               final String strAssetsName, 
                                               final boolean noCheckExist) {
        final AssetManager assMgr = activity.getResources().getAssets();

        String resDirName = strResDirName;
        String strFailedFileName = "";
        if(!noCheckExist)
        {
            for(int i = 0; i < fileImageList.length; ++i)
            {
                File fileTmp = new File(resDirName + fileImageList[i]);
                if(fileTmp.exists())
                {
                    LogToEngine("Exception: Resources folder exist, but some file missing!");
                    g_resMissListByException = resMissListByException;
                    break;
                }
            }
        }
        else{
            for(int i = 0; i < fileImageList.length; ++i)
            {
                File fileTmp = new File(resDirName + fileImageList[i]);
                if(fileTmp.exists())
                {
                    Log.d("System.out", "Update Resources exist, now delete them!");
                    deleteRecursive(fileTmp);
                }
            }
        }
        if(sAssetsTotalSize <= 0)
        {
            for(int i = 0; i < resMissListByException.length; ++i)
            {
                String strfileName = resMissListByException[i];
                if (!strfileName.contains(".")) {   // 文件夹

                    accumAssetsDirSize(assMgr, strAssetsName + "/" + strfileName);
                    if(sAssetsTotalSize == 0)
                    {
                        strFailedFileName = strfileName;
                        break;
                    }
                } else {    // 文件
                    accumFileSize(assMgr, strAssetsName + "/" + strfileName);
                    if(sAssetsTotalSize == 0)
                    {
                        strFailedFileName = strfileName;
                        break;
                    }
                }
            }
        } else {
            for(int i = 0; i < resMissListByException.length; ++i)
            {
                String strfileName = resMissListByException[i];

                String assetsName;
                InputStream fileIn = null;
                if (strfileName.contains(".")) {   // 文件
                    assetsName = strAssetsName + "/" + strfileName;

                    try {
                        fileIn = assMgr.open(assetsName);
                    } catch (FileNotFoundException e) {
                        sAssetsTotalSize = 0;
                        nativeLogToEngine("ERROR: copyAssetsToDirInternal assetManager.open--failed cannot get assets: " + assetsName);
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fileIn != null) {
                            try {
                                fileIn.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            fileIn = null;
                        }
                    }
                    if(sAssetsTotalSize == 0)
                    {
                        strFailedFileName = strfileName;
                        break;
                    }
                } else {    // 文件夹
                    assetsName = strAssetsName + "/" + strfileName;

                    try {
                        assMgr.list(assetsName);
                    } catch (IOException e) {
                        Log.e("System.out", "assetManager.list-failed cannot get assets.");

                        nativeLogToEngine("ERROR: copyAssetsToDirInternal assetManager.list-failed cannot get assets: " + assetsName);
                        sAssetsTotalSize = 0;
                        strFailedFileName = strfileName;
                        break;
                    }
                }
            }
        }

        Log.d("System.out", "AssetsDirSize: " + sAssetsTotalSize);

        if (sAssetsTotalSize <= 0) {
            String strTitle = activity.getResources().getString(R.string.error_msg_title);
            String strDetail = "";
            if(strFailedFileName.length() != 0)
            {
                strDetail = " error files: " + strFailedFileName;
            }
            String strSourceCon = activity.getResources().getString(R.string.msg_io_error);

            String strMsg = strSourceCon + strDetail;
            if(strMsg == null)
            {
                strMsg = "";
            }
            if(strTitle == null)
            {
                strTitle = "";
            }

            activityBridge.showDialog2(strTitle, strMsg, true);
            return 0;
        }
        else {
            if(!ExtendUtility.checkStorageSpace(activity, (int)sAssetsTotalSize))
            {
                return 0;
            }
        }

        activityBridge.copyAssetsToDir2(assMgr, strResDirName, resMissListByException, strAssetsName);
        return sAssetsTotalSize;
    }

    public static boolean checkCopyFile(String strResDirName) {
        boolean fileOK = false;
        String spliter = "";
        String tempPath = strResDirName + spliter;
        File dstfile = new File(tempPath);
        if (dstfile.exists()) {
            dstfile.delete();
        }
        File file = new File(strResDirName);
        if (file.exists())
            fileOK = true;

        return fileOK;
    }

    public static boolean checkCopyDir(AssetManager assMgr, String assetsName, String strResDirName) {
        String[] fileNames;
        boolean needCheckIsFile = false;
        try {
            fileNames = assMgr.list(assetsName);
        } catch (IOException e) {
            needCheckIsFile = true;
            fileNames = null;
        }

        if (needCheckIsFile) {
            boolean cannotGetAssets = false;
            InputStream in = null;
            try {
                in = assMgr.open(assetsName);
                in.close();
            } catch(FileNotFoundException e)   {
                cannotGetAssets = true;
                e.printStackTrace();
            } catch (IOException e) {
                cannotGetAssets = true;
                e.printStackTrace();
            }

            if (cannotGetAssets) {
                nativeLogToEngine ("ERROR: checkCopyDir needCheckIsFile assetManager.open-failed cannot get assets: " + assetsName);
                return false;
            } else {
                return checkCopyFile(assetsName);
            }
        }

        if (fileNames == null) {
            return false;
        }

        File target = new File(strResDirName);
        if (!target.exists()) {
            return false;
        }

        for (int i = 0; i < fileNames.length; i++) {
            String strfileName = fileNames[i];
            if (!strfileName.contains(".")) {   // 文件夹
                if (assetsName.length() == 0) {
                    if (!checkCopyDir(assMgr, strfileName, strResDirName + "/" + strfileName)) {
                        return false;
                    }
                } else {
                    if (!checkCopyDir(assMgr, assetsName + "/" + strfileName, strResDirName + "/" + strfileName)) {
                        return false;
                    }
                }
            } else {    // 文件
                if (!checkCopyFile(strResDirName + "/" + strfileName)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean upZipFile(String zipFileName, String outDirectory, final boolean needDeleteZip) {
        return ExtendUtility.unzipFile(zipFileName, outDirectory, needDeleteZip, true, false);
    }

    public static void upZipFileAsync(final String zipFileName, final String outDirectory, final boolean needDeleteZip) {
        new Thread(){
            @Override
            public void run() {
                ExtendUtility.unzipFile(zipFileName, outDirectory, needDeleteZip, false, true);
            }
        }.start();
    }

    public static long getCopyPercentage() {
        return sCopiedBytes;
    }

    public static String[] getResMissListByException() {
        String[] defaultRet = new String[0];
        return (g_resMissListByException != null) ? g_resMissListByException : defaultRet;
    }

    public static void retrieveAppWorkPath(String strResDirName) {
        if(!Cocos2dxActivity._bCopyAssetsToSdcard
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && Build.VERSION.SDK_INT < COPY_ASSETS_API_LEVEL
                && Cocos2dxHelper.getTotalInternalMemorySize() <= 3670016)
        {
            Cocos2dxActivity._bCopyAssetsToSdcard = true;
        }
        
        // set sdcard write right by shells
        if (Cocos2dxActivity._bCopyAssetsToSdcard) {
            File fileTmp = activity.getExternalFilesDir(null);
            if(fileTmp != null) {
                Cocos2dxHelper.sResourcePath = fileTmp.getAbsolutePath() + "/";
                Log.d("System.out", "getFileDir-->" + Cocos2dxHelper.sResourcePath);

                ExtendUtility.chmodFile("777", Cocos2dxHelper.sResourcePath);
                Cocos2dxHelper.nativeSetResourcePaths(Cocos2dxHelper.sResourcePath);
                return;
            }
        }

        Log.d("System.out", "SD card is not existed!.can't extract the resource to SD");
        Cocos2dxHelper.sResourcePath = writablePath + "/" + strResDirName + "/";
        Log.d("System.out", "Internal resource path: " + Cocos2dxHelper.sResourcePath);

        Cocos2dxHelper.nativeSetResourcePaths(Cocos2dxHelper.sResourcePath);
    }

    public static String getAndroidInfo(int nType) {
        String strInfo = "";

        switch (nType) {
            case 0:
                strInfo = Cocos2dxHelper.getCurrentDateTime();
                break;
            case 1:
                strInfo = Cocos2dxHelper.getUserName();
                break;

            case 2:
                strInfo = Cocos2dxHelper.getSystemVer();
                break;

            case 4:
                strInfo = Cocos2dxHelper.getAndroidId();
                break;

            case 5:
                strInfo = Cocos2dxHelper.getDeviceId();
                break;
            case 6:
                strInfo = Cocos2dxHelper.getDeviceModel();
                break;

            case 7:
                strInfo = getOSVersion();
                break;
            case 8:
                strInfo = Cocos2dxHelper.getWifiIPAddressEx();
                break;
            case 9:
                strInfo = Cocos2dxHelper.getBroadcastAddress();
                break;
            case 10:
                strInfo =  Cocos2dxHelper.getProcessNames();
                break;
            case 11:
                strInfo = Cocos2dxHelper.getIPS();
                break;
            case 12:
            {
                strInfo = Locale.getDefault().getCountry();
                break;
            }
            case 13:
            {
                strInfo = Cocos2dxHelper.getServiceNames();
                break;
            }
            default:
                break;
        }

        return strInfo;
    }

    public static String getAndroidMac() {
        if(MAC != null) {
            return MAC;
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if(!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null) {
                    MAC = "";
                    return MAC;
                }
                StringBuilder builder = new StringBuilder();
                for (byte h : hardwareAddress) {
                    builder.append(String.format("", Byte.valueOf(h)));
                }
                MAC = builder.toString();
                return MAC;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        MAC = "";
        return MAC;
    }

    public static String[] getAndroidInfoExtend(int nTypeExtend){
        List<String> info = null;

        switch (nTypeExtend)
        {
            case 0:
            {
                info = Cocos2dxHelper.getSensorsString(activity);
                break;
            }
            case 1:
            {
                info = Cocos2dxHelper.getCPUInfoString();
                break;
            }
            case 2:
            {
                info = Cocos2dxHelper.getProp();
                break;
            }
            case 3:
            {
                info = getLibs();
                break;
            }
            case 4:
            {
                info = getBins();
                break;
            }
            case 5:
            {
                info = getDevs();
                break;
            }
            case 6:
            {
                info = getEtcs();
                break;
            }
        }

        if(info == null) {
            return new String[0];
        }

        String[] arrayInfo = new String[info.size()];
        for(int i = 0; i < arrayInfo.length; ++i){
            arrayInfo[i] =  info.get(i);
        }

        return arrayInfo;
    }
    public static void getAndroidCommonUtils(final String key, final Hashtable<String,String> hValue) {
        if(notchModeCodes == null) {
            notchModeCodes = new Hashtable<String, Integer>();
            notchModeCodes.put("isHasNotch", 1);
            notchModeCodes.put("setNotchMode", 2);
            notchModeCodes.put("getNotchParams", 3);
            notchModeCodes.put("notUpdateSizeChanged", 4);
            notchModeCodes.put("setEnterBackGroundDescription", 5);
            notchModeCodes.put("setUseAntiHijackSDK", 6);
            notchModeCodes.put("setSecureFlag", 7);
        }

        final Integer actionId = notchModeCodes.get(key);
        if(actionId == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (actionId){
                    case 1:
                    {
                        Hashtable<String,String> res = NotchScreenHelper.getDeviceInfo(activity);
                        nativeAndroidDoMisc(key, res);
                        break;
                    }
                    case 2:{
                        Hashtable<String,String> res = NotchScreenHelper.getDeviceInfo(activity);
                        String mode = null;
                        if(!hValue.containsKey("notchMode")) {
                            res.put("","error");
                            res.put("error","lack notchMode");
                            nativeAndroidDoMisc(key, res);
                            return;
                        }
                        mode = hValue.get("notchMode");

                        Window window = activity.getWindow();
                        if(window == null) {
                            return;
                        }
                        if(res.get("model").equals("android P")){
                            NotchScreenHelper.setCutoutMode(window, mode);
                            res.put("","success");
                            nativeAndroidDoMisc(key, res);
                        } else if(res.get("model").equals("emui")){
                            try{
                                NotchScreenHelper.setHuaweiDisplayCutout(window, mode);
                                res.put("","success");
                                nativeAndroidDoMisc(key, res);
                            }catch (Exception exe){
                                Log.e("test", "hw add notch screen flag api error");
                            }
                        } else if(!res.get("model").equals("")){
                            res.put("","error");
                            res.put("error","The phone can't set notch mode");
                            nativeAndroidDoMisc(key, res);
                            return;
                        } else {
                            try{
                                NotchScreenHelper.setDisplayCutoutFlag(window, mode);
                                res.put("","success");
                                nativeAndroidDoMisc(key, res);
                            }catch (Exception exe){
                                Log.e("test", "xiaomi add notch screen flag api error");
                            }

                        }
                        activity.getWindowManager().updateViewLayout(window.getDecorView(),
                                window.getDecorView().getLayoutParams());
                        break;
                    }
                    case 3:
                    {
                        final Hashtable<String, String> res = NotchScreenHelper.getDeviceInfo(activity);

                        final Window window = activity.getWindow();
                        if(window == null){
                            res.put("","error");
                            res.put("error","can't get window");
                            nativeAndroidDoMisc(key, res);
                            return;
                        }
                        final String type = res.get("model");
                        if(type.equals("android P")){
                            final View decorView = window.getDecorView();
                            decorView.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<Rect> listRect = decorView.getRootWindowInsets().getDisplayCutout().getBoundingRects();
                                    if(listRect == null || listRect.size() == 0){
                                        res.put("","error");
                                        res.put("error","has not notch");
                                    }else {
                                        for(Rect rect : listRect){
                                            res.put("width", String.valueOf(rect.width()));
                                            res.put("height", String.valueOf(rect.height()));
                                        }
                                        res.put("","success");
                                    }
                                    nativeAndroidDoMisc(key, res);
                                }
                            });
                            return;
                        }else if(type.equals("emui")){
                            try{
                                int[] size = NotchScreenHelper.getHuaweiNotchSize(activity);
                                res.put("width",String.valueOf(size[0]));
                                res.put("height", String.valueOf(size[1]));
                            }catch (Exception exe){
                                Log.e("test", "hw add notch screen flag api error");
                                return;
                            }
                        }else if(type.equals("vivo")){
                            res.put("width","100");
                            res.put("height","27");
                        }else if(type.equals("oppo")){
                            res.put("width","324");
                            res.put("height", "80");
                        }else if(type.equals("")){
                            res.put("width", "-1");
                            int temp = NotchScreenHelper.getStatusBarHeight(activity);
                            res.put("height", String.valueOf(temp));
                        }else{
                            res.put("error", "The phone can't set notch mode");
                            nativeAndroidDoMisc(key, res);
                            return;
                        }
                        res.put("","success");
                        nativeAndroidDoMisc(key, res);
                        break;
                    }
                    case 4:
                    {
                        Hashtable<String,String> res = new Hashtable<String,String>();
                        if(!hValue.containsKey("mode")) {
                            res.put("","error");
                            res.put("error","notUpdateSizeChanged lack mode");
                            nativeAndroidDoMisc(key, res);
                            return;
                        }

                        String mode = hValue.get("mode");
                        Cocos2dxGLSurfaceView view = Cocos2dxActivity.getGLSurfaceView();
                        if(view != null) {
                            if(mode.toLowerCase().equals("true")){
                                view.setRendererNotUpdateWhenSizeChanged(true);
                            }else {
                                view.setRendererNotUpdateWhenSizeChanged(false);
                            }
                        }

                        res.put("","success");
                        nativeAndroidDoMisc(key, res);
                        break;
                    }
                    case 5:
                    {
                        String name = hValue.get("enterBackGroundDescription");
                        if(name != null) {
                            ((Cocos2dxActivity) activity).backgroundMoveMessage =  name;
                        }else {
                            ((Cocos2dxActivity) activity).backgroundMoveMessage = activity.getResources().getString(R.string.app_move_to_background);
                        }
                        break;
                    }
                    case 6:
                    {
                        String use = hValue.get("enable");
                        if(use != null && use.toLowerCase().equals("false")){
                           Cocos2dxActivity.sUseAntiHijackSDK = false;
                        }else{
                           Cocos2dxActivity.sUseAntiHijackSDK = true;
                        }
                        break;
                    }
                    case 7:
                    {
                        String use = hValue.get("enable");
                        boolean secure = false;
                        if(use != null && use.toLowerCase().equals("true")){
                           secure = true;
                        }
                        final boolean tmpSecure = secure;
                        Cocos2dxActivity.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if(tmpSecure) {
                                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                } else {
                                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                }
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    public static List<String> getSensorsString(Context context){
        List<String> info = new ArrayList<String>();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for(Sensor sensor : list){
            info.add(sensor.toString());
        }
        return info;
    }

    public static List<String> getCPUInfoString(){
        List<String> info = new ArrayList<String>();
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(fr);
            String line;
            while ((line = localBufferedReader.readLine()) != null) {
                if(line.contains("vendor_id") || line.contains("model name")){
                    info.add(line);
                }
            }
            localBufferedReader.close();
            fr.close();
        } catch (FileNotFoundException e1){
            e1.printStackTrace();
        } catch (IOException e2){
            e2.printStackTrace();
        }
        return info;
    }

    public static List<String> getCPUInfoStringSystemCall(){
        List<String> info = new ArrayList<String>();
        try{
            Process pos = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pos.getInputStream());
            BufferedReader br = new BufferedReader(ir);
            String line;
            while((line = br.readLine()) != null){
                System.out.println(line);
                if(line.contains("vendor_id") || line.contains("model name")){
                    info.add(line);
                }
            }
            ir.close();
            br.close();
        }catch (FileNotFoundException e1){
            e1.printStackTrace();
        } catch (IOException e2){
            e2.printStackTrace();
        }
        return info;
    }

    public static List<String> getProp(){
        List<String> info = new ArrayList<String>();
        try{
            Process pos = Runtime.getRuntime().exec("getprop");
            InputStreamReader ir = new InputStreamReader(pos.getInputStream());
            BufferedReader br = new BufferedReader(ir);
            String line;
            while((line = br.readLine()) != null){
                info.add(line);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return info;
    }

    public static String getTelephonyInfo(int index) {
        String strInfo = "";

        if (Cocos2dxHelper.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Cocos2dxHelper.nativeLogToEngine("Error->getTelephonyInfo: not have permission android.permission.READ_PHONE_STATE!");
            return "";
        }

        TelephonyManager mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if(mTelephonyMgr == null)
        {
            return "";
        }

        switch (index) {
            case 0:// 取的用户的国家代码
            {
                strInfo = mTelephonyMgr.getSimCountryIso();
                if (strInfo != null) {
                    strInfo = strInfo.toUpperCase();
                } else {
                    strInfo = "";
                }
            }
            break;
            case 1:// 取用户的电话号码
            {
                strInfo = mTelephonyMgr.getLine1Number();
                if (strInfo == null) {
                    strInfo = "";
                }
            }
            break;
            case 2:// 手机IMEI码
            {
                strInfo = mTelephonyMgr.getDeviceId();
                if (strInfo == null) {
                    strInfo = "";
                }
            }
            break;
            case 3:// 手机国际移动用户识别码
            {
                strInfo = mTelephonyMgr.getSubscriberId();
                if (strInfo == null) {
                    strInfo = "";
                }
            }
            break;
            case 4:// 取手机ICCID码
            {
                strInfo = mTelephonyMgr.getSimSerialNumber();
                if (strInfo == null) {
                    strInfo = "";
                }
            }
            break;
            default:
                break;
        }
        return strInfo;
    }

    public static Hashtable<String, String> getAndroidBuildInfo(){
        if(buildInfoCache != null){
            return buildInfoCache;
        }

        Hashtable<String,String> map = new Hashtable<String,String>();
        String value = Build.BOARD;
        if(value != null) {
            map.put("Build.BOARD",value);
        }
        value = Build.BRAND;
        if(value != null) {
            map.put("Build.BRAND",value);
        }

        value = Build.DEVICE;
        if(value != null) {
            map.put("Build.DEVICE",value);
        }

        value = Build.HARDWARE;
        if(value != null) {
            map.put("Build.HARDWARE",value);
        }

        value = Build.MODEL;
        if(value != null) {
            map.put("Build.MODEL",value);
        }

        value = Build.PRODUCT;
        if(value != null) {
            map.put("Build.PRODUCT",value);
        }

        value = Build.VERSION.RELEASE;
        if(value != null) {
            map.put("Build.VERSION.RELEASE",value);
        }

        value = Locale.getDefault().toString();
        if(value != null) {
            map.put("Locale.DEFAULT",value);
        }

        value = android.os.Build.ID;
        if(value != null) {
            map.put("Build.ID",value);
        }

        // 获取渠道ID
        try {
            String channelID = ChannelReader.getChannel(activity);
            if(channelID != null) {
                map.put("channelId",channelID);
            }else {
                map.put("channelId", "");
            }
        } catch(Exception e) {
            nativeLogErrToEngine("Engine Exception->getAndroidBuildInfo ChannelReader: " + e.getMessage());
            e.printStackTrace();
            map.put("channelId", "");
        }

        buildInfoCache = map;

        return buildInfoCache;
    }

    public static List<String> getLibs(){
        List<String> info = new ArrayList<String>();
        try{
            Process pos = Runtime.getRuntime().exec("ls /system/lib");
            InputStreamReader ir = new InputStreamReader(pos.getInputStream());
            BufferedReader br = new BufferedReader(ir);
            String line;
            while((line = br.readLine()) != null){
                info.add(line);
            }
            ir.close();
            br.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return info;
    }

    public static List<String> getBins(){
        List<String> info = new ArrayList<String>();
        try{
            Process pos = Runtime.getRuntime().exec("ls /system/bin");
            InputStreamReader ir = new InputStreamReader(pos.getInputStream());
            BufferedReader br = new BufferedReader(ir);
            String line;
            while((line = br.readLine()) != null){
                info.add(line);
            }
            ir.close();
            br.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return info;
    }

    public static List<String> getDevs(){
        List<String> info = new ArrayList<String>();
        try{
            Process pos = Runtime.getRuntime().exec("ls /dev");
            InputStreamReader ir = new InputStreamReader(pos.getInputStream());
            BufferedReader br = new BufferedReader(ir);
            String line;
            while((line = br.readLine()) != null){
                info.add(line);
            }
            ir.close();
            br.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return info;
    }

    public static List<String> getEtcs(){
        List<String> info = new ArrayList<String>();
        try{
            Process pos = Runtime.getRuntime().exec("");
            InputStreamReader ir = new InputStreamReader(pos.getInputStream());
            BufferedReader br = new BufferedReader(ir);
            String line;
            while((line = br.readLine()) != null){
                info.add(line);
            }
            ir.close();
            br.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return info;
    }

    public static String getUserName() {
        return Build.USER;
    }

    public static String getAndroidId() {
        String strAndroidId = android.provider.Settings.Secure.getString(activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        if (strAndroidId == null) {
            strAndroidId = "";
        }

        return strAndroidId;
    }

    public static String getDeviceId() {
        // Android 10 及以上不再读取IMEI
        if (sTargetSdkVersion >= android.os.Build.VERSION_CODES.Q && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return  "";
        }

        if (Cocos2dxHelper.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Cocos2dxHelper.nativeLogToEngine("Error->getDeviceId: not have permission android.permission.READ_PHONE_STATE!");
            return "";
        }

        TelephonyManager tmanager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String strDeviceId = null;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            strDeviceId = tmanager.getImei();
        } else {
            strDeviceId =tmanager.getDeviceId();
        }

        if (strDeviceId == null) {
            strDeviceId = "";
        }

        return strDeviceId;
    }

    public static boolean isTablet() {
        return (activity.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String strDate = df.format(new Date());

        return strDate;
    }

    public static double GetTimeSecSince1970()
    {
        return System.currentTimeMillis() / 1000.0;
    }

    public static int getSystemAPILevel() {
        int nVersion = 0x08;

        try {
            nVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException ne){

        }

        return nVersion;
    }

    public static String getSystemVer() {
        String strVer = "Android:" + Build.VERSION.RELEASE;

        return strVer;
    }

    public static String getAppVersion(boolean bReleaseVer) {
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getApplicationInfo().packageName, 0);
            String version = info.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppVersionCode(boolean bReleaseVer) {
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getApplicationInfo().packageName, 0);
            int versionCode = info.versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean getIsDeviceRooted() {
        boolean result = false;
        String tag = Build.TAGS;
        if (tag != null && tag.contains("test-keys")) {
            result = true;
        }
        if (!result) {
            String[] filePaths = { "/system/app/Superuser.apk", "/sbin/su","/system/bin/su", "/system/xbin/su",
                    "/system/sbin/su", "/data/local/xbin/su", "/data/local/bin/su","/system/sd/xbin/su",
                    "/system/bin/failsafe/su","/data/local/su"};
            for (int i = 0; i < filePaths.length; i++) {
                File f = new File(filePaths[i]);
                if (f.exists()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static long getSysElapsedRealTime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getExternalStorageDirectory() {
        String result = "";
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null) {
            result = dir.toString();
        }
        return result;
    }

    public static String getExternalFilesDir() {
        if(externalFilesDirPath == null)
        {
            File fileTmp = activity.getExternalFilesDir(null);
            String strPath = "";
            if(fileTmp != null)
            {
                strPath = fileTmp.getAbsolutePath();
                ExtendUtility.chmodFile("777", strPath + "/");
            }
            externalFilesDirPath = strPath;
        }

        return externalFilesDirPath;
    }


    public static long getAvailMemory() {
        ActivityManager am = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        if(am == null) {
            Log.e("System.out", "Error:getAvailMemory can not get ActivityManager");
            return 0;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long availableMegs = mi.availMem/1024 - 20*1024;

        return availableMegs;
    }

    public static long getTotalMemory() {
        ActivityManager am = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        if(am == null) {
            Log.e("System.out", "Error:getAvailMemory can not get ActivityManager");
            return 0;
        }

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long totalMegs = mi.totalMem/1024;

        return totalMegs;
    }

    public static long checkUsedMemory() {
        ActivityManager activityManager =
                (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager != null) {
            String packageName = activity.getApplicationInfo().packageName;
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.processName.equalsIgnoreCase(packageName)) {
                    int pid = appProcess.pid;
                    Debug.MemoryInfo[] memoryInfo =
                            activityManager.getProcessMemoryInfo(new int[] { pid });

                    if(memoryInfo.length > 0) {
                        return memoryInfo[0].getTotalPss();
                    }
                    break;
                }
            }
        }

        return 0;
    }

    public static long getUsedMemory(boolean sync) {
        if(sync) {
            Cocos2dxActivity.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    nativeGetUsedMemoryCallback(checkUsedMemory());
                }
            });
            return 0;
        } else {
            return checkUsedMemory();
        }
    }

    public static long getAvailableInternalMemorySize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long res = availableBlocks*blockSize/1024;
        return res;
    }

    public static long getTotalInternalMemorySize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long res = totalBlocks*blockSize/1024;
        return res;
    }

    public static long getAvailableExternalMemorySize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long res = availableBlocks*blockSize/1024;
        return res;
    }

    public static long getTotalExternalMemorySize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long res = totalBlocks*blockSize/1024;
        return res;
    }


    public static long getFreeSpaceInKB() {
        if(Cocos2dxActivity._bCopyAssetsToSdcard) {
            return getAvailableExternalMemorySize();
        }

        return getAvailableInternalMemorySize();
    }

    public static long getTotalSpaceInKB() {
        if(Cocos2dxActivity._bCopyAssetsToSdcard) {
            return getTotalExternalMemorySize();
        }

        return getTotalInternalMemorySize();
    }

    public static float[] getScreenSizeInInch() {
        // this is an approximate number
        float []screenSize = new float[2];
        screenSize[0] = 0.0f;
        screenSize[1] = 0.0f;

        int screenWidth = Cocos2dxActivity.trueScreenWidth;
        int screenHeight = Cocos2dxActivity.trueScreenHeight;
        if(screenWidth == 0 || screenHeight == 0)
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            }  else {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
        }

        DisplayMetrics metrics  = activity.getResources().getDisplayMetrics();

        if(metrics == null)
        {
            nativeLogToEngine("Error-->getScreenSizeInInch:displayMetrics==null!");
            return screenSize;
        }

        screenSize[0] = (float)screenWidth/metrics.densityDpi;
        screenSize[1] = (float)screenHeight/metrics.densityDpi;

        return screenSize;

    }

    public static boolean isEnableInternet() {
        boolean bRet = false;
        try
        {
            ConnectivityManager conman = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = conman.getActiveNetworkInfo();
            bRet = network != null && network.isConnected();
        }
        catch(Exception e)
        {
            bRet = false;
        }
        return bRet;
    }

    public static boolean isEnableWIFI() { // Wifi is available 不可用是WifiOFF状态
        boolean bEnableWifi = false;

        try{
            // to judge wifi status
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int wifiState = wifiManager.getWifiState();
            bEnableWifi = ((wifiState == WifiManager.WIFI_STATE_ENABLED) || (wifiState == WifiManager.WIFI_STATE_ENABLING));
        }catch (Exception e){
            bEnableWifi = false;
        }

        return bEnableWifi;
    }

    public static int getNetworkType() {
        return org.evtevel.lib.network.NetworkUtil.getNetworkType(activity);
    }

    public static String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo == null) {
            Log.e("System.out", "Could not get wifiInfo");
            return null;
        }
        int ipAddress = wifiInfo.getIpAddress();
        byte[] ip = new byte[4];
        for (int i = 0; i < 4; i++) {
            ip[i] = (byte) (ipAddress >> i * 8 & 255);
        }

        try
        {
            InetAddress inetAddress = InetAddress.getByAddress(ip);
            return inetAddress.getHostAddress();
        }catch (IOException e) {
            Log.e("System.out", "error is:" + e);
            return null;
        }
    }

    public static String getWifiIPAddressEx() {
        String ipAddressStr = null;

        if (android.os.Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWifiIPAddress();
        } else {
            ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = (cm == null) ? null : cm.getAllNetworks();

            if (networks == null) {
                Log.e("System.out", "Could not get network");
                return null;
            }

            if (networks.length > 0) {
                Network net = networks[0];
                LinkProperties linkProperties = cm.getLinkProperties(net);
                NetworkCapabilities nc = cm.getNetworkCapabilities(net);
                if(linkProperties == null || nc == null || !nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                {
                    return null;
                }
                List<LinkAddress> addr = linkProperties.getLinkAddresses();
                for (LinkAddress address : addr) {
                    InetAddress inetAddress = address.getAddress();
                    if (inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }

                    if (inetAddress instanceof Inet6Address) {
                        if(ipAddressStr == null)
                        {
                            ipAddressStr = inetAddress.getHostAddress();
                        }
                    }
                }
                return ipAddressStr;
            }
        }

        return null;
    }

    public static String getBroadcastAddress() {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if(dhcpInfo == null) {
            Log.e("System.out", "Could not get broadcast address");
            return null;
        }

        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) (broadcast >> k * 8 & 255);

        try
        {
            InetAddress broadCastIP = InetAddress.getByAddress(quads);
            return broadCastIP.getHostAddress();
        }catch (IOException e) {
            Log.e("System.out", "error:" + e);
            return null;
        }
    }

    public static void openSetting(int type) {
        Cocos2dxHelper.activityBridge.openSettingPage(type);
    }

    public static boolean isDirExist(String strDirName) {
        File target = new File(strDirName);
        if(target.exists())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean createDir(String strDirName) {
        File target = new File(strDirName);
        if(target.mkdirs())
            return true;
        else
            return false;
    }

    public static boolean setFileModTime(String filePath, String strfileName) {
        File file = new File(filePath, strfileName);

        if (!file.exists()) {
            return false;
        }

        // 刷新文件时间为当前时间
        long lastModified = System.currentTimeMillis();
        if (!file.setLastModified(lastModified)) {
            return false;
        }

        return true;
    }

    public static void openUrlInApp(String strUrl, float x, float y, boolean full_screen,
                                    boolean bShowBottomBar, int barColorRed,
                                    boolean hasCloseButton, boolean hasBackButton, boolean hasForwardButton) {
        String strTmp = strURLEncode(strUrl);

        Cocos2dxHelper.activityBridge.openUrlInApp2(strTmp, x, y, full_screen, bShowBottomBar, barColorRed, hasCloseButton, hasBackButton, hasForwardButton);
    }

    public static void openWebView(String strUrl, float x, float y, float width, float height, int red, int green, int blue,
                                   int alpha, boolean bFullScreen, boolean bShowBottomBar, boolean bShowRefreshButton, boolean bShowBackButton) {
        int backgroundColor = Color.argb(alpha, red, green, blue);
        String strTmp = strURLEncode(strUrl);

        Cocos2dxHelper.activityBridge.openWebView2(strTmp, x, y, width, height, backgroundColor, bFullScreen, bShowBottomBar, bShowRefreshButton, bShowBackButton);
    }

    public static void changeWebViewRect(float x, float y, float width, float height) {
        Cocos2dxHelper.activityBridge.changeWebViewRect2(x, y, width, height);
    }

    public static void closeWebView() {
        Cocos2dxHelper.activityBridge.closeWebView2();
    }

    public static void closeDYGameBoard() {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DYGameBoard.close();
            }
        });
    }

    public static void openDYGameBoard(String strURL, boolean hasCloseButton, final float x, final float y, final  float width, final float height, boolean isHorizontal) {
        final String strTmp = strURLEncode(strURL);
        final boolean tmpHasCloseButton = hasCloseButton;
        final boolean tmpIsHorizontal = isHorizontal;

        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DYGameBoard.open(activity, strTmp, tmpHasCloseButton, (int)x, (int)y, (int)width, (int)height, tmpIsHorizontal);
            }
        });
    }

    public static void sendParamsToDYGameBoardJS(final String handlerName, final String data) {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DYGameBoard.sendParamsToJs(handlerName, data);
            }
        });
    }

    public static void sendParamsToJS(String handlerName, String data) {
        FriendsWebViewClient.callJsHandler(handlerName, data);
    }

    public static void callbackToJS(final int callbackId, final String data) {
        Log.d("System.out", "android callback to js!");
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(FriendsWebViewClient.callbacks != null) {
                    FriendsWebViewClient.callbackToJs(callbackId, data);
                } else {
                    DYGameBoard.callbackToJs(callbackId, data);
                }
            }
        });


    }

    public static void openQRScanView() {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CaptureActivity.class);
                activity.startActivityForResult(intent, 2003);
            }
        });
    }

    public static void openFaceScanView() {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FaceScanner.getInstance().showScanner((Cocos2dxActivity)activity);
            }
        });
    }

    public static String parseQRData(byte[] dataBuffer, int imageWidth, int imageHeight) {
        String qrString = "";
        nativeLogToEngine("parseQRData->width:" + imageWidth + ";height:" + imageHeight);

        Bitmap scanBitmap = ExtendUtility.createBitmapFromPixels(imageWidth, imageHeight, dataBuffer);
        if(scanBitmap == null) {
            nativeLogToEngine("Error->parseQRData: bitmap is null");
            return "";
        }

        Hashtable<DecodeHintType, Object> hashTable = new Hashtable<>();
        //尝试解码的图像的编码方式
        hashTable.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitmapLuminanceSource bitmapSource = new BitmapLuminanceSource(scanBitmap);
            // 将图片转换成二进制图片
            BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(bitmapSource));
            MultiFormatReader reader = new MultiFormatReader();
            Result result = reader.decode(binaryBitmap, hashTable);
            reader.reset();
            qrString = result.getText();
        } catch (Exception ex) {
            ex.printStackTrace();
            nativeLogToEngine("Exception->parseQRTexture:" + ex.getMessage());
        }

        if(qrString == null){
            qrString = "";
        }

        return qrString;
    }
   
    public static byte[] generateQRImage(String contents, float width, float height, 
                                         String logoPath, int correctionLevel) {
        Bitmap logoBitmap = ExtendUtility.loadBitmapFromPath(logoPath);

        if(logoBitmap == null) {
            LogToEngine("generateQRImage->logoBmp is null!");
        }

        // L (7%)
        //M(15%)
        //Q(25%)
        //H(30%)
        ErrorCorrectionLevel qrLevel;
        switch(correctionLevel) {
            case 0:
                qrLevel = ErrorCorrectionLevel.L;
                break;
            case 1:
                qrLevel = ErrorCorrectionLevel.M;
                break;
            case 2:
                qrLevel = ErrorCorrectionLevel.Q;
                break;
            case 3:
                qrLevel = ErrorCorrectionLevel.H;
                break;
            default:
                qrLevel = ErrorCorrectionLevel.M;

        }

        Bitmap bitmap = QrCodeGenerator.createQrBitmap(contents, logoBitmap, (int)height, (int)width, Color.WHITE, 2, qrLevel);
        if(bitmap == null) {
            LogToEngine("generateQRImage->bitmap is null!");
            return null;
        }

        byte[] buffer = new byte[bitmap.getWidth()* bitmap.getHeight() * 4];
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        bb.order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(bb);

        bitmap.recycle();
        bitmap = null;

        return buffer;
    }

    public static boolean checkIsAppInstalled(String bundleName) {
        if (bundleName==null || "".equals(bundleName))
            return false;

        PackageManager pm = activity.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(bundleName, 0);
        }catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if (info == null) return false;
        return true;
    }

    public static void jumpToApp(final String bundleId, final String appData,
                                 final String strClassName, final boolean bRequestResult) {
        if (bundleId==null || "".equals(bundleId))
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = activity.getPackageManager();
                if(pm == null) {
                    return;
                }

                if(!checkIsAppInstalled(bundleId)) {
                    nativeLogToEngine("jumpToApp " + bundleId + " error");
                    Hashtable<String, String> result = new Hashtable<String, String>();
                    result.put("error", "jumpToApp " + bundleId + " error");
                    nativeOnAppForResultCallback(false, result);
                    return;
                }

                Bundle bundle = new Bundle();
                Intent intent = null;
                if(strClassName.length() != 0) {
                    intent = new Intent();
                    ComponentName cn = new ComponentName(bundleId, strClassName);
                    intent.setComponent(cn);
                }else {
                    intent = pm.getLaunchIntentForPackage(bundleId);
                    if(intent == null) {
                        return;
                    }
                }

                if(!bRequestResult) {
                    bundle.putString("appData", appData);
                    bundle.putString("sourceApp", activity.getPackageName());
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                }else {
                    try {
                        JSONArray stringArray = new JSONArray(appData);
                        int arraySize = stringArray.length();

                        sJumpToAppList = new ArrayList<String>();
                        for (int i = 0; i < arraySize; ++i) {
                            sJumpToAppList.add(stringArray.get(i).toString());
                        }
                        bundle.putSerializable("extra_keys", sJumpToAppList);
                        intent.setAction(Intent.ACTION_MAIN);
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                intent.putExtras(bundle);

                if(bRequestResult) {
                    activity.startActivityForResult(intent, 2010);
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }

    public static void showAlertView(String title, String message, String[] strButtonTitles,
                                     boolean bShowCancelButton) {
        Cocos2dxHelper.activityBridge.showAlertView2(title, message, strButtonTitles, bShowCancelButton);
    }

    public static void setZallarixUniqueIdentifierURL(String strUrl) {
        ZallarixAccountUtil.setUniqueIdentifierUrl(strUrl);
    }

    private static Camera camera = null;
    private static CameraPreview cameraPreview = null;
    private static void releaseCamera() {
        Camera tmpCamera = Cocos2dxHelper.camera;
        if(tmpCamera != null) {
            tmpCamera.setPreviewCallback(null);
            Cocos2dxHelper.camera.release();
            Cocos2dxHelper.camera = null;
        }
    }

    private static boolean openCamera(int cameraScheme) {
        boolean successed = false;
        try{
            Cocos2dxHelper.releaseCamera();
            int cameraIndex = -1;
            int cameraCount = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras();
            for(int camIdx = 0; camIdx < cameraCount;camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo);
                if(cameraScheme == 0
                        && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraIndex = camIdx;
                } else if(cameraScheme == 1
                        && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraIndex = camIdx;
                }
            }

            if(cameraIndex >= 0) {
                Cocos2dxHelper.camera = Camera.open(cameraIndex);
                if(camera == null) {
                    nativeLogErrToEngine("ERROR: safeCameraOpen Camera open failed camerIndex: " + cameraIndex);
                }
            }else {
                nativeLogToEngine("safeCameraOpen failed!: no camera exist!");
            }

            successed =  (camera != null);
        } catch (Exception ex){
            nativeLogErrToEngine("ERROR: safeCameraOpen Exception!: " + ex.toString());
            ex.printStackTrace();
        }
        return successed;
    }

    public static void getZallarixUniqueIdentifier(final String callback) {
        Cocos2dxHelper.activityBridge.requestZallarixUniqueIdentifier(callback);
    }

    public static void clearZallarixUniqueIdentifier() {
        ZallarixAccountUtil.clearUserData(activity, "", true);
    }

    public static void setZallarixUserDataKeyConfig(String strKeyConfig, String strIVConfig) {
        ZallarixAccountUtil.setKeyAndIv(strKeyConfig, strIVConfig);
    }

    public static boolean saveZallarixUserData(String strKey, String strValue, boolean isEncrypt) {
        return ZallarixAccountUtil.saveUserData(activity, strValue, strKey, true, isEncrypt);
    }

    public static String getZallarixUserData(String strKey) {
        String strValue = ZallarixAccountUtil.readUserData(activity, strKey);
        Log.d("System.out", "strValue found:" + (strValue != null));
        if(strValue == null) {
            strValue = "";
        }
        return strValue;
    }

    public static boolean saveShareUserData(String strKey, String strValue) {
        return ZallarixAccountUtil.saveShare(strValue, strKey);
    }

    public static String getShareUserData(String strKey) {
        String strValue = ZallarixAccountUtil.loadShare(strKey);
        if(strValue == null) {
            strValue = "";
        }

        return strValue;
    }

    public static String strURLEncode(String strValue)
    {
        java.net.URI uri = null;
        String strTmp = null;
        String strError = "";

        try {
            uri = new java.net.URI(strValue);

        /* if exception throw, use simple function to replace the error: illegal character */
            strTmp =  uri.toASCIIString();
        } catch (java.net.URISyntaxException e) {
            strError += e.toString();
            uri = null;
        }

        if(uri == null)
        {
            try
            {
                URL url = new URL(strValue);
                String strFragment = url.getRef();
                String tmpURL = strValue;
                if (strFragment != null) // 不能忽略#以及#后参数
                {
                    tmpURL = strValue.substring(0,strValue.lastIndexOf("#" + strFragment));
                }
                URI createdUrl = new URI(null, tmpURL, strFragment);
                strTmp = createdUrl.toASCIIString();
            }catch(Exception e){
                strError += e.toString();
            }

        }

        if (strTmp == null) {
            try {
                strTmp = Uri.encode(strValue);
            }catch (Exception e) {
                strError += e.toString();
                nativeLogToEngine("DY_AND: strURLEncode Failed!" + strError);
                strTmp = strValue;
            }
        }

        return strTmp;
    }

    public static void  setClipboardString(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                try{
                    ClipData cData = ClipData.newPlainText(null,text);
                    cManager.setPrimaryClip(cData);
                }catch (Exception e){
                    nativeLogToEngine("DY_AND: setClipboardString Failed!" + e.toString());
                }

            }
        });
    }

    public static String getClipboardString(){
        mClipboardString = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cData = cManager.getPrimaryClip();
                if (cData != null && cData.getItemCount() > 0)
                {
                    CharSequence charSequence = cData.getItemAt(0).coerceToText(activity);
                    if (charSequence != null) {
                        mClipboardString = charSequence.toString();
                    }else {
                        mClipboardString = "";
                    }
                }
            }
        });

        long firstCheckTime = System.currentTimeMillis();
        long maxWaitTime = 100; // ms
        long currentTimePos = 0;

        // wait shortly for the UI thread to fetch the clipboard content
        while (mClipboardString == null && currentTimePos - firstCheckTime < maxWaitTime) {
            currentTimePos = System.currentTimeMillis();
        }

        String retValue = mClipboardString;
        mClipboardString = null;
        if (retValue == null) {
            retValue = "";
        }

        return retValue;
    }

    public static void setScreenBrightness(final float value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window curWin = activity.getWindow();
                WindowManager.LayoutParams curWinParams = curWin.getAttributes();
                curWinParams.screenBrightness = value;
                curWin.setAttributes(curWinParams);
            }
        });
    }

    public static float getScreenBrightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    public static void setScreenOrientation(final int value, final boolean isLock) {
        Cocos2dxHelper.nativeLogToEngine("setScreenOrientation:" + value);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxActivity.s_bLockScreenRotatio = isLock;
                ((Cocos2dxActivity) activity).applyOrientation(value);
            }
        });

    }

    public static float getDeviceVolume() {
        float ret = 0.0f;

        AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        ret = curVolume/(float)maxVolume;

        return ret;
    }

    public static void setDeviceVolume( float value) {
        AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int newVolume = (int)(maxVolume*value);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
    }

    public static boolean downloadByQueueInternal(String[]  list, String dst, String[] fileName_list) {

        final int listLen = list.length;
        String dstTmp = dst; //The end of sResourcePath contains the directory separator '/'

        char endCharTmp = dstTmp.charAt(dstTmp.length() - 1);
        if (endCharTmp != '/')
            dstTmp += "/";

        File dstFolder = new File(dstTmp);
        if (!dstFolder.exists()) {
            dstFolder.mkdirs();
        }

        boolean downloadResult = true;
        String errorMsg = "";

        String fileName = "";
        String url = "";

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());

        for (int i = 0; i < listLen; ++i) {
            url = list[i];
            fileName = fileName_list[i];
            if(fileName.equals("")) {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            }

            String dstFile = dstTmp + fileName;
            File file = new File(dstFile);
            if (!isInsideFolder(dstFolder, file)) {
                LogToEngine("DY:download failed! invalid file name:" + fileName);
                downloadFailOneCallback(fileName, "invalid file name: " + fileName, -1);
                downloadResult = false;
                break;
            }
            if (file.exists()) {
                file.delete();
            }

            boolean bOK = false;
            InputStream inputStream = null;
            HttpURLConnection httpConnection = null;
            RandomAccessFile output = null;
            long downloadedSize = 0;
            long contentLen     = 0;
            try {
                httpConnection = (HttpURLConnection) new URL(url).openConnection();
                httpConnection.setConnectTimeout(10000);
                httpConnection.setRequestMethod("GET");
                httpConnection.setRequestProperty("Accept-Encoding", "identity");
                contentLen = httpConnection.getContentLength();

                output = new RandomAccessFile(file, "");
                if(contentLen > 0)
                {
                    output.setLength(contentLen);
                }
                inputStream = httpConnection.getInputStream();
                byte[] buffer = new byte[1024 * 64];
                int bufferLength = 0;

                //为了减少UI显示的频繁刷新而设定的边界值
                long batchDownloadSize = 0;
                long batchSize = contentLen * listLen / 100;
                long interval = 0;
                float downloadPercent = 0.0f;

                while ((contentLen < 0 || downloadedSize < contentLen) && (bufferLength = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    batchDownloadSize += bufferLength;
                    interval += bufferLength;
                    if(contentLen > 0 && (downloadedSize >= contentLen - 512 || (batchDownloadSize >= batchSize && interval > 10240)))
                    {
                        batchDownloadSize = 0;

                        downloadPercent = (i + (float)downloadedSize/contentLen)/(float)listLen;
                        if(Cocos2dxActivity.sIsForeground)
                        {
                            Cocos2dxHelper.downloadOnProgress(downloadPercent);
                        }
                    }
                }
                // check the file size should be equal to downloadedSize, when the server gave one
                if(contentLen >= 0 && downloadedSize != contentLen)
                {
                    LogToEngine("DY:download failed! downloadedSize:" + downloadedSize  + " contentLen:" + contentLen);
                    errorMsg = "" + downloadedSize + " contentLen:" + contentLen;

                    bOK = false;
                }
                else
                    bOK = true;

            } catch (Exception e) {
                e.printStackTrace();
                nativeLogErrToEngine("DY:download error:" + e.toString());
                errorMsg = "" + e.getMessage();
                bOK = false;
            }

            //closet the input Stream
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //close the output file
            if (output != null) {
                try {
                    output.close();
                    output = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (!bOK) {
                downloadFailOneCallback(fileName, errorMsg, -1);

                downloadResult = false;
                break;
            } else {
                downloadSuccessOneCallback(fileName);
            }

            Log.d("System.out", "download result=" + fileName + "," + url + "," + bOK);
        }

        downloadAllFinishCallback();

        return downloadResult;
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static void downloadOnProgress(final float downloadPercent) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeDownloadOnProgress(downloadPercent);
            }
        });
    }

    public static void downloadSuccessOneCallback(final String fileName) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeDownloadSuccessOne(fileName);
            }
        });
    }

    public static void downloadFailOneCallback(final String fileName, final String errorMsg, final int errorCode) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeDownloadFailedOne(fileName, errorMsg, errorCode);
            }
        });
    }

    public static void downloadAllFinishCallback() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeAllDownloadQueueFinished();
            }
        });
    }

    public static void downLoadByQueue(final String[] list, String dst, final String[] fileName_list) {
        final String dstTmp;
        if (dst.endsWith("/")==false)
            dstTmp = dst + "/";
        else
            dstTmp = dst;

        new Thread(){
            public void run() {
                Cocos2dxHelper.downloadByQueueInternal(list, dstTmp, fileName_list);
            }
        }.start();
    }

    public static void downloadByQueueBackgroundInternal(final String[] list,
                                                         final String dst,
                                                         final boolean canResume,
                                                         final String progressText,
                                                         final String successTitle,
                                                         final String successMsg,
                                                         final String failedTitle,
                                                         final String failedMsg,
                                                         final int iconNum,
                                                         final String[] fileName_list,
                                                         final String extendMsg) {

        Intent service = new Intent();
        service.setClass(activity, DYDownloadService.class);
        service.putExtra("start_type", 200);
        service.putExtra("download_list", list);
        service.putExtra("download_dst", dst);
        service.putExtra("can_resume", canResume);
        service.putExtra("progress_text", progressText);
        service.putExtra("success_title", successTitle);
        service.putExtra("success_msg", successMsg);
        service.putExtra("failed_title", failedTitle);
        service.putExtra("failed_msg", failedMsg);
        service.putExtra("icon_num", iconNum);
        service.putExtra("fileName_list", fileName_list);
        service.putExtra("", extendMsg);

        activity.startService(service);
    }

    public static int findPIDbyPackageName (String strPackageName) {
        int retValue = -1;
        ActivityManager activityManager =
                (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.processName.equalsIgnoreCase(strPackageName)) {
                    retValue = appProcess.pid;
                    if(retValue != -1)
                    {
                        break;
                    }
                }
            }
        }


        return retValue;
    }

    public static boolean isPackageRunning(String strPackageName) {
        return (-1 != Cocos2dxHelper.findPIDbyPackageName(strPackageName));
    }

    /**
     * 获取正在运行的进程列表
     */
    public static String getProcessNames() {
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP){
            return getProcessNamesForHighAPI();
        }else{
            String retVal = "";
            ActivityManager activityManager =
                    (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if(activityManager != null) {
                int i = 0;
                List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
                int infoCount = procList.size();
                for (ActivityManager.RunningAppProcessInfo pi : procList) {
                    retVal +=  pi.processName;
                    if(infoCount != ++i)
                    {
                        retVal += ";";
                    }
                }
            }
            return retVal;
        }

    }

    public static String getProcessNamesForHighAPI() {
        File[] files = new File("/proc").listFiles();
        String processNames = "";
        String appid = "";
        for (File file : files) {
            if (file.isDirectory()) {
                int pid = 0;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                final String cmdline;
                try {
                    cmdline = ExtendUtility.readTextFile(String.format("/proc/%d/cmdline", pid)).trim();
                    if(cmdline.length() == 0){
                        continue;
                    }

                    if(cmdline.contains("com.android.systemui")){
                        continue;
                    }

                    if(cmdline.matches("")){
                        appid = cmdline.split(":")[0];
                        if(!(new File("/data/data", appid).exists())){
                            continue;
                        }
                    }else{
                        continue;
                    }

                    if(!new File("/dev/cpuctl/tasks").exists()){
                        processNames += cmdline;
                        processNames += ";";
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("getProcessNames", "exception:" + e.getMessage());
                    continue;
                }

                // keep only application processes
                try {
                    final String cgroup = ExtendUtility.readTextFile(String.format("/proc/%d/cgroup", pid));

                    String apps = "";
                    for(String line : cgroup.split("\n")){
                        if(line.indexOf("cpuacct") != -1){
                            apps = line;
                            break;
                        }
                    }

                    if(!apps.endsWith(Integer.toString(pid))){
                        continue;
                    }

                    final int uid = Integer.parseInt(apps.split(":")[2].split("/")[1].replace("uid_", ""));
                    if ((uid >= 1000 && uid <= 1038) || uid < 10000) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }

                processNames += cmdline;
                processNames += ";";
            }
        }

        if (processNames.endsWith(";")) {
            processNames = processNames.substring(0, processNames.length() - 1);
        }

        return processNames;
    }

    public static String getServiceNames() {
        new Thread(){
            @Override
            public void run() {
                String retVal = "";
                final ActivityManager mActivityManager =  (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

                if (mActivityManager != null) {
                    List<ActivityManager.RunningServiceInfo> procList = mActivityManager.getRunningServices(100);
                    int infoCount = procList.size();
                    for (ActivityManager.RunningServiceInfo pi : procList) {
                        retVal += pi.service;
                        if(0 != infoCount)
                        {
                            retVal += ";";
                        }
                    }
                    nativeGetServiceNamesCallback(true, retVal);
                } else {
                    nativeGetServiceNamesCallback(false, "");
                }

            }
        }.start();

        return "";
    }

    public static String getIPS() {
        return ExtendUtility.getInstalledPackageSignatures(activity);
    }

    public static void getIPSAsyn() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExtendUtility.reportInstalledPackages(Cocos2dxHelper.activity);
            }
        });
    }

    public static void openApk(String strFullPath) {
        ExtendUtility.chmodFile("644", strFullPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + strFullPath), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public static void  getImageFromPhotoLibrary(float width, float height, boolean clipEnabled,
                                                 boolean fixedAspect, String savePath, int sourceType) {
        Cocos2dxHelper.LogToEngine("getImageFromPhotoLibrary-->width:"
                + width + ";height;" + height + ";savePath:" + savePath + ";sourceType:" + sourceType);

        if(Cocos2dxHelper.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Cocos2dxHelper.nativeLogErrToEngine("Error->getImageFromPhotoLibrary: not have permission android.permission.WRITE_EXTERNAL_STORAGE!");
            Cocos2dxHelper.nativeGetImageCallback("");
            return;
        }
        sGetImgInfo = new PickedImageInfo(width, height, clipEnabled, fixedAspect, savePath);

        int nTargetSdkVersion = Cocos2dxHelper.activity.getApplicationInfo().targetSdkVersion;
        Intent intent = new Intent();
        if (sourceType == 0) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) &&
                    (nTargetSdkVersion >= Build.VERSION_CODES.N)) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*"); //选择图片
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.str_image_local)),
                    2001);
        } else {
            if(Cocos2dxHelper.checkSelfPermission(android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                Cocos2dxHelper.nativeLogErrToEngine("Error->getImageFromPhotoLibrary: not have permission android.permission.CAMERA!");
                Cocos2dxHelper.nativeGetImageCallback("");
                return;
            }

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) &&
                    (nTargetSdkVersion >= Build.VERSION_CODES.N)) {
                File path = new File(getExternalFilesDir(), "/temp/" + System.currentTimeMillis() + ".jpg");
                File parent = path.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                sGetImgInfo.filePath = path.getAbsolutePath();

                Uri uriForFile = FileProvider.getUriForFile(Cocos2dxHelper.activity,
                        Cocos2dxHelper.activity.getPackageName() + ".fileprovider",
                        path);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                Cocos2dxHelper.activity.startActivityForResult(intent,
                        2001);
            } else {
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File mediaFilePath = new File(dcimDir.getAbsolutePath() + File.separator + "browser-photos");
                mediaFilePath.mkdirs();
                sGetImgInfo.filePath = mediaFilePath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

                Uri uri = Uri.fromFile(new File(sGetImgInfo.filePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); //保存名字
                activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.str_image_local)),
                        2001);
            }
        }

    }

    public static void getMultiImagesFromPhotoLibrary(int maxCount, float width, float height, boolean clipEnabled, final String dstDir, final int type) {
        ActivitySwitcher.switchToPhotoAlbumActivity(activity, new OnWebViewSelectBitmapCallBack() {
            @Override
            public void callBack(List<String> paths) {

                String suffix = "";
                switch (type){
                    case 0:
                    {
                        suffix = "";
                        break;
                    }
                    case 1:
                    {
                        suffix = "";
                        break;
                    }
                }

                String dstImageDirTmp = null;
                if (dstDir != null&&dstDir.length()>0) {
                    dstImageDirTmp = dstDir;
                    File dstDirFile = new File(dstImageDirTmp);
                    if (!dstDirFile.exists()) {
                        dstDirFile.mkdirs();
                    }
                }
                String errorInfo = "Success";
                String saveImage[] = new String[paths.size()];
                if(dstImageDirTmp != null) {
                    for (int i = 0; i < paths.size(); i++) {
                        try{
                            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                                String filePath = paths.get(i);
                                String savePath = dstDir + "/" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".") + 1) + suffix;
                                if (ExtendUtility.scaleBitmapFile(paths.get(i), width, height, clipEnabled, savePath)){
                                    saveImage[i] = savePath;
                                } else {
                                    saveImage[i] = "";
                                    errorInfo = "Error: DYUtility.scaleImage failed! savePath: " + savePath;
                                }
                            } else {
                                String filePath = paths.get(i);
                                String savePath = dstDir + "/" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()) + suffix;
                                if (ExtendUtility.scaleBitmapUri(Uri.parse(filePath), width, height, clipEnabled, savePath)){
                                    saveImage[i] = savePath;
                                } else {
                                    saveImage[i] = "";
                                    errorInfo = "Error: DYUtility.scaleImage failed! savePath: " + savePath;
                                }
                            }
                        } catch (Exception ex) {
                            saveImage[i] = "";
                            errorInfo = "Error: " + ex.toString();
                        }

                    }
                }else {
                    String saveLimitDir = sResourcePath;
                    for(int i = 0; i < paths.size(); ++i) {
                        try{
                            String filePath = paths.get(i);
                            // Android 10 and later pick content URIs, as in the dstDir branch above.
                            boolean isUri = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
                            String savePath = saveLimitDir + "/" + filePath.substring(filePath.lastIndexOf("/") + 1, isUri ? filePath.length() : filePath.lastIndexOf(".") + 1) + suffix;
                            if(isUri ? ExtendUtility.compressBitmapUri(Uri.parse(filePath), savePath) : ExtendUtility.compressBitmapFile(filePath, savePath)) {
                                saveImage[i] = savePath;
                            }else {
                                Cocos2dxHelper.LogToEngine("DY Warning:limitImage failed! sourcePath: " + filePath + " savePath: " + savePath);
                                saveImage[i] = filePath;
                            }
                        }catch (Exception ex) {
                            saveImage[i] = "";
                            errorInfo = "Error" + ex.toString();
                        }
                    }
                }

                Cocos2dxHelper.nativeGetMutiImagesCallback(saveImage, errorInfo);
            }
        }, (maxCount <= 0 || maxCount > 9) ? 9 : maxCount);
    }


    public static void processGetImageFromLibrary(Uri imgUri) {
        if(imgUri == null ) {
            Cocos2dxHelper.nativeLogErrToEngine("processGetImageFromLibrary-->uri is nil!");
            Cocos2dxHelper.nativeGetImageCallback("");
        }else {
            String saveLimitDir = Cocos2dxHelper.sResourcePath + "/imageFromLibrary/" ;
            File saveLimitPathDir = new File(saveLimitDir);
            if (!saveLimitPathDir.exists()) {
                saveLimitPathDir.mkdirs();
            }

            if(sGetImgInfo == null)
            {
                Bitmap bm = ExtendUtility.loadBitmapFromUri(imgUri);
                String saveImagePath = saveLimitDir + System.currentTimeMillis() + ".jpg";
                ExtendUtility.saveBitmap(bm, saveImagePath);
                Cocos2dxHelper.nativeGetImageCallback(saveImagePath);
            } else {
                if(!ExtendUtility.scaleBitmapUri(imgUri, sGetImgInfo.width, sGetImgInfo.height, sGetImgInfo.clipEnabled, sGetImgInfo.savePath)) {
                    String saveLimitPath = "";
                    if (sGetImgInfo.savePath == null || sGetImgInfo.savePath.length() == 0) {
                        saveLimitPath = saveLimitDir + System.currentTimeMillis();
                        if (imgUri.getPath().contains("png")) {
                            saveLimitPath += ".png";
                        } else {
                            saveLimitPath += ".jpg";
                        }
                    } else {
                        saveLimitPath = sGetImgInfo.savePath;
                    }

                    if (ExtendUtility.compressBitmapUri(imgUri, saveLimitPath)) {
                        Cocos2dxHelper.nativeGetImageCallback(saveLimitPath);
                    } else {
                        Bitmap imgBitmap = ExtendUtility.loadBitmapFromUri(imgUri);
                        if (!ExtendUtility.saveBitmap(imgBitmap, saveLimitPath)) {
                            nativeLogErrToEngine("processGetImageFromLibrary-->copy file error! saveLimitPath: " + saveLimitPath);
                        }

                        Cocos2dxHelper.nativeGetImageCallback(saveLimitPath);
                    }
                } else {
                    Cocos2dxHelper.nativeGetImageCallback(sGetImgInfo.savePath);
                }
            }
        }

        sGetImgInfo = null;
    }

    public static void saveClippedImage(Intent data) {
        if((data != null) && (data.getExtras() != null)) {
            if((sGetImgInfo != null) && (sGetImgInfo.savePath != null) && (sGetImgInfo.savePath.length() != 0))
            {
                Bitmap imgBitmap = (Bitmap) data.getExtras().getParcelable("data");
                FileOutputStream fos = null;
                try {
                    String savePath = sGetImgInfo.savePath;
                    fos = new FileOutputStream(savePath);
                    if(savePath.contains("png")) {
                        imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }else {
                        imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                imgBitmap.recycle();
                imgBitmap = null;

                nativeGetImageCallback(sGetImgInfo.savePath);
                sGetImgInfo = null;
                return;
            }
        }

        nativeGetImageCallback("");
    }

    public static Uri getImageContentUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "" }, "_data=? ",

                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(""));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static void startPhotoZoom(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String path = ExtendUtility.getFilePathFromUri(activity, uri);
                int nTargetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) &&
                        (nTargetSdkVersion >= Build.VERSION_CODES.N)) {
                    Uri intentUri = getImageContentUri(activity, new File(path));
                    intent.setDataAndType(intentUri, "image/*");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
                }
            } else {
                intent.setDataAndType(uri, "image/*");
            }

            intent.putExtra("crop", "true");

            int srcSizeX = 100;
            int srcSizeY = 100;
            if((sGetImgInfo != null) && (sGetImgInfo.width > 0.0f) && (sGetImgInfo.height > 0.0f))
            {
                srcSizeX = (int)sGetImgInfo.width;
                srcSizeY = (int)sGetImgInfo.height;
            }
            intent.putExtra("aspectX", srcSizeX);
            intent.putExtra("aspectY", srcSizeY); // 裁剪框比例
            intent.putExtra("outputX", srcSizeX);
            intent.putExtra("outputY", srcSizeY); // 裁剪后图片大小
            intent.putExtra("return-data", true);

            activity.startActivityForResult(intent, 2002);
        } catch (Exception e){
            nativeLogErrToEngine("Exception->startPhotoZoom:" + e.getMessage());
        }
    }

    public static void saveImageToGallery(String srcFile, boolean noCopy) {

        Cocos2dxHelper.nativeLogToEngine("java:saveImageToGallery! noCopy:" +noCopy + ";path:" + srcFile);
        if(!srcFile.startsWith("/")) {
            srcFile = sResourcePath + srcFile;
        }
        if(!(new File(srcFile)).exists()) {
            nativeSaveImageCallback(false, "file not exist:" + srcFile);
            return;
        }

        final String imagePath = srcFile;
        final boolean tmpNoCopy = noCopy;
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            public void run() {
                boolean exception = false;
                String error = "";
                String srcFile = imagePath;
                if(tmpNoCopy) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        MediaScanner ms = new MediaScanner(activity);
                        String[] filePaths = {srcFile};
                        String[] mimeTypes = new String[]{
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(srcFile))};
                        ms.scanFiles(filePaths, mimeTypes);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.parse("file://" + srcFile);
                        intent.setData(uri);
                        activity.sendBroadcast(intent);
                    }
                    nativeSaveImageCallback(true, "success");
                    return;
                }

                String fileName = System.currentTimeMillis() + ".jpg";
                try {
                    String resultMsg = MediaStore.Images.Media.insertImage(activity.getContentResolver(), srcFile, fileName, null);
                    if (resultMsg != null) {
                        Uri uri = Uri.parse(resultMsg);

                        Cursor c = activity.getContentResolver().query(uri, null, null, null, null);
                        if( c == null) {
                            LogToEngine("EngineError-->saveImageToGallery:Query on " + uri + " returns null result." );
                        }
                        try {
                            if ((c.getCount() != 1) || !c.moveToFirst()) {
                                exception = true;
                                LogToEngine("EngineError-->saveImageToGallery:c.getCount() != 1) || !c.moveToFirst()");
                            } else {
                                String pathDst = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                if(pathDst != null) {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    int nTargetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
                                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) &&
                                            (nTargetSdkVersion >= Build.VERSION_CODES.N)) {
                                        File copyFile = new File(pathDst);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        Uri copyUri = FileProvider.getUriForFile(activity,
                                                activity.getPackageName() + ".fileprovider", copyFile);

                                        intent.setData(copyUri);
                                    } else {
                                        intent.setData(Uri.parse("file://" + pathDst));
                                    }
                                    activity.sendBroadcast(intent);
                                }
                            }
                        } finally {
                            c.close();
                        }
                    } else {
                        LogToEngine("EngineError-->saveImageToGallery: insertImage error! ,srcFile: " + srcFile);
                        exception = true;
                    }
                } catch (Exception ex) {
                    exception = true;
                    ex.printStackTrace();
                    LogToEngine("EngineError-->Exception saveImageToGallery:" + ex.getMessage());
                    error = ex.getMessage();
                }

                Cocos2dxHelper.nativeSaveImageCallback(!exception, error);
            }
        });
    }

    public static String getOSVersion() {
        String strOSVersion = System.getProperty("os.version");
        if(strOSVersion == null){
            strOSVersion = "";
        }

        return strOSVersion;
    }

    public static boolean checkHasFeature(String name) {
        return activity.getPackageManager().hasSystemFeature(name);
    }

    public static void requestGPSPermission() {
        GpsLocator.checkGpsAndPrompt(activity);
    }

    public static boolean isGPSEnabled() {
        return GpsLocator.isGpsEnabled(activity);
    }

    public static void startUpdateLocations(final int minTimeMs, final int minDistance, final float distanceFilter, final float desiredAccuracy, final boolean useGoogleApi) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GpsLocator.startUpdateLocations(activity, minTimeMs, minDistance, distanceFilter, desiredAccuracy, useGoogleApi);
            }
        });
    }
    public static void stopUpdateLocations() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GpsLocator.releaseLocationUpdates(activity);
            }
        });

    }

    public static void setApiKey(String key) {
        GpsLocator.debugLog(key);
    }

    public static boolean isCameraCanUse() {
        boolean canUse = true;

        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            if(mCamera == null)
            {
                canUse = false;
            }else {
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        } catch (RuntimeException e) {
            canUse = false;
            Log.e("System.out","RuntimeException:" + e.getMessage());
        } catch (Exception e) {
            canUse = false;
            e.printStackTrace();
            Log.e("System.out","Exception:" + e.getMessage());
        }

        return canUse;
    }

    //获取本地化strings
    public static String getLocalizedString(String key, String defValue){
        int nIdentifier = activity.getResources().getIdentifier(key,"string",activity.getPackageName());
        if(nIdentifier != 0){
            defValue = activity.getString(nIdentifier);
        }else{
            LogToEngine("Error-->getLocalizedString:Can not find the value of key:" + key);
        }
        return defValue;
    }

    //获取assets多行文本
    public static String getStringFromOldAssetFile(String fileName){
        String strInfo = "";
        AssetManager am = activity.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            if(is != null){
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);

                String line = "";
                while((line = br.readLine()) != null){
                    strInfo += line + "\n";
                }
                is.close();
                strInfo = strInfo.substring(0,strInfo.length()-1);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogToEngine("Exception->getStringFromOldAssetFile:" + e.getMessage() + " in file:" + fileName);
            strInfo = "";
        }

        return strInfo;
    }

    public static String findKeyValueAtOldAssetFile(String fileName, String key){
        if(fileName == null || fileName.length() == 0 || key == null || key.length() == 0){
            return "";
        }

        String strInfo = getStringFromOldAssetFile(fileName);

        if(strInfo == null || strInfo.length() == 0){
            return "";
        }

        String[] lines = strInfo.split("\n");
        for(String line : lines){
            if(line.startsWith(key)){
                return line.substring(line.indexOf("=") + 1, line.length());
            }
        }

        return "";
    }

    public static boolean startRecordVideo(String outputPath, int videoFrameRate, float videoBitRate, boolean saveToPhotosAlbum, float width, float height, boolean mineWithVideo, int densityDpi){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            nativeStartRecordCallback(false, "Error->:current sdk(" + Build.VERSION.SDK_INT + ") is lower than 21,this method can not work!");
            return false;
        }

        final int videoFrameRateTmp = videoFrameRate;
        final float videoBitRateTmp = videoBitRate;
        final String  outputPathTmp = outputPath;
        final boolean saveToPhotosAlbumTmp = saveToPhotosAlbum;
        final float videoWidth = width;
        final float videoHeight = height;
        final boolean mineWithVideoTmp = mineWithVideo;
        final int videoDensityDpi = densityDpi;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mScreenRecorder == null){
                    mScreenRecorder  = new ScreenRecorder(activity);
                }
                mScreenRecorder.startRecord(outputPathTmp, videoFrameRateTmp, videoBitRateTmp, saveToPhotosAlbumTmp, (int)videoWidth, (int)videoHeight, mineWithVideoTmp, videoDensityDpi);
            }
        });

        return true;
    }

    public static void stopRecordVideo(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            nativeStopRecordCallback(false, "","Error:current sdk(" + Build.VERSION.SDK_INT + ") is lower than 21,this method can not work!");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mScreenRecorder != null){
                    mScreenRecorder.stopRecord();
                }
            }
        });
    }

    public static Bitmap createVideoThumbnail(String videoPath, int kind, String saveImagePath){
        File file = new File(videoPath);
        if(!file.exists()){
            LogToEngine("Error-->createVideoThumbnail:file not exist!path:" + videoPath);
            return null;
        }

        int tmpKind = MediaStore.Video.Thumbnails.MICRO_KIND;
        switch (kind){
            case 0:
            {
                break;
            }
            case 1:
            {
                tmpKind = MediaStore.Video.Thumbnails.MINI_KIND;
                break;
            }
            default:
            {
                LogToEngine("Error-->createVideoThumbnail:the arg kind(" + kind + ")is not supported,use MICRO_KIND default!");
                break;
            }
        }

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, tmpKind);
        if (bitmap == null) {
            LogToEngine("Error-->createVideoThumbnail:can not generate bitmap,the video is corrupt or the format is not supported!path:" + videoPath);
        } else {
            if(saveImagePath != null && saveImagePath.length() > 0){
                if(!ExtendUtility.saveBitmap(bitmap,saveImagePath)){
                    LogToEngine("Error-->createVideoThumbnail:can not saveBitmap to path:" + saveImagePath);
                }
            }
        }

        return bitmap;
    }

    public static void installApk(final String filePath) {
        nativeLogToEngine(" start installApk:" + filePath);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strApkPath = filePath;
                if(!strApkPath.startsWith("/")) {
                    strApkPath = sResourcePath + strApkPath;
                }
                ExtendUtility.installApk(activity, strApkPath);
            }
        });
    }

    public static void onAlertClick(int btnTag)
    {
        switch (btnTag){
            case 0:{
                System.exit(0);
                break;
            }
            case 1:{
                jumpToApp("","","",false);
                System.exit(0);
                break;
            }

            case 2:{
                Intent intentUrl = new Intent();
                intentUrl.setAction(Intent.ACTION_VIEW);
                intentUrl.setData(Uri.parse(""));
                activity.startActivity(intentUrl);
                System.exit(0);
                break;
            }

            case 3:{
                Intent intentUrl = new Intent();
                intentUrl.setAction(Intent.ACTION_VIEW);
                intentUrl.setData(Uri.parse(""));
                activity.startActivity(intentUrl);
                System.exit(0);
                break;
            }

            default:
                break;
        }
    }

    public static void closeAlertDialog(final String tag) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(alertDialogs == null) {
                    return;
                }

                if(alertDialogs.containsKey(tag))
                {
                    AlertDialog alertDialog = alertDialogs.get(tag);
                    alertDialog.dismiss();
                }
            }
        });
    }

    public static void showAlertDialog(final String title, final String message, final String[]buttons, final int[]btnTag, final boolean isCancelable, final String tag) {
        if(buttons.length == 0){
            nativeLogToEngine("Engine Error-->showAlertDialog: buttons size is zero!!");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.support.v7.app.AlertDialog.Builder builder =
                        new android.support.v7.app.AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);

                if(buttons.length < 3){
                    if(buttons.length >= 1){
                        builder.setTitle(title).setMessage(message);
                        builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Cocos2dxHelper.onAlertClick(btnTag[0]);
                            }
                        });
                    }
                    if(buttons.length >= 2){
                        builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Cocos2dxHelper.onAlertClick(btnTag[1]);
                            }
                        });
                    }
                }

                builder.setCancelable(isCancelable);

                if(!tag.isEmpty()) {
                    if(alertDialogs == null) {
                        alertDialogs = new HashMap<String, AlertDialog>();
                    }

                    alertDialogs.put(tag, builder.show());
                }else {
                    builder.show();
                }
            }
        });
    }

    public static String getIMSharePreferences(String strKey)
    {
        // 如果有就直接返回
        if (strKey.equals("check_zallarix_account") && !s_checkZallarixAccount.isEmpty())
        {
            return s_checkZallarixAccount;
        } else if (strKey.equals("check_zallarix_login_time") && !s_checkZallarixLoginTime.isEmpty())
        {
            return s_checkZallarixLoginTime;
        }

        String strConfig = nativeGetDYDefaultKeyString();
        String strIvValue = nativeGetDYDefaultIVString();
        ZallarixAccountUtil.setKeyAndIv(strConfig, strIvValue);
        SharedPreferences prefs = activity.getSharedPreferences("IMLogin", Context.MODE_PRIVATE);
        String strAcc = prefs.getString("account", "");
        String strLoginTime = prefs.getString("loginTime", "");
        String strEnableSeconds = prefs.getString("workTime", "");//用户如果登陆超过该时间点，就认为该用户已经不可信。
        if (strEnableSeconds.isEmpty())
            return "";

        String strTime = ZallarixAccountUtil.decrypt(strEnableSeconds, strConfig, strIvValue);
        long seconds = Long.parseLong(strTime);
        long fileSeconds = System.currentTimeMillis();
        if (seconds <= fileSeconds)
        {
            return "";
        }

        // 未登陆过就返回空
        if (strAcc.isEmpty() || strLoginTime.isEmpty())
            return "";

        s_checkZallarixAccount = ZallarixAccountUtil.decrypt(strAcc, strConfig, strIvValue);
        s_checkZallarixLoginTime = ZallarixAccountUtil.decrypt(strLoginTime, strConfig, strIvValue);
        if (strKey.equals("check_zallarix_account"))
        {
            return s_checkZallarixAccount;
        } else if (strKey.equals("check_zallarix_login_time"))
        {
            return s_checkZallarixLoginTime;
        }

        return "";
    }

    public static String getAKDeviceInfo(final String strKey) {
        // 如果有就直接返回
        if (strKey.equals("check_zallarix_account") && !s_checkZallarixAccount.isEmpty())
        {
            return s_checkZallarixAccount;
        } else if (strKey.equals("check_zallarix_login_time") && !s_checkZallarixLoginTime.isEmpty())
        {
            return s_checkZallarixLoginTime;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ComponentName cn = new ComponentName("", "com.norraVik.ccapi.CCDataProvideActivity");
                    Intent intent = new Intent();
                    intent.setComponent(cn);
                    intent.setAction(Intent.ACTION_MAIN);
                    ArrayList<String> strArray = new ArrayList<String>();
                    strArray.add("check_zallarix_account");
                    strArray.add("check_zallarix_login_time");
                    intent.putExtra("extra_keys", strArray);

                    activity.startActivityForResult(intent, 2009);
                    Log.d("getAKDeviceInfo", "startActivityForResult");
                } catch (Exception e) {
                }
            }
        });

        return "";
    }

    static public void fetchLastPhoto(final String shotFileName, float width, float height, boolean clipEnabled){
        Cocos2dxHelper.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String myPath = "";
                boolean fetchOK = false;
                if(ScreenShotListenManager.lastScreenShotPath != null) // 如果判断监听到截图就直接返回监听结果。
                {
                    fetchOK = true;
                    myPath = ScreenShotListenManager.lastScreenShotPath;
                    ScreenShotListenManager.lastScreenShotPath = null;
                } else {
                    Cursor cursor = null;
                    try {
                        cursor = activity.getContentResolver().query(ScreenShotListenManager.lastChangedUri, Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                                ? ScreenShotListenManager.PROJECTION_DATA_DATE : Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ScreenShotListenManager.PROJECTION_DATA_DATE_ADDED_ID_SIZE
                                : ScreenShotListenManager.PROJECTION_DATA_DATE_SIZE, null, null, "date_added desc limit 1");
                        if (cursor == null) {
                            Cocos2dxHelper.nativeLogErrToEngine("fetchLastPhoto-->Cursor null!");
                        } else if (!cursor.moveToFirst()) {
                            Cocos2dxHelper.nativeLogErrToEngine("fetchLastPhoto-->Cursor no data!");
                        } else
                        {
                            int columnscreenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

                            myPath = cursor.getString(columnscreenIndex);
                            fetchOK = true;
                        }
                    } catch (Exception ex) {
                        Cocos2dxHelper.nativeLogErrToEngine("fetchLastPhoto-->query exception: " + ex.toString());
                        ex.printStackTrace();
                    } finally {
                        if(cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }

                if(!fetchOK) {
                    nativeFetchLastPhotoCallback(myPath);
                    return;
                }

                PickedImageInfo imgInfo = new PickedImageInfo(width, height, clipEnabled, false, shotFileName);

                // 参照 processGetImageFromLibrary 进行图片压缩和保存操作
                if(!ExtendUtility.scaleBitmapFile(myPath, imgInfo.width, imgInfo.height, imgInfo.clipEnabled, imgInfo.savePath)) {
                    boolean useDefPath = true;
                    String saveLimitPath = "";
                    if (imgInfo.savePath == null || imgInfo.savePath.length() == 0) {
                        saveLimitPath = sResourcePath + "tmp";
                        if (myPath.contains("png")) {
                            saveLimitPath += ".png";
                        } else {
                            saveLimitPath += ".jpg";
                        }
                    } else {
                        useDefPath = false;
                        saveLimitPath = imgInfo.savePath;
                    }

                    if (ExtendUtility.compressBitmapFile(myPath, saveLimitPath)) {
                        nativeFetchLastPhotoCallback(saveLimitPath);
                    } else {
                        if(!useDefPath) {
                            if(!ExtendUtility.copyFile(myPath, saveLimitPath)) {
                                Cocos2dxHelper.LogToEngine("fetchLastPhoto-->copy file error!");
                            }

                            nativeFetchLastPhotoCallback(saveLimitPath);
                        } else {
                            nativeFetchLastPhotoCallback(myPath);
                        }
                    }
                } else {
                    nativeFetchLastPhotoCallback(imgInfo.savePath);
                }
            }
        });

    }

    public static String getVideoInfo(String filePath){
        JSONObject result = new JSONObject();

        File file = new File(filePath);
        if(!file.exists()){
            LogToEngine("Error:getVideoInfo-->file not exist:" + filePath);
            return result.toString();
        }

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(filePath);
        String durationStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String widthStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String frameRateStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        String bitRateStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        durationStr = (durationStr == null?"-1":durationStr);
        widthStr = (widthStr == null?"-1":widthStr);
        heightStr = (heightStr == null?"-1":heightStr);
        frameRateStr = (frameRateStr == null?"-1":frameRateStr);
        bitRateStr = (bitRateStr == null?"-1":bitRateStr);
        try {
            result.put("duration", (Integer.parseInt(durationStr)/1000));
            result.put("width", Integer.parseInt(widthStr));
            result.put("height", Integer.parseInt(heightStr));
            result.put("frameRate", Float.parseFloat(frameRateStr));
            result.put("",Float.parseFloat(bitRateStr));
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }

    public static void testJavaEngineCrash() {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int crashDetector = Integer.parseInt(null);
                String strName = null;
                int timeCrash = strName.length();
            }
        });
    }

    public static void combineEnginePatch(String filePath) {
        final String patchPath = filePath;
        final String bakPath = activity.getFilesDir() + "/dycache";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = PatchMerger.applyPatch(bakPath, patchPath);
                final String message = PatchMerger.lastMessage;
                nativeCombineEnginePatchCallback(success, message);
            }
        }).start();
    }

    public static void deleteEnginePatch() {
        final String diffDirPath = activity.getFilesDir() + "/dycache";
        File diffDir = new File(diffDirPath);
        if (diffDir.exists() && diffDir.isDirectory()) {
            for (File file : diffDir.listFiles()) {
                FileUtil.delete(file);

            }
        }
    }

    public static boolean checkHeadPhone() {
        if(systemEventListener != null) {
            return systemEventListener.isHeadsetOn();
        }

        return false;
    }

    public static void addSystemEventListener(final int eventType) {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (eventType){
                    case 0:
                    {
                        if(systemEventListener == null) {
                            systemEventListener = new SystemEventListener(activity, 1);
                            systemEventListener.register();
                        }

                        break;
                    }
                }
            }
        });
    }

    public static void deleteSystemEventListener(final int eventType) {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (eventType){
                    case 0:
                    {
                        if(systemEventListener != null) {
                            systemEventListener.unregister();
                            systemEventListener = null;
                        }

                        break;
                    }
                }
            }
        });
    }

    public static String decryptDYCC(String key, String iv, String ciphertext){
        return ZallarixAccountUtil.decrypt(ciphertext,key,iv);
    }

    public static String encryptDYCC(String key, String iv, String cleartext){
        return ZallarixAccountUtil.encrypt(cleartext,key,iv);
    }

    public static void enableListenScreenShot(final boolean enable) {
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(enable && screenShotListener == null) {
                    screenShotListener = ScreenShotListenManager.create(activity);
                    screenShotListener.setOnScreenShotListener(new ScreenShotListenManager.OnScreenShotListener() {
                        @Override
                        public void onScreenShot(String path) {
                            Cocos2dxActivity.runOnGlThread(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnSpecificStateChanged(4);
                                }
                            });
                        }
                    });
                    screenShotListener.startListen();
                } else if(!enable && screenShotListener != null){
                    screenShotListener.stopListen();
                    screenShotListener = null;
                }
            }
        });
    }

    public static void checkFloatingWindow(final int []arrayX, final int[] arrayY) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Instrumentation m_instrumentation = new Instrumentation();
                MotionEvent downEvent;

                int arrayLength = arrayX.length;
                for (int i = 0; i < arrayLength; ++i) {

                    try {
                        SystemClock.sleep(50);
                        downEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, arrayX[i], arrayY[i], 0);
                        downEvent.setSource(-1);

                        m_instrumentation.sendPointerSync(downEvent);
                    } catch (Throwable e) {
                        if (e.getMessage().contains("INJECT_EVENTS")) {
                            nativeCheckFloatingWindowCallback(true);
                            return;
                        }
                    }
                }

                nativeCheckFloatingWindowCallback(false);
            }
        }).start();
    }

    public static void setVideoToWallpaper(String filePath, final boolean enableLog){
        Cocos2dxActivity.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LiveWallPaperManager.setLogEnabled(enableLog);
                LiveWallPaperManager.setLiveWallPaper(activity, filePath, new WallPaperCallback() {
                    @Override
                    public void onSuccess() {
                        nativeSetWallpaperCallback(true,"success");
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        String error = "reason: ";
                        switch (errorCode) {
                            case 101:
                                error += "ERROR_CODE_PATH_EMPTY";
                                break;
                            case 102:
                                error += "ERROR_CODE_FILE_NOT_EXIT";
                                break;
                            case 103:
                                error += "ERROR_CODE_RETURN";
                                break;
                            case 104:
                                error += "ERROR_CODE_NO_ACTIVITY_FOUND";
                                break;
                            default:
                                error += "ERROR_UNKNOWN";
                                break;
                        }
                        nativeSetWallpaperCallback(false, error);
                    }
                });
            }
        });
    }

    /**
     * start for Download SDK
     */
    public static void startDownloadSDK(String[] urls, String[] fileNames, String[] destinations, String[] imageUrls,
                                        String saveRootPath, boolean isWifiStart,
                                        String notificationTitle, boolean enableLog,
                                        int downloadThreads, long chunkSize,
                                        float notifyInterval) {

        List<DownloadItem> downloadItemList = new ArrayList<>();
        int listLen = urls.length;
        for(int i = 0; i < listLen; ++i) {
            String url = urls[i];
            String fileName = fileNames[i];
            String dst = destinations[i];
            String imageUrl = imageUrls[i];
            downloadItemList.add(new DownloadItem(url,dst,imageUrl,fileName));
        }

        if (downloadSdk != null) {
            downloadSdk.stop(activity);
            downloadSdk = null;
        }

        downloadSdk = new Downloader.Builder()
                .setItems(downloadItemList)
                .setNotificationIcon(R.drawable.ic_launcher_background)
                .setDebugLog(enableLog)
                .setNotificationTitle(notificationTitle)
                .setMaxThreads(downloadThreads)
                .setSavePath(saveRootPath)
                .setChunkSizeBytes(chunkSize)
                .setProgressFactor(notifyInterval)
                .setAutoResume(isWifiStart)
                .build();

        downloadSdk.start(activity, new DownloadListener2() {
            @Override
            public void onStart() {
                nativeDownloadSDKOnFileCheckCompleted();
                downloadSdk.stop(activity);
            }

            @Override
            public void onFinished(List<DownloadEvent> list) {
                if(list.isEmpty() || list == null) {
                    nativeLogToEngine("download completed without error!");
                }

                int size = list.size();
                for(int i = 0; i < size; ++i) {
                    DownloadEvent downloadEvent = list.get(i);
                    nativeDownloadSDKOnFailed(downloadEvent.getErrorCode(), downloadEvent.getErrorMessage());
                }
            }

            @Override
            public void onPause() {
                nativeDownloadSDKOnComplete();
                downloadSdk.checkIntegrity();
            }

            @Override
            public void onProgress(float percent) {
                nativeDownloadSDKOnProgress(percent);
            }
        });
    }

    public static void aPauseDownloadSDK() {
        downloadSdk.pause2();
    }

    public static void aResumeDownloadSDK() {
        downloadSdk.resume2();
    }

    public static void aCancelDownloadSDK(boolean cleanAll) {
        downloadSdk.clearDownloads(cleanAll);
    }

    public static String aGetDownloadSDKVersion() {
        return Downloader.getVersion();
    }
    // end  for Download SDK

    // start for Camera Face Detect
    public static void initCameraPreview(final int cameraScheme, final boolean largePreview,
                                         final int imageType, final int nAppVisibleSize) {
        new Thread() {
            @Override
            public void run() {
                boolean cameraOK = openCamera(cameraScheme);
                if(cameraOK) {
                    Log.d("System.out", "");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraPreview = new CameraPreview(activity, camera);
                            int tmpImageType = imageType;
                            switch (imageType) {
                                case 4:{
                                    tmpImageType = 4;
                                    break;
                                }
                                case 41:{
                                    tmpImageType = 41;
                                    break;
                                }
                                case 42:
                                {
                                    tmpImageType = 42;
                                    break;
                                }
                            }
                            cameraPreview.setImageType(tmpImageType);
                            cameraPreview.setCameraScheme(cameraScheme);
                            FrameLayout layout = ((Cocos2dxActivity)activity).getContentLayout();
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            if(largePreview)
                            {
                                layoutParams.width = 400;
                                layoutParams.height = 320;
                            }
                            else
                            {
                                layoutParams.height = 1;
                            }
                            layout.addView(cameraPreview, layoutParams);
                        }
                    });
                } else {
                    nativeCameraPreviewCallback(false, 0, 0, null, 0, 0);
                }
            }
        }.start();
    }

    public static void releaseCameraFaceDetect() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.releaseCamera();
            }
        });
    }
    //end for Camera Face Detect

    public static int getSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static int getBatteryState() {
        return Cocos2dxActivity.sBatteryStatus;
    }

    public static float getBatteryLevel() {
        return Cocos2dxActivity.sBatteryLevel;
    }

    public static float getTemperature() {
        return Cocos2dxActivity.sTemperatureLevel;
    }
}
