/*
 * Loads an image file as a downscaled, EXIF-rotated Bitmap and hands it to a caller's callback,
 * all on the calling thread. compress checks the path, then decodeAndCallback runs loadScaled and
 * the callback's process hook before delivering the result through onResult. loadScaled reads only
 * the bounds first and picks a full or subsampled decode from them. decodeWithOptions then applies
 * the angle from readExifRotation through fixRotation.
 */
package zxing.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zxing.util.Log;

public class ImageCompressor {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * process may return a replacement bitmap, or null to keep the decoded one; onResult receives
     * the final bitmap or null.
     */
    public interface ImageCallback {

        Bitmap process(Bitmap bitmap);

        void onResult(Bitmap bitmap);
    }

    /**
     * A null callback ends the call with no result; an empty path or a path that is not a regular
     * file gives onResult(null) at once.
     */
    public static void compress(String photoPath, final ImageCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(photoPath)) {
            callback.onResult(null);
            return;
        }
        File f = new File(photoPath);
        if (!f.isFile()) {
            callback.onResult(null);
            return;
        }
        decodeAndCallback(photoPath, callback);
    }

    /**
     * Any Throwable from decoding or from process is caught, so onResult is still called, with
     * null or with the bitmap decoded before process failed. A different non-null bitmap from
     * process replaces the decoded one, which is recycled first.
     */
    private static void decodeAndCallback(final String photoPath, final ImageCallback callback) {
        Bitmap ret = null;
        try {
            ret = loadScaled(photoPath);
            if (ret != null) {
                Bitmap retProcess = callback.process(ret);
                if (retProcess != null && retProcess != ret) {
                    ret.recycle();
                    ret = retProcess;
                }
            }
        } catch (Throwable e) {
        }
        final Bitmap finalRet = ret;
        callback.onResult(finalRet);
    }

    private static Bitmap loadScaled(String imagePath) {
        final int imgBound = 960;
        final int imgSizeLimit = 1024 * 1024 * 1; // 1M
        final int lamunaSizeRate = 2;
        // decode image size
        BitmapFactory.Options newOpts = decodeBounds(imagePath);
        int imgW = newOpts.outWidth;
        int imgH = newOpts.outHeight;
        // Integer division, so the tall-image branch is taken only when height is at least twice
        // the width (1000x2500 gives 2); such images decode at full size.
        int launamaRate = imgH / imgW;
        Bitmap bitmap = null;
        if (launamaRate >= lamunaSizeRate) {
            bitmap = decodeWithOptions(imagePath, null);
            // compress quality
            compressToLimit(bitmap, imgSizeLimit);
            Log.e("bitmapEdit", "CCFileUtil, compressOwnLogic, long image, " + (bitmap == null ? false : true) + ", " + imgW + "/" + imgH + "");
        } else {
            if (imgW <= imgBound && imgH <= imgBound) {
                bitmap = decodeWithOptions(imagePath, null);
                // compress quality
                compressToLimit(bitmap, imgSizeLimit);
                Log.e("bitmapEdit", "CCFileUtil, compressOwnLogic, small-imgBound image, " + (bitmap == null ? false : true) + ", " + imgW + "/" + imgH + "");
            } else {
                // decode with inSampleSize
                newOpts.inJustDecodeBounds = false;
                newOpts.inSampleSize = 1;
                if (imgW > imgH) {
                    // Sample factor is the longer side divided by 960, rounded down: 4000x3000
                    // gives 4, decoding about 1000x750. The decoder rounds the factor down to a
                    // power of two, so 3000x2000 gives 3 and decodes at half size.
                    newOpts.inSampleSize = imgW / imgBound;
                } else {
                    newOpts.inSampleSize = imgH / imgBound;
                }
                bitmap = decodeWithOptions(imagePath, newOpts);
                // compress quality
                compressToLimit(bitmap, imgSizeLimit);
                Log.e("bitmapEdit", "CCFileUtil, compressOwnLogic, normal image, " + (bitmap == null ? false : true) + ", rate=" + newOpts.inSampleSize + ", " + imgW + "/" + imgH + "");
            }
        }
        return bitmap;
    }

    /**
     * compress quality
     */
    public static void compressToLimit(Bitmap image, long maxKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (image != null) {
            int options = 100;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            while (maxKB != 0 && baos.toByteArray().length > maxKB / 2) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
                if (options == 0) {
                    break;
                }
            }
        }
    }

    /**
     * decodeFile, then apply the EXIF rotation
     */
    public static Bitmap decodeWithOptions(String imagePath, BitmapFactory.Options newOpts) {
        if (newOpts == null) {
            newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = 1;
            newOpts.inJustDecodeBounds = false;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, newOpts);
        } catch (final OutOfMemoryError e) {
            Log.e("bitmapEdit", "decodeFile, error, outOfMemory");
            return null;
        }
        bitmap = fixRotation(imagePath, bitmap);
        return bitmap;
    }

    /**
     * fix jpg exif rotation
     */
    public static Bitmap fixRotation(final String imagePath, Bitmap bitmap) {
        if (imagePath != null && bitmap != null) {
            try {
                int rotation = readExifRotation(imagePath);
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = rotateBitmap;
                    System.gc();
                }
                Log.e("bitmapEdit", "considerExifRotationInfo rotation=" + rotation);
            } catch (final Exception e) {
                Log.e("bitmapEdit", "considerExifRotationInfo, error, Exception=" + e.getMessage());
            } catch (final java.lang.OutOfMemoryError e) {
                Log.e("bitmapEdit", "considerExifRotationInfo, error, outOfMemory");
            }
        }
        return bitmap;
    }

    /**
     * read EXIF orientation tag
     */
    private static int readExifRotation(String imagePath) {
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            // A missing tag counts as normal. Transverse, flip vertical and transpose are treated
            // as 90, 180 and 270, and no flip is applied. Any read error leaves 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    angle = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("bitmapEdit", "Image cannot read tag EXIF." + " + Exception=" + e.getMessage());
        }
        return angle;
    }

    /**
     * With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight, and loadScaled
     * reuses these options for the real decode.
     */
    private static BitmapFactory.Options decodeBounds(String imagePath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // not do load bitmap
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, newOpts);
        return newOpts;
    }

}
