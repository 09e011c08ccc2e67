/*
 * Thin wrappers over android.util.Log that write under one fixed tag, and only when
 * LogSettings.debugEnabled is set. Overloads that take a tag argument prefix it to the message as
 * "tag : message".
 */
package com.renletra.misc;

import android.util.Log;

public class SdkLog {

	/**
	 * All output shares this tag, so the caller's tag survives only inside the message text.
	 */
	private static final String DEBUG_TAG = "dy_web_support";

	public static void error(String tag, String message) {
		if (LogSettings.debugEnabled) {
			Log.e(DEBUG_TAG, tag + " : " + message);
		}
	}

	public static void warn(String tag, String message) {
		if (LogSettings.debugEnabled) {
			Log.w(DEBUG_TAG, tag + " : " + message);
		}
	}

	public static void debug(String tag, String message) {
		if (LogSettings.debugEnabled) {
			Log.d(DEBUG_TAG, tag + " : " + message);
		}
	}

	public static void info(String tag, String message) {
		if (LogSettings.debugEnabled) {
			Log.i(DEBUG_TAG, tag + " : " + message);
		}
	}

	/**
	 * Untagged variants log the message as is.
	 */
	public static void error(String message) {
		if (LogSettings.debugEnabled) {
			Log.e(DEBUG_TAG, message);
		}
	}

	public static void debug(String message) {
		if (LogSettings.debugEnabled) {
			Log.d(DEBUG_TAG, message);
		}
	}

	public static void verbose(String tag, String message) {
		if (LogSettings.debugEnabled) {
			Log.v(DEBUG_TAG, tag + " : " + message);
		}
	}

	public static void info(String message) {
		if (LogSettings.debugEnabled) {
			Log.i(DEBUG_TAG, message);
		}
	}
}
