package com.zallarix.albumvideoclipsdk.album.models.album.entity;

import java.util.ArrayList;

/**
 * A folder of the media store (or the "all" album) with its photos, newest first.
 */
public class AlbumItem {
    public String name;
    public ArrayList<Photo> photos = new ArrayList<>();

    public AlbumItem(String name) {
        this.name = name;
    }
}
