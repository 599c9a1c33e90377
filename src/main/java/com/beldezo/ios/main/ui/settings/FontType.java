/*
 * Selectable fonts; AppSettings persists their ordinal, so order matters.
 */
package com.beldezo.ios.main.ui.settings;

public enum FontType {
    MONTSERRAT_LIGHT,
    MONTSERRAT_THIN,

    BALOO,
    TEKO,
    BEFOLK,
    RUSSO,

    ROBOTOLIGHT,

    ROBOTOBOLD,

    HANS,

    DEFAULT
}
