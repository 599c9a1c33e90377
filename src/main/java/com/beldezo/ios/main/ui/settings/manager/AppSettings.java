/*
 * Gives one process-wide entry point for reading and changing the lock screen's settings. Storage
 * goes through AppPreferences and AdStorage, and feature checks go through LockScreenController,
 * NotificationService and MusicService. init must run once with a context before getInstance is
 * used, and every other method works through that stored context, mostly its application context.
 * Notification styles are stored as 0 to 6 and fonts as FontType ordinals; getNotificationLayout
 * and getTypeface turn these numbers back into a layout resource and an asset font. updateSwitches
 * and updatePinLayoutVisibility push the current state into views.
 */
package com.beldezo.ios.main.ui.settings.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldano.lockscreentemplate.domain.feedback.LockConfig;
import com.caldano.lockscreentemplate.domain.feedback.SecurityType;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;
import com.caldano.lockscreentemplate.preferences.LockScreenController;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.analytics.Analytics;
import com.beldezo.ios.main.ui.settings.FontType;
import com.beldezo.ios.main.ui.settings.NotificationStyle;
import com.beldezo.ios.main.ui.view.FeatureIndicatorView;
import com.beldezo.ios.main.util.AdStorage;
import com.beldezo.ios.remotecontroller.MusicService;
import com.rm.rmswitch.RMSwitch;
import com.veara.lock.screen.ios11.R;

public class AppSettings {

    /**
     * Set only by init, and null until then.
     */
    private static AppSettings instance;

    private final Context context;

