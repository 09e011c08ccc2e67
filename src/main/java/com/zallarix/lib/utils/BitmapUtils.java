/*
 * Static helpers that decode image files into Bitmaps within size limits, turn them upright from
 * EXIF orientation, round their corners, write them out as JPEG and copy images into the app's
 * picture folder for sharing. loadBitmap reads the image bounds first, picks a sample size,
 * decodes a second time, shrinks an oversized result toward MAX_SIZE, then passes it to
 * rotateByExif, which asks getExifRotation for the angle. saveImageForShare finds a source file on
 * disk or in BitmapMemoryCache and copies it with copyAndScan, or else writes a cached Bitmap
 * through saveBitmap, then asks the media scanner to index the new file. MAX_SIZE is set once,
 * when the class loads, and is shared by every call.
 */
package com.zallarix.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.view.View;

import com.zallarix.lib.cache.BitmapMemoryCache;
import com.zallarix.lib.storage.AppPaths;
import com.zallarix.lib.showlargeimage.showimage.ImageUtils;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtils {

    private static String DEFAULT_IMAGE = "defaultImage";

    /**
     * Square bound for decoded bitmaps, filled by the static block below; each side is at least
     * 2048.
     */
    private static ImageSize MAX_SIZE;

    static {
        int[] outValues = new int[1];
        // The queried value lands in outValues[0]; if the call writes nothing, the initial 0 stays
        // and the 2048 floor below applies.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, outValues, 0);
        // For example, a reported 4096 gives a 4096x4096 bound, while 0 or 1024 gives 2048x2048.
        int size = Math.max(outValues[0], 2048);
        MAX_SIZE = new ImageSize(size, size);
    }

    /**
     * 从本地加载图片
     *
     * @return 图片，失败时返回 null
     */
    public static Bitmap loadBitmap(String path, int resw, int resh, int sampleSize, ImageLoadingListener imageloaderListener,
                                    int viewWidth, String key, boolean isScan) {
        // Becomes inSampleSize; it stays 1 when either target side is zero or the image width
        // could not be read.
        int scale = 1;
        BufferedInputStream is = null;
        Bitmap bmpResult;
        try {
            is = new BufferedInputStream(new FileInputStream(path));
            bmpResult = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which
            // consumes the stream, so a new one is opened for the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            opts.inJustDecodeBounds = false;
            if (resh != 0 && resw != 0) {
                if (opts.outWidth != 0) {
                    if (opts.outHeight >= opts.outWidth) {
                        // Portrait or square branch: scale first holds the height the image would
                        // have at the target width, then the mean of two shrink ratios. Example:
                        // 3000x4000 with resw 600 gives 4000*600/3000 = 800, then (4000/800 +
                        // 3000/600)/2 = 5.
                        scale = (int) ((double) (opts.outHeight * resw) / opts.outWidth);
                        if (scale != 0) {
                            scale = (opts.outHeight / scale + opts.outWidth / resw) / 2;
                            // Integer division yields 0 when the image is smaller than the target,
                            // and a sample size below 1 is not meaningful, so it is raised to 1.
                            if (scale == 0) {
                                scale = 1;
                            }
                        } else {
                            scale = 1;
                        }
                    } else {
                        // Landscape mirror of the branch above. Example: 4000x3000 with resh 600
                        // gives 4000*600/3000 = 800, then (3000/600 + 4000/800)/2 = 5.
                        scale = (int) ((double) (opts.outWidth * resh) / opts.outHeight);
                        if (scale != 0) {
                            scale = (opts.outHeight / resh + opts.outWidth / scale) / 2;
                            if (scale == 0) {
                                scale = 1;
                            }
                        } else {
                            scale = 1;
                        }
                    }
                } else {
                    scale = 1;
                }
            } else {
                scale = 1;
            }
            opts.inSampleSize = scale;
            Bitmap bitmap = null;
            if (is != null) {
                is.close();
            }

            opts.inTempStorage = new byte[16 * 1024];
            // RGB_565 also drops any alpha channel, so transparent areas decode opaque.
            opts.inPreferredConfig = Bitmap.Config.RGB_565; //默认像素压缩比例，压缩为原图的1/2
            opts.inPurgeable = true;
            is = new BufferedInputStream(new FileInputStream(path));
            bmpResult = BitmapFactory.decodeStream(is, null, opts);

            // The extra shrink is skipped when isScan is true, and otherwise runs only if a
            // decoded side exceeds MAX_SIZE.
            if (bmpResult != null && !isScan) {
                float width = bmpResult.getWidth(), height = bmpResult.getHeight();
                if (width > MAX_SIZE.getWidth() || height > MAX_SIZE.getHeight()) {
                    double scaleValue = 1.0;
                    // Only the longer side is checked against the screen. Example: MAX_SIZE 2048,
                    // a 3000x2000 bitmap and a 1080-wide screen give 2048/3000 ≈ 0.683, so about
                    // 2048x1365; if neither test holds, the factor stays 1 and no copy is made.
                    if (width >= height && width > ImageUtils.getScreenWidth()) {
                        scaleValue = MAX_SIZE.getWidth() / width;
                    } else if (width < height && height > ImageUtils.getScreenHeight()) {
                        scaleValue = MAX_SIZE.getHeight() / height;
                    } else {
                        scaleValue = 1;
                    }

                    // A non-positive factor falls back to 1, and any factor of 1 or more skips the
                    // resize below.
                    scaleValue = scaleValue > 0.0 ? scaleValue : 1;

                    if (scaleValue < 1) {
                        Matrix matrix = new Matrix();
                        matrix.postScale((float) scaleValue, (float) scaleValue);
                        bitmap = Bitmap.createBitmap(bmpResult, 0, 0, bmpResult.getWidth(), bmpResult.getHeight(), matrix, true);
                        // createBitmap may hand back the same instance when nothing changes, so
                        // the source is recycled only when a distinct bitmap came back.
                        if (bitmap != bmpResult && bitmap != null) {
                            if (bmpResult != null) {
                                bmpResult.recycle();
                                bmpResult = bitmap;
                            }
                        }
                    }
                }
            }

            // Rotation runs after shrinking, so the smaller bitmap is the one rotated;
            // rotateByExif may recycle the bitmap passed in.
            bmpResult = rotateByExif(bmpResult, path);
        } catch (FileNotFoundException e) {
            // Only a missing file and an OutOfMemoryError notify the listener, with null view and
            // reason; other failures just return null.
            e.printStackTrace();
            if (imageloaderListener != null) {
                imageloaderListener.onLoadingFailed(path, (View) null, (FailReason) null);
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (ArithmeticException ae) {
            ae.printStackTrace();
            return null;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            // Unlike the other handlers this one does not return, so control falls through the
            // finally block and reaches the final return with null.
            Runtime.getRuntime().gc();
            bmpResult = null;
            if (imageloaderListener != null) {
                imageloaderListener.onLoadingFailed(path, (View) null, (FailReason) null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            bmpResult = null;
        } finally {
            // Closes whichever stream is open: the second one normally, or the first if an
            // exception struck before it was replaced.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bmpResult;
    }

    /**
     * Rotate an image if required.
     *
     * @param source Image.
     * @param path   Absolute path to a file.
     * @return The resulted Bitmap after manipulation.
     */
    public static Bitmap rotateByExif(Bitmap source, String path) {
        // Stays null when the angle is 0 or the source is null, and then the source comes back
        // unchanged.
        Bitmap retBitmap = null;
        int angle = getExifRotation(path);
        if (angle != 0 && source != null) {
            // 旋转图片 动作
            Matrix matrix = new Matrix();
            int width = source.getWidth();
            int height = source.getHeight();
            // For 90 or 270 degrees the new bitmap swaps sides, so an 800x600 source becomes
            // 600x800.
            matrix.setRotate(angle);
            // 创建新的图片
            retBitmap =  Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            // Once a rotated copy exists the caller's bitmap is recycled, so callers must keep
            // only the returned reference.
            if (retBitmap != source && !source.isRecycled()) {
                source.recycle();
                source = null;
            }
        }
        return retBitmap != null ? retBitmap : source;
    }

    /**
     * Returns rotation degrees from image exif.
     *
     * @param imagePath Path to the image file on the device.
     * @return Rotation degrees from image Exif.
     */
    public static int getExifRotation(final String imagePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);

            // A missing tag reads as ORIENTATION_NORMAL; flipped and transposed orientations also
            // fall outside the switch and give 0.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

        } catch (IOException e) {
            // An unreadable file also yields 0, so callers cannot tell "no rotation" from "no
            // EXIF".
            e.printStackTrace();
            return rotation;
        }

        return rotation;
    }

    public static Bitmap decodeFile(String path) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(path);
            // Null options decode at full size with default settings and no sampling; the result
            // is null if the data cannot be decoded.
            bitmap = BitmapFactory.decodeStream(fis, null, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 快速获取图片宽高对象，不加载Bitmap
     */
    public static BitmapFactory.Options decodeBoundsOptions(String url) {
        BufferedInputStream is = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A null path gets fresh Options with no dimensions filled in, the same shape a failed
        // read produces.
        if (url == null) {
            return opts;
        }
        try {
            is = new BufferedInputStream(new FileInputStream(url));
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            // Reset so the caller can reuse these options for a full decode.
            opts.inJustDecodeBounds = false;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return opts;
    }

    public static Bitmap roundCorners(Bitmap source, float radiusPx) {
        // ARGB_8888 is used whatever the source format, because the cut corners must be able to
        // hold transparency.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clearing to transparent means pixels outside the rounded rectangle stay see-through; the
        // paint color only matters for its opaque alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radiusPx, radiusPx, paint);

        // SRC_IN keeps source pixels only where the rounded mask is already opaque; the source
        // bitmap is left as it is for the caller to manage.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }

    public static String saveBitmap(Bitmap bitmap, String dirPath, String fileName) {
        File baseDir = new File(dirPath);
        if (!baseDir.exists()) baseDir.mkdirs();
        String imgPath = dirPath + File.separator + fileName;
        File imgFile = new File(imgPath);
        try {
            // If the file already exists this returns false without throwing, and the stream below
            // overwrites it; only an IOException stops the save with null.
            imgFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Quality 100 JPEG, so any alpha in the bitmap is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imgPath;
    }

    public static boolean copyAndScan(Context context, File srcFile, String dstFilePath, String dstFileName) {
        FileInputStream is = null;
        FileOutputStream os = null;
        boolean bResult = false;
        try {
            // With a missing source nothing is copied, yet the scan broadcast is still sent and
            // true is returned.
            if (srcFile.exists()) {
                is = new FileInputStream(srcFile.getPath()); // 读入原文件
                os = new FileOutputStream(dstFilePath);
                byte[] buffer = new byte[1024 * 5];
                int length;
                // read returns -1 at end of file; each chunk writes only the bytes actually read.
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                os.close();
                is.close();
            }

            // Asks the media scanner to index the destination so gallery apps list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dstFilePath)));
            bResult = true;
        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;
        } finally {
            // Throwable is caught because a stream is still null when the source was missing;
            // closing an already closed stream here is harmless.
            try {
                is.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                os.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return bResult;
    }

    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;

    }

    public static String saveImageForShare(Context context, OnImageInfo imageInfo) {
        String imgPath = null;
        if (null == imageInfo) {
            return imgPath;
        }
        // Search order: original URL as a local path, its cached file (key built with 1), then the
        // compressed URL as a local path or its cached file (key built with 0).
        String url = imageInfo.getOriginalImageUrl();
        File file = null;
        if (PathUtils.isLocalPath(url)) {
            file = new File(url);
        } else {
            String cacheKey = PathUtils.toFileUri(url, 1);
            file = BitmapMemoryCache.getInstance().getCachedFile(cacheKey);
            if (null == file) {
                String compressUrl = imageInfo.getCompressImageUrl();
                if (PathUtils.isLocalPath(compressUrl)) {
                    file = new File(compressUrl);
                }
                else {
                    cacheKey = PathUtils.toFileUri(compressUrl, 0);
                    file = BitmapMemoryCache.getInstance().getCachedFile(cacheKey);
                }
            }
        }
        if (null != file && file.exists() && file.isFile()) {
            // Names come from the current time to the second, so two saves within one second share
            // a name and the later one overwrites the earlier.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = format.format(new Date());
            String fileName = time + ".jpg";
            String dstFile = AppPaths.getImageDir() + fileName;
            if (copyAndScan(context, file, dstFile, fileName)) {
                imgPath = dstFile;
            }
        } else {
            try {
                // Fallback when no file was found: the in-memory bitmap is re-encoded as JPEG; any
                // failure here leaves the result null.
                Bitmap bitmap = BitmapMemoryCache.getInstance().get(imageInfo.getCacheUrlKey());
                if (null != bitmap && !bitmap.isRecycled()) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    String time = format.format(new Date());
                    String fileName = time + ".jpg";
                    String dstFile = AppPaths.getImageDir() + fileName;

                    saveBitmap(bitmap, AppPaths.getImageDir(),fileName);
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                            + dstFile)));
                    imgPath = dstFile;
                }

            } catch (Throwable t) {
                // 保存失败时返回 null
            }

        }

        return imgPath;
    }
    //宽高是否合法
    public static boolean isValidRatio(int width, int height) {
        // A zero side means unknown size, so it passes rather than being rejected.
        if (width == 0 || height == 0) {
            return true;
        }
        float hw = height * 1.0f / width;
        float wh = width * 1.0f / height;
        // Too stretched beyond 3:1 either way. Example: 1000x4000 gives hw 4.0, so false.
        if (hw > 3.0f || wh > 3.0f) {
            return false;
        }

        // Between 1.5:1 and 3:1 only small images pass. Example: 1300x2100 gives hw ≈ 1.62 and
        // height ≥ 2048, so false, while 1000x1600 passes.
        if (hw > 1.5 || wh > 1.5) {
            if (width >= 2048 || height >= 2048) {
                return false;
            }
        }
        return true;
    }
}
