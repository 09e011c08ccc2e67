package com.zallarix.catoonfacesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import android.graphics.BitmapFactory;

import com.renletra.FakeMediaStore;
import com.zallarix.facedetect.landmarks106;
import com.zallarix.plugin.CartoonFace;
import com.zallarix.shenwu3.GameActivity;

import zxing.camera.CameraManager;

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
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** Cartoon-face capture from a picked picture, from the engine's entry points; the native detector is shadowed to report faces. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CartoonFaceTest.DetectorShadow.class, CartoonFaceTest.EngineShadow.class, CartoonFaceTest.PhotoCamera.class})
public class CartoonFaceTest {

    /** The engine side: records the original and cut JPEGs and the face points it gets. */
    @Implements(CartoonFace.class)
    public static class EngineShadow {
        static byte[] origin, cut;
        static String points;
        static int id = -1;

        @Implementation
        protected static void nativeSelectFaceCallback(byte[] photoBytes1, byte[] photoBytes2, String gender, int count) {
            origin = photoBytes1;
            cut = photoBytes2;
            points = gender;
            id = count;
        }
    }

    /** The landmark detector: answers the faces the test sets, 106 x,y points each. */
    @Implements(landmarks106.class)
    public static class DetectorShadow {
        static float[] faces;
        static String modelDir;

        @Implementation
        protected boolean InitDetect(String path) {
            modelDir = path;
            return true;
        }

        @Implementation
        protected float[] DetectRGBA(byte[] rgba, int width, int height) {
            return faces;
        }
    }

    /** A camera whose shutter gives a real 640x480 JPEG (Robolectric's gives an empty one). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** 106 points on the border of the square (left, top)-(left+100, top+100). */
    static float[] face(int left, int top) {
        float[] points = new float[212];
        for (int i = 0; i < 106; i++) {
            points[2 * i] = left + (i % 2 == 0 ? 0 : 100);
            points[2 * i + 1] = top + (i < 53 ? 0 : 100);
        }
        return points;
    }

