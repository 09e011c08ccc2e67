/*
 * Collects static helpers for image files, view cleanup and the media store, with no shared state.
 * getUploadFileName chains splitExtension, isGifFile and isImageFileName to build a name with an
 * image suffix. isBitmapTooLarge and decodeSampledBitmap both read bounds first, then compare
 * against a fixed texture size or subsample to a requested size. insertImageToMediaStore creates a
 * MediaStore entry whose Uri copyFileToUri then fills with a file's bytes through a write
 * descriptor.
 */
package com.renletra.misc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFileUtils
{
    /**
     * @param vg 指定 view 的父容器, webview/imageview所在的父标签
     */
    public static void releaseViews(ViewGroup vg, boolean isReleaseBitmap) {
        // Walks the tree depth-first. WebViews are blanked and stopped, nested groups are recursed
        // into, and ImageViews lose their drawable. Nested groups follow the same isReleaseBitmap
        // setting as this level.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            // WebView is itself a ViewGroup, so it must be tested first or it would be recursed
            // into instead of blanked.
            if (child instanceof WebView) {
                WebView view = (WebView) child;
                view.loadUrl("about:blank");
                view.stopLoading();
            } else if (child instanceof ViewGroup) {
                releaseViews((ViewGroup) child, isReleaseBitmap);
            } else if (child instanceof ImageView) {
                ImageView imageview = (ImageView) child;
                Drawable drawable = imageview.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    final Bitmap bitmap = bitmapDrawable.getBitmap();
                    // Recycling happens only when isReleaseBitmap is true; the ImageView is
                    // cleared either way.
                    if (isReleaseBitmap && bitmap != null) {
                        bitmap.recycle();
                    }
                }
                imageview.setImageBitmap(null);
            }
        }
    }

    public static int getVisibleDisplayHeight(Activity activity) {
        Rect r = new Rect();
        View contentView = activity.getWindow().getDecorView();
        // Fills r with the part of the window not covered by system decorations such as the status
        // bar or an open soft keyboard, and its height is returned.
        contentView.getWindowVisibleDisplayFrame(r);
        return r.height();
    }


    public static int getMaxTextureSize() {
        final int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        if (maxTextureSize[0] == 0) {
            // The query is repeated only when the first one leaves 0 in the array.
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        }
        // 读取的值未被使用，固定返回2048
        return 2048;
    }


    public static boolean isBitmapTooLarge(String photoPath)
    {
        File file = new File(photoPath);
        // A missing file counts as not too large.
        if (!file.exists())
        {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        // Both sides are compared with getMaxTextureSize, i.e. 2048: a 3000 x 1500 image is too
        // large, 2048 x 2048 is not.
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // BitmapFactory leaves -1 dimensions when the file can't be decoded, and that case also
        // returns false.
        if(imageWidth == -1 || imageHeight == -1)
        {
            return false;
        }
        // opengl最大的贴图支持尺寸
        return imageWidth > getMaxTextureSize() || imageHeight > getMaxTextureSize();
    }

    public static Bitmap decodeSampledBitmap(String photoPath, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        // Two passes over the file: bounds only to size the sample, then the real decode with
        // inJustDecodeBounds cleared.
        int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(photoPath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Takes the larger per-side ratio floor(side / requested), skipping a side whose request
        // is 0, then rounds up to a power of two when it is 8 or less, or up to a multiple of 8
        // above that.
        int inSampleSize = 1;
        int widthSampleSize = 0;
        int heightSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
            if (height > reqHeight && reqHeight != 0)
            {
                heightSampleSize = (int) Math.floor(height / (double) reqHeight);
            }
            if (width > reqWidth && reqWidth != 0)
            {
                widthSampleSize = (int) Math.floor(width / (double) reqWidth);
            }
            // Example: 4000 x 3000 with a 1000 x 1000 request gives width 4 and height 3, so 4.
            inSampleSize = Math.max(heightSampleSize, widthSampleSize);
        }

        if (inSampleSize <= 8)
        {

            int i = 1;
            // Doubles i from 1 until it reaches inSampleSize: 3 becomes 4, 5 becomes 8, 1 stays 1.
            while (i < inSampleSize)
            {
                i <<= 1;
            }
            inSampleSize = i;
        } else
        {
            // Example: 10 becomes (10 + 7) / 8 * 8 = 16, and 17 becomes 24.
            inSampleSize = (inSampleSize + 7) / 8 * 8;
        }

        return inSampleSize;
    }

    public static boolean isGifFile(File file)
    {
        BufferedInputStream bis = null;
        try
        {
            bis = new BufferedInputStream(new FileInputStream(file));
            byte[] headerByte = new byte[3];
            // A file shorter than 3 bytes leaves the rest zero, so it fails the check below.
            bis.read(headerByte, 0, headerByte.length);
            // Compares the leading ASCII signature GIF, so the result ignores the file's
            // extension.
            if (headerByte[0] == 'G' && headerByte[1] == 'I' && headerByte[2] == 'F')
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (IOException e)
        {
            // An unreadable file counts as not GIF.
            return false;
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean copyFile(String sourceFilePath, String desFilePath)
    {
        try
        {
            // The whole source passes through memory as one array; any exception, from reading or
            // writing, turns into false.
            byte[] sourceArray = ImageFileUtils.readFileBytes(sourceFilePath);
            ImageFileUtils.writeFileBytes(sourceArray, desFilePath);
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static byte[] readFileBytes(String filePath) throws IOException
    {
        File source = new File(filePath);
        InputStream fis = null;
        byte[] byteArray;
        try
        {
            fis = new FileInputStream(source);
            // Array sized from the file length cast to int; a single read call is expected to fill
            // it.
            byteArray = new byte[(int) source.length()];
            fis.read(byteArray);
        }
        finally
        {
            if (fis != null)
            {
                fis.close();
            }
        }
        return byteArray;
    }

    private static void writeFileBytes(byte[] fileBytes, String outFile) throws IOException
    {
        OutputStream output = null;
        try
        {
            // FileOutputStream truncates an existing destination before writing.
            output = new FileOutputStream(new File(outFile));
            output.write(fileBytes);
            output.flush();
        }
        finally
        {
            if (output != null)
            {
                output.close();
            }
        }
    }

    public static String getUploadFileName(String fileName, File file)
    {
        // Null or empty names are returned unchanged.
        if (TextUtils.isEmpty(fileName))
        {
            return fileName;
        }
        // Example: IMG_1.PNG on a non-GIF file splits into IMG_1 and .PNG, passes the
        // case-insensitive check and becomes pIMG_1.PNG; photo with no dot becomes pphoto.jpg; a
        // GIF named a.jpg becomes pa.gif.
        String[] nameAndSuffix = splitExtension(fileName);
        // check if gif file
        if (file != null && isGifFile(file))
        {
            nameAndSuffix[1] = ".gif";
        }
        // need suffix so let's give it a default .jpg for it
        if (!isImageFileName(nameAndSuffix[1]))
        {
            nameAndSuffix[1] = ".jpg";
        }
        // else leave suffix as original value
        String uploadName = "p" + nameAndSuffix[0] + nameAndSuffix[1];
        return uploadName;
    }

    public static String[] splitExtension(String filePath)
    {
        // The suffix keeps its dot and only the last dot counts: archive.tar.gz splits into
        // archive.tar and .gz; a dot in a directory part of filePath counts too.
        int extensionIndex = filePath.lastIndexOf(".");
        if (extensionIndex < 0)
        {
            return new String[]{filePath, ""};
        }
        else
        {
            String[] nameAndSuffix = new String[2];
            nameAndSuffix[0] = filePath.substring(0, extensionIndex);
            nameAndSuffix[1] = filePath.substring(extensionIndex);
            return nameAndSuffix;
        }
    }

    public static boolean isImageFileName(String fileName)
    {
        if (TextUtils.isEmpty(fileName))
        {
            return false;
        }
        // Lowercased first, so .JPG and .Jpeg match as well.
        fileName = fileName.toLowerCase();
        return fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".bmp")
               || fileName.endsWith(".gif") || fileName.endsWith(".jpeg");
    }


    public static Uri insertImageToMediaStore(final Context context, final File file, final String fileName)
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // image/gif when the file starts with the GIF signature, image/jpeg for everything else.
        values.put(MediaStore.Images.Media.MIME_TYPE, isGifFile(file) ? "image/gif" : "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // DATE_TAKEN gets the file's last-modified time in milliseconds, and only on Android Q
            // and later.
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        }
        Uri uri = null;
        try
        {
            // Returns null when the insert fails or throws; the file's bytes are written to the
            // returned Uri separately, e.g. by copyFileToUri.
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return uri;
    }

    public static boolean copyFileToUri(final Context context, final File srcFile, final Uri uri)
    {
        if (uri == null)
        {
            SdkLog.error("saveFileToUri uri is null");
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ParcelFileDescriptor fileDescriptor = null;
        try
        {
            // Opens the target in write mode; a FileNotFoundException is printed and leaves the
            // descriptor null, which the check below turns into false.
            fileDescriptor = resolver.openFileDescriptor(uri, "w");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        if (fileDescriptor == null)
        {
            SdkLog.info("saveFileToUri fileDescriptor is null");
            return false;
        }
        // out writes straight to the descriptor's underlying file.
        FileOutputStream out = new FileOutputStream(fileDescriptor.getFileDescriptor());
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(srcFile);
            copyStream(in, out);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failing copy returns false, but the finally block still closes both streams first.
            return false;
        }
        finally
        {
            try
            {
                out.close();
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Close errors are only printed, so true means the copy itself finished.
        return true;
    }

    private static void copyStream(final InputStream in, final OutputStream out) throws IOException
    {
        // Transfer bytes from in to out
        byte[] buf = new byte[1024 * 4];
        // Copies in 4 KB chunks until read reports end of stream, then flushes; neither stream is
        // closed here.
        int len;
        while ((len = in.read(buf)) != -1)
        {
            out.write(buf, 0, len);
        }
        out.flush();
    }
}
