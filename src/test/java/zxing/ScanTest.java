package zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.zallarix.shenwu3.R;

import java.io.File;
import java.io.FileOutputStream;

import zxing.activity.ScanActivity;
import zxing.core.QrCodeSDK;
import zxing.qr.QrCodeEncoder;

import com.evtevel.extend.CaptureActivity;
import com.zallarix.shenwu3.GameActivity;

import org.evtevel.lib.Cocos2dxHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import zxing.camera.CameraManager;
import zxing.core.IScanCallback;
import zxing.view.ScannerFragment;
import android.support.v4.app.FragmentActivity;

/**
 * The scan screens: the engine's openQRScanView (request 2003's CaptureActivity: camera frames,
 * album pictures, torch) and the SDK's ScanActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanTest.EngineShadow.class)
public class ScanTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Brings up the surface and lets the scan screen open the camera. */
    static Camera openCamera(Activity activity) {
        SurfaceView surface = findSurface(activity.getWindow().getDecorView());
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        runIdleHandlers();
        for (int i = 0; i < 50 && (CameraManager.get().getCamera() == null); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // the surface takes the size the screen gave it for the preview's shape
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
        }
        return CameraManager.get().getCamera();
    }

    /** Robolectric's paused main looper never goes idle by itself: run what waits for that. */
    @SuppressWarnings("unchecked")
    static void runIdleHandlers() {
        try {
            java.lang.reflect.Field field = android.os.MessageQueue.class.getDeclaredField("mIdleHandlers");
            field.setAccessible(true);
            java.util.List<android.os.MessageQueue.IdleHandler> handlers =
                    (java.util.List<android.os.MessageQueue.IdleHandler>) field.get(Looper.myQueue());
            for (android.os.MessageQueue.IdleHandler handler : new java.util.ArrayList<>(handlers)) {
                if (!handler.queueIdle()) {
                    Looper.myQueue().removeIdleHandler(handler);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An NV21 frame, width x height, with the code in its middle. */
    static byte[] frameWithCode(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - (width - 150) / 2;
                int cy = y - (height - 150) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 150 && cy < 150 && code.get(cx, cy);
                frame[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return frame;
    }

    static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Implements(Cocos2dxHelper.class)
    public static class EngineShadow {
        static Boolean success;
        static String result;

        @Implementation
        protected static void nativeOpenQRScanViewCallback(boolean ok, String text) {
            success = ok;
            result = text;
        }
    }

    @Test
    public void engineScanDecodesCameraFrameAndReportsIt() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Cocos2dxHelper.openQRScanView();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(2003, started.requestCode);

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        Camera camera = openCamera(activity);
        assertNotNull("camera opened", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameWithCode("hello scan", size.width, size.height));
        waitUntilFinishing(activity);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("type", 0));
        shadowOf(game).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());

        assertEquals(Boolean.TRUE, EngineShadow.success);
        assertEquals("hello scan", EngineShadow.result);
    }

    @Test
    public void engineScanZoomsInOnACodeItCannotRead() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Cocos2dxHelper.openQRScanView();
        shadowOf(Looper.getMainLooper()).idle();
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        Camera camera = openCamera(activity);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= 30; i++) {
            ratios.append(',').append(100 + 2 * i);
        }
        parameters.set("zoom-ratios", ratios.toString());
        camera.setParameters(parameters);
        Camera.Size size = parameters.getPreviewSize();
        // the code's three finder patterns are kept and the rest of it inverted: found, not read
        byte[] frame = frameWithCode("zoom", size.width, size.height);
        int x0 = (size.width - 150) / 2 + 22;
        int y0 = (size.height - 150) / 2 + 22;
        for (int y = 0; y < 105; y++) {
            for (int x = 0; x < 105; x++) {
                int mx = x / 5, my = y / 5;
                if (!((mx < 8 || mx > 12) && (my < 8 || my > 12) && (mx < 8 || my < 8))) {
                    int i = (y0 + y) * size.width + x0 + x;
                    frame[i] = (byte) (frame[i] == 16 ? 235 : 16);
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        for (int i = 0; i < 100 && camera.getParameters().getZoom() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(camera.getParameters().getZoom() > 0);
    }

    /** A PNG of a generated code, as a picture in the album. */
    static File pictureWithCode(String text) throws Exception {
        Bitmap code = QrCodeEncoder.createQrBitmap(text, 300, Color.WHITE, 2);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        FileOutputStream out = new FileOutputStream(file);
        code.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void albumPictureIsDecodedAndReturned() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.findViewById(R.id.albumRl).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pictureWithCode("from the album"))));
        waitUntilFinishing(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("from the album", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("type", 0));
    }

    @Test
    public void albumAsksForStorageFirstThenOpens() throws Exception {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.findViewById(R.id.albumRl).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(storage), java.util.Arrays.asList(asked.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(asked.requestCode, storage, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void torchTurnsOnAndOffAndFailureKeepsLabel() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = openCamera(activity);
        View light = activity.findViewById(R.id.lightRl);
        TextView label = activity.findViewById(R.id.lightTv);

        // a camera without a torch: the light stays off and the user is told
        light.performClick();
        assertEquals("开灯", label.getText().toString());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        light.performClick();
        assertEquals("torch", camera.getParameters().getFlashMode());
        assertEquals("关灯", label.getText().toString());
        light.performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals("开灯", label.getText().toString());
    }

    /** Waits for a scan callback and gives "type result". */
    static String waitForScan(final String[] got) throws InterruptedException {
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void scannerFragmentDecodesCameraFrame() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final String[] got = new String[1];
        ScannerFragment fragment = new ScannerFragment();
        fragment.setScanCallback(new IScanCallback() {
            @Override
            public void onSuccess(int type, String result) {
                got[0] = type + " " + result;
            }

            @Override
            public void onFail() {
                got[0] = "fail";
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Camera camera = openCamera(host);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameWithCode("in a fragment", size.width, size.height));

        assertEquals("2 in a fragment", waitForScan(got));
    }

    @Test
    public void scannerFragmentKeepsOneSurfaceAfterBackground() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScannerFragment()).commitNow();
        openCamera(host);
        SurfaceView surface = findSurface(host.getWindow().getDecorView());

        controller.pause();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        controller.resume();

        assertEquals(1, ((ViewGroup) findSurface(host.getWindow().getDecorView()).getParent()).getChildCount());
    }

    static android.widget.Button findButton(View view) {
        if (view instanceof android.widget.Button) {
            return (android.widget.Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sdkScanScreenReturnsDecodedFrame() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Camera camera = openCamera(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameWithCode("sdk screen", size.width, size.height));
        waitUntilFinishing(scan);

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("sdk screen", shadowOf(scan).getResultIntent().getStringExtra("result"));
        assertEquals(2, shadowOf(scan).getResultIntent().getIntExtra("type", 0));
    }

    @Test
    public void sdkScanScreenCancelledReturnsCanceled() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeSDK.scanQrCode(host, 7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        findButton(scan.getWindow().getDecorView()).performClick();
        waitUntilFinishing(scan);

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }
}
