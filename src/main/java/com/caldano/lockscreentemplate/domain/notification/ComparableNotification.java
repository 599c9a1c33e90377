package com.caldano.lockscreentemplate.domain.notification;

/**
 * A row of the lock screen's notification list. The music row sorts first, then the newest
 * notification.
 */
public abstract class ComparableNotification implements Comparable<ComparableNotification> {

    @Override
    public int compareTo(ComparableNotification other) {
        boolean music = this instanceof MusicNotification;
        boolean otherMusic = other instanceof MusicNotification;
        if (music || otherMusic) {
            // Two music rows compare equal, and a music row sorts before any other row.
            return music == otherMusic ? 0 : music ? -1 : 1;
        }
        // other comes first, so dates sort descending and the newest is first. Every non-music row
        // must be a BaseNotification.
        return Long.compare(((BaseNotification) other).date, ((BaseNotification) this).date);
    }
}
