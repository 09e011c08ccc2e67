package com.zallarix.pushservice.sdk.global;

public class GlobalConfig {
    public static boolean debugMode = false;
}
