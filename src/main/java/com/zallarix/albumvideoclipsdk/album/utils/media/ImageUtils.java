package com.zallarix.albumvideoclipsdk.album.utils.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.media.ExifInterface;

import com.zallarix.albumvideoclipsdk.album.models.album.entity.Photo;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Reads the stored width and height: video metadata, or the image bounds.
     */
    public static void fillSize(Context context, Photo photo) throws IOException {
        if (photo.type.startsWith("video")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, photo.uri);
                photo.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                photo.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                throw new IOException(e);
            } finally {
                retriever.release();
            }
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(photo.uri);
        if (in == null) {
            throw new IOException("cannot open " + photo.uri);
        }
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        photo.width = options.outWidth;
        photo.height = options.outHeight;
    }

    /**
     * True when the media is stored turned by 90 or 270 degrees.
     */
    public static boolean isRotated(Context context, Photo photo) throws IOException {
        int degrees;
        if (photo.type.startsWith("video")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, photo.uri);
                degrees = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (RuntimeException e) {
                throw new IOException(e);
            } finally {
                retriever.release();
            }
        } else {
            InputStream in = context.getContentResolver().openInputStream(photo.uri);
            if (in == null) {
                throw new IOException("cannot open " + photo.uri);
            }
            try {
                degrees = new ExifInterface(in).getRotationDegrees();
            } finally {
                in.close();
            }
        }
        return degrees == 90 || degrees == 270;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
