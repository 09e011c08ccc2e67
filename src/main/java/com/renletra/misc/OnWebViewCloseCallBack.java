package com.renletra.misc;

public interface OnWebViewCloseCallBack {
    void callBack();
}
