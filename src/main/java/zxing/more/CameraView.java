/*
 * Builds a camera capture screen by inflating a layout into its own RelativeLayout, attaching it
 * to a caller's parent in show, and running the preview through CameraManager and a
 * CaptureActivityHandler. A picture arrives either from the shutter button (take photo, compress,
 * rotate) or from the gallery through onActivityResult, and both paths end in processRawImage.
 * That method pauses the camera and hands the bitmap to ImageEditManager, whose confirm, close or
 * back results become onSuccess, onFail or a resumed preview. The shown and paused flags make
 * onResume and onPause act once per transition, and surfaceReady records whether the preview
 * surface exists. The host activity must forward onActivityResult, onRequestPermissionsResult and
 * back-key presses.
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
import android.graphics.RectF;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.R;
import com.alexvasilkov.gestures.commons.ListenableCropAreaView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.io.File;
import java.io.IOException;

import zxing.camera.CameraManager;
import zxing.core.ICameraCallback;
import zxing.core.IProcessCallback;
import zxing.core.PostHandler;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.DecodeCallback;
import zxing.helper.ImageStorage;
import zxing.helper.ScanFrameOverlay;
import zxing.helper.ScreenUtil;
import zxing.util.Log;
import zxing.util.PermissionRequester;
import zxing.view.ViewfinderView;

public class CameraView {

    /**
     * Message code that the main-looper handler answers by hiding the wait hint.
     */
    public static final int VIEW_HANDLER_TYPE_START = 0;
    public static final int VIEW_HANDLER_TYPE_QUIT = 1;

    // delegate properties...
    private Activity activity = null;

    /**
     * Crop/edit screen shown over the container once a bitmap is obtained; it receives every
     * CameraSetting set on this view.
     */
    private ImageEditManager cropper = null;
    /**
     * Parent the root layout is added to in show; cleared by cleanup, and cast to RelativeLayout
     * when passed to the cropper, which holds because show only accepts a RelativeLayout.
     */
    private ViewGroup container = null;
    /**
     * Receives onSuccess, onFail and onProcess; cleanup sets it to null, which is why the notify
     * methods copy it before posting.
     */
    private ICameraCallback callback = null;
    /**
     * Replaced in the constructor by CameraSetting.createDefault(), so this initial instance is
     * only a placeholder until then.
     */
    private CameraSetting setting = new CameraSetting();

    private ViewGroup rootLayout = null;
    private View coverView = null;
    private PreviewFrameLayout previewFrame = null;
    private ImageSurfaceView surfaceView = null;
    private ListenableCropAreaView cropAreaView = null;
    private View finderView = null;
    private View waitHintView = null;
    private View closeView = null;
    private View confirmView = null;
    private View albumView = null;
    private View switchView = null;
    private TextView hintText = null;
    /**
     * True between surfaceCreated and surfaceDestroyed; the shutter and switch buttons refuse to
     * act while it is false because the camera cannot be open without a surface.
     */
    private boolean surfaceReady;

    // status...
    private boolean shown = false;
    /**
     * Starts true so the first onResume after show goes ahead; onResume clears it and onPause sets
     * it, so repeated calls of either are no-ops.
     */
    private boolean paused = true;

    // handler...
    private Handler handler = null;

    // controllers...
    private PermissionRequester permissionController;
    /**
     * Non-null while preview decoding runs; onPause quits it and sets it to null so the next
     * startPreview builds a fresh one.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * Order matters: screen size and CameraManager are set up before any view exists, and
     * setCameraSetting runs after the cropper is built because it forwards the setting to it.
     */
    public CameraView(Activity activity) {
        this.activity = activity;

        // initialize...
        ScreenUtil.initScreenSize(activity);
        cropper = new ImageEditManager(activity);
        CameraManager.reinit(activity.getApplicationContext());

        rootLayout = new RelativeLayout(activity);
        // The layout is attached to rootLayout, so every findView call below searches that
        // inflated tree.
        activity.getLayoutInflater().inflate(R.layout.layout_camera_2, rootLayout, true);

        coverView = findView(R.id.coverLayout);

        previewFrame = findView(R.id.previewFrameLayout);
        surfaceView = findView(R.id.surfaceView);
        finderView = findView(R.id.finderView);
        waitHintView = findView(R.id.tvWaitHint);
        closeView = findView(R.id.ivClose);
        confirmView = findView(R.id.ivConfirm);
        albumView = findView(R.id.ivAlbum);
        switchView = findView(R.id.ivSwitch);
        hintText = findView(R.id.tvHint);

        // Puts the preview surface in the media-overlay layer so it draws above other surfaces in
        // the window.
        surfaceView.setZOrderMediaOverlay(true);

        GestureImageView gestureImageView = findView(R.id.gestureView);
        cropAreaView = findView(R.id.cropView);
        // Square crop area with one guide line each way and a dashed frame, bound to the gesture
        // image view it crops.
        cropAreaView.setAspect(1f);
        cropAreaView.setRulesCount(1, 1);
        cropAreaView.setIsDash(true);
        cropAreaView.setImageView(gestureImageView);

        // The overlay draws the scan frame on the crop area; scanning is left off, so it does not
        // animate.
        ScanFrameOverlay overlay = new ScanFrameOverlay(cropAreaView);
        overlay.setScanning(false);
        cropAreaView.setDrawListener(overlay);

        bindListeners();

        setCameraSetting(CameraSetting.createDefault());

        permissionController = new PermissionRequester();
    }

    public void setCameraSetting(CameraSetting setting) {
        this.setting = setting;
        cropper.setCameraSetting(this.setting);
    }

    private <T extends View> T findView(int id) {
        //noinspection unchecked
        return (T) rootLayout.findViewById(id);
    }

    private void bindListeners() {

        // Runs on the main looper so messages sent by the capture handler (it receives this
        // handler in startPreview) update views on the UI thread.
        this.handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case VIEW_HANDLER_TYPE_START:
                        if (waitHintView != null) waitHintView.setVisibility(View.GONE);
                        break;
                }
            }
        };

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a failure for the caller; the hide is posted rather than run
                // directly.
                notifyFail();
                postHide();
            }
        });

        // The empty listener makes the cover consume taps, so while it is visible during capture
        // or loading the buttons beneath cannot be pressed again.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a surface the camera driver was never opened, so taking a photo is not
                // attempted.
                if (!surfaceReady) {
                    Toast.makeText(activity, "开启摄像头失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The progress dialog is shown only if processing takes longer than 1000 ms;
                // onResult removes the pending runnable and dismisses the dialog if it already
                // appeared.
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                final Runnable runnable = new Runnable() {
                    public void run() {
                        progressDialog.show();
                    }
                };
                PostHandler.postEventDelay(runnable, 1000);

                coverView.setVisibility(View.VISIBLE);
                CameraManager.get().takePhoto(new CameraManager.PhotoCallback() {
                    @Override
                    public void onPhotoTaken(final String filePath, final float rotateAngle, final float translateY) {
                        Log.d("test", "CameraView, ITakeInterface.onTake, call.");

                        // compress loads the file and calls process to rotate it for the current
                        // camera id, rotate angle and vertical offset; onResult then receives the
                        // rotated bitmap or null.
                        ImageCompressor.compress(filePath, new ImageCompressor.ImageCallback() {

                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                Log.d("test", "CameraView, ITakeInterface.onTake, onProducing call.");
                                Bitmap rotateBitmap = CameraHelper.rotateBitmap(
                                        activity, bitmap, CameraManager.get().getCameraId(),
                                        rotateAngle, translateY);
                                Log.d("test", "CameraView, ITakeInterface.onTake, onProducing call end");
                                return rotateBitmap;
                            }

                            @Override
                            public void onResult(final Bitmap bitmap) {
                                Log.d("test", "CameraView, ITakeInterface.onTake, onProduced call.");

                                // remove dialog...
                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                PostHandler.remove(runnable);

                                PostHandler.postEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        coverView.setVisibility(View.GONE);
                                    }
                                });

                                // keep or delete the captured photo file...
                                if (!TextUtils.isEmpty(filePath)) {
                                    File tmpFile = new File(filePath);
                                    if (tmpFile.isFile()) {
                                        if (setting.flagStoreCameraImage) {
                                            ImageStorage.notifyMediaScanner(activity, filePath);
                                        } else {
                                            tmpFile.delete();
                                        }
                                    }
                                }

                                Log.d("test", "CameraView, ITakeInterface.onTake, onProduced call end.");

                                // launch crop page...
                                if (bitmap == null) {
                                    Toast.makeText(activity, "截图失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Hands the photo to the crop editor, which also pauses the
                                    // camera.
                                    processRawImage(true, bitmap);
                                }
                            }
                        });
                    }
                });
            }
        });

        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must already be held; this button never asks for them
                // itself. Request code 1000 is the one onActivityResult matches.
                if (PermissionRequester.hasAllPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                })) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    try {
                        activity.startActivityForResult(intent, 1000);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "打开相册失败", Toast.LENGTH_LONG).show();
                    }
                }

                else {
                    Toast.makeText(activity, "没有存储权限获取图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching needs a live surface; any exception from switchCamera is swallowed, so
                // a failed switch leaves the button without effect.
                SurfaceHolder holder = surfaceView.getHolder();
                if (!surfaceReady || holder == null) {
                    return;
                }

                try {
                    CameraManager.get().switchCamera(activity, holder);
                } catch (Throwable e) {
                }
            }
        });

        cropAreaView.setAreaListener(new ListenableCropAreaView.a_2() {
            @Override
            public void a(RectF rectF) {

                // place hint text above the crop area...
                Log.d("test", "CameraView, cropAreaView, onSizeChanged, cropView[" +
                        cropAreaView.getWidth() + ", " + cropAreaView.getHeight() +
                        "], area: " + rectF);

                // Places the hint 16 dp above the crop area: with top 400, hint height 50 and
                // density 3 (48 px), marginTop = 400 - 50 - 48 = 302. If the area top does not
                // clear the hint height the hint is left where it is; that check uses the laid-out
                // height before falling back to the measured height.
                int top = (int) rectF.top;
                int hintHeight = hintText.getHeight();
                if (top <= hintHeight) return;
                if (hintHeight == 0) hintHeight = hintText.getMeasuredHeight();
                final int marginTop = top - hintHeight - ScreenUtil.toPixels(16f, activity);

                // The layout change is posted so it does not run inside the crop view's own size
                // callback.
                PostHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                hintText.getLayoutParams();
                        params.setMargins(0, marginTop, 0, 0);
                        hintText.setLayoutParams(params);
                    }
                });

                Log.d("test", "CameraView, cropAreaView, onSizeChanged, hintHeight: " +
                        hintHeight + ", marginTop: " + marginTop);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // show/hide actions...
    ///////////////////////////////////////////////////////////////////////////

    public void show(final RelativeLayout parent, final ICameraCallback callback) {

        // All work runs in a posted runnable. If already shown in a different parent, the previous
        // caller gets onFail and the view is removed before being re-added; if shown in the same
        // parent, it stays attached and only the callback and state are refreshed.
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                Log.i("qrCodeScan", "CaptureView, show, run, isShown: " + shown);
                boolean needAdd = true;
                if (shown) {
                    if (container != null && container != parent) {
                        notifyFail();
                        hide();

                    } else needAdd = false;
                }
                shown = true;

                CameraView.this.callback = callback;
                CameraView.this.container = parent;

                coverView.setVisibility(View.GONE);

                if (needAdd) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    CameraView.this.container.addView(rootLayout, params);
                }

                // Camera id 1 when front camera priority is set, otherwise 0, chosen before
                // onResume opens the camera.
                CameraManager.get().setCameraId(setting.frontCameraPriority ? 1 : 0);

                // Goes ahead because shown is now true and paused is still true from construction
                // or the last onPause.
                onResume();

                // Asked after onResume; on grant, the permission callback repeats the camera check
                // and surface setup that may have failed without permission.
                requestPermissions();
            }
        });
    }

    /**
     * The callback is copied first because hide or cleanup can null the field before the posted
     * runnable runs, and the failure must still reach the caller that was active.
     */
    private void notifyFail() {
        final ICameraCallback callback = this.callback;
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFail();
            }
        });
    }

    /**
     * Copies the callback for the same reason as notifyFail, so success reaches the caller even
     * after cleanup clears the field.
     */
    private void notifySuccess(final Bitmap bitmap) {
        final ICameraCallback callback = this.callback;
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(bitmap);
            }
        });
    }

    private void processRawImage(boolean rotateAngle, Bitmap bitmap) {
        Log.i("qrCodeScan", "CameraView, onGotRawImage, " +
                bitmap + ", rotateAngle: " + rotateAngle +
                ", " + CameraHelper.getCameraDisplayOrientation(activity, CameraManager.get().getCameraId()) +
                ", bmW: " + bitmap.getWidth() + ", bmH: " + bitmap.getHeight());

        // Releases the camera while the editor is showing; onBack resumes it.
        onPause();

        cropper.show((RelativeLayout) container, bitmap, new ImageEditView.ImageEditListener() {
            @Override
            public void onConfirm(Bitmap bitmap) {
                notifySuccess(bitmap);
                postHide();
            }

            @Override
            public void onProcess(Bitmap bitmap, final IProcessCallback internalCallback) {
                if (callback == null) {
                    internalCallback.onProcessed(true);
                    return;
                }

                String filePath = new File(ImageStorage.getStorageDir(activity), "crop_" +
                        System.currentTimeMillis()).getAbsolutePath();
                // JPEG gives crop_<millis>.jpg and PNG gives .png; any other format gets no
                // extension.
                if (setting.processFormat.equals(Bitmap.CompressFormat.JPEG)) {
                    filePath += ".jpg";
                } else if (setting.processFormat.equals(Bitmap.CompressFormat.PNG)) {
                    filePath += ".png";
                }

                ImageStorage.saveBitmap(filePath, bitmap, setting.processFormat);
                callback.onProcess(filePath, internalCallback);
            }

            @Override
            public void onClose() {
                notifyFail();
                postHide();
            }

            // Back from the editor returns to the camera; onResume restarts it because
            // processRawImage paused it.
            @Override
            public void onBack() {
                onResume();
            }
        });
    }

    /**
     * onPause must come before cleanup, because cleanup clears shown and onPause does nothing once
     * shown is false, which would leave the camera unreleased.
     */
    private void hide() {
        onPause();
        cleanup();
    }

    /**
     * Acts only when shown and paused, so a second call, or a call before show, does nothing.
     */
    public void onResume() {
        if (!shown || !paused) return;

        paused = false;

        hintText.setText(setting.cameraHintText);
        checkPermission();
        setupSurface();
    }

    /**
     * If the surface already exists the preview starts at once; otherwise a holder callback starts
     * it when the surface is created. Both onResume and onGranted can register callbacks, and the
     * surfaceReady guard in surfaceCreated keeps the preview from starting twice.
     */
    private void setupSurface() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        if (surfaceReady) {
            startPreview(surfaceHolder);

        } else {
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (!surfaceReady) {
                        surfaceReady = true;
                        startPreview(holder);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Reset so the next setupSurface waits for a new surface instead of using the
                    // destroyed one.
                    surfaceReady = false;
                }
            });
        }
    }

    /**
     * Acts only while shown and running; the capture handler is stopped before the camera is
     * released so decoding does not touch a released camera.
     */
    public void onPause() {
        Log.i("qrCodeScan", "CaptureView, onPause, " + shown + ", " + paused);
        if (!shown || paused) return;

        paused = true;

        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }

        CameraManager.get().release();
    }

    /**
     * Detaches the screen, drops the container and callback, and marks it not shown so a later
     * show adds it again.
     */
    private void cleanup() {
        Log.i("qrCodeScan", "CaptureView, cleanData: " + container + ", " + rootLayout);
        if (container != null && rootLayout != null) container.removeView(rootLayout);
        container = null;
        callback = null;

        shown = false;

        if (cropper != null) {
            cropper.pause();
        }
    }

    /**
     * Does nothing when not shown; otherwise the hide is posted.
     */
    public void close() {
        if (!shown) return;
        postHide();
    }

    /**
     * Posts the hide, then posts a second runnable that drops the activity reference and destroys
     * the cropper.
     */
    public void destroy() {
        postHide();

        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                activity = null;
                cropper.destroy();
            }
        });
    }

    private void postHide() {
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    /**
     * Returns false when not shown so the host handles back itself. The editor gets the key first;
     * otherwise the caller gets onFail and the screen hides at once, which is allowed because this
     * runs on the UI thread.
     */
    @UiThread
    public boolean onBackKeyDown() {
        if (!shown) return false;

        if (cropper.isShowing() && cropper.onBackPressed()) {
            return true;
        }

        notifyFail();
        CameraView.this.hide();
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // permission  actions...
    ///////////////////////////////////////////////////////////////////////////

    private void requestPermissions() {
        // Asks for the camera plus both storage permissions; the result arrives only if the host
        // forwards onRequestPermissionsResult.
        permissionController.requestPermissions(activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {

            @Override
            public void onGranted() {
                Log.i("qrCode", "PermissionController onAllow ");
                checkPermission();
                setupSurface();
            }

            @Override
            public void onDenied() {
                Log.i("qrCode", "PermissionController onDenied ");
                waitHintView.setVisibility(View.GONE);
                finderView.setVisibility(View.GONE);
                Toast.makeText(activity, "请检查摄像头权限", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Probes the camera by opening it. The toast appears only when the camera permission is
     * granted yet the camera still cannot be opened; with no permission the views are hidden
     * silently.
     */
    private void checkPermission() {
        boolean available = hasCamera();
        Log.i("qrCodeScan", "checkPermission: " + available);
        if (available) {
            waitHintView.setVisibility(View.GONE);
            finderView.setVisibility(View.VISIBLE);
        } else {
            waitHintView.setVisibility(View.GONE);
            finderView.setVisibility(View.GONE);
            if (activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "请检查摄像头权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the default camera and releases it at once; a null camera or any exception, such as a
     * denied permission or a camera already in use, gives false.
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
        } catch (Exception ignored) {
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // camera  actions...
    ///////////////////////////////////////////////////////////////////////////

    private void startPreview(final SurfaceHolder surfaceHolder) {
        // If the driver cannot be opened the method returns quietly, with no capture handler
        // created and no message shown.
        try {
            CameraManager.get().openDriverForActivity(activity, surfaceHolder);
        } catch (IOException ignored) {
            return;
        } catch (RuntimeException ignored) {
            return;
        }

        try {
            // Reading the preview size first makes a camera without usable parameters throw here,
            // skipping the aspect update; the update itself is posted to the UI thread.
            CameraManager.get().getCamera().getParameters().getPreviewSize();
            PostHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    previewFrame.setAspectRatio(activity, CameraManager.get().getCamera(), CameraManager.get().getCameraId());
                }
            });
        } catch (Exception ignored) {
        }

        // A capture handler is created only when none exists; if creating or starting it throws, a
        // toast is shown and the field is left null.
        if (captureHandler == null) {
            try {
                captureHandler = new CaptureActivityHandler(new CaptureCallback(), null, null, handler);
                captureHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                Toast.makeText(activity, "开启摄像头失败", Toast.LENGTH_SHORT).show();
                captureHandler = null;
            }
        }
    }

    /**
     * Ignored when not shown. Only request 1000 with a result and data is handled; the picked
     * content URI is resolved to a file path through the DATA column.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!shown) return;

        Log.d("test", "CameraView, onActivityResult call.");
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && null != data) {

            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            String picturePath;
            if (cursor != null) {
                // Move to first row
                boolean hasRow = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // An empty cursor or a missing DATA column ends here with a toast; the cursor is
                // closed on both paths.
                if (!hasRow || columnIndex < 0) {
                    cursor.close();
                    Toast.makeText(activity, "图片生成失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                picturePath = cursor.getString(columnIndex);
                cursor.close();

            } else {
                picturePath = filePathColumn[0];
            }

            Log.d("test", "CameraView, onActivityResult generate picturePath. =" + picturePath);

            // show dialog...
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            final Runnable runnable = new Runnable() {
                public void run() {
                    progressDialog.show();
                }
            };
            // Same delayed progress dialog as the shutter path: shown only if compressing takes
            // more than 1000 ms.
            PostHandler.postEventDelay(runnable, 1000);

            coverView.setVisibility(View.VISIBLE);
            ImageCompressor.compress(picturePath, new ImageCompressor.ImageCallback() {

                @Override
                public Bitmap process(Bitmap bitmap) {
                    return null;
                }

                @Override
                public void onResult(final Bitmap bitmap) {

                    PostHandler.remove(runnable);

                    // remove dialog...
                    if (progressDialog.isShowing()) progressDialog.dismiss();

                    Log.d("test", "CameraView, onActivityResult generateBitmap done.");

                    PostHandler.postEvent(new Runnable() {
                        @Override
                        public void run() {
                            coverView.setVisibility(View.GONE);
                        }
                    });

                    // A null bitmap means compressing failed, so the editor is not opened.
                    if (bitmap == null) {
                        Toast.makeText(activity, "图片生成失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    processRawImage(false, bitmap);
                }
            });
        }
    }

    /**
     * Must be called by the host so PermissionRequester can deliver onGranted or onDenied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        permissionController.onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    /**
     * Hooks for the capture handler: it supplies the finder view and the handler; autofocus and
     * barcode-only mode are off, and the decode and frame hooks do nothing and return false.
     */
    private class CaptureCallback implements DecodeCallback {

        @Override
        public void onDecoded(Result result, Bitmap rawImg) {
        }

        @Override
        public ViewfinderView getViewfinder() {
            return (ViewfinderView) finderView;
        }

        @Override
        public boolean isBarcodeOnly() {
            return false;
        }

        @Override
        public boolean isAutoFocusEnabled() {
            return false;
        }

        @Override
        public boolean onPreviewFrame(byte[] data, int width, int height) {
            return false;
        }

        @Override
        public boolean onPossibleResults(ResultPoint[] possibleResults) {
            return false;
        }

        @Override
        public Handler getHandler() {
            return CameraView.this.captureHandler;
        }

        @Override
        public void onQuit() {
        }
    }
}
