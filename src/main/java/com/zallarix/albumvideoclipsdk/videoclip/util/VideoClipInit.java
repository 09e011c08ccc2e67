package com.zallarix.albumvideoclipsdk.videoclip.util;

import android.content.Context;

/**
 * Keeps the application context for the screen, path and thread helpers of the clip SDK.
 */
public class VideoClipInit {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
