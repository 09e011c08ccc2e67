package com.zallarix.shenwu3.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zallarix.plugin.IAPWechat;

/**
 * Opened by the WeChat app, under this fixed name, with the answer to a payment IAPWechat sent.
 * The answer goes to IAPWechat.payResult: 0 paid, 2 cancelled, 1 failed. The game activity's
 * onResume then restores the orientation IAPWechat stored.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (IAPWechat.mWxApi == null || !IAPWechat.mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                IAPWechat.payResult(0, "Pay Success!");
            } else if (resp.errCode == -2) {
                IAPWechat.payResult(2, "Cancel");
            } else {
                IAPWechat.payResult(1, "Pay failed! errCode:" + resp.errCode + " errStr:" + resp.errStr);
            }
        }
        finish();
    }
}
