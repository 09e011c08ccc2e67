package com.renletra.misc;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns a content:// picture Uri into a file:// Uri of the file behind it. A Uri whose file can't
 * be found is returned as it came.
 */
public class UriResolver {

    public static Uri resolve(Context context, Uri uri) {
        Uri mediaUri = uri;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                mediaUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(parts[parts.length - 1]));
            } else if (parts.length == 2) {
                mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parts[1]);
            }
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(mediaUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            SdkLog.error("UriResolver", "resolve " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path == null || path.length() == 0) {
            return uri;
        }
        return Uri.fromFile(new File(path));
    }
}
