// Stand-in for RemoteMetadataProvider (com.woodblockwithoutco.remotemetadataprovider.v18.media), which is not served here.
package com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners;

import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState;

public interface OnPlaybackStateChangeListener {
    void onPlaybackStateChanged(PlayState playState, long position, float speed);
}
