package com.caldano.lockscreentemplate.domain.feedback;

/**
 * Security settings of the lock. AppPreferences stores it as one Gson JSON string, so the field
 * names are the JSON keys and must stay as they are.
 */
public class LockConfig {
    private SecurityType securityType;
    private PinStyle pinStyleType;
    private String pin;

    /**
     * No security and no PIN; the keypad style is left unset.
     */
    public static LockConfig createEmpty() {
        // pin and pinStyleType stay null, so readers must not assume a PIN here.
        LockConfig config = new LockConfig();
        config.securityType = SecurityType.UNDEFINED;
        return config;
    }

    public static LockConfig createForPin(String pin, PinStyle pinStyle) {
        LockConfig config = new LockConfig();
        // The PIN is not checked; null or empty is stored as given.
        config.securityType = SecurityType.PIN;
        config.pinStyleType = pinStyle;
        config.pin = pin;
        return config;
    }

    public SecurityType getSecurityType() {
        return securityType;
    }

    /**
     * Setting PIN here leaves pin as it was, possibly null.
     */
    public void setSecurityType(SecurityType securityType) {
        this.securityType = securityType;
    }

    public PinStyle getPinStyleType() {
        return pinStyleType;
    }

    public void setPinStyleType(PinStyle pinStyleType) {
        this.pinStyleType = pinStyleType;
    }

    /**
     * Null unless the config was built by createForPin. There is no setter, so a new PIN needs a
     * new LockConfig.
     */
    public String getPin() {
        return pin;
    }
}
