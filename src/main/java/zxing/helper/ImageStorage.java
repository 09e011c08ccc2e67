/*
 * Static helpers for generated images: choosing a writable folder, writing a Bitmap to a file, and
 * asking the media scanner to index a file. The calls are independent; a path built from
 * getStorageDir can be passed to saveBitmap and then to notifyMediaScanner.
 */
package zxing.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import zxing.util.Log;
import zxing.util.PermissionRequester;

public class ImageStorage {

    public static File getStorageDir(Context context) {

        File extDir;
        // With storage mounted, below Android 10 the public external root is used only when both
        // read and write permissions are granted, otherwise the app's external files dir. From
        // Android 10 on, the app's external dir is always used, and unmounted storage falls back
        // to internal files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                extDir = Environment.getExternalStorageDirectory();
                if (!PermissionRequester.hasAllPermissions(
                        context,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE})
                ) {
                    Log.i("test", "change external to internal");
                    extDir = null;
                }

                if (extDir == null) {
                    extDir = context.getExternalFilesDir(null);
                }
            } else {
                extDir = context.getExternalFilesDir(null);
            }
        } else {
            extDir = context.getFilesDir();
        }

        String absPath = extDir.getPath() + "/examplevendor/qrCodeScan/";
        File dir = new File(absPath);
        // The result of mkdirs is not checked; an existing folder is fine and the File is returned
        // either way.
        dir.mkdirs();

        return dir;
    }

    public static void notifyMediaScanner(Context context, String path) {

        // Broadcasts a scan request for this one file so it shows up in media listings.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * @param path 保存路径
     * @param bm   图片内容
     * @param cf   文件存储格式, e.g. png, jpeg...
     */
    public static void saveBitmap(String path, Bitmap bm, Bitmap.CompressFormat cf) {
        if (TextUtils.isEmpty(path) || bm == null || cf == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole image is compressed in memory at quality 100 (which lossless formats such as
        // PNG ignore), then written to the file in one call; the caller gets no signal if the
        // write fails.
        bm.compress(cf, 100, baos);
        try {
            FileOutputStream fos = new FileOutputStream(path);
            baos.writeTo(fos);
            baos.flush();
            baos.close();
            fos.close();
        } catch (Exception e) {
            // 保存失败时忽略
        }
    }
}
