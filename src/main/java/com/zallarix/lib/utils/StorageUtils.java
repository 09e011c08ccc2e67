/*
 * Reports whether external storage is mounted and how many bytes are free on it.
 */
package com.zallarix.lib.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    /**
     * 判断SD卡是否挂在
     * @return
     */
    public static boolean isExternalStorageMounted(){
        // Same check as isExternalStorageReady: true only for the exact MEDIA_MOUNTED state.
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }

    public static long getAvailableStorageSize()
    {
        String path = Environment.getExternalStorageDirectory().toString();
        long size;
        try
        {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getAvailableBlocks();
            // Bytes = block size × available blocks, e.g. 4096 × 1000 = 4,096,000.
            size = blockSize * blockCount;
        }
        catch (RuntimeException e)
        {
            // If StatFs throws, for example on an unusable path, the size is reported as 0, not as
            // an error.
            size = 0;
        }
        return size;
    }

    public static boolean isExternalStorageReady()
    {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }

        return false;
    }
}
