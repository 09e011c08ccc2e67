package com.zallarix.lib.showlargeimage.util;

import com.zallarix.lib.utils.PathUtils;

/**
 * 图片地址的统一形式与内存缓存key
 */
public class ImageUrlUtils {

    public static String resolveUrl(String path, int targetSize) {
        return PathUtils.toFileUri(path, targetSize);
    }

    /**
     * Memory-cache key of the url decoded for a width x height target, e.g. "http://a/b.jpg_240x240".
     * The key does not depend on fullScreen.
     */
    public static String resolveUrl(String url, boolean fullScreen, int width, int height) {
        return String.format(PathUtils.CACHE_KEY_FORMAT, url, width, height);
    }
}
