package com.zallarix.albumvideoclipsdk.album.setting;

import android.view.View;

import com.zallarix.albumvideoclipsdk.album.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Static settings of one album launch. AlbumBuilder writes them, the picker reads them. clear()
 * keeps imageEngine, which AlbumBuilder.forAlbum sets before it clears.
 */
public class AlbumConfig {

    public static ImageLoader imageEngine = null;
    public static boolean allowNoEngine = false;
    public static String fileProviderAuthority;
    public static int maxCount = 1;
    // Per-type limits, -1 when unset.
    public static int pictureCount = -1;
    public static int videoCount = -1;
    public static List<String> filterTypes = new ArrayList<>();
    public static long videoMaxDuration = Long.MAX_VALUE;
    public static boolean showCamera = false;
    public static boolean cameraEnabled = true;
    public static boolean cameraLast = false;
    public static boolean showGif = false;
    public static boolean showVideo = false;
    public static boolean showImageOptions = true;
    public static boolean mixedMode = false;
    public static boolean puzzleEnabled = false;
    public static boolean filterEnabled = false;
    public static boolean originalEnabled = false;
    public static boolean originalChecked = false;
    public static boolean originalAllowed = false;
    public static String originalDisabledHint = "";
    // Extra grid and album-list entries (e.g. an ad view); none unless set.
    public static View cameraItem = null;
    public static View albumCameraItem = null;

    public static void clear() {
        allowNoEngine = false;
        fileProviderAuthority = null;
        maxCount = 1;
        pictureCount = -1;
        videoCount = -1;
        filterTypes = new ArrayList<>();
        videoMaxDuration = Long.MAX_VALUE;
        showCamera = false;
        cameraEnabled = true;
        cameraLast = false;
        showGif = false;
        showVideo = false;
        showImageOptions = true;
        mixedMode = false;
        puzzleEnabled = false;
        filterEnabled = false;
        originalEnabled = false;
        originalChecked = false;
        originalAllowed = false;
        originalDisabledHint = "";
        cameraItem = null;
        albumCameraItem = null;
    }

    public static boolean hasFilterType(String type) {
        return filterTypes.contains(type);
    }

    public static boolean isOnlyVideo() {
        return filterTypes.size() == 1 && filterTypes.get(0).equals("video");
    }

    public static boolean isVideoMode() {
        return isOnlyVideo();
    }

    public static boolean isCameraLast() {
        return cameraLast;
    }

    public static boolean showCameraItem() {
        return cameraItem != null;
    }

    public static boolean showAlbumCamera() {
        return albumCameraItem != null;
    }
}
