/*
 * Stores and loads the current video path in a private SharedPreferences file named
 * liveWallpaperSDK_data. LiveWallPaperManager writes the path, and LiveWallPaperService reads it
 * whenever it builds or resumes a player. Both private helpers pick the typed getter or setter
 * from the runtime class name of the value.
 */
package com.zallarix.livewallpapersdk;

import android.content.Context;
import android.content.SharedPreferences;

class WallPaperPrefs {

    /**
     * @param context   上下文
     * @param videoPath 要保存的视频路径
     * @description 保存当前用户设置的视频路径到sp
     */
    static void saveCurrentWallPaper(Context context, String videoPath) {
        // The same key is read by loadCurrentWallPaper, and each save overwrites the previous
        // path.
        putPreference(context, "set_current_live_wallpaper", videoPath);
    }

    /**
     * @param context 上下文
     * @return 加载的当前壁纸路径
     * @description 加载当前壁纸的路径
     */
    static String loadCurrentWallPaper(Context context) {
        // A missing key loads as "", which the service treats as no wallpaper to play.
        return String.valueOf(getPreference(context, "set_current_live_wallpaper", ""));
    }

    /**
     * @param context 上下文
     * @param key     存入的键
     * @param object  存入的值
     * @description 存入数据的工具方法
     */
    private static void putPreference(Context context, String key, Object object) {
        // The value must not be null, since getClass would throw. The manager rejects empty paths
        // before it saves.
        String simpleName = object.getClass().getSimpleName();

        SharedPreferences.Editor editor = context.getSharedPreferences("liveWallpaperSDK_data",
                Context.MODE_PRIVATE).edit();

        // A type outside these five matches no case, and an empty edit is applied.
        switch (simpleName) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer) object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) object);
                break;
            case "Float":
                editor.putFloat(key, (Float) object);
                break;
            case "Long":
                editor.putLong(key, (Long) object);
                break;
        }

        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * @param context 上下文
     * @param key     要取值的key
     * @param object  键值对的类型
     * @description 取数据的工具方法
     */
    private static Object getPreference(Context context, String key, Object object) {
        String simpleName = object.getClass().getSimpleName();

        SharedPreferences sharedPreferences = context.getSharedPreferences("liveWallpaperSDK_data",
                Context.MODE_PRIVATE);

        // The class of the default picks the getter, e.g. "" selects getString. Unsupported types
        // return null.
        switch (simpleName) {
            case "String":
                return sharedPreferences.getString(key, (String) object);
            case "Integer":
                return sharedPreferences.getInt(key, (Integer) object);
            case "Boolean":
                return sharedPreferences.getBoolean(key, (Boolean) object);
            case "Float":
                return sharedPreferences.getFloat(key, (Float) object);
            case "Long":
                return sharedPreferences.getLong(key, (Long) object);
        }
        return null;
    }
}
