package com.beldezo.ios.main.ui.settings.tutorial.automatic;

/**
 * Steps of the automatic configuration; each name() is the broadcast action OverlayService listens
 * for.
 */
public enum TutorialAction {
    /**
     * Renaming a constant changes the broadcast action it stands for.
     */
    SYSTEM_SETTINGS,
    NOTIFICATIONS,
    MUSIC,
    LOCATION,
    CAMERA,
    DISABLE,
    UNKNOWN
}
