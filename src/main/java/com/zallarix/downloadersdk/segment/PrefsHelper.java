package com.zallarix.downloadersdk.segment;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallarix.downloadersdk.DownloadEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载SDK的本地存储：当前下载序号与错误列表
 */
class PrefsHelper {
    private static final String NAME = "downloader_sdk";
    private static final String ERRORS = "error_list";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    static int getValue(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    static void putValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    static void removeValue(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    static void clearAll(Context context) {
        prefs(context).edit().clear().commit();
    }

    /**
     * One "code url" line per event.
     */
    static void saveErrorList(Context context, List<DownloadEvent> events) {
        StringBuilder sb = new StringBuilder();
        for (DownloadEvent event : events) {
            sb.append(event.getErrorCode()).append(' ').append(event.getErrorMessage()).append('\n');
        }
        prefs(context).edit().putString(ERRORS, sb.toString()).commit();
    }

    static List<DownloadEvent> loadErrorList(Context context) {
        List<DownloadEvent> list = new ArrayList<>();
        for (String line : prefs(context).getString(ERRORS, "").split("\n")) {
            int space = line.indexOf(' ');
            if (space > 0) {
                list.add(new DownloadEvent(Integer.parseInt(line.substring(0, space)), line.substring(space + 1)));
            }
        }
        return list;
    }
}
