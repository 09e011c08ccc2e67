/*
 * Push handler for Huawei's push service: it accepts the device only when EMUI system properties
 * are present, falling back to a device check if reading them fails, and then requests a token and
 * turns on one kind of message delivery.
 */
package com.zallarix.pushservice.sdk.chain;

import android.content.Context;
import android.os.Build;

import com.zallarix.pushservice.sdk.global.SystemPropertyReader;
import com.zallarix.pushservice.sdk.util.DeviceUtil;
import com.zallarix.pushservice.sdk.util.PushLog;
import com.huawei.android.pushagent.api.PushManager;

import java.lang.reflect.Method;

class HuaweiHandler extends PushHandler {

    private Context context = null;
    /**
     * Chooses in register2 between enabling notification messages (true) and enabling normal
     * messages (false).
     */
    private boolean notifyMessage = false;

    HuaweiHandler(Context context, boolean notifyMessage) {
        this.context = context;
        this.notifyMessage = notifyMessage;
    }

    @Override
    boolean isSupported() {
        if (!isHuaweiRom()) {
            PushLog.info("HuaweiPush", "huawei property is not found.");
            return false;
        }
        return true;
    }

    /**
     * The answer depends on the Android version: above O the API-level property is read by
     * reflection and any value above zero counts as EMUI, while on O and below three properties
     * are read and any non-null one counts.
     */
    private boolean isHuaweiRom() {
        try {
            String version = null;
            String versionCode = null;
            String sysVersion = null;

            int SDKVersion = Build.VERSION.SDK_INT;
            if (SDKVersion > Build.VERSION_CODES.O) {
                context.getClassLoader();
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getDeclaredMethod("get", new Class[] {String.class});
                String betaVersion = (String)method.invoke(spClz, new Object[] {"ro.build.hw_emui_api_level"});
                // A value that is not a number makes parseInt throw, which goes to the catch
                // below; a value of zero or less leaves all three strings null, so the method
                // returns false.
                if (Integer.parseInt(betaVersion) > 0) {
                    return true;
                }
            } else {
                SystemPropertyReader sysReader = SystemPropertyReader.getInstance();

                versionCode = sysReader.get("ro.build.hw_emui_api_level", null);
                version = sysReader.get("ro.build.version.emui", null);
                sysVersion = sysReader.get("ro.confg.hw_systemversion", null);
            }

            if (versionCode != null || version != null || sysVersion != null) {
                PushLog.info("HuaweiPush","versionCode: " + versionCode + ", version: " + version
                        + ", sysVersion: " + sysVersion);
            }

            // Only the O-and-below branch sets these three strings.
            return versionCode != null || version != null || sysVersion != null;
        } catch (Exception e) {
            PushLog.error("check emui property fail, " + e.getMessage());
            // When the properties cannot be read, the answer falls back to
            // DeviceUtil.isHuaweiDevice.
            if (DeviceUtil.isHuaweiDevice()) {
                return true;
            }
            return false;
        }
    }

    @Override
    void register2(Context context, PushRequest request) {
        // 要在调用PushManager.requestToken和其它操作前，确认isSupported返回true！
        PushManager.requestToken(context);

        if (notifyMessage) {
            PushManager.enableReceiveNotifyMsg(context, true);
        } else {
            PushManager.enableReceiveNormalMsg(context, true);
        }
    }

    @Override
    public String getName() {
        return "huawei";
    }

    @Override
    String[] getProcessNames() {
        return null;
    }
}
