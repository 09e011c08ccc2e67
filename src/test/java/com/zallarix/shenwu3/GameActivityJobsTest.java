package com.zallarix.shenwu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;

import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.EngineShadow;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The engine's GameActivity statics (notifications, first-run copy, restart, shortcut). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class GameActivityJobsTest {
    private Application app;
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    /** System.exit throws instead of ending the test JVM; the last status asked for is kept. */
    static class NoExit extends SecurityManager {
        static Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int s) {
            status = s;
            throw new SecurityException("exit " + s);
        }
    }

    @Before
    public void startGame() {
        EngineShadow.calls.clear();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(GameActivity.class, "sServiceMessenger", null);
        IBinder binder = Robolectric.buildService(DYNotificationService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DYNotificationService.class), binder);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dueNotificationsShowInBackgroundRepeatOrDropAndCanBeRemoved() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
        GameActivity.addLocalNotification(-5, 4, "Camp", "Energy is full", false, "", 17);
        GameActivity.addLocalNotification(-5, 0, "Boss", "The boss is here", false, "", 3);
        GameActivity.addLocalNotification(600, 3, "Daily", "Not yet", false, "", 9);
        idle();
        assertEquals("17_3_9", prefs.getString("notify_all_tags", null));
        assertEquals("Energy is full", prefs.getString("notify_msg_17", null));

        // In the background the service shows what is due at once, then polls every 60 s.
        controller.pause();
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && !"17_9".equals(prefs.getString("notify_all_tags", null)); i++) {
            Thread.sleep(50);
        }
        Notification shown = shadowOf(nm).getNotification(17);
        assertNotNull(shown);
        assertEquals("Energy is full", shadowOf(shown).getContentText().toString());
        assertNotNull(shadowOf(nm).getNotification(3));
        assertNull(shadowOf(nm).getNotification(9));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("FromDYNotificationService", false));
        // The hourly one is due again in an hour; the one-shot is gone.
        long now = System.currentTimeMillis() / 1000;
        long next = Long.parseLong(prefs.getString("notify_time_17", "0"));
        assertTrue(Math.abs(next - (now + 3600)) < 10);
        assertEquals("17_9", prefs.getString("notify_all_tags", null));
        assertNull(prefs.getString("notify_msg_3", null));

        GameActivity.removeLocalNotification(17);
        idle();
        assertNull(prefs.getString("notify_msg_17", null));
        assertNull(shadowOf(nm).getNotification(17));
        GameActivity.removeAllLocalNotifications();
        idle();
        assertEquals("", prefs.getString("notify_all_tags", null));
        assertNull(prefs.getString("notify_msg_9", null));
    }

    @Test
    public void longOverdueNotificationsAreNotShownButRepeatOrDrop() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
        GameActivity.addLocalNotification(-3600, 4, "Camp", "Energy is full", false, "", 17);
        GameActivity.addLocalNotification(-3600, 0, "Boss", "The boss is here", false, "", 3);
        controller.pause();
        idle();
        for (int i = 0; i < 100 && !"17".equals(prefs.getString("notify_all_tags", null)); i++) {
            Thread.sleep(50);
        }
        assertEquals("17", prefs.getString("notify_all_tags", null));
        long next = Long.parseLong(prefs.getString("notify_time_17", "0"));
        assertTrue(Math.abs(next - (System.currentTimeMillis() / 1000 + 3600)) < 10);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(17));
        GameActivity.removeAllLocalNotifications();
        idle();
    }

    @Test
    public void openingFromANotificationLogsTheEntryTime() throws Exception {
        Intent intent = new Intent(app, GameActivity.class).putExtra("FromDYNotificationService", true);
        ReflectionHelpers.setStaticField(GameActivity.class, "sServiceMessenger", null);
        Robolectric.buildActivity(GameActivity.class, intent).setup();
        Calendar c = Calendar.getInstance();
        File log = new File(app.getExternalFilesDir(null), "localNotification/" + c.get(Calendar.YEAR) + "-"
                + c.get(Calendar.MONTH) + "-localNotification.txt");
        for (int i = 0; i < 100 && !log.exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("EnterGame_time: "));
    }

    @Test
    public void firstRunCopiesEveryResourceAndReportsCompletion() throws Exception {
        String work = Cocos2dxHelper.sResourcePath;
        assertTrue(work.endsWith("/files/" + app.getPackageName() + "/"));
        ShadowStatFs.registerStats(work, 1000, 1000, 1000);
        ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 1000, 1000);
        assertTrue(GameActivity.checkNeedCopyAssets());
        assertFalse(GameActivity.checkIsMiniApkCoverOfficalApk());

        long total = GameActivity.copyAssetsToDir(work);
        assertEquals(133, total);
        assertTrue(EngineShadow.await("copyComplete"));
        assertEquals(total, Cocos2dxHelper.getCopyPercentage());
        for (String path : ResourceConfig.resourcePaths) {
            assertTrue(path, new File(work + path).exists());
        }
        assertEquals("placeholder pak 1\n", new String(Files.readAllBytes(new File(work, "Res/Res1.pak").toPath())));
        assertTrue(new File(work, "ini/game.ini").isFile());
        assertTrue(new File(work, "otherres/readme.txt").isFile());
        // A fresh install is no mini package over an official one.
        assertFalse(GameActivity.checkIsMiniApkCoverOfficalApk());
        // A mini package's asset over a full install: Res.pak is there, ResMini.pak is not.
        File mini = new File(activity.getFilesDir(), "mini.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(mini))) {
            zip.putNextEntry(new ZipEntry("assets/copy_res/Res/ResMini.pak"));
            zip.write(1);
        }
        ReflectionHelpers.callInstanceMethod(activity.getAssets(), "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, mini.getPath()));
        assertTrue(GameActivity.checkIsMiniApkCoverOfficalApk());
    }

    @Test
    public void aMissingAssetShowsTheIoErrorAndExits() {
        Cocos2dxHelper.sAssetsTotalSize = 0;
        long total = Cocos2dxHelper.copyAssetsToDirInternal(Cocos2dxHelper.sResourcePath, ResourceConfig.assetDirectories,
                new String[] {"Res/Gone.pak"}, "copy_res", true);
        assertEquals(0, total);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(org.evtevel.lib.R.string.msg_io_error) + " error files: Res/Gone.pak",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartSchedulesTheGameAndEndsTheProcess() {
        System.setSecurityManager(new NoExit());
        NoExit.status = null;
        long before = System.currentTimeMillis();
        GameActivity.restartGameWithKillProcess(1.5f);
        idle();
        assertEquals(Integer.valueOf(0), NoExit.status);
        assertTrue(activity.isFinishing());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 1500 && alarm.getTriggerAtMs() < before + 3000);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(GameActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void shortcutIsOfferedOnceAndAskedOfTheLauncherOnYesAndProjectStringsAreTheApps() {
        GameActivity.createShortCut();
        idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_add_shortcut), shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        GameActivity.createShortCut();
        idle();
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int asked = 0;
        for (Intent i : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                asked++;
                assertEquals(activity.getString(R.string.app_name), i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                Intent game = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
            }
        }
        assertEquals(1, asked);
        assertEquals("true", Cocos2dxHelper.getStringForKey("short_cut_shenwu3", ""));

        assertEquals(activity.getString(R.string.app_name), GameActivity.getProjectString(0));
        assertEquals(activity.getString(R.string.copy_msg), GameActivity.getProjectString(1));
        assertEquals(activity.getString(R.string.recover_msg), GameActivity.getProjectString(2));
        assertEquals("", GameActivity.getProjectString(3));
    }
}
