package com.zallarix.downloadersdk;

/**
 * 下载错误事件：错误码与出错文件的地址
 * -1 重试用完，-2 获取文件长度失败，-3 MD5校验不符，-4 进度记录损坏，-5 校验时文件不存在
 */
public class DownloadEvent {
    private int errorCode;
    private String url;

    public DownloadEvent(int errorCode, String url) {
        this.errorCode = errorCode;
        this.url = url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The address of the file the error belongs to.
     */
    public String getErrorMessage() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadEvent)) return false;
        DownloadEvent e = (DownloadEvent) o;
        return errorCode == e.errorCode && (url == null ? e.url == null : url.equals(e.url));
    }

    @Override
    public int hashCode() {
        return errorCode * 31 + (url == null ? 0 : url.hashCode());
    }
}
