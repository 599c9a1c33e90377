// Stand-in for RemoteMetadataProvider (com.woodblockwithoutco.remotemetadataprovider.v18.media), which is not served here.
package com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners;

import android.graphics.Bitmap;

public interface OnArtworkChangeListener {
    void onArtworkChanged(Bitmap artwork);
}
