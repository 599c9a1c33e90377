/*
 * Notification looks, which AppSettings stores as the numbers 0 to 6.
 */
package com.beldezo.ios.main.ui.settings;

public enum NotificationStyle {
    DEFAULT,

    IOS_10,
    IOS_10_DARK,

    MARSHMALLOW,
    MARSHMALLOW_DARK,

    CONDENSED,
    CONDENSED_DARK
}
