/*
 * Service operations Downloader reaches through DownloadConfig.getControl().
 */
package com.zallarix.downloadersdk;

/**
 * 定义了下载管理器的控制流程
 */
interface DownloadControl {
    public void pause();

    public void resume();

    public void fileIntegrityCheck();

    public void deleteCurrentFile();
}
