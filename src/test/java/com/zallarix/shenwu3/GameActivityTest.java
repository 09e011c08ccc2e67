package com.zallarix.shenwu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxEditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The start: GameActivity through its whole lifecycle on the engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private DYNotificationService service;

    @Before
    public void bindableService() {
        // Static, so an earlier test's activity may still hold it; GameActivity binds only without it.
        ReflectionHelpers.setStaticField(GameActivity.class, "sServiceMessenger", null);
        service = Robolectric.buildService(DYNotificationService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DYNotificationService.class), binder);
    }

    @Test
    public void startsResumedWithEngineViewsAndServiceBound() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        FrameLayout content = activity.getContentLayout();
        assertSame(content, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(3, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof Cocos2dxEditText);
        assertSame(Cocos2dxActivity.getGLSurfaceView(), content.getChildAt(1));
        assertSame(activity.getOverlayLayout(), content.getChildAt(2));
        assertTrue(content.getChildAt(2) instanceof RelativeLayout);

        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // onResume told the bound service the game is in front (startType 7): no notifications shown.
        assertFalse((Boolean) ReflectionHelpers.getField(service, "showEnabled"));

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Stage.STOPPED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertTrue((Boolean) ReflectionHelpers.getField(service, "showEnabled"));

        // onDestroy ends the process, as on a device.
        assertEquals(Integer.valueOf(0), ExitTrap.run(controller::destroy));
    }
}
