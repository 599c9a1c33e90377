package com.caldano.lockscreentemplate.callback;

public interface BatteryIconProvider {
	/**
	 * Returns the drawable of a battery level (0 to 1); the Integer type allows null.
	 */
	Integer getIcon(float level, boolean isCharging);
}
