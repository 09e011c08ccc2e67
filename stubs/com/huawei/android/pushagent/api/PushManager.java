// Stand-in for the Huawei push SDK (outside code that can't be had here): requests are only recorded,
// since the vendor's push service and its servers are not on this machine.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    /** Whether a token was requested. */
    public static boolean tokenRequested;

    public static void requestToken(Context context) {
        tokenRequested = true;
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }
}
