package com.zallarix.lib.showlargeimage.showimage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 打开/关闭大图时的过渡：图片在缩略图位置(裁剪填充)与全屏(完整显示)之间缩放移动，背景随之渐变
 */
public class SmoothImageView extends ImageView {
    public interface TransformListener {
        /**
         * @param mode 1 放大完成，2 缩小完成
         */
        void onTransform(int mode);
    }

    private int thumbWidth;
    private int thumbHeight;
    private int thumbX;
    private int thumbY;
    private float fraction = 1f;
    private boolean transforming;
    private TransformListener listener;
    private final Matrix matrix = new Matrix();

    public SmoothImageView(Context context) {
        super(context);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        setTargetInfo(width, height, locationX, locationY);
    }

    public void setTargetInfo(int width, int height, int locationX, int locationY) {
        thumbWidth = width;
        thumbHeight = height;
        thumbX = locationX;
        thumbY = locationY;
    }

    public void setOnTransformListener(TransformListener listener) {
        this.listener = listener;
    }

    public void transformIn() {
        transform(1, 0f, 1f);
    }

    public void transformOut() {
        transform(2, 1f, 0f);
    }

    private void transform(final int mode, float from, float to) {
        transforming = true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transforming = false;
                if (listener != null) {
                    listener.onTransform(mode);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!transforming || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        int[] self = new int[2];
        getLocationOnScreen(self);
        // Start: the thumbnail cell, image cropped to fill it. End: the whole view, image fitted.
        float startScale = thumbWidth > 0 && thumbHeight > 0 ? Math.max(thumbWidth / dw, thumbHeight / dh) : 0f;
        float endScale = Math.min(getWidth() / dw, getHeight() / dh);
        float left = lerp(thumbX - self[0], 0), top = lerp(thumbY - self[1], 0);
        float width = lerp(thumbWidth, getWidth()), height = lerp(thumbHeight, getHeight());
        float scale = lerp(startScale, endScale);

        canvas.drawColor(Color.argb((int) (255 * fraction), 0, 0, 0));
        int save = canvas.save();
        canvas.clipRect(left, top, left + width, top + height);
        matrix.setScale(scale, scale);
        matrix.postTranslate(left + (width - dw * scale) / 2, top + (height - dh * scale) / 2);
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    private float lerp(float start, float end) {
        return start + (end - start) * fraction;
    }
}
