/*
 * Path helpers: one prefixes absolute paths with a file scheme, and one tests for local or empty
 * paths.
 */
package com.zallarix.lib.utils;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {
    /**
     * Format pattern, e.g. "a.jpg", 100, 200 gives "a.jpg_100x200".
     */
    public static String CACHE_KEY_FORMAT = "%s_%dx%d";
    public static String toFileUri(String path, int targetSize) {
        if (path!=null&&path.startsWith(File.separator))
            return "file://" + path;
        else
            return path;
    }
    public static boolean isLocalPath(String path)
    {
        // Null or empty counts as local, as does any path starting with the separator, e.g.
        // "/sdcard/x".
        return TextUtils.isEmpty(path) || path.startsWith(File.separator);
    }

}
