/*
 * Decodes images from file paths and content Uris into bitmaps kept near 960 pixels per side. It
 * uses bounds-only decodes to choose a sample size, the EXIF orientation to rotate, and matrix
 * scaling to resize. generateBitmap checks the path, then generateFromPath runs decodeCompressed
 * and a camera-based rotation. decodeCompressed and loadBitmapFromUri share readImageBounds,
 * decodeWithOptions and rotateByExif. Several helpers recycle their input when they return a new
 * bitmap, so callers must stop using the one they passed in. Failures are mostly logged and
 * reported as null rather than thrown.
 */
package com.zallarix.catoonfacesdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import zxing.camera.CameraManager;
import zxing.more.CameraHelper;

@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
public class BitmapUtils {

    private static final String TAG = "BitmapHelper";
    // Target side length in pixels. Comparisons use the double, while sample-size and scaling
    // arithmetic cast it to the int 960.
    private static final double TARGET_SIDE_LENGTH = 960.0;
    // 1024 * 1024 = 1048576 bytes. compressToLimit keeps lowering JPEG quality while the output is
    // above half of this, 524288 bytes.
    private static final long LimitSize = 1024 * 1024;

    // Returns null for an empty path or for one that is not an existing regular file, such as a
    // directory; otherwise returns generateFromPath's result, which may still be null. downX and
    // upX only pass through to the rotation step.
    public static Bitmap generateBitmap(Activity activity, String filePath, float downX, float upX) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        } else {
            File targetFile = new File(filePath);
            if (targetFile.isFile()) {
                return generateFromPath(activity, filePath, downX, upX);
            } else {
                return null;
            }
        }
    }

    // Decodes with decodeCompressed, then lets CameraHelper.rotateBitmap adjust the result using
    // the current camera id and the two x values. Any Throwable, OutOfMemoryError included, is
    // caught and logged, so nothing is thrown. A failure during rotation leaves the unrotated
    // decode, and a failure during decoding leaves null.
    private static Bitmap generateFromPath(Activity activity, String filePath, float downX, float upX) {
        Bitmap bm = null;
        Bitmap temp;
        try {

            bm = decodeCompressed(filePath);

            if (bm != null) {
                // temp keeps the decoded bitmap so it can be restored if rotation returns null, or
                // recycled if rotation returns a different object.
                temp = bm;
                bm = CameraHelper.rotateBitmap(activity, bm, CameraManager.get().getCameraId(), downX, upX);
                if (bm == null) {
                    bm = temp;
                } else if (bm != temp) {
                    temp.recycle();
                    SdkLog.info(TAG, "innerGenerate bm = newbm");
                }
            } else {
                SdkLog.info(TAG, "produceImage bm = null");
            }
        } catch (Throwable e) {
            SdkLog.info(TAG, "produceImage bm = null");
        }
        if (bm == null) {
            SdkLog.info(TAG, "innerGenerate bm is null");
        }

        return bm;
    }

    // Chooses one of three decode paths from the bounds read first. Every path goes through
    // decodeWithOptions, so EXIF rotation applies to all of them, and each then runs
    // compressToLimit on the result.
    private static Bitmap decodeCompressed(String srcPath) {
        BitmapFactory.Options opts = readImageBounds(srcPath);
        int width = opts.outWidth;
        int height = opts.outHeight;
        Bitmap bitmap;
        //判断图片类型
        if (height / width >= 2) {
            // The test uses integer division. 1000x2000 gives 2000 / 1000 = 2 and is decoded here
            // at full size, while 1000x1900 gives 1 and falls through; wide images never qualify.
            bitmap = decodeWithOptions(srcPath, null);
            compressToLimit(bitmap, LimitSize);
            SdkLog.error(TAG, "CCFileUtil, compressOwnLogic, long image, "
                    + (bitmap == null ? false : true)
                    + ", " + width + "/" + height);
            return bitmap;
        }
        // Images with both sides at most 960, such as 960x720, are also decoded at full size.
        if (width <= TARGET_SIDE_LENGTH
                && height <= TARGET_SIDE_LENGTH) {
            bitmap = decodeWithOptions(srcPath, null);
            compressToLimit(bitmap, LimitSize);
            SdkLog.error(TAG, "CCFileUtil, compressOwnLogic, small-imgBound image, "
                    + (bitmap == null ? false : true)
                    + ", " + width + "/" + height);
            return bitmap;
        }
        // The options object from the bounds pass is reused, so inJustDecodeBounds must be cleared
        // here or decodeFile would again return only sizes.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;

        // The sample size is the longer side divided by 960, truncated. 4000x3000 gives 4, about
        // 1000x750; 1500x1000 gives 1, so there is no reduction. BitmapFactory rounds sample sizes
        // that are not powers of two down, so 2900 / 960 = 3 acts as 2.
        if (width > height) {
            opts.inSampleSize = width / ((int) TARGET_SIDE_LENGTH);
        } else {
            opts.inSampleSize = height / ((int) TARGET_SIDE_LENGTH);
        }

        bitmap = decodeWithOptions(srcPath, opts);
        compressToLimit(bitmap, LimitSize);
        SdkLog.error(TAG, "CCFileUtil, compressOwnLogic, normal image, "
                + (bitmap == null ? false : true)
                + ", rate=" + opts.inSampleSize + ", " + width + "/" + height);
        return bitmap;
    }

    /**
     * Compresses the bitmap as JPEG with decreasing quality until the output is at most half of limitSize;
     * the compressed output is discarded.
     */
    public static void compressToLimit(Bitmap bitmap, long limitSize) {
        int quality = 100;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (bitmap == null) {
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);

        // Each pass compresses before lowering quality, so the qualities tried are 100, 100, 90,
        // down to 10. After the pass at 10, quality reaches 0 and the loop ends even if the output
        // is still too large. A limitSize of 0 skips the loop.
        while (limitSize != 0
                && os.toByteArray().length > limitSize / 2) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            quality -= 10;
            if (quality == 0) {
                break;
            }
        }
    }


    // With null options the file is decoded at full size. An OutOfMemoryError gives null;
    // otherwise the decoded bitmap, null if the file can't be decoded, goes through rotateByExif,
    // which may replace it.
    public static Bitmap decodeWithOptions(String srcPath, BitmapFactory.Options options) {
        if (null == options) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
        }

        Bitmap result;
        try {
            result = BitmapFactory.decodeFile(srcPath, options);
        } catch (OutOfMemoryError e) {
            SdkLog.error(TAG, "decodeFile, error, outOfMemory");
            return null;
        }

        return rotateByExif(srcPath, result);
    }


    // Returns srcBitmap unchanged when either argument is null or the EXIF rotation is 0.
    public static Bitmap rotateByExif(String filePath, Bitmap srcBitmap) {
        if (filePath != null && srcBitmap != null) {

            try {
                int rotation = readExifRotation(filePath);
                Bitmap result;
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    // Draws a rotated, filtered copy. The original is recycled only after the copy
                    // exists, so an OutOfMemoryError here returns the original unrotated and still
                    // usable.
                    result = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
                    srcBitmap.recycle();
                    srcBitmap = result;
                    System.gc();
                }

                SdkLog.error(TAG, "considerExifRotationInfo rotation=" + rotation);
            } catch (Exception e) {
                SdkLog.error(TAG, "considerExifRotationInfo, error, Exception=" + e.getMessage());
            } catch (OutOfMemoryError e) {
                SdkLog.error(TAG, "considerExifRotationInfo, error, outOfMemory");
            }

            return srcBitmap;
        } else {
            return srcBitmap;
        }
    }

    // Maps the EXIF Orientation tag, which defaults to 1 when absent, to degrees for postRotate: 3
    // and 4 give 180, 6 and 7 give 90, 5 and 8 give 270, and anything else gives 0. For the
    // mirrored values 4, 5 and 7 only the rotation is applied, not the flip. A file whose tags
    // can't be read yields 0 after logging.
    private static int readExifRotation(String filePath) {
        int orientation = 0;
        String cfn = "bitmapEdit";

        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientationAttribute = exif.getAttributeInt("Orientation", 1);
            switch (orientationAttribute) {
                case 3:
                case 4:
                    orientation = 180;
                    break;
                case 5:
                case 8:
                    orientation = 270;
                    break;
                case 6:
                case 7:
                    orientation = 90;
                    break;
                default:
                    orientation = 0;
            }
        } catch (Exception e) {
            SdkLog.error(cfn, "Image cannot read tag EXIF. + Exception=" + e.getMessage());
        }

        return orientation;
    }


    // Fills outWidth and outHeight without allocating pixels, and returns the same options object
    // so decodeCompressed can reuse it for the real decode.
    private static BitmapFactory.Options readImageBounds(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        return options;
    }

    // The two doubles act as the target width and height in pixels, since each scale factor is
    // target over current size. 2000x1500 with 960 and 720 gives 0.48 both ways and a 960x720
    // result. The input is recycled when a new bitmap is returned.
    public static Bitmap scaleTo(Bitmap bitmap, double scalePercentWidth, double scalePercentHeight) {
        if (bitmap == null) {
            return null;
        } else {
            float width = (float) bitmap.getWidth();
            float height = (float) bitmap.getHeight();
            float scaleWidth = ((float) scalePercentWidth) / width;
            float scaleHeight = ((float) scalePercentHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
            if (bitmap != null && resizedBitmap != bitmap) {
                bitmap.recycle();
            }
            return resizedBitmap;
        }
    }

    // Copies the raw pixels, in the bitmap's own config layout, into a heap array sized by
    // getByteCount. A 100x100 ARGB_8888 bitmap at 4 bytes per pixel gives 40000 bytes. A null
    // bitmap throws NullPointerException.
    public static byte[] toRawBytes(Bitmap bitmap) {
        int bytes = bitmap.getByteCount();
        Log.i("MainActivity", "Config " + bitmap.getConfig().toString());
        Log.i("MainActivity", "bitmap bytes length is " + bytes);
        ByteBuffer buf = ByteBuffer.allocate(bytes);
        bitmap.copyPixelsToBuffer(buf);
        return buf.array();
    }

    // Scales so the longer side becomes 960 while keeping the aspect ratio: 1920x1080 gives 1080 *
    // 960 / 1920 = 540, so 960x540. A bitmap with both sides at most 960 is returned as is;
    // otherwise scaleTo recycles the input.
    public static Bitmap resizeToLimit(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int cutWidth = bitmap.getWidth();
        int cutHeight = bitmap.getHeight();

        if (cutWidth > TARGET_SIDE_LENGTH || cutHeight > TARGET_SIDE_LENGTH) {
            if (cutWidth >= cutHeight) {
                return BitmapUtils.scaleTo(bitmap, TARGET_SIDE_LENGTH, (float) (cutHeight * (int) TARGET_SIDE_LENGTH) / cutWidth);
            } else {
                return BitmapUtils.scaleTo(bitmap, (float) (cutWidth * (int) TARGET_SIDE_LENGTH) / cutHeight, TARGET_SIDE_LENGTH);
            }
        } else {
            return bitmap;
        }

    }

    /**
     * 从 Uri 读取图片：优先按文件路径解码（含 EXIF 旋转），失败时直接读取输入流
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri data) {
        if (data == null) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream inputStream = null;
        int cutWidth;
        int cutHeight;
        try {
            // A resolved path goes through decodeCompressed, so this route gets sampling and EXIF
            // rotation.
            String imagePath = PhotoRotateUtils.getFilePath(context, data);
            if (!TextUtils.isEmpty(imagePath)) {
                bitmap = decodeCompressed(imagePath);
            }
            // This fallback decodes the stream at full size, with no sampling and no EXIF
            // rotation.
            if (bitmap == null) {
                SdkLog.info(TAG, "produceImage == null get Bitmap by uri");
                inputStream = context.getContentResolver().openInputStream(data);
                bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            if (bitmap == null) {
                return null;
            }
            cutWidth = bitmap.getWidth();
            cutHeight = bitmap.getHeight();
            SdkLog.info(TAG, "resizeBitmap cutBitmap cutWidth " + cutWidth + " cutHeight " + cutHeight);
            // 仅在高度超过 960 时缩放，缩放后短边为 960
            if (cutHeight > TARGET_SIDE_LENGTH) {
                // Portrait 1080x1920 becomes 960 wide and about 1706.7 high, and landscape
                // 1920x1200 becomes 1536x960. A 2000x900 image stays unchanged because only the
                // height is tested.
                if (cutWidth <= cutHeight) {
                    bitmap = BitmapUtils.scaleTo(bitmap, TARGET_SIDE_LENGTH, (float) cutHeight / cutWidth * (float) TARGET_SIDE_LENGTH);
                } else {
                    bitmap = BitmapUtils.scaleTo(bitmap, (float) cutWidth / cutHeight * (float) TARGET_SIDE_LENGTH, TARGET_SIDE_LENGTH);
                }
            }
        } catch (Exception e) {
            // Only Exception is caught, so an OutOfMemoryError from scaling reaches the caller. A
            // caught failure returns whatever bitmap was held at that point, possibly null.
            e.printStackTrace();

        }

        return bitmap;

    }

    // Makes two passes over the Uri: a bounds-only decode to pick the sample size, then the full
    // decode. No EXIF rotation is applied. A missing Uri target, an I/O error or an
    // OutOfMemoryError gives null.
    public static Bitmap decodeFromUri(Context context, Uri imageUri) {
        if (imageUri == null) {
            return null;
        }
        Bitmap cutBitmap;

        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream input;
            Log.i("BitmapHelper", "openInputStream");
            input = context.getContentResolver().openInputStream(imageUri);
            Log.i("BitmapHelper", "openInputStream success");

            BitmapFactory.decodeStream(input, null, o);
            o.inJustDecodeBounds = false;
            if (input != null) {
                input.close();
            }
            int scale = 1;
            if (o.outHeight >= TARGET_SIDE_LENGTH || o.outWidth >= TARGET_SIDE_LENGTH) {
                int width = o.outWidth;
                int height = o.outHeight;
                Log.i("BitmapHelper", "bitmap width is " + width + " height is " + height);
                // Takes the ceiling of size / 960 for each side and uses the larger. 4000x3000
                // gives dx = 5 and dy = 4, so 5, which BitmapFactory rounds down to 4; 960x960
                // gives 1.
                int dx = (int) (width / (float) TARGET_SIDE_LENGTH) + (width % TARGET_SIDE_LENGTH == 0 ? 0 : 1);
                int dy = (int) (height / (float) TARGET_SIDE_LENGTH) + (height % TARGET_SIDE_LENGTH == 0 ? 0 : 1);
                scale = dx > dy ? dx : dy;
            }
            // Keeps inSampleSize at 1 or more, whatever the bounds pass reported.
            if (scale <= 0) {
                scale = 1;
            }
            Log.i("BitmapHelper", "bitmap sampleSize is " + scale);
            o.inSampleSize = scale;
            Log.i("BitmapHelper", "openInputStream is ");
            // The first stream was consumed by the bounds decode and then closed, so a new one is
            // opened for the pixel decode.
            input = context.getContentResolver().openInputStream(imageUri);
            Log.i("BitmapHelper", "openInputStream after ");
            Log.i("BitmapHelper", "decodeStream is ");

            cutBitmap = BitmapFactory.decodeStream(input, null, o);
            Log.i("BitmapHelper", "decodeStream success ");
            if (input != null) {
                input.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("BitmapHelper", "decodeQRCodeImageInfo scale bitmap out of memoryError");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (cutBitmap == null) {
            return null;
        }
        Log.i("BitmapHelper", "resize Bitmap width is " + cutBitmap.getWidth() + " height is " + cutBitmap.getHeight());
        return cutBitmap;

    }

    // Reads a file path and uses the same ceiling-based sample size as decodeFromUri, with no EXIF
    // rotation. decodeFile returns null for a missing or undecodable file, and only
    // OutOfMemoryError is caught.
    public static Bitmap decodeSampled(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return null;
        Bitmap cutBitmap = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, o);
            o.inJustDecodeBounds = false;
            int scale = 1;
            if (o.outHeight >= TARGET_SIDE_LENGTH || o.outWidth >= TARGET_SIDE_LENGTH) {
                int width = o.outWidth;
                int height = o.outHeight;
                Log.i("BitmapHelper", "bitmap width is " + width + " height is " + height);
                int dx = (int) (width / (float) TARGET_SIDE_LENGTH) + (width % TARGET_SIDE_LENGTH == 0 ? 0 : 1);
                int dy = (int) (height / (float) TARGET_SIDE_LENGTH) + (height % TARGET_SIDE_LENGTH == 0 ? 0 : 1);
                scale = dx > dy ? dx : dy;
            }
            if (scale <= 0) {
                scale = 1;
            }
            Log.i("BitmapHelper", "bitmap sampleSize is " + scale);
            o.inSampleSize = scale;
            cutBitmap = BitmapFactory.decodeFile(imagePath, o);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("BitmapHelper", "decodeQRCodeImageInfo scale bitmap out of memoryError");
            return null;
        }
        if (cutBitmap == null) {
            return null;
        }
        Log.i("BitmapHelper", "resize Bitmap width is " + cutBitmap.getWidth() + " height is " + cutBitmap.getHeight());
        return cutBitmap;
    }

}
