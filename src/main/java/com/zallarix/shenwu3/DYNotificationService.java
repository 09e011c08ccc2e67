/*
 * Keeps a persisted list of scheduled local notifications and posts them when they fall due. The
 * messages live in a static list that is mirrored into the "DY_pref_name" preferences:
 * "notify_all_tags" holds the tags joined by "_", and four keys per tag hold the title, the text,
 * the time in epoch seconds and the repeat type. onCreate reloads that list and starts a daemon
 * Timer whose task calls checkMessages. Bound clients send Messenger messages that
 * NotificationHandler uses to add, remove or clear messages and to switch display on or off. Both
 * paths lock the service instance around the shared list.
 */
package com.zallarix.shenwu3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.evtevel.extend.DYNotificationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.evtevel.lib.Cocos2dxActivity;

public class DYNotificationService extends Service
{
    /**
     * Static, so it outlives a single service instance; onCreate clears it and refills it from
     * preferences. Tags in it stay unique because addMessage drops any entry with the same tag
     * before appending.
     */
    private static List<DYNotificationMessage> pendingMessages=new ArrayList<>();
    private Timer timer=null;
    /**
     * Starts false, so until a client sends startType 6, checkMessages reschedules or drops due
     * messages without ever posting them.
     */
    private boolean showEnabled    =false;
    /**
     * The Handler is built while the service is constructed, on the main thread, so client
     * requests are handled there and not on the Timer thread.
     */
    private Messenger messenger    =new Messenger(new NotificationHandler());

    @Override
    public void onCreate() {
        super.onCreate();

        // This is the same lock that checkMessages and NotificationHandler take, because the
        // static list is shared with them.
        synchronized (DYNotificationService.this)
        {
            loadMessages();
            Log.d("System.out", "DYServive onCreate()"+pendingMessages.size());
        }
        // The first check runs at once (delay 0) and then repeats every 180 s, until a client asks
        // for 60 s.
        scheduleCheck(180.0f);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
       // Clients reach the service only through this Messenger; NotificationHandler describes the
       // message format.
       return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d("System.out", "DYServive onDestroy()");
        // Without this cancel, the daemon Timer would keep polling after the service is gone.
        if (null!=timer) {
            timer.cancel();
            timer.purge();
            timer=null;
        }
        super.onDestroy();
    }

