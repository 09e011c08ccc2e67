package org.evtevel.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test-only: the engine callbacks of issues 4 and 5, recorded as text in call order. */
@Implements(Cocos2dxHelper.class)
public class JobsEngineShadow {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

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
        calls.add("cameraFrame " + bSuccess + " " + imageWidth + "x" + imageHeight + " "
                + (imageBuffer == null ? 0 : imageBuffer.length));
    }
}
