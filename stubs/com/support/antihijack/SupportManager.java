package com.support.antihijack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the anti-hijack SDK, which is not available here. It follows the app's activities
 * and tells the callback when the last started one stops (the app went to the background, e.g.
 * covered by another app) and when one starts again. One callback is kept: a new one replaces it.
 */
public class SupportManager {
    public interface SupportCallback {
        void onStateChanged(boolean isBackground);
    }

    private static final SupportManager instance = new SupportManager();
    private SupportCallback callback;
    private boolean initialized;
    private final Set<Activity> started = new HashSet<>();

    public static SupportManager getInstance() {
        return instance;
    }

    public void registerCallback(SupportCallback cb) {
        callback = cb;
    }

    public void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity a) {
                if (started.add(a) && started.size() == 1 && callback != null) callback.onStateChanged(false);
            }
            @Override public void onActivityStopped(Activity a) {
                started.remove(a);
                if (started.isEmpty() && !a.isChangingConfigurations() && callback != null) callback.onStateChanged(true);
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                started.remove(a);
            }
        });
    }
}
