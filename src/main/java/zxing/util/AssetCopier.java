/*
 * Copies every entry of the "qrdetect" asset folder into app storage once, and records the chosen
 * base directory in a static field for later readers. External downloads storage is preferred,
 * then the external cache, then internal files when external storage is not mounted. Each file is
 * streamed into a ".tmp" sibling and renamed into place, and files already present are skipped.
 */
package zxing.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
    /**
     * Empty until copyAssets runs; afterwards it holds the base directory, not the qrdetect
     * subfolder inside it.
     */
    public static String targetDir = "";
    private static String logTag = "CopyModeUtils";

    public static void copyAssets(Context context) {
        try {
            File dir;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir != null) {
                    dir.mkdir();
                } else {
                    dir = context.getExternalCacheDir();
                }
            } else {
                dir = context.getFilesDir();
            }

            targetDir = dir.getAbsolutePath();
            // list returns names relative to "qrdetect", so the prefix is added back; the same
            // relative path then serves as both the asset path and the path under targetDir.
            String[] list = context.getAssets().list("qrdetect");

            for (int i = 0; i < list.length; ++i) {
                copyAssetFile(context, targetDir, "qrdetect/" + list[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyAssetFile(Context context, String dir, String name) throws IOException {
        android.util.Log.i(logTag, "copyBigDataToSD start copy file " + name);
        String fileName = dir + "/" + name;
        File file = new File(fileName);

        if ((file.getParentFile() != null) && (!file.getParentFile().exists())) {
            file.getParentFile().mkdirs();
        }
        // Only existence is checked, so an asset that changed under the same name is not copied
        // again.
        if (file.exists()) {
            android.util.Log.i(logTag, "copyBigDataToSD file exists " + name);
            return;
        }

        OutputStream myOutput = new FileOutputStream(fileName + ".tmp");
        InputStream myInput = context.getAssets().open(name);

        byte[] buffer = new byte[1024];
        // Reads of up to 1024 bytes repeat until read returns 0 or -1, the end-of-stream value.
        int length = myInput.read(buffer);
        while(length > 0)
        {
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }

        myOutput.flush();
        myInput.close();
        myOutput.close();
        // The final name appears only after a complete write, so an interrupted copy leaves just
        // the ".tmp" file and is redone on the next run.
        new File(fileName + ".tmp").renameTo(file);
        android.util.Log.i(logTag, "copyBigDataToSD end copy file " + name);

    }
}
