/*
 * Bitmap rotation and Uri-to-path lookup for photos. rotateBitmap returns a rotated copy and
 * recycles the source. getFilePath maps a content or file Uri to an absolute path string,
 * prepending /mnt to any path that does not already start with /storage or /mnt.
 */
package com.zallarix.catoonfacesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

public class PhotoRotateUtils {

    /**
     * A degree of 0 returns the input untouched. If allocating the rotated copy throws
     * OutOfMemoryError, the original is returned instead; otherwise the original is recycled, so
     * callers must use only the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0) {
            return bitmap;
        }
        Bitmap bResult = null;
        long startTime = System.currentTimeMillis();
        Matrix m = new Matrix();
        m.postRotate(degree);
        try {
            bResult = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError om) {
            om.printStackTrace();
        }
        if (bResult == null) {
            bResult = bitmap;
        }
        if (bitmap != bResult)
            bitmap.recycle();
        Log.i("RotatePhotoUtils", "rotateBitmap use time " + (System.currentTimeMillis() - startTime));
        return bResult;
    }

    public static String getFilePath(Context context, Uri mImageCaptureUri) {
        String filePath = null;


        String scheme = mImageCaptureUri.getScheme();
        SdkLog.info("RotatePhotoUtils", "scheme " + scheme);
        if (mImageCaptureUri != null && !TextUtils.isEmpty(scheme)) {
            // For content Uris the MediaStore DATA column of the first row is read. An empty value
            // returns null, and a missing column makes getColumnIndexOrThrow throw
            // IllegalArgumentException, which is caught and leaves the path null. The finally
            // block closes the cursor on every exit, including that early return.
            if (scheme.equals("content")) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(mImageCaptureUri, null,
                            null, null, null);
                    if (null != cursor && cursor.moveToFirst()) {
                        Log.i("RotatePhotoUtils", "cursor move to first");
                        filePath = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        Log.i("RotatePhotoUtils", "select path from cursor " + filePath);
                        if (TextUtils.isEmpty(filePath)) {
                            return null;
                        }
                        if (!filePath.startsWith("/storage") && !filePath.startsWith("/mnt")) {
                            // /mnt/sdcard/xxx.jpg
                            filePath = "/mnt" + filePath;
                        }
                    } else {
                        SdkLog.info("RotatePhotoUtils", "cursor is null");
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

            } else if (scheme.equals("file")) {
                filePath = mImageCaptureUri.toString();
                filePath = filePath.replace("file://", "");

                int bb = filePath.indexOf("/sdcard");
                if (bb == -1) {
                    bb = filePath.indexOf("");
                }
                filePath = filePath.substring(bb);
                if (!filePath.startsWith("/storage") && !filePath.startsWith("/mnt")) {
                    filePath = "/mnt" + filePath;
                }

            }
        }
        return filePath;

    }

}
