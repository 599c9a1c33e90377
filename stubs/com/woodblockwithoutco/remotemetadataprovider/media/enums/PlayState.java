// Stand-in for RemoteMetadataProvider (com.woodblockwithoutco.remotemetadataprovider.media), which is not served here.
package com.woodblockwithoutco.remotemetadataprovider.media.enums;

public enum PlayState {
    BUFFERING, ERROR, FAST_FORWARDING, PAUSED, PLAYING, REWINDING, SKIPPING_BACKWARDS, SKIPPING_FORWARDS, STOPPED
}
