/*
 * Receives notification model objects as they are posted and as they are removed.
 */
package com.caldano.lockscreentemplate.interfaces;

import com.caldano.lockscreentemplate.domain.notification.BaseNotification;

public interface NotificationListener {
	void onNotificationPosted(BaseNotification notification);
	void onNotificationRemoved(BaseNotification notification);
}
