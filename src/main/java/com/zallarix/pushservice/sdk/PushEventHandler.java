package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;
import com.zallarix.pushservice.sdk.util.PushLog;

/**
 * The app's listener for push events. PushDispatcher stores the subclass' name, and the channels
 * create it from there with load() when an event arrives.
 */
public abstract class PushEventHandler {

    public abstract void onBindSuccessEvent(BoundApplicationInfo info, Context context);

    public abstract void onReceiveCustomMessageEvent(PushMessage message, Context context);

    public abstract PushEventResult onReceiveCommonMessageEvent(PushMessage message, Context context);

    /** A click on a common message opens the app with the message's extras. */
    public void onClickCommonMessageEvent(Bundle bundle, PushMessage message, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The handler whose class name PushDispatcher stored, or null when none is stored or it can't be made. */
    public static PushEventHandler load(Context context) {
        String name = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_PRIVATE)
                .getString("KEY_EVENT_HANDLER_CLASS_NAME", null);
        if (name == null) {
            return null;
        }
        try {
            return (PushEventHandler) Class.forName(name).newInstance();
        } catch (Exception e) {
            PushLog.error("PushEvent", "can't create " + name + ": " + e);
            return null;
        }
    }
}
