package com.caldano.lockscreentemplate.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.caldano.lockscreentemplate.budle.NotificationRequestBundle;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.domain.notification.ReplyMessageNotification;
import com.caldano.lockscreentemplate.helpers.ReplyHelper;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;
import com.caldano.lockscreentemplate.preferences.IntentKeys;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The notification listener that feeds the lock screen: every notification of an allowed app that
 * is posted or removed is broadcast for IntentKeys.notificationFilter(); the lock's requests
 * (IntentKeys.listenerFilter()) re-send the active ones or cancel one.
 */
public class NotificationService extends NotificationListenerService {

    /**
     * Registered only from onCreate to onDestroy, so requests sent while the listener isn't
     * running are lost.
     */
    private final BroadcastReceiver requestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IntentKeys.ACTION_NOTIFICATION_REQUEST.equals(intent.getAction())) {
                NotificationRequestBundle bundle = (NotificationRequestBundle) intent.getSerializableExtra(IntentKeys.EXTRA_REQUEST);
                // The packages come from the request's bundle here, while the posted and removed
                // callbacks read them from AppPreferences.
                sendActiveNotifications(bundle.getAllowedPackages());
            } else if (IntentKeys.ACTION_CANCEL_NOTIFICATION.equals(intent.getAction())) {
                // From Lollipop a notification is cancelled by its key. Before that, package, tag
                // and id name it, and a missing id extra counts as 0.
                if (DeviceAdminHelper.isLollipopOrHigher()) {
                    cancelNotification(intent.getStringExtra(IntentKeys.EXTRA_KEY));
                } else {
                    cancelNotification(intent.getStringExtra(IntentKeys.EXTRA_PACKAGE),
                            intent.getStringExtra(IntentKeys.EXTRA_TAG), intent.getIntExtra(IntentKeys.EXTRA_ID, 0));
                }
            }
        }
    };

    public static boolean isListenerEnabled(Context context) {
        ComponentName cn = new ComponentName(context, NotificationService.class);
        // The setting holds the enabled listeners' flattened component names in one string. A
        // substring match on this service's name tells whether the user enabled it, and an unset
        // value counts as disabled.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(requestReceiver, IntentKeys.listenerFilter());
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy(), mirroring the registration after
        // super.onCreate().
        unregisterReceiver(requestReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Notifications of apps not allowed in preferences are never broadcast, posted or removed.
        if (AppPreferences.getAllowedApplications(this).contains(sbn.getPackageName())) {
            send(IntentKeys.ACTION_NOTIFICATION_POSTED, sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (AppPreferences.getAllowedApplications(this).contains(sbn.getPackageName())) {
            send(IntentKeys.ACTION_NOTIFICATION_REMOVED, sbn);
        }
    }

    private void sendActiveNotifications(List<String> allowedPackages) {
        for (StatusBarNotification sbn : getActiveNotifications()) {
            if (allowedPackages.contains(sbn.getPackageName())) {
                send(IntentKeys.ACTION_NOTIFICATION_POSTED, sbn);
            }
        }
    }

    /**
     * The broadcast stays inside this app, since it carries the text of other apps' notifications.
     */
    private void send(String action, StatusBarNotification sbn) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        intent.putExtra(IntentKeys.EXTRA_NOTIFICATION, toNotification(sbn));
        sendBroadcast(intent);
    }

    /**
     * A text message of the default SMS app, while SMS quick reply is on, becomes a row whose reply
     * goes out as an SMS to the sender of the newest message in the inbox.
     */
    private BaseNotification toNotification(StatusBarNotification sbn) {
        android.app.Notification n = sbn.getNotification();
        Bundle extras = NotificationCompat.getExtras(n);
        String packageName = sbn.getPackageName();
        // Without an active device admin the key is composed by hand. Id 7 with no tag gives
        // "<package>|7|null", because a null tag concatenates as "null".
        String key = DeviceAdminHelper.isAdminActive() ? sbn.getKey() : packageName + "|" + sbn.getId() + "|" + sbn.getTag();

        // This branch wins over any reply action the SMS app's own notification carries.
        if (AppPreferences.isQuickReplySms(this) && packageName.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
            return new ReplyMessageNotification(getText(extras, NotificationCompat.EXTRA_TITLE), getAppName(packageName),
                    sbn.getPostTime(), getText(extras, NotificationCompat.EXTRA_TEXT), getImage(n.largeIcon), packageName,
                    getNewestSmsAddress(), key, sbn.getTag(), sbn.getId(), n.contentIntent);
        }

        String replyKey = ReplyHelper.getReplyKey(sbn);
        PendingIntent replyIntent = ReplyHelper.getReplyIntent(sbn);
        // An empty key or an unusable action drops both, so the row offers no inline reply rather
        // than a half-working one.
        if (replyKey.isEmpty() || !ReplyHelper.isActionUsable(packageName, replyIntent)) {
            replyKey = null;
            replyIntent = null;
        }

        return new Notification(getText(extras, NotificationCompat.EXTRA_TITLE), getAppName(packageName), sbn.getPostTime(),
                getText(extras, NotificationCompat.EXTRA_TEXT), getImage(n.largeIcon), packageName,
                key, sbn.getTag(), sbn.getId(), n.contentIntent, replyIntent, replyKey);
    }

    private String getNewestSmsAddress() {
        // The inbox's default sort order puts the newest message first. An empty inbox gives a
        // null address.
        Cursor cursor = getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{Telephony.Sms.ADDRESS},
                null, null, Telephony.Sms.Inbox.DEFAULT_SORT_ORDER);
        String address = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return address;
    }

    private static String getText(Bundle extras, String name) {
        // Null extras or a missing entry give null, not the text "null".
        CharSequence value = extras != null ? extras.getCharSequence(name) : null;
        return value != null ? value.toString() : null;
    }

    private String getAppName(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // A package that can't be found, for instance one just uninstalled, shows its package
            // name instead of a label.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * The large icon as PNG bytes, or the marker "null" that makes the row show the app icon.
     */
    private static byte[] getImage(Bitmap largeIcon) {
        if (largeIcon == null) {
            return "null".getBytes();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on it.
        largeIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
