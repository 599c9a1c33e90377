/*
 * Pair of start and stop hooks tied to an owner's lifecycle.
 */
package com.caldano.lockscreentemplate.interfaces;

public interface LifecycleCallback {
	void onStart();
	void onStop();
}
