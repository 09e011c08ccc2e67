package com.renletra.widget;

import android.view.View;

/**
 * Holds a grid cell's views and shows an item in them.
 */
public abstract class PagerItem {

    protected View view;

    public PagerItem(View view) {
        this.view = view;
    }

    public abstract void bind(GridItem item);
}
