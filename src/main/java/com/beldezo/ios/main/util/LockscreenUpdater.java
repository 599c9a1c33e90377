package com.beldezo.ios.main.util;

import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.LockScreenController;
import com.caldano.lockscreentemplate.service.LockScreenService;

/**
 * Makes a running lock screen take changed settings.
 */
public class LockscreenUpdater {

    /**
     * Restarts the lock service while the lock screen is enabled, so the lock it builds anew reads
     * the current settings. With the lock screen off nothing runs and nothing is started.
     */
    public static void update(Context context) {
        // The application context is used for both the check and the start, so the service is not
        // tied to the calling screen.
        if (AppPreferences.isLockscreenEnabled(context.getApplicationContext())) {
            // Stopped before it is started again, so a fresh lock is built instead of the running
            // one being kept.
            context.stopService(new Intent(context, LockScreenService.class));
            LockScreenController.getInstance().startLockService(context.getApplicationContext());
        }
    }
}
