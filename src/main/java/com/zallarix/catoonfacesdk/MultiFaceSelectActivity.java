/*
 * Shows a photo with several detected faces, dims everything except the face rectangles, and lets
 * the user tap one face to pick it. start() stores the bitmap, face list and id in static fields
 * before launching, and onCreate reads them back. updateImageLayout maps each face rectangle into
 * screen coordinates and installs the touch handler. That handler crops the tapped face, moves and
 * rescales its landmarks, closes the screen and passes the result to the FaceManager listener. A
 * broadcast receiver and an auto-rotate settings observer can end the screen or re-lock its
 * landscape orientation while it is shown.
 */
package com.zallarix.catoonfacesdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.catoonfacesdk.animation.FrameAnimation;
import com.zallarix.catoonfacesdk.util.BitmapUtils;
import com.zallarix.catoonfacesdk.util.FaceRectUtils;
import com.zallarix.catoonfacesdk.util.SdkLog;
import com.zallarix.catoonfacesdk.util.WakeLockHelper;

import java.util.ArrayList;
import java.util.List;

public class MultiFaceSelectActivity extends Activity {

    /**
     * Set by start() before the activity exists and read in onCreate; they are static so they
     * carry over from the caller into the new instance. If either is null when the screen opens,
     * it cancels at once.
     */
    private static Bitmap sourceBitmap;
    private static List<FaceData> faceList;
    /**
     * Id passed back to the result listener together with the selected face.
     */
    private static int sourceId;
    /**
     * Bitmap returned by drawFaceRects and shown in showImage; recycled in onDestroy.
     */
    private Bitmap resultBitmap;
    private String TAG = "MultiFaceSelect";
    private ImageView showImage;
    private ImageView loadingImage;
    private RelativeLayout loadingLayout;

    /**
     * Acquired in onResume and released in onStop.
     */
    private WakeLockHelper lifecycleHelper;

    private RelativeLayout tipsLayout;
    private ImageView closeButton;
    /**
     * Loading animation that finishSelection stops when a close command arrives.
     */
    private FrameAnimation controller;

    private CloseReceiver closeReceiver;

    /**
     * Watches the auto-rotate system setting; registered only between onResume and onPause.
     */
    private SettingsObserver settingsObserver;

    //    上一次的方向
    private int savedOrientation;

    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int timeoutMillis = 12000;

    private int strokeLength = 6;//人脸划线长度



    /**
     * When false, the close button does nothing and Back moves the task to the background instead
     * of finishing; finishSelection sets it back to true.
     */
    private boolean allowClose = true;

    /**
     * Debounce flag for taps on the image: cleared on each handled touch and restored 1.5 s later,
     * or at once when the touch ends without a selection.
     */
    private boolean touchEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pop_multi_face_select_land);

        // initViews may finish the activity early when no data was supplied; the receiver and
        // observer below are still created in that case.
        initViews();

        registerCloseReceiver();

        settingsObserver = new SettingsObserver(new Handler());

    }

    private void initViews() {
        showImage = (ImageView) findViewById(R.id.showImgIv);
        closeButton = (ImageView) findViewById(R.id.ivClose2);
        tipsLayout = (RelativeLayout) findViewById(R.id.tipsRl);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingRl);
        loadingImage = (ImageView) findViewById(R.id.loadingIv);
        // Without a bitmap and face list there is nothing to select, so the screen returns
        // RESULT_CANCELED with isClose false, the same result as the close button.
        if (sourceBitmap == null || faceList == null) {
            Intent intent = new Intent();
            intent.putExtra("isClose", false);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
            return;
        }

        // Drawing is posted so it runs on a later pass of the main loop, after the view is
        // attached; updateImageLayout below therefore runs first.
        showImage.post(new Runnable() {
            @Override
            public void run() {
                resultBitmap = drawFaceRects(sourceBitmap, faceList);
                showImage.setImageBitmap(resultBitmap);
            }
        });
        updateImageLayout();

        // The hint overlay hides itself after four seconds.
        tipsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsLayout.setVisibility(View.GONE);
            }
        }, 4 * 1000);

//                右上角关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while closing is locked.
                if (allowClose) {
                    Intent intent = new Intent();
                    intent.putExtra("isClose", false);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            }
        });

        lifecycleHelper = new WakeLockHelper(this);
    }

    private void registerCloseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the second close action is registered, although FaceManager sends both names.
        intentFilter.addAction("close_component_action_2");
