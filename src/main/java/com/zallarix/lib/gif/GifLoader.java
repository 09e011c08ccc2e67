/*
 * Loads GIFs for a GifMovieView: loadGif answers from the shared memory cache when it can,
 * otherwise marks the key as loading and starts a LoadTask. The task tries, in order, a category
 * cache file derived from the key, an MD5-named cache file, an asset named by the url and finally
 * an HTTP or FTP download, decoding each candidate with Movie or the streaming decoder. Results go
 * into BitmapMemoryCache, and the key leaves the loading list on the main thread, where the
 * listener learns of success or failure. buildCachePath names cache and download files, each
 * prefixed with a dot under the app cache dir.
 */
package com.zallarix.lib.gif;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.view.View;

import com.zallarix.lib.cache.BitmapMemoryCache;
import com.zallarix.lib.storage.AppPaths;
import com.zallarix.lib.download.DownloadListener2;
import com.zallarix.lib.download.DownloadTask;
import com.zallarix.lib.download.DownloadingModel;
import com.zallarix.lib.utils.Md5Utils;
import com.zallarix.lib.utils.PathUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF图片加载工具类
 */
public class GifLoader {
	/**
	 * Separates category from file name in keys such as "emoji#smile"; String.split reads it as a
	 * regex, where "#" is literal.
	 */
	public static String SPLIT_MARK = "#"; // 网络路径分隔符

	/**
	 * Keys with a task in flight; loadGif adds and onPostExecute removes, both on the main thread
	 * when loadGif is called there, so the plain list is not shared across threads.
	 */
	private static List<String> loadingUrls = new ArrayList<String>();

	/**
	 * GIF加载方法
	 * @param movieView
	 * @param loadingView
	 * @param cacheKey :
	 网络路径，格式为：category#xxxxx.gif<br>
	 文件SD卡存储路径,格式为：/sdcard/xxx.gif<br>
	 Assets目录相对路径,格式为:xxxx.gif<br>
	 普通网络路径,格式为:http://xxxx.gif<br>
	 若是普通网络路径，最终的cacheKey可能会是MD5加密后的文件名，是标识MemoryCache的key,不是最终的缓存路径。
	 * @param resourceName MD5加密后的文件名，最终的缓存时生成的文件名及格式，标识缓存的文件夹等<br>
	 一般格式为:category#fileName
	 * @param listener 事件回调
	 */
	public static void loadGif(GifMovieView movieView, View loadingView, final String cacheKey, final String resourceName,
			GifLoadListener listener) {
		if (movieView == null || cacheKey == null) {
			return;
		}

		// A cache hit is shown synchronously, and no task or listener callback follows.
		GifData gd = BitmapMemoryCache.getInstance().get(cacheKey);
		if (gd != null) {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			movieView.setMovie(gd.movie);
			return;
		}

		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		// Clearing the view first stops a reused view from showing its previous GIF while the new
		// one loads.
		movieView.reset();

		String memoryKey = cacheKey;
		String loadingKey = cacheKey;
		if (cacheKey == null) {
			loadingKey = resourceName;
		}

		// A second request for a key that is already loading returns here, so that caller's view
		// and listener get nothing from the running task.
		if (loadingUrls.contains(loadingKey)) {
			return;
		} else {
			loadingUrls.add(loadingKey);
		}

		String url = PathUtils.toFileUri(resourceName, 1);
		boolean useMovieDecoder = true; // 使用流或是默认Movie解码gif
		// memoryKey and loadingKey both equal cacheKey here, and no progress listener is passed.
		LoadTask task = new LoadTask(movieView.getContext(), useMovieDecoder, cacheKey, resourceName, url, memoryKey, loadingKey, null);
		task.listener = listener;
		task.execute(true);
	}

	/**
	 * 解码GIF文件
	 * @param file
	 * @param movieDecoder：是否使用Movie.decodeStream()解码
	 * @return
	 */
	public static GifData decodeFile(File file, boolean movieDecoder) {
		if (movieDecoder) {
			return decodeFileMovie(file);
		} else {
			return decodeFileStreamed(file);
		}
	}

