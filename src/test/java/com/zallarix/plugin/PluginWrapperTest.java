package com.zallarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.zallarix.shenwu3.DYNotificationService;
import com.zallarix.shenwu3.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Hashtable;

/** The engine's plugin factory, and the game activity handing its start and results to the plugins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.Share.class, EngineShadows.Facebook.class, EngineShadows.Analytics.class})
public class PluginWrapperTest {
    @Test
    public void initPluginMakesOnlyKnownPluginsOnceAnActivityIsSet() {
        PluginWrapper.setActivity(null);
        assertNull(PluginWrapper.initPlugin("com/zallarix/plugin/MsgShare"));
        PluginWrapper.setActivity(Robolectric.buildActivity(Activity.class).get());
        assertNull(PluginWrapper.initPlugin("com/zallarix/plugin/NoSuchPlugin"));
        assertNull(PluginWrapper.initPlugin("com/zallarix/plugin/IAPWrapper"));
        assertEquals(MsgShare.class, PluginWrapper.initPlugin("com.zallarix.plugin.MsgShare").getClass());
        assertEquals(-1, PluginWrapper.getPluginType(new Object()));
    }

    @Test
    public void gameActivityHandsItsLifecycleAndResultsToThePlugins() throws Exception {
        EngineShadows.calls.clear();
        ReflectionHelpers.setStaticField(GameActivity.class, "sServiceMessenger", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DYNotificationService.class),
                Robolectric.buildService(DYNotificationService.class).create().get().onBind(new Intent()));
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/appcenter?request_ids=31"));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        GameActivity game = controller.get();
        assertEquals("acceptRequests:[31]", EngineShadows.await("acceptRequests:"));

        // Facebook analytics, once the engine switches it on, follows the game's pause and resume
        EngineShadows.calls.clear();
        ShareFacebook.enableFBAnalysis(true);
        EngineShadows.idle();
        controller.pause().resume();
        ShareFacebook.enableFBAnalysis(false);
        EngineShadows.idle();
        controller.pause();
        assertEquals("[fbEvents:activate, fbEvents:deactivate, fbEvents:activate, fbEvents:deactivate]", EngineShadows.calls.toString());
        controller.resume();
        EngineShadows.calls.clear();

        Hashtable<String, String> sms = new Hashtable<String, String>();
        sms.put("receivers", "10086");
        ((InterfaceShare) PluginWrapper.initPlugin("com/zallarix/plugin/MsgShare")).share(sms);
        EngineShadows.idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("share:com/zallarix/plugin/MsgShare,0,share success", EngineShadows.await("share:"));
    }
}
