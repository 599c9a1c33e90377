package com.beldezo.ios.main.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.service.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * The application starts services when it is created. Those are cleared before each test, so
     * getNextStartedService sees only what a receiver started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheAppStartsServices() {
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void bootUserPresentAndUpdateStartTheEnabledLock() {
        AppPreferences.setLockscreenEnabled(app, true);
        AppPreferences.setRootLayoutVisible(app, true); // stale from before the reboot: boot clears it
        // Order matters here: boot comes first and clears the stale visible flag, so user present
        // and update then find the lock not showing and start it too.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT,
                Intent.ACTION_MY_PACKAGE_REPLACED}) {
            send(new Intent(action));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(action, LockScreenService.class.getName(), started.getComponent().getClassName());
            // The started lock service must not carry a disable request.
            assertFalse(started.getBooleanExtra("disable_lock", false));
        }
    }

    @Test
    public void userPresentAndUpdateLeaveADisabledOrShowingLockAlone() {
        AppPreferences.setLockscreenEnabled(app, false);
        send(new Intent(Intent.ACTION_USER_PRESENT));
        send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // While the lock is disabled, neither broadcast starts anything.
        assertNull(shadowOf(app).getNextStartedService());

        AppPreferences.setLockscreenEnabled(app, true);
        // The lock is enabled but already showing, so user present must not start it again.
        AppPreferences.setRootLayoutVisible(app, true);
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void installedAppJoinsAllowedList() {
        // Robolectric leaves the manifest filter's <data scheme> out, so the broadcast names its receiver.
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat"))
                .setClass(app, AppInstallReceiver.class));
        assertTrue(AppPreferences.getAllowedApplications(app).contains("com.example.chat"));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
