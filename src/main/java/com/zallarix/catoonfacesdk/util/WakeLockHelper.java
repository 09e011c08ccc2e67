/*
 * Keeps the screen on and bright through a PowerManager wake lock that acquire() creates lazily
 * and release() frees.
 */
package com.zallarix.catoonfacesdk.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {
    private static String lockTag = "MWakeLock";
    private PowerManager.WakeLock wakeLock;
    private Context context;

    public WakeLockHelper(Context context) {
        this.context = context;
    }

    public void acquire() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquisition, and ON_AFTER_RELEASE can
            // keep it lit a little longer after release.
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE, lockTag);
            if (wakeLock != null) {
                // Not reference counted, so a single release() frees the lock no matter how often
                // it was acquired.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }

        }
    }

    public void release() {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }
}
