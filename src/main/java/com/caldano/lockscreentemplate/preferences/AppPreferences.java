/*
 * Stores the lock screen app's settings as static getters and setters over one private
 * SharedPreferences file named by PREFIX, with two flags kept in a Tray store instead. The typed
 * put and get helpers open the file through getPreferences and getEditor on every call, and the
 * named accessors wrap them with a fixed key and a default. Every SharedPreferences write goes
 * through apply except putBoolean, which uses commit. The PIN config is kept as one Gson JSON
 * string, and allowed apps as a string set that each change copies, edits and writes back.
 */
package com.caldano.lockscreentemplate.preferences;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.caldano.lockscreentemplate.Resources;
import com.caldano.lockscreentemplate.domain.feedback.LockConfig;
import com.caldano.lockscreentemplate.domain.feedback.PinStyle;

import java.util.HashSet;
import java.util.Set;

public class AppPreferences {
    /**
     * Serves as both the SharedPreferences file name and the start of every key built below: the
     * fully qualified class name plus ".preferences_key", so VIBRATION_ENABLED becomes
     * com.caldano.lockscreentemplate.preferences.AppPreferences.preferences_key.vibration_enabled.
     */
    private static final String PREFIX = AppPreferences.class.getName() + ".preferences_key";

    private static final String VIBRATION_ENABLED = PREFIX + ".vibration_enabled";
    private static final String LOCKSCREEN_ENABLED = PREFIX + ".lockscreen_enabled";
    private static final String WAKELOCK_ENABLED = PREFIX + ".wakelock_enabled";
    private static final String CLOCK_24H = PREFIX + ".24h_format";
    private static final String SECURITY = PREFIX + ".security";
    private static final String DARKEN_WALLPAPER = PREFIX + ".darken_wallpaper";
    private static final String HIDE_SENSITIVE_NOTIFICATIONS = PREFIX + ".hide_sensitive_notifications";
    private static final String INTRUDER_SELFIE = PREFIX + ".intruder_selfie";
    private static final String SHOW_ALBUM_COVER = PREFIX + ".show_album_cover";
    private static final String WALLPAPER_IMAGE = PREFIX + ".wallpaper_image";
    private static final String BLURRED_WALLPAPER_IMAGE = PREFIX + ".blurred_wallpaper_image";
    private static final String AUTO_ROTATE = PREFIX + ".auto_rotate";
    private static final String FIRST_TIME = PREFIX + ".first_time";
    private static final String ALLOWED_APPLICATIONS = PREFIX + ".allowed_applications";
    private static final String SHOW_TEMPERATURE_IN_CELSIUS = PREFIX + ".show_temperature_in_celcius";
    private static final String FORGOTTEN_EMAIL = PREFIX + ".forgotten_email";
    private static final String FORGOTTEN_EMAIL_SEND_TIME = PREFIX + ".forgotten_email_send_time";
    private static final String ROOT_LAYOUT_VISIBLE = PREFIX + ".root_layout_visible";

    private static final String DIALOG_AD_COUNT = PREFIX + ".dialog_ad_count";

    /**
     * Public keys, unlike the private ones above, so other classes can read and write them through
     * the generic get and put methods with their own defaults.
     */
    public static final String NOTIFICATION_STYLE = PREFIX + ".notifiacation_style";
    public static final String TEXT_FONT = PREFIX + ".text_font";
    public static final String QUICK_REPLY = PREFIX + ".quick_reply";
    public static final String QUICK_REPLY_SMS = PREFIX + ".quick_reply_sms";

    public static final String FINGERPRINT_SECURITY = PREFIX + ".fingerprint_security";

    public static final String ADS_COUNT = PREFIX + ".preference.ads.count";
    public static final String ADS_TYPE = PREFIX + ".preference.ads.type";

    public static final String DND_STATUS = PREFIX + ".preference.dnd.status";

    public static String getPrefix() {
        return PREFIX;
    }

    /**
     * Opens the one private file named PREFIX, which every read and write here goes through, so a
     * value kept in any other store is not seen. The Context is asked again on each call rather
     * than the instance being cached.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFIX, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh editor whose changes take effect only once commit or apply is called on that
     * same editor, which each put method chains at once.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Uses commit, which writes to disk before returning and blocks the calling thread, while the
     * other typed put methods use apply, which updates memory now and writes in the background.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getEditor(context)
                .putBoolean(key, value)
                .commit();
    }
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Reads false for a key never written, so flags like vibration or intruder selfie start off.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Under SharedPreferences rules a null value removes the key, so a later getString returns its
     * default.
     */
    public static void putString(final Context context, final String key, final String value) {
        getEditor(context)
                .putString(key, value)
                .apply();
    }

