package com.caldano.lockscreentemplate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.preferences.IntentKeys;
import com.caldano.lockscreentemplate.ui.view.LockScreenView;

/**
 * Acts on the lock actions of IntentKeys.screenActionFilter: ACTION_HIDE_LOCK removes the window.
 */
public class LockReadyReceiver extends BroadcastReceiver {

    private final LockScreenView lockScreenView;

    public LockReadyReceiver(LockScreenView lockScreenView) {
        this.lockScreenView = lockScreenView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action in the filter is ignored. hide() also drops a launch waiting for the
        // PIN and releases a held wake lock.
        if (IntentKeys.ACTION_HIDE_LOCK.equals(intent.getAction())) {
            lockScreenView.hide();
        }
    }
}
