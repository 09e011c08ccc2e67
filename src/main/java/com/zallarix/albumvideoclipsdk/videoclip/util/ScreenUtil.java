package com.zallarix.albumvideoclipsdk.videoclip.util;

import android.content.res.Resources;

public class ScreenUtil {

    /**
     * Before VideoClipInit.init the system resources give the width, so VideoClipTrimmer's static
     * fields can be read at class load.
     */
    public static int getScreenWidth() {
        Resources res = VideoClipInit.getContext() != null ? VideoClipInit.getContext().getResources() : Resources.getSystem();
        return res.getDisplayMetrics().widthPixels;
    }
}
