package com.renletra;

import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renletra.activity.ActivitySwitcher;
import com.renletra.activity.PhotoAlbumActivity;
import com.renletra.activity.PhotoSelectActivity;
import com.renletra.adapter.FolderAdapter;
import com.renletra.state.AppState;
import com.zallarix.shenwu3.GameActivity;

import org.evtevel.lib.Cocos2dxHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The engine's photo picker: album list, picture grid, chosen paths back to the callback. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FakeMediaStore store;
    private long older, newer;
    private final List<String> chosen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppState.getInstance().reset();
        store = FakeMediaStore.install(tmp.getRoot());
        older = store.add(picture("a.png"), "10", "Camera", 100);
        newer = store.add(picture("b.png"), "10", "Camera", 200);
        store.add(picture("c.png"), "20", "Screenshots", 300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private File picture(String name) throws Exception {
        File file = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Opens the album list and the Camera album in it. */
    private PhotoSelectActivity openCameraAlbum(Intent albumIntent) {
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, albumIntent).setup().get();
        ListView list = album.findViewById(R.id.album_list);
        FolderAdapter folders = (FolderAdapter) list.getAdapter();
        assertEquals(3, folders.getCount());
        assertEquals("-1", folders.getFolder(0).getBucketId());
        assertEquals(3, folders.getFolder(0).getImageCount());
        assertEquals("Camera", folders.getFolder(1).getBucketName());
        assertEquals(2, folders.getFolder(1).getImageCount());
        folders.getView(1, null, list).findViewById(R.id.cover).performClick();
        return Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
    }

    private void check(PhotoSelectActivity select, int position) {
        GridView grid = select.findViewById(R.id.photo_grid);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.checkbox_select_item).performClick();
    }

    @Implements(Cocos2dxHelper.class)
    public static class EngineShadow {
        static String[] images;
        static String error;

        @Implementation
        protected static void nativeGetMutiImagesCallback(String[] paths, String message) {
            images = paths;
            error = message;
        }
    }

    @Test
    @Config(shadows = EngineShadow.class)
    public void engineGetsTheChosenPicturesScaled() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        File out = tmp.newFolder("out");
        Cocos2dxHelper.getMultiImagesFromPhotoLibrary(9, 20, 10, false, out.getPath(), 0);
        PhotoSelectActivity select = openCameraAlbum(shadowOf(game).getNextStartedActivity());
        // newest first: b.png, then a.png
        check(select, 1);
        check(select, 0);
        select.findViewById(R.id.select_send).performClick();
        assertTrue(select.isFinishing());
        assertEquals("Success", EngineShadow.error);
        assertEquals(Arrays.asList(new File(out, String.valueOf(older)).getPath(), new File(out, String.valueOf(newer)).getPath()),
                Arrays.asList(EngineShadow.images));
        Bitmap scaled = BitmapFactory.decodeFile(EngineShadow.images[0]);
        assertEquals(20, scaled.getWidth());
        assertEquals(10, scaled.getHeight());
    }

    @Test
    @Config(shadows = EngineShadow.class)
    public void withoutAFolderTheEngineGetsCompressedCopies() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Cocos2dxHelper.getMultiImagesFromPhotoLibrary(9, 20, 10, false, "", 0);
        PhotoSelectActivity select = openCameraAlbum(shadowOf(game).getNextStartedActivity());
        check(select, 0);
        check(select, 1);
        select.findViewById(R.id.select_send).performClick();
        assertEquals("Success", EngineShadow.error);
        String dir = Cocos2dxHelper.sResourcePath + "/";
        assertEquals(Arrays.asList(dir + newer, dir + older), Arrays.asList(EngineShadow.images));
        assertEquals(40, BitmapFactory.decodeFile(EngineShadow.images[1]).getWidth());
    }

    @Test
    public void noMoreThanMaxPicturesAreChosen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivitySwitcher.switchToPhotoAlbumActivity(host, paths -> chosen.addAll(paths), 1);
        PhotoSelectActivity select = openCameraAlbum(shadowOf(host).getNextStartedActivity());
        check(select, 0);
        check(select, 1);
        select.findViewById(R.id.select_send).performClick();
        assertEquals(Arrays.asList(ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, newer).toString()), chosen);
    }
}
