package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ViewFlipper;

import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.main.ui.view.DotIndicator;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.veara.lock.screen.ios11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunShowsIntroWhoseStartButtonOpensWizard_laterRunOpensSettings() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // slide-in, then fade-in
        View start = splash.findViewById(R.id.splash_first_time_start_button);
        assertTrue("start button shown", start.isShown());
        start.performClick();
        assertStarted(shadowOf(splash).getNextStartedActivity(), ManualConfigurationActivity.class);
        assertTrue(splash.isFinishing());

        AppPreferences.setFirstTime(app, false);
        Activity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStarted(shadowOf(later).getNextStartedActivity(), SettingsActivity.class);
        assertTrue(later.isFinishing());
    }

    @Test
    public void wizardStepsAskWhatTheyNameAndMoveOn() {
        ManualConfigurationActivity wizard = Robolectric.buildActivity(ManualConfigurationActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(wizard);
        assertStep(wizard, 0);

        // Overlay, then write settings: each opens its system screen and moves on once granted there.
        wizard.findViewById(R.id.manual_configuration_button_draw_overlay).performClick();
        // Opening the system screen alone must not move the wizard on.
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertStep(wizard, 0);
        // The permission is granted before the result arrives, because the wizard checks the
        // grant, not the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertStep(wizard, 1);

        // The app op starts out denied, so the step is not already done when its button is
        // clicked.
        writeSettings(AppOpsManager.MODE_ERRORED);
        wizard.findViewById(R.id.manual_configuration_button_settings).performClick();
        asked = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertStep(wizard, 1);
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertStep(wizard, 2);

        grantWhenAsked(wizard, R.id.manual_configuration_button_location, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertStep(wizard, 3);

        // Notification access: opens the listener settings and moves on, to the camera.
        wizard.findViewById(R.id.manual_configuration_button_notifications).performClick();
        // The action is given as a string literal instead of a Settings constant.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadow.getNextStartedActivity().getAction());
        assertStep(wizard, 4);

        grantWhenAsked(wizard, R.id.manual_configuration_button_camera, Manifest.permission.CAMERA);
        assertStep(wizard, 5);

        wizard.findViewById(R.id.manual_configuration_button_finish).performClick();
        assertStarted(shadow.getNextStartedActivity(), SettingsActivity.class);
        assertTrue(wizard.isFinishing());

        // With access already on, the notification step moves on once, not twice.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        ManualConfigurationActivity again = Robolectric.buildActivity(ManualConfigurationActivity.class).setup().get();
        again.findViewById(R.id.manual_configuration_button_notifications).performClick();
        // Only one step from 0, not two.
        assertStep(again, 1);
    }

    private void writeSettings(int mode) {
        // The write settings op is set for this uid and package.
        app.getSystemService(AppOpsManager.class).setMode("android:write_settings", Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Records the current step, checks that the click alone only asks for the permission, then
     * grants it and delivers the result. The caller checks the next step.
     */
    private void grantWhenAsked(ManualConfigurationActivity wizard, int button, String permission) {
        int step = ((ViewFlipper) wizard.findViewById(R.id.manual_configuration_view_flipper)).getDisplayedChild();
        wizard.findViewById(button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        assertStep(wizard, step);
        shadowOf(app).grantPermissions(permission);
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * The flipper and the dot indicator must show the same step.
     */
    private static void assertStep(Activity wizard, int step) {
        assertEquals(step, ((ViewFlipper) wizard.findViewById(R.id.manual_configuration_view_flipper)).getDisplayedChild());
        assertEquals(step, ((DotIndicator) wizard.findViewById(R.id.manual_configuration_dot_indicator)).getPage());
    }

    private static void assertStarted(Intent intent, Class<?> activity) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }
}
