/*
 * Builds a full-screen camera scanning overlay (surface, viewfinder, tips and wait text) inside a
 * caller's RelativeLayout, runs the camera through CameraManager and a CaptureActivityHandler, and
 * reports results to an IScanCallback by posting through PostHandler. Control runs show →
 * attachView → onResume → resumeCamera, which waits for the surface and then calls initCamera to
 * open the driver, match the surface to the preview aspect and create the capture handler with a
 * ScannerDecodeCallback. That callback routes each decode to handleDecodeResult and steers zoom
 * from ZXing result points, or from the qrdetect detector run on a single-thread executor. Static
 * helpers decode picked album images with ZXing and fall back to zbar. The shown and paused flags
 * decide when onResume and onPause act; decodeStopped mutes callbacks and beeps; release undoes an
 * attach.
 */
package zxing.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.R;
import com.zallarix.qrdetect;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import zbar.Image;
import zbar.ImageScanner;
import zbar.Symbol;
import zbar.SymbolSet;

import zxing.camera.CameraManager;
import zxing.camera.YuvLuminanceSource;
import zxing.core.ILogCallback;
import zxing.core.IScanAICallback;
import zxing.core.IScanCallback;
import zxing.core.PostHandler;
import zxing.core.ViewConfigs;
import zxing.decoding.BitmapLuminanceSource;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.DecodeCallback;
import zxing.decoding.DecodeFormatManager;
import zxing.helper.ScreenUtil;
import zxing.util.AssetCopier;
import zxing.util.DisplayUtil;
import zxing.util.FlashUtils;
import zxing.util.Log;
import zxing.util.LogDispatcher;
import zxing.util.PermissionRequester;
import zxing.util.YUVImageUtils;

/**
 * Not a View subclass: it owns containerView, which it adds to and removes from a host
 * RelativeLayout. Lifecycle and result hooks (onResume, onPause, onActivityResult,
 * onRequestPermissionsResult, onBackKeyDown) are public so the hosting activity can forward them.
 */
public class ScannerView {

    /**
     * Shown while the camera starts; the main-thread handler built in initViews hides it when it
     * receives a message whose what is 0.
     */
    private TextView waitHintView = null;
    private TextView tipsView = null;
    //宿主activity
    private Activity activity = null;
    //view容器
    private RelativeLayout containerView;
    /**
     * The layout passed to show; attachView compares it with the new container to decide whether
     * the overlay is already attached, and clearState sets it back to null.
     */
    private RelativeLayout hostContainer = null;
    private SurfaceView surfaceView;
    /**
     * Wraps surfaceView so adjustPreviewSize can resize both and initCamera can run its start
     * animation on the wrapper.
     */
    private RelativeLayout surfaceContainer;
    /**
     * Cleared by clearState; the notify methods copy it into a local before posting, so a notice
     * queued just before a release still reaches the old callback.
     */
    private IScanCallback scanCallback = null;
    /**
     * Receives frames in which the detector found no code; also cleared by clearState.
     */
    private IScanAICallback scanAICallback = null;
    //设置接口
    private ViewfinderView viewfinderView;

    /**
     * Created in initCamera only while null, and quit and set to null in onPause, so each resume
     * after a pause builds a fresh one.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Rebuilt on every resumeCamera, but a capture handler only reads it when it is created.
     */
    private Vector<BarcodeFormat> formats;
    private String characterSet;
    private MediaPlayer mediaPlayer;
    /**
     * True between surfaceCreated and surfaceDestroyed; when it is already true at resume no new
     * surfaceCreated will arrive, so resumeCamera schedules camera start itself.
     */
    private boolean surfaceReady;
    /**
     * Recomputed on every resume from the ringer mode, so a phone in silent or vibrate mode gets
     * no beep.
     */
    private boolean beepEnabled;
    private boolean vibrateEnabled;
    private PermissionRequester permissionHelper;

    /**
     * shown and paused gate the lifecycle hooks: onResume acts only when shown and paused, onPause
     * only when shown and not paused; paused starts true so the first onResume after an attach
     * runs.
     */
    private boolean shown = false;
    private boolean paused = true;
    /**
     * Main-looper handler created in initViews and handed to each new CaptureActivityHandler.
     */
    private Handler handler = null;

    /**
     * Distance between the first two pointers at the last zoom step; pinch moves are measured
     * against it.
     */
    private float oldDistance = 0;

    //---------configs---------
    private boolean showWaitHint = true;
    /**
     * Placeholder only: applyConfigs always replaces both texts, either with the config value or
     * with the default string resource.
     */
    private String waitHintText = "";
    private boolean showTips = true;
    private String tipsText = "";
    /**
     * Converted to pixels by DisplayUtil.toPixels before it is used as the tips view's bottom
     * margin.
     */
    private int tipsBottomMargin = 78;
    /**
     * Corner size, color, scan speed and slide length are copied into the ViewfinderView in
     * initViews; later changes have no effect.
     */
    private int cornerWidth = 10;
    private int cornerHeight = 50;
    private int cornerColor = Color.GREEN;
    private int scanSpeed = 5;
    private int scanFrameSlideLength = 0;
    /**
     * When true, resumeCamera adds the one-dimensional formats to the QR and Data Matrix set.
     */
    private boolean addOneDFormats = true;
    /**
     * Turns on the qrdetect path in onAIDetectFrame and turns off the result-point zoom in
     * adjustZoomForPoints, so only one of the two zoom strategies is active.
     */
    private boolean openAIQrDetect = false;

    //--------鹰眼相机扫码-------//
    private boolean qrDetectInited;
    /**
     * Created only when openAIQrDetect is set at construction; if Init fails there,
     * onAIDetectFrame retries Init on each frame until it succeeds.
     */
    private qrdetect qrDetector;
    /**
     * Set when the surface is destroyed; the next onResume then swaps in a new SurfaceView whose
     * fresh holder gets a new callback.
     */
    private boolean needRecreateSurface = false;
    /**
     * Within this class it only silences the notify methods and the beep/vibrate; set by
     * stopDecode and cleared by restartDecode.
     */
    private boolean decodeStopped = false;
    /**
     * Counts calls to adjustZoomForPoints that reach the throttle check; a zoom step is tried only
     * when processTimes % pushCameraFreq is 0, so with a frequency of 5 the 1st, 6th, 11th such
     * calls act.
     */
    private int processTimes = 0;
    /**
     * Used as a modulo divisor, so a configured value must be positive.
     */
    private int pushCameraFreq = 5;
    /**
     * Set once the host size has been pushed to CameraManager; a zero size leaves it false so a
     * later resume tries again.
     */
    private boolean previewSizeSet = false;
    private long lastProcessTime = 0L;
    /**
     * Shared by both zoom paths; a computed zoom equal to the last one is skipped without touching
     * the camera.
     */
    private long lastZoomValue = -1;
    //调整过宽高比
    private boolean aspectAdjusted = false;
    /**
     * Static, so the last constructed instance's config also decides whether the static image
     * decoders add TRY_HARDER.
     */
    private static boolean tryHarderDecode = true;

