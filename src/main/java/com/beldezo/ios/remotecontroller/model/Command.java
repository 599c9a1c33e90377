package com.beldezo.ios.remotecontroller.model;

/**
 * A transport command posted on the event bus by the music controls; the active back-end carries
 * it out.
 */
public enum Command {
    /**
     * A toggle, so the sender need not know the current play state.
     */
    PLAY_PAUSE,
    NEXT,
    PREVIOUS
}
