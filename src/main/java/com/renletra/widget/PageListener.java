package com.renletra.widget;

public interface PageListener {
    void onItemClick(GridItem item);
}
