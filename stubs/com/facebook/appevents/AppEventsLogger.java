package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for Facebook app-event analytics (outside service): nothing is reported from here.
 */
public class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
