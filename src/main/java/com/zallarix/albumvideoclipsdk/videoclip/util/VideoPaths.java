package com.zallarix.albumvideoclipsdk.videoclip.util;

import android.os.Environment;

import com.zallarix.albumvideoclipsdk.VideoClipSdk;

import java.io.File;

public class VideoPaths {

    /**
     * The folder of the caller's return path, or "" before one is given.
     */
    public static String getSaveDir() {
        if (VideoClipSdk.returnPath == null || new File(VideoClipSdk.returnPath).getParent() == null) {
            return "";
        }
        return new File(VideoClipSdk.returnPath).getParent();
    }

    /**
     * The app's own movies folder, or its cache folder when there is no external storage.
     */
    public static String getDefaultDir() {
        File dir = VideoClipInit.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = VideoClipInit.getContext().getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
