package com.zallarix.shenwu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.coloros.mcssdk.PushManager;
import com.zallarix.pushservice.sdk.chain.PushDispatcher;
import com.zallarix.pushservice.sdk.chain.PushRequest;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemotePushHandlerTest.EngineShadow.class)
public class RemotePushHandlerTest {

    @Implements(Cocos2dxHelper.class)
    public static class EngineShadow {
        static String endpoint;

        @Implementation
        protected static void nativeRemoteNotifCallback(boolean success, String deviceId) {
            endpoint = success ? deviceId : null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        PushManager.setSupportPush(false);
        EngineShadow.endpoint = null;
        Cocos2dxActivity.isNativeLibHasLoaded = false;
        Cocos2dxActivity.sIsForeground = false;
    }

    @Test
    public void aVendorBindGivesTheDeviceIdToTheEngine() {
        Cocos2dxActivity.isNativeLibHasLoaded = true;
        PushManager.setSupportPush(true);

        PushDispatcher.dispatch(RemotePushHandler.class,
                new PushRequest.Builder(app).addOppo("oppoKey", "oppoSecret").setCustomFallback(true).build());

        assertNotNull(EngineShadow.endpoint);
        for (android.content.Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertTrue(!sent.getAction().endsWith("INVOKE_PUSH_SERVICE"));
        }
    }

    @Test
    public void aCustomMessageIsShownLocalisedOnlyWhileInTheBackground() throws Exception {
        PushMessage message = new PushMessage("{\"loc-key\":\"copy_msg\",\"loc-args\":[]}".getBytes("utf-8"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Cocos2dxActivity.sIsForeground = true;
        new RemotePushHandler().onReceiveCustomMessageEvent(message, app);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Cocos2dxActivity.sIsForeground = false;
        new RemotePushHandler().onReceiveCustomMessageEvent(message, app);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.copy_msg), shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
