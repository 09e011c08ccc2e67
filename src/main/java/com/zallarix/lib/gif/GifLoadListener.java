package com.zallarix.lib.gif;

import android.graphics.Movie;

/**
 * GifLoader 的结果回调，在主线程调用；file 为缓存key，url 为图片地址
 */
public interface GifLoadListener {
    void onLoaded(String file, String url, Movie movie);

    void onFailed(String file, String url);
}