    public static void remove(Context context, String key) {
        getEditor(context.getApplicationContext())
                .remove(key)
                .apply();
    }

    public static void putFloat(final Context context, final String key, final float value) {
        getEditor(context)
                .putFloat(key, value)
                .apply();
    }

    public static float getFloat(final Context context, final String key, final float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }

    public static String getString(final Context context,
                                   final String key,
                                   final String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * Lets callers test for "" instead of null; loadPinSettings relies on this to spot a config
     * that was never saved.
     */
    public static String getStringOrEmpty(final Context context,
                                          final String key) {
        return getString(context, key, "");
    }

    public static void putInt(final Context context, final String key, final int value) {
        getEditor(context)
                .putInt(key, value)
                .apply();
    }

    public static int getInt(final Context context, final String key, final int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getEditor(context)
                .putLong(key, value)
                .apply();
    }

    /**
     * Defaults to 0, so a time never stored reads as 0.
     */
    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }



    public static boolean isVibrationEnabled(Context context) {
        return getBoolean(context.getApplicationContext(), VIBRATION_ENABLED);
    }

    public static void setVibrationEnabled(Context context, boolean enabled) {
        putBoolean(context.getApplicationContext(), VIBRATION_ENABLED, enabled);
    }

    public static boolean isLockscreenEnabled(Context context) {
        return getBoolean(context.getApplicationContext(), LOCKSCREEN_ENABLED);
    }

    public static void setLockscreenEnabled(Context context, boolean enabled) {
        putBoolean(context.getApplicationContext(), LOCKSCREEN_ENABLED, enabled);
    }

    public static boolean isWakelockEnabled(Context context) {
        return getBoolean(context.getApplicationContext(), WAKELOCK_ENABLED);
    }

    public static void setWakelockEnabled(Context context, boolean enabled) {
        putBoolean(context.getApplicationContext(), WAKELOCK_ENABLED, enabled);
    }

    public static boolean is24HourFormat(Context context) {
        return getBoolean(context.getApplicationContext(), CLOCK_24H);
    }

    public static void set24HourFormat(Context context, boolean enabled) {
        putBoolean(context.getApplicationContext(), CLOCK_24H, enabled);
    }

    /**
     * Kept as a raw int that reads 0 when unset; what each value means is decided by callers.
     */
    public static void setAutoRotateMode(Context context, int mode) {
        putInt(context.getApplicationContext(), AUTO_ROTATE, mode);
    }

    public static int getAutoRotateMode(Context context) {
        return getInt(context, AUTO_ROTATE, 0);
    }

    /**
     * Serializes the whole LockConfig to JSON with a new Gson and stores it as one string under
     * SECURITY, replacing any earlier config.
     */
    public static void savePinSettings(Context context, LockConfig lockConfig) {
        Gson gson = new Gson();
        String json = gson.toJson(lockConfig, LockConfig.class);
        putString(context.getApplicationContext(), SECURITY, json);
    }

    /**
     * With nothing stored, builds an empty config, sets PinStyle.IOS_STYLE and saves it, so every
     * later call takes the JSON branch and parses the same defaults back. A stored string that is
     * not valid JSON for LockConfig makes Gson throw here.
     */
    public static LockConfig loadPinSettings(Context context) {
        String json = getStringOrEmpty(context.getApplicationContext(), SECURITY);
        LockConfig lockConfig;
        if (json.equals("")) {
            lockConfig = LockConfig.createEmpty();
            lockConfig.setPinStyleType(PinStyle.IOS_STYLE);
            savePinSettings(context, lockConfig);
        } else {
            Gson gson = new Gson();
            lockConfig = gson.fromJson(json, LockConfig.class);
        }
        return lockConfig;
    }

    public static void setFingerprintSecurity(Context context, boolean fingerprintSecurity) {
        putBoolean(context.getApplicationContext(), FINGERPRINT_SECURITY, fingerprintSecurity);
    }

