package com.zallarix.shenwu3;

import static org.junit.Assert.assertTrue;

import com.evtevel.extend.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's start-up set-up runs from its Application, before any activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameApplicationTest {
    @After
    public void uninstallCrashHandler() {
        // The crash handler ends the process; keep it away from the other tests' threads.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void applicationInstallsTheCrashLogHandler() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
