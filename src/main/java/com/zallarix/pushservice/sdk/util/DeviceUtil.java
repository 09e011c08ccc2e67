package com.zallarix.pushservice.sdk.util;

import android.os.Build;

import com.zallarix.pushservice.sdk.global.SystemPropertyReader;

/** Tells the vendor of the device, for the channels that need their vendor's system service. */
public class DeviceUtil {

    public static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /** MIUI sets ro.miui.ui.version.name, also where the manufacturer reads otherwise. */
    public static boolean isXiaomiDevice() {
        return SystemPropertyReader.getInstance().get("ro.miui.ui.version.name", null) != null;
    }
}
