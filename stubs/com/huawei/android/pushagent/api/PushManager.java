// Stand-in for the Huawei push SDK (outside code that can't be had here): requests do nothing, since the
// vendor's push service and its servers are not on this machine.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }
}
