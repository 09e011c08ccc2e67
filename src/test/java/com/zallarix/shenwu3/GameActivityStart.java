package com.zallarix.shenwu3;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: `mvn -B test -Dtest=GameActivityStart`. Runs GameActivity through create,
 * start, resume, pause, stop and destroy on the engine's stand-in and prints the content view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityStart {
    @Test
    public void run() {
        // The host binds DYNotificationService as a device would: the service's own binder.
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(DYNotificationService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DYNotificationService.class), binder);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        controller.create();
        System.out.println("create");
        controller.start();
        System.out.println("start");
        controller.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("resume; content view:");
        print(controller.get().findViewById(android.R.id.content), "  ");
        controller.pause();
        System.out.println("pause");
        controller.stop();
        System.out.println("stop");
        Integer exit = ExitTrap.run(controller::destroy);
        System.out.println("destroy" + (exit == null ? "" : " (the activity ends the process: System.exit(" + exit + "))"));
    }

    private static void print(View v, String indent) {
        System.out.println(indent + v.getClass().getName() + " " + v.getWidth() + "x" + v.getHeight()
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
