package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.zallarix.shenwu3.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Hashtable;

/** Preferences, device info and permissions, entered at Cocos2dxHelper's statics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class EngineDeviceTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        EngineShadow.calls.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void preferencesKeepEachTypeAndDoublesAsFloats() {
        assertEquals("none", Cocos2dxHelper.getStringForKey("name", "none"));
        Cocos2dxHelper.setBoolForKey("music", true);
        Cocos2dxHelper.setIntegerForKey("level", 42);
        Cocos2dxHelper.setFloatForKey("speed", 1.5f);
        Cocos2dxHelper.setDoubleForKey("gold", 0.1);
        Cocos2dxHelper.setStringForKey("name", "hero");
        assertTrue(Cocos2dxHelper.getBoolForKey("music", false));
        assertEquals(42, Cocos2dxHelper.getIntegerForKey("level", 0));
        assertEquals(1.5f, Cocos2dxHelper.getFloatForKey("speed", 0f), 0f);
        assertEquals((double) 0.1f, Cocos2dxHelper.getDoubleForKey("gold", 0), 0);
        assertEquals("hero", activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).getString("name", ""));
    }

    @Test
    public void deviceInfoAnswersFromTheSystem() {
        assertEquals(Build.MODEL, Cocos2dxHelper.getAndroidInfo(6));
        assertEquals(Build.MODEL, Cocos2dxHelper.getDeviceModel());
        assertEquals((int) (activity.getResources().getDisplayMetrics().density * 160), Cocos2dxHelper.getDPI());
        assertEquals("", Cocos2dxHelper.getAndroidBuildInfo().get("channelId"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, Cocos2dxHelper.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(4, Cocos2dxHelper.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, Cocos2dxHelper.getNetworkType());
        assertFalse(Cocos2dxHelper.isEnableInternet());

        // Phone details only with READ_PHONE_STATE; the SIM country comes upper-cased.
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("cn");
        assertEquals("", Cocos2dxHelper.getTelephonyInfo(0));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("CN", Cocos2dxHelper.getTelephonyInfo(0));
        assertEquals(1, Cocos2dxHelper.getDeviceOrientation());
    }

    @Test
    public void batteryChangesReachTheEngine() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 45).putExtra("scale", 100).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
        activity.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        EngineShadow.flushGlThread();
        assertEquals(0.45f, Cocos2dxHelper.getBatteryLevel(), 0.0001f);
        assertEquals(2, Cocos2dxHelper.getBatteryState());
        assertTrue(EngineShadow.calls.contains("state 3"));
    }

    @Test
    public void commonUtilsAnswerThroughAndroidDoMisc() {
        Cocos2dxHelper.getAndroidCommonUtils("isHasNotch", new Hashtable<String, String>());
        assertEquals("[misc isHasNotch]", EngineShadow.calls.toString());
        assertTrue(EngineShadow.lastMisc.containsKey("isHasNotch"));

        Hashtable<String, String> args = new Hashtable<String, String>();
        args.put("enable", "true");
        Cocos2dxHelper.getAndroidCommonUtils("setSecureFlag", args);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        Cocos2dxHelper.getAndroidCommonUtils("setNotchMode", new Hashtable<String, String>());
        assertEquals("lack notchMode", EngineShadow.lastMisc.get("error"));
        // One call's error stays out of the next call's answer.
        Cocos2dxHelper.getAndroidCommonUtils("isHasNotch", new Hashtable<String, String>());
        assertFalse(EngineShadow.lastMisc.containsKey("error"));

        args.put("mode", "true");
        Cocos2dxHelper.getAndroidCommonUtils("notUpdateSizeChanged", args);
        assertEquals("success", EngineShadow.lastMisc.get(""));
    }

    @Test
    public void permissionRequestResultsGoToTheEngine() throws Exception {
        String[] camera = {Manifest.permission.CAMERA};
        assertEquals(PackageManager.PERMISSION_DENIED, Cocos2dxHelper.checkSelfPermission(Manifest.permission.CAMERA));
        assertFalse(Cocos2dxHelper.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));

        Cocos2dxHelper.requestPermission(camera);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2005, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2005, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        // A cancelled request comes back empty and is reported as -2 for each permission.
        activity.onRequestPermissionsResult(2005, camera, new int[0]);
        EngineShadow.flushGlThread();
        assertEquals("[permissions [android.permission.CAMERA] [0], permissions [android.permission.CAMERA] [-2]]",
                EngineShadow.calls.toString());
        assertEquals(PackageManager.PERMISSION_GRANTED, Cocos2dxHelper.checkSelfPermission(Manifest.permission.CAMERA));
    }
}
