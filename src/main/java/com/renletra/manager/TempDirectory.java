/*
 * Chooses a base storage folder and makes sure a "PTemp" subfolder exists inside it. The base is
 * external storage when it is mounted, or the data directory when it is not. Either choice is
 * replaced by the app's own external files folder if read or write storage permission is missing.
 */
package com.renletra.manager;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import zxing.util.PermissionRequester;
import com.renletra.misc.SdkLog;

import java.io.File;

public class TempDirectory {

    private String tempPath;

    private String externalPath;

    public TempDirectory(Context context) {
        File storageDir = Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();

        if (!PermissionRequester.hasAllPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            storageDir = context.getExternalFilesDir(null);
            SdkLog.info("test", "change external to internal");
        }

        externalPath = storageDir.getPath();
        // The path ends with a separator, so callers can append a file name directly.
        tempPath = storageDir.getPath() + File.separator + "PTemp" + File.separator;
        ensureDir(tempPath);
    }

    public static void ensureDir(String path) {
        File f = new File(path);
        if (f.exists()) {
            return;
        }
        // mkdir creates only the last folder in the path, so the parent must already exist; its
        // result is not checked.
        f.mkdir();
    }

    public String getTempPath() {
        return this.tempPath;
    }
}
