package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldezo.ios.main.util.AdStorage;
import com.veara.lock.screen.ios11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/**
 * Main-looper work runs only when idle() drains it, so each step that posts work is followed by
 * idle().
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void billingFindsNothingBought_upgradeOpensPurchaseScreenWhichGrantsNothing() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Lets the billing query started with the screen finish, so premium is read after it has
        // found nothing.
        idle();
        assertFalse(AdStorage.isPremium(app));
        View upgrade = controller.get().findViewById(R.id.activity_settings_upgrade_premium);
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        upgrade.performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(InAppBilling.class.getName(), opened.getComponent().getClassName());
        // The purchase screen is built from the very intent settings started, so it gets whatever
        // extras settings put in it.
        InAppBilling billing = Robolectric.buildActivity(InAppBilling.class, opened).setup().get();
        idle();
        billing.findViewById(R.id.in_app_billing_buy_button).performClick();
        idle();
        assertEquals(app.getString(R.string.in_app_billing_not_purchased),
                ((TextView) billing.findViewById(R.id.in_app_billing_status)).getText().toString());
        assertFalse(AdStorage.isPremium(app));

        // Pause and resume make settings check premium again; with nothing bought, the row must
        // not hide.
        controller.pause().resume(); // back on settings, the upgrade row is still there
        assertEquals(View.VISIBLE, upgrade.getVisibility());
    }

    @Test
    public void backKeyOpensRateScreenUnlessPremium() {
        SettingsActivity settings = back(false);
        assertEquals(RateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        // When premium, Back only finishes; no rate screen is started.
        settings = back(true);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());
    }

    /**
     * Premium is set after setup on purpose, so the billing query at start cannot overwrite it.
     */
    private SettingsActivity back(boolean premium) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AdStorage.setPremium(app, premium); // after the billing query at start, which finds nothing
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return settings;
    }

    /**
     * Runs the main-looper tasks that are due now; delayed ones stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