    private Application app;
    private Uri picture;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(app.getFilesDir(), "DCIM/people.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FakeMediaStore.install(app.getFilesDir());
        ContentValues row = new ContentValues();
        // No _data path: the picture is read through the provider, as for a cloud or picker URI.
        row.put("file", file.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The entry points keep the first activity they get; each test has a new one.
        java.lang.reflect.Field cached = CartoonFace.class.getDeclaredField("activity");
        cached.setAccessible(true);
        cached.set(null, null);
        EngineShadow.points = null;
        CartoonFace.FESetResultCallback();
    }

    private void waitForResult() throws Exception {
        for (int i = 0; i < 100 && EngineShadow.points == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private CameraActivity openCamera() {
        CartoonFace.FEOpenFaceExtractionView();
        Intent intent = shadowOf(game).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(CameraActivity.class.getName())) {
            intent = shadowOf(game).getNextStartedActivity();
        }
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** Opens the capture screen and picks the picture from the gallery. */
    private CameraActivity pickPicture() {
        CameraActivity camera = openCamera();
        camera.findViewById(R.id.ivAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        return camera;
    }

    @Test
    public void oneFaceIsCutAndReported() throws Exception {
        DetectorShadow.faces = face(350, 250);
        CameraActivity camera = pickPicture();
        waitForResult();
        assertNotNull(EngineShadow.points);
        // The face (350,250)-(450,350) grows to (250,130)-(550,430), 300 px, scaled to 256.
        assertEquals(256, BitmapFactory.decodeByteArray(EngineShadow.cut, 0, EngineShadow.cut.length).getWidth());
        assertEquals(800, BitmapFactory.decodeByteArray(EngineShadow.origin, 0, EngineShadow.origin.length).getWidth());
        String[] values = EngineShadow.points.split(",");
        assertEquals(212, values.length);
        assertEquals(100 * 256f / 300, Float.parseFloat(values[0]), 0.01);
        assertEquals(120 * 256f / 300, Float.parseFloat(values[1]), 0.01);
        assertEquals(0, EngineShadow.id);
        assertEquals(true, camera.isFinishing());
        // the detector read its models from the copies of the shipped assets
        for (String model : new String[]{"ld1.bin", "ld1.param.bin", "ld2.bin", "ld2.param.bin", "ld3.bin", "ld3.param.bin", "ld4.bin", "ld4.param.bin"}) {
            try (InputStream asset = app.getAssets().open(model)) {
                assertArrayEquals(model, readAll(asset), Files.readAllBytes(new File(DetectorShadow.modelDir, model).toPath()));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void aTakenPhotoWithOneFaceIsReported() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        DetectorShadow.faces = face(270, 190);
        CameraActivity camera = openCamera();
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // the camera opens from an idle handler: run one message so that the queue turns idle
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // the back camera (the front one's mirrored shot has no pixels under Robolectric)
        camera.findViewById(R.id.ivSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, CameraManager.get().getCameraId());
        camera.findViewById(R.id.ivConfirm).performClick();
        waitForResult();
        assertNotNull(EngineShadow.points);
        assertEquals(640, BitmapFactory.decodeByteArray(EngineShadow.origin, 0, EngineShadow.origin.length).getWidth());
        assertEquals(256, BitmapFactory.decodeByteArray(EngineShadow.cut, 0, EngineShadow.cut.length).getWidth());
    }

    @Test
    public void severalFacesAreHandedToTheChooser() throws Exception {
        float[] two = new float[424];
        System.arraycopy(face(50, 250), 0, two, 0, 212);
        System.arraycopy(face(600, 250), 0, two, 212, 212);
        DetectorShadow.faces = two;
        CameraActivity camera = pickPicture();
        ShadowActivity.IntentForResult choose = null;
        for (int i = 0; i < 100 && (choose == null || choose.requestCode != 1002); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult next = shadowOf(camera).getNextStartedActivityForResult();
            choose = next != null ? next : choose;
            Thread.sleep(20);
        }
        assertEquals(1002, choose.requestCode);
        MultiFaceSelectActivity chooser = Robolectric.buildActivity(MultiFaceSelectActivity.class, choose.intent).setup().get();
        // The picture is fitted into the display; tap the centre of the second face (650,300).
        Display display = chooser.getWindowManager().getDefaultDisplay();
        float scale = Math.min(display.getWidth() / 800f, display.getHeight() / 600f);
        float x = (display.getWidth() - 800 * scale) / 2 + 650 * scale;
        float y = (display.getHeight() - 600 * scale) / 2 + 300 * scale;
        View image = chooser.findViewById(R.id.showImgIv);
        image.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        assertNotNull(EngineShadow.points);
        // The second face (600,250)-(700,350) grows to (500,130)-(800,430): its first point is (100,120) there.
        // (The first face would give a 250x300 crop and x = 50 * 256 / 250.)
        assertEquals(100 * 256f / 300, Float.parseFloat(EngineShadow.points.split(",")[0]), 0.01);
        assertEquals(256, BitmapFactory.decodeByteArray(EngineShadow.cut, 0, EngineShadow.cut.length).getHeight());
    }

    @Test
    public void noFaceShowsTheTipAndEndsTheLoading() throws Exception {
        DetectorShadow.faces = null;
        CameraActivity camera = pickPicture();
        android.widget.TextView tip = camera.findViewById(R.id.toastTv);
        String noFace = camera.getString(R.string.detect_no_face);
        for (int i = 0; i < 50 && !noFace.contentEquals(tip.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(noFace, tip.getText().toString());
        assertEquals(View.GONE, camera.findViewById(R.id.loadingRl).getVisibility());
    }

    @Test
    public void closeFinishesTheCaptureScreenAndReselectKeepsIt() {
        CameraActivity camera = openCamera();
        CartoonFace.FEReselectPhoto();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, camera.isFinishing());
        CartoonFace.FECloseView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, camera.isFinishing());
    }

    @Test
    public void debugModeSwitchesTheSdkLog() {
        CartoonFace.FESetDebugMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        CartoonFace.FEReselectPhoto();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("CatoonFaceSdk").size());
        CartoonFace.FESetDebugMode(false);
        shadowOf(Looper.getMainLooper()).idle();
        CartoonFace.FEReselectPhoto();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("CatoonFaceSdk").size());
    }

    @Test
    public void hmacSha1SignsInBase64AndAnswersEmptyWithoutDataOrKey() throws Exception {
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", CartoonFace.hmacSha1("The quick brown fox jumps over the lazy dog", "key"));
        assertEquals("", CartoonFace.hmacSha1("", "key"));
        assertEquals("", CartoonFace.hmacSha1("data", ""));
    }
}
