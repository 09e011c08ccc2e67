package com.zallarix.albumvideoclipsdk;

import android.util.Log;

public class SdkLog {

    /**
     * Nothing is logged until setEnabled(true) is called.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            // Every level logs under one tag, with the caller's tag put into the message.
            Log.e("AlbumVideoClipSdk", tag + " : " + msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w("AlbumVideoClipSdk", tag + " : " + msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d("AlbumVideoClipSdk", tag + " : " + msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i("AlbumVideoClipSdk", tag + " : " + msg);
        }
    }

}
