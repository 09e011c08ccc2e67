package org.evtevel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zallarix.downloadersdk.DownloaderService;
import com.zallarix.lib.RangeFileServer;
import com.zallarix.shenwu3.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Random;

/** The engine's queued downloads and the download SDK calls, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class EngineDownloadsTest {
    private RangeFileServer server;
    private GameActivity activity;
    private ServiceController<DownloaderService> service;

    @Before
    public void startGame() throws Exception {
        EngineShadow.calls.clear();
        server = new RangeFileServer();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void queueRefusesANameOutsideTheFolderAndStillFinishes() throws Exception {
        server.files.put("/evil.bin", new byte[] {1, 2, 3});
        File dst = new File(activity.getFilesDir(), "queue");
        Cocos2dxHelper.downLoadByQueue(new String[] {server.url("/evil.bin"), server.url("/evil.bin")}, dst.getPath(),
                new String[] {"../evil.bin", "ok.bin"});
        assertTrue(EngineShadow.await("allFinished"));
        assertEquals("failedOne ../evil.bin -1", EngineShadow.calls.get(0));
        assertEquals(2, EngineShadow.calls.size());
        assertFalse(new File(activity.getFilesDir(), "evil.bin").exists());
    }

    @Test
    public void sdkDownloadPausesResumesChecksTheMd5AndCancelClearsIt() throws Exception {
        byte[] data = new byte[150_000];
        new Random(7).nextBytes(data);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        server.files.put("/pack.bin", data);
        File dir = new File(activity.getFilesDir(), "sdk");
        dir.mkdirs();
        Cocos2dxHelper.startDownloadSDK(new String[] {server.url("/pack.bin")}, new String[] {md5.toString()},
                new String[] {server.url("/pack.bin")}, new String[] {server.url("/pack.bin")},
                dir.getPath(), false, "Update", false, 2, 64 * 1024, 0.1f);
        server.delayPer4k = 15;
        service = Robolectric.buildService(DownloaderService.class).create().startCommand(0, 1);
        Cocos2dxHelper.aPauseDownloadSDK();
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertFalse(EngineShadow.calls.contains("sdkComplete"));
        server.delayPer4k = 0;
        Cocos2dxHelper.aResumeDownloadSDK();
        for (int i = 0; i < 400 && !EngineShadow.calls.contains("sdkChecked"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(EngineShadow.calls.toString(), EngineShadow.calls.contains("sdkChecked"));
        assertTrue(EngineShadow.calls.contains("sdkComplete"));
        for (String c : EngineShadow.calls) {
            assertFalse(c, c.startsWith("sdkFailed"));
        }
        File got = new File(dir, "pack.bin");
        assertArrayEquals(data, Files.readAllBytes(got.toPath()));
        assertEquals("1.0.5", Cocos2dxHelper.aGetDownloadSDKVersion());

        Cocos2dxHelper.aCancelDownloadSDK(true);
        assertFalse(got.exists());
    }

    @Test
    public void sdkDownloadStartedAgainWhileRunningStillCompletesAndIsChecked() throws Exception {
        server.files.put("/pack.bin", new byte[150_000]);
        String[] url = {server.url("/pack.bin")};
        String[] md5 = {"50e8c39289ca4807c0a103a79cb2262a"};
        String dir = activity.getFilesDir().getPath();
        server.delayPer4k = 15;
        Cocos2dxHelper.startDownloadSDK(url, md5, url, url, dir, false, "Update", false, 2, 64 * 1024, 0.1f);
        ServiceController<DownloaderService> first = Robolectric.buildService(DownloaderService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the old service is destroyed after the second start has set its listener
        Cocos2dxHelper.startDownloadSDK(url, md5, url, url, dir, false, "Update", false, 2, 64 * 1024, 0.1f);
        first.destroy();
        server.delayPer4k = 0;
        service = Robolectric.buildService(DownloaderService.class).create().startCommand(0, 1);
        for (int i = 0; i < 400 && !EngineShadow.calls.contains("sdkChecked"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertEquals("[sdkComplete, sdkChecked]", EngineShadow.calls.toString());
    }
}
