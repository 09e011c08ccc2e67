/*
 * Shows a full-screen camera overlay on top of the Cocos2d-x activity for face capture and reports
 * the processed image to the native engine. A single shared instance owns three things: the
 * container, the overlay added to it and the camera view. showScanner builds them, and the success
 * or fail callback tears them down through releaseScanner and clears the instance, so the next
 * getInstance starts fresh. The static pause, resume, activity-result and permission-result
 * methods forward events to whichever camera view is live, and do nothing when there is none.
 */
package com.evtevel.extend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

import zxing.core.ICameraCallback;
import zxing.core.IProcessCallback;
import zxing.core.QrCodeSDK;
import zxing.more.CameraSetting;
import zxing.more.CameraView;
import zxing.more.imageprocess.ResizeImageProcessor;

public class FaceScanner
{
    /**
     * Reset to null by each release path, so a later getInstance builds a new object rather than
     * reusing torn-down views.
     */
    private static FaceScanner instance = null;
    private RelativeLayout overlayLayout = null;
    private FrameLayout decorContainer = null;
    private CameraView cameraView = null;
	
	private FaceScanner() {}

    public static FaceScanner getInstance()
    {
        if (instance == null)
        {
            instance = new FaceScanner();
        }
        return instance;
    }

    public void showScanner(final Cocos2dxActivity activity){
        this.decorContainer = activity.getContentLayout();

        // A camera view left from an earlier call is destroyed before a new one is created, while
        // an overlay still present is kept and reused instead of being added twice.
        if (this.cameraView != null) {
            this.cameraView.destroy();
        }

        // setup overlay layout
        if (overlayLayout == null) {
            overlayLayout = new RelativeLayout(activity);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlayLayout.setLayoutParams(params);
            // Returning true consumes every touch on the overlay, so taps never reach the game
            // view underneath while scanning.
            overlayLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            this.decorContainer.addView(overlayLayout);
        }

        // setup camera setting
        CameraSetting setting = new CameraSetting()
                .setCameraHintText("请将面部对准框中参考线")
                .setEditHintText("移动、旋转照片与参考线对准")
                .setProcessHintText("")
                .setFailHintText("")
                .setBackCameraPriority()
                .setFrontCameraPriority()
                .setProcessFormat(Bitmap.CompressFormat.JPEG)
                .addImageProcessor(new ResizeImageProcessor(256, 256));
        // The returned view is stored so the static lifecycle and result forwarders can reach it
        // later.
        this.cameraView = QrCodeSDK.showCameraView(activity, overlayLayout, setting, new ICameraCallback() {

            @Override
            public void onSuccess(Bitmap bm) {
                Cocos2dxHelper.nativeLogToEngine("FaceScanView onSuccess!");
                // Release goes through the static field, and clearing it makes the next
                // getInstance create a new scanner.
                if (instance != null) {
                    instance.releaseScanner();
                    instance = null;
                }
                // Gives input focus back to the game surface once the overlay is gone.
                Cocos2dxActivity.getGLSurfaceView().requestFocus();
            }

            // Only this callback sends image data to the engine: the base64 string is reported as
            // a success, then the SDK is told processing succeeded; onSuccess itself only logs and
            // tears down.
            @Override
            public void onProcess(String base64, IProcessCallback callback) {
                Cocos2dxHelper.nativeLogToEngine("FaceScanView onProcess:" + base64);
                notifyScanResult(true, base64);
                if (callback != null) {
                    callback.onProcessed(true);
                }
            }

            @Override
            public void onFail() {
                // A failure or cancel reaches the engine as false with the fixed text Cancel!
                // before teardown.
                notifyScanResult(false, "Cancel!");
                Cocos2dxHelper.nativeLogToEngine("FaceScanView onFail!");
                if (instance != null) {
                    instance.releaseScanner();
                    instance = null;
                }
                Cocos2dxActivity.getGLSurfaceView().requestFocus();
            }
        });

        // Asks the container to lay out again so the newly added overlay and camera view are
        // measured and shown.
        this.decorContainer.requestLayout();
    }
	
	/**
	 * Posts the result to the GL thread, so the native callback runs there and not on the thread
	 * that delivered the SDK callback.
	 */
	private void notifyScanResult(final boolean success, final String content)
	{
		final boolean result = success;
	    Cocos2dxActivity.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeOnFaceScanCallback(result, content);
            }
        });
	}

    /**
     * Destroys the camera first, then detaches the overlay from the container it was added to.
     * decorContainer is set whenever overlayLayout is non-null, because showScanner assigns it
     * before adding the overlay.
     */
    private void releaseScanner(){

        if (this.cameraView != null) {
            this.cameraView.destroy();
            this.cameraView = null;
        }
        if (this.overlayLayout != null) {
            this.decorContainer.removeView(this.overlayLayout);
            this.overlayLayout = null;
        }
        this.decorContainer = null;
    }

    /**
     * Static so the activity can forward lifecycle pauses without holding the scanner; it is a
     * no-op when no scanner or camera view exists.
     */
    public static void pauseScanner()
    {
        if (FaceScanner.instance != null) {
            CameraView view = FaceScanner.instance.cameraView;
            if (view != null) {
                view.onPause();
            }
        }
    }

    public static void resumeScanner()
    {
        if (FaceScanner.instance != null) {
            CameraView view = FaceScanner.instance.cameraView;
            if (view != null) {
                view.onResume();
            }
        }
    }

    public static void stopScanner()
    {
        if (instance != null) {
            instance.releaseScanner();
            instance = null;
        }
    }

    /** The album picture (request 1000) the camera view asked for. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive when no scanner is live are dropped.
        if (FaceScanner.instance != null) {
            CameraView view = FaceScanner.instance.cameraView;
            if (view != null) {
                view.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {

        if (FaceScanner.instance != null) {
            CameraView view = FaceScanner.instance.cameraView;
            if (view != null) {
                view.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
