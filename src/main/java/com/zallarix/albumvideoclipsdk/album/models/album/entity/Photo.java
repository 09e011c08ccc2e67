package com.zallarix.albumvideoclipsdk.album.models.album.entity;

import android.net.Uri;

/**
 * One image or video row of the media store. duration is in milliseconds (0 for images).
 */
public class Photo {
    public String name;
    public Uri uri;
    public String path;
    public String type;
    public int width;
    public int height;
    public long size;
    public long duration;
    public long time;
    public boolean selected;

    public Photo(String name, Uri uri, String path, long time, int width, int height, long size, long duration, String type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
        this.size = size;
        this.duration = duration;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Photo{name='" + name + "', uri=" + uri + ", path='" + path + "', type='" + type + "', width=" + width
                + ", height=" + height + ", size=" + size + ", duration=" + duration + ", time=" + time + "}";
    }
}
