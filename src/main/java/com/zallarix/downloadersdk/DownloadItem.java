/*
 * Plain value for one download: the url, whose last path segment names the saved file, and a file
 * name that, with .log added, names its resume record.
 */
package com.zallarix.downloadersdk;

//一个下载项目
public class DownloadItem {
    //下载地址
    private String url;
    //第三个下载地址(idl)，前两个地址速度不足时使用
    private String checksum;
    //第二个下载地址(sdl)，主地址速度不足时使用
    private String title;
    //文件的MD5，也是断点记录(.log)的文件名
    private String fileName;

    /**
     * Arguments come in the order url, title, checksum, fileName, not the field order.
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
     * 文件的MD5，也是断点记录的文件名
     **/
    public String getFileName() {
        return fileName;
    }
}
