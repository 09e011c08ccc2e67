/*
 * Writes through android.util.Log only when the static level is at or below each method's
 * threshold (2, 3, 5); the default of 1 lets all three through.
 */
package com.zallarix.logging;

import android.util.Log;

public class LevelLog {

    public static int level = 1;

    public static void debug(String tag, String msg){
        if(level <= 2)Log.d(tag, msg);
    }

    public static void info(String tag, String msg){
        if(level <= 3)Log.i(tag, msg);
    }

    public static void error(String tag, String msg){
        if(level <= 5)Log.e(tag, msg);
    }
}
