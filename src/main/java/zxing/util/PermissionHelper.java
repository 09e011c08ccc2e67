/*
 * Maps permission names to permission-group names and keeps one persisted flag per group in
 * PermissionStore. isGranted and markGranted both go through toPermissionGroup, so permissions in
 * the same group share one flag.
 */
package zxing.util;

import android.content.Context;

public class PermissionHelper {

    /**
     * Groups matched when their last dotted segment equals the text after a permission's final
     * underscore.
     */
    private static String[] permissionGroups = {
            "android.permission-group.CALENDAR",
            "android.permission-group.CONTACTS",
            "android.permission-group.LOCATION",
            "android.permission-group.SENSORS",
            "android.permission-group.SMS",
            "android.permission-group.STORAGE",
    };

    /**
     * 将权限名映射为所属的权限组名，无法映射时返回原权限名
     * @param p 如 android.permission.CAMERA
     * @return 映射后的权限组名，如 android.permission-group.CAMERA
     */
    public static String toPermissionGroup(String p) {
        // With no underscore lastIndexOf gives -1, so the whole string is the key. E.g.
        // "android.permission.ACCESS_FINE_LOCATION" yields "LOCATION" and maps to the location
        // group, while "android.permission.CAMERA" matches nothing and falls to the switch.
        int i = p.lastIndexOf('_') + 1;
        String key = p.substring(i);

        for (String g : permissionGroups) {
            String k = g.substring(g.lastIndexOf('.') + 1);
            if (key.equals(k)) {
                return g;
            }
        }

        // Handles permissions whose suffix names no group; anything still unmatched is returned as
        // given.
        switch (p) {
            case "android.permission.CAMERA":
                return "android.permission-group.CAMERA";

            case "android.permission.RECORD_AUDIO":
                return "android.permission-group.MICROPHONE";

            case "android.permission.READ_PHONE_STATE":
            case "android.permission.CALL_PHONE":
            case "android.permission.READ_CALL_LOG":
            case "android.permission.WRITE_CALL_LOG":
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
            case "android.permission.USE_SIP":
            case "android.permission.PROCESS_OUTGOING_CALLS":
                return "android.permission-group.PHONE";

            case "android.permission.RECEIVE_WAP_PUSH":
            case "android.permission.RECEIVE_MMS":
            case "android.permission.READ_CELL_BROADCASTS":
                return "android.permission-group.SMS";

            case "android.permission.GET_ACCOUNTS":
                return "android.permission-group.CONTACTS";
        }

        return p;
    }

    /**
     * Reads the stored group flag, which markGranted sets, rather than asking the system; it is
     * false until that group has been marked.
     */
    protected static boolean isGranted(Context context, String p) {
        String g = toPermissionGroup(p);
        return PermissionStore.getInstance(context).readFlag(g);
    }

    protected static void markGranted(Context context, String[] permissions) {
        for (String p : permissions) {
            String g = toPermissionGroup(p);
            PermissionStore.getInstance(context).saveFlag(g, true);
        }
    }
}