//        创建广播接收者对象
        closeReceiver = new CloseReceiver();
//        注册广播接收者，用于接收关闭通知
        SdkLog.info(TAG, "registerReceiver to close");
        // Unregistered in onDestroy.
        registerReceiver(closeReceiver, intentFilter);
    }


    /**
     * Works out how the source bitmap fits the display, scales every face rectangle into that
     * fitted image, and installs the tap handler that uses those rectangles. It is called from
     * onCreate and again on each configuration change, so the mapping follows the new display
     * size.
     */
    public void updateImageLayout() {
        // The mapping treats the display size as the image view's size, with the bitmap fitted and
        // centred in it.
        int disWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int disHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        SdkLog.info(TAG, "iv width " + disWidth + " ivHeight " + disHeight);
        if (sourceBitmap == null) {
            return;
        }
        int originBitmapWidth = sourceBitmap.getWidth();
        int originBitmapHeight = sourceBitmap.getHeight();
        float bitmapAsp = (float)originBitmapWidth/ (float)originBitmapHeight;
        float disAsp = (float) disWidth / (float)disHeight;
        int imageWidth,imageHeight;
        int mode;
        // Mode 0: the bitmap is relatively narrower, so its height fills the display and blank
        // bands sit left and right. Mode 1: it is relatively wider, so its width fills and the
        // bands sit above and below. Mode 2: the aspect ratios match, so no offset is needed.
        if (bitmapAsp < disAsp) {
            //            用高撑满
            SdkLog.info(TAG, "bmpAsp < ivAsp");
            mode = 0;
            imageHeight = disHeight;
            imageWidth = (int) ((float) disHeight / originBitmapHeight * originBitmapWidth);
//            左右有空余，从中间截取

        } else if (bitmapAsp > disAsp) {
            SdkLog.info(TAG, "bmpAsp > ivAsp");
            mode = 1;
//            用宽撑满
            imageWidth = disWidth;
            // Example: a 1000x500 bitmap on a 1920x1080 display has an aspect of 2.0 against about
            // 1.78, so mode 1 gives imageWidth 1920 and imageHeight (1920/1000)*500 = 960.
            imageHeight = (int) ((float) disWidth / originBitmapWidth * originBitmapHeight);
//            上下有空余，从中间截取

        } else {
            mode = 2;
            SdkLog.info(TAG, "bmpAsp = ivAsp");
            imageWidth = disWidth;
            imageHeight = disHeight;
        }

        SdkLog.info(TAG, "imageWidth " + imageWidth + "imageHeight " + imageHeight);
        // Rectangles in fitted-image coordinates, kept in the same order as faceList so a hit
        // index is valid in both lists.
        final List<Rect> list = new ArrayList<Rect>();
        for (int i = 0; i < faceList.size(); i++) {
            Rect originRect = faceList.get(i).getRect();
            // A new Rect is built so that scaling leaves the stored face rectangle unchanged.
            Rect rect = new Rect(originRect.left, originRect.top, originRect.right, originRect.bottom);
            // One factor serves both axes because the fit keeps the aspect ratio; in the example
            // above it is 1920/1000 = 1.92, so a face with left 100 lands at 192.
            float scaleWidth = imageWidth / (float) originBitmapWidth;
            rect.left = (int) (rect.left * (scaleWidth));
            rect.right = (int) (rect.right * (scaleWidth));
            rect.top = (int) (rect.top * (scaleWidth));
            rect.bottom = (int) (rect.bottom * (scaleWidth));

            list.add(rect);
        }

        // Copied into final locals so the touch listener can capture them.
        final int finalMode = mode;
        final int finalImageHeight = imageHeight;
        final int finalImageWidth = imageWidth;
        showImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener does not filter by action, so the first event of a gesture does the
                // work and later events within 1.5 s are swallowed.
                if (!touchEnabled) {
                    return true;
                }
                touchEnabled = false;
                showImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchEnabled = true;
                    }
                }, 1500);

                // There is nothing to hit, so taps are re-enabled immediately.
                if (sourceBitmap == null || faceList == null || faceList.size() == 0) {
                    touchEnabled = true;
                    return true;
                }