    public static boolean isFingerprintSecurity(Context context) {
        return getBoolean(context.getApplicationContext(), FINGERPRINT_SECURITY, false);
    }

    public static void setFirstTime(Context context, boolean enabled) {
        putBoolean(context.getApplicationContext(), FIRST_TIME, enabled);
    }

    /**
     * Defaults to true, so a fresh install reads true until setFirstTime(false) is stored.
     */
    public static boolean isFirstTime(Context context) {
        return getBoolean(context.getApplicationContext(), FIRST_TIME, true);
    }

    public static boolean isHideSensitiveNotifications(Context context) {
        return getBoolean(context.getApplicationContext(), HIDE_SENSITIVE_NOTIFICATIONS);
    }

    public static void setIntruderSelfie(Context context, boolean enabled) {
        putBoolean(context.getApplicationContext(), INTRUDER_SELFIE, enabled);
    }

    public static boolean isIntruderSelfie(Context context) {
        return getBoolean(context.getApplicationContext(), INTRUDER_SELFIE);
    }

    public static void setWallpaperImage(Context context, String wallpaperImage) {
        putString(context.getApplicationContext(), WALLPAPER_IMAGE, wallpaperImage);
    }

    public static void setBlurredWallpaperImage(Context context, String blurredWallpaperImage) {
        putString(context.getApplicationContext(), BLURRED_WALLPAPER_IMAGE, blurredWallpaperImage);
    }

    public static String getWallpaperImage(Context context) {
        return getString(context, WALLPAPER_IMAGE, ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + Resources.Images.img16);
    }

    /**
     * Has the same default form as getWallpaperImage but uses Resources.Images.img16_blurr, so
     * both images fall back to bundled resources when unset.
     */
    public static String getBlurredWallpaperImage(Context context) {
        return getString(context, BLURRED_WALLPAPER_IMAGE, ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + Resources.Images.img16_blurr);
    }

    /**
     * The set is handed to the editor as is; callers pass a copy, never the set getStringSet
     * returned, which SharedPreferences does not store again.
     */
    public static void putStringSet(Context context, String key, Set<String> value) {
        getPreferences(context.getApplicationContext()).edit().putStringSet(key, value).apply();
    }

    /**
     * Reads a copy of the current set, adds one package and writes it back; adding a name already
     * present leaves the set unchanged.
     */
    public static void addAllowedApplication(Context context, String packageName) {
        Set<String> set = new HashSet<>(getAllowedApplications(context.getApplicationContext()));
        set.add(packageName);
        putStringSet(context.getApplicationContext(), ALLOWED_APPLICATIONS, set);
    }

    /**
     * Stores the merged set, so the apps already allowed are kept.
     */
    public static void addAllowedApplications(Context context, Set<String> packageNames) {
        Set<String> set = new HashSet<>(getAllowedApplications(context.getApplicationContext()));
        set.addAll(packageNames);
        putStringSet(context.getApplicationContext(), ALLOWED_APPLICATIONS, set);
    }

    /**
     * Writes only when the name is present, so removing an app that is not allowed leaves the file
     * untouched.
     */
    public static void removeAllowedApplication(Context context, String packageName) {
        Set<String> set = new HashSet<>(getAllowedApplications(context.getApplicationContext()));
        if (set.contains(packageName)) {
            set.remove(packageName);
            putStringSet(context.getApplicationContext(), ALLOWED_APPLICATIONS, set);
        }
    }

    /**
     * Unlike the single-name remove, this writes the set back even when nothing matched; names not
     * in the set are skipped.
     */
    public static void removeAllowedApplications(Context context, Set<String> packageNames) {
        Set<String> set = new HashSet<>(getAllowedApplications(context.getApplicationContext()));
        for (String packageName : packageNames) {
            if (set.contains(packageName)) {
                set.remove(packageName);
            }
        }
        putStringSet(context.getApplicationContext(), ALLOWED_APPLICATIONS, set);
    }

    public static Set<String> getAllowedApplications(Context context) {
        // Returns a new empty HashSet when the key is absent, otherwise the set SharedPreferences
        // holds, which callers copy before editing.
        return getPreferences(context.getApplicationContext()).getStringSet(ALLOWED_APPLICATIONS, new HashSet<String>());
    }

