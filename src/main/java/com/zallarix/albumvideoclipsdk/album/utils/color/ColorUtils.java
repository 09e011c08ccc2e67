package com.zallarix.albumvideoclipsdk.album.utils.color;

import android.graphics.Color;

public class ColorUtils {

    /**
     * True for colors whose perceived brightness is above the middle, where dark status bar icons read best.
     */
    public static boolean isLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }
}
