package com.zallarix.livewallpapersdk;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size for scaling the wallpaper video, and the request code of the wallpaper picker.
 */
public class DisplayUtils {
	public static final int REQUEST_CODE = 3001;

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
