package com.beldezo.ios.main.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.veara.lock.screen.ios11.R;

/**
 * App icons, and the status bar's battery, cell and wifi level icons (drawable ids).
 */
public class AppIconLoader {

    private static final int[] BATTERY_ICONS = {R.drawable.lock_battery_0, R.drawable.lock_battery_1,
            R.drawable.lock_battery_2, R.drawable.lock_battery_3, R.drawable.lock_battery_4};
    private static final int[] CELL_ICONS = {R.drawable.lock_cell_0, R.drawable.lock_cell_1,
            R.drawable.lock_cell_2, R.drawable.lock_cell_3, R.drawable.lock_cell_4};
    private static final int[] WIFI_ICONS = {R.drawable.lock_wifi_0, R.drawable.lock_wifi_1,
            R.drawable.lock_wifi_2, R.drawable.lock_wifi_3};

    /**
     * The package's icon, or the system's default icon when the package is not installed.
     */
    public static Drawable getAppIcon(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }

    /**
     * Same lookup and fallback as getAppIcon.
     */
    public static Drawable loadAppIcon(String packageName, Context context) {
        return getAppIcon(packageName, context);
    }

    /**
     * @param level 0 (empty) to 1 (full)
     */
    public static Integer getBatteryIcon(float level, boolean isCharging) {
        if (isCharging) {
            return R.drawable.lock_battery_charging;
        }
        // Rounds to the nearest of the five icons: 0.6 × 4 = 2.4 gives icon 2, and 0.9 × 4 = 3.6
        // gives icon 4. Levels outside 0 to 1 are clamped.
        return BATTERY_ICONS[Math.max(0, Math.min(BATTERY_ICONS.length - 1, Math.round(level * (BATTERY_ICONS.length - 1))))];
    }

    /**
     * @param level 0 (no signal) to 4
     */
    public static Integer getCellSignalIcon(int level) {
        // Levels above 4 show the full icon, and levels below 0 show the empty one.
        return CELL_ICONS[Math.max(0, Math.min(CELL_ICONS.length - 1, level))];
    }

    /**
     * @param level 0 to 3; below 0 (not connected) there is no icon
     */
    public static Integer getWifiSignalIcon(int level) {
        // Levels above 3 show the full icon. A null result means no wifi icon is shown.
        return level < 0 ? null : WIFI_ICONS[Math.min(WIFI_ICONS.length - 1, level)];
    }
}
