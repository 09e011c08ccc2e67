package com.zallarix.downloadersdk.segment;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多个分段线程共同写入的目标文件，按位置写入并同步更新断点记录
 */
class FileWriter2 {
    private final RandomAccessFile file;
    private final DownloadProgress progress;
    private final AtomicLong written = new AtomicLong();
    private boolean closed;

    FileWriter2(String path, long length, DownloadProgress progress) throws IOException {
        this.file = new RandomAccessFile(path, "rw");
        this.file.setLength(length);
        this.progress = progress;
    }

    void resumeFrom(long bytes) {
        written.set(bytes);
    }

    long getWrittenBytes() {
        return written.get();
    }

    /**
     * Writes len bytes at pos for the given segment; false once the file is closed.
     */
    boolean write(int segmentId, long pos, byte[] buf, int len) throws IOException {
        synchronized (this) {
            if (closed) return false;
            file.seek(pos);
            file.write(buf, 0, len);
        }
        written.addAndGet(len);
        progress.advance(segmentId, pos + len, len);
        return true;
    }

    void startSegment(int segmentId, long begin, long end) {
        progress.setBlock(segmentId, begin, end);
    }

    /**
     * Later writes are refused. The log keeps its last periodic save, so a resumed task writes
     * again from there.
     */
    synchronized void close() {
        if (closed) return;
        closed = true;
        try {
            file.close();
        } catch (IOException e) {
        }
    }
}
