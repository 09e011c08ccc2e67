package com.zallarix.lib.showlargeimage.showimage;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp 换算，无需 Context（可在静态初始化中使用）
 */
public class ImageUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dipToPx(float dip) {
        return dpToPx(dip);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The shorter side, which is the width in portrait.
     */
    public static int screenWidth() {
        return Math.min(metrics().widthPixels, metrics().heightPixels);
    }
}
