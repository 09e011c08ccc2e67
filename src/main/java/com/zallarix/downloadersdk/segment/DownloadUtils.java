package com.zallarix.downloadersdk.segment;

import com.zallarix.downloadersdk.DownloadConfig;
import com.zallarix.downloadersdk.DownloadEvent;
import com.zallarix.downloadersdk.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

class DownloadUtils {

    /**
     * 获取文件长度，失败返回-1
     */
    static long getContentLength(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            return conn.getContentLengthLong();
        } catch (Exception e) {
            Logger.error("获取文件长度失败:" + e.getMessage());
            return -1;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 校验文件MD5，不符时记录-3错误
     */
    static void verifyFileMd5(File file, String expected, String url) {
        String md5 = null;
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            md5 = sb.toString();
        } catch (Exception e) {
            Logger.error("MD5计算失败:" + e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
        Logger.debug("MD5 " + file.getName() + " : " + md5 + " / " + expected);
        if (md5 == null || !md5.equalsIgnoreCase(expected)) {
            DownloadConfig.getInstance().addProgressListener(new DownloadEvent(-3, url));
            PrefsHelper.saveErrorList(DownloadConfig.getInstance().getContext(), DownloadConfig.getInstance().getProgressListeners());
        }
    }
}
