package com.zallarix.pushservice.sdk;

public class PushSdk {
    public static String getVersion() {
        return PushSdkInfo.getVersion();
    }
}
