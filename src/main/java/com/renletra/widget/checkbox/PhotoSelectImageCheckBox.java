/*
 * A check box that keeps the base class's selected and unselected photo drawables. Its
 * loadImageResources override only delegates to the base, so its look and click behaviour match
 * the base box.
 */
package com.renletra.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoSelectImageCheckBox extends BaseImageCheckBox {
    public PhotoSelectImageCheckBox(Context context) {
        super(context);
    }

    public PhotoSelectImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoSelectImageCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void loadImageResources() {
        super.loadImageResources();
    }
}
