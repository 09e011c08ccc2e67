/*
 * Draws a scanner overlay for a crop frame: a translucent mask outside the frame, and inside it
 * green corner brackets, a thin border, a dashed centre cross and, while scanning, a moving green
 * line with a fading grid trail. a() paints the mask and b() paints the frame contents, both from
 * the rectangle passed in. While scanning, each b() call moves the line, updates its speed and
 * queues a redraw of the frame area on the main thread 20 ms later. setScanning resets this
 * animation state and redraws the whole view.
 */
package zxing.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.alexvasilkov.gestures.commons.ListenableCropAreaView;

import java.lang.ref.WeakReference;

public class ScanFrameOverlay implements ListenableCropAreaView.b {

    private static final int maskColor = Color.argb(160, 0, 0, 0);
    private static final int frameColor = Color.argb(255, 83, 193, 85);
    private static final int dashColor = Color.argb(160, 255, 255, 255);
    private static final int scanLineColor = Color.argb(255, 83, 193, 85);

    /**
     * These sizes are in dp until initPaints converts them to pixels in place.
     */
    private int cornerThickness = 4;
    private int cornerLength = 20;
    private int maxSpeed = 8;
    private int edgeMargin = 4;
    private int strokeWidth = 1;

    /**
     * scanOffset is the line's distance below the frame top, and scanSpeed is the number of pixels
     * added per frame. turnOffset is the offset at which top speed was first reached, and it stays
     * 0 until then.
     */
    private boolean scanning = false;
    private float scanOffset = 0, turnOffset = 0;
    private int scanSpeed = 0;

    /**
     * The view is held weakly, so the overlay does not keep it alive; invalidation is skipped once
     * the view has been collected.
     */
    private WeakReference<View> viewRef = null;
    private Handler handler = null;

    private Paint maskPaint = null;
    private Paint cornerPaint = null;
    private Paint dashPaint = null;
    private Paint scanLinePaint = null;
    private Paint gradientPaint = null;

    private RectF tempRect = new RectF();
    private Path path = new Path();

    public ScanFrameOverlay(View view) {
        viewRef = new WeakReference<>(view);
        initPaints(view.getContext());
        initHandler();
        invalidateView();
    }

    private void initPaints(Context ctx) {
        // Each line converts in place, so initPaints must run only once; a second run would scale
        // the sizes again.
        cornerLength = ScreenUtil.toPixels(cornerLength, ctx);
        cornerThickness = ScreenUtil.toPixels(cornerThickness, ctx);
        strokeWidth = ScreenUtil.toPixels(strokeWidth, ctx);
        maxSpeed = ScreenUtil.toPixels(maxSpeed, ctx);
        edgeMargin = ScreenUtil.toPixels(edgeMargin, ctx);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(maskColor);

        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStrokeWidth(1f);
        cornerPaint.setColor(frameColor);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        int dash = ScreenUtil.toPixels(10, ctx);
        int dot = ScreenUtil.toPixels(5, ctx);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{
                dash, dot}, 1);
        dashPaint.setPathEffect(dashPathEffect);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(dashColor);
        dashPaint.setStrokeWidth(2f);

