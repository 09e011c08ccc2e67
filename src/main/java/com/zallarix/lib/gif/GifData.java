package com.zallarix.lib.gif;

import android.graphics.Movie;

/**
 * 内存缓存中的一张GIF：Movie 或流式解码结果，以及估计的内存占用(字节)
 */
public class GifData {
    public Movie movie;
    public GifStreamDecoder decoder;
    public int size;

    public GifData(Movie movie, int size) {
        this.movie = movie;
        this.size = size;
    }

    public GifData(GifStreamDecoder decoder, int size) {
        this.decoder = decoder;
        this.size = size;
    }
}
