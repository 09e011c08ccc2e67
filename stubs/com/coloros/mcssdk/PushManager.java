// Stand-in for the Oppo (ColorOS) push SDK (outside code that can't be had here). The device's push service
// is not here, so push is unsupported unless a test's own call says otherwise; a registration then answers
// with a new registration id.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static boolean supportPush = false;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return supportPush;
    }

    /** For tests only: the device has (or lacks) the push service. */
    public static void setSupportPush(boolean supported) {
        supportPush = supported;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (supportPush) {
            callback.onRegister(0, UUID.randomUUID().toString());
        } else {
            callback.onRegister(-1, null);
        }
    }
}
