package com.caldano.lockscreentemplate.domain.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification row as it travels from the listener to the lock in a broadcast. imageByteArray
 * holds the encoded picture, or the marker text "null" (use the app icon) or "message" (use the
 * message icon).
 */
public abstract class BaseNotification extends ComparableNotification implements Parcelable {
    /**
     * Final, unlike the other fields, so the title never changes after construction.
     */
    private final String title;
    public String appName;
    public long date;
    public String text;
    public byte[] imageByteArray;
    public String packageName;

    protected BaseNotification(String title, String appName, long date, String text, byte[] imageByteArray, String packageName) {
        this.title = title;
        this.appName = appName;
        this.date = date;
        this.text = text;
        this.imageByteArray = imageByteArray;
        this.packageName = packageName;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Subclasses read their own fields after
     * this.
     */
    protected BaseNotification(Parcel in) {
        title = in.readString();
        appName = in.readString();
        date = in.readLong();
        text = in.readString();
        // A null array written by writeByteArray comes back as null.
        imageByteArray = in.createByteArray();
        packageName = in.readString();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor. Changing one side alone corrupts
        // every later field.
        dest.writeString(title);
        dest.writeString(appName);
        dest.writeLong(date);
        dest.writeString(text);
        dest.writeByteArray(imageByteArray);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
