/*
 * Initializes the bitmap memory cache with the Application, then the crash handler with its
 * application context, at startup.
 */
package com.evtevel.extend;

import android.app.Application;

import com.zallarix.lib.cache.BitmapMemoryCache;

/**
 * 应用启动时需要的初始化操作帮助类
 */
public class ApplicationInitHelper {
    public static void init(Application application) {
        // 图片内存缓存初始化
        BitmapMemoryCache.getInstance().init(application);

        // 应用崩溃收集日志
        CrashHandler.getInstance().init(application.getApplicationContext());
    }
}
