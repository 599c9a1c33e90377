package com.beldezo.ios.main.ui.slidingpanel;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.beldezo.ios.main.ui.settings.SettingsActivity;

import java.util.List;

/**
 * System defined intents.
 */
public class SystemIntents {
    public static Intent wirelessSettingsIntent(){
        return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    }

    public static Intent settingsActivityIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * ACTION_SET_TIMER needs KitKat or later; older versions open the alarm screen instead.
     */
    public static Intent timerIntent() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return new Intent(AlarmClock.ACTION_SET_TIMER);
        else
            return new Intent(AlarmClock.ACTION_SET_ALARM);
    }

    /**
     * May return null when no calculator is found, so callers must handle null.
     */
    public static Intent calculatorIntent(Context context) {
        Intent calculatorIntent = new Intent();
        calculatorIntent.setAction(Intent.ACTION_MAIN);
        calculatorIntent.addCategory(Intent.CATEGORY_APP_CALCULATOR);

        // Only when no activity handles the calculator category is the package list searched by
        // name.
        if(!canResolve(context, calculatorIntent)){
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pkgAppsList = pm.getInstalledPackages(0);

            // fall back to the last installed package whose name mentions a calculator
            String calcName = null;
            for(PackageInfo pi : pkgAppsList){
                if(pi.packageName.toLowerCase().contains("calculator"))
                    calcName = pi.packageName;
            }

            if(calcName != null && !calcName.isEmpty()) {
                // This may still be null if that package has no launcher activity.
                calculatorIntent = pm.getLaunchIntentForPackage(calcName);
            }
            else
                return null;
        }

        return calculatorIntent;
    }

    public static Intent cameraIntent() {
        return new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
    }

    /**
     * Builds a calendar "time/<millis>" URI so the calendar opens at the current moment.
     */
    public static Intent calendarIntent() {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
        return new Intent(Intent.ACTION_VIEW).setData(builder.build());
    }

    public static Intent settingsIntent() {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    public static Intent mapsIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps"));
    }

    public static Intent alarmIntent() {
        return new Intent(AlarmClock.ACTION_SET_ALARM);
    }


    /**
     * Test whether there is at least one available Activity to handle the intent,
     * considering only activities that accept the default category.
     *
     * @param context the context to use to see if the intent can resolve
     * @param intent the intent to try to resolve
     *
     * @return true if there is at least one app available to handle the intent and false otherwise.
     */
    private static boolean canResolve(final Context context, final Intent intent) {
        return context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }


}
