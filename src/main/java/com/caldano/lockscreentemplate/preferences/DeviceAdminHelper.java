package com.caldano.lockscreentemplate.preferences;

import android.os.Build;

/**
 * Questions about what the running Android version supports.
 */
public class DeviceAdminHelper {

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isKitKatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True when notifications carry a key (API 20+), so they are matched by key rather than by
     * package.
     */
    public static boolean isAdminActive() {
        // KITKAT_WATCH is API 20, where StatusBarNotification gained getKey.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isFingerprintSupported() {
        return isAtLeastMarshmallow();
    }

    /**
     * Media sessions (MusicService) exist from Lollipop on.
     */
    public static boolean isMusicServiceSupported() {
        return isLollipopOrHigher();
    }

    /**
     * RemoteController serves KitKat only; Lollipop on uses media sessions.
     */
    public static boolean isRemoteControllerSupported() {
        // True only on API 19 and 20, since Lollipop is 21.
        return isKitKatOrHigher() && !isLollipopOrHigher();
    }

    /**
     * Notification listeners exist from API 18 on; below it the accessibility path is used.
     */
    public static boolean supportsNotificationListener() {
        // JELLY_BEAN_MR2 is API 18.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Same answer as supportsNotificationListener.
     */
    public static boolean isNotificationListenerSupported() {
        return supportsNotificationListener();
    }

    /**
     * Same answer as supportsNotificationListener.
     */
    public static boolean isNotificationListenerAvailable() {
        return supportsNotificationListener();
    }

    /**
     * Same answer as supportsNotificationListener.
     */
    public static boolean isSupported() {
        return supportsNotificationListener();
    }

    public static boolean supportsImmersiveMode() {
        // Sticky immersive mode arrives with KitKat, API 19.
        return isKitKatOrHigher();
    }

    public static boolean shouldHideSystemUi() {
        return supportsImmersiveMode();
    }

    /**
     * A window without the system UI hidden is resized for the keyboard by the system, so the
     * manual keyboard offset is only needed where the system UI is hidden.
     */
    public static boolean isKeyboardAdjustDisabled() {
        // False on API 19 and up, true below.
        return !shouldHideSystemUi();
    }
}
