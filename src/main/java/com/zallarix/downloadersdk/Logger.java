/*
 * Static wrappers over android.util.Log with tag DownloaderSDK; each writes only while enabled is
 * true, which Builder.setDebugLog sets and which starts false.
 */
package com.zallarix.downloadersdk;

import android.util.Log;

public class Logger {
    public static boolean enabled;
    public static void debug(String msg) {
        if (Logger.enabled){
            Log.d("DownloaderSDK", msg);
        }
    }

    public static void error(String msg) {
        if (Logger.enabled)
            Log.e("DownloaderSDK", msg);
    }

    public static void verbose(String msg) {
        if (enabled){
            Log.v("DownloaderSDK", msg);
        }
    }
}
