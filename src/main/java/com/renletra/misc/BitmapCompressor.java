/*
 * Turns image files and content URIs into size-bounded bitmaps or Base64 strings. toBase64DataUri
 * sends raw file bytes, or for files over the 3 MB limit a bitmap from decodeCompressedBitmap
 * re-encoded as PNG, through encodeBase64 into a data URI. decodeCompressedBitmap and
 * decodeBitmapFromUri share one plan: read the bounds first, then keep full resolution for tall
 * images or those within 960 px, or subsample larger ones and apply EXIF rotation. Every path then
 * ends in compressToSize. compressToSize lowers JPEG quality in steps of 10 until the output is at
 * most half the limit, then decodes that output back into a new Bitmap.
 */
package com.renletra.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds only static helpers plus the one size limit they share; no instance state.
 */
public class BitmapCompressor
{
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes; files above it are decoded and recompressed rather than
     * sent as is, and compressToSize aims at half of it, 1,572,864 bytes.
     */
    private static final long MAX_DATA_URL_SIZE = 3 * 1024 * 1024; // 3MB
    /**
     * 将图片转换成Base64编码的字符串
     */
    public static String toBase64DataUri(String filePath)
    {
        // Returns null when the file can't be opened or read, or when encoding yields an empty
        // string; otherwise a data URI whose payload is either the file's untouched bytes or a PNG
        // of the recompressed bitmap.
        byte[] bytes = null;
        File file = new File(filePath);
        try
        {
            FileInputStream fis = new FileInputStream(file);
            // available() on a freshly opened FileInputStream stands in for the file size here,
            // and the same value sizes the buffer below.
            long bytesOfStream = fis.available(); // 获得流的字节数
            if (bytesOfStream > MAX_DATA_URL_SIZE)
            {
                SdkLog.debug("upload photo is too large " + bytesOfStream);
                // Large files are not read from this stream; the bitmap is decoded again from the
                // path, so PNG bytes of the shrunk bitmap replace the original encoding.
                Bitmap bitmap = decodeCompressedBitmap(filePath);
                bytes = bitmapToPngBytes(bitmap);
            }
            else
            {
                bytes = new byte[(int) bytesOfStream];
                // A single read call is expected to fill the buffer sized from available().
                fis.read(bytes);
                fis.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        // encodeBase64 returns an empty string on OutOfMemoryError, which the check below turns
        // into null.
        String base64Data = encodeBase64(bytes);

        if (base64Data == null || "".equals(base64Data))
        {
            return null;
        }
        else
        {
            // data:[mediatype][;base64],<data>
            return "data:image/gif;base64," + base64Data;
        }
    }

    public static byte[] readStreamBytes(InputStream inStream)
    {
        // Drains the stream in 4 KB chunks until read returns -1; returns null if a read fails,
        // and leaves inStream open for the caller to close.
        byte[] data = null;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024 * 4];
        int len = 0;

        try
        {
            while ((len = inStream.read(buf)) != -1)
            {
                outStream.write(buf, 0, len);
            }
            data = outStream.toByteArray();
            outStream.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();

        }

        return data;
    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    public static String bitmapToBase64(Bitmap bitmap)
    {
        // Unlike toBase64DataUri, returns the bare Base64 text of a lossless PNG encoding with no
        // data: prefix and no size limit.
        String result = null;
        ByteArrayOutputStream baos = null;
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, baos);
        byte[] bitmapBytes = baos.toByteArray();
        result = encodeBase64(bitmapBytes);
        return result;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap)
    {
        // Encodes the whole bitmap as PNG; a failing close of the in-memory stream is ignored
        // because the bytes were already taken.
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, baos);
        result = baos.toByteArray(); // get bytes array first
        try
        {
            baos.close();
        }
        catch (Exception e)
        {

        }

        return result;
    }

