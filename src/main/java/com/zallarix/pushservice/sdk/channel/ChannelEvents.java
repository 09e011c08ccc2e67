package com.zallarix.pushservice.sdk.channel;

import android.content.Context;

import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.util.PushLog;

/** Hands a channel's registration id to the app's PushEventHandler as its bind event. */
class ChannelEvents {
    static void bound(Context context, String channel, String regId) {
        PushEventHandler handler = PushEventHandler.load(context);
        PushLog.info(channel, "registered, id: " + regId + ", handler: " + handler);
        if (handler != null) {
            handler.onBindSuccessEvent(new BoundApplicationInfo(regId), context);
        }
    }
}
