package com.facebook.internal;

import com.zallarix.util.Md5Util;

/**
 * Stand-in for the Facebook SDK's internal utilities (outside SDK): the md5 hex digest.
 */
public final class Utility {
    public static String md5hash(String key) {
        return Md5Util.md5(key);
    }
}
