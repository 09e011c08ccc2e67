package com.evtevel.extend;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

/**
 * Static helpers for bitmaps, files, zips, HTTP and system intents used by the engine bridge and
 * the plugins. Failures are logged to the engine and answered with false, null or "".
 */
public class ExtendUtility {
	/** Apk waiting for the install-sources permission (Cocos2dxActivity.REQUEST_CODE_INSTALL_APK). */
	public static String pendingInstallPath = "";

	/** Longest side of an image written by the compress methods. */
	private static final int COMPRESS_MAX_SIDE = 1280;

	// ---------------------------------------------------------------- bitmaps

	/** Encoded PNG/JPEG bytes to a bitmap, or null. */
	public static Bitmap decodeBitmapFromBytes(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Raw RGBA8888 engine pixels to a bitmap, or null when the buffer is too short. */
	public static Bitmap createBitmapFromPixels(int width, int height, byte[] rgba) {
		if (rgba == null || width <= 0 || height <= 0 || rgba.length < width * height * 4) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba, 0, width * height * 4));
		return bitmap;
	}

	public static Bitmap loadBitmapFromPath(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap loadBitmapFromUri(Uri uri) {
		InputStream in = openUri(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			closeQuietly(in);
		}
	}

	/** Writes PNG for a ".png" path, JPEG otherwise. */
	public static boolean saveBitmap(Bitmap bitmap, String savePath) {
		if (bitmap == null || savePath == null || savePath.length() == 0) {
			return false;
		}
		File file = new File(savePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = savePath.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			Cocos2dxHelper.nativeLogErrToEngine("ExtendUtility.saveBitmap:" + e.getMessage());
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	public static boolean scaleBitmapFile(String srcPath, float width, float height, boolean clip, String savePath) {
		return saveBitmap(scaleBitmap(loadBitmapFromPath(srcPath), width, height, clip), savePath);
	}

	public static boolean scaleBitmapUri(Uri uri, float width, float height, boolean clip, String savePath) {
		return saveBitmap(scaleBitmap(loadBitmapFromUri(uri), width, height, clip), savePath);
	}

	/**
	 * Fits the bitmap inside width x height keeping its ratio; with clip it fills width x height and
	 * the centre is cut out.
	 */
	private static Bitmap scaleBitmap(Bitmap src, float width, float height, boolean clip) {
		if (src == null || width <= 0 || height <= 0) {
			return null;
		}
		float sx = width / src.getWidth();
		float sy = height / src.getHeight();
		float scale = clip ? Math.max(sx, sy) : Math.min(sx, sy);
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		if (!clip) {
			return scaled;
		}
		int cw = Math.min(w, Math.round(width));
		int ch = Math.min(h, Math.round(height));
		return Bitmap.createBitmap(scaled, (w - cw) / 2, (h - ch) / 2, cw, ch);
	}

	public static boolean compressBitmapFile(String srcPath, String savePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(srcPath);
			return saveBitmap(decodeLimited(readAll(in)), savePath);
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	public static boolean compressBitmapUri(Uri uri, String savePath) {
		InputStream in = openUri(uri);
		if (in == null) {
			return false;
		}
		try {
			return saveBitmap(decodeLimited(readAll(in)), savePath);
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	/** Decodes with a power-of-two sample size so the longest side is at most COMPRESS_MAX_SIDE. */
	private static Bitmap decodeLimited(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > COMPRESS_MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	// ---------------------------------------------------------------- files

	/** The whole file as UTF-8 text; "" when it is missing or unreadable. */
	public static String readFileAsString(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	public static boolean writeStringToFile(String path, String content) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/** For /proc files, whose size reads as 0: read to the end. */
	public static String readTextFile(String path) {
		return readFileAsString(path);
	}

	public static boolean copyFile(String srcPath, String dstPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			File dst = new File(dstPath);
			if (dst.getParentFile() != null) {
				dst.getParentFile().mkdirs();
			}
			out = new FileOutputStream(dst);
			copyStream(in, out);
			return true;
		} catch (IOException e) {
			Cocos2dxHelper.nativeLogErrToEngine("ExtendUtility.copyFile:" + e.getMessage());
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static void chmodFile(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path });
		} catch (Exception e) {
			Cocos2dxHelper.nativeLogErrToEngine("ExtendUtility.chmodFile:" + e.getMessage());
		}
	}

	/**
	 * Extracts zipPath into outDir. With notify, progress (0..1 per entry) and the result go to
	 * nativeUnzipProgressCallback/nativeUnzipFinishCallback, on the GL thread unless sync.
	 */
	public static boolean unzipFile(String zipPath, String outDir, boolean deleteZip, boolean sync, boolean notify) {
		boolean ok = true;
		String error = "";
		ZipFile zip = null;
		try {
			File root = new File(outDir);
			root.mkdirs();
			String rootPath = root.getCanonicalPath() + File.separator;
			zip = new ZipFile(zipPath);
			int total = zip.size();
			int done = 0;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(root, entry.getName());
				if (!target.getCanonicalPath().startsWith(rootPath)) {
					throw new IOException("entry outside the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(target);
					try {
						copyStream(in, out);
					} finally {
						closeQuietly(in);
						closeQuietly(out);
					}
				}
				done++;
				if (notify) {
					final float percent = (float) done / total;
					post(sync, new Runnable() {
						@Override
						public void run() {
							Cocos2dxHelper.nativeUnzipProgressCallback(percent);
						}
					});
				}
			}
		} catch (IOException e) {
			ok = false;
			error = "unzip error:" + e.getMessage();
			Cocos2dxHelper.nativeLogErrToEngine("ExtendUtility.unzipFile " + zipPath + " " + error);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
		if (ok && deleteZip) {
			new File(zipPath).delete();
		}
		if (notify) {
			final boolean fOk = ok;
			final String fError = error;
			post(sync, new Runnable() {
				@Override
				public void run() {
					Cocos2dxHelper.nativeUnzipFinishCallback(fOk, fError);
				}
			});
		}
		return ok;
	}

	private static void post(boolean sync, Runnable r) {
		if (sync) {
			r.run();
		} else {
			Cocos2dxActivity.runOnGlThread(r);
		}
	}

	/** False, and an engine log line, when the work path's volume has fewer than bytes free. */
	public static boolean checkStorageSpace(Activity activity, int bytes) {
		String path = Cocos2dxHelper.sResourcePath;
		if (path == null || path.length() == 0 || !new File(path).exists()) {
			path = activity.getFilesDir().getAbsolutePath();
		}
		long free = new StatFs(path).getAvailableBytes();
		if (free < bytes) {
			Cocos2dxHelper.nativeLogErrToEngine("Error->checkStorageSpace: need " + bytes + " bytes, free " + free);
			return false;
		}
		return true;
	}

	/** A file path for the uri: its own path, the media store's data column, or a copy in the cache dir. */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			// no data column: fall back to a copy
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
			out = new FileOutputStream(copy);
			copyStream(in, out);
			return copy.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	// ---------------------------------------------------------------- network

	/** "" when the url has no host or does not parse. */
	public static String getHostFromUrl(String url) {
		try {
			String host = new URL(url).getHost();
			return host == null ? "" : host;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Sends the request on a new thread: GET appends params as the query, other methods send them
	 * as a form body. The callback runs on that thread; a status other than 2xx is an error.
	 */
	public static void executeAsync(final String url, final String params, final String method,
			final int timeoutSec, final RequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					boolean get = "GET".equalsIgnoreCase(method);
					boolean hasParams = params != null && params.length() > 0;
					String fullUrl = url;
					if (get && hasParams) {
						fullUrl += (url.contains("?") ? "&" : "?") + params;
					}
					conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setConnectTimeout(timeoutSec * 1000);
					conn.setReadTimeout(timeoutSec * 1000);
					conn.setRequestMethod(method.toUpperCase());
					if (!get && hasParams) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(params.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						throw new IOException("HTTP " + code);
					}
					InputStream in = conn.getInputStream();
					String body = new String(readAll(in), "UTF-8");
					in.close();
					callback.onSuccess(body);
				} catch (Exception e) {
					callback.onError(e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	// ---------------------------------------------------------------- misc

	/** Calls a method by reflection; any failure is swallowed and gives null. */
	public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
		try {
			Method method = target.getClass().getMethod(name, types);
			return method.invoke(target, args);
		} catch (Throwable e) {
			return null;
		}
	}

	public static int dpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Opens the system installer on the apk. On O and later without the install-sources
	 * permission, the path waits in pendingInstallPath while the settings page is open
	 * (Cocos2dxActivity.REQUEST_CODE_INSTALL_APK retries).
	 */
	public static void installApk(Activity activity, String apkPath) {
		File apk = new File(apkPath);
		if (!apk.exists()) {
			Cocos2dxHelper.nativeLogErrToEngine("Error-->installApk:file not exists:" + apkPath);
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& !activity.getPackageManager().canRequestPackageInstalls()) {
			pendingInstallPath = apkPath;
			Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
					Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(settings, Cocos2dxActivity.REQUEST_CODE_INSTALL_APK);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/** Adds the video to the shared Movies collection; false when it cannot be written. */
	public static boolean saveVideoToAlbum(Activity activity, File video) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
		} else {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			File dst = new File(dir, video.getName());
			if (!copyFile(video.getAbsolutePath(), dst.getAbsolutePath())) {
				return false;
			}
			values.put(MediaStore.Video.Media.DATA, dst.getAbsolutePath());
		}
		Uri uri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return true;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(video);
			out = activity.getContentResolver().openOutputStream(uri);
			copyStream(in, out);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/** "package:md5-of-first-signature" for every installed package, joined by ';'. */
	public static String getInstalledPackageSignatures(Activity activity) {
		StringBuilder sb = new StringBuilder();
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (PackageInfo info : packages) {
			String md5 = "";
			if (info.signatures != null && info.signatures.length > 0) {
				md5 = md5Hex(info.signatures[0].toByteArray());
			}
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(info.packageName).append(':').append(md5);
		}
		return sb.toString();
	}

	/** getInstalledPackageSignatures worked out off the UI thread, then sent to nativeGetIPSCallback. */
	public static void reportInstalledPackages(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String ips = getInstalledPackageSignatures(activity);
				Cocos2dxActivity.runOnGlThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxHelper.nativeGetIPSCallback(ips);
					}
				});
			}
		}).start();
	}

	// ---------------------------------------------------------------- internals

	private static String md5Hex(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static InputStream openUri(Uri uri) {
		Context context = Cocos2dxActivity.getContext();
		if (uri == null || context == null) {
			return null;
		}
		try {
			return context.getContentResolver().openInputStream(uri);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		return out.toByteArray();
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
