package com.zallarix.lib.storage;

import android.content.Context;
import android.os.Environment;

import com.zallarix.lib.cache.BitmapMemoryCache;

import java.io.File;

/**
 * 应用的缓存、图片与下载目录，均以 '/' 结尾
 */
public class AppPaths {

    public static String getCacheDir() {
        Context context = BitmapMemoryCache.getInstance().getContext();
        File dir = context.getExternalCacheDir();
        return ensure(dir != null ? dir : context.getCacheDir());
    }

    public static String getImageDir() {
        return ensure(externalFiles(Environment.DIRECTORY_PICTURES));
    }

    public static String getDownloadDir() {
        return ensure(externalFiles(Environment.DIRECTORY_DOWNLOADS));
    }

    private static File externalFiles(String type) {
        Context context = BitmapMemoryCache.getInstance().getContext();
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir : new File(context.getFilesDir(), type);
    }

    private static String ensure(File dir) {
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
