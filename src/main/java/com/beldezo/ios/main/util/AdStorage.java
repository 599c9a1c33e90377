package com.beldezo.ios.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldezo.ios.feedback.SavedFeedback;
import com.google.gson.Gson;
import com.veara.lock.screen.ios11.R;

/**
 * The app's second preferences store, beside AppPreferences: premium and rating, lock texts and
 * sizes, the saved screen timeout, intruder photos, the feedback draft and the dialog ad.
 */
public class AdStorage {

    /**
     * The file name is the class name, so moving or renaming the class starts from an empty store.
     */
    private static final String PREFERENCES = AdStorage.class.getName();

    /**
     * These keys name values already saved on devices, so changing a key drops its saved value.
     */
    private static final String PREMIUM = "premium";
    private static final String RATED = "rated";
    private static final String UNLOCK_TEXT = "unlock_text";
    private static final String SWIPE_TO_UNLOCK = "swipe_to_unlock";
    private static final String SCREEN_TIMEOUT = "screen_timeout";
    private static final String INTRUDER_PHOTO_COUNT = "intruder_photo_count";
    private static final String HOUR_TEXT_SIZE = "hour_text_size";
    private static final String DATE_TEXT_SIZE = "date_text_size";
    private static final String SAVED_FEEDBACK = "saved_feedback";
    private static final String DIALOG_AD = "dialog_ad";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isPremium(Context context) {
        return getPreferences(context).getBoolean(PREMIUM, false);
    }

    public static void setPremium(Context context, boolean premium) {
        getPreferences(context).edit().putBoolean(PREMIUM, premium).apply();
    }

    public static void setRated(Context context, boolean rated) {
        getPreferences(context).edit().putBoolean(RATED, rated).apply();
    }

    public static void setUnlockText(Context context, String text) {
        getPreferences(context).edit().putString(UNLOCK_TEXT, text).apply();
    }

    public static String getUnlockText(Context context) {
        // The default comes from resources, so it follows the device language until the user saves
        // a text.
        return getPreferences(context).getString(UNLOCK_TEXT, context.getString(R.string.swipe_to_unlock));
    }

    public static boolean isSwipeToUnlock(Context context) {
        return getPreferences(context).getBoolean(SWIPE_TO_UNLOCK, true);
    }

    /**
     * The user's screen timeout, kept while the lock forces a short one.
     */
    public static void saveScreenTimeout(Context context, int timeout) {
        getPreferences(context).edit().putInt(SCREEN_TIMEOUT, timeout).apply();
    }

    public static int getScreenTimeout(Context context) {
        // 15000 when no timeout was saved.
        return getPreferences(context).getInt(SCREEN_TIMEOUT, 15000);
    }

    public static int getIntruderPhotoCount(Context context) {
        return getPreferences(context).getInt(INTRUDER_PHOTO_COUNT, 0);
    }

    public static void setIntruderPhotoCount(Context context, int count) {
        getPreferences(context).edit().putInt(INTRUDER_PHOTO_COUNT, count).apply();
    }

    /**
     * In px.
     */
    public static float getHourTextSize(Context context) {
        // getDimension already gives the resource in px for the current screen, which matches what
        // is stored.
        return getPreferences(context).getFloat(HOUR_TEXT_SIZE, context.getResources().getDimension(R.dimen.lock_hour_text_size));
    }

    /**
     * In px.
     */
    public static float getDateTextSize(Context context) {
        return getPreferences(context).getFloat(DATE_TEXT_SIZE, context.getResources().getDimension(R.dimen.lock_date_text_size));
    }

    /**
     * Null when no feedback is saved.
     */
    public static SavedFeedback getSavedFeedback(Context context) {
        // A missing key passes null to Gson, and Gson returns null for it.
        return new Gson().fromJson(getPreferences(context).getString(SAVED_FEEDBACK, null), SavedFeedback.class);
    }

    public static void saveFeedback(Context context, SavedFeedback feedback) {
        // Overwrites any earlier draft, so only one draft is ever kept.
        getPreferences(context).edit().putString(SAVED_FEEDBACK, new Gson().toJson(feedback)).apply();
    }

    public static void clearSavedFeedback(Context context) {
        getPreferences(context).edit().remove(SAVED_FEEDBACK).apply();
    }

    public static void saveDialogAd(Context context, String json) {
        // The json is stored as given, without being parsed.
        getPreferences(context).edit().putString(DIALOG_AD, json).apply();
    }
}
