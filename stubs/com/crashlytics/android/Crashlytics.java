// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which is not served here.
// There is no crash report to attach custom keys to, so each key is written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void setBool(String key, boolean value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setInt(String key, int value) {
        Log.d(TAG, key + " = " + value);
    }
}
