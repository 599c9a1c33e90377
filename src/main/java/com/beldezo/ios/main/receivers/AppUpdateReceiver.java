/*
 * On the broadcast this receiver is registered for, restarts the lock service through
 * LockScreenController, but only when AppPreferences reports the lock screen as enabled.
 */
package com.beldezo.ios.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.LockScreenController;

public class AppUpdateReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    Log.e("APP UPDATE", "update");
    if (AppPreferences.isLockscreenEnabled(context)) {
      Log.e("APP UPDATE", "update 2");
      // The application context is passed because it outlives this onReceive call.
      LockScreenController.getInstance().startLockService(context.getApplicationContext());
    }
  }
}
