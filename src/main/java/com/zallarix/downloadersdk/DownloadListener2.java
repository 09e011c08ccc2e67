package com.zallarix.downloadersdk;

import java.util.List;

/**
 * 下载事件监听器
 */
public interface DownloadListener2 {
    void onStart();

    /**
     * loaded/total rounded to four decimals, for example 512 of 1024 gives 0.5.
     */
    void onProgress(float percent);

    void onFinished(List<DownloadEvent> files);

    /**
     * Also fires when the service finds every file already complete outside the first start.
     */
    void onPause();
}
