// Stand-in for the Meizu push SDK (outside code that can't be had here): registration does nothing,
// since the vendor's push service and its servers are not on this machine.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }
}
