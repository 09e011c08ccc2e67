package com.renletra.obj;

import java.util.LinkedList;

/**
 * One media-store bucket and its pictures; bucket id "-1" holds all pictures.
 */
public class Album {

    private String bucketId;
    private String bucketName;
    private LinkedList<ImageItem> imageList = new LinkedList<>();

    public Album(String bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public LinkedList<ImageItem> getImageList() {
        return imageList;
    }

    public int getImageCount() {
        return imageList.size();
    }
}
