/*
 * Mutable holder for a track's album, title, artist, artwork, duration and genre, which the remote
 * control helpers fill in piece by piece and post on the event bus.
 */
package com.beldezo.ios.remotecontroller.model;

import android.graphics.Bitmap;

public class TrackInfo {
    private String album;
    private String title;
    private String artist;
    private Bitmap artwork;
    private long duration;
    /**
     * genre starts as an empty string, while the other strings stay null until set.
     */
    private String genre = "";

    public TrackInfo() {

    }

    /**
     * The only way to set duration, since there is no setter and the no-arg constructor leaves it
     * 0.
     */
    public TrackInfo(String album, String title, String artist, Bitmap artwork, long duration) {
        this.album = album;
        this.title = title;
        this.artist = artist;
        this.artwork = artwork;
        this.duration = duration;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
    }

    public String getAlbum() {
        return album;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public Bitmap getArtwork() {
        return artwork;
    }

    public long getDuration() {
        return duration;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getGenre() {
        return this.genre;
    }
}
