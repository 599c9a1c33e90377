package com.beldezo.ios.remotecontroller;

import android.media.RemoteController;

/**
 * The listener that android.media.RemoteController reports the playing client to.
 */
public interface RemoteControllerListener extends RemoteController.OnClientUpdateListener {
}
