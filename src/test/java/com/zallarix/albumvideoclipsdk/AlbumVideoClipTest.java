package com.zallarix.albumvideoclipsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renletra.FakeMediaStore;
import com.zallarix.albumvideoclipsdk.album.ui.EasyPhotosActivity;
import com.zallarix.albumvideoclipsdk.videoclip.trim.VideoTrimmerActivity;
import com.zallarix.plugin.AlbumVideoClipSDK;
import com.zallarix.shenwu3.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Album video pick, trim and compress from the engine's entry points, with the system ffmpeg doing the video work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlbumVideoClipTest.EngineShadow.class)
public class AlbumVideoClipTest {

    /** The engine side: records what reaches its callbacks. */
    @Implements(AlbumVideoClipSDK.class)
    public static class EngineShadow {
        static volatile String picked, compressed;
        static volatile Boolean compressOk;

        @Implementation
        protected static void nativeGetLibraryVideoCallback(String result) {
            picked = result;
        }

        @Implementation
        protected static void nativeCompressVideoCallback(boolean isSuccess, String result) {
            compressed = result;
            compressOk = isSuccess;
        }
    }

    private Application app;
    private File video;
    private GameActivity game;
    private ShadowActivity.IntentForResult albumStart;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        video = new File(app.getFilesDir(), "DCIM/clip.mp4");
        video.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/sdk/clip.mp4"); OutputStream out = new FileOutputStream(video)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        // Robolectric has no media framework: the retriever answers what the test registers.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The entry points keep the first activity they get; each test has a new one.
        java.lang.reflect.Field cached = AlbumVideoClipSDK.class.getDeclaredField("activity");
        cached.setAccessible(true);
        cached.set(null, null);
        EngineShadow.picked = EngineShadow.compressed = null;
        EngineShadow.compressOk = null;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lists the video at path in the media store, opens the picker from the engine entry and selects it. */
    private EasyPhotosActivity pickVideo(String path, String savePath) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeMediaStore.install(app.getFilesDir());
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.VideoColumns.DURATION, 2000L);
        row.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, "DCIM");
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);

        AlbumVideoClipSDK.getVideoFromPhotoLibrary(false, 15, savePath, 0, 1);
        albumStart = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(10100, albumStart.requestCode);
        final EasyPhotosActivity album = Robolectric.buildActivity(EasyPhotosActivity.class, albumStart.intent).setup().get();
        final RecyclerView photos = album.findViewById(R.id.rv_photos);
        waitFor(() -> photos.getAdapter() != null);
        assertEquals(1, photos.getAdapter().getItemCount());
        photos.measure(800, 800);
        photos.layout(0, 0, 800, 800);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        return album;
    }

    @Test
    public void pickedVideoIsTrimmedAndItsPathComesBack() throws Exception {
        String savePath = new File(app.getFilesDir(), "out/picked.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(savePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        EasyPhotosActivity album = pickVideo(video.getPath(), savePath);
        album.findViewById(R.id.tv_clip).performClick();

        ShadowActivity.IntentForResult trimStart = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(15, trimStart.requestCode);
        final VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trimStart.intent).setup().get();
        trimmer.findViewById(R.id.finishBtn).performClick();
        waitFor(trimmer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        Intent trimmed = shadowOf(trimmer).getResultIntent();

        shadowOf(album).receiveResult(trimStart.intent, Activity.RESULT_OK, trimmed);
        assertTrue(album.isFinishing());
        shadowOf(game).receiveResult(albumStart.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(savePath, EngineShadow.picked);
        assertTrue(new File(savePath).length() > 0);
    }

    @Test
    public void albumListSwitchesAlbumsAndDoneCompressesTheChosenVideo() throws Exception {
        String savePath = new File(app.getFilesDir(), "out/done.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(savePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        EasyPhotosActivity album = pickVideo(video.getPath(), savePath);
        assertEquals("完成(1/1)", ((TextView) album.findViewById(R.id.tv_done)).getText().toString());

        album.findViewById(R.id.tv_album_items).performClick();
        RecyclerView albums = album.findViewById(R.id.rv_album_items);
        albums.measure(800, 800);
        albums.layout(0, 0, 800, 800);
        assertEquals(2, albums.getAdapter().getItemCount());
        albums.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("DCIM", ((TextView) album.findViewById(R.id.tv_album_items)).getText().toString());
        assertEquals(1, ((RecyclerView) album.findViewById(R.id.rv_photos)).getAdapter().getItemCount());

        album.findViewById(R.id.tv_done).performClick();
        waitFor(album::isFinishing);
        shadowOf(game).receiveResult(albumStart.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(savePath, EngineShadow.picked);
        assertTrue(new File(savePath).length() > 0);
    }

    @Test
    public void doneOnAVideoThatCannotBeReadKeepsThePickerOpen() throws Exception {
        EasyPhotosActivity album = pickVideo(new File(app.getFilesDir(), "DCIM/gone.mp4").getPath(),
                new File(app.getFilesDir(), "out/none.mp4").getPath());
        album.findViewById(R.id.tv_done).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请重新选择另外一个视频", ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());
        assertTrue(album.findViewById(R.id.tv_done).isClickable());
    }

    @Test
    public void compressReportsTheOutputFileOrAFailure() throws Exception {
        String out = new File(app.getFilesDir(), "out/compressed.mp4").getPath();
        AlbumVideoClipSDK.compressVideo(video.getPath(), out, 3);
        waitFor(() -> EngineShadow.compressOk != null);
        assertEquals(true, EngineShadow.compressOk);
        assertEquals(out, EngineShadow.compressed);
        assertTrue(new File(out).length() > 0);

        EngineShadow.compressOk = null;
        AlbumVideoClipSDK.compressVideo(new File(app.getFilesDir(), "DCIM/gone.mp4").getPath(), out + ".2.mp4", 3);
        waitFor(() -> EngineShadow.compressOk != null);
        assertEquals(false, EngineShadow.compressOk);
    }
}
