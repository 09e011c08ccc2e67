package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API handle (outside SDK).
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /** The WeChat app's API level; 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Reads the WeChat app's answer from the intent it opened the entry activity with. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
