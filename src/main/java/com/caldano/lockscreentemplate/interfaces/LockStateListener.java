/*
 * Receives the new lock state as a boolean when it changes.
 */
package com.caldano.lockscreentemplate.interfaces;

public interface LockStateListener {
	void onLockChanged(boolean locked);
}