    /**
     * Each call builds a new instance, replacing any earlier one and its context.
     */
    public static void init(Context context) {
        instance = new AppSettings(context);
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            // Fails fast with IllegalArgumentException when init has not run yet.
            throw new IllegalArgumentException("SettingsManager called without initialization!");
        }
        return instance;
    }

    private AppSettings(Context context) {
        this.context = context;
    }


    /**
     * The stored flag decides the direction. LockScreenController is told first, then the new flag
     * is saved. The return value is the state after the toggle, for example true when it was off.
     */
    public boolean toggleLockscreen() {

        boolean enabled;
        if (!isLockscreenEnabled()) {
            LockScreenController.getInstance().enableLockScreen(context.getApplicationContext());
            enabled = true;

            AppPreferences.setLockscreenEnabled(context.getApplicationContext(), true);
        } else {
            LockScreenController.getInstance().disableLockScreen(context.getApplicationContext());
            enabled = false;

            AppPreferences.setLockscreenEnabled(context.getApplicationContext(), false);
        }

        return enabled;
    }

    public boolean isLockscreenEnabled() {
        return AppPreferences.isLockscreenEnabled(context.getApplicationContext());
    }

    public boolean isNotificationAccessEnabled() {
        // Reports false whenever DeviceAdminHelper.isSupported() is false, without asking
        // NotificationService.
        return DeviceAdminHelper.isSupported() ?
                NotificationService.isListenerEnabled(context.getApplicationContext()) : false;
    }

    public boolean isMusicAccessEnabled() {
        // Below KitKat the answer is true without any listener check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                MusicService.isListenerEnabled(context.getApplicationContext()) : true;
    }

    /**
     * Fingerprint security takes precedence and makes this false. Otherwise a missing PIN config
     * counts as enabled, and a saved config counts as enabled unless its type is UNDEFINED.
     */
    public boolean isPinEnabled() {
        boolean enabled = false;

        LockConfig config = AppPreferences.loadPinSettings(context.getApplicationContext());

        if (!AppPreferences.isFingerprintSecurity(context)) {
            if (config != null) {
                if (config.getSecurityType() != SecurityType.UNDEFINED) {
                    enabled = true;
                }
            } else {
                enabled = true;
            }
        }

        return enabled;
    }

    public boolean isFingerprintEnabled() {
        return AppPreferences.isFingerprintSecurity(context);

    }

    public void setFingerprintEnabled(boolean enabled) {
        AppPreferences.setFingerprintSecurity(context, enabled);

    }

    /**
     * Keeps the saved config but sets its type to UNDEFINED, which isPinEnabled then reads as off.
     * Also logs an analytics event.
     */
    public void disablePin() {
        LockConfig config = AppPreferences.loadPinSettings(context.getApplicationContext());
        config.setSecurityType(SecurityType.UNDEFINED);
        AppPreferences.savePinSettings(context.getApplicationContext(), config);

        Analytics.logEvent(context, "SETTINGS DISABLE PIN");
    }

    /**
     * Each view is set from the matching getter at call time, so calling this again after any
     * change refreshes every indicator and switch. The views it sets must be non-null.
     */
    public void updateSwitches(RMSwitch lockscreenSwitch,
                               FeatureIndicatorView notificationIndicator,
                               RMSwitch pinSwitch,
                               FeatureIndicatorView musicIndicator,
                               RMSwitch vibrationSwitch,
                               ImageView premiumStar,
                               FeatureIndicatorView quickReplyIndicator) {
        //LOCKSCREEN
        lockscreenSwitch.setChecked(isLockscreenEnabled());

        //NOTIFICATION ACCESS
        if (isNotificationAccessEnabled()) {
            notificationIndicator.setStatus(FeatureIndicatorView.IndicatorStatus.ON);
        } else {
            notificationIndicator.setStatus(FeatureIndicatorView.IndicatorStatus.OFF);
        }

        //PIN
        pinSwitch.setChecked(isPinEnabled());

        //MUSIC INFO
        if (isMusicAccessEnabled()) {
            musicIndicator.setStatus(FeatureIndicatorView.IndicatorStatus.ON);

        } else {
            musicIndicator.setStatus(FeatureIndicatorView.IndicatorStatus.OFF);
        }

        //VIBRATION
        vibrationSwitch.setChecked(isVibrationEnabled());


        //QUICK REPLY
        if (isQuickReplyEnabled()) {
            quickReplyIndicator.setStatus(FeatureIndicatorView.IndicatorStatus.ON);
        } else {
            quickReplyIndicator.setStatus(FeatureIndicatorView.IndicatorStatus.OFF);
        }
    }


    public void set24HourFormat(boolean is24Hour) {
        AppPreferences.set24HourFormat(context.getApplicationContext(), is24Hour);
    }

    public boolean is24HourFormat() {
        return AppPreferences.is24HourFormat(context);
    }

    public void setVibrationEnabled(boolean enabled) {
        Log.e("SETTINGS M", "vibrations: " + enabled);
        AppPreferences.setVibrationEnabled(context.getApplicationContext(), enabled);
    }

    public boolean isVibrationEnabled() {
        return AppPreferences.isVibrationEnabled(context);
    }

    public void setQuickReply(boolean enabled) {
        AppPreferences.setQuickReply(context.getApplicationContext(), enabled);
    }

    public boolean isQuickReplyEnabled() {
        return AppPreferences.isQuickReply(context);
    }

    /**
     * text must be non-null because toString is called on it; SettingsDialogs only passes
     * non-empty input.
     */
    public void setUnlockText(CharSequence text) {
        AdStorage.setUnlockText(context, text.toString());
    }

    /**
     * Restores the swipe_to_unlock string resource, resolved through the stored context, as the
     * unlock text.
     */
    public void resetUnlockText() {
        AdStorage.setUnlockText(context, context.getResources().getString(R.string.swipe_to_unlock));
    }

    public boolean isSwipeToUnlockEnabled() {
        return AdStorage.isSwipeToUnlock(context);
    }

    public boolean isPremium() {
        return AdStorage.isPremium(context);
    }


    /**
     * GONE rather than INVISIBLE, so the hidden PIN section takes no space.
     */
    public void updatePinLayoutVisibility(LinearLayout pinLayout) {
        if (isPinEnabled()) {
            pinLayout.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the stored flag through setVibrationEnabled, so each toggle is logged as well.
     */
    public void toggleVibration() {
        if (isVibrationEnabled()) {
            setVibrationEnabled(false);
        } else {
            setVibrationEnabled(true);
        }
    }

    /**
     * The numbers follow the enum's declaration order, 0 for DEFAULT to 6 for CONDENSED_DARK, and
     * must match getNotificationLayout. A null style throws NullPointerException at the switch.
     */
    public void setNotificationStyle(NotificationStyle style) {
        switch (style) {
            case DEFAULT:
                AppPreferences.setNotificationStyle(context, 0);
                break;
            case IOS_10:
                AppPreferences.setNotificationStyle(context, 1);
                break;
            case IOS_10_DARK:
                AppPreferences.setNotificationStyle(context, 2);
                break;
            case MARSHMALLOW:
                AppPreferences.setNotificationStyle(context, 3);
                break;
            case MARSHMALLOW_DARK:
                AppPreferences.setNotificationStyle(context, 4);
                break;
            case CONDENSED:
                AppPreferences.setNotificationStyle(context, 5);
                break;
            case CONDENSED_DARK:
                AppPreferences.setNotificationStyle(context, 6);
                break;
        }
    }


    /**
     * Stores the enum ordinal, for example TEKO as 3 and DEFAULT as 9; getTypeface interprets the
     * stored number.
     */
    public void setFontType(FontType type) {
        AppPreferences.setTextFont(context, type.ordinal());
    }

    /**
     * Turns the stored number back into a layout, for example 4 gives
     * notification_marshmallow_dark. Any number outside 0 to 6 falls back to notification_default.
     */
    public int getNotificationLayout() {
        final int style = AppPreferences.getNotificationStyle(context, 1);

        int layout;
        switch (style) {
            case 0:
                layout = R.layout.notification_default;
                break;
            case 1:
                layout = R.layout.notification_ios10;
                break;
            case 2:
                layout = R.layout.notification_ios10dark;
                break;
            case 3:
                layout = R.layout.notification_marshmallow;
                break;
            case 4:
                layout = R.layout.notification_marshmallow_dark;
                break;
            case 5:
                layout = R.layout.notification_condensed;
                break;
            case 6:
                layout = R.layout.notification_condensed_dark;
                break;
            default:
                layout = R.layout.notification_default;
                break;
        }

        return layout;
    }


    /**
     * Loads a new Typeface from assets on each call, based on the stored number. Numbers outside 0
     * to 8 give null, including the 9 stored for FontType.DEFAULT, so callers must handle a null
     * typeface.
     */
    public Typeface getTypeface() {
        final int textFont = AppPreferences.getTextFont(context, 7);
        Typeface typeface;

        switch (textFont) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratThin.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratLight.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BalooBhaina-Regular.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Teko-Regular.ttf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Befolk.ttf");
                break;
            case 5:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RussoOne-Regular.ttf");
                break;
            case 6:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoThin.ttf");
                break;
            case 7:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
                break;
            case 8:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hans.otf");
                break;
            default:
                typeface = null;
                break;
        }

        return typeface;
    }
}
