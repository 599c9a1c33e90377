package com.caldano.lockscreentemplate.domain.notification;

import android.graphics.Bitmap;

/**
 * The music row at the top of the notification list.
 */
public class MusicNotification extends ComparableNotification {
    /**
     * Not a BaseNotification, so it has no date; compareTo places it by type alone.
     */
    private boolean playing;
    private String artist;
    private String title;
    private long duration;
    /**
     * Null until setArtboard is called. All fields start as false, null or 0.
     */
    private Bitmap artboard;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Bitmap getArtboard() {
        return artboard;
    }

    public void setArtboard(Bitmap artboard) {
        this.artboard = artboard;
    }
}
