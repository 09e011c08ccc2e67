package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.zallarix.livewallpapersdk.DisplayUtils;
import com.zallarix.livewallpapersdk.LiveWallPaperService;
import com.zallarix.shenwu3.GameActivity;

import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.EngineShadow;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Location, the headphone listener and the video wallpaper, entered at the engine's statics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class LocationEventsWallpaperTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        EngineShadow.calls.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        EngineShadow.flushGlThread();
    }

    private Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void gpsPromptAndLocationUpdatesReachTheEngine() throws Exception {
        ShadowLocationManager lm = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        lm.setLocationEnabled(false);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Cocos2dxHelper.requestGPSPermission();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(Cocos2dxHelper.isGPSEnabled());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Cocos2dxHelper.requestGPSPermission();
        assertTrue(Cocos2dxHelper.isGPSEnabled());

        Cocos2dxHelper.startUpdateLocations(0, 0, 0f, 0f, false);
        idle();
        lm.simulateLocation(fix(30.5, 114.25));
        idle();
        Cocos2dxHelper.stopUpdateLocations();
        idle();
        lm.simulateLocation(fix(1, 2));
        // DYExtendHelper's pair takes the same path.
        DYExtendHelper.startUpdateLocations(0, 0, 0f, 0f, false);
        idle();
        lm.simulateLocation(fix(40.0, 116.5));
        DYExtendHelper.stopUpdateLocations();
        idle();
        assertEquals(Arrays.asList("gps 1", "gps 3", "location true 30.5 114.25 0", "location true 40.0 116.5 0"),
                EngineShadow.calls);
    }

    @Test
    public void headphoneChangesReachTheEngine() throws Exception {
        Cocos2dxHelper.addSystemEventListener(0);
        idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertTrue(Cocos2dxHelper.checkHeadPhone());
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertFalse(Cocos2dxHelper.checkHeadPhone());
        Cocos2dxHelper.deleteSystemEventListener(0);
        idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertEquals(Arrays.asList("state 1", "state 1"), EngineShadow.calls);
    }

    @Test
    public void floatingWindowCheckTouchesTheGivenPointsAndReports() throws Exception {
        Cocos2dxHelper.checkFloatingWindow(new int[] {10, 20}, new int[] {30, 40});
        assertTrue(EngineShadow.await("floatingWindow "));
        assertEquals(Arrays.asList("floatingWindow false"), EngineShadow.calls);
    }

    @Test
    public void wallpaperVideoOpensThePickerAndReportsItsOutcome() throws Exception {
        Cocos2dxHelper.setVideoToWallpaper("", false);
        idle();
        Cocos2dxHelper.setVideoToWallpaper(new File(activity.getFilesDir(), "none.mp4").getPath(), false);
        idle();
        File video = new File(activity.getFilesDir(), "wall.mp4");
        new FileOutputStream(video).close();
        Cocos2dxHelper.setVideoToWallpaper(video.getPath(), false);
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("LiveWallPaperSDK");
        fragment.onActivityResult(DisplayUtils.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        idle();
        // Once this app's service is the wallpaper, a new video only replaces the saved path.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(activity).setWallpaperComponent(new ComponentName(activity, LiveWallPaperService.class));
        File next = new File(activity.getFilesDir(), "next.mp4");
        new FileOutputStream(next).close();
        Cocos2dxHelper.setVideoToWallpaper(next.getPath(), false);
        idle();
        assertEquals(Arrays.asList("wallpaper false reason: ERROR_CODE_PATH_EMPTY",
                "wallpaper false reason: ERROR_CODE_FILE_NOT_EXIT", "wallpaper false reason: ERROR_CODE_RETURN",
                "wallpaper true success"), EngineShadow.calls);
        assertEquals(next.getPath(), activity.getSharedPreferences("liveWallpaperSDK_data", Context.MODE_PRIVATE).getString("set_current_live_wallpaper", ""));
    }
}
