package com.zallarix.speech;

import android.app.Activity;

/** Holds the game's activity for the speech classes (set by GameActivity.onCreate). */
public class ActivityHolder {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
