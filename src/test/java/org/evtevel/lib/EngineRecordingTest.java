package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.os.Looper;

import com.zallarix.shenwu3.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** Screen recording (capture request 2004), camera preview frames. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class EngineRecordingTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        EngineShadow.calls.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordingFailsWithoutStorageAndAsksForCaptureWhoseRefusalFailsTheStart() {
        String out = new File(activity.getFilesDir(), "rec.mp4").getPath();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Cocos2dxHelper.startRecordVideo(out, 30, 1.0f, false, 640, 360, false, 320));
        idle();
        assertEquals(Arrays.asList("startRecord false", "stopRecord false "), EngineShadow.calls);
        EngineShadow.calls.clear();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertTrue(Cocos2dxHelper.startRecordVideo(out, 30, 1.0f, false, 640, 360, false, 320));
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2004, asked.requestCode);
        // The host has no media projection to grant; the user's refusal is the branch it can run.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("startRecord false", EngineShadow.calls.get(0));
        assertEquals("stopRecord false ", EngineShadow.calls.get(1));

        // Asked again, it builds a new recorder and asks again.
        assertTrue(Cocos2dxHelper.startRecordVideo(out, 30, 1.0f, false, 640, 360, false, 320));
        idle();
        assertEquals(2004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cameraPreviewOpensTheAskedCameraAndSendsFramesAsRgb() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Cocos2dxHelper.initCameraPreview(1, true, 41, 0);
        FrameLayout content = activity.getContentLayout();
        CameraPreview preview = null;
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(20);
            idle();
            for (int c = 0; c < content.getChildCount(); c++) {
                View v = content.getChildAt(c);
                if (v instanceof CameraPreview) {
                    preview = (CameraPreview) v;
                }
            }
        }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(400, preview.getLayoutParams().width);

        // The host's surface holder has no surface, so surfaceChanged never installs the frame
        // callback; a frame is handed to it as the camera would.
        Camera camera = ReflectionHelpers.getStaticField(Cocos2dxHelper.class, "camera");
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(4, 2);
        camera.setParameters(params);
        Camera.PreviewCallback frames = ReflectionHelpers.getField(preview, "previewCallback");
        // a red frame in NV21: Y 81 for each pixel, then V 240, U 90 for each 2x2 block
        byte[] red = {81, 81, 81, 81, 81, 81, 81, 81, (byte) 240, 90, (byte) 240, 90};
        frames.onPreviewFrame(red, camera);
        assertEquals("cameraFrame true 4x2 24", EngineShadow.calls.get(0));
        assertEquals(Arrays.asList(15, 16, 234), Arrays.asList(EngineShadow.frame[0] & 0xff,
                EngineShadow.frame[1] & 0xff, EngineShadow.frame[2] & 0xff)); // BGR

        Cocos2dxHelper.releaseCameraFaceDetect();
        idle();
        assertTrue(shadowOf(camera).isReleased());

        ShadowCamera.clearCameraInfo();
        Cocos2dxHelper.initCameraPreview(0, false, 17, 0);
        assertTrue(EngineShadow.await("cameraFrame false 0x0"));
    }
}
