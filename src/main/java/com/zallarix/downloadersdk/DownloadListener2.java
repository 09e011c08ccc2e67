package com.zallarix.downloadersdk;

import java.util.List;

/**
 * 下载事件监听器
 */
public interface DownloadListener2 {
    /**
     * The integrity check (checkIntegrity) has finished, after onFinished when errors were found.
     */
    void onStart();

    /**
     * loaded/total rounded to four decimals, for example 512 of 1024 gives 0.5.
     */
    void onProgress(float percent);

    /**
     * The errors recorded while downloading and checking, reported by the integrity check.
     */
    void onFinished(List<DownloadEvent> files);

    /**
     * Every item has been downloaded, or given up on after its retries. Also fires when the service finds every file already complete outside the first start.
     */
    void onPause();
}
