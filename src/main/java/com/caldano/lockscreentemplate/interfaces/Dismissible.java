package com.caldano.lockscreentemplate.interfaces;

import android.content.Intent;

/**
 * The host of the lock window: removes it, wakes the screen and launches after the unlock.
 */
public interface Dismissible {
	/**
	 * Launches nothing; use unlockAndLaunch to open something afterwards.
	 */
	void unlock();
	void requestWakeLock();
	/**
	 * Keeps the intent and starts it once the lock is unlocked.
	 */
	void unlockAndLaunch(Intent intent);
}
