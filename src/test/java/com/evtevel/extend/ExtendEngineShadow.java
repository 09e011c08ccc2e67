package com.evtevel.extend;

import static org.junit.Assert.assertTrue;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test-only: the engine callbacks these jobs end in, recorded as text; config.dy is plain text here. */
@Implements(Cocos2dxHelper.class)
public class ExtendEngineShadow {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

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
    protected static void nativeDownloadSuccessOne(String fileName) {
        calls.add("downloaded " + fileName);
    }

    @Implementation
    protected static void nativeDownloadFailedOne(String fileName, String error, int state) {
        calls.add("failed " + fileName);
    }

    @Implementation
    protected static void nativeAllDownloadQueueFinished() {
        calls.add("all finished");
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
    protected static void nativeOnSpecificStateChanged(int state) {
        calls.add("state " + state);
    }

    /** Waits until everything queued on the GL thread so far has run. */
    public static void flushGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxActivity.runOnGlThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Waits up to 10 s for a recorded call. */
    public static void await(String call) throws InterruptedException {
        for (int i = 0; i < 200 && !calls.contains(call); i++) {
            Thread.sleep(50);
            flushGlThread();
        }
        assertTrue(calls + " lacks " + call, calls.contains(call));
    }
}
