package com.zallarix.pushservice.sdk.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.zallarix.shenwu3.DYBootBroadcastReceiver;
import com.zallarix.shenwu3.GameActivity;
import com.zallarix.shenwu3.RemotePushHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private static final String INVOKE = "com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE";
    private final Application app = RuntimeEnvironment.getApplication();

    private PushRequest.Builder vendors(boolean customFallback) {
        return new PushRequest.Builder(app).setMixMode(true)
                .addXiaomi("xmId", "xmKey").addMeizu("mzId", "mzKey").addOppo("oppoKey", "oppoSecret")
                .setCustomFallback(customFallback);
    }

    private Intent lastInvoke() {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (INVOKE.equals(i.getAction())) found = i;
        }
        return found;
    }

    @Test
    public void noSupportedVendorFallsBackToTheCustomServiceAndBootWakesItAgain() {
        Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity.registerPushNotification("xmKey", "xmId", "mzKey", "mzId", "oppoKey", "oppoSecret",
                "news", "News", true, true, true);
        shadowOf(Looper.getMainLooper()).idle();

        Intent invoke = lastInvoke();
        assertNotNull(invoke);
        assertEquals(app.getPackageName(), invoke.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
        assertEquals(RemotePushHandler.class.getName(), app.getSharedPreferences("ZALLARIX_PUSH_STORAGE", 0)
                .getString("KEY_EVENT_HANDLER_CLASS_NAME", null));

        shadowOf(app).clearBroadcastIntents();
        app.getApplicationInfo().targetSdkVersion = 25;
        new DYBootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(lastInvoke());
    }

    @Test
    public void customFallbackOffLeavesTheCustomServiceAlone() {
        PushDispatcher.dispatch(RemotePushHandler.class, vendors(false).build());
        assertNull(lastInvoke());
    }
}
