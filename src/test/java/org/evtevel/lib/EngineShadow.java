package org.evtevel.lib;

import static org.junit.Assert.assertTrue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test-only: the engine's callbacks the bridge and job tests check, recorded as text in call order;
 * config.dy is plain text here.
 */
@Implements(Cocos2dxHelper.class)
public class EngineShadow {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    static byte[] frame;
    public static Hashtable<String, String> lastMisc;
    /** The engine's default key and iv; null (the stand-in's answer) unless a test sets them. */
    public static String defaultKey;
    public static String defaultIv;

    @Implementation
    protected static String nativeGetDYDefaultKeyString() {
        return defaultKey;
    }

    @Implementation
    protected static String nativeGetDYDefaultIVString() {
        return defaultIv;
    }

    @Implementation
    protected static void nativeAlertViewOnClick(int buttonIndex) {
        calls.add("alertViewOnClick " + buttonIndex);
    }

    @Implementation
    protected static void nativeOnPermissionManageCallback() {
        calls.add("permissionManage");
    }

    @Implementation
    protected static void nativeOnRequestPermissionsResult(String[] permissions, int[] grantResults) {
        calls.add("permissions " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    @Implementation
    protected static void nativeAndroidDoMisc(String key, Hashtable<String, String> result) {
        lastMisc = new Hashtable<String, String>(result);
        calls.add("misc " + key);
    }

    @Implementation
    protected static void nativeOnSpecificStateChanged(int state) {
        calls.add("state " + state);
    }

    @Implementation
    protected static void nativeFetchLastPhotoCallback(String path) {
        calls.add("lastPhoto " + path);
    }

    @Implementation
    protected static void nativeOnPageFinishedCallback(boolean success, int index, String url) {
        calls.add("pageFinished " + success + " " + index + " " + url);
    }

    @Implementation
    protected static void nativeSendToJsCallback(String data) {
        calls.add("sendToJs " + data);
    }

    @Implementation
    protected static void nativeJsSendDataToPython(int callbackId, int type, String data) {
        calls.add("jsToEngine " + callbackId + " " + type + " " + data);
    }

    @Implementation
    protected static void nativeGetUniqueIdCallback(boolean success, String uid) {
        calls.add("uniqueId " + success + " " + uid);
    }

    @Implementation
    protected static void nativeOnAppForResultCallback(boolean success, Hashtable<String, String> result) {
        calls.add("appResult " + success + " " + new java.util.TreeMap<String, String>(result));
    }

    @Implementation
    protected static void nativeAppWillTerminate() {
        calls.add("willTerminate");
    }

    /** Waits until everything queued on the GL thread so far has run. */
    public static void flushGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxActivity.runOnGlThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Waits up to 10 s for a recorded call starting with prefix. */
    public static boolean await(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (calls) {
                for (String c : calls) {
                    if (c.startsWith(prefix)) {
                        return true;
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Implementation
    protected static void nativeCopyAssetsComplete() {
        calls.add("copyComplete");
    }

    @Implementation
    protected static void nativeDownloadSuccessOne(String fileName) {
        calls.add("successOne " + fileName);
    }

    @Implementation
    protected static void nativeDownloadFailedOne(String fileName, String error, int state) {
        calls.add("failedOne " + fileName + " " + state);
    }

    @Implementation
    protected static void nativeAllDownloadQueueFinished() {
        calls.add("allFinished");
    }

    @Implementation
    protected static void nativeDownloadSDKOnComplete() {
        calls.add("sdkComplete");
    }

    @Implementation
    protected static void nativeDownloadSDKOnFailed(int errorCode, String errorMessage) {
        calls.add("sdkFailed " + errorCode);
    }

    @Implementation
    protected static void nativeDownloadSDKOnFileCheckCompleted() {
        calls.add("sdkChecked");
    }

    @Implementation
    protected static void nativeOnBackgroundMusicFinishCallback(String audioPath) {
        calls.add("musicFinished " + audioPath);
    }

    @Implementation
    protected static void nativeGetImageCallback(String strImgPath) {
        calls.add("image " + strImgPath);
    }

    @Implementation
    protected static void nativeSaveImageCallback(boolean success, String error) {
        calls.add("saveImage " + success);
    }

    @Implementation
    protected static void nativeStartRecordCallback(boolean success, String error) {
        calls.add("startRecord " + success);
    }

    @Implementation
    protected static void nativeStopRecordCallback(boolean success, String filePath, String error) {
        calls.add("stopRecord " + success + " " + filePath);
    }

    @Implementation
    protected static void nativeCameraPreviewCallback(boolean bSuccess, int imageWidth, int imageHeight,
            byte[] imageBuffer, int cameraScheme, int imageType) {
        frame = imageBuffer;
        calls.add("cameraFrame " + bSuccess + " " + imageWidth + "x" + imageHeight + " "
                + (imageBuffer == null ? 0 : imageBuffer.length));
    }

    @Implementation
    protected static String nativeDecryptConfig(String data) {
        return data;
    }

    @Implementation
    protected static String nativeEncryptConfig(String data) {
        return data;
    }

    @Implementation
    protected static void nativeCombineEnginePatchCallback(boolean success, String msg) {
        calls.add("patch " + success + " " + msg);
    }

    @Implementation
    protected static void nativeUnzipFinishCallback(boolean success, String error) {
        calls.add("unzip " + success + " " + error);
    }

    @Implementation
    protected static void nativeSetWallpaperCallback(boolean success, String error) {
        calls.add("wallpaper " + success + " " + error);
    }

    @Implementation
    protected static void nativeWebBrowserCloseClick(int origFPS) {
        calls.add("browser closed " + origFPS);
    }

    @Implementation
    protected static void nativeGPSAuthCallback(int state) {
        calls.add("gps " + state);
    }

    @Implementation
    protected static void nativeUpdateLocationCallback(boolean success, float latitude, float longitude, float age, int status) {
        calls.add("location " + success + " " + latitude + " " + longitude + " " + status);
    }

    @Implementation
    protected static void nativeCheckFloatingWindowCallback(boolean success) {
        calls.add("floatingWindow " + success);
    }

    @Implementation
    protected static void nativeSetEditTextDialogResult(byte[] text) {
        calls.add("editTextDialog " + new String(text, java.nio.charset.StandardCharsets.UTF_8));
    }
}
