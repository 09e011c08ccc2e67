package com.zallarix.downloadersdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallarix.downloadersdk.segment.DownloadTask;

/**
 * 网络变化监听：断网时暂停下载任务，网络恢复后继续之前被中断的任务
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    private DownloadTask task;
    private boolean lost = false;

    public NetWorkStateReceiver(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (task == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Logger.debug("网络断开");
            lost = true;
            task.onPause();
        } else if (lost) {
            Logger.debug("网络恢复");
            lost = false;
            if (task.isCancelled()) {
                task.onStart();
            }
        }
    }
}
