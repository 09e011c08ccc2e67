package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's sign-in behaviours (outside SDK).
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, WEB_ONLY
}
