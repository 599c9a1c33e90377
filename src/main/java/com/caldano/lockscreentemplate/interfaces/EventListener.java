/*
 * Receives a screen event together with an accompanying string payload.
 */
package com.caldano.lockscreentemplate.interfaces;

public interface EventListener {
	void onEvent(ScreenEvent event, String data);
}
