/*
 * Loads bitmaps for views on worker threads and hands each result back to the UI thread for
 * display. The base class's display builds a LoadRequest and calls load, which submits a LoadTask
 * to a lazily created fixed thread pool and keeps a weak reference to its Future under the view's
 * Context. Each task first waits while loading is paused and drops requests whose view is gone or
 * now maps to another key. It then holds the per-URL lock while it reads the disk cache, falls
 * back to BitmapUtils.loadBitmap, stores the result in the memory and disk caches, and posts
 * message what 2 carrying the request. ResultHandler shows the bitmap only if the view's tag still
 * equals the request URL, then clears the view's key entry and notifies the listener.
 */
package com.zallarix.lib.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.lib.cache.BitmapMemoryCache;
import com.zallarix.lib.storage.AppPaths;
import com.zallarix.lib.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 根据url 异步缓存并加载图片
 *
 */
public class AsyncImageCache extends BaseImageCache {
    /**
     * Futures are grouped by the Context of the request's view; both the Context keys and the
     * futures are held weakly, so neither is kept alive by this map.
     */
    private final Map<Context, List<WeakReference<Future<?>>>> pendingFutures = new WeakHashMap();
    private Handler handler;
    private ExecutorService executor;

    private AsyncImageCache(Context context) {
        // getInstance only runs on the main thread, so the no-argument Handler constructor binds
        // the result handler to the main looper.
        this.handler = new AsyncImageCache.ResultHandler(this);
        // The disk cache limit is 20971520 bytes (20 MiB); open returns null when the directory is
        // not a writable directory, and diskCache stays null then.
        diskCache = DiskCache.open(context, new File(AppPaths.getCacheDir()), 20971520L);
    }

    /**
     * The singleton lives in the base class's static instance field; the main-thread check keeps
     * the lazy creation unraced and the handler on the UI looper, and the application context
     * keeps the singleton from holding an Activity.
     */
    public static AsyncImageCache getInstance(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        } else {
            if (instance == null) {
                instance = new AsyncImageCache(context.getApplicationContext());
            }

            return (AsyncImageCache)instance;
        }
    }

    @Override
    public void load(LoadRequest request) {
        // The pool is created on first use and created again if it has been shut down.
        this.ensureExecutor();
        AsyncImageCache.LoadTask task = new AsyncImageCache.LoadTask(this, request);
        Future future = this.executor.submit(task);
        // A future is only recorded when the view is still reachable, because its Context is the
        // grouping key.
        this.trackFuture(request, future);
    }

    private void trackFuture(LoadRequest request, Future<?> future) {
        Context context = null;
        if(request.viewRef.get() != null) {
            context = request.viewRef.get().getContext();
        }

        if(context != null) {
            List futures = (List)this.pendingFutures.get(context);
            if(futures == null) {
                futures = new LinkedList();
                this.pendingFutures.put(context, futures);
            }

            futures.add(new WeakReference(future));
        }
    }

    private void ensureExecutor() {
        if(this.executor == null || this.executor.isShutdown()) {
            int poolSize = BitmapMemoryCache.getCpuCount();
            // Fewer than 5 CPUs gives 5 threads; otherwise 1.5 times the count, for example 8 CPUs
            // gives 8 / 2 + 8 = 12.
            poolSize = poolSize >= 5 ? poolSize / 2 + poolSize : 5;
            this.executor = Executors.newFixedThreadPool(poolSize);
        }

    }

    private static class ResultHandler extends Handler {
        private WeakReference<AsyncImageCache> imageCacheRef;

        public ResultHandler(AsyncImageCache imageCache) {
            this.imageCacheRef = new WeakReference(imageCache);
        }

        @Override
        public void handleMessage(Message msg) {
            // 2 is the only message code that LoadTask posts.
            if(msg != null && msg.what == 2) {
                LoadRequest request = (LoadRequest)msg.obj;
                View view = request.viewRef.get();
                if(view == null) {
                    return;
                }

                Bitmap bitmapforLoad = request.bitmap;
                // display sets the view's tag to the URL, so a view that was reused for another
                // URL fails this test, and its listener gets a cancel instead of the stale bitmap.
                if(request.viewRef.get() != null && request.url.equals((String) request.getView().getTag())) {
                    // A null or recycled bitmap returns without calling the listener at all.
                    if(bitmapforLoad == null || bitmapforLoad.isRecycled()) {
                        return;
                    }

                    View targetView = request.getView();
                    if(targetView instanceof ImageView) {
                        ((ImageView)targetView).setScaleType(request.scaleType);
                        ((ImageView)targetView).setImageBitmap(bitmapforLoad);
                    } else if(targetView instanceof ImageAware) {
                         ((ImageAware)targetView).setImageBitmap(bitmapforLoad);
                    }

                    // Dropping the view's key entry after display makes any later task for the
                    // same view see a URL mismatch and skip.
                    if(this.imageCacheRef.get() != null) {
                        (this.imageCacheRef.get()).removeViewUrl(request);
                    }

                    if(request.listener != null) {
                        request.listener.onLoadingComplete(request.url, request.getView(), bitmapforLoad);
                    }
                } else {
                    if(request.listener != null) {
                        request.listener.onLoadingCancelled(request.url, request.getView());
                    }

                }
            }
        }
    }

    private static class LoadTask implements Runnable {
        private LoadRequest request;
        private WeakReference<AsyncImageCache> cacheRef;

        public LoadTask(AsyncImageCache imageCache, LoadRequest request) {
            this.request = request;
            this.cacheRef = new WeakReference(imageCache);
        }

        @Override
        public void run() {
            // The task holds the cache weakly and simply ends if the cache has been collected.
            AsyncImageCache imageCache = this.cacheRef.get();
            if(imageCache == null) {
                return;
            }

            // shouldSkip can block this worker thread while loading is paused.
            if(imageCache.shouldSkip(this.request)) {
                return;
            }

            if(imageCache.shouldAbort(this.request)) {
                return;
            }

            // Requests for the same URL share this lock, so a second task waits until the first
            // has written the disk file and then reads it instead of decoding again.
            ReentrantLock urlLock = this.request.urlLock;
            urlLock.isLocked();
            urlLock.lock();
            try {
                Bitmap bitmapforLoad = null;
                if(diskCache.contains(this.request.getKey())) {
                    bitmapforLoad = diskCache.get(this.request.getKey());
                }

                if(bitmapforLoad == null) {
                    bitmapforLoad = BitmapUtils.loadBitmap(this.request.url, this.request.width, this.request.height, this.request.quality, this.request.listener, this.request.cacheFlags, null, false);
                }

                if(bitmapforLoad != null && !bitmapforLoad.isRecycled()) {
                    // A cacheFlags value of 0 allows memory caching; any other value skips the
                    // memory cache and only uses the disk.
                    if(this.request.cacheFlags == 0) {
                        BitmapMemoryCache.getInstance().put(this.request.getCacheKey(), bitmapforLoad);
                    }

                    if(!diskCache.contains(this.request.getKey())) {
                        diskCache.put(this.request.getKey(), bitmapforLoad);
                    }
                }

                // The bitmap rides on the request because the message only carries the request
                // object to the UI thread.
                if(imageCache.handler != null) {
                    this.request.bitmap = bitmapforLoad;
                    Message msg = imageCache.handler.obtainMessage(2, this.request);
                    msg.arg2 = this.request.cacheFlags;
                    imageCache.handler.sendMessage(msg);
                }

            } finally {
                // Unlocking in finally releases the URL lock even if a decode or disk write
                // throws.
                urlLock.unlock();
            }
        }
    }
}
