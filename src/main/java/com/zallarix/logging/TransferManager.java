package com.zallarix.logging;

import android.content.Context;

import com.zallarix.audio.manager.VoiceEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * HTTP transfers of the voice engine, run one after another on a worker thread: voice-file
 * upload (multipart POST) and download, whose results wait in a queue for pollTask, and feedback
 * posts, whose results go to the caller's ResultCallback. Each call returns 0 once queued.
 */
public class TransferManager {
    private static final String TAG = "TransferManager";
    private static TransferManager instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final LinkedBlockingQueue<TransferTask> results = new LinkedBlockingQueue<TransferTask>();

    public static synchronized TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    /**
     * Result of one transfer. Code 0 is success, otherwise the HTTP status or -1; the content is
     * the server's answer (upload, feedback), the saved file's path (download) or the error.
     */
    public static class TransferTask {
        private final int type;
        private final int id;
        private int resultCode;
        private String content;

        TransferTask(int type, int id) {
            this.type = type;
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getContent() {
            return content;
        }
    }

    public int uploadFile(final int type, final String url, final Map<String, String> headers,
                          final Map<String, String> params, final Map<String, File> files) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                TransferTask task = new TransferTask(type, 0);
                String boundary = UUID.randomUUID().toString();
                try {
                    HttpURLConnection conn = open(url);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    for (Map.Entry<String, File> e : files.entrySet()) {
                        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"; filename=\"" + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                        InputStream in = new FileInputStream(e.getValue());
                        copy(in, out);
                        in.close();
                        out.writeBytes("\r\n");
                    }
                    out.writeBytes("--" + boundary + "--\r\n");
                    out.close();
                    finish(task, conn);
                } catch (IOException e) {
                    fail(task, e);
                }
                results.add(task);
            }
        });
        return 0;
    }

    public int downloadFile(final int type, final int id, final String url, final String dir, final String fileName) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                TransferTask task = new TransferTask(type, id);
                try {
                    HttpURLConnection conn = open(url);
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        File file = new File(dir, fileName);
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        copy(in, out);
                        out.close();
                        in.close();
                        task.resultCode = 0;
                        task.content = file.getPath();
                    } else {
                        task.resultCode = code;
                        task.content = conn.getResponseMessage();
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    fail(task, e);
                }
                results.add(task);
            }
        });
        return 0;
    }

    /**
     * Posts passkey and params as a form; the callback gets the task on the worker thread.
     */
    public int postFeedback(final int type, final String url, final Map<String, String> passkey,
                            final Map<String, String> params, Context context, final VoiceEngine.ResultCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                TransferTask task = new TransferTask(type, 0);
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map<String, String> map : new Map[] {passkey, params}) {
                        for (Map.Entry<String, String> e : map.entrySet()) {
                            if (form.length() > 0) form.append('&');
                            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection conn = open(url);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    finish(task, conn);
                } catch (IOException e) {
                    fail(task, e);
                }
                if (callback != null) {
                    callback.onResult(task);
                }
            }
        });
        return 0;
    }

    /**
     * Takes the oldest finished upload or download, waiting until one is finished.
     */
    public TransferTask pollTask() {
        try {
            return results.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static void finish(TransferTask task, HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, body);
            in.close();
        }
        task.resultCode = code == HttpURLConnection.HTTP_OK ? 0 : code;
        task.content = body.toString("UTF-8");
        conn.disconnect();
    }

    private static void fail(TransferTask task, IOException e) {
        LevelLog.error(TAG, "transfer failed: " + e);
        task.resultCode = -1;
        task.content = e.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
