// Stand-in for RemoteMetadataProvider (com.woodblockwithoutco.remotemetadataprovider.media), which is not served here.
// The real library reads the playing client's metadata through hidden platform calls of Android 4.0 to 4.2,
// which no host here has: no client is ever active, no listener is ever called, and a command reaches no one.
package com.woodblockwithoutco.remotemetadataprovider.media;

import android.content.Context;

import com.woodblockwithoutco.remotemetadataprovider.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnPlaybackStateChangeListener;

public final class RemoteMetadataProvider {

    private static RemoteMetadataProvider instance;

    private RemoteMetadataProvider() {
    }

    public static synchronized RemoteMetadataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteMetadataProvider();
        }
        return instance;
    }

    public void setOnArtworkChangeListener(OnArtworkChangeListener listener) {
    }

    public void setOnMetadataChangeListener(OnMetadataChangeListener listener) {
    }

    public void setOnPlaybackStateChangeListener(OnPlaybackStateChangeListener listener) {
    }

    public void acquireRemoteControls() {
    }

    public void dropRemoteControls(boolean destroyRemoteControls) {
    }

    public boolean isClientActive() {
        return false;
    }

    /**
     * keyCode is ignored here; the real call sends it as a key event to the active client.
     */
    public boolean sendMediaCommand(int keyCode) {
        return false;
    }

    public boolean sendMediaCommand(MediaCommand command) {
        return false;
    }
}
