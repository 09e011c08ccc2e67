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

/** Test-only: the engine's callbacks the bridge tests check, recorded as text in call order. */
@Implements(Cocos2dxHelper.class)
public class EngineShadow {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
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
}
