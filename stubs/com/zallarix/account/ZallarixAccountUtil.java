package com.zallarix.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Stand-in for the account SDK's user-data store, which is not available here. User data lives in
 * the app's preferences ("zallarix_user_data"), encrypted with AccountUtil's cipher and the key/iv
 * set by setKeyAndIv when asked; shared data (for the maker's other apps) lives in a properties
 * file on external storage.
 */
public class ZallarixAccountUtil {
    private static final String PREFS = "zallarix_user_data";
    private static String key = "";
    private static String iv = "";

    /** The stand-in makes no server requests, so the URL is not kept. */
    public static void setUniqueIdentifierUrl(String url) {
    }

    public static void setKeyAndIv(String k, String v) {
        key = k;
        iv = v;
    }

    /** With clearAll every entry goes, otherwise only the entry named dataKey. */
    public static void clearUserData(Context context, String dataKey, boolean clearAll) {
        SharedPreferences.Editor ed = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (clearAll) {
            ed.clear();
        } else {
            ed.remove(dataKey);
        }
        ed.commit();
    }

    public static boolean saveUserData(Context context, String value, String dataKey, boolean overwrite, boolean isEncrypt) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!overwrite && prefs.contains(dataKey)) {
            return false;
        }
        String stored = isEncrypt ? AccountUtil.encrypt(value, key, iv) : value;
        if (stored == null) {
            return false;
        }
        return prefs.edit().putString(dataKey, stored).putBoolean(dataKey + "#enc", isEncrypt).commit();
    }

    public static String readUserData(Context context, String dataKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(dataKey, null);
        if (stored == null || !prefs.getBoolean(dataKey + "#enc", false)) {
            return stored;
        }
        return AccountUtil.decrypt(stored, key, iv);
    }

    public static boolean saveShare(String value, String dataKey) {
        Properties p = loadShareFile();
        p.setProperty(dataKey, value);
        File f = shareFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String loadShare(String dataKey) {
        return loadShareFile().getProperty(dataKey);
    }

    public static String encrypt(String text, String k, String v) {
        return AccountUtil.encrypt(text, k, v);
    }

    public static String decrypt(String text, String k, String v) {
        return AccountUtil.decrypt(text, k, v);
    }

    private static File shareFile() {
        return new File(Environment.getExternalStorageDirectory(), ".zallarix/share.properties");
    }

    private static Properties loadShareFile() {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(shareFile())) {
            p.load(in);
        } catch (Exception e) {
            // no shared data yet
        }
        return p;
    }
}
