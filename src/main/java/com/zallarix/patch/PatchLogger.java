package com.zallarix.patch;

import android.util.Log;

/**
 * Log lines of the patch merge, under PatchMerger.TAG.
 */
public class PatchLogger {
	public void log(String msg) {
		Log.d(PatchMerger.TAG, msg);
	}
}
