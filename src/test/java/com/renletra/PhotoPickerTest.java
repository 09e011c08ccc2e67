package com.renletra;

import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renletra.activity.ActivitySwitcher;
import com.renletra.activity.PhotoAlbumActivity;
import com.renletra.activity.PhotoSelectActivity;
import com.renletra.adapter.FolderAdapter;
import com.renletra.state.AppState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        return file;
    }

    /** Opens the picker for max pictures and the Camera album in it. */
    private PhotoSelectActivity openCameraAlbum(int max) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivitySwitcher.switchToPhotoAlbumActivity(game, paths -> chosen.addAll(paths), max);
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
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

    @Test
    public void albumListsFoldersAndSendsChosenPictures() {
        PhotoSelectActivity select = openCameraAlbum(9);
        // newest first: b.png, then a.png
        check(select, 1);
        check(select, 0);
        select.findViewById(R.id.select_send).performClick();
        assertEquals(Arrays.asList(ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, older).toString(),
                ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, newer).toString()), chosen);
        assertTrue(select.isFinishing());
    }

    @Test
    public void noMoreThanMaxPicturesAreChosen() {
        PhotoSelectActivity select = openCameraAlbum(1);
        check(select, 0);
        check(select, 1);
        select.findViewById(R.id.select_send).performClick();
        assertEquals(Arrays.asList(ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, newer).toString()), chosen);
    }
}