        scanLinePaint = new Paint();
        scanLinePaint.setAntiAlias(true);
        scanLinePaint.setStyle(Paint.Style.FILL);
        scanLinePaint.setColor(scanLineColor);

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setStrokeWidth(strokeWidth);
    }

    private void initHandler() {
        // Bound to the main looper so the delayed invalidation runs on the UI thread; msg.obj
        // carries the frame rectangle to repaint.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                RectF rect = (RectF) msg.obj;
                invalidateRect(rect);
            }
        };
    }

    private void invalidateView() {
        View view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

    private void invalidateRect(RectF rect) {
        View view = viewRef.get();
        if (view != null) {
            view.invalidate((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }

    public void setScanning(boolean scanning) {
        // Setting the current state again is ignored, so redundant calls don't restart the
        // animation.
        if (this.scanning == scanning) {
            return;
        }

        this.scanning = scanning;
        // Each toggle puts the line back at the frame top at speed 1, with no turn point recorded.
        scanOffset = 0;
        scanSpeed = 1;
        turnOffset = 0;

        invalidateView();
    }

    @Override
    public boolean a(Canvas canvas, RectF rect) {
        // Four rectangles cover the canvas above, below, left and right of the frame, leaving the
        // frame unmasked. The side strips span only the frame's height, so they don't overlap the
        // top and bottom strips.
        tempRect.set(0, 0, canvas.getWidth(), rect.top);
        canvas.drawRect(tempRect, maskPaint);
        tempRect.set(0, rect.bottom, canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(tempRect, maskPaint);
        tempRect.set(0, rect.top, rect.left, rect.bottom);
        canvas.drawRect(tempRect, maskPaint);
        tempRect.set(rect.right, rect.top, canvas.getWidth(), rect.bottom);
        canvas.drawRect(tempRect, maskPaint);

        return true;
    }

    @Override
    public boolean b(Canvas canvas, RectF rect) {

        // Drawing corners
        cornerPaint.setStyle(Paint.Style.FILL);
        // Each corner is two bars, cornerLength by cornerThickness, forming an L. The style is set
        // to FILL on every call because the border step below leaves the shared paint at STROKE.
        tempRect.set(rect.left, rect.top, rect.left + cornerLength, rect.top + cornerThickness);
        canvas.drawRect(tempRect, cornerPaint);
        tempRect.set(rect.left, rect.top, rect.left + cornerThickness, rect.top + cornerLength);
        canvas.drawRect(tempRect, cornerPaint);

        tempRect.set(rect.right - cornerLength, rect.top, rect.right, rect.top + cornerThickness);
        canvas.drawRect(tempRect, cornerPaint);
        tempRect.set(rect.right - cornerThickness, rect.top, rect.right, rect.top + cornerLength);
        canvas.drawRect(tempRect, cornerPaint);

        tempRect.set(rect.left, rect.bottom - cornerThickness, rect.left + cornerLength, rect.bottom);
        canvas.drawRect(tempRect, cornerPaint);
        tempRect.set(rect.left, rect.bottom - cornerLength, rect.left + cornerThickness, rect.bottom);
        canvas.drawRect(tempRect, cornerPaint);

        tempRect.set(rect.right - cornerLength, rect.bottom - cornerThickness, rect.right, rect.bottom);
        canvas.drawRect(tempRect, cornerPaint);
        tempRect.set(rect.right - cornerThickness, rect.bottom - cornerLength, rect.right, rect.bottom);
        canvas.drawRect(tempRect, cornerPaint);


        // draw borders
        cornerPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, cornerPaint);

        // The dashed lines are inset by 10% of the frame size at each end, so they span the middle
        // 80%; e.g. a 300 px wide frame gives hdelta 30.
        float hdelta = rect.width() * 0.19999999f / 2f;
        if (hdelta < 0) {
            hdelta = 0;
        }
        path.reset();
        path.moveTo(rect.left + hdelta, rect.top + rect.height() / 2f);
        path.lineTo(rect.right - hdelta, rect.top + rect.height() / 2f);
        canvas.drawPath(path, dashPaint);

        float vdelta = rect.height() * 0.19999999f / 2f;
        if (vdelta < 0) {
            vdelta = 0;
        }
        path.reset();
        path.moveTo(rect.left + rect.width() / 2f, rect.top + vdelta);
        path.lineTo(rect.left + rect.width() / 2f, rect.bottom - vdelta);
        canvas.drawPath(path, dashPaint);

        if (scanning) {
            //画方形内的绿线



            tempRect.set(rect.left, rect.top + scanOffset, rect.right, rect.top + scanOffset + 8);
            canvas.drawRect(tempRect, scanLinePaint);


            // The trail above the line is a quarter of the frame height, cut off at the frame top;
            // e.g. height 400 and offset 60 give a 100 px trail limited to 0..60.
            float scanLength =  rect.height() * 0.25f;
            float top = scanOffset - scanLength;
            if (top < 0){
                top = 0;
            }


            float bottom = scanOffset;

            //画渐变色的线
            int color1 = Color.argb(80, 34, 153, 84);
            int color2 = Color.argb(20, 34, 153, 84);
            int color3 = Color.argb(0, 34, 153, 84);
            // The gradient runs upward from the line, with alpha 80, 20 and 0 at stops 0.3, 0.8
            // and 1, so the trail is strongest next to the line.
            Shader mShader = new LinearGradient(rect.left + rect.width()/2, rect.top + bottom,rect.left + rect.width()/2,rect.top + bottom - scanLength ,
                    new int[] { color1, color2, color3},
                    new float[] {0.3f , 0.80f, 1.0f },
                    Shader.TileMode.CLAMP);

            gradientPaint.setShader(mShader);
            tempRect.set(rect.left, rect.top + top, rect.right, rect.top + bottom);
            canvas.drawRect(tempRect, gradientPaint);

            color1 = Color.argb(80, 125, 206, 160);
            color2 = Color.argb(20, 125, 206, 160);
            color3 = Color.argb(0, 125, 206, 160);
            mShader = new LinearGradient(rect.left + rect.width()/2, rect.top + bottom,rect.left + rect.width()/2,rect.top + bottom - scanLength ,
                    new int[] { color1, color2, color3},
                    new float[] {0.3f , 0.80f, 1.0f },
                    Shader.TileMode.CLAMP);

            gradientPaint.setShader(mShader);

            // Grid spacing is one thirtieth of the frame width, but at least 10 px; e.g. 600 px
            // wide gives 20, and 240 px gives 10.
            int step = Math.max(10, (int)(rect.width()/30));

            // Horizontal grid lines step upward from the line through the trail; vertical ones
            // span the trail's height across the whole width.
            for (float i = bottom - step ; i > top; i-=step){
                canvas.drawLine( rect.left, rect.top+i, rect.right, rect.top+i ,gradientPaint);
            }
            for (float i = step; i < rect.width(); i+=step){
                canvas.drawLine( rect.left+i, rect.top+bottom, rect.left+i, rect.top+top ,gradientPaint);
            }




            scanOffset += scanSpeed;
            // Once the 8 px line would pass the frame bottom, it jumps back to the top and the
            // speed ramp starts over.
            if (rect.top + scanOffset + 8 > rect.bottom) {
                scanOffset = 0;
                turnOffset = 0;
                scanSpeed = 1;
            }

            // Within edgeMargin of either edge the speed is 1 px per frame. Otherwise it grows by
            // 1 per frame up to maxSpeed, saving that offset as turnOffset, and drops by 1 per
            // frame once less than turnOffset remains. At density 1 (maxSpeed 8, edgeMargin 4) the
            // offsets run 1,2,3,4,6,9,13,18,24,31, where the speed reaches 8 and turnOffset
            // becomes 31.
            if (scanOffset < edgeMargin) {
                scanSpeed = 1;
            } else if (rect.height() - scanOffset < edgeMargin) {
                scanSpeed = 1;
            } else if (turnOffset == 0) {
                scanSpeed = Math.min(maxSpeed, scanSpeed + 1);
                if (scanSpeed == maxSpeed) {
                    turnOffset = scanOffset;
                }
            } else if (rect.height() - scanOffset < turnOffset) {
                scanSpeed = Math.max(1, scanSpeed - 1);
            }

            // Only one redraw message is kept pending, so draws within the 20 ms window don't pile
            // up messages.
            if (!handler.hasMessages(0)) {
                handler.sendMessageDelayed(Message.obtain(null, 0, rect), 20);
            }
        }

        return true;
    }

}