    /**
     * commit writes synchronously on the calling thread, which can be the Timer thread or the main
     * thread, and its boolean result is ignored.
     */
    public void saveString(String key,String value)
    {
        SharedPreferences sProps = getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sProps.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * Reads from the same preferences file as saveString and returns defValue when the key is
     * missing.
     */
    public String loadString(String key,String defValue)
    {
        SharedPreferences sProps = getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
        return sProps.getString(key, defValue);
    }

    /**
     * Removing a key that does not exist does no harm, so clearMessageKeys can run for tags that
     * were never saved.
     */
    public void removeString(String key)
    {
        SharedPreferences sProps = getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sProps.edit();
        editor.remove(key);
        editor.commit();
    }



    /**
     * Replaces any running timer so that only one poller exists. The period is fScheduleTime
     * seconds turned into milliseconds, so 60.0f gives 60000 ms, and the first run has no delay.
     * The Timer is a daemon, so it does not keep the process alive.
     */
    private void scheduleCheck(final float fScheduleTime) {
        if (null!=timer) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Uses epoch seconds, the same unit as _notifTime.
                int nowTime = (int) (System.currentTimeMillis() / 1000);
                checkMessages(nowTime);
            }
        }, 0, (long) (fScheduleTime * 1000));
    }


    /**
     * Writes only the four per-tag keys. Callers that change which tags exist must also call
     * saveTagList so that notify_all_tags stays in step.
     */
    private void saveMessage(DYNotificationMessage message)
    {
        String tag;
        try {
            tag = String.valueOf(message._tag);
        }
        catch (Exception e)
        {
            Log.d("System.out","notifMsg");
            return;
        }
        try {
            saveString("notify_title_" + tag, message._title);
            saveString("notify_msg_" + tag, message._message);
            saveString("notify_time_" + tag, String.valueOf(message._notifTime));
            saveString("notify_repeat_" + tag, String.valueOf(message._repeatType));
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Rebuilds pendingMessages from preferences. It skips any tag that does not parse as an int
     * and any tag whose message key is empty.
     */
    private void loadMessages()
    {
        pendingMessages.clear();

        String allTags = loadString("notify_all_tags", "");

        if (null==allTags || allTags.equals("")) {
            return;
        }

        // For example, "3_17" yields tags 3 and 17, and the empty pieces left by doubled
        // separators are skipped below.
        String[] arrTag = allTags.split("_");

        for(String strTag : arrTag) {

            if (null==strTag || strTag.equals("")) {
                continue;
            }
            int tag=0;
            try {
                tag = Integer.parseInt(strTag);
            }
            catch (NumberFormatException ee)
            {
                Log.d("System.out","strTag:"+strTag+"parse to int error");
                continue;
            }

            String strTitle = this.loadString("notify_title_" + strTag, "");
            String strMessage = this.loadString("notify_msg_" + strTag, "");
            if (null==strMessage || strMessage.equals("")) {
                continue;
            }

            long time         = 0;
            String strTime    = this.loadString("notify_time_" + strTag, "");
            if (null==strTime || strTime.equals("")) {
                // A missing or unparsable time falls back to now, so the message becomes due at
                // the first check that runs in a later second.
                time = System.currentTimeMillis() / 1000;
            }
            else {
                try {
                    time = Long.parseLong(strTime);
                } catch (NumberFormatException ee) {
                    time = System.currentTimeMillis() / 1000;
                }
            }


            // A missing or bad repeat type becomes 0, which checkMessages treats as one-shot
            // through its default branch.
            int nRepeat       = 0;
            String strRepeat  = this.loadString("notify_repeat_" + strTag, "");
            if (null==strRepeat || strRepeat.equals("")) {
                nRepeat=0;
            }
            else
            {
                try {
                    nRepeat=Integer.parseInt(strRepeat);
                }
                catch (NumberFormatException e)
                {
                    nRepeat=0;
                }
            }

            // addMessage keeps one entry per tag even when the stored list repeats a tag.
            addMessage(new DYNotificationMessage(strTitle, strMessage, time, nRepeat, true, "",tag));
        }
    }

    /**
     * Leaves notify_all_tags untouched; the caller rewrites or clears it.
     */
    private void clearMessageKeys(String tag)
    {
        removeString("notify_title_" + tag);
        removeString("notify_msg_" + tag);
        removeString("notify_time_" + tag);
        removeString("notify_repeat_" + tag);
    }

    /**
     * Removes only the first entry with this tag and returns at once, so the index loop never runs
     * past a list that has just shrunk. It relies on addMessage keeping tags unique.
     */
    private void removeMessage(int messageTag)
    {
        if (pendingMessages.size()>0) {
            int len=pendingMessages.size();

            for (int i=0;i<len;++i) {
                if (null!=pendingMessages.get(i)) {
                    if (messageTag==pendingMessages.get(i)._tag) {
                        pendingMessages.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds notify_all_tags from the list in memory, joining the tags with "_". For example,
     * tags 3 and 17 give "3_17", and an empty list stores an empty string.
     */
    private void saveTagList()
    {
        int nMsgSize = pendingMessages.size();
        if (nMsgSize == 0) {
            saveString("notify_all_tags","");
        } else {
            String strAllTags = "";
            for (int i = 0; i < nMsgSize; i++) {
                DYNotificationMessage notifMsg = pendingMessages.get(i);
                if (null != notifMsg) {
                    String tag = "";
                    try {
                        tag = String.valueOf(notifMsg._tag);
                    } catch (Exception e) {
                        Log.d("System.out", "notifMsg toString err");
                        continue;
                    }
                    if (!strAllTags.isEmpty()) {
                        strAllTags += "_";
                    }

                    strAllTags += tag;
                }
            }
            saveString("notify_all_tags", strAllTags);
        }

    }


    /**
     * Works as replace-then-append: a message with an existing tag replaces the old entry and
     * moves to the end of the list.
     */
    private void addMessage(DYNotificationMessage message)
    {
        removeMessage(message._tag);
        pendingMessages.add(message);
    }

    /**
     * Runs on the Timer thread while the handler runs on the main thread, so both lock the service
     * object around pendingMessages and showEnabled. A message is due once its time in epoch
     * seconds is before nowTime. If it is more than 360 s late, it is not shown but is still
     * rescheduled or removed. At the 180 s poll a due message is at most 180 s late when first
     * seen, inside that window.
     */
    private void checkMessages(int nowTime)
    {
        synchronized (DYNotificationService.this)
        {
            int listSize = pendingMessages.size();

            if (listSize>0) {
                Log.d("System.out", "checkLocalPushStatue list Size:"+listSize);
                List<DYNotificationMessage> removeList=new ArrayList<>();
                for (int index=0;index<listSize;++index) {
                    DYNotificationMessage message=pendingMessages.get(index);
                    if (null!=message) {
                        // The test is strict less-than, so a message due exactly at nowTime waits
                        // for the next check.
                        if (message._notifTime<nowTime) {

                            // For example, a message due at 1000 and checked at 1400 is 400 s
                            // late, which is over 360, so it is skipped; checked at 1300 it would
                            // be shown.
                            boolean bOutdated = nowTime-pendingMessages.get(index)._notifTime>360;
                            if (bOutdated) {
                                Log.d("System.out", "a push msg is outdated,discard it!");
                            }
                            if (showEnabled && !bOutdated) {
                                Log.d("System.out", "showNotification!");
                                showNotification(message);
                            }
                            Log.d("System.out", "notification update new time!");
                            // Each repeat type sets the next due time from the check time, not
                            // from the old due time: type 6 adds 1 s, 5 adds 60 s, 4 an hour, 3 a
                            // day, 7 a week, 2 30 days, 8 90 days and 1 365 days. Because the base
                            // is nowTime, a type-6 message fires at most once per poll, for
                            // example every 60 s while the short schedule is on.
                            switch (message._repeatType) {
                                case 6:
                                    message._notifTime=nowTime+1;
                                    saveMessage(message);
                                    break;
                                case 4:
                                    message._notifTime=nowTime+3600L;
                                    saveMessage(message);
                                    break;
                                case 3:
                                    message._notifTime=nowTime+86400L;
                                    saveMessage(message);
                                    break;
                                case 7:
                                    message._notifTime=nowTime+604800L;
                                    saveMessage(message);
                                    break;
                                case 2:
                                    message._notifTime=nowTime+2592000L;
                                    saveMessage(message);
                                    break;
                                case 1:
                                    message._notifTime=nowTime+31536000L;
                                    saveMessage(message);
                                    break;
                                case 8:
                                    message._notifTime=nowTime+7776000L;
                                    saveMessage(message);
                                    break;
                                case 5:
                                    message._notifTime=nowTime+60L;
                                    saveMessage(message);
                                    break;
                                // Any other repeat type, 0 included, is one-shot: its per-tag keys
                                // are deleted and it is queued for removal.
                                default: {
                                    String allTags = loadString("notify_all_tags", "");
                                    if (!allTags.equals("")) {
                                        String tag = "";
                                        boolean bToStr = true;
                                        try {
                                            tag = String.valueOf(message._tag);
                                        } catch (Exception e) {
                                            Log.d("System.out", "notifMsg toString err");
                                            bToStr = false;
                                        }

                                        // contains is a substring test on the joined tag string,
                                        // not a match on whole tags.
                                        if (bToStr && allTags.contains(tag))
                                        {
                                            clearMessageKeys(tag);
                                        }
                                    }

                                    // Removal waits until after the loop so that the indexes and
                                    // listSize stay valid while it runs.
                                    removeList.add(message);
                                }

                            }
                        }
                        else {
                            Log.d("System.out", "notif not reach time!");
                        }
                    }
                    else {
                        Log.d("System.out", "notif not reach time!");
                    }
                }

                int removeLen=removeList.size();
                if (removeLen>0) {
                    for (int i=0;i<removeLen;++i) {
                        DYNotificationMessage notifMesage=removeList.get(i);
                        pendingMessages.remove(notifMesage);
                    }
                    // Only removals change the tag list; saveMessage has already rewritten the
                    // rescheduled messages.
                    saveTagList();
                }
            }
            else {
                Log.d("System.out", "no push message!");
            }
        }
    }


    /**
     * Posts the message as a system notification whose id is message._tag. A later message with
     * the same tag therefore replaces it, and startType 4 can cancel it.
     */
    public void showNotification(DYNotificationMessage message)
    {
        // Notification.Builder does not exist below API 11, so nothing is shown on those versions.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            return;
        }

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setChannelId further down replaces this channel id.
            builder = new Notification.Builder(this, "miscellaneous");
        } else {
            builder = new Notification.Builder(this);
        }

        // 设置small ICON（必须）
        // 凡是在状态栏显示的图标都是small的 也就是icon_small，它只分透明和不透明两种。
        builder.setSmallIcon(R.drawable.icon_small);

        // 设置LargeIcon（可选）
        Bitmap bmpLargeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        builder.setLargeIcon(bmpLargeIcon);

        // 设置Ticker（可选）
        // 通知首次出现在通知栏，带上升动画效果的。
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(message._message);

        // 设置PendingIntent
        // 点击消息后要启动的Activity，也就是点击后跳回我们app的Activity。
        Intent resultIntent = new Intent();
        // A tap opens the activity named by GameActivity.MAIN_ACTIVITY_NAME, and the Intent
        // carries the boolean extra FromDYNotificationService.
        resultIntent.setClassName(this, GameActivity.MAIN_ACTIVITY_NAME);

        // 设置接受参数
        Bundle bundle=new Bundle();
        bundle.putBoolean("FromDYNotificationService",true);
        resultIntent.putExtras(bundle);

        // 设置启动动作（可选）
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // 设置启动标记
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // 设置是否取消
        // 点击消息后，该通知会被移除（并不是删除掉）。
        builder.setAutoCancel(true);

        // 设置PendingIntent
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        // The PendingIntent above uses request code 0 and no flags, so every notification shares
        // one PendingIntent for this same Intent.
        builder.setContentTitle(message._title);
        builder.setContentText(message._message);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 26 and later a channel keyed by the package name is created before each post.
        // Creating a channel that already exists keeps its original sound, so a sound set here
        // only takes effect the first time the channel is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getPackageName();
            NotificationChannel channel = new NotificationChannel(name, getPackageName(), NotificationManager.IMPORTANCE_HIGH);
            if (message._bUseSound) {
                if (!TextUtils.isEmpty(message._soundPath)) {
                    channel.setSound(Uri.parse(message._soundPath), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
            }
            notifyMgr.createNotificationChannel(channel);
            builder.setChannelId(name);
        } else {
            // 设置是否激活声音
            // 如果你的消息要通过震动，声音，或者灯光显示出来。你可以通过setDefaults进行配置。
            if (message._bUseSound) {
                if (!TextUtils.isEmpty(message._soundPath)) {
                    //添加声音效果
                    builder.setSound(Uri.parse(message._soundPath));
                } else {
                    // 添加默认声音提醒
                    int defaults = Notification.DEFAULT_SOUND;
                    builder.setDefaults(defaults);
                }
            } else {
                // With sound off, notifications before API 26 vibrate instead.
                int defaults = Notification.DEFAULT_VIBRATE;
                builder.setDefaults(defaults);
            }
        }

        // 配置好Notification之后，就可以调用NotificationManager的notify()来通知用户了

        Notification notification = builder.build();

        notifyMgr.notify(message._tag, notification);
        // getExternalFilesDir returns null when external storage is unavailable, and in that case
        // the time is not written.
        File sdCard = getApplication().getExternalFilesDir(null);
        if (sdCard != null) {
            Cocos2dxActivity.writeNotifyTimeToFile("ShowNotification_time: ", sdCard.getAbsolutePath());
        }
    }


    /**
     * An inner class, so it reads and writes the service's list and preferences. It handles only
     * what == 0 with a data Bundle, and the int startType in that Bundle picks the action: 2 adds
     * or replaces, 4 removes one tag, 5 clears all, 6 shows due messages and polls every 60 s, 7
     * stops showing and polls every 180 s.
     */
    public class NotificationHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //解析收到的消息
            if( msg.what == 0){
                Bundle recvBundle = msg.getData();
                if(recvBundle!=null){
                    synchronized (DYNotificationService.this)
                    {
                        // getInt returns 0 for a missing key, which falls into default and does
                        // nothing.
                        int type=recvBundle.getInt("startType");
                        DYNotificationMessage modifyMessage=null;
                        boolean bNeedSave=true;
                        switch (type)
                        {
                            case 4:
                            {
                                // A missing removeTag means tag 0.
                                int tag=recvBundle.getInt("removeTag",0);
                                removeMessage(tag);
                                String strTag="";
                                boolean bToStr=true;
                                try
                                {
                                    strTag=String.valueOf(tag);
                                } catch (Exception e)
                                {
                                    Log.d("System.out","notifMsg toString err");
                                    bToStr=false;
                                }

                                if (bToStr && !strTag.isEmpty())
                                {
                                    clearMessageKeys(strTag);
                                }
                                // Also takes any posted notification with this id off the screen.
                                NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notifyMgr.cancel(tag);
                                // notify_all_tags is not rewritten here, so the tag stays listed;
                                // loadMessages later skips it because its message key is gone.
                                bNeedSave=false;
                            }
                                break;
                            case 5:
                            {
                                // Clears the list in memory and every per-tag key, then empties
                                // the tag list; notifications already on screen stay.
                                pendingMessages.clear();
                                String allTags = loadString("notify_all_tags", "");
                                if (null==allTags || allTags.equals("")) {

                                } else {
                                    String[] arrTag = allTags.split("_");
                                    for(String strTag : arrTag) {

                                        if (null==strTag || strTag.equals("")) {
                                            continue;
                                        }

                                        clearMessageKeys(strTag);
                                    }

                                    saveString("notify_all_tags","");
                                }
                                bNeedSave=false;
                            }
                            break;

                            case 6:
                            {
                                showEnabled=true;
                                // scheduleCheck runs a check at once, so messages that are already
                                // due are posted right away.
                                scheduleCheck(60.0f);
                            }
                            break;

                            case 7:
                            {
                                showEnabled=false;
                                scheduleCheck(180.0f);
                            }
                            break;

                            case 2:
                            {
                                // The message arrives as a Serializable stored under
                                // GameActivity.MAIN_ACTIVITY_NAME as its key.
                                DYNotificationMessage message = (DYNotificationMessage) recvBundle.getSerializable(GameActivity.MAIN_ACTIVITY_NAME);
                                if (null != message ) {
                                    //检查是否重复
                                    addMessage(message);
                                    modifyMessage=message;
                                }
                                else {
                                    bNeedSave=false;
                                }
                            }
                            break;

                            default:
                                bNeedSave=false;
                                break;
                        }

                        // Only case 2 sets modifyMessage, so only an added message is persisted,
                        // together with the updated tag list.
                        if (bNeedSave && null!=modifyMessage) {
                            saveMessage(modifyMessage);
                            saveTagList();
                        }
                    }
                }
            }
        }

    };

}