    public static String encodeBase64(byte[] bytes)
    {
        String result = "";
        try
        {
            // NO_WRAP keeps the output on one line with no line breaks, as a data URI payload
            // needs; on OutOfMemoryError the empty default is returned.
            result = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        return result;
    }

    private static Bitmap decodeCompressedBitmap(String filePath)
    {
        // Returns a bitmap for the file at filePath that compressToSize has already shrunk; a file
        // BitmapFactory can't decode gives null.
        Bitmap bitmap = null;
        File file = new File(filePath);

        if (file.length() >= MAX_DATA_URL_SIZE)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 设置为true，decode的时候也只能读取图片的属性如 宽 高。
            // With inJustDecodeBounds set, this call fills only outWidth and outHeight and returns
            // no pixels, so bitmap stays null until the full decode.
            bitmap = BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false; // 读取所有内容
            // 当图片宽高比大于等于2时 要判断压缩的策略
            int oldWidth = options.outWidth;
            int oldHeight = options.outHeight;

            // Integer division: a 1000 wide by 3000 high image gives 3 and keeps full resolution,
            // while 1000 by 1900 gives 1 and falls through to the next tests.
            if (oldHeight / oldWidth >= 2)
            {
                // 只压缩图片质量
                SdkLog.info("长微博 只压缩质量 不压缩分辨率");
                bitmap = BitmapFactory.decodeFile(filePath, options);
                bitmap = compressToSize(bitmap, MAX_DATA_URL_SIZE);
            }
            else if (oldWidth <= 960 && oldHeight <= 960)
            {
                // 宽高都不超过960，只压缩质量
                SdkLog.info("都小于960 直接压缩质量 否则需要做一定压缩");
                bitmap = BitmapFactory.decodeFile(filePath, options);
                bitmap = compressToSize(bitmap, MAX_DATA_URL_SIZE);
            }
            else
            {
                // 进行压缩的方式
                int zipNum = 1;
                if (oldWidth > oldHeight && oldWidth > 960)
                {// zip with custom width
                    // Truncates toward zero: a 2000 x 1500 image gives 2000 / 960 = 2.08, so
                    // zipNum is 2 and the decode halves each side.
                    zipNum = (int) (oldWidth / 960f);
                }
                else if (oldWidth < oldHeight && oldHeight > 960)
                {// zip with custom height
                    zipNum = (int) (oldHeight / 960f);
                }
                else
                {
                    // Reached for square images over 960, such as 1200 x 1200, because neither
                    // strict comparison holds; no subsampling then.
                    zipNum = 1;// 等比例压缩
                }
                if (zipNum <= 0)
                {
                    zipNum = 1;
                }
                SdkLog.info("对图片经行压缩  压缩比为:" + zipNum);

                // BitmapFactory divides each side by inSampleSize while decoding, so memory drops
                // before compressToSize runs.
                options.inSampleSize = zipNum;
                bitmap = BitmapFactory.decodeFile(filePath, options);
                // rotation
                bitmap = applyExifRotation(filePath, bitmap);
                // 对图片进行质量压缩
                bitmap = compressToSize(bitmap, MAX_DATA_URL_SIZE);
            }
        }
        else
        {
            SdkLog.info("小于1M的图直接复制用原图");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 设置为true，decode的时候也只能读取图片的属性如 宽 高。
            bitmap = BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false; // 读取所有内容
            options.inSampleSize = 1;
            // Full decode at original size; the bounds pass above only filled options.
            bitmap = BitmapFactory.decodeFile(filePath, options);
            // rotation
            bitmap = applyExifRotation(filePath, bitmap);
            if (bitmap != null)
            {
                // compressToSize hands back a new bitmap decoded from JPEG bytes, so the full-size
                // source is recycled right after and the reference swapped to the copy.
                Bitmap bitmapCopy = compressToSize(bitmap, MAX_DATA_URL_SIZE);
                System.gc();
                bitmap.recycle();
                bitmap = bitmapCopy;
                System.gc();
            }
        }
        return bitmap;
    }

    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, String fullpath)
    {
        // fullpath has two roles: its file length picks the size branch and its EXIF tag drives
        // rotation, while the pixels always come from the uri.
        String realPath = fullpath;
        SdkLog.info("uri is " + uri + " fullpath " + fullpath);
        Bitmap bitmap = null;
        // A null uri yields null before any stream is opened.
        if (uri == null)
        {
            return null;
        }
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 设置为true，decode的时候也只能读取图片的属性如 宽 高。
            InputStream input = context.getContentResolver().openInputStream(uri);
            // Bounds-only decode; this stream is consumed and closed, so every later decode opens
            // a fresh one from the resolver.
            bitmap = BitmapFactory.decodeStream(input, null, options);
            options.inJustDecodeBounds = false; // 读取所有内容
            if (input != null)
            {
                input.close();
            }

            File file = TextUtils.isEmpty(fullpath) ? null : new File(fullpath);
            // When fullpath names an existing file, its length decides between the limit-checked
            // branches; otherwise the else branch below applies the dimension rules with no size
            // check.
            if (!TextUtils.isEmpty(fullpath) && file.exists())
            {
                // Same three-way choice as decodeCompressedBitmap: tall images and those within
                // 960 px keep full resolution, larger ones are subsampled by the longer side
                // divided by 960.
                if (file.length() >= MAX_DATA_URL_SIZE)
                {
                    int oldWidth = options.outWidth;// dm_origin_picture_width
                    int oldHeight = options.outHeight;// dm_origin_picture_height
                    // 当图片宽高比大于等于2时 要判断压缩的策略
                    if (oldHeight / oldWidth >= 2)
                    {
                        // 只压缩图片质量
                        SdkLog.info("长微博 只压缩质量 不压缩分辨率");
                        input = context.getContentResolver().openInputStream(uri);
                        bitmap = BitmapFactory.decodeStream(input, null, options);
                        if (input != null)
                        {
                            input.close();
                        }
                        bitmap = compressToSize(bitmap, MAX_DATA_URL_SIZE);
                    }
                    else if (oldWidth <= 960 && oldHeight <= 960)
                    {
                        // 宽高都不超过960，只压缩质量
                        SdkLog.info("都小于960 直接压缩质量 否则需要做一定压缩");
                        input = context.getContentResolver().openInputStream(uri);
                        bitmap = BitmapFactory.decodeStream(input, null, options);
                        if (input != null)
                        {
                            input.close();
                        }
                        bitmap = compressToSize(bitmap, MAX_DATA_URL_SIZE);
                    }
                    else
                    {
                        int zipNum;
                        // 进行压缩的方式
                        if (oldWidth > oldHeight && oldWidth > 960)
                        {// zip with custom width
                            zipNum = (int) (oldWidth / 960f);
                        }
                        else if (oldWidth < oldHeight && oldHeight > 960)
                        {// zip with custom height
                            zipNum = (int) (oldHeight / 960f);
                        }
                        else
                        {
                            zipNum = 1;// 等比例压缩
                        }
                        if (zipNum <= 0)
                        {
                            zipNum = 1;
                        }
                        SdkLog.info("对图片经行压缩  压缩比为:" + zipNum);

                        options.inSampleSize = zipNum;
                        input = context.getContentResolver().openInputStream(uri);
                        bitmap = BitmapFactory.decodeStream(input, null, options);
                        // rotation
                        bitmap = applyExifRotation(realPath, bitmap);
                        if (input != null)
                        {
                            input.close();
                        }
                        // 对图片进行质量压缩
                        bitmap = compressToSize(bitmap, MAX_DATA_URL_SIZE);
                    }
                }
                else
                {
                    SdkLog.info("小于1M的图直接复制用原图");
                    options.inSampleSize = 1;
                    input = context.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                    // rotation
                    bitmap = applyExifRotation(realPath, bitmap);
                    if (input != null)
                    {
                        input.close();
                    }
                    if (bitmap != null)
                    {
                        Bitmap bitmapCopy = compressToSize(bitmap, MAX_DATA_URL_SIZE);
                        System.gc();
                        bitmap.recycle();
                        bitmap = bitmapCopy;
                        System.gc();
                    }

                }
            }
            else
            {
                // Used when no existing local file backs the URI, so even small images go through
                // the dimension checks before compressToSize.
                int oldWidth = options.outWidth;// dm_origin_picture_width
                int oldHeight = options.outHeight;// dm_origin_picture_height
                // 当图片宽高比大于等于2时 要判断压缩的策略
                if (oldHeight / oldWidth >= 2)
                {
                    // 只压缩图片质量
                    SdkLog.info("长微博 只压缩质量 不压缩分辨率");
                    input = context.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                    if (input != null)
                    {
                        input.close();
                    }
                    bitmap = compressToSize(bitmap, MAX_DATA_URL_SIZE);
                }
                else if (oldWidth <= 960 && oldHeight <= 960)
                {
                    // 宽高都不超过960，只压缩质量
                    SdkLog.info("都小于960 直接压缩质量 否则需要做一定压缩");
                    input = context.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                    if (input != null)
                    {
                        input.close();
                    }
                    bitmap = compressToSize(bitmap, MAX_DATA_URL_SIZE);
                }
                else
                {
                    int zipNum;

                    // 进行压缩的方式
                    if (oldWidth > oldHeight && oldWidth > 960)
                    {// zip with custom width
                        zipNum = (int) (oldWidth / 960f);
                    }
                    else if (oldWidth < oldHeight && oldHeight > 960)
                    {// zip with custom height
                        zipNum = (int) (oldHeight / 960f);
                    }
                    else
                    {
                        zipNum = 1;// 等比例压缩
                    }
                    if (zipNum <= 0)
                    {
                        zipNum = 1;
                    }
                    SdkLog.info("对图片经行压缩  压缩比为:" + zipNum);

                    options.inSampleSize = zipNum;
                    input = context.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                    // rotation
                    bitmap = applyExifRotation(realPath, bitmap);
                    if (input != null)
                    {
                        input.close();
                    }
                    // 对图片进行质量压缩
                    bitmap = compressToSize(bitmap, MAX_DATA_URL_SIZE);
                }
            }
        }
        catch (IOException e)
        {
            // An I/O failure is only printed; the method returns whatever bitmap was assigned
            // before it, which may be null.
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * 读取图片的EXIF旋转信息，并按该角度旋转图片
     */
    public static Bitmap applyExifRotation(String filePath, Bitmap bitmap)
    {
        // A null path or bitmap passes the bitmap through untouched.
        if (filePath == null || bitmap == null)
        {
            return bitmap;
        }

        try
        {
            int rotationValue = readExifRotation(filePath);
            if (rotationValue != 0)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationValue);
                // The filtered copy takes the rotated size, e.g. 4000 x 3000 turned 90 degrees
                // becomes 3000 x 4000; the source is recycled afterwards, so callers must use only
                // the returned bitmap.
                Bitmap bitmapCopy = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = bitmapCopy;
                System.gc();
            }
            SdkLog.info("considerExifRotationInfo, filePath=" + filePath + ", rotation=" + rotationValue);
        }
        catch (Exception e)
        {
            // Errors, including running out of memory while building the copy, are logged and the
            // bitmap held at that moment is returned.
            SdkLog.error("considerExifRotationInfo, error, Exception=" + e.getMessage());
        }
        catch (OutOfMemoryError err)
        {
            SdkLog.error("considerExifRotationInfo, error, outOfMemory");
        }
        return bitmap;
    }

    /**
     * 对图片读取EXIF信息
     *
     * @param filePath 图片文件路径
     * @return 顺时针旋转角度 0/90/180/270
     */
    private static int readExifRotation(String filePath)
    {
        // A missing tag reads as ORIENTATION_NORMAL and maps to 0; any failure opening or parsing
        // the file also leaves 0.
        int rotationValue = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientationValue = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientationValue)
            {
                // Mirrored orientations share the angle of a rotation here; callers apply only
                // that rotation, no flip.
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotationValue = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotationValue = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotationValue = 270;
                    break;
                default:
                    rotationValue = 0;
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            SdkLog.error("Image cannot read tag EXIF. + Exception=" + e.getMessage());
        }
        return rotationValue;
    }

    public static Bitmap compressToSize(Bitmap bitmap, long max)
    {
        // Starts at quality 100; each pass re-encodes into the reset stream and then lowers the
        // quality by 10. A null bitmap is returned as is.
        int Quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null)
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, Quality, baos);
            // Target is half of max, 1,572,864 bytes for 3 MB. Passes encode at 100, 90, down to
            // 10, and the loop stops once the counter reaches 0, so 10 is the lowest quality
            // tried; a max of 0 skips the loop.
            while (max != 0 && baos.toByteArray().length > max / 2)
            { // 循环判断如果压缩后图片是否大于
                // max 的50%,大于继续压缩
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, Quality, baos);
                Quality -= 10;// 每次都减少10
                if (Quality == 0)
                {
                    break;
                }
            }
            try
            {
                byte[] bytes = baos.toByteArray();
                baos.close();
                // The result is a new Bitmap decoded from the JPEG bytes; the input bitmap is
                // neither recycled nor returned, so the caller still owns it.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
            }
        }
        return bitmap;
    }
}
