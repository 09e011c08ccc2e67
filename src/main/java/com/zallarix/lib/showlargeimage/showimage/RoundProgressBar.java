/*
 * Draws a circular progress ring: a translucent full circle with a rounded arc over it, optionally
 * with a percentage in the middle. While progress is 0 or has reached max, onDraw grows the arc
 * each frame and schedules the next frame through invalidateRunnable every 16 ms. For progress in
 * between, it maps progress onto the part of the circle left after that animation, using lastSweep
 * as the starting point. setProgress triggers redraws, and postHide sets the view to GONE after a
 * delay.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {

    /**
     * Degrees at which the zero-progress animation stops scheduling frames; fullCircle caps the
     * sweep at one full turn.
     */
    private static int sweepLimit = 270;
    private int circleColor;
    private int progressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean showText;
    private int center;
    private int style;
    private int startAngle = -90;
    private int radius;
    private static float fullCircle = 360f;
    private boolean overflow;
    private float sweepAngle;
    /**
     * Sweep reached by the last animated frame; the determinate arc starts from it, so the arc
     * resumes where the animation stopped.
     */
    private float lastSweep;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circleColor = 0xaa000000;
        progressColor = 0xFFFFFFFF;
        textColor = 0xFFFFFFFF;
        textSize = 18;
        roundWidth = 10;
        max = 100;
        showText = false;
        // The final stroke width is 5 dp converted to pixels.
        roundWidth = ImageUtils.dpToPx(5);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float halfWidth = roundWidth / 2;
        // The arc bounds are inset by half the stroke width so the stroke's outer edge stays
        // inside the view.
        arcRect.left = halfWidth;
        arcRect.right = w - halfWidth;
        arcRect.top = halfWidth;
        arcRect.bottom = h - halfWidth;

        // Center and radius come from the width alone, and the same center is used for both axes,
        // so the circle fits only a square view.
        center = w / 2;
        radius = (int) (center - roundWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = this.paint;
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)); // 设置抗锯齿,防止图片锯齿
        canvas.drawCircle(center, center, radius, paint); // 画出外圆

        if (showText) {
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Integer percentage; for example, progress 37 of max 200 gives 18. It is drawn only
            // when non-zero and style is 0, with center plus textSize/2 as an approximate
            // baseline.
            int progress = (int) (((float) this.progress / (float) max) * 100);
            float textWidth = paint.measureText(progress + "%");

            if (progress != 0 && style == 0) {
                canvas.drawText(progress + "%", center - textWidth / 2, center + textSize / 2, paint);
            }
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(progressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);

        if (progress == 0 || overflow) {
            // 无进度或已满时持续转动
            this.sweepAngle += overflow ? 25 : 1;
            drawProgress(canvas);
            lastSweep = sweepAngle;
            // At zero progress, frames stop once the sweep reaches 270. In overflow they continue
            // indefinitely, and the 360 clamp runs after lastSweep has already been stored.
            if (sweepAngle < sweepLimit || overflow) {
                if (sweepAngle > fullCircle) {
                    sweepAngle = fullCircle;
                }
                postDelayed(invalidateRunnable, 16);
            }
        } else {
            // Scales the remaining arc by progress: lastSweep 90, progress 50 and max 100 give 270
            // × 0.5 + 90 = 225 degrees. A non-positive result is raised to 0.5 so some arc stays
            // visible.
            float angle = ((fullCircle - lastSweep) * progress / max) + lastSweep;
            this.sweepAngle = angle;
            if (sweepAngle <= 0) {
                sweepAngle = 0.5f;
            }
            drawProgress(canvas);
        }
    }

    RectF arcRect = new RectF();
    Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps at most one queued frame even when several posts
            // overlap.
            removeCallbacks(this);
            invalidate();
        }
    };

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
    private Paint paint = new Paint();

    private void drawProgress(Canvas canvas) {
        switch (style) {
        case 0: {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(arcRect, startAngle, this.sweepAngle, false, paint);
            break;
        }
        case 1: {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // In style 1 the arc is drawn as a filled sector from the center, and it is skipped at
            // zero progress.
            if (progress != 0) {
                canvas.drawArc(arcRect, startAngle, this.sweepAngle, true, paint);
            }
            break;
        }
        default:
            break;
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // Negative values become 1.
        if (max < 0) {
            max = 1;
        }
        this.max = max;
    }

    public boolean postHide(long delay) {
        return super.postDelayed(hideRunnable, delay);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Negative progress is ignored. Anything at or above max is clamped to max and switches
        // onDraw to the overflow spin; for example, max 100 and 120 stores 100 with overflow true.
        if (progress < 0) {
            return;
        }
        if (progress >= max) {
            progress = max;
            overflow = true;
        } else {
            overflow = false;
        }
        if (progress <= max) {
            this.progress = progress;
            invalidate();
        }

    }

    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return progressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.progressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }
}
