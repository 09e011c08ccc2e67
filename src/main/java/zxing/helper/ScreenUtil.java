/*
 * Converts dp to pixels for the current display and caches screen sizes in static fields.
 * initScreenSize fills the cache once per process from the first activity passed in; toPixels does
 * not depend on it.
 */
package zxing.helper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 屏幕适配用点
 */
public class ScreenUtil {

    /**
     * These are 0 until initScreenSize has run.
     */
    public static int
            quarterWidth, quarterHeight, thirdWidth, fullWidth;

    private static boolean
            initialized = false;

    private static float
            densityScale = 1.0f;

    private static int
            screenWidthPx, screenHeightPx;

    public static void initScreenSize(Activity activity) {
        if (initialized) {
            return;
        }

        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;

        initialized = true;

        // Each ratio equals the display density, since a dp value converts to value times density;
        // densityScale keeps the smaller of the two.
        float widthPx = toPixelsFloat(screenWidthPx, activity) / screenWidthPx;
        float heightPx = toPixelsFloat(screenHeightPx, activity) / screenHeightPx;
        if (widthPx < heightPx) {
            densityScale = widthPx;
        } else {
            densityScale = heightPx;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpfix = metrics.density;

        // Adding 0.5 before the int cast rounds to the nearest value; e.g. a width of 1080 gives
        // quarterWidth 270 and thirdWidth 356.
        quarterWidth = (int) ((screenWidthPx * 0.25f) + 0.5f);
        quarterHeight = (int) ((screenHeightPx * 0.25f) + 0.5f);
        thirdWidth = (int) ((screenWidthPx * 0.33f) + 0.5f);
        fullWidth = screenWidthPx;

        // These two are multiplied by density once more, e.g. 270 at density 3 becomes 810, while
        // thirdWidth and fullWidth stay in raw pixels.
        quarterWidth = toPixels(quarterWidth, activity);
        quarterHeight = toPixels(quarterHeight, activity);
    }

    public static int toPixels(float dp, Context context) {
        // Rounds to the nearest pixel, e.g. 4 dp at density 2.625 is 10.5, which gives 11.
        return (int) (toPixelsFloat(dp, context) + 0.5f);
    }

    private static float toPixelsFloat(float dp, Context context) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()
        );
    }

}
