/*
 * Runs a capture screen that takes a photo, or picks one from the gallery, and passes it to a
 * clipping page. The constructor inflates the camera layout into its own RelativeLayout, which
 * show adds to a caller's container. onResume and onPause open and release the camera through
 * CameraManager, guarded by the shown, paused and surfaceReady flags. Images go through
 * ImageCompressor and then ClipImageEditView, and the outcome reaches the ICameraCallback as
 * onSuccess or onFail. The host activity must forward onActivityResult, onRequestPermissionsResult
 * and onBackKeyDown for the gallery, permission and back paths to work.
 */
package zxing.more;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alexvasilkov.gestures.R;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.io.File;
import java.io.IOException;

import zxing.camera.CameraManager;
import zxing.core.ICameraCallback;
import zxing.core.PostHandler;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.DecodeCallback;
import zxing.more.clipwindow.ClipImageLayout;
import zxing.util.Log;
import zxing.util.PermissionRequester;
import zxing.view.ViewfinderView;

public class SimpleCameraView {

    /**
     * Message codes for mainHandler; only START is handled, and it hides the wait hint.
     */
    public static final int VIEW_HANDLER_TYPE_START = 0;
    public static final int VIEW_HANDLER_TYPE_QUIT = 1;

    private Activity activity = null;
    private ClipImageEditView resultPage = null;
    private ViewGroup container = null;
    private ICameraCallback callback = null;
    private ViewGroup cameraRoot = null;

    private ImageSurfaceView surfaceView = null;
    private ClipImageLayout clipLayout = null;
    private View finderView = null;
    private boolean surfaceReady;
    private View waitHint = null;
    private View closeButton = null;
    private View confirmButton = null;
    private View albumButton = null;
    private View switchButton = null;
    private CaptureActivityHandler captureHandler;
    /**
     * True from show until cleanData; most entry points return early while it is false.
     */
    private boolean shown = false;

    /**
     * Starts true so the first onResume after show opens the camera; onResume and onPause each act
     * only when this flag changes.
     */
    private boolean paused = true;

    private PermissionRequester permissionHelper;

    private Handler mainHandler = null;

    public SimpleCameraView(Activity activity) {
        this.activity = activity;

        resultPage = new ClipImageEditView(activity);

        // Initialised here, before any CameraManager.get() call in the listeners or lifecycle
        // methods.
        CameraManager.init(this.activity.getApplicationContext());
        cameraRoot = new RelativeLayout(activity);

        activity.getLayoutInflater().inflate(R.layout.layout_camera, cameraRoot, true);
        surfaceView = findView(R.id.surfaceView);
        clipLayout = findView(R.id.clipImageLayout);
        finderView = findView(R.id.finderView);
        waitHint = findView(R.id.tvWaitHint);

        closeButton = findView(R.id.ivClose);
        confirmButton = findView(R.id.ivConfirm);
        albumButton = findView(R.id.ivAlbum);
        switchButton = findView(R.id.ivSwitch);

        // Must follow the findView lookups, since it sets listeners on the buttons they fill.
        initListeners();

        permissionHelper = new PermissionRequester();
    }

    /**
     * Unchecked cast: a view of another type fails with ClassCastException where the result is
     * assigned.
     */
    private <T> T findView(int id) {
        T result = (T) cameraRoot.findViewById(id);
        return result;
    }

