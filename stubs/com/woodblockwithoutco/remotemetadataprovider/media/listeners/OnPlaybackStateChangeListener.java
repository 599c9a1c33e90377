// Stand-in for RemoteMetadataProvider (com.woodblockwithoutco.remotemetadataprovider.media), which is not served here.
package com.woodblockwithoutco.remotemetadataprovider.media.listeners;

import com.woodblockwithoutco.remotemetadataprovider.media.enums.PlayState;

public interface OnPlaybackStateChangeListener {
    void onPlaybackStateChanged(PlayState playState);
}
