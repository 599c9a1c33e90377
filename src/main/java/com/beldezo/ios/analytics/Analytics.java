package com.beldezo.ios.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs a named app event to Firebase Analytics.
 */
public class Analytics {

    public static void logEvent(Context context, String event) {
        // Sent without parameters; the event name is the only thing logged.
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }
}
