/*
 * Implements an image-based check box: an ImageView whose picture switches between a selected and
 * an unselected drawable, toggled by its own click listener. A click first asks the optional
 * before-change listener, which can cancel it. The click is then dropped if the box is not
 * touchable; otherwise the state flips and the new value is reported. Subclasses choose the
 * drawables by overriding loadImageResources, which every constructor runs before setting the
 * unselected image.
 */
package com.renletra.widget.checkbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renletra.R;

public class BaseImageCheckBox extends ImageView {
    private boolean checked = false;
    private boolean touchable = true;

    protected int selectedResId;
    protected int unselectedResId;

    private OnCheckChangeListener checkChangeListener = null;
    private BeforeCheckChangeListener beforeCheckChangeListener = null;

    public BaseImageCheckBox(Context context) {
        super(context);
        init();
    }

    public BaseImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseImageCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Returns early when the state is unchanged, so no image reload happens. It never calls the
     * change listener, so setting the state from code is silent.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setImageResource(this.checked ? selectedResId : unselectedResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 150 out of 255 leaves the image about 59% opaque. The bitmap is copied on every
        // draw and drawn at its own size from the top-left corner, without the view's image
        // matrix.
        if (touchable) {
            super.onDraw(canvas);
        } else {
            // draw the image semi-transparent while not touchable
            Drawable drawable = getDrawable();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bm = bitmapDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setAlpha(150);
            canvas.drawBitmap(bm, 0, 0, paint);
        }
    }

    public void setTouchable(Boolean touchable) {
        if (touchable == this.touchable) {
            return;
        }
        this.touchable = touchable;
        // Invalidating makes onDraw switch between normal and faded drawing.
        invalidate();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public void setOnBeforeCheckChangeListener(BeforeCheckChangeListener beforeCheckChangeListener) {
        this.beforeCheckChangeListener = beforeCheckChangeListener;
    }

    private void init() {
        loadImageResources();
        setImageResource(unselectedResId);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beforeCheckChangeListener != null) {
                    // This listener gets the state before the toggle and is asked even when the
                    // box is not touchable.
                    if (!beforeCheckChangeListener.onBeforeCheckChange(BaseImageCheckBox.this, checked)) {
                        return;
                    }
                }
                if (!touchable) {
                    return;
                }
                // The listener is called after setChecked, so it receives the new state.
                setChecked(!checked);
                if (checkChangeListener != null) {
                    checkChangeListener.onCheckChanged(BaseImageCheckBox.this, checked);
                }
            }
        });
    }

    /**
     * This runs from the base constructor, so an override must not depend on the subclass's own
     * field initialisers, which have not run yet.
     */
    protected void loadImageResources() {
        selectedResId = R.drawable.sdk_photo_item_selected;
        unselectedResId = R.drawable.sdk_photo_item_unselected;
    }
}
