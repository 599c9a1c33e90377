package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.beldezo.ios.main.ui.view.LeftPanelView;
import com.caldano.lockscreentemplate.domain.feedback.*;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.rm.rmswitch.RMSwitch;
import com.veara.lock.screen.ios11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.*;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;

/**
 * Each settings screen is built alone here, from the intent the previous screen started where
 * there is one.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void quickReplyToggles_smsRepliesAskForSmsAndContactsFirst() {
        QuickReplySettings screen = Robolectric.buildActivity(QuickReplySettings.class).setup().get();
        RMSwitch active = screen.findViewById(R.id.settings_quick_reply_active_switch);
        RMSwitch sms = screen.findViewById(R.id.settings_quick_reply_sms_switch);
        View why = screen.findViewById(R.id.settings_quick_reply_permission_description);
        click(screen, R.id.settings_quick_reply_active_layout);
        assertTrue(AppPreferences.isQuickReply(app));
        assertTrue(active.isChecked());

        // The reason for the permissions shows until the SMS reply has them.
        assertEquals(View.VISIBLE, why.getVisibility());
        // The first tap only asks for permissions; the preference stays off until they are
        // granted.
        click(screen, R.id.settings_quick_reply_sms_layout);
        assertFalse(AppPreferences.isQuickReplySms(app));
        // 12345 must be the request code the screen used, or grant() fails.
        grant(screen, 12345);
        assertTrue(AppPreferences.isQuickReplySms(app));
        assertTrue(sms.isChecked());
        assertEquals(View.GONE, why.getVisibility());

        // Turning SMS replies off needs no permission, so one tap clears it.
        click(screen, R.id.settings_quick_reply_sms_layout);
        assertFalse(AppPreferences.isQuickReplySms(app));
        assertFalse(sms.isChecked());
    }

    @Test
    public void notificationSettingsAskForAccess_wakeScreenAndChooseApps() {
        Activity withoutAccess = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // Without listener access, the screen sends the user to the system listener settings as
        // soon as it opens.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(withoutAccess).getNextStartedActivity().getAction());

        // Listing the service's flattened component name in this secure setting is what gives the
        // app listener access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        Activity screen = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
        RMSwitch wake = screen.findViewById(R.id.notifications_settings_wake_screen_switch);
        // The wake toggle flips whatever is stored, so the start value is read rather than
        // assumed.
        boolean before = AppPreferences.isWakelockEnabled(app);
        click(screen, R.id.notifications_settings_wake_screen_button);
        assertEquals(!before, AppPreferences.isWakelockEnabled(app));
        assertEquals(!before, wake.isChecked());

        click(screen, R.id.notifications_settings_choose_apps_button);
        assertEquals(ApplicationPickerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintSwitchSendsToSetupUntilEnrolled_thenReplacesThePin() {
        // With the permission granted, the switch gets past the permission check to the enrollment
        // check.
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        RMSwitch fingerprint = settings.findViewById(R.id.settings_enable_fingerprint_switch);
        // With no finger enrolled, the switch opens the setup screen for a result and leaves
        // fingerprint security off.
        fingerprint.performClick();
        IntentForResult setup = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FingerprintSetup.class.getName(), setup.intent.getComponent().getClassName());
        assertFalse(AppPreferences.isFingerprintSecurity(app));

        FingerprintSetup screen = Robolectric.buildActivity(FingerprintSetup.class, setup.intent).setup().get();
        click(screen, R.id.fingerprint_setup_open_settings_button);
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());

        // Back on settings with a PIN, an enrolled finger and a secure keyguard.
        AppPreferences.savePinSettings(app, LockConfig.createForPin("1234", PinStyle.IOS_STYLE));
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Pause and resume make settings read the switches again from the preferences.
        controller.pause().resume();
        RMSwitch pin = settings.findViewById(R.id.settings_enable_pin_switch);
        assertFalse(fingerprint.isChecked());
        assertTrue(pin.isChecked());
        // Fingerprint replaces the PIN: the saved PIN settings drop to UNDEFINED and the PIN
        // switch goes off.
        fingerprint.performClick();
        assertTrue(AppPreferences.isFingerprintSecurity(app));
        assertEquals(SecurityType.UNDEFINED, AppPreferences.loadPinSettings(app).getSecurityType());
        assertFalse(pin.isChecked());
    }

    @Test
    public void intruderSelfieAsksForCameraThenTurnsOnAndOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.settings_intruder_selfie);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(IntruderSelfieSettings.class.getName(), opened.getComponent().getClassName());

        IntruderSelfieSettings screen = Robolectric.buildActivity(IntruderSelfieSettings.class, opened).setup().get();
        RMSwitch selfie = screen.findViewById(R.id.intruder_selfie_switch);
        click(screen, R.id.intruder_selfie_button);
        assertFalse(AppPreferences.isIntruderSelfie(app));
        // 7650 must be the code the screen used to ask for the camera.
        grant(screen, 7650);
        assertTrue(AppPreferences.isIntruderSelfie(app));
        assertTrue(selfie.isChecked());

        click(screen, R.id.intruder_selfie_button);
        assertFalse(AppPreferences.isIntruderSelfie(app));
        assertFalse(selfie.isChecked());
    }

    @Test
    public void intrudersGalleryShowsThePhotosNewestFirst() throws Exception {
        // Both files go in the directory the gallery reads; item 0 must be the one whose name has
        // the later date.
        File dir = LeftPanelView.getPicturesDirectory();
        dir.mkdirs();
        new File(dir, "IMG_20240101_080000.jpg").createNewFile();
        new File(dir, "IMG_20240102_080000.jpg").createNewFile();
        IntrudersGallery gallery = Robolectric.buildActivity(IntrudersGallery.class).setup().get();
        GridView grid = gallery.findViewById(R.id.intruders_gallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("IMG_20240102_080000.jpg", ((File) grid.getAdapter().getItem(0)).getName());
        assertEquals(View.GONE, gallery.findViewById(R.id.intruders_gallery_empty).getVisibility());
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The user grants what the screen just asked for. */
    private void grant(Activity screen, int requestCode) {
        // The shadow records the last request; its code must be the one the screen passed.
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        // Granted in the shadow too, so later permission checks by the screen also see them.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer permission requests, so the result is delivered by hand.
        screen.onRequestPermissionsResult(requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
    }
}
