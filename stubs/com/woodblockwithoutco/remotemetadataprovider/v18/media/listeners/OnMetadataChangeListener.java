// Stand-in for RemoteMetadataProvider (com.woodblockwithoutco.remotemetadataprovider.v18.media), which is not served here.
package com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners;

public interface OnMetadataChangeListener {
    void onMetadataChanged(String title, String album, String artist, String albumArtist, long duration);
}