//                点击imageview画框属于我自己的坐标系，查找时要转化为原坐标系的坐标
                float x = event.getX();
                float y = event.getY();
                SdkLog.info(TAG, "touch imageView  x " + x + "touch y " + y);
                // The blank band on the filled axis is removed so the point is in fitted-image
                // coordinates; in the mode 1 example the band is (1080-960)/2 = 60, so a tap at y
                // 300 becomes 240. Mode 2 needs no shift.
                if (finalMode == 0) {
                    //            用高撑满
                    x = x - (disWidth - finalImageWidth) / 2;
                } else if (finalMode == 1) {
//            用宽撑满
                    y = y - (disHeight - finalImageHeight) / 2;
                }

                SdkLog.info(TAG, "touch bitmap  x " + x + "touch y " + y);
                SdkLog.info(TAG, "list.size " + list.size());
                int index = -1;
                // The first rectangle that contains the point wins, so when faces overlap the
                // earlier list entry is chosen; points on an edge count as inside.
                for (int i = 0; i < list.size(); i++) {
                    Rect rect = list.get(i);
                    SdkLog.info(TAG, "rect on bitmap " + rect);
                    if ((x >= rect.left && x <= rect.right) && (y >= rect.top && y <= rect.bottom)) {
                        index = i;
                        break;
                    }
                }

                // A tap outside every rectangle leaves the debounce to expire on its own.
                if (index != -1) {
//                    点中框里的了
                    Rect rect = faceList.get(index).getRect();
                    // Landmarks are needed to build the result, so a face without them cannot be
                    // selected.
                    float[] facePoints = faceList.get(index).getPoints();
                    if (facePoints == null || facePoints.length == 0) {
                        SdkLog.info(TAG, "select facePoints is null");
                        touchEnabled = true;
                        return true;
                    }
                    SdkLog.info(TAG, "select this " + faceList.get(index).getRect());
                    // The crop uses the original, unscaled rectangle, enlarged by FaceRectUtils
                    // given the bitmap size, because it is cut from the full-size source.
                    Rect expandRect = FaceRectUtils.expandFaceRect(rect, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    Bitmap headBitamp = Bitmap.createBitmap(sourceBitmap, expandRect.left, expandRect.top, expandRect.right - expandRect.left, expandRect.bottom - expandRect.top);
                    int cutWidth = headBitamp.getWidth();
                    int cutHeight = headBitamp.getHeight();
                    SdkLog.info(TAG, "cutWidth " + cutWidth + " cutHeight " + cutHeight);

//                    截取到的人头图的坐标
                    float[] cutFacePoints = new float[facePoints.length];
                    // Points are interleaved x,y pairs: even indices are shifted by the crop's
                    // left edge and odd ones by its top, moving them into crop coordinates.
                    // Example: point (520, 310) with a crop starting at (400, 200) becomes (120,
                    // 110).
                    for (int i = 0; i < facePoints.length; i++) {
                        if (i % 2 == 0) {
                            cutFacePoints[i] = facePoints[i] - expandRect.left;
                        } else {
                            cutFacePoints[i] = facePoints[i] - expandRect.top;
                        }
                    }

                    // Crops with either side over 256 are scaled so that their shorter side
                    // becomes 256 with the aspect ratio kept; smaller crops keep their size and
                    // their landmarks unchanged.
                    String points = "";
//                   这里判断下是否需要缩放

//                  关键点坐标转化到256尺度
                    if (cutWidth > 256 || cutHeight > 256) {
                        // Example: a 300x400 crop has the shorter width, so it is requested at 256
                        // by 256*400/300, about 341.3.
                        if (cutWidth <= cutHeight) {
                            //缩放至宽度是256
                            headBitamp = BitmapUtils.scaleTo(headBitamp, (float) 256, 256 * ((float) cutHeight / cutWidth));
                        } else {
                            //缩放至高度是256
                            headBitamp = BitmapUtils.scaleTo(headBitamp, 256 * ((float) cutWidth / cutHeight), (float) 256);
                        }

                        // A failed scale cancels the selection and re-enables taps.
                        if (headBitamp == null) {
                            touchEnabled = true;
                            return true;
                        }
                        // Landmarks are rescaled by the new bitmap's actual width over the crop
                        // width, so any rounding inside scaleTo carries through; for the 300-wide
                        // example the ratio is 256/300, about 0.853, when the result is 256 wide.
                        int cutHeadBitampWidth = headBitamp.getWidth();

                        SdkLog.info(TAG, "cutHeadBitamp width " + cutHeadBitampWidth);

//                判断scaleTo缩放后按比例放大cutFacePoints
                        float ratio = (float) cutHeadBitampWidth / cutWidth;
                        for (int i = 0; i < cutFacePoints.length; i++) {
                            cutFacePoints[i] = cutFacePoints[i] * ratio;
                        }

                        points = FaceRectUtils.formatFloats(cutFacePoints);

                    } else {
                        points = FaceRectUtils.formatFloats(cutFacePoints);
                    }

                    //强制延时1000
                    showImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            touchEnabled = true;
                        }
                    }, 1000);
                    // The screen is finished before the listener runs, so the caller receives the
                    // full source, the cropped head, the landmark string and the id passed to
                    // start while this activity is already closing.
                    finish();
                    if (FaceManager.getInstance().listener != null) {
                        FaceManager.getInstance().listener.onResult(sourceBitmap, headBitamp, points, sourceId);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 画框
     *
     * @param bitmap   原图
     * @param rectList 所有人脸的list
     * @return 画上矩形框的bitmap
     */
    private Bitmap drawFaceRects(Bitmap bitmap, List<FaceData> rectList) {
        // Draws a translucent dark mask over the whole picture with the face rectangles cut out,
        // then adds white corner brackets to each face. A null bitmap gives null, and an empty or
        // null list gives back the input bitmap itself rather than a copy.
        if (bitmap == null) {
            return null;
        }

        if (rectList == null || rectList.size() <= 0) {
            //如果没有人脸,就返回原图
            return bitmap;
        }

        int originAsepctWidth = bitmap.getWidth();
        int originAsepctHeight = bitmap.getHeight();
        SdkLog.info(TAG, "drawFaceRect bitmap width " + originAsepctWidth + " height " + originAsepctHeight);

        //复制为可修改的位图
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // copy with true gives a mutable ARGB_8888 bitmap, which a Canvas needs to draw into; the
        // source stays untouched.
        Canvas canvas = new Canvas(mutableBitmap);

        //新建图层，用于绘制遮罩
        int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // The offscreen layer lets CLEAR erase only the mask drawn in this layer; clearing
        // directly on the bitmap would erase the photo pixels too and leave transparent holes.
        int save = canvas.saveLayer(0, 0, originAsepctWidth, originAsepctHeight, null, saveFlags);

        Paint paint = new Paint();
        //设置画笔的颜色以及透明度
        paint.setColor(0x77000000);
        // 0x77000000 is black with alpha 0x77, about 47% opacity.
        paint.setStyle(Paint.Style.FILL);
        //将画布涂成画笔的颜色以及透明度
        canvas.drawRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);

        for (int i = 0; i < rectList.size(); i++) {
            //清除人脸区域的遮罩
            Rect rect = rectList.get(i).getRect();
            // CLEAR makes the face area of the layer fully transparent, so the photo shows through
            // undimmed there.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(rect, paint);
        }
        // Restoring composites the mask layer onto the photo.
        canvas.restoreToCount(save);

        //白色画笔以及线条宽度
        Paint cornerPaint = new Paint();
        // The corner paint has no transfer mode, so it draws normally over the composited image.
        cornerPaint.setColor(0xaaffffff);

        cornerPaint.setAntiAlias(true);
        for (int i = 0; i < rectList.size(); i++) {
            Rect rect = rectList.get(i).getRect();
            // Brackets scale with the face: each arm is width/8 long and the stroke is width/30
            // rounded up. Example: width 100 gives arms of 12 and a stroke of 3+1 = 4, while width
            // 90 divides evenly and gives 3.
            strokeLength = (rect.width() / 8);
            cornerPaint.setStrokeWidth(rect.width() % 30 == 0 ? rect.width() / 30 : rect.width() / 30 + 1);
            // Each corner gets a vertical arm and a horizontal arm, both pointing into the
            // rectangle.
            canvas.drawLine(rect.left, rect.top, rect.left, rect.top + strokeLength, cornerPaint);
            canvas.drawLine(rect.left, rect.top, rect.left + strokeLength, rect.top, cornerPaint);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.top + strokeLength, cornerPaint);
            canvas.drawLine(rect.right, rect.top, rect.right - strokeLength, rect.top, cornerPaint);

            canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom - strokeLength, cornerPaint);
            canvas.drawLine(rect.left, rect.bottom, rect.left + strokeLength, rect.bottom, cornerPaint);
            canvas.drawLine(rect.right, rect.bottom, rect.right, rect.bottom - strokeLength, cornerPaint);
            canvas.drawLine(rect.right, rect.bottom, rect.right - strokeLength, rect.bottom, cornerPaint);

        }
        return mutableBitmap;
    }


    /**
     * 入口
     */
    public static void start(Context context, int targetId, Bitmap bitmap, ArrayList<FaceData> rectList) {
        // The new activity reads these static fields in onCreate. The context must be an Activity,
        // because the result comes back through startActivityForResult with request code 1002.
        sourceId = targetId;
        sourceBitmap = bitmap;
        faceList = rectList;
        Intent intent = new Intent(context, MultiFaceSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, 1002);
    }


    /**
     * 收到关闭广播后停止加载动画
     */
    private void finishSelection() {
        // Acts only while a loading animation exists and closing is locked: it unlocks closing,
        // stops the animation and hides its layout.
        if (controller != null && !allowClose) {
            allowClose = true;
            controller.stop();
            loadingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkLog.info(TAG, "onDestroy");
        // The receiver registered in onCreate is unregistered here so it is not leaked.
        if (closeReceiver != null) {
            SdkLog.info(TAG, "unregisterReceiver ");
            unregisterReceiver(closeReceiver);
        }
        // Frees the pixel memory of the displayed bitmap.
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkLog.info(TAG, "onConfigurationChanged ");
        // A configuration change can follow a rotation, so the last landscape mode chosen by
        // syncScreenOrientation is re-applied and the face mapping is rebuilt for the new display
        // size.
        setRequestedOrientation(savedOrientation);
        updateImageLayout();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While closing is locked, Back sends the whole task to the background instead of ending
        // the screen; the event is consumed so the default back handling does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !allowClose) {
            //按返回键的时候不finish，move到后台
            moveTaskToBack(true);
            return true; // 返回true(消耗事件)
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Backing out while unlocked returns the same cancel result as the close button.
        if (allowClose) {
            Intent intent = new Intent();
            intent.putExtra("isClose", false);
            setResult(Activity.RESULT_CANCELED, intent);
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the acquire call in onResume.
        if (null != lifecycleHelper) {
            lifecycleHelper.release();
        }
    }

    @Override
    protected void onResume() {
        // The observer is registered before the orientation is read, so an auto-rotate toggle
        // while the screen is visible re-syncs it.
        if (null != settingsObserver) {
            settingsObserver.register();
        }
        this.syncScreenOrientation();

        super.onResume();

        if (null != lifecycleHelper) {
            lifecycleHelper.acquire();
        }
    }

    @Override
    protected void onPause() {
        if (null != settingsObserver) {
            settingsObserver.unregister();
        }
        super.onPause();
    }

    private void syncScreenOrientation() {
        try {
            // ACCELEROMETER_ROTATION is 1 when system auto-rotate is on; the screen then follows
            // the sensor between both landscape directions, and otherwise it is fixed to normal
            // landscape. The choice is saved for onConfigurationChanged.
            int rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            SdkLog.info(TAG, "setScreenOrientation " + rotation);
            if (rotation == 1) {
//                    自动切换横屏
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Settings.SettingNotFoundException e) {
            // If the setting is missing, neither the requested orientation nor savedOrientation
            // changes.
            e.printStackTrace();
        }

    }

    /**
     * Ends the screen on a command from FaceManager. "close" and "reselect" are handled the same
     * way, first unlocking and stopping the loading state, and other action values are ignored.
     */
    private class CloseReceiver extends BroadcastReceiver {
        private String logTag = "MyBroadcast";

        @Override
        public void onReceive(Context context, Intent intent) {
            SdkLog.info(logTag, "MyBroadcastReceiver onReceive");
            if (intent == null) {
                return;
            }
            //从Intent当中根据key取得value
            String action = intent.getStringExtra("action");
            if (action.equals("close")) {
                SdkLog.info(logTag, "MyBroadcastReceiver onReceive close");
                finishSelection();
                finish();
            } else if (action.equals("reselect")) {
                SdkLog.info(logTag, "MyBroadcastReceiver onReceive reselect");
                finishSelection();
                finish();
            }
        }
    }

    /**
     * Re-runs syncScreenOrientation whenever the auto-rotate setting changes; callbacks arrive
     * through the Handler created in onCreate, which is on the main thread.
     */
    private class SettingsObserver extends ContentObserver {
        ContentResolver resolver = getContentResolver();

        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            syncScreenOrientation();
        }

        public void register() {
            // false limits notifications to this exact setting URI, not its descendants.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }
    }
}
