package com.zallarix.albumvideoclipsdk;

import android.app.Activity;

import com.zallarix.albumvideoclipsdk.videoclip.trim.VideoClipTrimmer;
import com.zallarix.albumvideoclipsdk.videoclip.util.VideoClipInit;

import java.io.File;

public class VideoClipSdk {

    /**
     * Defaults to false and is never set in this class.
     */
    public static boolean initialized = false;
    /**
     * Used until startAlbumForResult stores the caller's level.
     */
    public static CompressLevel compressLevel = CompressLevel.K1500;
    public static String returnPath;

    public static void setLogEnabled(boolean enable) {
        SdkLog.setEnabled(enable);
    }

    public static void startAlbumForResult(
            Activity activity,
            int ALBUM_REQUEST_CODE,
            String returnPath,
            CompressLevel compressLevel,
            int clipMaxTimeInSeconds) {

        // Logs VideoClipSdk.compressLevel before it is replaced, so it shows the previous level.
        SdkLog.logInfo(
                "AlbumVideoClipSdk",
                "startAlbumActivityForResult requestCode "
                + ALBUM_REQUEST_CODE
                + " compressLevel "
                + VideoClipSdk.compressLevel
                + " returnPath "
                + returnPath
                + " clipMaxTime "
                + clipMaxTimeInSeconds
        );

        File file = new File(returnPath);
        // Parent directories are created up front so the result file can be written to returnPath.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Kept in static fields so later clip and compress steps can read them.
        VideoClipSdk.returnPath = returnPath;
        VideoClipSdk.compressLevel = compressLevel;

        VideoClipInit.init(activity);

        VideoClipTrimmer.initMaxDuration(activity, clipMaxTimeInSeconds);

        // The picker allows one video, hides the camera and lists only videos.
        AlbumLauncher.forAlbum(activity, GlideImageLoader.getInstance())
                .setFilePath("${applicationId}.albumfileprovider")
                .setMaxCount(1)
                .setShowCamera(false)
                .setMimeTypes("video")
                .setVideoMaxDuration(2)
                .startForResult(
                        ALBUM_REQUEST_CODE
                );
    }

    public static boolean compressVideo(Activity activity, String sourcePath, String destPath,
            CompressLevel compressLevel) {

        // Initialisation runs before compressing because this call can come without
        // startAlbumForResult.
        VideoClipInit.init(activity);
        return VideoClipTrimmer.compressVideo(sourcePath, destPath, compressLevel);
    }

    public enum CompressLevel {
        K900,

        K1500,

        K2100,

        H264,

        INTELLIGENT
    }


}
