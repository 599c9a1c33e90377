/*
 * Drawing states that the sliding toolbar buttons switch between.
 */
package com.beldezo.ios.main.ui.slidingpanel;

public enum ButtonState {
	ENABLED, DISABLED, ENABLING, DISABLING, TOUCH
}
