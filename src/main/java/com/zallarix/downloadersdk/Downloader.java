/*
 * Public entry point: the Builder writes each setting straight into DownloadConfig, build copies
 * them all again, and start stores the listener and context and launches DownloaderService. The
 * control methods pause2, resume2, clearDownloads and checkIntegrity call the DownloadControl the
 * service registers in DownloadConfig on creation, so they do nothing until that has happened.
 * clearDownloads also needs start to have run, since it relies on the stored context.
 */
package com.zallarix.downloadersdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zallarix.downloadersdk.segment.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Downloader {
    private Context context;
    /**
     * True once this object has asked for the service to start; ensureServiceRunning reads it and
     * stop clears it.
     */
    private boolean started = false;

    /**
     * Overwrites every shared setting except the debug flag with this builder's values, so
     * defaults replace anything an earlier Downloader configured.
     */
    private Downloader(Builder builder) {
        //待下载的任务
        DownloadConfig.getInstance().setItems(builder.items);
        DownloadConfig.getInstance().setMaxThreads(builder.maxThreads);
        DownloadConfig.getInstance().setAutoResume(builder.autoResume);
        DownloadConfig.getInstance().setSavePath(builder.savePath);
        DownloadConfig.getInstance().setNotificationTitle(builder.notificationTitle);
        DownloadConfig.getInstance().setNotificationIcon(builder.notificationIcon);
        DownloadConfig.getInstance().setChunkSizeMb(builder.chunkSizeBytes);
        DownloadConfig.getInstance().setProgressFactor(builder.progressFactor);
        DownloadConfig.getInstance().setNotificationActivity(builder.notificationActivity);
    }

    public void start(Context context, DownloadListener2 listener) {
        // Missing context or listener returns without starting anything or reporting it.
        if (context == null || listener == null) {
            return;
        }
        this.context = context;

        DownloadConfig.getInstance().setListener(listener);
        // The application context is stored, so the shared config holds no reference to the
        // caller's activity.
        DownloadConfig.getInstance().setContext(this.context.getApplicationContext());

        // Foreground start only from Android 8 with an icon set: with icon -1 the service never
        // calls startForeground, which a foreground-started service must do soon after starting.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DownloadConfig.getInstance().getNotificationIcon() != -1) {
            this.context.startForegroundService(new Intent(this.context, DownloaderService.class));
        } else {
            this.context.startService(new Intent(this.context, DownloaderService.class));
        }
        this.started = true;
    }

    /**
     * 显式关闭这个service
     * @param context
     */
    public void stop(Context context) {
        this.started = false;
        context.stopService(new Intent(context, DownloaderService.class));
    }

    /**
     * No-op until DownloaderService.onCreate has stored itself as control, and again after its
     * onDestroy.
     */
    public void pause2() {
        if (DownloadConfig.getInstance().getControl() != null)
            DownloadConfig.getInstance().getControl().pause();
    }

    public void resume2() {
        if (DownloadConfig.getInstance().getControl() != null)
            DownloadConfig.getInstance().getControl().resume();

    }

    /**
     * 清除下载并停止服务
     * @param deleteFiles 为true时删除全部已下载文件，否则只删除当前文件
     */
    public void clearDownloads(boolean deleteFiles) {
        if (this.context == null) {
            return;
        }
        this.pause2();
        String timeQuery = DownloadConfig.getInstance().getSavePath();
        List<DownloadItem> items = DownloadConfig.getInstance().getItems();
        if (items.isEmpty()) {
            return;
        }
        if (deleteFiles) {
            //遍历数组，结合上带的文件名
            for (int timeQuerys = 0; timeQuerys < items.size(); timeQuerys++) {
                String files = items.get(timeQuerys).getUrl();
                String data = "";
                // An empty save path means the app cache directory, the same rule
                // DownloaderService.checkDownloadFileFinish uses.
                if (!timeQuery.equals("")) {
                    data = timeQuery;
                } else {
                    data = this.context.getCacheDir().getAbsolutePath();
                }
                // Keeps the slash from the url: save path /sdcard/dl and a url ending in /a/b.apk
                // give /sdcard/dl/b.apk.
                String url = data + files.substring(files.lastIndexOf('/'));
                // The item's file name plus .log, in the same directory, is its resume record;
                // both files are removed.
                String fileTime = data + File.separator + items.get(timeQuerys).getFileName();
                File file = new File(url);
                if (file.exists()) {
                    file.delete();
                }
                file = new File(fileTime + ".log");
                if (file.exists()) {
                    file.delete();
                }
            }
            DownloadTask.reset(this.context);
        } else {
            // Without deleteFiles only the service's current file goes, through
            // DownloadTask.deleteFiles, and only while the service is alive.
            if (DownloadConfig.getInstance().getControl() != null)
                DownloadConfig.getInstance().getControl().deleteCurrentFile();
        }
        // Both branches end by stopping the service, whose onDestroy clears the shared control.
        this.stop(this.context);
    }

    public void checkIntegrity() {
        // Called on the main thread while the service is not yet created, control is still null
        // here, because onCreate runs only after this call returns, so the check only logs.
        this.ensureServiceRunning();
        if (DownloadConfig.getInstance().getControl() != null)
            DownloadConfig.getInstance().getControl().fileIntegrityCheck();
        else {
            Logger.debug("检测失败");
        }
    }

    private void ensureServiceRunning() {
        // Starts the service at most once until stop, and only after start has set a context.
        if (!this.started && this.context != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DownloadConfig.getInstance().getNotificationIcon() != -1) {
                this.context.startForegroundService(new Intent(this.context, DownloaderService.class));
            } else {
                this.context.startService(new Intent(this.context, DownloaderService.class));
            }
            this.started = true;
        }
    }

    public static String getVersion() {
        return "1.0.5";
    }

    /**
     * 建造者模式，传入的参数，如果外部未指定，则为缺省参数。
     */
    public static class Builder {
        private List<DownloadItem> items = new ArrayList<>();
        /**
         * -1 means no icon; the service then runs without a notification or foreground state.
         */
        private int notificationIcon = -1;
        private String notificationTitle = "";
        private boolean autoResume = false;
        private String savePath = "";
        private int maxThreads = 5;
        private long chunkSizeBytes = 3 * 1024 * 1024;


        //唯一指定的需要放开跳转的Activity
        private Class notificationActivity = null;
        private float progressFactor = 1.1f;

        /**
         * Each setter writes through to DownloadConfig at once, so values take effect before build
         * and are written again by the constructor.
         */
        public Downloader.Builder setItems(List<DownloadItem> items) {
            this.items = items;
            DownloadConfig.getInstance().setItems(this.items);
            return this;
        }

        public Downloader.Builder setMaxThreads(int maxThreads) {
            this.maxThreads = maxThreads;
            DownloadConfig.getInstance().setMaxThreads(this.maxThreads);
            return this;
        }

        public Downloader.Builder setAutoResume(boolean autoResume) {
            this.autoResume = autoResume;
            DownloadConfig.getInstance().setAutoResume(this.autoResume);
            return this;
        }

        public Downloader.Builder setSavePath(String savePath) {
            this.savePath = savePath;
            DownloadConfig.getInstance().setSavePath(this.savePath);
            return this;
        }

        public Downloader.Builder setNotificationTitle(String title) {
            this.notificationTitle = title;
            DownloadConfig.getInstance().setNotificationTitle(this.notificationTitle);
            return this;
        }

        public Downloader.Builder setNotificationIcon(int icon) {
            this.notificationIcon = icon;
            DownloadConfig.getInstance().setNotificationIcon(this.notificationIcon);
            return this;
        }

        public Downloader.Builder setDebugLog(boolean enabled) {
            // The only setting held outside DownloadConfig: it switches Logger directly and the
            // constructor does not copy it.
            Logger.enabled = enabled;
            return this;
        }

        public Downloader.Builder setChunkSizeBytes(long chunkSizeBytes){
            this.chunkSizeBytes = chunkSizeBytes;
            DownloadConfig.getInstance().setChunkSizeMb(this.chunkSizeBytes);
            return this;
        }

        public Downloader.Builder setProgressFactor(float progressFactor) {
            this.progressFactor = progressFactor;
            DownloadConfig.getInstance().setProgressFactor(this.progressFactor);
            return this;
        }



        public Downloader build() {
            return new Downloader(this);
        }
    }
}
