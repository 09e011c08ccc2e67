package com.zallarix.downloadersdk;

//一个下载项目
public class DownloadItem {
    //下载地址
    private String url;
    private String checksum;
    private String title;
    //保存在本地的文件名
    private String fileName;

    /**
     * Parameter order is url, title, checksum, fileName. Swapping title and checksum still
     * compiles.
     */
    public DownloadItem(String url, String title, String checksum, String fileName) {
        this.url = url;
        this.checksum = checksum;
        this.title = title;
        this.fileName = fileName;
    }

    /**
     * 下载地址
     **/
    public String getUrl() {
        return url;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 保存在本地的文件名
     **/
    public String getFileName() {
        return fileName;
    }
}
