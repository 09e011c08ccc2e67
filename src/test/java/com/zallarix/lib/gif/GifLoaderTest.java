package com.zallarix.lib.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Movie;
import android.os.Environment;
import android.os.Looper;

import com.zallarix.lib.RangeFileServer;
import com.zallarix.lib.cache.BitmapMemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GifLoaderTest.ShadowGifMovie.class)
public class GifLoaderTest {
    /** A 3x2 GIF. */
    public static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAwACAIAAAP///wAAACH5BAEAAAAALAAAAAADAAIAAAIChF8AOw==");

    /** Robolectric has no Movie decoder: this one reads the GIF header's size. */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        private int width, height;

        @Implementation
        protected static Movie decodeStream(InputStream is) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
            byte[] b = out.toByteArray();
            if (b.length < 10 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') return null;
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            ShadowGifMovie shadow = Shadow.extract(movie);
            shadow.width = (b[6] & 0xff) | (b[7] & 0xff) << 8;
            shadow.height = (b[8] & 0xff) | (b[9] & 0xff) << 8;
            return movie;
        }

        @Implementation
        protected int width() { return width; }

        @Implementation
        protected int height() { return height; }
    }

    /** A context whose assets hold one file (an asset package made for the test). */
    private static Context withAsset(Context base, String name, byte[] data) throws IOException {
        File apk = File.createTempFile("assets", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + name));
            zip.write(data);
        }
        final AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    private final List<String> results = new ArrayList<>();

    private void load(GifMovieView view, String key, String url) throws InterruptedException {
        int before = results.size();
        GifLoader.loadGif(view, null, key, url, new GifLoadListener() {
            @Override public void onLoaded(String file, String u, Movie movie) { results.add(file + " " + u + " " + movie.width() + "x" + movie.height()); }
            @Override public void onFailed(String file, String u) { results.add(file + " " + u + " failed"); }
        });
        for (int i = 0; i < 200 && results.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loadsGifsFromFileNetworkAndAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BitmapMemoryCache.getInstance().init(app);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        GifMovieView view = new GifMovieView(app);
        File file = new File(app.getFilesDir(), "a.gif");
        Files.write(file.toPath(), GIF);
        RangeFileServer server = new RangeFileServer();
        server.files.put("/b.gif", GIF);
        String url = server.url("/b.gif");
        try {
            load(view, file.getPath(), file.getPath());
            load(view, "net", url);
            load(view, "missing", server.url("/none.gif"));
        } finally {
            server.stop();
        }
        load(new GifMovieView(withAsset(app, "anim.gif", GIF)), "asset", "anim.gif");

        assertEquals(file.getPath() + " " + file.getPath() + " 3x2", results.get(0));
        assertEquals("net " + url + " 3x2", results.get(1));
        assertArrayEquals(GIF, Files.readAllBytes(new File(GifLoader.getCachePath(url)).toPath()));
        assertEquals("missing " + server.url("/none.gif") + " failed", results.get(2));
        assertTrue(BitmapMemoryCache.getInstance().get("net") instanceof GifData);
        assertEquals("asset anim.gif 3x2", results.get(3));
    }

    @Test
    public void partialDownloadFromAServerIgnoringRangesIsFetchedWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BitmapMemoryCache.getInstance().init(app);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        RangeFileServer server = new RangeFileServer();
        server.ignoreRanges = true;
        server.files.put("/c.gif", GIF);
        String url = server.url("/c.gif");
        File cache = new File(GifLoader.getCachePath(url));
        Files.write(new File(cache.getParentFile(), ".temp_" + cache.getName().substring(1)).toPath(), Arrays.copyOf(GIF, 10));
        try {
            load(new GifMovieView(app), "part", url);
        } finally {
            server.stop();
        }

        assertEquals("part " + url + " 3x2", results.get(0));
        assertArrayEquals(GIF, Files.readAllBytes(cache.toPath()));
    }
}
