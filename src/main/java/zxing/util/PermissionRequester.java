/*
 * Runs a runtime permission request for an activity and reports the outcome through a
 * PermissionCallback. requestPermissionsWithMessage finds the permissions still denied and reports
 * granted at once if there are none. Otherwise it asks the system with a random request code, or
 * shows a dialog leading to app settings when shouldShowRationale returns false. The activity has
 * to forward its onRequestPermissionsResult here, where the stored code and activity are matched.
 * The callback is cleared after its first notification, so each request reports at most once.
 */
package zxing.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class PermissionRequester {

    /**
     * Same group list as PermissionHelper, used by mapToPermissionGroup when building the denial
     * message.
     */
    private static final String[] permissionGroups = {
            "android.permission-group.CALENDAR",
            "android.permission-group.CONTACTS",
            "android.permission-group.LOCATION",
            "android.permission-group.SENSORS",
            "android.permission-group.SMS",
            "android.permission-group.STORAGE",
    };

    /**
     * Set when a system request starts; onRequestPermissionsResult handles only a result with this
     * code while pendingActivity is non-null.
     */
    private int requestCode;
    private Activity pendingActivity;
    private PermissionCallback callback;

    public PermissionRequester() {
        requestCode = 0;
        pendingActivity = null;
        callback = null;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Also true below API 23, where getDeniedPermissions returns null because permissions are
     * granted at install time.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        String[] deniedPermissions = getDeniedPermissions(context, permissions);
        return deniedPermissions == null || deniedPermissions.length == 0;
    }

    /**
     * Null entries are skipped; on API 23 and above the result is an empty array, not null, when
     * everything is granted.
     */
    private static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> perms = new ArrayList<>();
        if (permissions != null) {
            for (String perm : permissions) {
                if (perm != null && PermissionChecker.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    perms.add(perm);
                }
            }
        }

        String[] deniedPermissions = new String[0];
        return perms.toArray(deniedPermissions);
    }

    public void requestPermissions(final Activity activity, final String[] permissions, final PermissionCallback callback) {
        requestPermissionsWithMessage(activity, permissions, callback, null);
    }

    /**
     * A new call replaces the callback of any earlier unfinished request, so only the latest
     * caller is notified.
     */
    public void requestPermissionsWithMessage(
            final Activity activity, final String[] permissions, final PermissionCallback callback, final String message) {
        this.callback = callback;

        String[] denied = getDeniedPermissions(activity, permissions);
        if (denied == null || denied.length == 0) {
            // 已全部授权
            notifyGranted();
        } else {
            // The system prompt is used only when shouldShowRationale accepts every denied
            // permission; otherwise the settings dialog shows the given message or one built from
            // the denied groups.
            if (shouldShowRationale(activity, denied)) {
                pendingActivity = activity;
                // Random code in 0..254, seeded by the current time.
                requestCode = new Random(System.currentTimeMillis()).nextInt(255);
                ActivityCompat.requestPermissions(activity, denied, requestCode);
            } else {
                showSettingsDialog(activity, TextUtils.isEmpty(message) ? buildDeniedMessage(denied) : message);
            }
            // Runs on both branches and marks the group of every requested permission, including
            // ones already granted; shouldShowRationale reads these flags on later calls.
            PermissionHelper.markGranted(activity, permissions);
        }
    }

    /**
     * A result with no pending request or a different code returns at once, and the callback stays
     * in place.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (pendingActivity == null) {
            return;
        }
        if (requestCode != this.requestCode) {
            return; // 回调的requestCode不对，也退出
        }

        // An empty grantResults leaves granted true, so the outcome then rests on the
        // hasAllPermissions recheck.
        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        // Rechecked before pendingActivity is cleared because it needs that context; clearing it
        // makes a repeated result a no-op.
        boolean hasAll = hasAllPermissions(pendingActivity, permissions);
        pendingActivity = null;

        if (granted && hasAll) {
            notifyGranted();
        } else {
            notifyDenied();
        }
    }

    private void showSettingsDialog(final Context context, final String message) {
        // Posted to the main looper so the dialog is built on the UI thread even when the request
        // comes from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage(message);
                builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        // NEW_TASK lets startActivity work from a non-activity context; NO_HISTORY
                        // and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
                        // and recents.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "无法跳转到设置, 请手动授权", Toast.LENGTH_SHORT).show();
                        }

                        // Opening settings still reports denied; nothing notifies the caller if
                        // the user grants there.
                        notifyDenied();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyDenied();
                    }
                });

                AlertDialog alertDialog = builder.create();
                // Neither back nor an outside tap dismisses it, so the user has to pick a button
                // and the callback receives onDenied either way.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

    private String buildDeniedMessage(final String[] denied) {
        if (denied == null && denied.length < 0) {
            return null;
        }

        // The set merges permissions of one group so each label appears once; HashSet order is
        // unspecified, so label order can vary.
        HashSet<String> groups = new HashSet<>();
        for (String p : denied) {
            groups.add(mapToPermissionGroup(p));
        }

        StringBuilder sb = new StringBuilder();
        for (String g : groups) {
            switch (g) {
                case "android.permission-group.STORAGE":
                    sb.append("存储 ");
                    break;

                case "android.permission-group.LOCATION":
                    sb.append("位置 ");
                    break;

                case "android.permission-group.CALENDAR":
                    sb.append("日历 ");
                    break;

                case "android.permission-group.PHONE":
                    sb.append("电话 ");
                    break;

                case "android.permission-group.CONTACTS":
                    sb.append("通讯录 ");
                    break;

                case "android.permission-group.SMS":
                    sb.append("短信");
                    break;

                case "android.permission-group.SENSORS":
                    sb.append("传感器 ");
                    break;

                case "android.permission-group.CAMERA":
                    sb.append("相机 ");
                    break;

                case "android.permission-group.MICROPHONE":
                    sb.append("录音 ");
                    break;
            }
        }

        // Fixed suffix added after the labels; groups with no case add no label.
        sb.append("权限申请被拒绝，请到 “应用信息 -> 权限” 中授予！");

        return sb.toString();
    }

    /**
     * Returns false for null or empty input, and true only when every permission gets through the
     * loop's continue.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return false;
        }

        for (String permission : permissions) {
            try {
                // A permission continues when this outer test holds and then either its group has
                // no stored flag or the system asks for a rationale. Any other case, including a
                // caught exception, ends with false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        || !"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // E.g. on API 23 a first CAMERA request finds no stored flag and continues.
                    // After markGranted has stored the CAMERA group, a system answer of no
                    // rationale gives false and the settings dialog.
                    if (!PermissionHelper.isGranted(activity, permission) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        continue;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return false;
        }
        return true;
    }


    /**
     * Same mapping as PermissionHelper.toPermissionGroup, used only for the denial message.
     */
    private String mapToPermissionGroup(String p) {
        int i = p.lastIndexOf('_') + 1;
        String key = p.substring(i);

        for (String g : permissionGroups) {
            String k = g.substring(g.lastIndexOf('.') + 1);
            if (key.equals(k)) {
                return g;
            }
        }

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
     * Clearing the callback after the call means a later grant or denial notice is dropped.
     */
    private void notifyGranted() {
        if (callback != null) {
            callback.onGranted();
            callback = null;
        }
    }

    private void notifyDenied() {
        if (callback != null) {
            callback.onDenied();
            callback = null;
        }
    }
}
