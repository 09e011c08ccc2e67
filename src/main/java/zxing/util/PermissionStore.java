/*
 * Persists boolean flags by key in a private SharedPreferences file. getInstance lazily creates
 * one shared instance bound to a fixed file name.
 */
package zxing.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionStore {

    private static PermissionStore instance = null;

    SharedPreferences prefs;

    /**
     * Only the context from the first call opens the preferences; later calls ignore their
     * argument.
     */
    public static PermissionStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionStore.class) {
                if (instance == null) {
                    instance = new PermissionStore(context);
                }
            }
        }
        return instance;
    }

    private PermissionStore(Context context) {
        this(context, "game_sdk_permission");
    }

    public PermissionStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Keys never saved read as false.
     */
    public boolean readFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveFlag(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the flag is stored before saveFlag returns, and the
        // caller is blocked meanwhile.
        editor.commit();
    }
}
