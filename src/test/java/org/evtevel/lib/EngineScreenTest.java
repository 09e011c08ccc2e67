package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;

import com.evtevel.extend.ScreenShotListenManager;
import com.zallarix.shenwu3.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Screen and device controls, entered at Cocos2dxHelper's statics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class EngineScreenTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        EngineShadow.calls.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenControlsChangeTheWindowAndDevice() {
        Cocos2dxHelper.setKeepScreenOn(false);
        idle();
        assertFalse(Cocos2dxActivity.getGLSurfaceView().getKeepScreenOn());

        Cocos2dxHelper.setScreenBrightness(0.3f);
        idle();
        assertEquals(0.3f, Cocos2dxHelper.getScreenBrightness(), 0f);

        // Locked, with auto-rotate off: the fixed orientation; unlocked: the sensor one.
        Cocos2dxHelper.setScreenOrientation(7, true);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Cocos2dxHelper.setScreenOrientation(6, false);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        Cocos2dxHelper.vibrate(0.25f);
        assertEquals(250, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Cocos2dxHelper.setClipboardString("invite code 7Q2");
        idle();
        assertEquals("invite code 7Q2", Cocos2dxHelper.getClipboardString());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Cocos2dxHelper.setDeviceVolume(0.5f);
        assertEquals((int) (max * 0.5f) / (float) max, Cocos2dxHelper.getDeviceVolume(), 0.0001f);
    }

    @Test
    public void fetchLastPhotoScalesTheScreenshotIntoTheGivenFile() throws Exception {
        File shot = new File(activity.getCacheDir(), "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenShotListenManager.lastScreenShotPath = shot.getAbsolutePath();
        String save = new File(activity.getCacheDir(), "last.jpg").getAbsolutePath();
        Cocos2dxHelper.fetchLastPhoto(save, 100, 50, false);
        idle();
        assertEquals("[lastPhoto " + save + "]", EngineShadow.calls.toString());
        assertTrue(new File(save).length() > 0);
    }

    @Test
    public void terminateProcessTellsTheEngineThenKills() {
        ShadowProcess.clearKilledProcesses();
        Cocos2dxHelper.terminateProcess();
        assertEquals("[willTerminate]", EngineShadow.calls.toString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The media store as it answers after a screenshot: its newest image row. */
    public static class ScreenshotStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT});
            c.addRow(new Object[] {1, "/sdcard/Pictures/Screenshots/Screenshot_20261215.png", System.currentTimeMillis() + 1000, 320, 470});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listenedScreenshotsReachTheEngine() throws Exception {
        Robolectric.setupContentProvider(ScreenshotStore.class, MediaStore.AUTHORITY);
        // The listener also watches the screenshot folders; the host's file observer needs them to exist.
        String[] dirs = (String[]) ReflectionHelpers.getStaticField(ScreenShotListenManager.class, "SCREENSHOT_DIRS");
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
        Cocos2dxHelper.enableListenScreenShot(true);
        idle();
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle();
        new File(dirs[0], "Screenshot_2.png").createNewFile();
        for (int i = 0; i < 50 && EngineShadow.calls.size() < 2; i++) {
            Thread.sleep(100);
            EngineShadow.flushGlThread();
        }
        assertEquals("[state 4, state 4]", EngineShadow.calls.toString());
        // Once off, neither the media store nor the folders reach the engine.
        Cocos2dxHelper.enableListenScreenShot(false);
        idle();
        new File(dirs[0], "Screenshot_3.png").createNewFile();
        Thread.sleep(1000);
        EngineShadow.flushGlThread();
        assertEquals("[state 4, state 4]", EngineShadow.calls.toString());
    }
}
