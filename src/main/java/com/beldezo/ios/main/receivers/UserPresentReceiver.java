/*
 * Starts the lock service when AppPreferences reports the lock screen as enabled while its root
 * layout is not visible.
 */
package com.beldezo.ios.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.LockScreenController;

public class UserPresentReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    Log.e(UserPresentReceiver.class.getSimpleName(),
        String.valueOf(AppPreferences.isRootLayoutVisible(context)));
    // Either a visible root layout or a disabled lock screen skips the start, and the logged value
    // is the same visibility flag tested here.
    if (!AppPreferences.isRootLayoutVisible(context) && AppPreferences.isLockscreenEnabled(
        context)) {
      LockScreenController.getInstance().startLockService(context);
    }
  }
}