    public static void setForgottenEmail(Context context, String email) {
        putString(context.getApplicationContext(), FORGOTTEN_EMAIL, email);
    }

    /**
     * Stores whatever long the caller passes, unchanged; getForgottenEmailSendTime gives 0 until
     * it is set.
     */
    public static void setForgottenEmailSendTime(Context context, long time) {
        putLong(context.getApplicationContext(), FORGOTTEN_EMAIL_SEND_TIME, time);
    }

    public static String getForgottenEmail(Context context) {
        return getStringOrEmpty(context, FORGOTTEN_EMAIL);
    }

    public static long getForgottenEmailSendTime(Context context) {
        return getLong(context, FORGOTTEN_EMAIL_SEND_TIME);
    }

    /**
     * Writes through Tray's AppPreferences, not the SharedPreferences file, so getBoolean with
     * ROOT_LAYOUT_VISIBLE would not see the value; read it back only with isRootLayoutVisible.
     */
    public static void setRootLayoutVisible(Context context, boolean visible) {
        net.grandcentrix.tray.AppPreferences trayPreferences = new net.grandcentrix.tray.AppPreferences(context);
        trayPreferences.put(ROOT_LAYOUT_VISIBLE, visible);
    }

    /**
     * Defaults to false when the Tray store holds no value.
     */
    public static boolean isRootLayoutVisible(Context context) {
        net.grandcentrix.tray.AppPreferences trayPreferences = new net.grandcentrix.tray.AppPreferences(context);
        return trayPreferences.getBoolean(ROOT_LAYOUT_VISIBLE, false);
    }

    public static void setNotificationStyle(Context context, int style) {
        putInt(context, NOTIFICATION_STYLE, style);
    }

    public static int getNotificationStyle(Context context, int defaultStyle) {
        return getInt(context, NOTIFICATION_STYLE, defaultStyle);
    }

    public static void setTextFont(Context context, int textFont) {
        putInt(context, TEXT_FONT, textFont);
    }

    public static int getTextFont(Context context, int defaultFont) {
        return getInt(context, TEXT_FONT, defaultFont);
    }

    public static void setQuickReply(Context context, boolean enabled) {
        putBoolean(context, QUICK_REPLY, enabled);
    }

    public static boolean isQuickReply(Context context) {
        return getBoolean(context, QUICK_REPLY);
    }

    /**
     * Like the root layout flag, this is kept in Tray, so reading the public QUICK_REPLY_SMS key
     * through the SharedPreferences getters returns their default instead.
     */
    public static void setQuickReplySms(Context context, boolean enabled) {
        net.grandcentrix.tray.AppPreferences trayPreferences = new net.grandcentrix.tray.AppPreferences(context);
        trayPreferences.put(QUICK_REPLY_SMS, enabled);
    }

    public static boolean isQuickReplySms(Context context) {
        net.grandcentrix.tray.AppPreferences trayPreferences = new net.grandcentrix.tray.AppPreferences(context);
        return trayPreferences.getBoolean(QUICK_REPLY_SMS, false);
    }

    public static void setAdsCount(Context context, int count) {
        putInt(context, ADS_COUNT, count);
    }

    public static int getAdsCount(Context context) {
        return getInt(context, ADS_COUNT, 0);
    }

    /**
     * Used as the key itself, without PREFIX, so the value sits in the same file under the bare
     * string ".ad_showed_count".
     */
    private static String adShowedCountSuffix = ".ad_showed_count";

    public static void setAdShowedCount(Context context, int count) {
        putInt(context, adShowedCountSuffix, count);
    }

    public static int getAdShowedCount(Context context) {
        return getInt(context, adShowedCountSuffix, 0);
    }

    /**
     * The key is a literal repeated in this getter and setter, so both must change together; it
     * reads 1, not 0, when never set.
     */
    public static void setPremiumDialogCount(Context context, int count) {
        putInt(context, ".premium_dialog_count", count);
    }

    public static int getPremiumDialogCount(Context context) {
        return getInt(context, ".premium_dialog_count", 1);
    }

    /**
     * Like adShowedCountSuffix, a bare key without PREFIX.
     */
    private static String showPremiumDialogSuffix = ".show_premium_dialog";

    public static void setShowPremiumDialog(Context context, boolean showPremiumDialog) {
        putBoolean(context, showPremiumDialogSuffix, showPremiumDialog);
    }

}
