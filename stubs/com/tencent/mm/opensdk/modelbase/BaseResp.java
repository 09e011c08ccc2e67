package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base type (outside SDK): the command it answers and the
 * WeChat app's error code (0 ok, -2 cancelled by the user).
 */
public class BaseResp {
    public int errCode;
    public String errStr;
    int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
