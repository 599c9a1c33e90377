package com.beldezo.ios.remotecontroller.model;

/**
 * Simplified play state posted on the event bus by the remote control helpers.
 */
public enum PlaybackState2 {
    PLAYING,
    PAUSED,
    STOPPED //for all other play states
}
