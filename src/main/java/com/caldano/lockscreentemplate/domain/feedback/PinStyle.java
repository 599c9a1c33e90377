package com.caldano.lockscreentemplate.domain.feedback;

/**
 * Look of the PIN keypad: PinView inflates layout_pinos for IOS_STYLE and layout_pinnew for
 * LOLLIPOP_STYLE.
 */
public enum PinStyle {
    /**
     * Gson stores enums by constant name in the LockConfig JSON, so renaming a constant breaks
     * saved configs.
     */
    IOS_STYLE, LOLLIPOP_STYLE
}
