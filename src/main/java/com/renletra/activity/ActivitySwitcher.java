/*
 * Starts the web, photo-album, photo-select and photo-preview screens with a fixed slide-in
 * animation, passing parameters as intent extras. A callback is not put into the intent; the
 * overloads that take one store it in AppState, then delegate to an overload that builds the
 * intent. Every launch goes through startActivityWithTransition, so the animation is applied
 * immediately after startActivity.
 */
package com.renletra.activity;

import android.app.Activity;
import android.content.Intent;

import com.renletra.R;
import com.renletra.state.AppState;
import com.renletra.misc.OnWebCallBack;
import com.renletra.misc.OnWebViewCloseCallBack;
import com.renletra.misc.OnWebViewSelectBitmapCallBack;

import java.util.ArrayList;

public class ActivitySwitcher {

    /**
     * Values for the key_enter extra; the overloads that take no pattern pass INNER.
     */
    public static final int ENTER_PATTERN_INNER = 0;
    public static final int ENTER_PATTERN_OUTER = 1;

    /**
     * 页面切换到WithInputToolWebActivity到具体的实现,内部使用ENTER_PATTERN_INNER模式
     */
    public static void switchToWithInputWebActivity(Activity activity, String url, OnWebViewCloseCallBack callBack) {
        // Stored in AppState before the launch, because the intent built next carries only the URL
        // and flags.
        AppState.setCloseCallBack(callBack);
        switchToWithInputWebActivity(activity, url, ENTER_PATTERN_INNER);
    }
    
    /**
     * 页面切换到WithInputToolWebActivity到具体的实现,内部使用ENTER_PATTERN_INNER模式
     */
    public static void switchToWithInputWebActivity(Activity activity, String url, OnWebCallBack callBack) {
        // Same flow as the close-callback overload, but the callback goes to AppState's
        // web-callback slot.
        AppState.setWebCallBack(callBack);
        switchToWithInputWebActivity(activity, url, ENTER_PATTERN_INNER);
    }
    
    /**
     * 页面切换到WithInputToolWebActivity到具体的实现
     */
    public static void switchToWithInputWebActivity(Activity activity, String url, OnWebViewCloseCallBack callBack, int enterPattern) {
        AppState.setCloseCallBack(callBack);
        switchToWithInputWebActivity(activity, url, enterPattern);
    }
    
    /**
     * 页面切换到WithInputToolWebActivity到具体的实现
     */
    public static void switchToWithInputWebActivity(Activity activity, String url, int enterPattern) {
        // The header flag is always false here, and key_enter carries the pattern.
        Intent intent = new Intent();
        intent.setClass(activity, WithInputToolWebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_head", false);
        intent.putExtra("key_enter", enterPattern);

        startActivityWithTransition(activity, intent);
    }

    /**
     * 页面切换到WithInputToolWebActivity到具体的实现
     */
    public static void switchToWithInputWebActivity(Activity activity, String url, boolean needTitle) {
        // Unlike the pattern overloads, this one sets key_head from the argument and sends no
        // key_enter extra.
        Intent intent = new Intent();
        intent.setClass(activity, WithInputToolWebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_head", needTitle);

        startActivityWithTransition(activity, intent);
    }

    /**
     * 页面切换到WithInputToolWebActivity 返回 切换到自己
     */
    public static void switchBackToWithInputWebActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, WithInputToolWebActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing instance by finishing the activities
        // above it and handing this intent to that instance instead of creating a new one;
        // key_photo marks this return.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_photo", true);
        startActivityWithTransition(activity, intent);
    }

    /**
     * 页面切换到PhotoAlbumActivity,带返回参数
     */
    public static void switchToPhotoAlbumActivity(Activity activity, OnWebViewSelectBitmapCallBack callBack, int maxNum) {
        // The callback goes to AppState, and the album opens with from set to true.
        AppState.setSelectBitmapCallBack(callBack);
        switchToPhotoAlbumActivity(activity, maxNum, true);
    }

    /**
     * 页面切换到PhotoAlbumActivity
     */
    public static void switchToPhotoAlbumActivity(Activity activity, int maxNum, boolean isPop) {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoAlbumActivity.class);
        // Uses the same max_num and from keys as the select screen.
        intent.putExtra("max_num", maxNum);
        intent.putExtra("from", isPop);
        startActivityWithTransition(activity, intent);
    }

    /**
     * 页面切换到PhotoSelectActivity
     */
    public static void switchToPhotoSelectActivity(Activity activity, int maxNum, boolean isPop) {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoSelectActivity.class);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("from", isPop);
        startActivityWithTransition(activity, intent);
    }

    /**
     * 页面切换到PhotoPreviewActivity
     */
    public static void switchToPhotoPreviewActivity(Activity activity, int index, int Id, boolean isPop) {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoPreviewActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("type", Id);
        intent.putExtra("from", isPop);
        startActivityWithTransition(activity, intent);
    }


    /**
     * 页面切换到PhotoPreviewActivity,预览给定的url列表
     */
    public static void switchToPhotoPreviewActivity(Activity activity, int index, ArrayList<String> thumbList, boolean isPop) {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoPreviewActivity.class);
        intent.putExtra("index", index);
        // A fixed type 3 accompanies the urls list, whereas the other overload passes its caller's
        // value.
        intent.putExtra("type", 3);
        intent.putStringArrayListExtra("urls", thumbList);
        intent.putExtra("from", isPop);
        startActivityWithTransition(activity, intent);
    }

    /**
     * 使用从右侧滑入的跳转动画启动页面
     */
    private static void startActivityWithTransition(Activity activity, Intent intent) {
        // The transition call must follow startActivity to apply to this launch; both animations
        // come from R.anim.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.sdk_base_slide_right_in, R.anim.sdk_base_slide_remain);
    }
    
}
