package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (outside SDK): keeps the application context.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        applicationContext = context.getApplicationContext();
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
