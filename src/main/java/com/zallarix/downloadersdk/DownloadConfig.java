/*
 * Holds the download settings in one process-wide instance: Downloader and its Builder write the
 * values, and DownloaderService and NotificationHelper read them back while downloading. It also
 * carries links that are set while running: the listener and application context from
 * Downloader.start, and the running service as the DownloadControl that Downloader's pause,
 * resume, check and delete calls go through.
 */
package com.zallarix.downloadersdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载，相关的配置属性，存储
 *
 * @description 用于存储下载管理器配置
 */
public class DownloadConfig {
    /**
     * Whole mebibytes, not bytes: setChunkSizeMb divides its byte argument down with integer
     * division.
     */
    private long chunkSizeMb;
    //任务存储
    private List<DownloadItem> items;
    /**
     * -1, the Builder default, means no icon; NotificationHelper then builds no notification and
     * the service never goes foreground.
     */
    private int notificationIcon;
    private String notificationTitle;
    private Context context;

    private DownloadListener2 listener;
    private String savePath;

    private boolean autoResume;
    private int maxThreads;
    private boolean debugLog = false;
    /**
     * Non-null only while a DownloaderService is alive: its onCreate stores itself here and its
     * onDestroy stores null.
     */
    private DownloadControl control;

    /**
     * 通知栏
     */
    private Class notificationActivity = null;

    private float progressFactor;

    private List<DownloadEvent> progressListeners = new ArrayList<>();

    /**
     * Holder class: the JVM creates the single instance when getInstance first loads ConfigHolder.
     */
    private static class ConfigHolder {
        private static DownloadConfig instance = new DownloadConfig();
    }

    private DownloadConfig() {

    }

    /**
     * 单例
     *
     * @return
     */
    public static DownloadConfig getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * 待下载任务会收集到这个变量中来；
     *
     * @return
     */
    List<DownloadItem> getItems() {
        // Returns the stored list itself, the same object handed to setItems, which
        // DownloaderService also passes to each DownloadTask.
        return items;
    }

    void setItems(List<DownloadItem> items) {
        this.items = items;
    }

    void setNotificationIcon(int icon) {
        this.notificationIcon = icon;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    void setNotificationTitle(String title) {
        this.notificationTitle = title;
    }

    public String getNotificationTitle() {
        return this.notificationTitle;
    }


    public DownloadListener2 getListener() {
        return listener;
    }

    void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    void setSavePath(String path) {
        this.savePath = path;
    }

    public String getSavePath() {
        return this.savePath;
    }

    void setAutoResume(boolean auto) {
        this.autoResume = auto;
    }

    public boolean isAutoResume() {
        return this.autoResume;
    }

    /**
     * 设置最大线程数
     *
     * @param threads
     */
    void setMaxThreads(int threads) {
        this.maxThreads = threads;
    }

    public int getThreadLimit() {
        return this.maxThreads;
    }


    public void setDebugLog(boolean enabled) {
        this.debugLog = enabled;
    }

    public void setProgressFactor(float progressFactor) {
        this.progressFactor = progressFactor;
    }

    /**
     * Integer division by 1024 twice: the Builder default of 3145728 bytes becomes 3, and anything
     * under 1048576 bytes becomes 0.
     */
    public void setChunkSizeMb(long chunkSizeBytes){this.chunkSizeMb = chunkSizeBytes / 1024 / 1024;}

    public float getProgressFactor() {
        return this.progressFactor;
    }


    public long getChunkSizeMb(){return this.chunkSizeMb;}

    /**
     * 获取需要跳转的Acitivty
     * @return
     */
    public Class getNotificationActivity() {
        return this.notificationActivity;
    }

    /**
     * 外部Activity注射进来
     * @param activity
     */
    public void setNotificationActivity(Class activity) {
        this.notificationActivity = activity;
    }

    public void setControl(DownloadControl control) {
        this.control = control;
    }

    public DownloadControl getControl() {
        return this.control;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Skips a listener already in the list, compared with equals, so adding the same one twice
     * registers it once.
     */
    public void addProgressListener(DownloadEvent listener) {
        if (this.progressListeners != null && !this.progressListeners.contains(listener))
            this.progressListeners.add(listener);
    }

    public List<DownloadEvent> getProgressListeners() {
        return this.progressListeners;
    }

    public void clearProgressListeners() {
        if (this.progressListeners != null)
            this.progressListeners.clear();
    }


}
