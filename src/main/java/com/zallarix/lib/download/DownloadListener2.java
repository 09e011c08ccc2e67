/*
 * Callbacks a download task fires when it starts, advances, finishes, or fails with its throwable.
 */
package com.zallarix.lib.download;

public interface DownloadListener2 {

    public void onStart(DownloadTask task);

    public void onProgress(DownloadTask task);

    public void onComplete(DownloadTask task);


    public void onError(DownloadTask task, Throwable ex);

}
