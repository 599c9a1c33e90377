package com.caldano.lockscreentemplate.preferences;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Special permissions that are granted in system settings from Marshmallow on (before it the
 * manifest grants them).
 */
public class OverlayPermissions {

    public static boolean canDrawOverlays(Context context) {
        // Below M this returns true without a check, since Settings.canDrawOverlays exists only
        // from API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        // Below M this returns true without a check, since Settings.System.canWrite exists only
        // from API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }
}
