package com.caldano.lockscreentemplate.preferences;

import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.ui.view.LockScreenView;

/**
 * Starts and stops LockScreenService (nothing else does) and shows or hides the lock window that
 * the service created.
 */
public class LockScreenController {

    /**
     * One instance per process, so the view set last is kept as long as the process lives.
     */
    private static LockScreenController instance;

    private LockScreenView lockScreenView;

    public static synchronized LockScreenController getInstance() {
        if (instance == null) {
            instance = new LockScreenController();
        }
        return instance;
    }

    /**
     * Called by the lock window host when the service creates it.
     */
    public void setLockScreenView(LockScreenView lockScreenView) {
        // Kept until replaced; showLock and hideLock act on whichever view was set last.
        this.lockScreenView = lockScreenView;
    }

    /**
     * First start, right after the lock screen was enabled.
     */
    public void start(Context context) {
        // Same as startLockService. Starting a running service only delivers another
        // onStartCommand.
        startLockService(context);
    }

    public void startLockService(Context context) {
        context.startService(new Intent(context, LockScreenService.class));
    }

    public void enableLockScreen(Context context) {
        startLockService(context);
    }

    public void disableLockScreen(Context context) {
        // Disabling is a start with disable_lock set, so the service handles it in onStartCommand;
        // stopService is not called here.
        context.startService(new Intent(context, LockScreenService.class).putExtra("disable_lock", true));
    }

    /**
     * No lock window survives a reboot, so a stored "lock visible" flag is stale.
     */
    public void onBootCompleted(Context context) {
        AppPreferences.setRootLayoutVisible(context, false);
    }

    public void showLock(Context context) {
        // Needs setLockScreenView first. With no view set, this throws NullPointerException.
        lockScreenView.show();
    }

    public void hideLock(Context context) {
        lockScreenView.hide();
    }
}
