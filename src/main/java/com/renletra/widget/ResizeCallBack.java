package com.renletra.widget;

public interface ResizeCallBack {
    void onResize(boolean changed, int heightDiff);
}
