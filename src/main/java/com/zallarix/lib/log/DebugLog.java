/*
 * Wraps android.util.Log for debug and info messages, prefixing tags with "BaseApplication." and
 * dropping everything while the static enabled flag, initially true, is false.
 */
package com.zallarix.lib.log;

import android.util.Log;

public class DebugLog {
    private static boolean enabled = true;
    
    public static boolean isEnabled() {
    	return enabled;
    }

    public static void debug(String tag, Object msg) {
    	if (enabled) {
	        Log.d("BaseApplication." + tag, String.valueOf(msg));
    	}
    }

    public static void info(String tag, Object msg) {
    	if (enabled) {
        	Log.i("BaseApplication." + tag, String.valueOf(msg));
    	}
    }
}
