package com.beldezo.ios.remotecontroller.model;

/**
 * Simplified play state posted on the event bus by the remote control helpers.
 */
public enum MusicPlaybackState {
    /**
     * Only playing and paused are told apart; every other player state is STOPPED.
     */
    PLAYING,
    PAUSED,
    STOPPED //for all other play states
}
