package com.caldano.lockscreentemplate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.ui.view.LockScreenView;

/**
 * Screen off: the lock window drops a launch still waiting for the PIN, and the listener shows the
 * lock.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    public interface ScreenOffListener {
        void onScreenOff();
    }

    private final ScreenOffListener listener;
    private final LockScreenView lockScreenView;

    public ScreenOffReceiver(ScreenOffListener listener, LockScreenView lockScreenView) {
        this.listener = listener;
        this.lockScreenView = lockScreenView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The pending launch is dropped before the listener runs, so a lock shown from onScreenOff
        // never opens an app that was asked for before the screen went off.
        lockScreenView.onScreenOff();
        listener.onScreenOff();
    }
}
