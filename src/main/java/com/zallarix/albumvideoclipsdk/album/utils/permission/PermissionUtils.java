package com.zallarix.albumvideoclipsdk.album.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onPermanentlyDenied();
    }

    /**
     * True when all are granted; otherwise the missing ones are requested and the answer comes to
     * the activity's onRequestPermissionsResult.
     */
    public static boolean hasPermissions(Activity activity, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
        return false;
    }

    /**
     * A refusal the system will no longer ask about counts as permanent.
     */
    public static void handleResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        boolean denied = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    callback.onPermanentlyDenied();
                    return;
                }
                denied = true;
            }
        }
        if (denied || grantResults.length == 0) {
            callback.onDenied();
        } else {
            callback.onGranted();
        }
    }
}
