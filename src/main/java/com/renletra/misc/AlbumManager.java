package com.renletra.misc;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renletra.R;
import com.renletra.obj.Album;
import com.renletra.obj.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store and groups them by bucket.
 */
public class AlbumManager {

    private static AlbumManager instance;

    private Context context;

    public static AlbumManager getInstance() {
        if (instance == null) {
            instance = new AlbumManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * @param withAll adds the bucket "-1" holding every picture
     */
    public List<Album> getAlbumList(boolean withAll) {
        LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
        Album all = new Album("-1", context.getString(R.string.web_sdk_all_photos));
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    ImageItem item = new ImageItem();
                    item.setImageId(String.valueOf(id));
                    item.setImageUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                    item.setImagePath(cursor.getString(1));
                    item.setThumbnailPath("");
                    item.setDateAdded(String.valueOf(cursor.getLong(4)));
                    item.setModifiedTime(cursor.getLong(5));
                    String bucketId = cursor.getString(2);
                    Album album = albums.get(bucketId);
                    if (album == null) {
                        album = new Album(bucketId, cursor.getString(3));
                        albums.put(bucketId, album);
                    }
                    album.getImageList().add(item);
                    all.getImageList().add(item);
                }
            } finally {
                cursor.close();
            }
        }
        List<Album> list = new ArrayList<>(albums.values());
        if (withAll) {
            list.add(0, all);
        }
        return list;
    }
}
