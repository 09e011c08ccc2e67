package com.zallarix.downloadersdk.segment;

import com.zallarix.downloadersdk.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载一个分段 [begin, end]（含两端），出错时置 cancelled 让进度计时器重试
 */
class SegmentTask implements Runnable {
    private final String url;
    private final long begin;
    private final long end;
    private final FileWriter2 writer;
    private final AtomicBoolean cancelled;
    private final int segmentId;

    SegmentTask(String url, long begin, long end, FileWriter2 writer, AtomicBoolean cancelled, int segmentId) {
        this.url = url;
        this.begin = begin;
        this.end = end;
        this.writer = writer;
        this.cancelled = cancelled;
        this.segmentId = segmentId;
    }

    @Override
    public void run() {
        writer.startSegment(segmentId, begin, end);
        if (begin > end) {
            return;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Range", "bytes=" + begin + "-" + end);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            in = conn.getInputStream();
            byte[] buf = new byte[16 * 1024];
            long pos = begin;
            int n;
            while (!cancelled.get() && pos <= end && (n = in.read(buf, 0, (int) Math.min(buf.length, end - pos + 1))) != -1) {
                if (!writer.write(segmentId, pos, buf, n)) {
                    break;
                }
                pos += n;
            }
        } catch (Exception e) {
            Logger.error("x 分段" + segmentId + "下载失败[" + e.getMessage() + "]");
            cancelled.set(true);
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
            if (conn != null) conn.disconnect();
        }
    }
}
