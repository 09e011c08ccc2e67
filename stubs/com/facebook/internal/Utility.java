package com.facebook.internal;

import java.security.MessageDigest;

/**
 * Stand-in for the Facebook SDK's internal utilities (outside SDK): the md5 hex digest.
 */
public final class Utility {
    public static String md5hash(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest(key.getBytes("UTF-8"))) {
                builder.append(Integer.toHexString((b >> 4) & 0xf)).append(Integer.toHexString(b & 0xf));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
