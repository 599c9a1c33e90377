package com.beldezo.ios;

import android.app.Application;
import android.content.Intent;

import com.beldezo.ios.helpers.ads.service.DialogAdService;
import com.beldezo.ios.helpers.ads.service.SynchroniseFirebaseRemoteService;
import com.beldezo.ios.main.ui.settings.manager.AppSettings;

/**
 * The app's start: sets up the settings facade that every screen and the lock read, and starts the
 * remote-config sync and the dialog-ad fetch.
 */
public class LockScreenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up first, before the services start, since every screen and the lock read their
        // settings through AppSettings.
        AppSettings.init(getApplicationContext());
        // Both services are started on every process start, not only on the first launch.
        startService(new Intent(this, SynchroniseFirebaseRemoteService.class));
        startService(new Intent(this, DialogAdService.class));
    }
}
