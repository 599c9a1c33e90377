package com.caldano.lockscreentemplate.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.beldezo.ios.main.ui.view.RootLockView;
import com.caldano.lockscreentemplate.activity.NoDrawOverlayPermissionActivity;
import com.caldano.lockscreentemplate.interfaces.Dismissible;
import com.caldano.lockscreentemplate.preferences.LockScreenController;
import com.caldano.lockscreentemplate.preferences.OverlayPermissions;
import com.caldano.lockscreentemplate.preferences.SystemUiFlags;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.veara.lock.screen.ios11.R;

/**
 * Host of the lock window: puts a RootLockView over everything through the WindowManager, removes
 * it on unlock and on hide, wakes the screen when asked and launches what was asked for once
 * unlocked.
 */
public class LockScreenView implements Dismissible {

    private static final String WAKE_LOCK_TAG = LockScreenView.class.getName() + ":WAKE_LOCK";
    /**
     * Milliseconds: the wake lock releases itself after 5 seconds if hide() doesn't release it
     * sooner.
     */
    private static final long WAKE_LOCK_TIMEOUT = 5000;

    private final Context context;
    private final WindowManager windowManager;
    private final PowerManager.WakeLock wakeLock;

    private BaseLockScreenLayout lockLayout;
    private Intent launchIntent;

    @SuppressWarnings("deprecation")
    public LockScreenView(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WAKE_LOCK_TAG);
        // Registers itself with the shared controller, so every new LockScreenView replaces the
        // one known before.
        LockScreenController.getInstance().setLockScreenView(this);
    }

    public void show() {
        // At most one lock window: a second show() is a no-op until hide().
        if (lockLayout != null) {
            return;
        }
        if (!OverlayPermissions.canDrawOverlays(context)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(context, NoDrawOverlayPermissionActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // The layout is inflated with the app theme, whatever theme the given context has.
        lockLayout = new RootLockView(new ContextThemeWrapper(context, R.style.AppTheme), this);
        windowManager.addView(lockLayout, SystemUiFlags.overlayParams());
    }

    public void hide() {
        // hide() clears the pending launch and wake lock even when no window is shown.
        launchIntent = null;
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (lockLayout != null) {
            windowManager.removeView(lockLayout);
            lockLayout = null;
        }
    }

    /**
     * A launch still waiting for the PIN is not carried past the screen going off.
     */
    public void onScreenOff() {
        launchIntent = null;
    }

    @Override
    public void unlock() {
        // Taken before hide(), which clears launchIntent.
        Intent intent = launchIntent;
        hide();
        LockScreenService.setLockSuspended(false);
        // With no launch asked for, unlock only removes the window and lifts the suspension.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void requestWakeLock() {
        wakeLock.acquire(WAKE_LOCK_TIMEOUT);
    }

    /**
     * A null intent (a shortcut with no app to handle it, such as a missing calculator) only
     * unlocks.
     */
    @Override
    public void unlockAndLaunch(Intent intent) {
        // The intent is copied, and NEW_TASK is added because it is started from this non-activity
        // context on unlock. It replaces any earlier launch.
        launchIntent = intent != null ? new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : null;
    }
}
