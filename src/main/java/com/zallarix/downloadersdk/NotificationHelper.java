/*
 * Builds and updates the download service's notification through one shared Notification.Builder,
 * created once by createBuilder and then changed by updateProgress, showPaused and showFinished,
 * each re-posting it under the same id. When no icon is configured, createBuilder leaves the
 * builder null and returns null, so every other method returns at once. updateProgress also
 * forwards the progress fraction to the listener in DownloadConfig.
 */
package com.zallarix.downloadersdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Locale;

/**
 * DownloaderService 的通知栏辅助类
 */
public class NotificationHelper {
    private NotificationManager manager;
    private Notification.Builder builder;
    /**
     * One fixed id for startForeground and every notify call, so updates replace the foreground
     * notification.
     */
    private int notificationId = 20210219;

    private static class HelperHolder {
        private static NotificationHelper instance = new NotificationHelper();
    }

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return HelperHolder.instance;
    }



    public Notification.Builder createBuilder(Context context, String title, int icon) {
        // Built only on the first call; later calls return the same builder and ignore their title
        // and icon. Nothing here resets it, not even cancel.
        if (builder == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.verbose("ProgressNotification: 这是8.0以上版本");
                String CHANNEL_ID = "updater_download";
                String CHANNEL_NAME = "下载提示";
                NotificationChannel channel= new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            //未设置图标时不显示通知
            if (icon == -1) {
                builder = null;
                return null;
            }

            builder.setSmallIcon(icon)
                    .setContentTitle(title)
                    .setWhen(System.currentTimeMillis())
                    .setContentText("下载中...")
                    .setOngoing(true);

            if(DownloadConfig.getInstance().getNotificationActivity() != null){
                Intent intent = new Intent(context, DownloadConfig.getInstance().getNotificationActivity());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // CANCEL_CURRENT replaces any earlier pending intent with request code 0;
                // FLAG_IMMUTABLE is added from API 23, the level where it exists.
                int piFlags = PendingIntent.FLAG_CANCEL_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    piFlags |= PendingIntent.FLAG_IMMUTABLE;
                }
                PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                        intent, piFlags);
                builder.setContentIntent(pIntent);
            }
        }
        return builder;
    }

    /**
     * 通知栏设置进度条
     */
    public void updateProgress(double speed, double loaded, double total) {
        if(builder==null) return;
        // Equal loaded and total clear the bar and skip the listener, so it never hears 1.0 from
        // here.
        if (loaded == total) {
            builder.setProgress(0, 0, false);
        } else {
            String text = "下载速度：%.2fMB/S, %.2fMB/%.2fMB\n";
            if(DownloadConfig.getInstance().getListener() != null)
                DownloadConfig.getInstance().getListener().onProgress(Float.parseFloat(String.format(Locale.CHINESE, "%.4f", loaded/total)));
            double loadedTmp = loaded;
            double totalTmp = total;
            // Values are labelled MB and switched to GB past 1024: 1536 of 4096 shows
            // 1.50GB/4.00GB, 500 of 2048 shows 500.00MB/2.00GB.
            if(loadedTmp > 1024 && totalTmp > 1024){
                loadedTmp = loadedTmp / 1024;
                totalTmp = totalTmp / 1024;
                text = "下载速度：%.2fMB/S, %.2fGB/%.2fGB\n";
            }
            else if(totalTmp > 1024){
                totalTmp = totalTmp / 1024;
                text = "下载速度：%.2fMB/S, %.2fMB/%.2fGB\n";
            }
            // The bar uses the raw values cut to int, not the converted ones.
            builder.setProgress(Double.valueOf(total).intValue(), Double.valueOf(loaded).intValue(), false)
                    .setContentText(String.format(Locale.CHINESE, text, speed, loadedTmp, totalTmp));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            manager.notify(notificationId, builder.build());
        } else {
            manager.notify(notificationId, builder.getNotification());
        }
    }

    public void showPaused() {
        if(builder==null) return;
        builder.setContentText("暂停中");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            manager.notify(notificationId, builder.build());
        } else {
            manager.notify(notificationId, builder.getNotification());
        }
    }

    public void showFinished(String text) {
        if(builder==null) return;
        // Makes the notification dismissible and shows a full bar.
        builder.setOngoing(false)
                .setProgress(1, 1, false)
                .setContentText(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            manager.notify(notificationId, builder.build());
        } else {
            manager.notify(notificationId, builder.getNotification());
        }
    }

    public void cancel() {
        if(builder==null) return;
        //取消当前通知
        Logger.verbose("closeNotification");
        manager.cancel(notificationId);
    }

    public int getNotificationId() {
        return this.notificationId;
    }
}
