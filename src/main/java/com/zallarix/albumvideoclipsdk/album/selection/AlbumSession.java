package com.zallarix.albumvideoclipsdk.album.selection;

import com.zallarix.albumvideoclipsdk.album.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * The photos selected in the current launch, in selection order.
 */
public class AlbumSession {

    public static ArrayList<Photo> photos = new ArrayList<>();

    public static void reset() {
        clear();
    }

    public static void clear() {
        for (Photo photo : photos) {
            photo.selected = false;
        }
        photos.clear();
    }

    public static boolean isEmpty() {
        return photos.isEmpty();
    }

    public static int count() {
        return photos.size();
    }

    public static void add(Photo photo) {
        photo.selected = true;
        photos.add(photo);
    }

    public static void remove(Photo photo) {
        photo.selected = false;
        photos.remove(photo);
    }
}
