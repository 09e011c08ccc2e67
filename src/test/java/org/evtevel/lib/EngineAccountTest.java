package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zallarix.account.AccountUtil;
import com.zallarix.shenwu3.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Account and identity jobs, entered at Cocos2dxHelper's statics, over the account SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class EngineAccountTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        EngineShadow.calls.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void forgetLogin() {
        Cocos2dxHelper.s_checkZallarixAccount = "";
        Cocos2dxHelper.s_checkZallarixLoginTime = "";
        EngineShadow.defaultKey = null;
        EngineShadow.defaultIv = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uniqueIdentifierArrivesByBroadcastThenFromTheCache() throws Exception {
        Cocos2dxHelper.getZallarixUniqueIdentifier("app-key");
        idle();
        EngineShadow.flushGlThread();
        assertEquals(1, EngineShadow.calls.size());
        String first = EngineShadow.calls.get(0);
        assertTrue(first, first.matches("uniqueId true [0-9a-f-]{36}"));

        Cocos2dxHelper.getZallarixUniqueIdentifier("app-key");
        EngineShadow.flushGlThread();
        assertEquals(first, EngineShadow.calls.get(1));
    }

    @Test
    public void userDataIsKeptEncryptedUnderTheConfiguredKey() {
        Cocos2dxHelper.setZallarixUserDataKeyConfig("0123456789abcdef", "fedcba9876543210");
        assertTrue(Cocos2dxHelper.saveZallarixUserData("token", "s3cret", true));
        assertEquals("s3cret", Cocos2dxHelper.getZallarixUserData("token"));
        assertNotEquals("s3cret", activity.getSharedPreferences("zallarix_user_data", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals("", Cocos2dxHelper.getZallarixUserData("missing"));
        Cocos2dxHelper.clearZallarixUniqueIdentifier();
        assertEquals("", Cocos2dxHelper.getZallarixUserData("token"));
        assertEquals("plain", Cocos2dxHelper.decryptDYCC("k1", "v1", Cocos2dxHelper.encryptDYCC("k1", "v1", "plain")));
    }

    @Test
    public void jumpToAppReturnsTheAskedExtrasOrAnError() {
        Cocos2dxHelper.jumpToApp("com.example.missing", "[]", "", true);
        idle();
        assertEquals("[appResult false {error=jumpToApp com.example.missing error}]", EngineShadow.calls.toString());

        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.example.im";
        shadowOf(activity.getPackageManager()).installPackage(companion);
        Cocos2dxHelper.jumpToApp("com.example.im", "[\"account\",\"loginTime\"]", "com.example.im.LoginActivity", true);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2010, started.requestCode);
        assertEquals("com.example.im.LoginActivity", started.intent.getComponent().getClassName());
        assertEquals("[account, loginTime]", ((ArrayList<?>) started.intent.getSerializableExtra("extra_keys")).toString());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("account", "u1").putExtra("other", "x"));
        assertEquals("appResult true {account=u1}", EngineShadow.calls.get(1));
    }

    @Test
    public void imLoginFromTheCompanionAppIsTrustedUntilItsWorkTimePasses() {
        EngineShadow.defaultKey = "0123456789abcdef";
        EngineShadow.defaultIv = "abcdef0123456789";
        assertEquals("", Cocos2dxHelper.getAKDeviceInfo("check_zallarix_account"));
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2009, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("check_zallarix_account", AccountUtil.encrypt("u42", "0123456789abcdef", "abcdef0123456789"))
                .putExtra("check_zallarix_login_time", AccountUtil.encrypt("1700000000", "0123456789abcdef", "abcdef0123456789")));
        assertEquals("u42", Cocos2dxHelper.getAKDeviceInfo("check_zallarix_account"));

        // Read back from the stored login while its work time (a month ahead) has not passed.
        Cocos2dxHelper.s_checkZallarixAccount = "";
        assertEquals("u42", Cocos2dxHelper.getIMSharePreferences("check_zallarix_account"));

        Cocos2dxHelper.s_checkZallarixAccount = "";
        String past = AccountUtil.encrypt("1", "0123456789abcdef", "abcdef0123456789");
        activity.getSharedPreferences("IMLogin", Context.MODE_PRIVATE).edit().putString("workTime", past).commit();
        assertEquals("", Cocos2dxHelper.getIMSharePreferences("check_zallarix_account"));
    }
}
