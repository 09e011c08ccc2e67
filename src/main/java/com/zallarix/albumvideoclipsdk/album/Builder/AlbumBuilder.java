package com.zallarix.albumvideoclipsdk.album.Builder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zallarix.albumvideoclipsdk.album.setting.AlbumConfig;
import com.zallarix.albumvideoclipsdk.album.loader.ImageLoader;
import com.zallarix.albumvideoclipsdk.album.selection.AlbumSession;
import com.zallarix.albumvideoclipsdk.album.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Setters write to static AlbumConfig, so call forAlbum first, then setters, then startForResult.
 */
public class AlbumBuilder {

    //ALBUM
    private static AlbumBuilder instance;
    private WeakReference<Activity> activityRef;
    private WeakReference<android.app.Fragment> appFragmentRef;
    private WeakReference<Fragment> fragmentRef;
    private StartupType startupType;

    private AlbumBuilder(Activity activity, StartupType startupType) {
        this.activityRef = new WeakReference<>(activity);
        this.startupType = startupType;
    }

    /**
     * Each launch clears session and config, so settings from an earlier launch do not carry over.
     */
    private static AlbumBuilder create(Activity activity, StartupType startupType) {
        resetConfig();
        instance = new AlbumBuilder(activity, startupType);
        return instance;
    }

    public static AlbumBuilder forAlbum(Activity activity, @NonNull ImageLoader imageLoader) {
        // The loader is stored globally and replaced only when a different one is passed.
        if (AlbumConfig.imageEngine != imageLoader) {
            AlbumConfig.imageEngine = imageLoader;
        }
        return create(activity, StartupType.ALBUM);
    }

    private enum StartupType {
        ALBUM
    }

    public AlbumBuilder setFilePath(String filePath) {
        AlbumConfig.fileProviderAuthority = filePath;
        return this;
    }

    public AlbumBuilder setMaxCount(int maxCount) {
        AlbumConfig.maxCount = maxCount;
        return this;
    }

    public AlbumBuilder setMimeTypes(String... mimeTypes) {
        AlbumConfig.filterTypes = Arrays.asList(mimeTypes);

        return this;
    }

    public AlbumBuilder setVideoMaxDuration(int videoMaxDurationInSeconds) {
        // Seconds are stored as milliseconds, so 2 becomes 2000.
        AlbumConfig.videoMaxDuration = videoMaxDurationInSeconds * 1000;

        return this;
    }

    public AlbumBuilder setShowCamera(boolean showCamera) {
        AlbumConfig.showCamera = showCamera;
        return this;
    }

    private void applyConfig() {
        switch (startupType) {
            case ALBUM:
                AlbumConfig.cameraEnabled = false;
                break;
            default:
                break;
        }

        if (!AlbumConfig.filterTypes.isEmpty()) {
            if (AlbumConfig.hasFilterType("gif")) {
                AlbumConfig.showGif = true;
            }
            if (AlbumConfig.hasFilterType("video")) {
                AlbumConfig.showVideo = true;
            }
        }

        // Video-only mode turns off the camera, image options and GIFs and keeps videos shown.
        if (AlbumConfig.isOnlyVideo()  ) {
            AlbumConfig.cameraEnabled = false;
            AlbumConfig.showImageOptions = false;
            AlbumConfig.showGif = false;
            AlbumConfig.showVideo = true;
        }

        // Derive the total count from the per-type limits (-1 means unset)
        if (AlbumConfig.pictureCount != -1 || AlbumConfig.videoCount != -1) {
            // With both limits set, 3 pictures and 2 videos give 5.
            AlbumConfig.maxCount = AlbumConfig.pictureCount + AlbumConfig.videoCount;
            if (AlbumConfig.pictureCount == -1 || AlbumConfig.videoCount == -1) {
                // With one limit at -1 the sum is one short, so 3 and -1 give 2, raised back to 3.
                AlbumConfig.maxCount++;
            }
        }
    }

    public void startForResult(int requestCode) {
        // Config is finalised before launch so the album activity sees the derived values.
        applyConfig();
        launchActivity(requestCode);
    }

    private void launchActivity(int requestCode){
        // The first still-live reference is used; if all have been collected, nothing is started.
        if (activityRef != null && activityRef.get() != null) {
            EasyPhotosActivity.start(activityRef.get(), requestCode);
        } else if (appFragmentRef != null && appFragmentRef.get() != null) {
            EasyPhotosActivity.start(appFragmentRef.get(), requestCode);
        } else if (fragmentRef != null && fragmentRef.get() != null) {
            EasyPhotosActivity.start(fragmentRef.get(), requestCode);
        }
    }

    private static void resetConfig() {
        AlbumSession.reset();
        AlbumConfig.clear();
        instance = null;
    }


}
