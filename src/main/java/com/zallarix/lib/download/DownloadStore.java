/*
 * Keeps download entries in private SharedPreferences. Clearing writes "" rather than removing the
 * key, and loadEntries skips empty values, so cleared entries stay in the file but are never
 * returned.
 */
package com.zallarix.lib.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one record per started download in the "zallarix.download" preferences. The key is "url" +
 * url and the value is "id#url".
 */
public class DownloadStore {

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("zallarix.download", Context.MODE_PRIVATE);
	}

	public static void saveEntry(Context context, String entry, String writeValue) {
		writeValue(context, "url" + entry, writeValue);
	}

	public static void clearEntry(Context context, String entry) {
		// An empty value marks the entry cleared.
		writeValue(context, "url" + entry, "");
	}

	/**
	 * Values come back in the map's iteration order, which is unordered.
	 */
	public static List<String> loadEntries(Context context) {
		List result = new ArrayList<String>();
		SharedPreferences settings = getPrefs(context);
		if(settings == null)return result;

		Map<String, ?> keys = settings.getAll();
		for (String key : keys.keySet()) {
			String record = (String) keys.get(key);
			if(TextUtils.isEmpty(record)) continue;
			result.add(record);
		}
		return result;
	}

	private static void writeValue(Context context, String entry,
								   String writeValue) {
		SharedPreferences settings = getPrefs(context);
		if(settings == null)return;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(entry, writeValue);
		// commit writes synchronously, so an entry saved in onStart is stored before the download
		// continues.
		editor.commit();
	}
}
