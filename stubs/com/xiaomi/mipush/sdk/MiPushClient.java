// Stand-in for the Xiaomi push SDK (outside code that can't be had here): registration does nothing,
// since the vendor's push service and its servers are not on this machine.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
