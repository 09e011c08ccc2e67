package zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;

import com.renletra.FakeMediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.evtevel.extend.FaceScanner;
import com.zallarix.shenwu3.GameActivity;
import com.zallarix.shenwu3.R;

import org.evtevel.lib.Cocos2dxHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import zxing.camera.CameraManager;

/**
 * Photo screens: the engine's face photo (shutter, square crop, resize, saved JPEG whose path goes
 * to the engine) and the SDK's simple clip screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FacePhotoTest.PhotoCamera.class, FacePhotoTest.EngineShadow.class})
public class FacePhotoTest {

    /** A camera whose shutter gives a real JPEG (Robolectric's gives an empty one). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(photo(), camera);
        }
    }

    /** A 640x480 JPEG photo. */
    static byte[] photo() {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Implements(Cocos2dxHelper.class)
    public static class EngineShadow {
        static Boolean success;
        static String path;

        @Implementation
        protected static void nativeOnFaceScanCallback(boolean ok, String faceId) {
            success = ok;
            path = faceId;
        }
    }

    @Before
    public void setUp() {
        EngineShadow.success = null;
        EngineShadow.path = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** The face scanner is one for the process: a test that leaves it open closes it here. */
    @After
    public void tearDown() {
        FaceScanner.stopScanner();
    }

    static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Brings up the camera view's surface, which opens the camera. */
    static void openSurface(ViewGroup camera) {
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
    }

    /** The engine's face photo screen with its camera running; gives the overlay holding it. */
    static ViewGroup openFaceCamera(GameActivity game) {
        Cocos2dxHelper.openFaceScanView();
        idle();
        ViewGroup layout = game.getContentLayout();
        ViewGroup overlay = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        openSurface((ViewGroup) overlay.getChildAt(0));
        return overlay;
    }

    /** Confirms the square crop in the editor and waits for the engine's answer. */
    static void confirmCropAndWait(ViewGroup overlay) throws InterruptedException {
        ViewGroup editor = (ViewGroup) overlay.getChildAt(overlay.getChildCount() - 1);
        editor.findViewById(R.id.ivConfirm).performClick();
        waitForEngine();
    }

    static void waitForEngine() throws InterruptedException {
        for (int i = 0; i < 100 && EngineShadow.success == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void engineFacePhotoClosedReportsCancel() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup overlay = openFaceCamera(game);

        overlay.getChildAt(0).findViewById(R.id.ivClose).performClick();
        waitForEngine();

        assertEquals(Boolean.FALSE, EngineShadow.success);
        assertEquals("Cancel!", EngineShadow.path);
        assertEquals(-1, game.getContentLayout().indexOfChild(overlay));
    }

    @Test
    public void faceCameraSwitchesBetweenFrontAndBack() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        View switcher = openFaceCamera(game).getChildAt(0).findViewById(R.id.ivSwitch);
        int first = CameraManager.get().getCameraId();

        switcher.performClick();
        assertEquals(1 - first, CameraManager.get().getCameraId());
        assertNotNull(CameraManager.get().getCamera());
        switcher.performClick();
        assertEquals(first, CameraManager.get().getCameraId());
    }

    @Test
    public void engineFacePhotoFromTheAlbumIsReported() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup overlay = openFaceCamera(game);
        overlay.getChildAt(0).findViewById(R.id.ivAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1000, pick.requestCode);
        File picture = new File(game.getCacheDir(), "picked.jpg");
        java.nio.file.Files.write(picture.toPath(), photo());
        long row = FakeMediaStore.install(game.getCacheDir()).add(picture, "1", "Camera", 0);

        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row)));
        idle();
        confirmCropAndWait(overlay);

        assertEquals(Boolean.TRUE, EngineShadow.success);
        assertTrue(new File(EngineShadow.path).isFile());
    }

    @Test
    public void engineFacePhotoFromAnAlbumItemGoneIsRefused() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        openFaceCamera(game).getChildAt(0).findViewById(R.id.ivAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        FakeMediaStore.install(game.getCacheDir());

        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 5)));

        assertEquals("图片生成失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void engineFacePhotoIsCroppedResizedSavedAndReported() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup overlay = openFaceCamera(game);

        overlay.getChildAt(0).findViewById(R.id.ivConfirm).performClick();
        idle();
        confirmCropAndWait(overlay);

        assertEquals(Boolean.TRUE, EngineShadow.success);
        File saved = new File(EngineShadow.path);
        assertTrue(saved.getName().matches("crop_\\d+\\.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(256, bounds.outWidth);
        assertEquals(256, bounds.outHeight);
        byte[] head = new byte[2];
        java.io.FileInputStream in = new java.io.FileInputStream(saved);
        in.read(head);
        in.close();
        assertEquals("JPEG start of image", 0xFFD8, ((head[0] & 0xff) << 8) | (head[1] & 0xff));
    }

    @Test
    public void simpleCameraClipsThePhoto() throws Exception {
        CameraManager.reinit(RuntimeEnvironment.getApplication());
        zxing.activity.CameraActivity activity = Robolectric.buildActivity(zxing.activity.CameraActivity.class).setup().get();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        ViewGroup camera = (ViewGroup) root.getChildAt(0);
        openSurface(camera);

        camera.findViewById(R.id.ivConfirm).performClick();
        idle();
        ViewGroup clipPage = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        clipPage.findViewById(R.id.ivConfirm).performClick();
        idle();

        assertEquals("Bm is created.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
