/*
 * Push handler for Xiaomi's push service: it needs a non-empty app id and key and a Xiaomi device,
 * and registers with MiPushClient only from the app's main process.
 */
package com.zallarix.pushservice.sdk.chain;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.util.DeviceUtil;
import com.zallarix.pushservice.sdk.util.PushLog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

class XiaomiHandler extends PushHandler {

	private static final String LOG_TAG = "XiaoMiPush";

	private String appId = null;
	private String appKey = null;

	XiaomiHandler(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	@Override
	public String getName() {
		return "xiaomi";
	}

	@Override
	boolean isSupported() {
		// Empty or null credentials fail before any device check.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			PushLog.error(LOG_TAG, "invalid appId or appKey");
			return false;
		}

		// 判断manufacture
		if (!Build.MANUFACTURER.equals("Xiaomi")) {
			PushLog.info(LOG_TAG, "manufacture not match, " + Build.MANUFACTURER);
			// 厂商不匹配时再通过系统属性检测一次
			if (!DeviceUtil.isXiaomiDevice()) {
				PushLog.info(LOG_TAG, "getProperty not match");
				return false;
			}
		}
		return true;
	}

	@Override
	void register2(Context context, PushRequest request) {
		// 只在主进程注册
		if (isMainProcess(context)) {
			MiPushClient.registerPush(context, appId, appKey);
		} else {
			PushLog.error(LOG_TAG, "not running on main process, pass.");
		}
	}

	/**
	 * The main process is the entry with this process's pid whose name equals the package name; it
	 * returns true on the first such entry and false if none is found.
	 */
	private static boolean isMainProcess(Context context) {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	String[] getProcessNames() {
		return null;
	}
}
