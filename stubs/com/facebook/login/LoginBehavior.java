package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's sign-in behaviours (outside SDK).
 */
public enum LoginBehavior {
    WEB_ONLY
}
