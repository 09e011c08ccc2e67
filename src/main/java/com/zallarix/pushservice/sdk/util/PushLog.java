package com.zallarix.pushservice.sdk.util;

import android.content.Context;
import android.util.Log;

/** The push SDK's log: info lines only while debugEnabled, errors always. */
public class PushLog {
    public static boolean debugEnabled = false;
    private static String tag = "ZallarixPush";

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, String logTag) {
        if (logTag != null && !logTag.isEmpty()) {
            tag = logTag;
        }
    }

    public static void info(String subTag, String msg) {
        if (debugEnabled) {
            Log.i(tag, "[" + subTag + "] " + msg);
        }
    }

    public static void error(String subTag, String msg) {
        Log.e(tag, "[" + subTag + "] " + msg);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }
}