    /**
     * Rewinds the beep after each play so the next start replays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };
    /**
     * Single-thread executor made lazily by onAIDetectFrame; shut down and nulled after a camera
     * decode or in destroy, and made again if AI frames keep arriving.
     */
    private ExecutorService executor;
    /**
     * The running detection task; a new frame is submitted only when it is null or done, so frames
     * that arrive meanwhile are dropped.
     */
    private Future future;
    /**
     * A quarter of the platform paging touch slop; pinch changes no larger than this do not zoom.
     */
    private int minSlop;
    /**
     * Zoom read before the first AI zoom step, kept so the camera can be put back when the zoom
     * calculation returns -2; -1 means not yet recorded.
     */
    private long originalZoom = -1;
    private ViewConfigs viewConfigs;


    /**
     * A null config makes applyConfigs load only the default texts, leaving the other settings at
     * their field defaults.
     */
    public ScannerView(Context context) {
      this(context,null);
    }

    /**
     * The context is cast to Activity, so any other Context type fails here.
     */
    public ScannerView(Context context,ViewConfigs viewConfigs) {
        activity = (Activity) context;
        minSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(activity)) / 4;
        ScreenUtil.initScreenSize(activity);
        this.viewConfigs = viewConfigs;
        // Configs must be applied before the detector check, since openAIQrDetect comes from them,
        // and before initViews, which reads the text and corner settings.
        applyConfigs(this.viewConfigs);
        if (openAIQrDetect) {
            // Assets are copied first because Init reads its files from the qrdetect folder under
            // AssetCopier.targetDir.
            AssetCopier.copyAssets(context);
            qrDetector = new qrdetect();
            String targetDir = AssetCopier.targetDir + "/qrdetect/";
            Log.i("qrCodeScan", "path is " + targetDir);
            qrDetectInited = qrDetector.Init(targetDir);
        }
        initViews();
    }


    /**
     * With a null config only the two texts are set, from string resources; otherwise every
     * setting is taken from the config and empty texts fall back to the same resources.
     */
    private void applyConfigs(ViewConfigs viewConfigs) {
        if (viewConfigs == null) {
            tipsText = activity.getResources().getString(R.string.tips_text_default);
            waitHintText = activity.getResources().getString(R.string.camera_loading_text_default);
        } else {
            waitHintText = viewConfigs.getWaitHintText();
            if (TextUtils.isEmpty(waitHintText)) {
                waitHintText = activity.getResources().getString(R.string.camera_loading_text_default);
            }
            tipsText = viewConfigs.getTipsText();
            if (TextUtils.isEmpty(tipsText)) {
                tipsText = activity.getResources().getString(R.string.tips_text_default);
            }
            showTips = viewConfigs.isShowTipsTv();
            showWaitHint = viewConfigs.isShowWaitHintTv();
            tipsBottomMargin = viewConfigs.getTipsBottomMargin();
            cornerWidth = viewConfigs.getCornerWidth();
            cornerHeight = viewConfigs.getCornerHeight();
            cornerColor = viewConfigs.getCornerColor();
            scanSpeed = viewConfigs.getScanSpeed();
            scanFrameSlideLength = viewConfigs.getScanFrameSlideLength();
            pushCameraFreq = viewConfigs.getPushCameraFreq();
            vibrateEnabled = viewConfigs.isVibrate();
            addOneDFormats = viewConfigs.isAddOneDFormats();
            // Writes the static field, so it affects every instance and the static decode helpers.
            tryHarderDecode = viewConfigs.isTryHarderDecodeFile();
            openAIQrDetect = viewConfigs.isOpenAIQrDetect();
        }
    }

    /**
     * Ensures attachView runs on the main thread, directly when already on it, otherwise by
     * posting it through PostHandler.
     */
    public void show(final RelativeLayout container, final IScanCallback scanCallback) {
        // Compares thread ids to tell whether the caller is the main looper's thread.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            attachView(container, scanCallback);
        } else {
            LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "show not on main looper");
            PostHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    attachView(container, scanCallback);
                }
            });
        }
    }

    /**
     * A repeat call for the same host (or with no host recorded) skips re-adding the overlay; a
     * call for a different host while shown first reports a failure to the old callback and
     * releases the old session.
     */
    void attachView(final RelativeLayout container, final IScanCallback scanCallback) {
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "ScannerView, show, run, isShown: " + shown);
        boolean hasAttach = false;
        //退出时会将containerView从RelativeLayout中删除
        if (shown) {
            if (hostContainer == null || hostContainer == container) {
                hasAttach = true;
            } else {
                notifyDecodeFail();
                release();
            }
        }
        // Must be set before onResume, which returns at once while shown is false.
        shown = true;
        this.scanCallback = scanCallback;
        hostContainer = container;
        if (!hasAttach) {
            RelativeLayout.LayoutParams scanLayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            // Both dimensions MATCH_PARENT, so the overlay covers the whole host layout.
            hostContainer.addView(containerView, scanLayoutParams);
        }
        onResume();
    }


    public void setScanAICallback(IScanAICallback scanAICallback) {
        this.scanAICallback = scanAICallback;
    }


    public void setLogCallback(ILogCallback logCallback) {
        LogDispatcher.getInstance().setCallback(logCallback);
    }

    /**
     * Releases on a later post without sending any fail notice, unlike onBackKeyDown.
     */
    void closeView() {
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "ScannerView close ");
        if (!shown) {
            return;
        }
        // releaseAsync rather than release, so it can be called from any thread.
        releaseAsync();
    }

    /**
     * Releases the session on a post, frees the detector and drops the activity reference on a
     * later post; after that handleDecodeResult ignores results because activity is null.
     */
    public void destroy() {
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "ScannerView destroy ");
        releaseAsync();
        if (qrDetector != null) {
            final qrdetect detector = qrDetector;
            if (executor != null) {
                // Submitting Release to the executor puts it behind any detection task already
                // queued there; shutdown below still lets queued tasks run.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        detector.Release();
                    }
                });
            } else {
                detector.Release();
            }
        }
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                activity = null;
            }
        });
        if (executor != null) {
            try {
                executor.shutdown();
                executor = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs both storage permissions; if present it opens the image picker with request code 1000,
     * which onActivityResult matches, otherwise it asks for them and re-enters on grant.
     */
    public void openAlbumRecognize() {
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "ScannerView open album recognize ");
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionRequester.hasAllPermissions(activity, permissions)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                // A missing picker activity is reported with a toast and a log entry instead of
                // crashing.
                activity.startActivityForResult(intent, 1000);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "打开相册失败", Toast.LENGTH_LONG).show();
                LogDispatcher.getInstance().log(ILogCallback.LogLevel.E, "qrCodeScan", "ScannerView open album fail: " + e.toString());
            }
        } else {
            requestAlbumPermission();
        }
    }

    /**
     * On grant it calls openAlbumRecognize again, which checks the permissions afresh before
     * opening the picker.
     */
    private void requestAlbumPermission() {
        permissionHelper.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.d("qrCode", "ExternalStorage permission onAllowed");
                        openAlbumRecognize();
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(activity, "没有存储权限获取图片", Toast.LENGTH_SHORT).show();
                        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "ScannerView open album no permission");
                    }
                });
    }

    /**
     * The callback is captured before posting so that a release right after (as in onBackKeyDown,
     * which notifies and then clears state) still delivers the fail notice.
     */
    private void notifyDecodeFail() {
        if (decodeStopped) {
            return;
        }
        final IScanCallback currentCallback = scanCallback;
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (currentCallback != null) {
                    currentCallback.onFail();
                }
            }
        });
    }

    /**
     * Callers pass 2 for results from the camera path and 1 for text decoded from an album image.
     */
    private void notifyDecodeSuccess(final int barcodeFormat, final String text) {
        if (decodeStopped) {
            return;
        }
        final IScanCallback currentCallback = scanCallback;
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (currentCallback != null) {
                    currentCallback.onSuccess(barcodeFormat, text);
                }
            }
        });
    }

    /**
     * Hands the rotated frame and its dimensions to the AI callback on the PostHandler thread; the
     * caller passes height before width because the frame was rotated.
     */
    private void notifyAIDetectFail(final byte[] frame, final int width, final int height) {
        if (decodeStopped) {
            return;
        }
        final IScanAICallback currentCallback = scanAICallback;
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (currentCallback != null) {
                    currentCallback.onAIDetectFail(frame, width, height);
                }
            }
        });
    }

    /**
     * Builds the view tree once: containerView holds surfaceContainer (with surfaceView), then
     * viewfinderView, tipsView and waitHintView, added in that order so each later child draws
     * above the earlier ones.
     */
    private void initViews() {
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "ScannerView onCreate");

        // 初始化 CameraManager
        CameraManager.reinit(activity.getApplicationContext());
        containerView = new RelativeLayout(activity);
        //默认吃掉点击事件
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        containerView.setId(4);
        surfaceContainer = new RelativeLayout(activity);
        surfaceView = new SurfaceView(activity);
        // Puts the camera surface in the media overlay layer.
        surfaceView.setZOrderMediaOverlay(true);
        RelativeLayout.LayoutParams surfaceViewLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams surfaceParentLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        viewfinderView = new ViewfinderView(activity);
        viewfinderView.setId(3);
        viewfinderView.setCornerColor(cornerColor);
        viewfinderView.setCornerHeight(cornerHeight);
        viewfinderView.setCornerWidth(cornerWidth);
        viewfinderView.setScanSpeed(scanSpeed);
        // These setters copy the configured values once; the viewfinder is not updated if the
        // fields change later.
        viewfinderView.setScanFrameLength(scanFrameSlideLength);
        RelativeLayout.LayoutParams viewFinderViewLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        //使其处于中间
        viewFinderViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        //初始化底部文字
        tipsView = new TextView(activity);
        tipsView.setText(tipsText);
        tipsView.setTextColor(Color.WHITE);
        if (showTips) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams tipLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        //添加父布局位于parent的下部
        tipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        //居中对齐父布局
        tipLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //设置外边距
        tipLayoutParams.bottomMargin = DisplayUtil.toPixels(activity, tipsBottomMargin);
        surfaceContainer.addView(surfaceView, surfaceViewLayoutParams);
        containerView.addView(surfaceContainer, surfaceParentLayoutParams);
        containerView.addView(viewfinderView, viewFinderViewLayoutParams);
        containerView.addView(tipsView, tipLayoutParams);
        waitHintView = new TextView(activity);
        waitHintView.setText(waitHintText);
        waitHintView.setTextColor(Color.WHITE);
        waitHintView.setTextSize(DisplayUtil.toPixels(activity, 5));
        if (showWaitHint) {
            waitHintView.setVisibility(View.VISIBLE);
        } else {
            waitHintView.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams waitLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        waitLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        waitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        waitLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerView.addView(waitHintView, waitLayoutParams);
        // Runs on the main looper; message what 0 swaps the wait hint for the tips text once the
        // capture side sends it.
        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (waitHintView != null) {
                            waitHintView.setVisibility(View.GONE);
                        }
                        // Tips reappear only when enabled, so a config that hides tips keeps them
                        // hidden.
                        if (tipsView != null && showTips) {
                            tipsView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        };
        // Starts false; only the surface callback registered in resumeCamera sets it true.
        surfaceReady = false;
        permissionHelper = new PermissionRequester();
        // Single-finger touches are consumed and ignored; with two fingers each move that changes
        // the pointer distance by more than minSlop zooms one step. Example with minSlop 8 and a
        // baseline of 200: a distance of 210 zooms in and becomes the new baseline, then 205
        // differs by 5 and is ignored.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() == 1) {
                    Log.d("qrCodeScan", "mSurfaceView ontouch single");
                    // Returning true consumes single taps so they do not reach the overlay below.
                    return true;
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The baseline is taken when the second finger lands, so the first move
                        // compares against that spread.
                        oldDistance = pointerDistance(event);
                        Log.d("qrCodeScan", "mOldDist = " + oldDistance);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        //处理手指滑动放大
                        float newDistance = pointerDistance(event);
                        Log.d("qrCodeScan", "newDist = " + newDistance);
                        Log.d("qrCodeScan", "Math.abs(newDist - mOldDist) = " + Math.abs(newDistance - oldDistance));
                        Log.d("qrCodeScan", "minSlop = " + minSlop);
                        if (Math.abs(newDistance - oldDistance) > minSlop) {
                            if (newDistance > oldDistance) {
                                CameraManager.get().adjustZoom(true);
                            } else if (newDistance < oldDistance) {
                                CameraManager.get().adjustZoom(false);
                            }
                            // The baseline moves only after a step, so slow small drifts add up
                            // until they pass the slop.
                            oldDistance = newDistance;
                        }
                        break;
                    default:
                        Log.d("qrCodeScan", "mSurfaceView ontouch ACTION_MASK " + (event.getAction() & MotionEvent.ACTION_MASK));
                        Log.d("qrCodeScan", "mSurfaceView ontouch getAction " + event.getAction());
                        break;
                }
                return true;
            }
        };
        // Kept in a field so onResume can attach the same listener to a recreated surface.
        surfaceView.setOnTouchListener(touchListener);
    }

    /**
     * Euclidean distance between pointer 0 and pointer 1; the caller only reaches this with at
     * least two pointers. Example: (0,0) and (30,40) give 50.
     */
    private static float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private View.OnTouchListener touchListener;

    /**
     * Acts only on the transition from paused to running while shown; extra calls are no-ops.
     */
    public void onResume() {
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "ScannerView, onResume, " + shown + ", " + paused);
        if (!shown || !paused) {
            return;
        }
        // The old surface was destroyed and its callback removed, so a new SurfaceView with a
        // fresh holder is added; resumeCamera then registers a callback on it because surfaceReady
        // is false.
        if (needRecreateSurface) {
            surfaceContainer.removeView(surfaceView);
            surfaceView = new SurfaceView(activity);
            surfaceView.setZOrderMediaOverlay(true);
            RelativeLayout.LayoutParams surfaceViewLayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            surfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            surfaceContainer.addView(surfaceView, surfaceViewLayoutParams);
            surfaceView.setOnTouchListener(touchListener);
        }
        // Cleared before the permission check and camera start so a nested onResume call returns
        // early.
        paused = false;
        checkPermissionAndShow();
        resumeCamera();
    }

    /**
     * Limits the camera permission request to once per instance.
     */
    private boolean permissionRequested = false;

    /**
     * On grant it only logs; on deny it hides both texts and shows a toast.
     */
    private void checkCameraPermission() {
        Log.i("qrCode", "resumeCheckCamera ");
        permissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                Log.d("qrCode", "permission onAllowed");
            }

            @Override
            public void onDenied() {
                Log.d("qrCode", "permission onDenied");
                Log.i("qrCode", "checkPermission , this is not reachable");
                waitHintView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                Toast.makeText(activity, "请检查摄像头权限", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Pushes the host size to the camera after layout, starts the camera now if the surface is
     * ready or registers a surface callback that will, and then rebuilds the format list and the
     * beep player.
     */
    private void resumeCamera() {
        if (hostContainer != null) {
            // Posted to the host so it runs after layout, when measured sizes are known; a zero
            // size skips the update and leaves previewSizeSet false.
            hostContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (hostContainer != null) {
                        int viewWidth = hostContainer.getMeasuredWidth();
                        int viewHeight = hostContainer.getMeasuredHeight();
                        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "resumeAfterCheck:containerView viewWidth: " +
                                viewWidth + ", viewHeight: " + viewHeight);
                        if (viewWidth > 0 && viewHeight > 0) {
                            if (!previewSizeSet) {
                                CameraManager.get().setCameraResolution(new Point(viewWidth, viewHeight));
                                previewSizeSet = true;
                            }
                        }
                    }
                }
            });
        }
        final SurfaceHolder holder = surfaceView.getHolder();
        // Push buffers are needed for camera preview on old platform versions and ignored on newer
        // ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.invalidate();
        if (surfaceReady) {
            if (hasCameraPermission()) {
                // An IdleHandler that returns false runs once and is removed, so initCamera waits
                // until the main queue is idle.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        initCamera(holder);
                        return false;
                    }
                });
            }
        } else {
            // Registered only when the surface is not ready yet; surfaceCreated then starts the
            // camera.
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder2) {
                    Log.d("qrCode", "surfaceDestroyed");
                    // The callback removes itself, so a recreated surface gets a new callback
                    // without stacking old ones.
                    holder.removeCallback(this);
                    surfaceReady = false;
                    needRecreateSurface = true;
                }

                @Override
                public void surfaceCreated(final SurfaceHolder holder) {
                    Log.d("qrCode", "surfaceCreated");
                    needRecreateSurface = false;
                    // Guards against a second camera start if surfaceCreated fires again while
                    // already ready.
                    if (!surfaceReady) {
                        surfaceReady = true;
                        if (hasCameraPermission()) {
                            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    initCamera(holder);
                                    return false;
                                }
                            });
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.d("qrCode", "surfaceChanged");
                    // No capture handler yet means the camera is not started, so nothing is
                    // restarted.
                    if (captureHandler != null) {
                        captureHandler.restartPreviewAndDecode();
                    }
                }
            });
        }
        // QR and Data Matrix are always included; one-dimensional formats only when addOneDFormats
        // is set.
        formats = new Vector<>();
        formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        if (addOneDFormats) {
            formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        }
        characterSet = null;
        beepEnabled = true;
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal (silent or vibrate) turns the beep off for this
        // session.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false;
        }
        initSound();
    }

    /**
     * Quits the capture handler before releasing the camera, and nulls it so the next initCamera
     * builds a new one.
     */
    public void onPause() {
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "ScannerView, onPause, " + shown + ", " + paused);
        if (!shown || paused) {
            return;
        }
        paused = true;
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().release();
    }

    //继续执行控制帧的消息
    public void restartPreviewAndDecode() {
        if (captureHandler != null) {
            Message message = Message.obtain(captureHandler, 1009, null);
            captureHandler.sendMessage(message);
        }
    }

    //停止解码
    public void stopDecode() {
        decodeStopped = true;
    }


    /**
     * Clears the mute flag and then asks the capture handler to resume frames.
     */
    public void restartDecode() {
        decodeStopped = false;
        restartPreviewAndDecode();
    }

    boolean isShown() {
        return shown;
    }

    /**
     * Detaches the overlay and drops the callbacks and the log callback; it does not stop the
     * camera, which is why release calls onPause first.
     */
    private void clearState() {
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "ScannerView, cleanData: " + hostContainer + ", " + containerView);
        if (hostContainer != null && containerView != null) {
            hostContainer.removeView(containerView);
        }
        hostContainer = null;
        scanCallback = null;
        scanAICallback = null;
        LogDispatcher.getInstance().setCallback(null);
        shown = false;
    }

    /**
     * Ignores results after destroy, when activity is null; otherwise beeps, stops the AI executor
     * and reports empty text as a failure and any other text as format 2.
     */
    private void handleDecodeResult(Result rawResult, Bitmap barcode) {
        if (activity == null) {
            return;
        }
        playBeepAndVibrate();
        String result = rawResult.getText();
        //解码结束不再进行解码
        if (executor != null) {
            try {
                executor.shutdown();
                executor = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result.equals("")) {
            notifyDecodeFail();
        } else {
            notifyDecodeSuccess(2, result);
        }
    }

    /**
     * Used for album images; empty text becomes a failure, anything else a success with format 1.
     */
    private void handleDecodeText(String text) {
        if (text.equals("")) {
            notifyDecodeFail();
        } else {
            notifyDecodeSuccess(1, text);
        }
    }

    //解析二维码图片路径并获取其中的信息
    public static String decodeQRCodeImageInfo(String path) {
        Log.d("qrCodeScan", "ScannerView decodeQRCodeImageInfo path is " + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
            // outHeight.
            bitmap = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int nativeSize = calculateSampleSize(options);
            options.inSampleSize = nativeSize;
            // 根据实际情况进行变化
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            //当系统内存不足时可回收
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("qrCodeScan", "decodeQRCodeImageInfo scale bitmap out of memoryError");
        }
        return decodeBitmap(bitmap);
    }

    //解析二维码图片路径并获取其中的信息
    //Android 10.0 适配
    public static String decodeQRCodeImageInfo(ContentResolver contentResolver, Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(contentResolver.openInputStream(uri), new Rect(), options);
            options.inJustDecodeBounds = false;
            int nativeSize = calculateSampleSize(options);
            options.inSampleSize = nativeSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri), new Rect(), options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("qrCodeScan", "decodeQRCodeImageInfo scale bitmap out of memoryError");
        }
        return decodeBitmap(bitmap);
    }

    /**
     * Tries ZXing with UTF-8 (and TRY_HARDER when enabled); on any exception it falls back to zbar
     * with only QR and Code 128 on. Null bitmap or empty text gives null, and the bitmap is
     * recycled in every case, so callers must not use it afterwards.
     */
    private static String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Log.e("qrCodeScan", "decodeQRCodeImageInfo bitmap is null ");
            return null;
        }
        Log.i("qrCodeScan", "bitmap width is " + bitmap.getWidth() + " bitmap height is " + bitmap.getHeight());
        String zxingResult = null;
        MultiFormatReader reader = null;
        //补充解码参数，utf-8编码
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        if (tryHarderDecode) {
            hints.put(DecodeHintType.TRY_HARDER, "true");
        }
        try {
            long startTime = System.currentTimeMillis();

            try {
                BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                reader = new MultiFormatReader();
                Result result = reader.decode(binaryBitmap, hints);
                zxingResult = result.getText();
                Log.d("qrCodeScan", "ZXing Found barcode (" + (System.currentTimeMillis() - startTime) + " ms):\n" + zxingResult);

            } catch (Exception e) {
                e.printStackTrace();
                // The timer restarts so the zbar log shows only zbar's own time.
                startTime = System.currentTimeMillis();
                String zbarResult = "";
                ImageScanner zbarReader = new ImageScanner();
                //配置zbar
                zbarReader.setConfig(Symbol.NONE, 0, 0);
                zbarReader.setConfig(Symbol.QRCODE, 0, 1);
                zbarReader.setConfig(Symbol.CODE128, 0, 1);
                // Y800 is 8-bit grayscale, so zbar reads one luminance byte per pixel from the
                // converted data.
                Image barcode = new Image(bitmap.getWidth(), bitmap.getHeight(), "Y800");
                byte[] lum = YUVImageUtils.getBitmapYUVBytes(bitmap);
                barcode.setData(lum);
                int resultCode = zbarReader.scanImage(barcode);
                if (resultCode != 0) {
                    SymbolSet zbarResults = zbarReader.getResults();
                    // With several symbols, the last one in the set is the one kept.
                    for (Symbol symbol : zbarResults) {
                        zbarResult = symbol.getData();
                    }
                    if (!TextUtils.isEmpty(zbarResult)) {
                        zxingResult = zbarResult;
                        Log.d("qrCodeScan", "zBar Found barcode (" + (System.currentTimeMillis() - startTime) + " ms):\n" + zbarResult);
                    }
                }

            }
        } finally {
            if (reader != null) {
                reader.reset();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (!TextUtils.isEmpty(zxingResult)) {
            return zxingResult;
        }
        return null;
    }


    /**
     * Downsampling only starts when the long side is at least 3600 or the short side at least 600;
     * the image is then divided against a 1080x1920 target matching its orientation, the larger
     * ratio truncated, and 0 becomes 1. Example: 3000x4000 gives 2 and 2, so 2; 800x600 gives 0
     * and 0, so 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options) {
        Log.i("qrCodeScan", "options outHight " + options.outHeight + "options outWIdth " + options.outWidth);
        int sampleSize = 1;
        if (Math.max(options.outHeight, options.outWidth) >= 3600 || Math.min(options.outHeight, options.outWidth) >= 600) {
            int bitmapWith = options.outWidth;
            int bitmapHight = options.outHeight;
            Log.i("qrCodeScan", "bitmap width is " + bitmapWith + " height is " + bitmapHight);
            int sampleWidth = 1;
            int sampleHeight = 1;
            // Equal sides take the landscape branch.
            if (bitmapWith < bitmapHight) {
                sampleWidth = (int) (bitmapWith / 1080.f);
                sampleHeight = (int) (bitmapHight / 1920.f);
            } else {
                sampleWidth = (int) (bitmapWith / 1920.f);
                sampleHeight = (int) (bitmapHight / 1080.f);
            }
            sampleSize = sampleWidth > sampleHeight ? sampleWidth : sampleHeight;
        }
        Log.i("qrCodeScan", "sampleSize is " + sampleSize);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        Log.i("qrCodeScan", "bitmap sampleSize is " + sampleSize);
        return sampleSize;
    }

    /**
     * Either side under 600 gives 1, either side under 1200 gives 2, otherwise the larger of
     * width/600 and height/600, truncated. Example: 2400x1800 gives 4 and 3, so 4; 1000x2000 gives
     * 2.
     */
    private static int calculateSampleSizeYUV(BitmapFactory.Options options) {
        Log.i("qrCodeScan", "options outHight " + options.outHeight + "options outWIdth " + options.outWidth);
        int sampleSize = 1;
        if (options.outHeight < 600 || options.outWidth < 600) {
            sampleSize = 1;
        } else if (options.outHeight < 1200 || options.outWidth < 1200) {
            sampleSize = 2;
        } else {
            int bitmapWith = options.outWidth;
            int bitmapHight = options.outHeight;
            Log.i("qrCodeScan", "bitmap width is " + bitmapWith + " height is " + bitmapHight);
            int sampleWidth = 1;
            int sampleHeight = 1;
            sampleWidth = (int) (bitmapWith / 600.f);
            sampleHeight = (int) (bitmapHight / 600.f);
            sampleSize = sampleWidth > sampleHeight ? sampleWidth : sampleHeight;
        }
        Log.i("qrCodeScan", "sampleSize is " + sampleSize);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        Log.i("qrCodeScan", "bitmap sampleSize is " + sampleSize);
        return sampleSize;
    }

    /**
     * Decodes first from the bitmap and, on any exception, again from its converted luminance
     * bytes; unlike decodeBitmap it returns an empty string rather than null when the second
     * attempt finds nothing, and it does not try zbar.
     */
    public static String decodeQRCodeImageWithYUV(String path) {
        Log.d("qrCodeScan", "ScannerView decodeQRCodeImageInfo path is " + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            // Uses the coarser 600-pixel sampling rule instead of calculateSampleSize.
            options.inSampleSize = calculateSampleSizeYUV(options);
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("qrCodeScan", "decodeQRCodeImageInfo scale bitmap out of memoryError");
        }
        if (bitmap == null) {
            Log.e("qrCodeScan", "decodeQRCodeImageInfo bitmap is null ");
            return null;
        }
        //补充解码参数，utf-8编码
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        if (tryHarderDecode) {
            hints.put(DecodeHintType.TRY_HARDER, "true");
        }
        String result = "";
        MultiFormatReader reader = null;
        try {
            BitmapLuminanceSource bitmapSource = new BitmapLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(bitmapSource));
            reader = new MultiFormatReader();
            Result rawResult = reader.decode(binaryBitmap, hints);
            reader.reset();
            result = rawResult.getText();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("qrCodeScan", "recoging process catch exception " + e.getMessage());
        }
        //尝试延伸方法
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            byte[] lum = YUVImageUtils.getBitmapYUVBytes(bitmap);
            // The luminance bytes are wrapped with a zero offset and the bitmap's full width and
            // height.
            YuvLuminanceSource source = new YuvLuminanceSource(lum, width, height, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            reader = new MultiFormatReader();
            Result rawResult = reader.decode(binaryBitmap, hints);
            reader.reset();

            return rawResult.getText();

        } catch (NotFoundException e) {
            e.printStackTrace();
            return result;
        }
    }


    /**
     * Posted to surfaceContainer, which starts a one-second fade from full to 0.8 alpha and opens
     * the camera in onAnimationStart, i.e. on the main thread when the wrapper first draws; on an
     * open error it logs and returns, leaving no capture handler.
     */
    private void initCamera(final SurfaceHolder holder) {
        surfaceContainer.post(new Runnable() {

            @Override
            public void run() {
                Animation animation = new AlphaAnimation(1.f, 0.8f);
                //整个动画周期为1秒
                animation.setDuration(1000);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.i("QRCode", "mSurfaceRl onAnimation start ");
                        Log.d("qrCode", "initCamera holder: " + holder);
                        try {
                            CameraManager.get().openDriver(holder);
                        } catch (IOException e) {
                            LogDispatcher.getInstance().log(ILogCallback.LogLevel.E, "qrCode", "initCamera error: " + e);
                            return;
                        } catch (RuntimeException re) {
                            LogDispatcher.getInstance().log(ILogCallback.LogLevel.E, "qrCode", "initCamera error: " + re);
                            return;
                        }
                        // The fade is cleared as soon as the driver opens, so it only serves as
                        // the trigger for the open.
                        surfaceContainer.clearAnimation();
                        adjustPreviewSize();
                        if (captureHandler == null) {
                            try {
                                // The capture handler gets this view's decode callback, the format
                                // list, the character set and the main-thread handler.
                                captureHandler = new CaptureActivityHandler(new ScannerDecodeCallback(), formats, characterSet, handler);
                                //没有调整过宽高比时重启预览
                                if (!aspectAdjusted) {
                                    captureHandler.restartPreviewAndDecode();
                                }
                            } catch (Exception e) {
                                Toast.makeText(activity, "开启摄像头失败", Toast.LENGTH_SHORT).show();
                                captureHandler = null;
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.i("QRCode", "mSurfaceRl onAnimation End ");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });
                animation.setInterpolator(new LinearInterpolator());
                surfaceContainer.startAnimation(animation);

            }
        });
    }

    //按预览宽高比调整surfaceView的尺寸
    private void adjustPreviewSize() {
        // Compares height/width of the view with the preview ratio and enlarges one side so the
        // surface matches the preview aspect; ratios within 0.001 leave it unchanged. Example:
        // view 1080x2160 (2.0) with preview 1.7778 keeps height 2160 and widens to 1215, then sets
        // a left margin of 1080 - 1215 = -135.
        float previewProp = CameraManager.get().getPreviewAspectRatio();
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "previewProp is " + previewProp);
        // A ratio of 0 means the camera has no preview size yet, so nothing is resized.
        if (previewProp == 0.0f || surfaceView == null) {
            return;
        }
        int measuredHeight = surfaceView.getMeasuredHeight();
        int measuredWidth = surfaceView.getMeasuredWidth();
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan",
                "setSuitableParams for sv measuredHeight is " + measuredHeight + " measuredWidth is " + measuredWidth);
        float viewHeight = measuredHeight;
        float viewWidth = measuredWidth;
        float viewProp = viewHeight / viewWidth;
        aspectAdjusted = false;
        int fixWidth;
        int fixHeight;
        if (viewProp > previewProp && viewProp - previewProp > 0.001) {
            fixWidth = (int) (viewHeight / previewProp);
            aspectAdjusted = true;
            fixHeight = measuredHeight;
        } else if (viewProp < previewProp && previewProp - viewProp > 0.001) {
            aspectAdjusted = true;
            fixHeight = (int) (viewWidth * previewProp);
            fixWidth = measuredWidth;
        } else {
            aspectAdjusted = false;
            fixHeight = measuredHeight;
            fixWidth = measuredWidth;
        }
        LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "fixWidth is " + fixWidth + ", fixHeight is " + fixHeight);
        // Also returns when no host or overlay is attached, since the sizes below would have no
        // parent to apply to.
        if (!aspectAdjusted) {
            return;
        }
        if (hostContainer == null || containerView == null) {
            return;
        }
        ViewGroup.LayoutParams containerParams = surfaceContainer.getLayoutParams();
        ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
        if (surfaceParams == null) {
            surfaceParams = new ViewGroup.LayoutParams(fixWidth, fixHeight);
        }
        if (containerParams == null) {
            containerParams = new ViewGroup.LayoutParams(fixWidth, fixHeight);
        }
        containerParams.width = fixWidth;
        containerParams.height = fixHeight;
        surfaceContainer.setLayoutParams(containerParams);
        surfaceParams.width = fixWidth;
        surfaceParams.height = fixHeight;
        Log.d("qrCodeScan", "mSurfaceView set LayoutParams width = " + surfaceParams.width + " height = " + surfaceParams.height);
        surfaceView.setLayoutParams(surfaceParams);
        // After the resize, the camera resolution is reset to the overlay's size and the framing
        // rectangle marked dirty so it is recomputed before the viewfinder redraws.
        int parentWidth = containerView.getMeasuredWidth();
        int parentHeight = containerView.getHeight();
        Log.d("qrCodeScan", "viewFinderViewParentViewWidth = " + parentWidth + " viewFinderViewParentViewHeight = " + parentHeight);
        CameraManager.get().setCameraResolution(new Point(parentWidth, parentHeight));
        CameraManager.get().setFramingDirty(true);
        viewfinderView.invalidate();
        ViewGroup.MarginLayoutParams marginParams;
        if (surfaceParams instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) surfaceParams;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(surfaceParams);
        }
        // Only one of these two cases can hold, since only one dimension was enlarged, so the
        // second setMargins never overwrites a margin set by the first.
        if (fixHeight > measuredHeight) {
            int marginTop = measuredHeight - fixHeight;
            marginParams.setMargins(0, marginTop, 0, 0);
            Log.i("qrCodeScan", "surfaceView's containerView setMarginTop " + marginTop);
        }
        if (fixWidth > measuredWidth) {
            int marginLeft = measuredWidth - fixWidth;
            marginParams.setMargins(marginLeft, 0, 0, 0);
            Log.i("qrCodeScan", "surfaceView's containerView setMarginLeft " + marginLeft);
        }
        surfaceView.setLayoutParams(marginParams);
        surfaceContainer.invalidate();
        surfaceView.invalidate();
    }


    /**
     * Bridge handed to CaptureActivityHandler: it exposes the viewfinder and handler and sends
     * results and zoom requests back into this view's state.
     */
    private class ScannerDecodeCallback implements DecodeCallback {

        @Override
        public ViewfinderView getViewfinderView() {
            return viewfinderView;
        }

        @Override
        public void onDecodeResult(Result result, Bitmap barcode) {
            handleDecodeResult(result, barcode);
        }

        @Override
        public void resetViewfinder() {
            viewfinderView.drawViewfinder();
        }

        @Override
        public Handler getCaptureHandler() {
            return captureHandler;
        }

        /**
         * Turns three ZXing result points, shifted by the preview framing offset, into a zoom
         * value; skips when AI detect is on, no frame or camera exists, the value is not positive
         * or equals the last one. It expects at least three points and returns true only on a
         * throttled turn that reached the zoom step.
         */
        @Override
        public boolean adjustZoomForPoints(ResultPoint[] result) {
            if (openAIQrDetect) {
                return false;
            }
            Rect frameRect = CameraManager.get().getFramingRect();
            if (frameRect == null) {
                LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "return false frameRect is null");
                return false;
            }
            final Camera camera = CameraManager.get().getCamera();
            if (camera == null) {
                LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "return false camera is null");
                return false;
            }
            //调整黑色边框大小
            if (viewfinderView != null) {
                int faultTolerantSideLen = viewfinderView.getFaultTolerantSideLength();
                Log.i("ZoomUtil", "faultTolerantSideLen " + faultTolerantSideLen);
                if (faultTolerantSideLen >= 0) {
                    Log.i("ZoomUtil", "frameRect is " + frameRect);
                    // Shrinks the frame by the tolerant side on every edge; for example
                    // (100,300,900,1100) with 20 becomes (120,320,880,1080).
                    frameRect = new Rect(frameRect.left + faultTolerantSideLen, frameRect.top + faultTolerantSideLen,
                            frameRect.right - faultTolerantSideLen, frameRect.bottom - faultTolerantSideLen);
                    Log.i("ZoomUtil", "frameRect after clear faultTolerantSideLen is " + frameRect);
                    Log.i("ZoomUtil", "frameRect in cameraManager " + CameraManager.get().getFramingRect());
                }
            }
            Rect framingRectInPreview = CameraManager.get().getFramingRectInPreview();
            int zoomValue = ZoomUtil.calculateZoomValue(camera, frameRect, new PointF(result[0].getX() + framingRectInPreview.left, result[0].getY() + framingRectInPreview.top), new PointF(result[1].getX() + framingRectInPreview.left, result[1].getY() + framingRectInPreview.top),
                    new PointF(result[2].getX() + framingRectInPreview.left, result[2].getY() + framingRectInPreview.top));
            if (zoomValue <= 0) {
                LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "return false zoomValue is smaller than 0");
                return false;
            }
            Log.i("qrCodeScan", "calculateZoomValue is " + zoomValue);
            long currentTimeMillis = System.currentTimeMillis();
            Log.i("qrCodeScan", "onProcessDecode currentTimeMillis is " + currentTimeMillis + " lastTime is " + lastProcessTime);
            final Camera.Parameters cameraParameter = camera.getParameters();
            //与上次zoom值相同时不再处理
            if (lastZoomValue == zoomValue) {
                Log.i("QRCode", "zoom value is same return false");
                return false;
            }
            lastZoomValue = zoomValue;
            // Throttle: only every pushCameraFreq-th call that reaches here tries to zoom; the
            // others just count and return false.
            if (processTimes % pushCameraFreq == 0) {
                lastProcessTime = currentTimeMillis;
                processTimes++;
                int currentZoom = 0;
                // Values 4 to 8 zoom to 4, 9 to 16 zoom to half (12 gives 6) unless already there,
                // above 16 always to half (20 gives 10); 1 to 3 change nothing yet still return
                // true.
                if (zoomValue >= 4 && zoomValue <= 8) {
                    try {
                        currentZoom = cameraParameter.getZoom();
                        if (4 == currentZoom) {
                            Log.i("QRCode", "zoom value is 4 the same last time return false");
                            return false;
                        } else {
                            CameraManager.get().zoomTo(4);
                            // Sleeps 200 ms on the calling thread after each zoom change.
                            Thread.sleep(200);
                            Log.i("qrCodeScan", "onProcessDecode setZoomValue is 4");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (zoomValue > 8 && zoomValue <= 16) {
                    try {
                        if (zoomValue / 2 == cameraParameter.getZoom()) {
                            Log.i("QRCode", "zoom value is zoomValue / 2 the same last time return false");
                            return false;
                        } else {
                            CameraManager.get().zoomTo(zoomValue / 2);
                            Thread.sleep(200);
                            Log.i("qrCodeScan", "onProcessDecode setZoomValue is " + zoomValue / 2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (zoomValue > 16) {
                    try {
                        CameraManager.get().zoomTo(zoomValue / 2);
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } else {
                processTimes++;
                Log.i("qrCodeScan", "mProcessTimes is " + processTimes);
                return false;
            }
        }

        @Override
        public boolean shouldDecodeFrame() {
            // Always true, so every frame is decoded.
            return true;
        }

        @Override
        public boolean shouldDecodeAIFrame() {
            // Always true, so every frame is also offered to onAIDetectFrame.
            return true;
        }

        @Override
        public boolean onAIDetectFrame(final byte[] rawFrammeDate, final int width, final int height) {
            // Always returns false to the caller; detection runs on the executor and acts on the
            // camera zoom directly.
            if (!openAIQrDetect) {
                return false;
            }
            if (rawFrammeDate == null || rawFrammeDate.length == 0) {
                return false;
            }
            if (!qrDetectInited) {
                String targetDir = AssetCopier.targetDir + "/qrdetect/";
                // Init is retried on each frame until it succeeds; frames are ignored while it
                // keeps failing.
                qrDetectInited = qrDetector.Init(targetDir);
                if (!qrDetectInited) {
                    return false;
                }
            }
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            // One detection at a time: a frame that arrives while the previous task runs is
            // dropped.
            if (future == null || future.isDone()) {
                future = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long queueStartTime = System.currentTimeMillis();
                            // The rotated frame is height x width, which is why the detector and
                            // the fail callback receive height before width.
                            final byte[] frameDate = YUVImageUtils.rotaYUVDegree90(rawFrammeDate, width, height);
                            int frameWidth = width;
                            int frameHeight = height;
                            int viewWidth;
                            int viewHeight;
                            int clipLeft = -1;
                            int clipTop = -1;
                            int clipRight = -1;
                            int clipBottom = -1;
                            Rect frameRect = CameraManager.get().getFramingRect();
                            if (viewfinderView != null && frameRect != null) {
                                //清除黑色边框
                                int sideClear = viewfinderView.getFaultTolerantSideLength();
                                //从黑色边框左上右下
                                clipLeft = frameRect.left + sideClear;
                                clipTop = frameRect.top + sideClear;
                                clipRight = frameRect.right - sideClear;
                                clipBottom = frameRect.bottom - sideClear;
                                //从surfaceView左上右下
                                viewWidth = viewfinderView.getWidth();
                                viewHeight = viewfinderView.getHeight();
                            } else {
                                // Without a viewfinder or framing rectangle, the display size
                                // stands in for the view size.
                                viewWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                                viewHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                            }
                            if (viewWidth == 0 || viewHeight == 0) {
                                viewWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                                viewHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                            }
                            //剪裁时顺时针旋转了90度
                            Log.i("qrCodeScan", "screenWidth " + viewWidth + " screenHeight " + viewHeight);
                            // Maps the clip box from view pixels into the rotated frame: x by
                            // frameHeight/viewWidth, y by frameWidth/viewHeight. Example with a
                            // 1080x1920 view and a 1280x720 frame: a left of 140 becomes 93 and a
                            // top of 560 becomes 373.
                            if (clipLeft >= 0 && clipTop >= 0 && clipRight >= 0 && clipBottom >= 0 && clipRight <= viewWidth && clipBottom <= viewHeight) {
                                clipBottom = (int) (clipBottom / (float) viewHeight * frameWidth);
                                clipLeft = (int) (clipLeft / (float) viewWidth * frameHeight);
                                clipRight = (int) (clipRight / (float) viewWidth * frameHeight);
                                clipTop = (int) (clipTop / (float) viewHeight * frameWidth);
                            } else {
                                // A missing or out-of-view box falls back to the whole rotated
                                // frame.
                                clipLeft = 0;
                                clipTop = 0;
                                clipRight = frameHeight;
                                clipBottom = frameWidth;
                            }
                            Log.i("qrCodeScan", "clipLeft " + clipLeft + " clipTop " + clipTop + " clipRight " + clipRight + " clipBottom " + clipBottom);
                            long startTime = System.currentTimeMillis();
                            float[] result = qrDetector.DetectNV21(frameDate, height, width, clipLeft, clipTop, clipRight, clipBottom);
                            Log.i("qrCodeScan", "result lenght " + (result == null ? 0 : result.length));
                            Log.i("qrCodeScan", "DetectNV21 use time " + (System.currentTimeMillis() - startTime));
                            // Fewer than five values counts as no detection; otherwise the first
                            // four are read as two corner points.
                            if (result == null || result.length == 0 || result.length < 5) {
                                notifyAIDetectFail(frameDate, height, width);
                            } else {
                                float point1X = result[0];
                                float point1Y = result[1];
                                float point2X = result[2];
                                float point2Y = result[3];
                                //映射到视图坐标
                                float fatPoint1X = (point1X / (float) height) * (float) viewWidth;
                                float fatPoint1Y = (point1Y / (float) width) * (float) viewHeight;
                                float fatPoint2X = (point2X / (float) height) * (float) viewWidth;
                                float fatPoint2Y = (point2Y / (float) width) * (float) viewHeight;
                                PointF startPoint = new PointF(fatPoint1X, fatPoint1Y);
                                PointF endPoint = new PointF(fatPoint2X, fatPoint2Y);
                                for (int i = 0; i < result.length; i++) {
                                    Log.i("qrCodeScan", "result " + i + " " + result[i]);
                                }
                                // The view-space framing rectangle is used because the points were
                                // mapped to view coordinates.
                                Rect framingRectInPreview = CameraManager.get().getFramingRect();
                                if (framingRectInPreview == null) {
                                    Log.i("qrCodeScan", "return false frameRect is null");
                                    return;
                                }
                                Camera camera = CameraManager.get().getCamera();
                                if (camera == null) {
                                    Log.i("qrCodeScan", "return false camera is null");
                                    return;
                                }
                                //调整黑色边框大小
                                if (viewfinderView != null) {
                                    int faultTolerantSideLen = viewfinderView.getFaultTolerantSideLength();
                                    Log.i("ZoomUtil", "faultTolerantSideLen " + faultTolerantSideLen);
                                    if (faultTolerantSideLen >= 0) {
                                        Log.i("ZoomUtil", "frameRect is " + framingRectInPreview);
                                        framingRectInPreview = new Rect(framingRectInPreview.left + faultTolerantSideLen, framingRectInPreview.top + faultTolerantSideLen,
                                                framingRectInPreview.right - faultTolerantSideLen, framingRectInPreview.bottom - faultTolerantSideLen);
                                        Log.i("ZoomUtil", "frameRect after clear faultTolerantSideLen is " + framingRectInPreview);
                                    }
                                }
                                //计算 zoom值
                                int zoomValue = ZoomUtil.calculateZoomValueFromTwoPoints(camera, framingRectInPreview, startPoint, endPoint);
                                if (zoomValue <= 0) {
                                    try {
                                        // A result of -2 with a recorded original zoom puts the
                                        // camera back to that zoom; any other non-positive value
                                        // is ignored.
                                        if (zoomValue == -2 && originalZoom != -1) {
                                            CameraManager.get().zoomTo((int) originalZoom);
                                            Thread.sleep(40);
                                            Log.i("qrCodeScan", "onAIDetectQRcode recovery ZoomValue is " + originalZoom);
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.i("qrCodeScan", "return false zoomValue is smaller than 0");
                                    return;
                                }
                                Log.i("qrCodeScan", "calculateZoomValue is " + zoomValue);
                                final Camera.Parameters cameraParameter = camera.getParameters();
                                // Shares lastZoomValue with adjustZoomForPoints, so a value equal
                                // to either path's last result is skipped.
                                if (lastZoomValue == zoomValue) {
                                    Log.i("QRCode", "zoom value is same return false");
                                    return;
                                }
                                lastZoomValue = zoomValue;
                                //记录下原始zoom值，用于在识别失败时进行恢复
                                try {
                                    // Recorded only while still -1, so it keeps the zoom from
                                    // before the first AI step.
                                    if (originalZoom == -1) {
                                        originalZoom = cameraParameter.getZoom();
                                    }
                                    LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "onAIDetectQRcode setZoomValue is " + zoomValue);
                                    CameraManager.get().zoomTo(zoomValue);
                                    // The 40 ms sleep keeps this task running a little longer, so
                                    // frames arriving meanwhile are dropped.
                                    Thread.sleep(40);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "onAIDetectQRcode catch exception " + e.getMessage());
                        }
                    }
                });
            }
            return false;
        }

    }

    /**
     * The player is created when beeping is enabled at a resume and none exists yet.
     */
    private void initSound() {
        // If loading or preparing the beep fails, the player is released and nulled, and
        // playBeepAndVibrate then skips the sound.
        if (beepEnabled && mediaPlayer == null) {
            // Routes the hardware volume keys to the music stream used by the beep.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            try {
                AssetFileDescriptor beep = activity.getResources().openRawResourceFd(R.raw.beep);
                mediaPlayer.setDataSource(beep.getFileDescriptor(), beep.getStartOffset(), beep.getLength());
                beep.close();
                mediaPlayer.prepare();
            } catch (Exception e) {
                // Without the sound there is no beep.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Does nothing while decoding is muted; otherwise plays the prepared beep and, when
     * configured, vibrates for 200 ms.
     */
    private void playBeepAndVibrate() {
        if (decodeStopped) {
            return;
        }
        if (beepEnabled && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * With the camera permission it shows the wait hint if enabled; without it, it asks once per
     * instance.
     */
    private void checkPermissionAndShow() {
        if (hasCameraPermission()) {
            if (showWaitHint) {
                waitHintView.setVisibility(View.VISIBLE);
            }
        } else {
            Log.i("qrCode", "checkPermission , this is not reachable");
            if (!permissionRequested) {
                checkCameraPermission();
                permissionRequested = true;
            }
        }
    }

    private boolean hasCameraPermission() {
        return PermissionRequester.hasAllPermissions(activity, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Ignored unless shown; only request 1000 with RESULT_OK and data is handled. Below Android Q
     * the picked image is read by file path, otherwise from the content URI, and decoding runs on
     * the calling thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!shown) {
            return;
        }
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            Log.i("qrCode", "ScannerView onActivityResult requestCode " + requestCode + " resultCode " + resultCode);

            String result = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                result = decodeQRCodeImageInfo(getImagePath(activity.getContentResolver(), data.getData()));
            } else {
                result = decodeQRCodeImageInfo(activity.getContentResolver(), data.getData());
            }

            LogDispatcher.getInstance().log(ILogCallback.LogLevel.I, "qrCodeScan", "onActivityResult decodeQRCodeImageInfo");
            // A failed decode only shows a toast and sends no fail callback, so the scan session
            // stays open.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(activity, "未能识别出二维码信息", Toast.LENGTH_LONG).show();
            } else {
                handleDecodeText(result);
            }
        }
    }

    //将uri转化为路径
    private String getImagePath(ContentResolver resolver, Uri uri) {
        // Reads the MediaStore DATA column of the first row; no row or no such column leaves the
        // path null.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        //Cursor结果集
        Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
        String imagePath = null;
        if (cursor != null) {
            boolean hasRow = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (hasRow && columnIndex >= 0) {
                imagePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            imagePath = filePathColumn[0];
        }

        return imagePath;
    }

    /**
     * Forwarded to the requester so the callbacks given to requestPermissions fire.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //敏感权限回调管理
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * onPause must run before clearState, which sets shown to false and would make onPause return
     * early with the camera still open.
     */
    private void release() {
        onPause();
        clearState();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 只允许在主线程调用
     *
     * @return true表示这个back事件已经消费
     */
    @UiThread
    public boolean onBackKeyDown() {
        // Returns false when not shown so the host handles back; otherwise reports a failure and
        // releases on the calling thread.
        if (!shown) {
            return false;
        }
        notifyDecodeFail();
        release();
        return true;
    }

    /**
     * Posts release through PostHandler rather than running it on the calling thread.
     */
    private void releaseAsync() {
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    /**
     * Passes the camera CameraManager currently holds to FlashUtils and returns its result.
     */
    public boolean flashLightOn() {
        return FlashUtils.turnLightOn(CameraManager.get().getCamera());
    }

    public boolean flashLightOff() {
        return FlashUtils.turnLightOff(CameraManager.get().getCamera());
    }


}
