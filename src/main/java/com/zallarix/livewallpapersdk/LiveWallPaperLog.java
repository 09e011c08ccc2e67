package com.zallarix.livewallpapersdk;

import android.util.Log;

/**
 * Writes debug logs under one tag, only while the static enabled flag is true.
 */
class LiveWallPaperLog {
    public static boolean enabled;


    public static void log(String message) {
        if (enabled) {
            Log.d("LiveWallPaperSDK", message);
        }
    }
}
