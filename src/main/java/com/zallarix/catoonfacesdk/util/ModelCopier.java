/*
 * Copies eight model files, ld1 to ld4 each as .bin and .param.bin, from the app's assets into an
 * an-models folder under app storage, skipping files already present. copyModels picks the storage
 * root and stores it in the static modelDir, which stays empty until that call. copyAsset then
 * performs each copy in turn.
 */
package com.zallarix.catoonfacesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ModelCopier {
    private static String tag = "CopyUtils";

    /**
     * Holds the storage root, not the an-models subfolder the files are written into.
     */
    public static String modelDir = "";

    /**
     * When external storage is mounted, the root is the app's external Downloads dir, or the
     * external cache dir if that is null; otherwise it is the internal files dir.
     */
    public static void copyModels(Context context) {


        try {
            File sd = null;
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                sd = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (sd != null) {
                    sd.mkdir();
                } else {
                    sd = context.getExternalCacheDir();
                }
            } else {
                sd = context.getFilesDir();
            }
            modelDir = sd.getAbsolutePath();

            // An IOException from any copy ends the sequence, so later files wait for the next
            // call, which skips the files already copied.
            copyAsset(context, modelDir, "ld1.bin");
            copyAsset(context, modelDir, "ld1.param.bin");
            copyAsset(context, modelDir, "ld2.bin");
            copyAsset(context, modelDir, "ld2.param.bin");
            copyAsset(context, modelDir, "ld3.bin");
            copyAsset(context, modelDir, "ld3.param.bin");
            copyAsset(context, modelDir, "ld4.bin");
            copyAsset(context, modelDir, "ld4.param.bin");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyAsset(Context context, String rootDir, String fileName) throws IOException {
        SdkLog.info(tag, "copyBigDataToSD start copy file " + fileName);
        File modelDir = new File(rootDir + "/an-models/");
        if (!modelDir.exists()) {
            modelDir.mkdir();
        }
        String filePath = modelDir.getAbsolutePath() + "/" + fileName;
        File mFile = new File(filePath);
        // Only existence is checked; copies are written to a temporary file and renamed into
        // place only once complete.
        if (mFile.exists()) {
            SdkLog.info(tag, "copyBigDataToSD file exists " + fileName);
            return;
        }

        // A .tmp file left by an interrupted copy is truncated and rewritten on the next attempt,
        // since FileOutputStream opens it afresh.
        File tmpFile = new File(filePath + ".tmp");
        FileOutputStream fos = new FileOutputStream(tmpFile);
        InputStream is = context.getAssets().open(fileName);
        byte[] buffer = new byte[1024];
        int byteCount = 0;
        while ((byteCount = is.read(buffer)) > 0) {// 循环从输入流读取 buffer 字节
            fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
        }
        fos.flush();// 刷新缓冲区
        is.close();
        fos.close();
        // A failed rename throws, which also stops the remaining copies in copyModels.
        if (!tmpFile.renameTo(mFile)) {
            throw new IOException("rename failed for " + fileName);
        }
        SdkLog.info(tag, "copyBigDataToSD end copy file " + fileName);
    }


}
