package com.caldano.lockscreentemplate.domain.notification;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text message row; a quick reply to it goes out as an SMS to phoneNumber.
 */
public class ReplyMessageNotification extends BaseNotification {
    public String phoneNumber;
    public String key;
    public String tag;
    public int id;
    public PendingIntent pendingIntent;

    public ReplyMessageNotification(String title, String appName, long date, String text, byte[] imageByteArray, String packageName,
                                    String phoneNumber, String key, String tag, int id, PendingIntent pendingIntent) {
        super(title, appName, date, text, imageByteArray, packageName);
        this.phoneNumber = phoneNumber;
        this.key = key;
        this.tag = tag;
        this.id = id;
        this.pendingIntent = pendingIntent;
    }

    /**
     * Reads in writeToParcel's order after the base fields: phoneNumber, key, tag, id, then the
     * intent.
     */
    protected ReplyMessageNotification(Parcel in) {
        super(in);
        phoneNumber = in.readString();
        key = in.readString();
        tag = in.readString();
        id = in.readInt();
        // A null pendingIntent comes back as null.
        pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first. A new field must be added at the same position on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(phoneNumber);
        dest.writeString(key);
        dest.writeString(tag);
        dest.writeInt(id);
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest);
    }

    /**
     * Without this CREATOR a ReplyMessageNotification cannot be unparcelled; the base class has
     * none.
     */
    public static final Parcelable.Creator<ReplyMessageNotification> CREATOR = new Parcelable.Creator<ReplyMessageNotification>() {
        @Override
        public ReplyMessageNotification createFromParcel(Parcel in) {
            return new ReplyMessageNotification(in);
        }

        @Override
        public ReplyMessageNotification[] newArray(int size) {
            return new ReplyMessageNotification[size];
        }
    };
}
