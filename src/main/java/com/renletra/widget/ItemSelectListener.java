package com.renletra.widget;

public interface ItemSelectListener {
    void onItemSelected(GridItem item, int row, int column, boolean isNeedJump);
}
