package com.zallarix.patch;

import android.util.Log;

/**
 * Log lines of the patch merge, under PatchMerger's tag.
 */
public class PatchLogger {
	public void log(String msg) {
		Log.d("MergePatch", msg);
	}
}
