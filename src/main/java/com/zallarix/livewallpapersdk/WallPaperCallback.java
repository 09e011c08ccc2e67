package com.zallarix.livewallpapersdk;

/**
 * Error codes passed to onFailure: 101 empty path, 102 missing file, 103 not set after the picker,
 * 104 no picker activity.
 */
public interface WallPaperCallback {

    /**
     * @description 成功后的回调
     */
    void onSuccess();

    /**
     * @description 失败后的回调
     * @param errorCode 错误类型
     */
    void onFailure(int errorCode);
}
