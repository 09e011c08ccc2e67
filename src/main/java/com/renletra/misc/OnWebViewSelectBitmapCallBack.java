package com.renletra.misc;

import java.util.List;

public interface OnWebViewSelectBitmapCallBack {
    void callBack(List<String> paths);
}
