package com.zallarix.downloadersdk.segment;

import com.zallarix.downloadersdk.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 断点续传记录(.log)：地址、已写字节数，以及每个分段的 {segmentId, 下一个待写位置, 结束位置}
 */
class DownloadProgress {
    private static final ExecutorService saver = Executors.newSingleThreadExecutor();
    private final String logPath;
    private String url;
    private long wroteSize;
    private long[][] blocks;

    DownloadProgress(String logPath, String url, int threadNum) {
        this.logPath = logPath;
        this.url = url;
        this.blocks = new long[threadNum][3];
        for (int i = 0; i < threadNum; i++) {
            blocks[i][0] = i;
        }
    }

    /**
     * Reads an existing log; an unreadable one leaves no blocks.
     */
    DownloadProgress(String logPath) {
        this.logPath = logPath;
        List<long[]> rows = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logPath));
            url = reader.readLine();
            wroteSize = Long.parseLong(reader.readLine().trim());
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ");
                if (parts.length == 3) {
                    rows.add(new long[]{Long.parseLong(parts[0]), Long.parseLong(parts[1]), Long.parseLong(parts[2])});
                }
            }
        } catch (Exception e) {
            Logger.error("读取下载记录失败:" + e.getMessage());
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
            }
        }
        blocks = rows.toArray(new long[rows.size()][]);
    }

    synchronized long getWroteSize() {
        return wroteSize;
    }

    synchronized long[][] loadBlocks() {
        return blocks;
    }

    synchronized void setBlock(int segmentId, long begin, long end) {
        if (segmentId < blocks.length) {
            blocks[segmentId][0] = segmentId;
            blocks[segmentId][1] = begin;
            blocks[segmentId][2] = end;
        }
    }

    /**
     * Called after a segment wrote len bytes ending before next.
     */
    synchronized void advance(int segmentId, long next, int len) {
        wroteSize += len;
        if (segmentId < blocks.length) {
            blocks[segmentId][1] = next;
        }
    }

    private synchronized void save() {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append('\n').append(wroteSize).append('\n');
        for (long[] b : blocks) {
            sb.append(b[0]).append(' ').append(b[1]).append(' ').append(b[2]).append('\n');
        }
        FileWriter out = null;
        try {
            out = new FileWriter(new File(logPath));
            out.write(sb.toString());
        } catch (IOException e) {
            Logger.error("保存下载记录失败:" + e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }

    void saveAsync() {
        saver.submit(new Runnable() {
            public void run() {
                save();
            }
        });
    }
}
