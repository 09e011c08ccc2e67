/*
 * Debug-gated logging: each method writes only while the static debugEnabled flag is true, which
 * is false until setDebugEnabled(true) is called. All output goes under the single Android tag
 * CatoonFaceSdk, with the caller's tag prefixed to the message as "tag : msg".
 */
package com.zallarix.catoonfacesdk.util;

import android.util.Log;

public class SdkLog {
    public static boolean debugEnabled;
    public static void setDebugEnabled(final boolean debugEnabled) {
        SdkLog.debugEnabled = debugEnabled;
    }

    public static void error(String logTag, String msg) {
        if (debugEnabled) {
            Log.e("CatoonFaceSdk", logTag + " : " + msg);
        }
    }

    public static void debug(String logTag, String msg) {
        if (debugEnabled) {
            Log.d("CatoonFaceSdk", logTag + " : " + msg);
        }
    }
    public static void verbose(String logTag, String msg) {
        if (debugEnabled) {
            Log.v("CatoonFaceSdk", logTag + " : " + msg);
        }
    }

    public static void info(String logTag, String msg) {
        if (debugEnabled) {
            Log.i("CatoonFaceSdk", logTag + " : " + msg);
        }
    }
}
