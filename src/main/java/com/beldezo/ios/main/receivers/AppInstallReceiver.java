/*
 * Adds each package named by the incoming broadcast to the allowed-application list kept by
 * AppPreferences. The package name is the scheme-specific part of the intent's data URI.
 */
package com.beldezo.ios.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.preferences.AppPreferences;

public class AppInstallReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    String packageName = intent.getData().getEncodedSchemeSpecificPart();
    AppPreferences.addAllowedApplication(context.getApplicationContext(), packageName);
  }
}
