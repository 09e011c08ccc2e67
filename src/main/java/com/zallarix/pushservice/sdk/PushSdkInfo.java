package com.zallarix.pushservice.sdk;

/** The push SDK's version. */
public class PushSdkInfo {
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
