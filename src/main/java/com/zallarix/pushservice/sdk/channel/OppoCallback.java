package com.zallarix.pushservice.sdk.channel;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;
import com.zallarix.pushservice.sdk.util.PushLog;

/** The Oppo channel's answer to register: code 0 carries the registration id. */
public class OppoCallback implements PushCallback {
    private final Context context;

    public OppoCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRegister(int responseCode, String registerId) {
        if (responseCode == 0) {
            ChannelEvents.bound(context, "OppoPush", registerId);
        } else {
            PushLog.error("OppoPush", "register failed, code: " + responseCode);
        }
    }
}
