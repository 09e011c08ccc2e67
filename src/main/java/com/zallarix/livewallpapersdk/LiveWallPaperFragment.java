/*
 * Passes the result of the system live wallpaper chooser on to a WallPaperCallback.
 * LiveWallPaperManager adds this fragment to the activity by tag and launches the chooser through
 * it, so the result arrives here. Success is judged by whether this app's service is now the
 * active wallpaper, not by the result code.
 */
package com.zallarix.livewallpapersdk;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * @description 接收系统壁纸设置界面的返回结果，并通过回调通知设置是否成功
 */
public class LiveWallPaperFragment extends Fragment {

    /**
     * Replaced by setCallback each time the manager reuses this fragment.
     */
    private WallPaperCallback callback;


    public static LiveWallPaperFragment newInstance(WallPaperCallback callback) {
        Bundle args = new Bundle();
        LiveWallPaperFragment fragment = new LiveWallPaperFragment();
        fragment.setCallback(callback);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 设置回调
     *
     * @param callback callback
     */
    public void setCallback(WallPaperCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored, and so is any result while no callback is set.
        // resultCode and data are never read.
        if (requestCode == DisplayUtils.REQUEST_CODE && callback != null) {
            if (LiveWallPaperManager.isLiveWallPaperSet(getActivity())) {
                LiveWallPaperLog.log("set wallPaper success");
                callback.onSuccess();
            } else {
                LiveWallPaperLog.log("set wallPaper failed");
                // 103: the chooser returned, but this app's service is not the active wallpaper,
                // e.g. the user backed out.
                callback.onFailure(103);
            }
        }
    }
}
