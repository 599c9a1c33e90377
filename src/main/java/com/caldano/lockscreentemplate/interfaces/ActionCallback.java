/*
 * Single no-argument hook, onAction, called by whoever holds the callback.
 */
package com.caldano.lockscreentemplate.interfaces;

public interface ActionCallback {
	void onAction();
}
