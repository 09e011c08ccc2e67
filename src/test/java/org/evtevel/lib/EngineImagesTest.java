package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.zallarix.shenwu3.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Pictures from the gallery or camera, saving to the gallery, video metadata. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class EngineImagesTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        EngineShadow.calls.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    private File picture(String name) throws Exception {
        File f = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void galleryPickIsScaledIntoTheSavePathAndCancelReportsEmpty() throws Exception {
        String save = new File(activity.getFilesDir(), "avatar.jpg").getPath();
        Cocos2dxHelper.getImageFromPhotoLibrary(64, 64, false, false, save, 0);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2001, asked.requestCode);
        Intent pick = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("pick.png"))));
        assertEquals("image " + save, EngineShadow.calls.get(0));
        assertTrue(new File(save).length() > 0);

        Cocos2dxHelper.getImageFromPhotoLibrary(64, 64, false, false, save, 0);
        asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("image ", EngineShadow.calls.get(1));
    }

    @Test
    public void cameraShotIsWrittenToASharedFileAndScaledIntoTheSavePath() throws Exception {
        String save = new File(activity.getFilesDir(), "face.png").getPath();
        Cocos2dxHelper.getImageFromPhotoLibrary(80, 60, false, false, save, 1);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2001, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());

        // as camera apps do: the JPEG goes to EXTRA_OUTPUT and the result carries no data
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals("image " + save, EngineShadow.calls.get(0));
        assertTrue(new File(save).length() > 0);
    }

    @Test
    public void cameraShotWithoutTheRequestInfoReportsEmpty() {
        Cocos2dxHelper.getImageFromPhotoLibrary(80, 60, false, false, "", 1);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        Cocos2dxHelper.sGetImgInfo = null;  // lost while the camera app was open
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals("image ", EngineShadow.calls.get(0));
    }

    @Test
    public void savingToTheGalleryScansTheFileOrReportsItMissing() throws Exception {
        Cocos2dxHelper.saveImageToGallery(activity.getFilesDir() + "/none.png", true);
        assertEquals("saveImage false", EngineShadow.calls.get(0));
        Cocos2dxHelper.saveImageToGallery(picture("shot.png").getPath(), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saveImage true", EngineShadow.calls.get(1));
    }

    @Test
    public void videoInfoAndThumbnailComeFromTheMetadata() throws Exception {
        File video = new File(activity.getFilesDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        JSONObject info = new JSONObject(Cocos2dxHelper.getVideoInfo(video.getPath()));
        assertEquals(12, info.getInt("duration"));
        assertEquals(64, info.getInt("width"));
        assertEquals(36, info.getInt("height"));
        assertEquals(-1.0, info.getDouble("frameRate"), 0);
        assertEquals("{}", Cocos2dxHelper.getVideoInfo(activity.getFilesDir() + "/none.mp4"));

        // The thumbnail is the middle frame, saved where the engine asks.
        Bitmap middle = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(source, 6_250_000L, middle);
        String thumb = new File(activity.getFilesDir(), "thumb.jpg").getPath();
        assertEquals(64, Cocos2dxHelper.createVideoThumbnail(video.getPath(), 0, thumb).getWidth());
        assertTrue(new File(thumb).length() > 0);
        assertNull(Cocos2dxHelper.createVideoThumbnail(activity.getFilesDir() + "/none.mp4", 0, thumb));
    }
}
