package com.caldano.lockscreentemplate.interfaces;

/**
 * Controls showing, hiding and locking the lock screen, and reacts to lock state changes.
 */
public interface LockScreenController extends Dismissible, LifecycleCallback, LockStateListener {
	boolean isLocked();
	boolean isVisible();
	void setEnabled(boolean enabled);
	void show();
	void hide();
	void lock();
	void unlock();
}
