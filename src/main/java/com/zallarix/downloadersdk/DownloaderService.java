/*
 * Android service that drives the download: on creation it registers itself in DownloadConfig as
 * the DownloadControl, goes foreground when NotificationHelper supplies a builder, and, given
 * items, builds a DownloadTask and starts it unless every file is complete. It also registers a
 * NetWorkStateReceiver holding the task. Each start command restarts a cancelled task or creates a
 * missing one; onDestroy pauses the task, removes notification and receiver, and clears the shared
 * state.
 */
package com.zallarix.downloadersdk;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.zallarix.downloadersdk.segment.DownloadTask;

import java.io.File;
import java.util.List;

/**
 * 下载前台服务，负责启动下载任务、显示通知栏并监听网络变化
 */
public class DownloaderService  extends Service implements DownloadControl {
    /**
     * Static, so the reference outlives a service instance until onDestroy sets it to null.
     */
    private static DownloadTask mDownloader;
    private Notification mNotification;
    /**
     * Set only after onCreate's own startDownload, so that call sees false while the
     * onStartCommand right after sees true. With every file present on first start, onCreate
     * cancels the task and calls onPause; onStartCommand finds it cancelled, reruns startDownload
     * silently, then sets false so later start commands report.
     */
    private boolean isFirstCreate;
    private NetWorkStateReceiver netWorkStateReceiver;
    /** The listener this instance started with; a restart sets a new one before this is destroyed. */
    private DownloadListener2 listener;
    public DownloaderService() {
        isFirstCreate = false;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.verbose("下载服务开启");
        //文件下载控制类
        DownloadConfig.getInstance().setControl(this);
        listener = DownloadConfig.getInstance().getListener();
        //前台服务通知栏界面
        Notification.Builder builder = NotificationHelper.getInstance().createBuilder(this,
                DownloadConfig.getInstance().getNotificationTitle(),
                DownloadConfig.getInstance().getNotificationIcon());
        // Null when no icon was configured; the service then never calls startForeground.
        if (builder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mNotification = builder.build();
            } else {
                /**
                 * 16以下使用getNotification()
                 */
                mNotification = builder.getNotification();
            }
            startForeground(NotificationHelper.getInstance().getNotificationId(), mNotification);
            Logger.verbose("开启前台服务");
        }

        // With no items no task is created, and the control methods below do nothing.
        if (DownloadConfig.getInstance().getItems() != null && DownloadConfig.getInstance().getItems().size() > 0) {
            mDownloader =  new com.zallarix.downloadersdk.segment.DownloadTask(DownloadConfig.getInstance().getItems(), this);
            startDownload();
        }
        isFirstCreate = true;
        //获取网络变化情况
        if(netWorkStateReceiver==null){
            netWorkStateReceiver = new NetWorkStateReceiver(mDownloader);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");//有线
            filter.addAction("android.net.ethernet.STATE_CHANGE");//有线
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//网络连接变化
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.STATE_CHANGE");//WIFI 无线

            registerReceiver(netWorkStateReceiver,filter);//注册广播接收器
        }

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.verbose("Service onStartCommand");
        //如果取消了的话，重新开始下载
        if (mDownloader!=null && mDownloader.isCancelled()) {
            startDownload();
        }
        //当前下载器为空，但是下载数组不为空的情况
        else if (mDownloader == null && DownloadConfig.getInstance().getItems() != null && DownloadConfig.getInstance().getItems().size() > 0) {
            mDownloader = new DownloadTask(DownloadConfig.getInstance().getItems(), this);
            startDownload();
        }
        isFirstCreate = false;
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //开始下载；文件已完整时不再下载
    public void startDownload() {
        //下载文件完整的情况下
        if (checkDownloadFileFinish()) {
            mDownloader.setCancelled(true);
            if (!isFirstCreate) {
                DownloadConfig.getInstance().getListener().onPause();
            }
        }
        else {
            mDownloader.calculateTotals();
            mDownloader.startDownload();
        }
    }

    /**
     * Adds one per item whose file exists and subtracts one per item whose .log record exists.
     * Example: three items, all three files present, one still with a .log, gives 2, below 3, so
     * not finished. An empty list gives 0 >= 0 and counts as finished.
     */
    public boolean checkDownloadFileFinish() {
        List<DownloadItem> downloads = DownloadConfig.getInstance().getItems();
        String timeQuery = DownloadConfig.getInstance().getSavePath();
        boolean isFinish = false;
        int finishCount = 0;
        for (int timeQuerys = 0; timeQuerys < downloads.size(); timeQuerys++) {
            String files = downloads.get(timeQuerys).getUrl();
            String data = "";
            //下载的本地路径
            if (!timeQuery.equals("")) {
                data = timeQuery;
            } else {
                data = getCacheDir().getAbsolutePath();
            }

            // Same path rule as Downloader.clearDownloads: save path or cache directory, plus the
            // url's last segment with its slash.
            String url = data + files.substring(files.lastIndexOf('/'));
            String fileTime = data + File.separator + downloads.get(timeQuerys).getFileName();


            //文件存在且没有未完成的.log记录时才算完成
            if (new File(url).exists()) {
                finishCount++;
            }

            if (new File(fileTime + ".log").exists()) {
                finishCount--;
            }

        }

        if (finishCount >= downloads.size()) {
            isFinish = true;
        }

        return isFinish;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放资源
        Logger.verbose("下载服务销毁");
        // Pauses the task before the reference is dropped further down.
        if (mDownloader != null) {
            //暂停下载
            mDownloader.pause();
        }
        // true removes the foreground notification as well.
        stopForeground(true);
        NotificationHelper.getInstance().cancel();
        if(netWorkStateReceiver!=null){
            //将receiver进行注销
            unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }
        if (mDownloader != null) {
            mDownloader = null;
        }
        // After this, Downloader.pause2, resume2 and checkIntegrity find no control and do
        // nothing. The listener and context a restart has set already are kept.
        DownloadConfig.getInstance().setControl(null);
        // Clears listener and context only if no new start has replaced the listener captured in
        // onCreate.
        if (DownloadConfig.getInstance().getListener() == listener) {
            DownloadConfig.getInstance().setListener(null);
            DownloadConfig.getInstance().setContext(null);
        }
    }

    /**
     * Each control method forwards to the task and is a no-op while none exists.
     */
    @Override
    public void pause() {
        if (mDownloader != null) {
            mDownloader.pause();
        }
    }

    @Override
    public void resume() {
        if (mDownloader != null) {
            mDownloader.resume();
        }
    }

    @Override
    public void fileIntegrityCheck() {
        if (mDownloader != null) {
            mDownloader.verifyFiles();
        }
    }

    @Override
    public void deleteCurrentFile() {
        if (mDownloader != null) {
            mDownloader.deleteFiles();
        }
    }
}
