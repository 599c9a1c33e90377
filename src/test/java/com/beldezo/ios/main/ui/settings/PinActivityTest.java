package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldezo.ios.main.ui.view.KeypadStyleActivity;
import com.beldezo.ios.main.ui.view.PinLockTest;
import com.caldano.lockscreentemplate.domain.feedback.LockConfig;
import com.caldano.lockscreentemplate.domain.feedback.PinStyle;
import com.caldano.lockscreentemplate.domain.feedback.SecurityType;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.veara.lock.screen.ios11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings side of the PIN: PinActivity, KeypadStyleActivity and RecoveryEmail. */
@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setsPinAfterRecoveryEmailAndMismatchStartsAgain() {
        Activity activity = Robolectric.buildActivity(PinActivity.class).setup().get();
        fill(activity, "owner@example.com", "owner@example.com");
        // The PIN can be set only after a confirmed recovery email is saved.
        activity.findViewById(R.id.content_config_fp_submit_b).performClick();
        assertEquals("owner@example.com", AppPreferences.getForgottenEmail(app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_settings_security_security_container).getVisibility());

        type(activity, "1234");
        assertEquals(app.getString(R.string.confirm_pin_message), instructions(activity));
        // A mismatched confirmation goes back to a new PIN and saves nothing.
        type(activity, "9999");
        assertEquals(app.getString(R.string.new_pin_message), instructions(activity));
        assertNull(AppPreferences.loadPinSettings(app).getPin());
        // A PIN is entered twice, once as the new PIN and once to confirm it.
        type(activity, "1357");
        type(activity, "1357");
        LockConfig saved = AppPreferences.loadPinSettings(app);
        assertEquals(SecurityType.PIN, saved.getSecurityType());
        assertEquals("1357", saved.getPin());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void changesPinOnlyAfterTheCurrentOne() {
        AppPreferences.savePinSettings(app, LockConfig.createForPin("1234", PinStyle.LOLLIPOP_STYLE));
        Activity activity = Robolectric.buildActivity(PinActivity.class).setup().get();
        assertEquals(app.getString(R.string.current_pin_message), instructions(activity));
        // A wrong current PIN keeps asking for the current one.
        type(activity, "4321");
        assertEquals(app.getString(R.string.current_pin_message), instructions(activity));
        type(activity, "1234");
        type(activity, "5678");
        type(activity, "5678");
        LockConfig saved = AppPreferences.loadPinSettings(app);
        assertEquals("5678", saved.getPin());
        // Changing the PIN keeps the style that was saved before.
        assertEquals(PinStyle.LOLLIPOP_STYLE, saved.getPinStyleType());
    }

    @Test
    public void keypadStyleSavesTheShownStyleAndKeepsThePin() {
        AppPreferences.savePinSettings(app, LockConfig.createForPin("1234", PinStyle.IOS_STYLE));
        Activity activity = Robolectric.buildActivity(KeypadStyleActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.wallpapers_view_pager)).setCurrentItem(1);
        activity.findViewById(R.id.activity_keypad_set_style_button).performClick();
        LockConfig saved = AppPreferences.loadPinSettings(app);
        assertEquals(PinStyle.LOLLIPOP_STYLE, saved.getPinStyleType());
        assertEquals("1234", saved.getPin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recoveryEmailShowsAndSavesOnlyAValidConfirmedAddress() {
        AppPreferences.setForgottenEmail(app, "old@example.com");
        Activity activity = Robolectric.buildActivity(RecoveryEmail.class).setup().get();
        assertEquals("old@example.com",
                ((TextView) activity.findViewById(R.id.content_config_fp_user_email)).getText().toString());
        activity.findViewById(R.id.content_config_fp_change_b).performClick();
        // The first pair does not match, and the second pair matches but is not an address.
        // Neither may replace the old email.
        for (String[] refused : new String[][]{{"new@example.com", "other@example.com"}, {"new-at-example", "new-at-example"}}) {
            fill(activity, refused[0], refused[1]);
            activity.findViewById(R.id.content_config_fp_submit_b).performClick();
            assertEquals("old@example.com", AppPreferences.getForgottenEmail(app));
        }
        fill(activity, "new@example.com", "new@example.com");
        activity.findViewById(R.id.content_config_fp_submit_b).performClick();
        assertEquals("new@example.com", AppPreferences.getForgottenEmail(app));
        assertTrue(activity.isFinishing());
    }

    private static void fill(Activity activity, String email, String confirm) {
        ((EditText) activity.findViewById(R.id.forgoten_password_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.forgoten_password_edit_text_confirm)).setText(confirm);
    }

    private static String instructions(Activity activity) {
        return ((TextView) activity.findViewById(R.id.pin_view_instructions)).getText().toString();
    }

    private static void type(Activity activity, String pin) {
        // Types through the window's decor view so the keys are found in the whole layout.
        PinLockTest.type(activity.getWindow().getDecorView(), pin);
    }
}
