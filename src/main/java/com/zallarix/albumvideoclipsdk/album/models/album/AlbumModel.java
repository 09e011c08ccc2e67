package com.zallarix.albumvideoclipsdk.album.models.album;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zallarix.albumvideoclipsdk.R;
import com.zallarix.albumvideoclipsdk.album.models.album.entity.AlbumItem;
import com.zallarix.albumvideoclipsdk.album.models.album.entity.Photo;
import com.zallarix.albumvideoclipsdk.album.setting.AlbumConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the media store on a worker thread into albums: index 0 holds everything, then one album
 * per folder in the order first met (newest first).
 */
public class AlbumModel {

    private static AlbumModel instance;
    private final ArrayList<AlbumItem> albumItems = new ArrayList<>();
    private volatile boolean canRun = true;

    public static AlbumModel getInstance() {
        if (instance == null) {
            instance = new AlbumModel();
        }
        return instance;
    }

    public interface CallBack {
        void onAlbumWorkedCallBack();
    }

    public void query(final Context context, final CallBack callBack) {
        canRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAlbum(context);
                if (canRun && callBack != null) {
                    callBack.onAlbumWorkedCallBack();
                }
            }
        }).start();
    }

    public void stopQuery() {
        canRun = false;
    }

    private synchronized void initAlbum(Context context) {
        albumItems.clear();
        boolean showImage = !AlbumConfig.isOnlyVideo();
        String selection;
        if (AlbumConfig.showVideo && showImage) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        }
        ArrayList<String> args = new ArrayList<>();
        if (showImage) {
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        if (AlbumConfig.showVideo) {
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection,
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        AlbumItem all = new AlbumItem(context.getString(AlbumConfig.isOnlyVideo()
                ? R.string.selector_folder_video_easy_photos : R.string.selector_folder_all_easy_photos));
        LinkedHashMap<String, AlbumItem> folders = new LinkedHashMap<>();
        try {
            while (canRun && cursor.moveToNext()) {
                long id = getLong(cursor, MediaStore.MediaColumns._ID);
                String path = getString(cursor, MediaStore.MediaColumns.DATA);
                String type = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
                if (type == null) {
                    type = "";
                }
                if (!AlbumConfig.showGif && type.endsWith("gif")) {
                    continue;
                }
                boolean video = type.startsWith("video");
                Uri uri = ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                Photo photo = new Photo(getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME), uri, path,
                        getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED),
                        (int) getLong(cursor, MediaStore.MediaColumns.WIDTH), (int) getLong(cursor, MediaStore.MediaColumns.HEIGHT),
                        getLong(cursor, MediaStore.MediaColumns.SIZE), video ? getLong(cursor, MediaStore.Video.VideoColumns.DURATION) : 0, type);
                all.photos.add(photo);
                String folder = getString(cursor, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                if (folder == null && path != null) {
                    folder = new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
                }
                if (folder == null) {
                    continue;
                }
                AlbumItem item = folders.get(folder);
                if (item == null) {
                    item = new AlbumItem(folder);
                    folders.put(folder, item);
                }
                item.photos.add(photo);
            }
        } finally {
            cursor.close();
        }
        if (all.photos.isEmpty()) {
            return;
        }
        albumItems.add(all);
        albumItems.addAll(folders.values());
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    public ArrayList<AlbumItem> getAlbumItems() {
        return albumItems;
    }

    public ArrayList<Photo> getCurrAlbumItemPhotos(int currAlbumItemIndex) {
        return albumItems.get(currAlbumItemIndex).photos;
    }
}
