/*
 * Enumerates the two tiers, STANDARD and PREMIUM.
 */
package com.beldezo.ios.main.ui.settings;

public enum Tier {

    STANDARD,
    PREMIUM
}
