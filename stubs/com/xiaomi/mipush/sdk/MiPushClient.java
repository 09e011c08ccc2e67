// Stand-in for the Xiaomi push SDK (outside code that can't be had here): registration is only recorded,
// since the vendor's push service and its servers are not on this machine.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** The app id of the last registration, null before one. */
    public static String registeredAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }
}
