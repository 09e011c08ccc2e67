package com.zallarix.albumvideoclipsdk.videoclip.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dp) {
        Resources res = VideoClipInit.getContext() != null ? VideoClipInit.getContext().getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}
