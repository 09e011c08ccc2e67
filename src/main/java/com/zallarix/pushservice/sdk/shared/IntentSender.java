package com.zallarix.pushservice.sdk.shared;

import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.util.PushLog;

/** Sends the SDK's intents to the push service as broadcasts. */
public class IntentSender {
    public static void send(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            PushLog.error("IntentSender", "send " + intent.getAction() + " failed: " + e.getMessage());
        }
    }
}
