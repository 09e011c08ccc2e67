/*
 * Downloads one url into a temp file, resuming an existing temp file with a Range request, then
 * renames it to the final file. run calls onPreExecute, which stamps the start time and fires
 * onStart. It then calls downloadInBackground, which turns any exception into -1 and a stored
 * error, and finally onPostExecute, which fires onError or renames and fires onComplete. Each
 * write through ProgressRandomAccessFile calls onProgressUpdate, which updates the speed and,
 * except for type 2, fires onProgress whenever the whole percent rises. cancel only sets a flag
 * that copyStream checks before each read.
 */
package com.zallarix.lib.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zallarix.lib.utils.NetworkUtils;
import com.zallarix.lib.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask implements Runnable {
    /**
     * Content-Length of the first response, or -1 when the server sends none.
     */
    private long totalSize;
    /**
     * Bytes written in this run only; resumedBytes holds what was already on disk, from the temp
     * file or a matching final file, and getDownloadedSize adds the two.
     */
    private long downloadedBytes;
    /**
     * Whole percent of (downloadedBytes + resumedBytes) over totalSize.
     */
    private long progressPercent;
    private long elapsedTime;
    private long startTime;
    private long speed;
    private long resumedBytes;

    private DownloadListener2 listener;
    private Context context;

    private File tempFile;
    private File finalFile;
    private RandomAccessFile outputFile;
    /**
     * Any non-null error makes onPostExecute report failure, even when the copy ended.
     */
    private Throwable error = null;
    /**
     * Set by cancel(); copyStream reads it before each read, and downloadFile skips its size check
     * when it is set.
     */
    private boolean cancelled = false;
    private HttpClientWrapper httpClient;
    private HttpResponse httpResponse;
    private HttpGet httpGet;

    private DownloadingModel model;
    private String configName;

    /**
     * Without explicit paths, the final file is dir + id and the temp file dir + "temp_" + id,
     * with no separator added: dir "/d/dl/" and id "a.zip" give "/d/dl/a.zip" and
     * "/d/dl/temp_a.zip". An id whose canonical path leaves dir, such as "../a.zip", throws
     * MalformedURLException.
     */
    public DownloadTask(Context context, DownloadingModel model,
                        DownloadListener2 listener) throws MalformedURLException {
        this.model = model;
        this.listener = listener;

        String path = model.getFilePath();
        if (TextUtils.isEmpty(path)) {
            path = model.getDir() + model.getDownloadId();
            if (!isInsideDir(model.getDir(), path)) {
                throw new MalformedURLException("Invalid download id.");
            }
        }
        finalFile = new File(path);

        String temp = model.getTempFilePath();
        if (TextUtils.isEmpty(temp)) {
            temp = model.getDir() + "temp_"
                    + model.getDownloadId();
            if (!isInsideDir(model.getDir(), temp)) {
                throw new MalformedURLException("Invalid download id.");
            }
        }
        tempFile = new File(temp);

        this.context = context;
    }

    /**
     * Same canonical prefix test as DownloadManager.isInsideDir, applied to a path string.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir == null ? "" : dir).getAbsoluteFile().getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return new File(path).getAbsoluteFile().getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public DownloadingModel getModel() {
        return this.model;
    }

    public String getUrl() {
        return model.getUrl() == null ? "" : model.getUrl();
    }

    public String getId() {
        return model.getDownloadId();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getProgress() {
        return progressPercent;
    }

    public long getDownloadedSize() {
        return downloadedBytes + resumedBytes;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getSpeed() {
        return this.speed;
    }

    @Override
    public void run() {
        onPreExecute();
        final Long result = downloadInBackground();
        onPostExecute(result);
    }

    // step 2
    protected void onPreExecute() {
        // startTime is the base for every speed value computed later.
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStart(this);
        }
    }

    // step 3
    protected Long downloadInBackground(Void... params) {
        // Every Exception becomes -1 with the exception kept in error, so run still reaches
        // onPostExecute. The finally releases the client only when copyStream has not already
        // released and nulled it.
        try {
            return downloadFile();
        } catch (NetworkErrorException e) {
            error = e;
            return -1L;
        } catch (IOException e) {
            error = e;
            return -1L;
        } catch (Exception e) {
            error = e;
            return -1L;
        } finally {
            if (httpClient != null) {
                httpClient.release();
            }

        }
    }

    // step 4
    protected void onProgressUpdate(Long... progress) {
        // downloadType 2 gets no progress notifications; only its speed is tracked.
        if(getDownloadType() == 2) {
            // Type 2 keeps only the speed, in bytes per millisecond since the start, and never
            // calls onProgress.
            if (progress.length == 1) {
                speed = progress[0] / Math.max(System.currentTimeMillis() - startTime, 1);
            }
            return;
        }

        // The two-value call comes once from downloadFile before copying, as (0, totalSize); with
        // a total of -1 the listener's onError runs here.
        if (progress.length > 1) {
            totalSize = progress[1];
            if (totalSize == -1) {
                if (listener != null) {
                    listener.onError(this, error);
                }
            }
        } else {
            elapsedTime = System.currentTimeMillis() - startTime;
            downloadedBytes = progress[0];
            // Only a gain of at least one whole percent notifies: total 1000, 200 resumed and 55
            // new give 255 * 100 / 1000 = 25, so a progressPercent of 24 becomes 25 and onProgress
            // fires; 3 more bytes give 25 again and nothing is sent.
            long curPceress = (downloadedBytes + resumedBytes) * 100 / totalSize
                    - progressPercent;
            if (curPceress >= 1) {
                progressPercent = (downloadedBytes + resumedBytes) * 100
                        / totalSize;
                if (listener != null) {
                    listener.onProgress(this);
                }
            }

            // Bytes per millisecond, about KB per second. Below 1 byte/ms it rounds to 0, which
            // copyStream treats as a stall. A first write within the start millisecond counts as 1 ms.
            speed = downloadedBytes / Math.max(elapsedTime, 1);
        }
    }

    // step 5
    protected void onPostExecute(Long result) {
        // A cancelled task counts as failed, so cancelling ends in onError even when error is
        // null.
        if (result == -1 || cancelled || error != null) {
            if (error != null) {
                Log.v("DownloadTask", "Download failed." + error.getMessage());
            }
            if (listener != null) {
                listener.onError(this, error);
            }
            return;
        }

        // When downloadFile skipped because the final file already matched, a missing temp file
        // makes renameTo return false and leaves the final file as it was.
        tempFile.renameTo(finalFile);

        if (listener != null) {
            listener.onComplete(this);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private long downloadFile() throws NetworkErrorException, IOException,
            Exception {
        // The network check comes before any request, so an offline start fails at once with
        // NetworkErrorException.
        Log.v("DownloadTask", "totalSize: " + totalSize);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw new NetworkErrorException("Network blocked.");
        }

        httpClient = HttpClientWrapper.create("DownloadTask");
        httpGet = new HttpGet(this.model.getUrl());
        // This first full GET learns the size and checks the status; without a temp file its body
        // is what gets copied, otherwise a ranged request replaces it.
        httpResponse = httpClient.execute(httpGet);

        // Any status other than 200 fails. The later ranged request must answer 206, or 200 to start over.
        if (httpResponse.getStatusLine().getStatusCode() != 200) {
            if (httpResponse.getStatusLine().getStatusCode() == 404) {
                throw new NetworkErrorException("文件不存在.");
            }

            if (httpResponse.getStatusLine().getStatusCode() == 500) {
                throw new NetworkErrorException("服务器错误.");
            }
            throw new NetworkErrorException("下载失败.");

        }
        // getContentLength gives -1 when the length is unknown.
        totalSize = httpResponse.getEntity().getContentLength();

        // A final file whose length equals the reported size is taken as done: resumedBytes is set
        // to its length and no bytes are copied.
        if (finalFile.exists() && totalSize == finalFile.length()) {
            // Output file already exists. Skipping download.
            Log.v(null, "Output file already exists. Skipping download.");
            resumedBytes = finalFile.length();
            return  totalSize;
        }

        if (tempFile.exists()) {
            // The request resumes at the temp file's length: a 4096-byte temp file sends
            // "bytes=4096-" and sets resumedBytes to 4096. The first client is released before the
            // second request so its connection is freed.
            httpGet.addHeader("Range", "bytes=" + tempFile.length() + "-");
            resumedBytes = tempFile.length();
            httpClient.release();
            httpClient = HttpClientWrapper.create("DownloadTask");
            httpResponse = httpClient.execute(httpGet);
            int rangeStatus = httpResponse.getStatusLine().getStatusCode();
            if (rangeStatus == 200) {
                // The range was ignored, so the body is the whole file and the temp file starts over.
                tempFile.delete();
                resumedBytes = 0;
            } else if (rangeStatus != 206) {
                throw new NetworkErrorException("下载失败.");
            }
            Log.v("DownloadTask", "File is not complete, download now.");
            Log.v("DownloadTask", "File length:" + tempFile.length()
                    + " totalSize:" + totalSize);
        }
        // check SDCard size
        long storage = StorageUtils.getAvailableStorageSize();
        Log.i(null, "storage:" + storage + " totalSize:" + totalSize);
        // Only the missing part is checked: total 10000 with 4000 already in the temp file
        // compares 6000 against the available storage. After a 200 restart the temp file is gone
        // and the whole size counts; a total of -1 always passes.
        if (totalSize - tempFile.length() > storage) {
            throw new Exception("存储空间不足.");
        }

        // Output stream to write file
        outputFile = new ProgressRandomAccessFile(tempFile, "rw");

        // Prepare the first progress notification
        onProgressUpdate(0L, totalSize);

        // Write response to the output stream
        long readBytes = copyStream(httpResponse.getEntity().getContent(),
                outputFile);

        // Ensure that the total size of the completed file is correct
        if (resumedBytes + readBytes != totalSize && totalSize != -1 && !cancelled) {
            // The file must end at the reported size unless that size is unknown or the task was
            // cancelled: 4096 resumed plus 5904 read against 10000 passes.
            throw new IOException("下载不成功: " + readBytes + " != " + totalSize);
        }
        // The return value is the bytes read in this run; onPostExecute only compares it with -1.
        Log.v("DownloadTask", "Download completed successfully.");
        return readBytes;
    }

    public long copyStream(InputStream input, RandomAccessFile output)
            throws IOException, NetworkErrorException {
        // Returns -1 when either stream is missing.
        if (input == null || output == null) {
            return -1;
        }

        // Reads go through an 8 KB buffer, and the BufferedInputStream uses the same size.
        byte[] buf = new byte[8 * 1024];
        BufferedInputStream in = new BufferedInputStream(input, buf.length);
        long count = 0;

        Log.v("DownloadTask", "length" + output.length());
        long downloadStartTime = -1L;
        try {
            // Seeking to the end appends after bytes a previous run left in the temp file.
            output.seek(output.length());
            do {
                if (cancelled) {
                    break;
                }
                int readBytes = in.read(buf, 0, buf.length);
                if (readBytes == -1) {
                    break;
                }
                output.write(buf, 0, readBytes);
                count += readBytes;
                // The network is checked after each write; losing it throws, and the bytes already
                // written stay in the temp file for the next Range request.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    throw new NetworkErrorException("网络不可用.");
                }
                // Each write updates speed through onProgressUpdate before this check. The first
                // zero reading starts a timer; if speed is still zero 30 seconds later,
                // ConnectTimeoutException ends the copy, and any non-zero reading resets the
                // timer.
                if (speed == 0L) {
                    if (downloadStartTime > 0L) {
                        long connect_timeout = 30 * 1000;

                        if (System.currentTimeMillis() - downloadStartTime > connect_timeout) {
                            throw new ConnectTimeoutException("连接超时.");
                        }
                    } else {
                        downloadStartTime = System.currentTimeMillis();
                    }
                } else {
                    downloadStartTime = -1L;
                }
            } while (true);
        } finally {
            // Runs on every exit, including cancel and exceptions; nulling httpClient keeps
            // downloadInBackground's finally from releasing it twice.
            httpClient.release();
            httpClient = null;
            output.close();
            in.close();
            input.close();
        }
        return count;
    }

    /**
     * Counts bytes written through the three-argument write in this run and reports the running
     * total, starting from 0 whatever was resumed; onProgressUpdate adds resumedBytes itself.
     */
    private final class ProgressRandomAccessFile extends RandomAccessFile {
        private long progress = 0;

        public ProgressRandomAccessFile(File file, String mode)
                throws FileNotFoundException {
            super(file, mode);
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
                throws IOException {
            super.write(buffer, offset, count);
            progress += count;
            DownloadTask.this.onProgressUpdate(progress);
        }
    }

    /**
     * The message of the stored error, or "" when there is none; broadcast as error_info.
     */
    public String getErrorInfo() {
        if (error != null) {
            return error.getMessage();
        }
        return "";
    }

    public String getConfigName() {
        return configName;
    }

    /**
     * 0 without a model; otherwise the model's downloadType, which picks the broadcast action and
     * whether progress is reported.
     */
    public int getDownloadType() {
        if (model == null) {
            return 0;
        }
        return model.downloadType;
    }

    public String getOutputPath() {
        return finalFile.getPath();
    }
}
