/*
 * Holds process-wide screen metrics that either init overload sets up once. Each overload records
 * the screen size in pixels, takes as scale the smaller of the width and height dp-to-px ratios,
 * and precomputes quarter and third sizes. Later init calls return at once because initialized
 * stays true, so the values come from whichever overload ran first. The getters and public fields
 * are meaningful only after init.
 */
package com.renletra.misc;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import com.renletra.activity.BaseActivity;

public class ScreenUtil {

	private static int screenWidth;
	private static int screenHeight;
	public static int baseWidth;

	private static float scale = 1.0f;	

	private static boolean initialized = false;

	public static void init(BaseActivity activity) {
		if (initialized) return;

        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        SdkLog.info("" + screenWidth + "" + screenHeight);

        initialized = true;

		// Converting a length as dp and dividing by the same number gives the display density
		// factor, for example 1080 dp to 3240 px / 1080 = 3.0. Width and height give the same
		// factor up to float rounding, and the smaller one is kept.
		float widthRatio=  ScreenUtil.dpToPxFloat(ScreenUtil.screenWidth,activity) / (float)ScreenUtil.screenWidth;//屏幕尺寸
		float heightRatio = ScreenUtil.dpToPxFloat(ScreenUtil.screenHeight,activity) / (float)ScreenUtil.screenHeight;
		if (widthRatio < heightRatio) {
			scale = widthRatio;
		} else {
			scale = heightRatio;
		}
		SdkLog.error(scale + "");

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SdkLog.error("density:" + dm.density);

		// Adding 0.5 before the int cast rounds to nearest. The quarter sizes are then passed
		// through dpToPx, so they end up multiplied by density, while thirdWidth stays in raw
		// pixels.
		quarterWidth = (int) (0.25f*screenWidth+0.5f);//屏幕尺寸
		quarterHeight = (int) (0.25f*screenHeight+0.5f);
		thirdWidth = (int) (0.33f*screenWidth+0.5f);
		baseWidth = screenWidth;
		quarterWidth = ScreenUtil.dpToPx(quarterWidth, activity);
		quarterHeight = ScreenUtil.dpToPx(quarterHeight, activity);

	}

	public static int quarterWidth;
	public static int quarterHeight;
	public static int thirdWidth;

	public static void init(Activity activity, int w, int h) {
		if (initialized) return;
		screenWidth = w;
        screenHeight = h;
        SdkLog.info("" + screenWidth + "" + screenHeight);

        initialized = true;

		float widthRatio=  ScreenUtil.dpToPxFloat(ScreenUtil.screenWidth,activity) / (float)ScreenUtil.screenWidth;//屏幕尺寸
		float heightRatio = ScreenUtil.dpToPxFloat(ScreenUtil.screenHeight,activity) / (float)ScreenUtil.screenHeight;
		if (widthRatio < heightRatio) {
			scale = widthRatio;
		} else {
			scale = heightRatio;
		}
		SdkLog.error(scale + "");
		
		DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        SdkLog.error("density:" + dm.density);
		
		quarterWidth = (int) (0.25f*screenWidth+0.5f);//屏幕尺寸
		quarterHeight = (int) (0.25f*screenHeight+0.5f);
		thirdWidth = (int) (0.33f*screenWidth+0.5f);
		baseWidth = screenWidth;
		quarterWidth = ScreenUtil.dpToPx(quarterWidth, activity);
		quarterHeight = ScreenUtil.dpToPx(quarterHeight, activity);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static float getScale() {
		return scale;
	}

	private static float dpToPxFloat(float dp, Context context){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int dpToPx(float dp, Context context){
		// Rounds to nearest for non-negative values, for example 10.6 px becomes 11.
		return (int) (dpToPxFloat(dp,context)+0.5f);
	}
}
