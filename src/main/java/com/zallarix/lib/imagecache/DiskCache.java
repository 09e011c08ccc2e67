/*
 * File-backed bitmap cache whose file name is the last path segment of the key, stored under
 * cacheDir. index maps key to path in access order, so iteration starts at the least recently used
 * entry. put writes a JPEG at quality 75, records it and then trims; get and contains adopt files
 * already on disk into the index. fileCount and cacheSize track the totals that trimToLimit checks
 * against maxFileCount and maxSize.
 */
package com.zallarix.lib.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zallarix.lib.utils.BitmapUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * 图片磁盘缓存类
 * 
 */
public class DiskCache {
	/**
	 * Access order (the true flag) moves entries to the end on get, so trimToLimit evicts from the
	 * head.
	 */
	public final Map<String, String> index;
	private Bitmap.CompressFormat compressFormat;
	private final File cacheDir;
	private final int maxFileCount;
	private long maxSize;
	private int quality;
	private final int bufferSize;	
	private int fileCount;
	/**
	 * Running byte total, held as an int.
	 */
	private int cacheSize;
	private static final FilenameFilter CACHE_FILTER;

	/**
	 * The maxSize default is replaced by the cacheSize argument.
	 */
	private DiskCache(File cacheDir, long cacheSize) {
		this.maxFileCount = 1000;
		this.maxSize = 104857600L;
		this.compressFormat = Bitmap.CompressFormat.JPEG;
		this.quality = 75;
		this.bufferSize = 40960;
		this.fileCount = 0;
		this.cacheSize = 0;
		this.index = Collections.synchronizedMap(new LinkedHashMap(32, 0.75F, true));
		this.cacheDir = cacheDir;
		this.maxSize = cacheSize;
	}

	/**
	 * mkdir creates one level only, so a missing parent leaves the directory absent and open
	 * returns null.
	 */
	public static DiskCache open(Context context, File cacheDir, long cacheSize) {
		if(!cacheDir.exists()) {
			cacheDir.mkdir();
		}

		if(cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskCache(cacheDir, cacheSize);
		} else {
			return null;
		}
	}

	/**
	 * An existing key is never rewritten, and trimming only happens after a successful write.
	 */
	public void put(String key, Bitmap value) {
		synchronized(this.index) {
			if(this.index.get(key) == null) {
				try {
					String filePath = buildPath(this.cacheDir, key);
					boolean saved = this.writeBitmap(value, filePath);
					if(saved) {
						this.recordEntry(key, filePath);
						this.trimToLimit();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void recordEntry(String key, String path) {
		this.index.put(key, path);
		this.fileCount = this.index.size();
		this.cacheSize += (int)(new File(path)).length();
	}

	private void trimToLimit() {
		// Evicts at most 4 entries per call; with maxFileCount 1000 and 1006 files, one put brings
		// the count only down to 1002.
		for(int i = 0; i < 4 && (this.fileCount > this.maxFileCount || (long)this.cacheSize > this.maxSize); ++i) {
			Map.Entry entry = (Map.Entry)this.index.entrySet().iterator().next();
			File file = new File((String)entry.getValue());
			long entrySize = file.length();
			this.index.remove(entry.getKey());
			file.delete();
			this.fileCount = this.index.size();
			this.cacheSize -= (int)entrySize;
		}

	}

	/**
	 * An OutOfMemoryError while decoding is caught, a GC is requested and null is returned.
	 */
	public Bitmap get(String key) {
		synchronized(this.index) {
			try {
				String filePath = this.index.get(key);
				if(filePath == null) {
					filePath = buildPath(this.cacheDir, key);
					File loadedFile = new File(filePath);
					if(loadedFile.exists()) {
						this.recordEntry(key, filePath);
						return BitmapUtils.decodeFile(filePath);
					} else {
						return null;
					}
				} else {
					return BitmapUtils.decodeFile(filePath);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Runtime.getRuntime().gc();
				return null;
			}
		}
	}

	/**
	 * A file found on disk but missing from the index is recorded, so its size is added to
	 * cacheSize.
	 */
	public boolean contains(String key) {
		if(this.index.containsKey(key)) {
			return true;
		} else {
			String filapath = buildPath(this.cacheDir, key);
			if(TextUtils.isEmpty(filapath)) {
				return false;
			} else {
				File file = new File(filapath);
				if(file.exists()) {
					this.recordEntry(key, filapath);
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * For example, parent "/c" and key "/sdcard/a.jpg1001005loc_pic_cache" give
	 * "/c/a.jpg1001005loc_pic_cache"; a key with no separator gives null.
	 */
	public static String buildPath(File parent, String pathname) {
		int index = pathname.lastIndexOf(File.separator);
		return index != -1?parent.getAbsolutePath() + pathname.substring(index, pathname.length()):null;
	}

	/**
	 * Returns compress's result; the stream is flushed and closed even if compress throws.
	 */
	private boolean writeBitmap(Bitmap value, String path) throws IOException, FileNotFoundException {
		boolean result = false;
		BufferedOutputStream stream = null;

		try {
			stream = new BufferedOutputStream(new FileOutputStream(path), this.bufferSize);
			result = value.compress(this.compressFormat, this.quality, stream);
		} finally {
			if(stream != null) {
				stream.flush();
				stream.close();
			}

		}

		return result;
	}

	static {
		CACHE_FILTER = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.startsWith("cache_");
			}
		};
	}
}
