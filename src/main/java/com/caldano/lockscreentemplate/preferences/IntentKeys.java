package com.caldano.lockscreentemplate.preferences;

import android.content.Intent;
import android.content.IntentFilter;

import com.caldano.lockscreentemplate.budle.NotificationRequestBundle;

/**
 * The broadcast contract between the lock window, the lock service and the notification listener.
 */
public final class IntentKeys {

    /**
     * Every action and extra shares this prefix. Senders and receivers must both use these
     * constants, not literal strings.
     */
    private static final String PREFIX = "com.caldano.lockscreentemplate.";

    /** Sent when a call starts: the lock window goes away. */
    public static final String ACTION_HIDE_LOCK = PREFIX + "ACTION_HIDE_LOCK";
    /** Sent by the lock when it asks to be unlocked and when the screen turns on. */
    public static final String ACTION_LOCK_UPDATE = PREFIX + "ACTION_LOCK_UPDATE";

    /** Listener → lock: a notification was posted; extra EXTRA_NOTIFICATION. */
    public static final String ACTION_NOTIFICATION_POSTED = PREFIX + "ACTION_NOTIFICATION_POSTED";
    /** Listener → lock: a notification was removed; extra EXTRA_NOTIFICATION. */
    public static final String ACTION_NOTIFICATION_REMOVED = PREFIX + "ACTION_NOTIFICATION_REMOVED";
    /** Lock → listener: send the active notifications again; extra EXTRA_REQUEST. */
    public static final String ACTION_NOTIFICATION_REQUEST = PREFIX + "ACTION_NOTIFICATION_REQUEST";
    /** Lock → listener: cancel one notification; extras EXTRA_PACKAGE, EXTRA_TAG, EXTRA_ID, EXTRA_KEY. */
    public static final String ACTION_CANCEL_NOTIFICATION = PREFIX + "ACTION_CANCEL_NOTIFICATION";

    /**
     * Carries a BaseNotification subclass, which the receiver reads through that subclass's
     * CREATOR.
     */
    public static final String EXTRA_NOTIFICATION = PREFIX + "EXTRA_NOTIFICATION";
    /**
     * Carries a NotificationRequestBundle as a Serializable.
     */
    public static final String EXTRA_REQUEST = PREFIX + "EXTRA_REQUEST";
    public static final String EXTRA_PACKAGE = PREFIX + "EXTRA_PACKAGE";
    public static final String EXTRA_TAG = PREFIX + "EXTRA_TAG";
    /**
     * An int extra, so read it with getIntExtra.
     */
    public static final String EXTRA_ID = PREFIX + "EXTRA_ID";
    public static final String EXTRA_KEY = PREFIX + "EXTRA_KEY";

    private IntentKeys() {
    }

    public static IntentFilter screenOffFilter() {
        // ACTION_SCREEN_OFF reaches only receivers registered in code, not in the manifest.
        return new IntentFilter(Intent.ACTION_SCREEN_OFF);
    }

    public static IntentFilter screenActionFilter() {
        // Matches ACTION_HIDE_LOCK only; ACTION_LOCK_UPDATE needs its own filter.
        return new IntentFilter(ACTION_HIDE_LOCK);
    }

    public static IntentFilter notificationFilter() {
        // The lock's side. The receiver tells posted and removed apart by getAction.
        IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION_POSTED);
        filter.addAction(ACTION_NOTIFICATION_REMOVED);
        return filter;
    }

    /** The listener's side of the requests: what NotificationService registers for. */
    public static IntentFilter listenerFilter() {
        IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION_REQUEST);
        filter.addAction(ACTION_CANCEL_NOTIFICATION);
        return filter;
    }

    public static Intent createNotificationRequest(NotificationRequestBundle bundle) {
        // The extra is Serializable, so the listener reads it with getSerializableExtra.
        return new Intent(ACTION_NOTIFICATION_REQUEST).putExtra(EXTRA_REQUEST, bundle);
    }

    public static Intent cancelNotificationIntent(String packageName, String tag, int id, String key) {
        // tag may be null. Per DeviceAdminHelper, key is used on API 20 and up, and package, tag
        // and id below it.
        return new Intent(ACTION_CANCEL_NOTIFICATION)
                .putExtra(EXTRA_PACKAGE, packageName)
                .putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_KEY, key);
    }
}
