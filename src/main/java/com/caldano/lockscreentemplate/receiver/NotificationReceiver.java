package com.caldano.lockscreentemplate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.interfaces.NotificationListener;
import com.caldano.lockscreentemplate.preferences.IntentKeys;

/**
 * Hands the notification listener's broadcasts (IntentKeys.notificationFilter()) to a
 * NotificationListener.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private final NotificationListener listener;

    public NotificationReceiver(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is read once for both actions. getParcelableExtra gives null when the
        // broadcast carries none, and that null reaches the listener as is.
        BaseNotification notification = intent.getParcelableExtra(IntentKeys.EXTRA_NOTIFICATION);
        // Actions other than posted and removed are ignored.
        if (IntentKeys.ACTION_NOTIFICATION_POSTED.equals(intent.getAction())) {
            listener.onNotificationPosted(notification);
        } else if (IntentKeys.ACTION_NOTIFICATION_REMOVED.equals(intent.getAction())) {
            listener.onNotificationRemoved(notification);
        }
    }
}
