/*
 * Runs a full-screen landscape camera preview that starts on the front camera, takes a photo or
 * picks a gallery image, finds faces in the bitmap with the native landmark detector, and then
 * either passes one cropped face with its point string to FaceManager's listener or hands several
 * faces to MultiFaceSelectActivity. onResume and onPause drive resumePreview and pausePreview,
 * which open the camera through a SurfaceHolder callback and an idle handler and tear down
 * CaptureActivityHandler and CameraManager. Capture and gallery decoding run in AsyncTasks that
 * call detectFace off the UI thread. The shared idle flag, toggled by the loading-animation
 * helpers, and the buttons' clickable states block conflicting actions while work runs.
 */
package com.zallarix.catoonfacesdk;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.catoonfacesdk.animation.FrameAnimation;
import com.zallarix.catoonfacesdk.util.BitmapUtils;
import com.zallarix.catoonfacesdk.util.FaceRectUtils;
import com.zallarix.catoonfacesdk.util.ModelCopier;
import com.zallarix.catoonfacesdk.util.PhotoRotateUtils;
import com.zallarix.catoonfacesdk.util.SdkLog;
import com.zallarix.catoonfacesdk.util.WakeLockHelper;
import com.zallarix.facedetect.landmarks106;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zxing.camera.CameraManager;
import zxing.core.PostHandler;
import zxing.decoding.CaptureActivityHandler;
import zxing.more.ImageSurfaceView;
import zxing.more.PreviewFrameLayout;
import zxing.util.Log;
import zxing.util.PermissionRequester;
import zxing.view.ViewfinderView;

public class CameraActivity extends Activity {
    private static final String TAG = "CameraActivity";
    private PreviewFrameLayout previewLayout = null;
    private ImageSurfaceView surfaceView = null;
    private FrameLayout surfaceParent = null;
    private View waitHintView = null;
    private CloseReceiver closeReceiver;
    private View closeView = null;
    private View confirmView = null;
    private View albumView = null;
    private View switchView = null;
    private WakeLockHelper lifecycleHelper;
    /**
     * Starts true so the first resumePreview in onResume really opens the camera; resumePreview
     * and pausePreview both test it, so repeated calls in the same state do nothing.
     */
    private boolean previewStopped = true;
    private landmarks106 faceDetector;
    /**
     * Passed to CaptureActivityHandler; its only handled message, what 0, hides the wait hint.
     */
    private Handler uiHandler = new HintHandler();
    /**
     * Finger spacing in pixels at the last zoom step, set on the second finger's down event and
     * rebased after each step so zoom moves in increments.
     */
    private float oldDistance = 0;
    private ImageView loadingImage;
    private RelativeLayout shadowLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout oneFaceLayout;
    private RelativeLayout toastLayout;
    private TextView toastText;
    private ImageView oneFaceImage;
    private boolean detecting = false;
    private ImageView faceRectImage;
    /**
     * Mutable ARGB_8888 copy of the single-face image shown in oneFaceImage and passed to the
     * listener; recycled in onDestroy.
     */
    private Bitmap faceBitmap;
    /**
     * One third of the scaled paging slop; a pinch must change finger spacing by more than this
     * before one zoom step fires.
     */
    private int touchSlop;
    /**
     * Never reassigned in this class, so 0 is what reaches the listener and
     * MultiFaceSelectActivity.
     */
    private int faceIndex = 0;

    /**
     * Set true on the first surfaceCreated and false on surfaceDestroyed; takePhoto and
     * restartPreview refuse to work without it, and openCamera uses it to choose between starting
     * the camera now or waiting for the surface callback.
     */
    private boolean cameraReady;
    private PermissionRequester permissionHelper;
    private CaptureActivityHandler captureHandler;

    private SensorManager sensorManager;
    /**
     * True while no loading work runs. The showLoading methods clear it and the stopLoading
     * methods and timeout message 5 set it; the buttons, the back key and showLoadingAsync all
     * check it.
     */
    private boolean idle = true;
    /**
     * Set by adjustPreviewSize when the view and preview aspect ratios differ by more than 0.001
     * and the surface had to be resized.
     */
    private boolean fixedSize = false;
    private View.OnTouchListener touchListener;

    private RotationObserver rotationObserver;


