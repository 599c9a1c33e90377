/*
 * Holds a single playback position value, which starts at 0 until set.
 */
package com.beldezo.ios.remotecontroller.model;

public class PlaybackPosition {
    private long position;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
