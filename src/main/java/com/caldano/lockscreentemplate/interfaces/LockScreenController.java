/*
 * Contract for driving the lock screen: it reads lock and visibility state, shows, hides, locks
 * and unlocks, launches intents, and reacts to notifications, ad clicks and swipes. It also
 * combines the dismissible, lifecycle and lock-state listener roles.
 */
package com.caldano.lockscreentemplate.interfaces;

import android.app.PendingIntent;
import android.content.Intent;

public interface LockScreenController extends Dismissible, LifecycleCallback, LockStateListener {
	boolean isLocked();
	boolean isVisible();
	void setEnabled(boolean enabled);
	void show();
	void hide();
	void lock();
	void unlock();
	void launchIntent(Intent intent);
	void sendPendingIntent(PendingIntent pendingIntent);
	void onAdClicked();
	void onNotificationArrived();
	void onNotificationsChanged();
	void setSwiping(boolean swiping);
}
