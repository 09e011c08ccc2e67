package com.zallarix.downloadersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zallarix.downloadersdk.segment.DownloadTask;
import com.zallarix.lib.RangeFileServer;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The download SDK against a local ranged HTTP server, driven as the engine drives it. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private RangeFileServer server;
    private ServiceController<DownloaderService> service;
    private File dir;
    private Downloader downloader;
    private final List<String> calls = new ArrayList<>();
    private final List<DownloadEvent> failures = new ArrayList<>();
    private float progress;

    @Before
    public void setUp() throws Exception {
        server = new RangeFileServer();
        dir = Files.createTempDirectory("dl").toFile();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        server.stop();
    }

    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private DownloadItem item(String name, String md5) {
        return new DownloadItem(server.url("/" + name), server.url("/sdl/" + name), server.url("/idl/" + name), md5);
    }

    private void start(List<DownloadItem> items) {
        Application app = RuntimeEnvironment.getApplication();
        downloader = new Downloader.Builder().setItems(items).setNotificationIcon(android.R.drawable.stat_sys_download)
                .setNotificationTitle("t").setMaxThreads(3).setSavePath(dir.getAbsolutePath()).build();
        downloader.start(app, new DownloadListener2() {
            @Override public void onStart() { calls.add("checked"); }
            @Override public void onProgress(float percent) { progress = percent; }
            @Override public void onFinished(List<DownloadEvent> list) { failures.addAll(list); }
            @Override public void onPause() { calls.add("complete"); downloader.checkIntegrity(); }
        });
        assertEquals(DownloaderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        service = Robolectric.buildService(DownloaderService.class).create().startCommand(0, 1);
    }

    private void runUntil(String call) throws InterruptedException {
        for (int i = 0; i < 600 && !calls.contains(call); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(call + " never came, calls " + calls, calls.contains(call));
    }

    @Test
    public void downloadsEveryItemInRangesThenReportsTheFileWhoseMd5Differs() throws Exception {
        byte[] a = bytes(300_001, 1), b = bytes(200_000, 2);
        server.files.put("/a.bin", a);
        server.files.put("/b.bin", b);
        start(Arrays.asList(item("a.bin", md5(a)), item("b.bin", "0123456789abcdef0123456789abcdef")));

        runUntil("checked");

        assertEquals(Arrays.asList("complete", "checked"), calls);
        assertArrayEquals(a, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dir, "b.bin").toPath()));
        assertEquals(1f, progress, 0f);
        assertEquals(Arrays.asList(new DownloadEvent(-3, server.url("/b.bin"))), failures);
        assertTrue(server.ranges.containsAll(Arrays.asList("/a.bin 0", "/a.bin 100000", "/a.bin 200000", "/b.bin 0")));
        assertTrue(!new File(dir, md5(a) + ".log").exists());
    }

    /** Starts one slowly served 600 kB file and waits until the given part of it has come. */
    private byte[] startSlowDownload(long seed, float part) throws Exception {
        byte[] big = bytes(600_000, seed);
        server.files.put("/big.bin", big);
        server.delayPer4k = 15;
        start(Arrays.asList(item("big.bin", md5(big))));
        for (int i = 0; i < 600 && progress < part; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        return big;
    }

    /** Lets a pause settle (its log stays for the resume), then serves at full speed; gives the requests so far. */
    private int settlePaused(byte[] big) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        assertTrue(new File(dir, md5(big) + ".log").exists());
        server.delayPer4k = 0;
        return server.ranges.size();
    }

    /** The file is whole and every request after the pause went on from the log, not a segment's start. */
    private void assertResumedFromLog(byte[] big, int before) throws Exception {
        assertArrayEquals(big, Files.readAllBytes(new File(dir, "big.bin").toPath()));
        assertTrue(failures.isEmpty());
        List<String> resumed = server.ranges.subList(before, server.ranges.size());
        assertTrue(!resumed.isEmpty());
        for (String r : resumed) {
            assertTrue(r, !Arrays.asList("/big.bin 0", "/big.bin 200000", "/big.bin 400000").contains(r));
        }
    }

    @Test
    public void pausedDownloadResumesFromItsLog() throws Exception {
        byte[] big = startSlowDownload(3, 0.3f);
        downloader.pause2();
        int before = settlePaused(big);

        downloader.resume2();
        runUntil("checked");

        assertResumedFromLog(big, before);
    }

    @Test
    public void pauseAndResumeAtOnceStillCompletesOnce() throws Exception {
        byte[] big = startSlowDownload(7, 0.3f);
        downloader.pause2();
        downloader.resume2();
        server.delayPer4k = 0;
        runUntil("checked");
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }

        assertEquals(Arrays.asList("complete", "checked"), calls);
        assertArrayEquals(big, Files.readAllBytes(new File(dir, "big.bin").toPath()));
    }

    @Test
    public void checkEndingWithNoListenerSetDoesNotCrash() {
        List<DownloadItem> items = Arrays.asList(item("gone.bin", "0"));
        new Downloader.Builder().setItems(items).setSavePath(dir.getAbsolutePath()).build();
        DownloadConfig.getInstance().setListener(null);
        DownloadConfig.getInstance().setContext(null);

        new DownloadTask(items, RuntimeEnvironment.getApplication()).verifyFiles();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DownloadConfig.getInstance().getProgressListeners().isEmpty());
    }

    private static void setNetwork(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void foregroundServicePausesWhenTheNetworkGoesAndResumesWhenItComesBack() throws Exception {
        byte[] big = startSlowDownload(6, 0.3f);
        assertEquals("t", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        setNetwork(false);
        int before = settlePaused(big);
        setNetwork(true);
        runUntil("checked");

        assertResumedFromLog(big, before);
    }

    @Test
    public void slowMainAddressSwitchesToTheSecondAndContinues() throws Exception {
        byte[] big = bytes(600_000, 4);
        server.files.put("/big.bin", big);
        server.delayPer4k = 200;
        RangeFileServer mirror = new RangeFileServer();
        mirror.files.put("/big.bin", big);
        try {
            start(Arrays.asList(new DownloadItem(server.url("/big.bin"), mirror.url("/big.bin"), mirror.url("/big.bin"), md5(big))));
            runUntil("checked");
        } finally {
            mirror.stop();
        }

        assertArrayEquals(big, Files.readAllBytes(new File(dir, "big.bin").toPath()));
        assertTrue(failures.isEmpty());
        assertTrue(!mirror.ranges.isEmpty());
        for (String r : mirror.ranges) {
            assertTrue(r, !Arrays.asList("/big.bin 0", "/big.bin 200000", "/big.bin 400000").contains(r));
        }
    }

    @Test
    public void clearingDownloadsDeletesFilesAndLogsAndStopsTheService() throws Exception {
        byte[] big = startSlowDownload(5, 0.2f);

        downloader.clearDownloads(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);

        assertEquals(DownloaderService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(!new File(dir, "big.bin").exists());
        assertTrue(!new File(dir, md5(big) + ".log").exists());
    }
}
