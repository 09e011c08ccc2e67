package com.renletra.misc;

public interface OnWebCallBack {
    void callback(int callbackID, Object data);
}
