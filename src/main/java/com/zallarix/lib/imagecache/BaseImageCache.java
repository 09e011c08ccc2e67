/*
 * Front end that shows local image files in views through a memory cache, with the actual loading
 * left to the subclass's load. display checks the path, builds a key from URL, size and
 * modification time, and shows a memory hit at once; on a miss it shows the placeholder, records
 * the key as the view's latest in urlsByView, and calls load. Worker threads call shouldSkip,
 * which waits while paused and then drops requests whose view is gone or whose view has since been
 * given another key. Requests for one URL share a ReentrantLock from urlLocks, and LoadRequest
 * holds its view only weakly.
 */
package com.zallarix.lib.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zallarix.lib.cache.BitmapMemoryCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 本地图片加载器
 * 
 */
public abstract class BaseImageCache {
	
	/**
	 * Static disk cache shared by all instances; AsyncImageCache's constructor assigns it, and it
	 * is null when the cache directory can't be written.
	 */
	public static DiskCache diskCache;
	protected static BaseImageCache instance;
	protected boolean cacheEnabled = true;
	/**
	 * Keyed by the view's hashCode and synchronized, because display writes it on the UI thread
	 * while worker threads read it.
	 */
	private final Map<Integer, String> urlsByView = Collections.synchronizedMap(new HashMap());
	/**
	 * Not synchronized, so getUrlLock must only be called from a single thread, the one that
	 * constructs LoadRequests.
	 */
	private final Map<String, ReentrantLock> urlLocks = new WeakHashMap();
	/**
	 * While this is true, workers entering shouldSkip wait on lock and continue only after lock is
	 * notified.
	 */
	private final AtomicBoolean paused = new AtomicBoolean(false);
	private final Object lock = new Object();
	/**
	 * Reused and cleared on each display call, so display must not run on two threads at once.
	 */
	private StringBuilder keyBuilder;

	public abstract void load(LoadRequest request);
	
	String getViewUrl(LoadRequest request) {
		return this.urlsByView.get(Integer.valueOf(request.getViewHash()));
	}

	void putViewUrl(LoadRequest request, String url) {
		this.urlsByView.put(Integer.valueOf(request.getViewHash()), url);
	}

	void removeViewUrl(LoadRequest request) {
		this.urlsByView.remove(Integer.valueOf(request.getViewHash()));
	}

	public AtomicBoolean getPaused() {
		return this.paused;
	}

	/**
	 * Uses quality 100.
	 */
	public void display(View view, String url, int defResId, ScaleType scaleType,
			int width, int height, long lastModified, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener,
			int cacheFlags) {
		this.display(view, url, defResId, scaleType, width, height, lastModified, listener , cacheFlags, 100);
	}

	/**
	 * Uses no fallback bitmap and checkValue -1, so the file is checked for existence and
	 * emptiness.
	 */
	public void display(View view, String url, int defResId, ScaleType scaleType,
			int width, int height, long lastModified, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener,
			int cacheFlags, int quality) {
		this.display(view, url, defResId, null, scaleType, width, height, lastModified, listener, cacheFlags, quality, -1L);
	}

