package com.zallarix.lib.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.zallarix.lib.gif.GifData;

import java.io.File;

/**
 * 图片内存缓存（位图与GIF），并持有全局的图片加载器与其磁盘缓存
 */
public class BitmapMemoryCache {
    private static BitmapMemoryCache instance;
    private Context context;
    public ImageLoader imageLoader;
    /**
     * Sized in kilobytes, an eighth of the heap.
     */
    private final LruCache<String, Object> cache = new LruCache<String, Object>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Object value) {
            if (value instanceof Bitmap) {
                return Math.max(1, ((Bitmap) value).getByteCount() / 1024);
            } else if (value instanceof GifData) {
                return Math.max(1, ((GifData) value).size / 1024);
            }
            return 1;
        }
    };

    public static synchronized BitmapMemoryCache getInstance() {
        if (instance == null) {
            instance = new BitmapMemoryCache();
        }
        return instance;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            imageLoader.init(new ImageLoaderConfiguration.Builder(this.context)
                    .defaultDisplayImageOptions(options).build());
        }
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return key == null ? null : (T) cache.get(key);
    }

    public Bitmap getBitmap(String key) {
        Object value = key == null ? null : cache.get(key);
        return value instanceof Bitmap ? (Bitmap) value : null;
    }

    public void put(String key, Object value) {
        if (key != null && value != null) cache.put(key, value);
    }

    /**
     * The disk-cache file of a downloaded url, or null when it was never downloaded.
     */
    public File getCachedFile(String url) {
        if (url == null || imageLoader == null || !imageLoader.isInited()) return null;
        DiskCache diskCache = imageLoader.getDiskCache();
        return DiskCacheUtils.findInCache(url, diskCache);
    }
}