    /**
     * Holds the most recent background job, either a TakePhotoTask or the gallery-decoding task
     * from onActivityResult.
     */
    private AsyncTask photoTask;
    private FrameAnimation loadingAnimator;
    /**
     * Static, but recreated in each findViews; handles message codes 3 to 6 and also runs the
     * delayed single-face result.
     */
    private static TimeoutHandler timeoutHandler;
    /**
     * -1 means no rotation has been seen yet, so the first sensor event after start always runs
     * the restart path below.
     */
    private int lastRotation = -1;
    /**
     * Each accelerometer event reads the display rotation. Only when it differs from lastRotation,
     * and only if a CaptureActivityHandler exists, is preview stopped, the display orientation
     * re-applied to the current camera and preview restarted, so the picture turns with the
     * screen. Events with an unchanged rotation cost one getRotation call.
     */
    private SensorEventListener orientationListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Display rotation is a Surface.ROTATION_* value, not a sensor reading; the sensor
            // only serves as a frequent trigger to poll it.
            int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            if (lastRotation == -1 || lastRotation != rotation) {
                lastRotation = rotation;
                boolean needRestart = false;
                if (captureHandler != null) {
                    SdkLog.info("CameraActivity", "stopPreviewAndDecode");
                    captureHandler.stopPreviewAndDecode();
                    needRestart = true;
                }
                if (captureHandler != null && needRestart) {
                    SdkLog.info("CameraActivity", "setCameraDisplayOrientation");
                    CameraManager.setCameraDisplayOrientation(CameraActivity.this, CameraManager.get().getCameraId(), CameraManager.get().getCamera());
                    captureHandler.restartPreviewAndDecode();
                    SdkLog.info("CameraActivity", "restartPreviewAndDecode");
                }
            }
        }
    };
    /**
     * Records whether system auto-rotate is on, as written by updateOrientationMode.
     */
    private boolean autoRotate = false;

    /**
     * Order matters: findViews creates permissionHelper and the views before bindListeners and
     * requestCameraPermission use them, and CameraManager.init must run before setCameraId and
     * before the permission callback can open the camera.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_land);

        // Example: a scaled paging slop of 48 px gives a zoom threshold of 16 px.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(this)) / 3;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViews();
        bindListeners();

        Log.setLogEnable(true);
        CameraManager.init(this);
        CameraManager.get().setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);  // 默认前置
        // The grant callback can run checkPermission and openCamera before onResume, so openCamera
        // must tolerate being called twice.
        requestCameraPermission();

        initFaceDetector();

        registerCloseReceiver();

        initSensor();

        // The observer's Handler is bound to this main-thread looper, so onChange and the
        // setRequestedOrientation it triggers run on the UI thread; it is only registered between
        // onResume and onPause.
        rotationObserver = new RotationObserver(new Handler());
    }

    /**
     * Leaves sensorManager null on older platforms, which makes the register and unregister calls
     * in onResume and onStop skip.
     */
    private void initSensor() {
        if (supportsSensor()) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }
    }

    /**
     * True on API 14 (Ice Cream Sandwich) and above.
     */
    private boolean supportsSensor() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Listens for the "close_component_action" broadcast, handled by CloseReceiver, and
     * unregistered in onDestroy. The wake-lock helper is also created here; onResume acquires it
     * and onStop releases it.
     */
    private void registerCloseReceiver() {
        //使用IntentFilter的对象去定义接收什么类型的intent
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_component_action");
        closeReceiver = new CloseReceiver();
        SdkLog.info(TAG, "registerReceiver ");
        registerReceiver(closeReceiver, intentFilter);
        lifecycleHelper = new WakeLockHelper(this);
    }


    /**
     * Models must be copied to storage before InitDetect reads them from modelDir plus
     * "/an-models/". The init result is only logged, so detection calls later run whatever the
     * result.
     */
    private void initFaceDetector() {
        faceDetector = new landmarks106();
        ModelCopier.copyModels(this);
        String initPath = ModelCopier.modelDir + "/an-models/";
        SdkLog.info(TAG, "initPath is " + initPath);
        boolean initFlag = faceDetector.InitDetect(initPath);
        SdkLog.info(TAG, "face Detect return result is " + initFlag);
    }

    /**
     * Looks up the layout views and builds the helpers that later code expects to be non-null:
     * permissionHelper, timeoutHandler, the face frame image and the loading animation.
     */
    private void findViews() {
        previewLayout = (PreviewFrameLayout) findViewById(R.id.previewFrameLayout);
        surfaceView = (ImageSurfaceView) findViewById(R.id.surfaceView);
        surfaceParent = (FrameLayout) findViewById(R.id.surfaceViewParentView);

        waitHintView = findViewById(R.id.tvWaitHint);

        closeView = findViewById(R.id.ivclose);
        confirmView = findViewById(R.id.ivConfirm);
        albumView = findViewById(R.id.ivAlbum);
        switchView = findViewById(R.id.ivSwitch);

        loadingImage = (ImageView) findViewById(R.id.loadingIv);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingRl);
        // Marks the camera SurfaceView as a media overlay so its surface layers above other
        // SurfaceViews in the window.
        surfaceView.setZOrderMediaOverlay(true);

        permissionHelper = new PermissionRequester();

        shadowLayout = (RelativeLayout) findViewById(R.id.shadowRl);
        oneFaceLayout = (RelativeLayout) findViewById(R.id.oneFaceRl);
        oneFaceImage = (ImageView) findViewById(R.id.oneFaceIv);

        toastText = (TextView) findViewById(R.id.toastTv);
        toastLayout = (RelativeLayout) findViewById(R.id.toastRl);

        faceRectImage = new ImageView(this);
        faceRectImage.setImageResource(R.drawable.face_rect);

        timeoutHandler = new TimeoutHandler();

        // A centred square face frame of 280.1077 dp per side; at density 3.0 that is 840.32 +
        // 0.5, truncated to 840 px.
        RelativeLayout.LayoutParams rllv = new RelativeLayout.LayoutParams(dpToPx(280.1077f), dpToPx(280.1077f));
        rllv.addRule(RelativeLayout.CENTER_IN_PARENT);
        shadowLayout.addView(faceRectImage, rllv);

        // After two seconds, message 3 swaps the frame to the face_rect_no_tips drawable.
        timeoutHandler.sendEmptyMessageDelayed(3, 2000);

        // Frame ids come from the loading_anim array; the image and other arguments go to
        // FrameAnimation unchanged.
        loadingAnimator = new FrameAnimation(loadingImage, loadingFrames(), 70, true);
    }

    /**
     * Rounds half up by adding 0.5 before truncating; 10 dp at density 2.625 is 26.25 + 0.5 =
     * 26.75, so 26 px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Clickability works as a lock among the three action buttons. Each acts only when idle and
     * when the other two are still clickable. The album button disables itself until a gallery
     * result re-enables it, and the switch button disables itself for 800 ms.
     */
    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idle) {
                    finish();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idle && albumView.isClickable() && switchView.isClickable()) {
                    takePhoto();
                }
            }
        });
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idle && switchView.isClickable() && confirmView.isClickable()) {
                    albumView.setClickable(false);
                    pickImage();
                }
            }
        });
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idle && confirmView.isClickable() && albumView.isClickable()) {
                    switchView.setClickable(false);
                    restartPreview();
                    switchView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switchView.setClickable(true);
                        }
                    }, 800);
                }
            }
        });

        // Single-pointer events are consumed with no action. For a pinch, each move whose spacing
        // change exceeds touchSlop fires one zoom step and rebases oldDistance. Example with slop
        // 16: old 200, new 220 gives a difference of 20 > 16, so zoom in and store 220; a later
        // move to 210 differs by 10 and is ignored.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (motionEvent.getPointerCount() == 1) {
                    Log.d(TAG, "mSurfaceView ontouch single");
                    return true;
                }
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDistance = spacing(motionEvent);
                        Log.d(TAG, "mOldDist = " + oldDistance);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newDist = spacing(motionEvent);
                        Log.d(TAG, "newDist = " + newDist);
                        Log.d(TAG, "Math.abs(newDist - mOldDist) = " + Math.abs(newDist - oldDistance));
                        Log.d(TAG, "minSlop = " + touchSlop);
                        if (Math.abs(newDist - oldDistance) > touchSlop) {
                            //放大
                            if (newDist > oldDistance) {
                                CameraManager.get().adjustZoom(true);
                            }//缩小
                            else if (newDist < oldDistance) {
                                CameraManager.get().adjustZoom(false);
                            }
                            oldDistance = newDist;
                        }
                        break;
                    default:
                        Log.d(TAG, "mSurfaceView ontouch ACTION_MASK " + (motionEvent.getAction() & MotionEvent.ACTION_MASK));
                        Log.d(TAG, "mSurfaceView ontouch getAction " + motionEvent.getAction());
                        break;
                }
                return true;
            }
        };
        surfaceView.setOnTouchListener(touchListener);
    }

    /**
     * 计算两指之间的距离
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Posted to the surface view so it runs on the UI thread after pending view work. A failure to
     * open the driver returns before any handler exists, so no preview runs until the next
     * resumePreview. A handler is built only when none exists; pausePreview nulls it, so each
     * resume cycle creates one.
     */
    private void initCamera(final SurfaceHolder holder) {
        SdkLog.verbose(TAG, "initCamera");
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "initCamera holder: " + holder);
                try {
                    CameraManager.get().openDriverForActivity(CameraActivity.this, holder);
                } catch (IOException ioe) {
                    Log.e(TAG, "initCamera error: " + ioe);
                    return;
                } catch (RuntimeException e) {
                    Log.e(TAG, "initCamera error: " + e);
                    return;
                }
                surfaceView.clearAnimation();
                // Sizes the surface before preview starts so frames are not stretched to the
                // view's ratio.
                adjustPreviewSize();
                try {
                    // If getCamera() returns null this chain throws, and the catch skips posting
                    // the aspect-ratio update.
                    CameraManager.get().getCamera().getParameters().getPreviewSize();
                    PostHandler.postEvent(new Runnable() {
                        @Override
                        public void run() {
                            //由于前方自定义的PreviewFrameLayout，会根据相机调整高宽比例
                            previewLayout.setAspectRatio(CameraActivity.this, CameraManager.get().getCamera(),CameraManager.get().getCameraId());
                        }
                    });
                } catch (Exception e) {

                }
                if (captureHandler == null) {
                    try {
                        // The decode callback turns off barcode handling, and the two nulls are
                        // passed through unchanged. If construction or the preview start throws,
                        // the handler stays null and the user sees open_camera_fail.
                        captureHandler = new CaptureActivityHandler(new CameraDecodeCallback(), null, null, uiHandler);
                        captureHandler.restartPreviewAndDecode();
                    } catch (Exception e) {
                        showTip(getString(R.string.open_camera_fail));
                        captureHandler = null;
                    }
                }
            }
        });
    }

    /**
     * Enlarges the surface to the preview's aspect ratio so it covers the measured area, then
     * centres it with negative margins. Example: view 1920x1080 (1.778) with a 4:3 preview (1.333)
     * keeps width 1920 and sets height 1920/1.333 = 1440, top margin (1080-1440)/2 = -180. View
     * 1440x1080 with a 16:9 preview gives width 1080*1.778 = 1920 and left margin -240.
     */
    private void adjustPreviewSize() {
        float previewProp = CameraManager.get().getPreviewAspectRatio();
        Log.d(TAG, "previewProp is " + previewProp);
        // A ratio of 0 means the preview size is unknown, and nothing is changed.
        if (previewProp != 0 && surfaceView != null) {
            int measuredHeight = surfaceView.getMeasuredHeight();
            int measuredWidth = surfaceView.getMeasuredWidth();

            int fixWidth = measuredWidth;
            int fixHeight = measuredHeight;
            Log.d(TAG, "setSuitableParams for sv measuredHeight is " + measuredHeight + " measuredWidth is " + measuredWidth);
            //控件比率
            float screenProp = (float) measuredWidth / measuredHeight;
            fixedSize = false;
            // The 0.001 tolerance keeps rounding noise from triggering a resize when the ratios
            // already match.
            if (screenProp > previewProp && (screenProp - previewProp) > 0.001) {
                fixedSize = true;
                fixWidth = measuredWidth;
                fixHeight = (int) (measuredWidth / previewProp);
            } else if (screenProp < previewProp && (previewProp - screenProp) > 0.001) {
                fixHeight = measuredHeight;
                fixWidth = (int) (measuredHeight * previewProp);
                fixedSize = true;
            }

            Log.i(TAG, "fixWidth is " + fixWidth + "fixHeight is " + fixHeight);
            if (fixedSize) {
                ViewGroup.LayoutParams containerLP = surfaceParent.getLayoutParams();
                ViewGroup.LayoutParams surfaceLP = surfaceView.getLayoutParams();

                if (surfaceLP == null) {
                    surfaceLP = new ViewGroup.LayoutParams(fixWidth, fixHeight);
                }
                if (containerLP == null) {
                    containerLP = new ViewGroup.LayoutParams(fixWidth, fixHeight);
                }

                containerLP.width = fixWidth;
                containerLP.height = fixHeight;

                surfaceParent.setLayoutParams(containerLP);

                surfaceLP.width = fixWidth;
                surfaceLP.height = fixHeight;

                Log.d(TAG, "mSurfaceView set LayoutParams width = "
                        + surfaceLP.width + " height = " + surfaceLP.height);
                surfaceView.setLayoutParams(surfaceLP);
                // Reads the parent's current size before the new params have been laid out, passes
                // it to CameraManager as the resolution and marks the framing to be recomputed.
                int viewFinderViewParentViewWidth = surfaceParent.getMeasuredWidth();
                int viewFinderViewParentViewHeight = surfaceParent.getHeight();
                Log.d(TAG, "viewFinderViewParentViewWidth = " + viewFinderViewParentViewWidth + " viewFinderViewParentViewHeight = " + viewFinderViewParentViewHeight);
                CameraManager.get().setCameraResolution(new Point(viewFinderViewParentViewWidth, viewFinderViewParentViewHeight));
                CameraManager.get().setFramingDirty(true);

                ViewGroup.MarginLayoutParams marginSurLP;
                if (surfaceLP instanceof ViewGroup.MarginLayoutParams) {
                    marginSurLP = (ViewGroup.MarginLayoutParams) surfaceLP;
                } else {
                    marginSurLP = new ViewGroup.MarginLayoutParams(surfaceLP);
                }

                // At most one of these two margin blocks applies, because only the first branch
                // above makes fixHeight exceed the view and only the second makes fixWidth exceed
                // it; a second setMargins would otherwise overwrite the first.
                if (fixHeight > measuredHeight) {
                    int fixMarginTop = (measuredHeight - fixHeight) / 2;
                    marginSurLP.setMargins(0, fixMarginTop, 0, 0);
                    Log.i(TAG, "surfaceView's containerView setMarginTop " + fixMarginTop);
                }

                if (fixWidth > measuredWidth) {
                    int fixMarginLeft = (measuredWidth - fixWidth) / 2;
                    marginSurLP.setMargins(fixMarginLeft, 0, 0, 0);
                    Log.i(TAG, "surfaceView's containerView setMarginLeft " + fixMarginLeft);
                }
                surfaceView.setLayoutParams(marginSurLP);
                surfaceParent.invalidate();
                surfaceView.invalidate();
            }
        }
    }


    /**
     * Without a created surface it only shows a tip and keeps confirm usable; otherwise a new
     * TakePhotoTask runs, since an AsyncTask can execute once.
     */
    private void takePhoto() {
        if (!cameraReady) {
            showTip(getString(R.string.open_camera_fail));
            confirmView.setClickable(true);
            return;
        }
        photoTask = new TakePhotoTask();
        photoTask.execute();
    }

    /**
     * Opens the gallery only with both storage permissions; otherwise it asks and opens it from
     * the grant callback, or shows no_permission_get_img on denial.
     */
    private void pickImage() {
        if (PermissionRequester.hasAllPermissions((Context) this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            openGallery();
        } else {
            permissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            openGallery();
                        }

                        @Override
                        public void onDenied() {
                            showTip(getString(R.string.no_permission_get_img));
                        }
                    });
        }
    }

    /**
     * Request code 1001 is the one onActivityResult matches for gallery results; with no app to
     * handle ACTION_PICK the user only gets a tip.
     */
    private void openGallery() {
        Intent gallryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(gallryIntent, 1001);
        } catch (ActivityNotFoundException e) {
            showTip(getString(R.string.open_gallery_fail));
        }
    }

    /**
     * Switches camera through CameraManager, then recomputes the surface size because the new
     * camera's preview ratio may differ. Any throwable is swallowed, and the switch button
     * re-enables itself on its own timer.
     */
    private void restartPreview() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (cameraReady && surfaceHolder != null) {

            try {
                CameraManager.get().switchCamera(this, surfaceHolder);
                adjustPreviewSize();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * On grant it hides the wait hint and opens the camera. On denial it hides the hint and shows
     * check_camera_permission, and the camera stays closed.
     */
    private void requestCameraPermission() {
        permissionHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        SdkLog.info(TAG, "PermissionController onAllow ");
                        checkPermission();
                        openCamera();

                    }

                    @Override
                    public void onDenied() {
                        SdkLog.info(TAG, "PermissionController onDenied ");
                        waitHintView.setVisibility(View.GONE);
                        showTip(getString(R.string.check_camera_permission));
                    }
                });
    }

    /**
     * Orientation is applied before super.onResume so the requested orientation is set as the
     * activity resumes. Album and confirm are re-enabled here so returning from the gallery or
     * another activity unlocks them. The wake lock acquired here is released in onStop.
     */
    @Override
    protected void onResume() {
        rotationObserver.register();
        updateOrientationMode();
        super.onResume();

        if (supportsSensor() && sensorManager != null) {
            // SENSOR_DELAY_GAME gives frequent callbacks, so rotation changes are noticed quickly.
            sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }

        resumePreview();

        albumView.setClickable(true);
        confirmView.setClickable(true);

        if (lifecycleHelper != null) {
            lifecycleHelper.acquire();
        }


    }

    /**
     * SURFACE_TYPE_PUSH_BUFFERS is required for camera preview on very old platforms and ignored
     * on newer ones. If the surface already exists, initCamera is queued as an idle handler;
     * otherwise a callback waits for surfaceCreated.
     */
    private void openCamera() {
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setSizeFromLayout();
        if (cameraReady) {
            if (hasCameraPermission()) {
                // Returning false removes the idle handler after one run, so initCamera runs once,
                // when the main queue first has nothing pending.
                MessageQueue.IdleHandler initCameraIdleHandler = new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        initCamera(surfaceHolder);
                        return false;
                    }
                };
                Looper.myQueue().addIdleHandler(initCameraIdleHandler);
            }
        } else {
            // surfaceDestroyed clears cameraReady so the next surfaceCreated, for example after
            // returning to the screen, initialises the camera again.
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    SdkLog.info(TAG, "surfaceDestroyed ");
                    cameraReady = false;
                }

                @Override
                public void surfaceCreated(final SurfaceHolder holder) {
                    SdkLog.info(TAG, "surfaceCreated ");
                    // The guard skips duplicate surfaceCreated calls once cameraReady is set, so
                    // the camera is not initialised twice for one surface.
                    if (!cameraReady) {
                        cameraReady = true;
                        if (hasCameraPermission()) {
                            MessageQueue.IdleHandler initCameraIdleHandler = new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    initCamera(holder);
                                    return false;
                                }
                            };
                            Looper.myQueue().addIdleHandler(initCameraIdleHandler);
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    SdkLog.info(TAG, "surfaceChanged ");
                }
            });
        }
    }

    /**
     * Stops the orientation observer and releases the camera so it is free while the activity is
     * not in front.
     */
    @Override
    protected void onPause() {
        rotationObserver.unregister();
        super.onPause();
        pausePreview();
    }

    /**
     * Releases the wake lock taken in onResume and stops accelerometer callbacks.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleHelper != null) {
            lifecycleHelper.release();
        }
        //取消监听
        if (supportsSensor() && sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
        }
    }

    /**
     * Handles the gallery pick (1001) and a cancelled result for request 1002. A picked image is
     * decoded in an AsyncTask through one of two paths and a final fallback, then passed to
     * detectFace on that background thread. Cancelling the gallery only unlocks the album button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SdkLog.debug(TAG, "requestCode is " + requestCode + " resultCode " + resultCode);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Returns without touching the album button; onResume re-enables it when the activity
            // comes back.
            if (null == data) return;
            final Uri selectImgUri = data.getData();
            if (selectImgUri == null) {
                albumView.setClickable(true);
                return;
            }
            SdkLog.info(TAG, "uri is " + selectImgUri.toString());

            photoTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {

                    Bitmap bitmap = null;

                    Uri properUri = null;

                    // For one manufacturer on versions below Android 10 (Q), the image is decoded
                    // from a resolved file path instead of through the content resolver; a missing
                    // or empty path asks the user to pick again.
                    if ("Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        SdkLog.info(TAG, "selectImgUri to String " + selectImgUri.toString());
                        String selectImagePath = PhotoRotateUtils.getFilePath(CameraActivity.this, selectImgUri);
                        SdkLog.info(TAG, "path is " + selectImagePath);
                        if (TextUtils.isEmpty(selectImagePath) || (!new File(selectImagePath).exists())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTip(getString(R.string.reselect_pic));
                                    albumView.setClickable(true);
                                }
                            });
                            return null;
                        }
                        // The loading animation starts only after the path is known to exist, so
                        // an invalid pick never shows it.
                        showLoadingAsync();
                        bitmap = BitmapUtils.decodeSampled(selectImagePath);
                    } else {
                        showLoadingAsync();
                        Cursor cursor = null;
                        try {
                            String[] proj = {MediaStore.Images.Media._ID};
                            // Re-resolves the pick to a MediaStore id; a null cursor or empty
                            // result throws inside the try, the catch stops loading and unlocks
                            // the album, and control still falls through to the fallback below.
                            cursor = getContentResolver().query(selectImgUri,
                                    proj, null, null, null);

                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(proj[0]);
                            final int picId = cursor.getInt(columnIndex);
                            SdkLog.info(TAG, "get bitmap path is " + picId);
                            // Example: _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                            properUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picId);
                            SdkLog.info(TAG, "get uri " + properUri.toString());
                            bitmap = BitmapUtils.loadBitmapFromUri(CameraActivity.this, properUri);
                            if (bitmap == null) {
                                bitmap = BitmapUtils.decodeFromUri(CameraActivity.this, properUri);
                            }

                        } catch (Exception e) {
                            stopLoadingAsync();
                            e.printStackTrace();
                            enableAlbumDelayed();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }

                    // Last attempt: decode straight from the URI the gallery returned. If this
                    // also fails, the tip, the delayed unlock and the loading stop run together on
                    // the UI thread.
                    if (bitmap == null) {
                        try {
                            bitmap = BitmapUtils.loadBitmapFromUri(CameraActivity.this, selectImgUri);
                            if (bitmap == null) {
                                bitmap = BitmapUtils.decodeFromUri(CameraActivity.this, selectImgUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bitmap == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTip(getString(R.string.reselect_pic));
                                    albumView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            albumView.setClickable(true);
                                        }
                                    }, 70);
                                    stopLoadingAsync();
                                }
                            });
                            return null;
                        }
                    }
                    SdkLog.info(TAG, "get rotateBitmap");
                    int degree = 0;

                    // Rotation of 0 degrees is passed, so no turn is applied to the decoded image.
                    Bitmap rotateBitmap = PhotoRotateUtils.rotateBitmap(degree, bitmap);
                    SdkLog.info(TAG, "detectFace rotateBitmap");
                    detectFace(rotateBitmap);
                    // Runs after detectFace returns, so the album unlocks 70 ms later whatever the
                    // detection outcome.
                    enableAlbumDelayed();
                    return null;
                }
            };
            photoTask.execute();
        } else if (requestCode == 1001 && resultCode == RESULT_CANCELED) {
            //取消图库
            albumView.setClickable(true);
        } else if (requestCode == 1002 && resultCode == RESULT_CANCELED) {
            if (data != null) {
                boolean isClose = data.getBooleanExtra("isClose", true);
                if (isClose) {
                    CameraActivity.this.finish();
                }
            } else {
                CameraActivity.this.finish();
            }
        }
    }

    /**
     * Re-enables the album button after 70 ms rather than at once, so a tap still queued behind
     * the current work does not fire it again.
     */
    private void enableAlbumDelayed() {
        albumView.postDelayed(new Runnable() {
            @Override
            public void run() {
                albumView.setClickable(true);
            }
        }, 70);
    }

    /**
     * Runs on a background thread. It turns the bitmap into raw bytes, gets a flat float array of
     * points from DetectRGBA, splits it into faces and builds a bounding rect per face. One face
     * is cropped, its points are moved and scaled into crop space, and after 350 ms the listener
     * gets the result and the activity finishes. Several faces go to MultiFaceSelectActivity; none
     * resumes preview and shows detect_no_face.
     */
    private void detectFace(Bitmap faceBitmap) {
        // A null bitmap only ends the loading state, leaving buttons as the caller set them.
        if (null == faceBitmap) {
            stopLoadingAsync();
            return;
        }
        long start = System.currentTimeMillis();
        SdkLog.info(TAG, "detectFace bitmap after width " + faceBitmap.getWidth() + " heght " + faceBitmap.getHeight());
        byte[] faceForCutBmBuf = BitmapUtils.toRawBytes(faceBitmap);
        float[] faceFeaturePoints = faceDetector.DetectRGBA(faceForCutBmBuf, faceBitmap.getWidth(), faceBitmap.getHeight());
        SdkLog.info(TAG, "faceFeaturePoints " + (faceFeaturePoints == null ? 0 : faceFeaturePoints.length) + " useTime " + (System.currentTimeMillis() - start));

        List<float[]> faces = splitFaces(faceFeaturePoints);
        if (faces != null && faces.size() > 0) {
            final ArrayList<FaceData> selectFaces = new ArrayList<>();
            for (int i = 0; i < faces.size(); i++) {
                float[] points = faces.get(i);
                Rect faceRect = FaceRectUtils.getBoundingRect(points);
                SdkLog.info(TAG, "left " + faceRect.left + " top " + faceRect.top + " right " + faceRect.right + " bottom " + faceRect.bottom);
                selectFaces.add(new FaceData(points, faceRect));
            }
            //如果只返回一个人脸，直接返回
            if (selectFaces.size() == 1) {
                // Keeps a mutable copy in the field so the preview image and the listener use a
                // bitmap this class owns and recycles.
                this.faceBitmap = faceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        oneFaceImage.setImageBitmap(CameraActivity.this.faceBitmap);
                        oneFaceLayout.setVisibility(View.VISIBLE);
                    }
                });
                Rect rect = selectFaces.get(0).getRect();
                float[] facePoints = selectFaces.get(0).getPoints();
                // splitFaces only yields 212-value arrays, so this exit needs getPoints() to
                // return something other than what was stored.
                if (facePoints == null || facePoints.length == 0) {
                    SdkLog.info(TAG, "select facePoints is null");
                    stopLoadingAsync();
                    showToast(getString(R.string.detect_no_face));
                    oneFaceLayout.setVisibility(View.GONE);
                    return;
                }
                SdkLog.info(TAG, "select this " + selectFaces.get(0).getRect());

                rect = FaceRectUtils.expandFaceRect(rect, faceBitmap.getWidth(), faceBitmap.getHeight());

                //防止满屏时无法cut,保证rect小于faceBitmap
                if (rect.width() == faceBitmap.getWidth() && rect.height() == faceBitmap.getHeight()) {
                    rect.right = rect.right - 1;
                    rect.bottom = rect.bottom - 1;
                }


                // The rect must lie inside the bitmap, or createBitmap throws; the exception then
                // reaches the caller's catch.
                Bitmap cutFaceBmp = Bitmap.createBitmap(faceBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);

                int cutWidth = cutFaceBmp.getWidth();
                int cutHeight = cutFaceBmp.getHeight();

                SdkLog.info(TAG, "cutWidth " + cutWidth + " cutHeight " + cutHeight);

                // Points alternate x,y: even indices shift by rect.left, odd ones by rect.top.
                // With rect (100,50,...), point (300,400) becomes (200,350).
                float[] cutFaceFeaturePoints = new float[facePoints.length];
                for (int i = 0; i < facePoints.length; i++) {
                    float value = facePoints[i];
                    if (i % 2 == 0) {
                        value = value - rect.left;
                    } else {
                        value = value - rect.top;
                    }
                    cutFaceFeaturePoints[i] = value;
                }

                String faceFeatureString = null;

                // Crops larger than 256 on either side are scaled so the shorter side becomes 256
                // and the longer keeps the ratio. Example: 400x600 has width <= height, so
                // heightScaleRate is 1.5 and the target is 256x384; widthSampleRate is 256/400 =
                // 0.64, and both coordinates of every point are multiplied by it, which holds
                // because the ratio is kept.
                if (cutWidth > 256 || cutHeight > 256) {
                    SdkLog.info("CatoonFaceSdk", "cutWidth " + cutWidth + " cutHeight " + cutHeight);
                    float widthScaleRate = 1.0f;
                    float heightScaleRate = 1.0f;
                    if (cutWidth <= cutHeight) {
                        heightScaleRate = (float) cutHeight / cutWidth;
                    } else {
                        widthScaleRate = (float) cutWidth / cutHeight;
                    }
                    cutFaceBmp = BitmapUtils.scaleTo(cutFaceBmp, widthScaleRate * 256f, heightScaleRate * 256f);
                    if (null == cutFaceBmp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkLog.info("CatoonFaceSdk", "cutHeadBmp is null");
                                stopLoadingAsync();
                                oneFaceLayout.setVisibility(View.GONE);
                                showTip(getString(R.string.detect_no_face));
                            }
                        });
                        return;
                    }
                    int width = cutFaceBmp.getWidth();
                    SdkLog.info(TAG, "cutHeadBitamp width " + width);
                    float widthSampleRate = width / (float) cutWidth;
                    //宽度玉满，等比缩放，对应缩放点
                    for (int i = 0; i < facePoints.length; i++) {
                        cutFaceFeaturePoints[i] *= widthSampleRate;
                    }
                    faceFeatureString = FaceRectUtils.formatFloats(cutFaceFeaturePoints);
                } else {
                    faceFeatureString = FaceRectUtils.formatFloats(cutFaceFeaturePoints);
                }

                // Holds the crop, the formatted point string and the original uncropped point
                // array; the listener later reads the bitmap and getPath() from it.
                final CropResult cutResult = new CropResult(cutFaceBmp, faceFeatureString, faceFeaturePoints);

                //倒计时一到，返回调用者activity
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopLoadingAsync();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (FaceManager.getInstance().listener != null) {
                                    FaceManager.getInstance().listener.onResult(faceBitmap, cutResult.getBitmap(), cutResult.getPath(), faceIndex);
                                }
                            }
                        });
                        CameraActivity.this.finish();
                    }
                }, 350);
            } else {
                // Hands over the full bitmap and every face rect with its points; faceIndex is
                // passed unchanged.
                MultiFaceSelectActivity.start(this, faceIndex, faceBitmap, selectFaces);
                stopLoadingAsync();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkLog.info(TAG, "cutFaceFeaturePoints get list == 0");
                    resumePreview();
                    stopLoadingAsync();
                    showTip(getString(R.string.detect_no_face));
                    oneFaceLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Cuts the detector's flat array into 212-value blocks, one per face (106 x,y pairs). Example:
     * 424 values give two faces; 300 give one, with the last 88 values ignored; fewer than 212 or
     * null give an empty list.
     */
    private List<float[]> splitFaces(float[] pointsFeature) {
        List<float[]> listFaceData = new ArrayList<>();
        if (pointsFeature == null || pointsFeature.length == 0) {
            return listFaceData;
        }
        // 每张人脸 212 个值
        int faceNum = pointsFeature.length / 212;
        if (faceNum < 1) {
            return listFaceData;
        }
        for (int faceIndex = 0; faceIndex < faceNum; faceIndex++) {
            float[] tempFloats = new float[212];
            int tempIndex = 0;
            for (int index = faceIndex * 212; index < (faceIndex + 1) * 212; index++) {
                tempFloats[tempIndex] = pointsFeature[index];
                tempIndex++;
            }
            listFaceData.add(tempFloats);
        }
        return listFaceData;
    }


    /**
     * Only acts after a pause; it marks preview as running, refreshes the permission hint and
     * reopens the camera.
     */
    private void resumePreview() {
        if (!previewStopped) {
            return;
        }
        previewStopped = false;
        checkPermission();
        openCamera();
    }

    /**
     * Quits and drops the capture handler before releasing the camera, so no decode step runs on a
     * released camera, and a later initCamera builds a new handler.
     */
    private void pausePreview() {
        if (previewStopped) {
            return;
        }
        SdkLog.info(TAG, "runPause");

        previewStopped = true;

        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().release();
    }

    /**
     * The wait hint is hidden either way; without camera permission the user also gets
     * check_camera_permission.
     */
    private void checkPermission() {
        boolean hasPermission = hasCameraPermission();
        SdkLog.info(TAG, "checkPermission: " + hasPermission);
        if (hasPermission) {
            waitHintView.setVisibility(View.GONE);
        } else {
            waitHintView.setVisibility(View.GONE);
            showTip(getString(R.string.check_camera_permission));
        }
    }

    private boolean hasCameraPermission() {
        return PermissionRequester.hasAllPermissions((Context) this,
                new String[]{Manifest.permission.CAMERA});

    }

    /**
     * Stops and reopens the camera so the preview is set up for the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkLog.info(TAG, "onConfigurationChanged ");
        pausePreview();
        resumePreview();
    }

    /**
     * Forwards results to permissionHelper so the grant or denial callbacks given to
     * requestPermissions run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Calls onPause to stop the preview; the previewStopped guard makes the camera release a no-op
     * if onPause already ran. Then the receiver is unregistered, the native detector freed and the
     * face bitmap recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        onPause();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        if (faceDetector != null) {
            faceDetector.Release();
        }
        if (faceBitmap != null) {
            faceBitmap.recycle();
        }
    }

    /**
     * Safe to call from a background thread because it hops to the UI thread. Only a call made
     * while idle starts the animation, hides the face frame and clears idle, so nested calls do
     * nothing.
     */
    private void showLoadingAsync() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (idle) {
                    SdkLog.info(TAG, "showLoadingAnim");
                    idle = false;
                    faceRectImage.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    if (loadingAnimator != null) {
                        if (loadingAnimator.isStopped()) {
                            loadingAnimator.start();
                        } else {
                            loadingAnimator.start();
                        }
                    } else {
                        loadingAnimator = new FrameAnimation(loadingImage, loadingFrames(), 70, true);
                        loadingAnimator.start();
                    }
                }
            }
        });

    }

    /**
     * Same effect as showLoadingAsync, but runs directly and must be called on the UI thread, as
     * from onPreExecute.
     */
    private void showLoadingAnim() {
        if (idle) {
            SdkLog.info(TAG, "showLoadingAnim");
            idle = false;
            faceRectImage.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (loadingAnimator != null) {
                if (loadingAnimator.isStopped()) {
                    loadingAnimator.start();
                } else {
                    loadingAnimator.start();
                }
            } else {
                loadingAnimator = new FrameAnimation(loadingImage, loadingFrames(), 70, true);
                loadingAnimator.start();
            }
        }
    }

    /**
     * Thread-independent reverse of the show methods: when loading is active, it resets the
     * animation, restores the first loading frame and the face frame, and sets idle so buttons and
     * back work again.
     */
    private void stopLoadingAsync() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingAnimator != null && !idle) {
                    SdkLog.info(TAG, "stopLoadingAnim");
                    idle = true;
                    loadingAnimator.reset();
                    faceRectImage.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    loadingImage.setImageResource(R.drawable.loading_gif_00);
                }
            }
        });
    }

    /**
     * UI-thread variant that stops rather than resets the animation and leaves the face frame
     * hidden; used when the activity is about to close.
     */
    private void stopLoadingAnim() {
        if (loadingAnimator != null && !idle) {
            SdkLog.info(TAG, "stopLoadingAnim");
            idle = true;
            loadingAnimator.stop();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * While busy, back sends the task to the background instead of finishing, so the activity and
     * its running work stay alive.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!idle) { //正在进行某项操作
                moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same rule as onKeyDown for devices that deliver back through onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (idle) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Turns the loading_anim array into drawable ids; an entry that is not a resource becomes -1.
     * The TypedArray is recycled after reading.
     */
    private int[] loadingFrames() {
        TypedArray ta = getResources().obtainTypedArray(R.array.loading_anim);
        int length = ta.length();
        int[] loadingFrames = new int[length];
        for (int i = 0; i < loadingFrames.length; i++) {
            loadingFrames[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        return loadingFrames;
    }

    /**
     * Shows the text 100 ms later, then message 4 hides the toast layout 800 ms after that.
     */
    private void showToast(final String toastContent) {
        toastLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastText.setText(toastContent);
                toastLayout.setVisibility(View.VISIBLE);
                timeoutHandler.sendEmptyMessageDelayed(4, 800);
            }
        }, 100);
    }

    /**
     * Same timing and layout as showToast.
     */
    private void showTip(final String tipContent) {
        toastLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastText.setText(tipContent);
                toastLayout.setVisibility(View.VISIBLE);
                timeoutHandler.sendEmptyMessageDelayed(4, 800);
            }
        }, 100);
    }

    /**
     * Given to CaptureActivityHandler as its UI handler; message 0 hides the wait hint and other
     * codes are ignored.
     */
    private class HintHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    if (waitHintView != null) {
                        waitHintView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Turns off the library's barcode side: patterns are not handled, framing is never marked
     * dirty, and there is no viewfinder or decode result handling. getHandler returns the current
     * captureHandler field, which may be null after a pause.
     */
    private class CameraDecodeCallback implements zxing.decoding.DecodeCallback {
        @Override
        public Handler getHandler() {
            return captureHandler;
        }

        @Override
        public boolean handlePatterns(final ResultPoint[] patterns) {
            return false;
        }

        @Override
        public boolean isFramingDirty() {
            return false;
        }

        @Override
        public boolean isDecodeEnabled() {
            return true;
        }

        @Override
        public void handleDecode(Result rawResult, Bitmap barcode) {
        }

        @Override
        public void drawViewfinder() {
        }

        @Override
        public ViewfinderView getViewfinderView() {
            return null;
        }
    }

    /**
     * Reads the "action" extra of the close broadcast. "close" stops the loading animation and
     * finishes this activity; "reselect" ends loading and hides the one-face preview so the user
     * can capture again. Any other value is ignored.
     */
    private class CloseReceiver extends BroadcastReceiver {

        private String logTag = "MyBroadcast";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            SdkLog.info(logTag, "MyBroadcastReceiver onReceive");
            String action = intent.getStringExtra("action");
            if ("close".equals(action)) {
                SdkLog.info(logTag, "MyBroadcastReceiver onReceive CLOSE");
                stopLoadingAnim();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraActivity.this.finish();
                    }
                });
            } else if ("reselect".equals(action)) {
                stopLoadingAsync();
                oneFaceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the UI thread. 3 swaps the face frame drawable, 4 hides the toast, 5 ends loading,
     * hides the one-face view, resumes preview and shows connect_time_out, and 6 finishes the
     * activity.
     */
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: {
                    faceRectImage.setImageResource(R.drawable.face_rect_no_tips);
                    break;
                }
                case 4: {
                    toastLayout.setVisibility(View.GONE);
                    break;
                }
                case 5: {
                    // Unlike stopLoadingAsync this does not check idle first, so it resets the
                    // loading views even when no loading was running.
                    if (loadingAnimator != null) {
                        SdkLog.info(TAG, "stopLoadingAnim");
                        idle = true;
                        loadingAnimator.reset();
                        faceRectImage.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        loadingImage.setImageResource(R.drawable.loading_gif_00);
                    }
                    oneFaceLayout.setVisibility(View.GONE);
                    resumePreview();
                    showToast(getString(R.string.connect_time_out));
                    break;
                }
                case 6: {
                    CameraActivity.this.finish();
                    SdkLog.info(TAG, "finish");
                    break;
                }
            }
        }
    }

    /**
     * Watches the system auto-rotate setting, ACCELEROMETER_ROTATION, and re-applies the screen
     * orientation when it changes. Descendant URIs are not watched.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        // 重力感应开关变化时重新设置屏幕方向
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateOrientationMode();
        }

        public void register() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * A setting of 1 (auto-rotate on) allows either landscape direction by sensor; any other value
     * locks to normal landscape. If the setting is missing, the orientation stays as it was.
     */
    private void updateOrientationMode() {
        try {//获取键值对应的内容
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            SdkLog.info(TAG, "setScreenOrientation " + mode);
            if (mode == 1) {
                autoRotate = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                autoRotate = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Settings.SettingNotFoundException e) {
            //找不到对应的key就会抛出异常，在此捕捉
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute shows loading on the UI thread; doInBackground only asks CameraManager for a
     * photo. The callback pauses preview, decodes the file with a fallback, limits its size, runs
     * detectFace, deletes the file and re-enables confirm after 70 ms; every failure path resumes
     * preview, ends loading and unlocks confirm.
     */
    private class TakePhotoTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SdkLog.info(TAG, "TookPickTask onPreExecute");
            showLoadingAnim();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            SdkLog.info(TAG, "TookPickTask doInBackground takePhoto");
            CameraManager.get().takePhoto(new CameraManager.PhotoCallback() {
                @Override
                public void onPhotoTaken(String picPath, float bottom, float left) {
                    try {
                        SdkLog.info(TAG, "filePath is " + picPath + " xRate " + bottom + " yRate " + left);
                        // Preview is stopped before decoding so the camera is released while
                        // detection runs; a failure path or the no-face result resumes it.
                        pausePreview();
                        // The two floats from the callback are passed to generateBitmap unchanged;
                        // a null result falls back to a plain decode of the same file.
                        Bitmap fileBitmap = BitmapUtils.generateBitmap(CameraActivity.this, picPath, bottom, left);

                        if (fileBitmap == null) {
                            SdkLog.info(TAG, "generate bm is null");
                            fileBitmap = BitmapUtils.decodeWithOptions(picPath, (BitmapFactory.Options) null);
                        } else {
                            SdkLog.info(TAG, "generate bm is not null");
                        }
                        if (fileBitmap == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resumePreview();
                                    stopLoadingAsync();
                                    showTip(getString(R.string.took_pic_fail));
                                    confirmView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            confirmView.setClickable(true);
                                        }
                                    }, 70);
                                }
                            });
                            return;
                        } else {
                            // Caps the bitmap's size before detection.
                            fileBitmap = BitmapUtils.resizeToLimit(fileBitmap);
                        }
                        SdkLog.info(TAG, "took pic bitmap after resize width " + fileBitmap.getWidth() + " heght " + fileBitmap.getHeight());
                        detectFace(fileBitmap);


                        // Deletes the captured file after detection, since the image is already in
                        // memory.
                        if (!TextUtils.isEmpty(picPath)) {
                            File file = new File(picPath);
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                        confirmView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                confirmView.setClickable(true);
                            }
                        }, 70);

                    } catch (Exception e) {
                        e.printStackTrace();
                        resumePreview();
                        stopLoadingAsync();
                        confirmView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                confirmView.setClickable(true);
                            }
                        }, 70);
                        SdkLog.info(TAG, "onPictureTake" + e.getMessage());
                    }
                }
            });

            return null;
        }
    }


}
