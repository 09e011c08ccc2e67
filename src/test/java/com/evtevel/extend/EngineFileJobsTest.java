package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zallarix.shenwu3.GameActivity;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.EngineShadow;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Engine patch, unzip and the background download queue, entered at the engine's statics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class EngineFileJobsTest {
    private GameActivity activity;
    private HttpServer server;
    private File dir;

    @Before
    public void startGame() throws Exception {
        EngineShadow.calls.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        dir = new File(activity.getCacheDir(), "jobs");
        dir.mkdirs();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private File zip(String name, String... entries) throws Exception {
        File file = new File(dir, name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    /** Answers every GET with the whole body under the given Content-Length; 0 sends it without one. */
    private String serveWhole(byte[] body, long length) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String read(File f) {
        return ExtendUtility.readFileAsString(f.getPath());
    }

    @Test
    public void enginePatchMergesNewerVersionsOnlyAndDeleteClearsIt() throws Exception {
        File cache = new File(activity.getFilesDir(), "dycache");
        File first = zip("p1.zip", "config.dy", "versionCode=2\nlib=a", "script/main.py", "v2");
        Cocos2dxHelper.combineEnginePatch(first.getPath());
        assertTrue(EngineShadow.await("patch true Success!"));
        assertEquals("v2", read(new File(cache, "script/main.py")));
        assertFalse(first.exists());

        File older = zip("p0.zip", "config.dy", "versionCode=2\nlib=b", "script/main.py", "old");
        Cocos2dxHelper.combineEnginePatch(older.getPath());
        assertTrue(EngineShadow.await("patch false Exception->newVersionCode<=oldVersionCode!!"));
        assertEquals("v2", read(new File(cache, "script/main.py")));

        File next = zip("p3.zip", "config.dy", "versionCode=3\nlib=b", "res/a.txt", "A");
        EngineShadow.calls.clear();
        Cocos2dxHelper.combineEnginePatch(next.getPath());
        assertTrue(EngineShadow.await("patch true Success!"));
        assertEquals("v2", read(new File(cache, "script/main.py")));
        assertTrue(read(new File(cache, "config.dy")).contains("lib=b,a"));

        Cocos2dxHelper.deleteEnginePatch();
        assertEquals(0, cache.list().length);
    }

    @Test
    public void enginePatchOverAnUnreadableConfigReadsItAsNoVersion() throws Exception {
        File cache = new File(activity.getFilesDir(), "dycache");
        cache.mkdirs();
        new File(cache, "config.dy").createNewFile();
        Cocos2dxHelper.combineEnginePatch(zip("p1.zip", "config.dy", "versionCode=2\nlib=a", "script/main.py", "v2").getPath());
        assertTrue(EngineShadow.await("patch true Success!"));
        assertEquals("v2", read(new File(cache, "script/main.py")));
        assertFalse(new File(cache, "tmpUnZip").exists());
    }

    @Test
    public void unzipRefusesEntriesOutsideTheTargetAndReportsAsync() throws Exception {
        File out = new File(dir, "out");
        assertFalse(Cocos2dxHelper.upZipFile(zip("b.zip", "../evil.txt", "E").getPath(), out.getPath(), true));
        assertFalse(new File(dir, "evil.txt").exists());
        assertTrue(new File(dir, "b.zip").exists());

        Cocos2dxHelper.upZipFileAsync(zip("a.zip", "d/x.txt", "X").getPath(), out.getPath(), true);
        assertTrue(EngineShadow.await("unzip true "));
        assertEquals("X", read(new File(out, "d/x.txt")));
        assertFalse(new File(dir, "a.zip").exists());
    }

    @Test
    public void backgroundQueueStartsOverWhenTheServerSendsTheWholeFile() throws Exception {
        final byte[] body = new byte[100000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        String url = serveWhole(body, body.length);
        File dst = new File(dir, "whole");
        dst.mkdirs();
        FileOutputStream part = new FileOutputStream(new File(dst, "b.bin.tf"));
        part.write(body, 0, 40000);
        part.close();
        ExtendUtility.writeStringToFile(new File(dst, "b.bin.td").getPath(), "curLen=40000");

        GameActivity.downloadByQueueBackground(new String[] {url + "/b.bin"},
                dst.getPath(), true, "Downloading", "Done", "All files", "Failed", "Try again", new String[] {""}, "");
        Robolectric.buildService(DYDownloadService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(EngineShadow.await("allFinished"));
        assertTrue(Arrays.equals(body, java.nio.file.Files.readAllBytes(new File(dst, "b.bin").toPath())));
    }

    @Test
    public void backgroundQueueTakesAFileSentWithoutItsLength() throws Exception {
        final byte[] body = new byte[100000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 3);
        }
        String url = serveWhole(body, 0);
        File dst = new File(dir, "chunked");
        dst.mkdirs();
        // the game's own services started with it
        shadowOf(activity).clearStartedServices();

        GameActivity.downloadByQueueBackground(new String[] {url + "/c.bin"},
                dst.getPath(), true, "Downloading", "Done", "All files", "Failed", "Try again", new String[] {""}, "");
        Robolectric.buildService(DYDownloadService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(EngineShadow.await("allFinished"));
        assertTrue(Arrays.equals(body, java.nio.file.Files.readAllBytes(new File(dst, "c.bin").toPath())));
    }

    @Test
    public void backgroundQueueResumesAndSwapsTheHostForTheGivenIp() throws Exception {
        final byte[] body = new byte[200000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            OutputStream os = ex.getResponseBody();
            os.write(body, from, body.length - from);
            os.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        File dst = new File(dir, "dl");
        dst.mkdirs();
        // b.bin was half fetched before: its data and its resume point are on disk.
        FileOutputStream part = new FileOutputStream(new File(dst, "b.bin.tf"));
        part.write(body, 0, 50000);
        part.close();
        ExtendUtility.writeStringToFile(new File(dst, "b.bin.td").getPath(), "curLen=50000");

        String host = "http://dl.invalid:" + port + "/";
        GameActivity.downloadByQueueBackground(new String[] {host + "a.bin", host + "b.bin"}, dst.getPath(),
                true, "Downloading", "Done", "All files", "Failed", "Try again", new String[] {"", ""}, "127.0.0.1");
        Intent started = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(DYDownloadService.class, started).create().startCommand(0, 1);

        assertTrue(EngineShadow.await("allFinished"));
        assertEquals(Arrays.asList("successOne a.bin", "successOne b.bin", "allFinished"), EngineShadow.calls);
        assertTrue(Arrays.equals(body, java.nio.file.Files.readAllBytes(new File(dst, "a.bin").toPath())));
        assertTrue(Arrays.equals(body, java.nio.file.Files.readAllBytes(new File(dst, "b.bin").toPath())));
        assertFalse(new File(dst, "b.bin.td").exists());

        // Without resume the data still ends under its own name; in the background the result
        // shows as a notification.
        EngineShadow.calls.clear();
        Cocos2dxActivity.sIsForeground = false;
        GameActivity.downloadByQueueBackground(new String[] {host + "c.bin"}, dst.getPath(),
                false, "Downloading", "Done", "All files", "Failed", "Try again", new String[] {""}, "127.0.0.1");
        Robolectric.buildService(DYDownloadService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 2);
        assertTrue(EngineShadow.await("allFinished"));
        assertEquals(body.length, new File(dst, "c.bin").length());
        assertFalse(new File(dst, "c.bin.tf").exists());
        shadowOf(Looper.getMainLooper()).idle();
        Notification done = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10624);
        assertEquals("Done", done.extras.getString(Notification.EXTRA_TITLE));
    }
}
