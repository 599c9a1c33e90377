// Stand-in for Tray (net.grandcentrix.tray.AppPreferences), which is not served here.
// A working replacement: the app's own preference store, kept apart from its SharedPreferences file and
// persisted at once (put writes before it returns, as Tray's does).
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static final String STORE = "tray_app_preferences";

    private final SharedPreferences store;

    public AppPreferences(Context context) {
        // Unlike Tray, other processes may read stale values.
        store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public boolean put(String key, boolean value) {
        return store.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }
}
