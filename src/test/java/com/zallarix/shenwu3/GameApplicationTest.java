package com.zallarix.shenwu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.evtevel.extend.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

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
    public void applicationInstallsTheCrashLogHandler() throws Exception {
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // A crash is written to the crash folder on external storage, then the process ends.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Integer.valueOf(1), ExitTrap.run(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"))));
        Application app = RuntimeEnvironment.getApplication();
        File[] logs = new File(app.getExternalFilesDir(null), "crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("java.lang.IllegalStateException: boom"));
    }
}
