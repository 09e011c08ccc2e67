package com.zallarix.lib.showlargeimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.lib.RangeFileServer;
import com.zallarix.lib.cache.BitmapMemoryCache;
import com.zallarix.lib.gif.GifLoaderTest;
import com.zallarix.lib.gif.GifMovieView;
import com.zallarix.lib.showlargeimage.demo.BrowserLargeImageActivity;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GifLoaderTest.ShadowGifMovie.class)
public class BrowserLargeImageActivityTest {

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static ImageInfo info(String url) {
        ImageInfo info = new ImageInfo();
        info.url = url;
        info.smallUrl = url;
        info.cacheUrl = url + "_80x80";
        return info;
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void showsLocalAndRemoteImagesAndSavesToPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BitmapMemoryCache.getInstance().init(app);
        byte[] local = png(40, 30), remote = png(60, 50);
        File file = new File(app.getFilesDir(), "local.png");
        Files.write(file.toPath(), local);
        RangeFileServer server = new RangeFileServer();
        server.files.put("/remote.png", remote);
        String url = server.url("/remote.png");
        ArrayList<OnImageInfo> images = new ArrayList<>();
        images.add(info(file.getPath()));
        images.add(info(url));
        File gif = new File(app.getFilesDir(), "anim.gif");
        Files.write(gif.toPath(), GifLoaderTest.GIF);
        images.add(info(gif.getPath()));

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ShowImageWindowActivity.startShowImage(launcher, BrowserLargeImageActivity.class, images, 1);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        BrowserLargeImageActivity viewer = Robolectric.buildActivity(BrowserLargeImageActivity.class, intent).setup().get();
        try {
            idle(100);
        } finally {
            server.stop();
        }

        ViewPager pager = find((ViewGroup) viewer.getWindow().getDecorView(), ViewPager.class);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(BitmapMemoryCache.getInstance().getCachedFile(url));
        // Pages only load their tiles when drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        for (int r = 0; r < 5; r++) {
            for (int i = 0; i < pager.getChildCount(); i++) ((FrameLayout) pager.getChildAt(i)).getChildAt(0).draw(canvas);
            idle(20);
        }
        assertEquals(3, pager.getChildCount());
        SubsamplingScaleImageView current = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            FrameLayout frame = (FrameLayout) pager.getChildAt(i);
            if (frame.getChildAt(0) instanceof GifMovieView) {
                assertEquals(3, ((GifMovieView) frame.getChildAt(0)).getMovie().width());
                assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
                continue;
            }
            SubsamplingScaleImageView image = (SubsamplingScaleImageView) frame.getChildAt(0);
            boolean isRemote = url.equals(((OnImageInfo) frame.getTag()).getOriginalImageUrl());
            assertEquals(isRemote ? 60 : 40, image.getSWidth());
            assertEquals(isRemote ? 50 : 30, image.getSHeight());
            assertTrue(image.isImageLoaded());
            assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
            if (isRemote) current = image;
        }

        // Long press: the tiled view fires its long click 600 ms after a touch goes down.
        current.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView menu = find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);

        String text = ShadowToast.getTextOfLatestToast();
        assertTrue(text, text.startsWith("已成功保存到"));
        File saved = new File(text.substring("已成功保存到".length()));
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertArrayEquals(remote, Files.readAllBytes(saved.toPath()));
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved.getPath(), scan.getDataString());
        viewer.finish();
    }

    @Test
    public void opensFromAThumbnailWithZoomAndShrinksBackOnBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BitmapMemoryCache.getInstance().init(app);
        File file = new File(app.getFilesDir(), "local.png");
        Files.write(file.toPath(), png(40, 30));
        ArrayList<OnImageInfo> images = new ArrayList<>();
        images.add(info(file.getPath()));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        View thumb = new View(launcher);
        launcher.setContentView(thumb, new ViewGroup.LayoutParams(100, 100));
        idle(2);

        ShowImageWindowActivity.startShowImageFromView(launcher, BrowserLargeImageActivity.class, thumb, images, 0, 3, 4, 4,
                false, false, false, 0);
        BrowserLargeImageActivity viewer = Robolectric.buildActivity(BrowserLargeImageActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ViewPager pager = find((ViewGroup) viewer.getWindow().getDecorView(), ViewPager.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, viewer.smoothImageView.getVisibility());

        viewer.onBackPressed();
        assertTrue(!viewer.isFinishing());
        assertEquals(View.VISIBLE, viewer.smoothImageView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
