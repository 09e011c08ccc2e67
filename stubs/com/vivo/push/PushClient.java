// Stand-in for the Vivo push SDK (outside code that can't be had here). The device's push service is not
// here, so push is unsupported unless a test's own call says otherwise; turning push on then gives the
// client a new registration id.
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private static boolean support = false;
    private String regId;

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    /** For tests only: the device has (or lacks) the push service. */
    public static void setSupport(boolean supported) {
        support = supported;
    }

    public boolean isSupport() {
        return support;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (support) {
            regId = UUID.randomUUID().toString();
            listener.onStateChanged(0);
        } else {
            listener.onStateChanged(101);
        }
    }

    public String getRegId() {
        return regId;
    }
}
