package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's callback for what the WeChat app sends back (outside SDK).
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
