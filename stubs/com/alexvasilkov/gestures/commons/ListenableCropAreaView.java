package com.alexvasilkov.gestures.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Stand-in for the members a customised gesture-views fork adds to CropAreaView (the served
 * gesture-views library has the rest): a dashed frame, a listener told the crop area whenever it
 * is laid out, and a drawer that may paint the mask (a) and the frame (b) in place of the view's
 * own.
 */
public class ListenableCropAreaView extends CropAreaView {

    /** Told the crop area, in view pixels. */
    public interface a_2 {
        void a(RectF area);
    }

    /** Each method returns true when it drew its part, so the view's own drawing is left out. */
    public interface b {
        boolean a(Canvas canvas, RectF area);

        boolean b(Canvas canvas, RectF area);
    }

    private final RectF area = new RectF();
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float aspect;
    private boolean dash;
    private a_2 areaListener;
    private b drawListener;

    public ListenableCropAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(0xFFFFFFFF);
        dashPaint.setStrokeWidth(2f * density);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10f * density, 5f * density}, 0f));
    }

    @Override
    public void setAspect(float aspect) {
        this.aspect = aspect;
        super.setAspect(aspect);
    }

    public void setIsDash(boolean dash) {
        this.dash = dash;
        invalidate();
    }

    public void setAreaListener(a_2 listener) {
        this.areaListener = listener;
    }

    public void setDrawListener(b listener) {
        this.drawListener = listener;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // the same area the library lays out: the padded view, cut to the aspect, centred
        float areaW = width - getPaddingLeft() - getPaddingRight();
        float areaH = height - getPaddingTop() - getPaddingBottom();
        if (aspect > 0f) {
            if (areaW / areaH > aspect) {
                areaW = areaH * aspect;
            } else {
                areaH = areaW / aspect;
            }
        }
        float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
        area.set(centerX - areaW / 2f, centerY - areaH / 2f, centerX + areaW / 2f, centerY + areaH / 2f);
        if (areaListener != null) {
            areaListener.a(new RectF(area));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawListener == null || !drawListener.a(canvas, area)) {
            super.onDraw(canvas);
            if (dash) {
                canvas.drawRect(area, dashPaint);
            }
        }
        if (drawListener != null) {
            drawListener.b(canvas, area);
        }
    }
}
