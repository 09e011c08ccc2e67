package com.zallarix.pushservice.sdk.channel;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.zallarix.pushservice.sdk.util.PushLog;

/** The Vivo channel's answer to turnOnPush: state 0 means on, and the client then holds the id. */
public class VivoCallback implements IPushActionListener {
    private final Context context;

    public VivoCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 0) {
            ChannelEvents.bound(context, "VivoPush", PushClient.getInstance(context).getRegId());
        } else {
            PushLog.error("VivoPush", "turn on push failed, state: " + state);
        }
    }
}
