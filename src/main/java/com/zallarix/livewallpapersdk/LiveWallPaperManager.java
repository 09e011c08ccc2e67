/*
 * Starts or updates this app's video live wallpaper. setLiveWallPaper checks its inputs and stores
 * the video path through WallPaperPrefs. It then either opens the system chooser, preselected on
 * LiveWallPaperService, through a LiveWallPaperFragment shared by tag, or reports success at once
 * when that service is already active and leaves the running engine to load the new path. Failures
 * reach the callback as codes 101, 102 and 104 here, and 103 from the fragment.
 */
package com.zallarix.livewallpapersdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

public class LiveWallPaperManager {

    /**
     * @param activity 上下文
     * @param path     壁纸视频路径
     * @param callback 回调
     * @description 设置壁纸的方法
     */
    public static void setLiveWallPaper(Activity activity, String path, WallPaperCallback callback) {
        // A null activity or a null callback returns silently. No failure code is sent, because
        // there is no callback to send it to.
        if (activity == null) {
            LiveWallPaperLog.log("activity is Null");
            return;
        }

        if (callback == null) {
            LiveWallPaperLog.log("callback is Null");
            return;
        }

        if (TextUtils.isEmpty(path)) {
            LiveWallPaperLog.log("videoPath is Empty");
            callback.onFailure(101);
            return;
        }

        // The path must name an existing file. Only existence is checked, not that it is a
        // playable video.
        if (!new File(path).exists()) {
            LiveWallPaperLog.log("videoPath is not exists");
            callback.onFailure(102);
            return;
        }

        // Not yet our wallpaper: the user must confirm in the system chooser.
        if (!isLiveWallPaperSet(activity)) {
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                ComponentName componentName = new ComponentName(activity, LiveWallPaperService.class);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);

                // The path is saved before the chooser opens, so the engine's initMediaPlayer can
                // read it once the surface exists.
                WallPaperPrefs.saveCurrentWallPaper(activity, path);

                // Launched through the fragment, so the result goes to its onActivityResult and
                // from there to the callback.
                obtainFragment(activity, callback).startActivityForResult(intent, DisplayUtils.REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                LiveWallPaperLog.log("WallPaperActivityNotFoundException");

                callback.onFailure(104);
            }

            // Runs after both the launch and the 104 failure path.
            LiveWallPaperLog.log("System wallPaper Activity");

        } else {
            // Already active: the running engine sees the changed path on its next visibility
            // change, because resumeMediaPlayer compares it with what it last loaded.
            WallPaperPrefs.saveCurrentWallPaper(activity, path);

            callback.onSuccess();

            LiveWallPaperLog.log("update videoPath");
        }
    }


    /**
     * 设置日志是否打印
     */
    public static void setLogEnabled(boolean enabled) {
        LiveWallPaperLog.enabled = enabled;
    }

    /**
     * @param context 上下文
     * @return 壁纸包名与服务名与当前包名与服务名一致则返回true
     * @description 判断设置的壁纸是否当前程序的动态壁纸
     */
    static boolean isLiveWallPaperSet(Context context) {
        // getWallpaperInfo is null for a static wallpaper, which makes this false.
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();

        // Both the package and the fully qualified service class must match this app's.
        return wallpaperInfo != null
                && wallpaperInfo.getPackageName().equals(context.getPackageName())
                && wallpaperInfo.getServiceName().equals(LiveWallPaperService.class.getCanonicalName());
    }


    /**
     * @param activity 上下文
     * @param callback 回调
     * @return 获取的fragment对象
     * @description 获取fragment的对象需在主线程中执行
     */
    private static Fragment obtainFragment(Activity activity, WallPaperCallback callback) {

        // Must run on the main thread, since it commits and executes a fragment transaction.
        FragmentManager fragmentManager = activity.getFragmentManager();

        LiveWallPaperFragment lifeCycleFragment = (LiveWallPaperFragment)
                fragmentManager.findFragmentByTag("LiveWallPaperSDK");

        // The fixed tag lets repeated calls find one existing fragment instead of adding a new one
        // each time.
        if (lifeCycleFragment == null) {
            LiveWallPaperLog.log("createFragment");

            lifeCycleFragment = LiveWallPaperFragment.newInstance(callback);

            fragmentManager.beginTransaction().add(lifeCycleFragment, "LiveWallPaperSDK")
                    .commitAllowingStateLoss();

            // Runs the add at once, so the fragment is attached before startActivityForResult is
            // called on it.
            fragmentManager.executePendingTransactions();
        } else {
            // Reused fragment: only the callback changes, so the latest caller gets the result.
            lifeCycleFragment.setCallback(callback);
        }

        LiveWallPaperLog.log("return fragment");

        return lifeCycleFragment;
    }
}
