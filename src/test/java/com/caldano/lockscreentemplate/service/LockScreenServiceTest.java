package com.caldano.lockscreentemplate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.settings.manager.AppSettings;
import com.beldezo.ios.main.ui.view.LeftPanelView;
import com.beldezo.ios.main.ui.view.RootLockView;
import com.caldano.lockscreentemplate.activity.NoDrawOverlayPermissionActivity;
import com.caldano.lockscreentemplate.domain.feedback.LockConfig;
import com.caldano.lockscreentemplate.domain.feedback.PinStyle;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.LockScreenController;
import com.caldano.lockscreentemplate.ui.pager.LockScreenViewPager;
import com.rm.rmswitch.RMSwitch;
import com.veara.lock.screen.ios11.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Drives LockScreenService through broadcasts and call states. Any RootLockView among the shadowed
 * window manager's views counts as the shown lock.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These defaults let a screen off show the lock. A test that needs the lock disabled, or
        // the overlay permission denied, changes them afterwards.
        AppPreferences.setFirstTime(app, false);
        AppPreferences.setLockscreenEnabled(app, true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // Both outlive the test: the controller would point at this test's window host.
        LockScreenController.getInstance().setLockScreenView(null);
        LockScreenService.setLockSuspended(false);
    }

    @Test
    public void lockScreenSwitchStartsAndStopsService() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RMSwitch lockSwitch = settings.findViewById(R.id.settings_lockscreen_active_switch);
        assertTrue(lockSwitch.isChecked());
        // The activity's setup may already have started services. Draining them leaves only what
        // the click starts for lockServiceIntent to find.
        drainStartedServices();

        lockSwitch.performClick();
        Intent stop = lockServiceIntent();
        assertTrue(stop.getBooleanExtra("disable_lock", false));
        assertFalse(AppPreferences.isLockscreenEnabled(app));
        // A fresh service is run with the captured intent, so this checks that the service reacts
        // to disable_lock by stopping itself.
        assertTrue(shadowOf(Robolectric.buildService(LockScreenService.class, stop).create().startCommand(0, 1).get()).isStoppedBySelf());

        settings.findViewById(R.id.settings_lockscreen_active_layout).performClick(); // the row toggles it back
        Intent start = lockServiceIntent();
        assertFalse(start.getBooleanExtra("disable_lock", false));
        assertTrue(AppPreferences.isLockscreenEnabled(app));
        assertTrue(lockSwitch.isChecked());
        // The same start path without disable_lock must leave the service running.
        assertFalse(shadowOf(Robolectric.buildService(LockScreenService.class, start).create().startCommand(0, 1).get()).isStoppedBySelf());
    }

    @Test
    public void screenOffShowsThreePageLock_unlockRemovesIt_launchUnlocksFirst() {
        startService();
        RootLockView lock = screenOff();
        LockScreenViewPager pager = lock.findViewById(R.id.l_root_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // A new lock opens on the main page, not the unlock page.
        assertEquals(LockScreenViewPager.MAIN_PAGE, pager.getCurrentItem());

        pager.showUnlockPage(); // no PIN set
        idle();
        assertNull(lockWindow());

        lock = screenOff();
        // Earlier starts are drained so that the next started activity can only be the camera
        // intent.
        drainStartedActivities();
        Intent camera = new Intent("android.media.action.STILL_IMAGE_CAMERA");
        lock.launchIntent(camera);
        // Without a PIN the lock is already gone when launchIntent returns, before any idle.
        assertNull(lockWindow());
        assertEquals(camera.getAction(), shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void lockShowsTheStoredUnlockText() {
        startService();
        RootLockView lock = screenOff();
        assertEquals(app.getString(R.string.swipe_to_unlock), unlockText(lock));
        ((LockScreenViewPager) lock.findViewById(R.id.l_root_view_pager)).showUnlockPage();
        idle();
        // The earlier lock was dismissed, so the next screen off builds a new view that reads this
        // text. A screen off while a lock is up returns the same view.
        AppSettings.getInstance().setUnlockText("Slide to open");
        assertEquals("Slide to open", unlockText(screenOff()));
    }

    private static String unlockText(RootLockView lock) {
        return ((TextView) lock.findViewById(R.id.v_time_date_unlock_text)).getText().toString();
    }

    @Test
    public void withPinALaunchWaitsForThePin_screenOffDropsIt() {
        // The PIN is stored before the service starts, so every lock in this test asks for it.
        AppPreferences.savePinSettings(app, LockConfig.createForPin("1234", PinStyle.IOS_STYLE));
        startService();
        RootLockView lock = screenOff();
        drainStartedActivities();
        lock.launchIntent(new Intent("first"));
        idle();
        // With a PIN, a launch only moves to the unlock page. The lock stays up and nothing is
        // started until the PIN is entered.
        assertEquals(LockScreenViewPager.UNLOCK_PAGE, ((LockScreenViewPager) lock.findViewById(R.id.l_root_view_pager)).getCurrentItem());
        assertEquals(lock, lockWindow());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The right PIN removes the lock and then starts the launch that was held back.
        pinPage(lock).onEvent(null, "1234");
        assertNull(lockWindow());
        assertEquals("first", shadowOf(app).getNextStartedActivity().getAction());

        lock = screenOff();
        lock.launchIntent(new Intent("second"));
        // A screen off between the launch and the PIN entry drops the held launch, so the PIN
        // below starts nothing.
        screenOff();
        drainStartedActivities();
        pinPage(lock).onEvent(null, "1234");
        assertNull(lockWindow());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockShownOnlyWhenEnabledOnceAndWithOverlayPermission() {
        startService();
        AppPreferences.setLockscreenEnabled(app, false);
        // While the lock is disabled neither a screen off nor a finished call shows it.
        assertNull(screenOff());
        call(TelephonyManager.CALL_STATE_RINGING); // nor after a call
        call(TelephonyManager.CALL_STATE_IDLE);
        assertNull(lockWindow());

        AppPreferences.setLockscreenEnabled(app, true);
        ShadowSettings.setCanDrawOverlays(false);
        drainStartedActivities();
        // Without the overlay permission no window is added. The service opens
        // NoDrawOverlayPermissionActivity instead.
        assertNull(screenOff());
        assertEquals(NoDrawOverlayPermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        RootLockView lock = screenOff();
        assertEquals(lock, screenOff()); // a second screen off adds no second window
        assertEquals(1, lockWindowCount());
    }

    @Test
    public void ringingHidesLock_itReturnsAfterCallOnlyIfItWasUp() {
        startService();
        screenOff();
        // Ringing removes the lock. After the call it comes back only because it was up when the
        // call began.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertNull(lockWindow());
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(lockWindow());

        ((LockScreenViewPager) lockWindow().findViewById(R.id.l_root_view_pager)).showUnlockPage();
        idle();
        // This time the lock was dismissed before the call, so it must not come back afterwards.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertNull(screenOff()); // the screen going off mid-call shows no lock
        call(TelephonyManager.CALL_STATE_IDLE);
        assertNull(lockWindow());
        assertNotNull(screenOff()); // after the call the screen off shows it again
    }

    @Test
    public void fingerprintUnlockStopsListeningOnceTheLockIsGone() {
        AppPreferences.setFingerprintSecurity(app, true);
        startService();
        screenOff();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT)); // the system's own lock was passed
        idle();
        assertNull(lockWindow());
        // the manifest's UserPresentReceiver alone is left
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).size());
    }

    /**
     * A missing PIN page fails the test with a clear message instead of a null pointer in the
     * caller.
     */
    private static LeftPanelView pinPage(RootLockView lock) {
        ViewGroup pager = lock.findViewById(R.id.l_root_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof LeftPanelView) return (LeftPanelView) pager.getChildAt(i);
        }
        throw new AssertionError("no PIN page");
    }

    private void startService() {
        // Flags 0 and start id 1 stand for one plain start.
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
    }

    private RootLockView screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return lockWindow();
    }

    private void call(int state) {
        // The shadow telephony manager notifies the service's call-state listener. Idle runs
        // whatever that posts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        idle();
    }

    /**
     * Returns the last RootLockView among the windows, or null when none is up. lockWindowCount
     * checks that there is no more than one.
     */
    private RootLockView lockWindow() {
        RootLockView found = null;
        for (View view : windows().getViews()) {
            if (view instanceof RootLockView) found = (RootLockView) view;
        }
        return found;
    }

    private int lockWindowCount() {
        int count = 0;
        for (View view : windows().getViews()) {
            if (view instanceof RootLockView) count++;
        }
        return count;
    }

    private ShadowWindowManagerImpl windows() {
        return Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    }

    private Intent lockServiceIntent() {
        Intent intent;
        // Consumes started services of other classes on the way. Returns null when no
        // LockScreenService start is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null
                && !LockScreenService.class.getName().equals(intent.getComponent().getClassName())) {
        }
        return intent;
    }

    private void drainStartedServices() {
        // The empty body is intended: each call removes one started service from the queue.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    private void drainStartedActivities() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /**
     * Runs all main-thread work that broadcasts and listeners posted, so window changes are
     * visible before a check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
