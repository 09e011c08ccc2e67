package com.renletra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports its height changes, e.g. when the soft keyboard opens or closes over it.
 */
public class CCResizeLayout extends RelativeLayout {

    private ResizeCallBack callBack;

    public CCResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCCResizeLayoutCallBack(ResizeCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callBack != null && oldh != 0) {
            callBack.onResize(h < oldh, oldh - h);
        }
    }
}
