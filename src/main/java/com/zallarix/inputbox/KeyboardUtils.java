/*
 * Static checks on the activity window's flags and content view; each version-gated check reports
 * false below its API level.
 */
package com.zallarix.inputbox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class KeyboardUtils {
	public static boolean isFullScreen(Activity activity){
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}
	
	@TargetApi(19) 
	public static boolean hasTranslucentStatusBar(Activity activity){
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so earlier versions report false.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			return (activity.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;

		}
		else{
			return false;
		}
	}
	
	@TargetApi(16) 
	static boolean isContentFitsSystemWindows(Activity activity){
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN){
			// Reads the first child of the content frame, so the activity's content must already
			// be set.
			return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows();
		}
		else{
			return false;
		}
	}
}
