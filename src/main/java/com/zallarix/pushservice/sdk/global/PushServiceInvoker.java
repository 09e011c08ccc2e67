package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.shared.IntentSender;
import com.zallarix.pushservice.sdk.util.PushLog;

/**
 * Wakes the push service again (after a boot) for an app that bound the custom channel, which
 * CustomHandler marks with KEY_EVENT_HANDLER_START_FLAG.
 */
public class PushServiceInvoker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean started = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_PRIVATE)
                .getBoolean("KEY_EVENT_HANDLER_START_FLAG", false);
        PushLog.info("PushServiceInvoker", intent.getAction() + ", started: " + started);
        if (!started) {
            return;
        }
        Intent invoke = new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
        invoke.setPackage(context.getPackageName());
        invoke.putExtra("BIND_APPLICATION_PACKAGE_NAME", context.getPackageName());
        IntentSender.send(context, invoke);
    }
}
