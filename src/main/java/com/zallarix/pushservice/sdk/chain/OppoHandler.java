/*
 * Push handler for OPPO's push SDK: it needs a context, an app id and secret, and the SDK's own
 * support check, and registers with an OppoCallback only when running in the app's main process.
 */
package com.zallarix.pushservice.sdk.chain;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.coloros.mcssdk.PushManager;
import com.zallarix.pushservice.sdk.channel.OppoCallback;
import com.zallarix.pushservice.sdk.util.PushLog;

import java.util.Iterator;
import java.util.List;

public class OppoHandler extends PushHandler {

    private static final String LOG_TAG = "OppoPush";

    private Context context = null;
    private String appId = null;
    private String appSecret = null;

    OppoHandler(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    boolean isSupported() {
        // Each failed check returns false, which makes PushHandler.handle pass the request on to
        // the next handler.
        if (context == null) {
            PushLog.error(LOG_TAG, "context should not be null");
            return false;
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            PushLog.error(LOG_TAG, "invalid appKey or appSecret");
            return false;
        }

        // The SDK support check is wrapped so that an exception is treated like an unsupported
        // device.
        try {
            if (!PushManager.isSupportPush(context)) {
                PushLog.error(LOG_TAG, "opush is not supported");
                return false;
            }
        }
        catch (Exception e) {
            PushLog.error(LOG_TAG, "error while checking isSupportPush, error: " + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    void register2(Context context, PushRequest request) {
        // 只在主进程注册
        if (isMainProcess(context)) {
            // Only the main process registers; other processes of the app just log and return.
            PushManager.getInstance()
                    .register(context, appId, appSecret, new OppoCallback(context));
        }
        else {
            PushLog.error(LOG_TAG, "not running on main process.");
        }
    }

    /**
     * Finds the name of the running process whose pid matches this one and compares it with the
     * package name, which Android uses as the default main process name.
     */
    private static boolean isMainProcess(Context context) {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List runningAppList = mActivityManager.getRunningAppProcesses();
            if (runningAppList != null) {
                // The loop does not stop at a match, so if several entries had this pid the last
                // one would set processName.
                for (Iterator i = runningAppList.iterator(); i.hasNext();) {
                    ActivityManager.RunningAppProcessInfo appInfo = (ActivityManager.RunningAppProcessInfo) i.next();
                    if (appInfo.pid == pid)
                        processName = appInfo.processName;
                }
            }
        }
        catch (Throwable e) {
        }
        // If the lookup throws or finds no entry, processName stays null and TextUtils.equals
        // returns false, so the process is treated as not main.
        return TextUtils.equals(processName, context.getPackageName());
    }

    @Override
    public String getName() {
        return "oppo";
    }

    @Override
    String[] getProcessNames() {
        return null;
    }
}