	/**
	 *  checkValue 等于-1时 检测文件是否存在且非空，lastModified 为0时取文件的修改时间；
	 *  等于0时 检测文件是否存在且非空；其他值不检测
	 */
	public void display(View view, String url, int defResId, Bitmap bitmap, ScaleType scaleType,
			int width, int height, long lastModified, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener,
			int cacheFlags, int quality, long checkValue) {
		if(view == null) {
			return;
		}
		else {
			// Clearing the tag first makes any result still pending for the previous URL fail
			// ResultHandler's tag check.
			view.setTag(null);
			if(url != null && !url.equals("")) {
				// With checkValue -1, a missing or empty file shows the placeholder resource if it
				// is nonzero, or otherwise the fallback bitmap, reports IO_ERROR and stops.
				if (checkValue == -1L) {			
					File file = new File(url);
					if (!file.exists() || file.length() == 0L) {
						if(defResId != 0){
							if (view instanceof ImageView) {
								((ImageView) view).setImageResource(defResId);
							}
						}
						else if (bitmap != null && view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bitmap);
						}

						if (listener != null) {
							listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.IO_ERROR,
									new Throwable()));
						}

						return;
					}

					// A lastModified of 0 is replaced by the file's timestamp, so editing the file
					// produces a new key and bypasses older cached copies.
					if (!TextUtils.isEmpty(url) && lastModified == 0L) {
						lastModified = file.lastModified();
					}

				}
				else if (checkValue == 0L) {
					File file = new File(url);
					// File.length returns 0 for a file that doesn't exist, so the length test
					// already covers that case.
					if (file.length() == 0L || !file.exists()) {
						if(defResId != 0){
							if (view instanceof ImageView) {
								((ImageView) view).setImageResource(defResId);
							}
						}
						else if (bitmap != null && view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bitmap);
						}
						if (listener != null) {
							listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.IO_ERROR,
									new Throwable()));
						}

						return;
					}
				}

				// The tag is set only once the path has passed its checks; ResultHandler compares
				// results against it.
				view.setTag(url);
				if (keyBuilder == null) {
					keyBuilder = new StringBuilder();
				}
				else {
					keyBuilder.delete(0, keyBuilder.length());
				}

				// For example, url "/sdcard/a.jpg", 100, 100 and lastModified 5 give
				// "/sdcard/a.jpg1001005loc_pic_cache".
				keyBuilder.append(url).append(width).append(height).append(lastModified)
						.append("loc_pic_cache");
				String key = keyBuilder.toString();
				Bitmap tmp = BitmapMemoryCache.getInstance().get(key);
				// On a memory hit the listener is called before the bitmap is set, and no request
				// or worker is created.
				if (tmp != null) {
					if (listener != null) {
						listener.onLoadingComplete(url, view, tmp);
					}
					if (view instanceof ImageView) {
						((ImageView) view).setScaleType(scaleType);
						((ImageView) view).setImageBitmap(tmp);
					}
					else if(view instanceof ImageAware){
						((ImageAware) view).setImageBitmap(tmp);
					}
				}
				else {
					LoadRequest request = new LoadRequest(view, url, defResId, scaleType, width, height,
							lastModified, listener, cacheFlags, quality);
					// Setting key explicitly makes getCacheKey return this unprefixed key, so
					// isUrlMismatch compares the same string that putViewUrl stores.
					request.key = key;
					putViewUrl(request, key);
					if(defResId != 0){
						if (view instanceof ImageView) {
							((ImageView) view).setImageResource(defResId);
						}
					}
					else if (bitmap != null && view instanceof ImageView) {
						((ImageView) view).setImageBitmap(bitmap);
					}
					load(request);
				}
			}
			else {
				if(view instanceof ImageView){
					((ImageView) view).setImageResource(defResId);
				}

				if (listener != null) {
					listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.UNKNOWN,
							new Throwable()));
				}
			}

		}
	}

	/**
	 * Checks paused again under the lock before waiting, and waits only once with no loop; an
	 * interrupt makes the request skip.
	 */
	public boolean shouldSkip(LoadRequest request) {
		AtomicBoolean pause = this.getPaused();
		if(pause.get()) {
			synchronized(this.getLock()) {
				if(pause.get()) {
					try {
						this.getLock().wait();
					} catch (InterruptedException e) {
						return true;
					}
				}
			}
		}

		return this.isStale(request);
	}

	/**
	 * Hook that never aborts here; a subclass can override it to drop requests.
	 */
	public boolean shouldAbort(LoadRequest request) {
		return false;
	}

	private boolean isStale(LoadRequest request) {
		return request.isViewCollected() || this.isUrlMismatch(request);
	}

	public Object getLock() {
		return this.lock;
	}

	/**
	 * A removed entry (null) also counts as a mismatch, as does a collected view, whose
	 * getViewHash falls back to a hash with no entry.
	 */
	public boolean isUrlMismatch(LoadRequest request) {
		String url = getViewUrl(request);
		if(!request.getCacheKey().equals(url)) {
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Created lazily and stored, so later requests for the same URL string get the same lock while
	 * its entry survives.
	 */
	ReentrantLock getUrlLock(String url) {
		ReentrantLock urlLock = this.urlLocks.get(url);
		if(urlLock == null) {
			urlLock = new ReentrantLock();
			this.urlLocks.put(url, urlLock);
		}

		return urlLock;
	}

	/**
	 * Inner, not static, so the constructor can reach the enclosing cache's getUrlLock.
	 */
	class LoadRequest {
		Reference<View> viewRef;
		String url;
		int placeholderResId;
		int width = 0;
		int height = 0;
		long lastModified = 0L;
		com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener;
		int cacheFlags;
		String key;
		public ReentrantLock urlLock;
		public Bitmap bitmap;
		public int quality = 100;
		ScaleType scaleType;

		LoadRequest(View view, String url, int defResId) {
			this.viewRef = new WeakReference(view);
			this.url = url;
			this.placeholderResId = defResId;
			this.urlLock = BaseImageCache.this.getUrlLock(url);
		}

		LoadRequest(View view, String url, int defResId, ScaleType scaleType, int width, int height, long lastModified,
				com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener, int cacheFlags, int quality) {
			this(view, url, defResId);
			this.width = width;
			this.height = height;
			this.lastModified = lastModified;
			this.listener = listener;
			this.cacheFlags = cacheFlags;
			this.quality = quality;
			this.scaleType = scaleType;
		}

		public boolean isViewCollected() {
			return this.viewRef.get() == null;
		}

		/**
		 * Once the view is collected, this falls back to the request's own Object hashCode, which
		 * urlsByView doesn't hold.
		 */
		public int getViewHash() {
			View view = this.viewRef.get();
			return view == null ? super.hashCode() : view.hashCode();
		}

		public String getCacheKey() {
			if(TextUtils.isEmpty(this.key)) {
				this.key = "file://" + this.url + this.width + this.height + this.lastModified + "loc_pic_cache";
			}

			return this.key;
		}

		public String getKey() {
			return this.getCacheKey();
		}

		public View getView() {
			return this.viewRef.get();
		}
	}
}
