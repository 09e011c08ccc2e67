/*
 * Installs a process-wide handler for uncaught exceptions that records a crash report and then
 * ends the process. init must be called with a Context first: it keeps that context and the
 * handler installed before it, then registers the single shared instance. On a crash,
 * handleException shows a toast on a helper thread and gathers the app version and Build fields
 * into deviceInfo. saveCrashLog then writes those values and the stack traces to a file under the
 * app's external files directory.
 */
package com.evtevel.extend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler INSTANCE = new CrashHandler();

	/**
	 * The handler installed before init. It is called only when handleException returns false.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Filled by collectDeviceInfo and written out by saveCrashLog as key=value lines. Later calls
	 * overwrite entries that have the same key.
	 */
	private Map<String, String> deviceInfo = new HashMap<>();

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns false only for a null throwable, so a non-null exception takes
		// the else path. The 3-second pause leaves time for the toast before the process is
		// killed.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		Cocos2dxHelper.nativeLogToEngine("Engine Crash-->Android java Crash!!!!!!!!!");
		// Toast needs a thread with a Looper, and the crashing thread may not have one. A new
		// thread therefore prepares a Looper and loops so the toast can be shown.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(context, "Sorry, Application catched exceptions, will exit!", Toast.LENGTH_LONG)
						.show();
				Looper.loop();
			}
		}.start();

		collectDeviceInfo(context);

		saveCrashLog(ex);

		Cocos2dxHelper.nativeWaitLogTasksDone();
		return true;
	}

	public void collectDeviceInfo(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
				String versionCode = packageInfo.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
			// Records whether the app was out of the foreground when it crashed, using the engine
			// activity's static flag.
			deviceInfo.put("IsInBackground", String.valueOf(!Cocos2dxActivity.sIsForeground));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}

		// Reads every static field of Build through reflection. A field whose value is null fails
		// at toString; that failure, like any other, is logged and the field is skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field f : fields) {
			try {
				f.setAccessible(true);
				deviceInfo.put(f.getName(), f.get(null).toString());
				Log.d("CrashHandler", f.getName() + " : " + f.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info", e);
			}
		}
	}

	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// printStackTrace writes the trace of ex, and the loop then writes each cause in turn.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());

		try {
			String time = dateFormat.format(new Date());
			String pkgName = "no-application";
			int versionCode = 0;
			if (context != null) {
				pkgName = context.getPackageName();
				PackageManager pm = context.getPackageManager();
				try {
					versionCode = pm.getPackageInfo(pkgName, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			// The name has the form crash-<package>-v<versionCode>-<timestamp>.log, with the
			// timestamp taken from dateFormat.
			String fileName = "crash-" + pkgName + "-v" + versionCode + "-" + time + ".log";

			// check the sd card mount state
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = context.getExternalFilesDir(null).getPath() + "/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			// The name is returned even when storage was not mounted and nothing was written. null
			// is returned only after an exception in this block.
			return fileName;
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
			Cocos2dxHelper.nativeLogToEngine("Engine Exception-->an error occured while writing crash file:"
					+ e.getMessage());
		}
		return null;
	}
}
