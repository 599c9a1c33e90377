package com.caldano.lockscreentemplate.domain.notification;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification of another app, caught by the notification listener. remoteActionPendingIntent
 * and remoteActionResultKey are its reply action, null when it has none.
 */
public class Notification extends BaseNotification {
    /**
     * Used to match the notification on API 20 and up; see DeviceAdminHelper.isAdminActive.
     */
    public String key;
    public String tag;
    public int id;
    public PendingIntent pendingIntent;
    public PendingIntent remoteActionPendingIntent;
    public String remoteActionResultKey;

    public Notification(String title, String appName, long date, String text, byte[] imageByteArray, String packageName,
                        String key, String tag, int id, PendingIntent pendingIntent,
                        PendingIntent remoteActionPendingIntent, String remoteActionResultKey) {
        super(title, appName, date, text, imageByteArray, packageName);
        this.key = key;
        this.tag = tag;
        this.id = id;
        this.pendingIntent = pendingIntent;
        this.remoteActionPendingIntent = remoteActionPendingIntent;
        this.remoteActionResultKey = remoteActionResultKey;
    }

    /**
     * Reads after super(in), in writeToParcel's order: key, tag, id, the two intents, then the
     * result key.
     */
    protected Notification(Parcel in) {
        super(in);
        key = in.readString();
        tag = in.readString();
        id = in.readInt();
        // Pairs with writePendingIntentOrNullToParcel, so a null intent comes back as null.
        pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
        remoteActionPendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
        remoteActionResultKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(key);
        dest.writeString(tag);
        dest.writeInt(id);
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest);
        PendingIntent.writePendingIntentOrNullToParcel(remoteActionPendingIntent, dest);
        dest.writeString(remoteActionResultKey);
    }

    /**
     * Parcelable needs a public static CREATOR on each concrete class. The abstract
     * BaseNotification has none.
     */
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
