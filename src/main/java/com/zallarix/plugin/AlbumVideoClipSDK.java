/*
 * Bridges a native engine to the album video trimming SDK. getVideoFromPhotoLibrary launches the
 * picker on the UI thread, and the host activity must forward its results to onActivityResult,
 * which passes the trimmed result to nativeGetLibraryVideoCallback. compressVideo runs the SDK
 * compression on a new thread and reports through nativeCompressVideoCallback from that thread.
 * Both paths share an activity fetched lazily from Cocos2dxHelper on first use.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zallarix.albumvideoclipsdk.VideoClipSdk;

import org.evtevel.lib.Cocos2dxHelper;

public class AlbumVideoClipSDK {
    /**
     * Gates LogD only; the SDK's own logging is switched on separately before each album launch.
     */
    protected static boolean debug = false;


    public static void LogD(String msg) {
        if (debug == true) {
            Log.d("AlbumVideoClipSDK", msg);
        }
    }

    /**
     * Passed to startAlbumForResult and matched in onActivityResult to recognise this picker's
     * result.
     */
    public final static int REQUEST_CODE_ALBUMVIDEOCLIP = 10100;

    static private Activity activity = null;


    /**
     * 从相册选取视频并裁剪，结果通过 nativeGetLibraryVideoCallback 返回
     *
     * @param debug            未使用，SDK 日志总是打开
     * @param maxDurationMilli 裁剪时长
     * @param savePath         输入文件路径
     * @param levelIndex       压缩档次，即 VideoClipSdk.CompressLevel 的序号
     */
    public static void getVideoFromPhotoLibrary(boolean debug, float maxDurationMilli, final String savePath, int tryValue, int levelIndex) {
        if (activity == null) {
            activity = Cocos2dxHelper.getActivity();
        }
        // The float is truncated toward zero, so 15.9 becomes a clip length of 15.
        final int finalClipSeconds = (int) maxDurationMilli;
        final int finalLevelIndex = levelIndex;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoClipSdk.setLogEnabled(true);
                // levelIndex indexes CompressLevel.values() directly, so a value outside the
                // enum's range throws ArrayIndexOutOfBoundsException on the UI thread.
                VideoClipSdk.startAlbumForResult(activity, REQUEST_CODE_ALBUMVIDEOCLIP, savePath, VideoClipSdk.CompressLevel.values()[finalLevelIndex], finalClipSeconds);
            }
        });
    }


    /**
     * 压缩视频，在子线程中执行，结果通过 nativeCompressVideoCallback 返回
     *
     * @param inputFilePath  输入文件路径
     * @param outputFilePath 输出文件路径
     * @param levelIndex     压缩档次，即 VideoClipSdk.CompressLevel 的序号
     */
    public static void compressVideo(final String inputFilePath, final String outputFilePath, int levelIndex) {
        if (activity == null) {
            activity = Cocos2dxHelper.getActivity();
        }
        final int finalLevelIndex = levelIndex;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ret = VideoClipSdk.compressVideo(activity, inputFilePath, outputFilePath, VideoClipSdk.CompressLevel.values()[finalLevelIndex]);
                // Runs on the worker thread, so the native side receives this callback off the UI
                // thread.
                nativeCompressVideoCallback(ret, outputFilePath);
            }
        });
        thread.start();
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, and a result with a null Intent produces no native callback.
        if (requestCode == REQUEST_CODE_ALBUMVIDEOCLIP && data != null) {
            String resultBack = data.getStringExtra("keyTrimResult");//获得了将视频顺带地压缩的结果!
            Log.d("AlbumVideoClipSDK", "resultBack :" + resultBack);
            nativeGetLibraryVideoCallback(resultBack);

        }
    }

    public static native void nativeGetLibraryVideoCallback(String result);

    public static native void nativeCompressVideoCallback(boolean isSuccess, String result);


}