    private void initListeners() {

        // Bound to the main looper and passed to CaptureActivityHandler in startDecoding.
        mainHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case VIEW_HANDLER_TYPE_START: {
                        if (waitHint != null) {
                            waitHint.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        };

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyFail reads the callback now, before the posted dismiss clears it in
                // cleanData.
                notifyFail();
                dismissAsync();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // surfaceReady is set only by the surface callback from startPreview, so a photo
                // is refused until the preview surface exists.
                if (!surfaceReady) {
                    Toast.makeText(activity, "开启摄像头失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.show();

                CameraManager.get().takePhoto(new CameraManager.PhotoCallback() {
                    @Override
                    public void onPhotoTaken(final String photoPath, final float widthRate, final float heightRate) {

                        ImageCompressor.compress(photoPath, new ImageCompressor.ImageCallback() {
                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                // Rotates the decoded photo for the active camera using the rates
                                // from takePhoto; ImageCompressor recycles the decoded bitmap when
                                // a different one comes back.
                                Bitmap resultBitmap = CameraHelper.rotateBitmap(activity, bitmap,
                                        CameraManager.get().getCameraId(), widthRate, heightRate);
                                return resultBitmap;
                            }

                            @Override
                            public void onResult(Bitmap resultBitmap) {
                                dialog.dismiss();
                                // The captured file is deleted once decoding has finished,
                                // whatever the outcome.
                                if (!TextUtils.isEmpty(photoPath)) {
                                    File f = new File(photoPath);
                                    f.delete();
                                }
                                if (resultBitmap == null) {
                                    Toast.makeText(activity, "截图失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    // true marks a camera photo; the gallery path passes false.
                                    handleRawImage(true, resultBitmap);
                                }
                            }

                        });
                    }
                });
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    // Request code 1000 is the one onActivityResult checks for.
                    activity.startActivityForResult(i, 1000);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "打开相册失败", Toast.LENGTH_LONG).show();
                }
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                if (!surfaceReady || surfaceHolder == null) {
                    return;
                }
                try {
                    // Any Throwable from switching is caught and dropped, so a failed switch shows
                    // nothing to the user.
                    CameraManager.get().switchCamera(activity, surfaceHolder);
                } catch (Throwable e) {
                }
            }
        });

    }

    /**
     * Supplies the viewfinder and the current captureHandler to CaptureActivityHandler; decode
     * results and preview frames are not acted on, and decoding is never reported as paused or
     * stopped.
     */
    private class CaptureCallback implements DecodeCallback {

        @Override
        public ViewfinderView getViewfinderView() {
            return (ViewfinderView) finderView;
        }

        @Override
        public Handler getHandler() {
            return captureHandler;
        }

        @Override
        public void drawViewfinder() {

        }

        @Override
        public void handleDecode(Result rawResult, Bitmap barcode) {

        }

        @Override
        public boolean handlePreviewFrame(byte[] data, int width, int height) {
            return false;
        }

        @Override
        public boolean handleResultPoints(ResultPoint[] resultPoints) {
            return false;
        }

        @Override
        public boolean isDecodePaused() {
            return false;
        }

        @Override
        public boolean isDecodeStopped() {
            return false;
        }
    }

    public void show(RelativeLayout parent, ICameraCallback callback) {

        // All of show runs later through PostHandler, so callback and container change only when
        // the posted task runs.
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                Log.i("qrCodeScan", "CaptureView, show, run, isShown: " + shown);

                boolean needAddView = true;
                if (!shown) {
                    needAddView = true;
                } else if (container == null || container == parent) { // if parent is the same, no need to re-add this view.
                    needAddView = false;
                } else {
                    // The old callback is captured here before it is replaced below, so the
                    // previous caller gets onFail.
                    notifyFail();
                    dismissView();
                    needAddView = true; // need addView
                }
                shown = true;
                SimpleCameraView.this.callback = callback;
                SimpleCameraView.this.container = parent;
                if (needAddView) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    SimpleCameraView.this.container.addView(cameraRoot, lp);
                }

                // onResume opens the camera only if paused; checkPermissions may start it again
                // once permissions are granted.
                onResume();
                checkPermissions();
            }
        });
    }

    /**
     * The callback is read at call time, not when the posted task runs, so a dismiss that clears
     * the field afterwards does not lose the notification.
     */
    private void notifyFail() {
        final ICameraCallback cb = this.callback;
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onFail();
                }
            }
        });
    }

    private void notifySuccess(final Bitmap resultBitmap) {
        final ICameraCallback cb = this.callback;
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(resultBitmap);
                }
            }
        });
    }

    /**
     * Stops the preview and releases the camera while the clip page is open; its back action
     * resumes it, and confirm or close ends the session. bitmap must be non-null, as the log reads
     * its size.
     */
    private void handleRawImage(boolean rotateAngle, Bitmap bitmap) {
        Log.i("qrCodeScan",
                "CameraView, onGotRawImage, "
                        + bitmap
                        + ", rotateAngle: "
                        + rotateAngle
                        + ", "
                        + CameraHelper.getCameraDisplayOrientation(activity, CameraManager.get().getCameraId())
                        + ", bmW: " + bitmap.getWidth() + ", bmH: " + bitmap.getHeight());

        onPause();

        resultPage.show((RelativeLayout) container, bitmap, rotateAngle, new ClipImageEditView.ClipEditListener() {
            @Override
            public void onConfirm(Bitmap resultBitmap) {
                notifySuccess(resultBitmap);
                dismissAsync();
            }

            @Override
            public void onClose() {
                notifyFail();
                dismissAsync();
            }

            @Override
            public void onBack() {
                onResume();
            }
        });
    }

    /**
     * onPause must come before cleanData: onPause returns early once shown is false, which
     * cleanData sets, so the reverse order would leave the camera open.
     */
    private void dismissView() {
        onPause();
        cleanData();
    }

    public void onResume() {

        // Ignored when not shown or already running, so repeated calls do not reopen the camera.
        if (!shown || !paused) {
            return;
        }
        paused = false;
        checkCamera();
        startPreview();
    }

    public void onPause() {

        Log.i("qrCodeScan", "CaptureView, onPause, " + shown + ", " + paused);
        if (!shown || paused) {
            return;
        }
        paused = true;
        // The handler is quit and set to null before the camera is released, so startDecoding
        // builds a fresh one on the next resume.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().release();
    }

    /**
     * Detaches the root view and resets the session: container and callback become null and shown
     * becomes false, so later notifications and lifecycle calls do nothing until show runs again.
     */
    private void cleanData() {

        Log.i("qrCodeScan", "CaptureView, cleanData: " + container + ", " + cameraRoot);

        if (container != null && cameraRoot != null) {
            container.removeView(cameraRoot);
        }
        container = null;

        callback = null;
        shown = false;
        if (resultPage != null) {
            resultPage.hide();
        }
    }

    /**
     * Does nothing when not shown; otherwise dismisses without notifying the callback.
     */
    public void close() {

        if (!shown) {
            return;
        }
        dismissAsync();
    }

    /**
     * Posts a dismiss, then a task that sets activity to null and releases the clip page.
     */
    public void destroy() {

        dismissAsync();
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                activity = null;
                resultPage.release();
            }
        });
    }

    private void dismissAsync() {
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {

                dismissView();
            }
        });
    }

    /**
     * Returns false when not shown so the activity handles back itself. The clip page gets the key
     * first; otherwise the caller gets onFail and the view is dismissed at once, not posted.
     */
    @UiThread
    public boolean onBackKeyDown() {

        if (!shown) {
            return false;
        }

        if (resultPage.isShowing()) {
            boolean isHandled = resultPage.onBackPressed();
            if (isHandled) {
                return true;
            }
        }

        notifyFail();
        dismissView();
        return true;
    }

    private void checkPermissions() {
        Log.i("qrCode", "resumeCheckCamera ");
        // Requests camera and storage access; onGranted repeats checkCamera and startPreview,
        // since the onResume run in show may have found no camera before permission was given.
        permissionHelper.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        checkCamera();
                        startPreview();
                    }

                    @Override
                    public void onDenied() {
                        waitHint.setVisibility(View.GONE);
                        finderView.setVisibility(View.GONE);
                        Toast.makeText(activity, "请检查摄像头" + "权限", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * With no camera available, the toast shows only if CAMERA is granted; with the permission
     * missing, onDenied in checkPermissions shows the message instead.
     */
    private void checkCamera() {
        if (hasCamera()) {
            waitHint.setVisibility(View.GONE);
            finderView.setVisibility(View.VISIBLE);
        } else {
            waitHint.setVisibility(View.GONE);
            finderView.setVisibility(View.GONE);
            if (activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "请检查摄像头" + "权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startPreview() {

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // With the surface already live, decoding starts at once; otherwise it waits for
        // surfaceCreated.
        if (surfaceReady) {
            startDecoding(surfaceHolder);
        } else {
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Cleared so confirm and switch refuse input and the next startPreview waits
                    // for a new surface.
                    surfaceReady = false;
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // startPreview can register several callbacks; the first surfaceCreated sets
                    // the flag and the others skip, so startDecoding runs once per surface
                    // creation.
                    if (!surfaceReady) {
                        surfaceReady = true;
                        startDecoding(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }
            });
        }
    }

    /**
     * Probes by opening the default camera and releasing it at once, so CameraManager can open it
     * later. Camera.open returns null when there is no back-facing camera; any exception, such as
     * a busy or denied camera, counts as no camera.
     */
    private boolean hasCamera() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.setPreviewCallback(null);
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A failure to open the driver returns silently, leaving the preview off. The handler is built
     * only while none exists; if building fails it is reset to null so a later call can retry.
     */
    private void startDecoding(SurfaceHolder surfaceHolder) {

        try {
            CameraManager.get().openDriverForActivity(activity, surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            try {
                captureHandler = new CaptureActivityHandler(new CaptureCallback(), null, null, mainHandler);
                captureHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                Toast.makeText(activity, "开启摄像头失败", Toast.LENGTH_SHORT).show();
                captureHandler = null;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!shown) {
            return;
        }

        // Only the album request (1000) with data is handled; the picked content URI is resolved
        // to a file path through the DATA column.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            String[] pojoPaths = {MediaStore.Images.Media.DATA};
            String photoPath;
            Cursor cursor = activity.getContentResolver().query(uri, pojoPaths,
                    null, null, null);
            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(pojoPaths[0]);
                // No row or no DATA column ends with an error toast.
                if (!hasRow || columnIndex < 0) {
                    cursor.close();
                    Toast.makeText(activity, "图片生成失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                photoPath = cursor.getString(columnIndex);
                cursor.close();
            } else {
                photoPath = pojoPaths[0];
            }

            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.show();

            ImageCompressor.compress(photoPath, new ImageCompressor.ImageCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    dialog.dismiss();
                    if (bitmap == null) {
                        Toast.makeText(activity, "图片生成失败", Toast.LENGTH_SHORT).show();
                    } else {
                        handleRawImage(false, bitmap);
                    }
                }

                @Override
                public Bitmap process(Bitmap bitmap) {
                    // null keeps the decoded, EXIF-rotated bitmap unchanged.
                    return null;
                }
            });
        }
    }

    /**
     * Must be forwarded from the host activity so PermissionRequester can run onGranted or
     * onDenied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
