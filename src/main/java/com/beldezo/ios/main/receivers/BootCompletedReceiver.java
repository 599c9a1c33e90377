/*
 * Starts the lock service without checking any preference, then lets LockScreenController run its
 * boot handling with the receiver's context.
 */
package com.beldezo.ios.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldano.lockscreentemplate.preferences.LockScreenController;

public class BootCompletedReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    Log.e("boot complete", "boot");
    LockScreenController.getInstance().startLockService(context.getApplicationContext());
    LockScreenController.getInstance().onBootCompleted(context);
  }
}