	public static GifData decodeFileStreamed(File file) {
		GifStreamDecoder decoder = null;
		int length = 0;

		InputStream fis = null;
		if (file != null && file.exists() && file.isFile()) {
			try {
				fis = new FileInputStream(file);
				// available() on a fresh file stream gives the file size; tripling it, e.g. 40,000
				// bytes to 120,000, gives the size handed to GifData.
				length = fis.available();
				decoder = new GifStreamDecoder(fis);
				decoder.decode();
			} catch (Throwable e) {
				e.printStackTrace();
				decoder = null;
				// the stream stays open on success, the decoder keeps reading from it
				try {
					fis.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		return decoder != null ? new GifData(decoder, length * 3) : null;
	}

	public static GifData decodeFileMovie(File file) {
		Movie movie = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;

		int length = 0;
		if (file != null && file.exists() && file.isFile()) {
			try {
				fis = new FileInputStream(file);
				length = fis.available();
				// Doubling the byte count, e.g. 40,000 to 80,000, sizes the buffer and the mark
				// limit so the decoder can rewind to the start while staying inside the buffer;
				// the doubled value is also the size given to GifData.
				length = length * 2;

				bis = new BufferedInputStream(fis, length);
				bis.mark(length);

				movie = Movie.decodeStream(bis);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					bis.close();
				} catch (Exception e) {
				}
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}

		return movie != null ? new GifData(movie, length) : null;
	}

	public static GifData decodeStream(InputStream is) {
		Movie movie = null;
		BufferedInputStream fis = null;

		int size = 0;
		try {
			// Same buffering as decodeFileMovie; the caller's stream is closed here whatever the
			// outcome.
			int length = is.available();
			length = length * 2;
			fis = new BufferedInputStream(is, length);
			fis.mark(length);

			size = length;
			movie = Movie.decodeStream(fis);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		return movie != null ? new GifData(movie, size) : null;
	}

	/**
	 * 获取GIF文件缓存最终路径
	 * @param url 统一格式的网络路径: {@link PathUtils#toFileUri(String, int)}
	 * @return
	 */
	public static String getCachePath(String url) {
		return buildCachePath(url, null, false);
	}

	/**
	 * A local path is returned unchanged. Otherwise the name is gifKey, or the MD5 of url plus
	 * ".gif"; if hashing throws, the raw url is used as the name. One leading dot is dropped
	 * because a dot is prefixed below, e.g. gifKey ".a.gif" with temp set gives cacheDir +
	 * ".temp_a.gif".
	 */
	private static String buildCachePath(String url, String gifKey, boolean temp) {
		if (PathUtils.isLocalPath(url)) {
			return url;
		}

		String fileName = gifKey;
		if (gifKey == null) {
			try {
				url = Md5Utils.md5(url);
			} catch (Exception e) {
			}
			fileName = url + ".gif";
		}

		if (fileName.startsWith(".")) {
			fileName = fileName.substring(1);
		}

		StringBuffer sb = new StringBuffer();
		sb.append(AppPaths.getCacheDir());
		if (temp) {
			sb.append(".").append("temp_");
		} else {
			sb.append(".");
		}
		sb.append(fileName);

		return sb.toString();
	}

	public static interface ProgressListener {
		/**
		 * 异步加载/下载进度回调
		 * @param targetTag 异步加载目标标识
		 * @param target 异步加载目标
		 * @param progress 当前进度
		 * @param size 文件大小
		 */
		void onProgress(String targetTag, View target, int progress, int size);
	}

	/**
	 * 异步加载GIF图片任务
	 */
	static class LoadTask extends AsyncTask<Boolean, Void, GifData> {
		String cacheKey;
		String resourceName;
		WeakReference<Context> contextRef;
		String url;
		String loadingKey;

		boolean useMovieDecoder; // 使用流或是默认Movie解码gif

		String memoryKey; // 标识MemoryCache的key

		GifData movie = null;
		ProgressListener progressListener;

		GifLoadListener listener;

		/**
		 * 构造函数
		 * @param context
		 * @param movieDecoder 是否使用Movie.decodeStream()解码gif
		 * @param cacheKey : 网络路径
		 * @param resourceName 一般格式为:category#fileName
		 * @param url Url path. Such as: http://xxxx.gif | file:///xxx.gif |
		 * assets://xxx.gif<br>
		 * if url is network url, it is used to load the gif.
		 * @param memoryKey : key for storing {@link BitmapMemoryCache}
		 * @param loadingKey 为了加载状态key
		 * @param progressListener 进度回调(暂不支持)
		 */
		public LoadTask(Context context, boolean movieDecoder, String cacheKey, String resourceName, String url, String memoryKey,
				String loadingKey, ProgressListener progressListener) {
			super();
			this.useMovieDecoder = movieDecoder;
			this.cacheKey = cacheKey;
			this.resourceName = resourceName;
			this.url = url;
			this.memoryKey = memoryKey;
			this.loadingKey = loadingKey;
			this.progressListener = progressListener;

			contextRef = new WeakReference<Context>(context);
		}

		@Override
		protected GifData doInBackground(Boolean... params) {
			try {
				// 先从缓存获取，再通过异步下载获取
				// 解码条件判断根据设置
				// 下载，再解码
				String path = toCachePath(cacheKey);
				// Step one: a "category#name" key maps to a category cache file; any other key is
				// used as a file path as it stands.
				movie = decodeFile(new File(path), useMovieDecoder);
				if (movie != null) {
					BitmapMemoryCache.getInstance().put(cacheKey, (Object) movie);
					return movie;
				}

				// Step two: the MD5-named cache file for resourceName.
				path = getCachePath(resourceName);
				File cachePath = new File(path);
				movie = decodeFile(cachePath, useMovieDecoder);
				if (movie != null) {
					BitmapMemoryCache.getInstance().put(cacheKey, (Object) movie);
					return movie;
				}

				if (contextRef.get() != null) {
					AssetManager am = contextRef.get().getAssets();
					// Not an asset: go on to the download below.
					try {
						// Step three: the url as an asset path; a missing asset throws IOException
						// and is treated as a miss.
						movie = decodeStream(am.open(url));
					} catch (java.io.IOException e) {
						movie = null;
					}
					if (movie != null) {
						BitmapMemoryCache.getInstance().put(cacheKey, (Object) movie);
						return movie;
					}
				}

				if (url.startsWith("http://") || url.startsWith("ftp://")) {
					GifDownloadingModel dm = new GifDownloadingModel(cacheKey, url, 1);
					dm.fileName = cachePath.getName();
					new DownloadTask(BitmapMemoryCache.getInstance().getContext(), dm, new DownloadListener2() {
						@Override
						public void onError(DownloadTask downloadTask, Throwable error) {
						}

						@Override
						public void onStart(DownloadTask downloadTask) {
						}

						@Override
						public void onProgress(DownloadTask downloadTask) {
							if (progressListener != null) {
								progressListener.onProgress(resourceName, null, (int) downloadTask.getProgress(), 100);
							}
						}

						@Override
						public void onComplete(DownloadTask downloadTask) {
							movie = decodeFile(new File(downloadTask.getOutputPath()), useMovieDecoder);
							BitmapMemoryCache.getInstance().put(cacheKey, (Object) movie);
						}
					}).run();
				}
				return movie;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(GifData result) {
			super.onPostExecute(result);

			if (result != null) {
				// Stores the result under memoryKey too; from loadGif this equals cacheKey, which
				// doInBackground already used.
				BitmapMemoryCache.getInstance().put(memoryKey, result);
			}

			// Removing the key before notifying lets a failed load be retried by a later loadGif
			// call.
			loadingUrls.remove(loadingKey);

			// Callbacks are sent only in Movie-decoder mode, and listener must then be non-null.
			if (useMovieDecoder) {
				Movie movie = result == null ? null : result.movie;
				if (movie == null) {
					listener.onFailed(cacheKey, resourceName);
				} else {
					listener.onLoaded(cacheKey, resourceName, movie);
				}
			}
		}

		private String toCachePath(String resourcePath) {
			if (!resourcePath.contains(SPLIT_MARK)) {
				return resourcePath;
			}

			// Only the first two parts are used, e.g. "emoji#smile" gives cacheDir +
			// ".emoji/smile.gif".
			String[] array = resourcePath.split(SPLIT_MARK);
			String category = array[0];
			String fileName = array[1];
			return AppPaths.getCacheDir() + "." + category + File.separator + fileName + ".gif";
		}
	}

	static class GifDownloadingModel extends DownloadingModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Name given to buildCachePath for both the final and the temp file, e.g. "x.gif" gives
		 * cacheDir + ".x.gif" and cacheDir + ".temp_x.gif".
		 */
		public String fileName;

		public GifDownloadingModel(String key, String url, int downloadType) {
			super(key, url, downloadType);
		}

		@Override
		public String getFilePath() {
			return buildCachePath(getUrl(), fileName, false);
		}

		@Override
		public String getTempFilePath() {
			return buildCachePath(getUrl(), fileName, true);
		}
	}
}
