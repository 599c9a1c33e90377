// Stand-in for RemoteMetadataProvider (com.woodblockwithoutco.remotemetadataprovider.media), which is not served here.
package com.woodblockwithoutco.remotemetadataprovider.media.listeners;

import android.graphics.Bitmap;

public interface OnArtworkChangeListener {
    void onArtworkChanged(Bitmap artwork);
}
