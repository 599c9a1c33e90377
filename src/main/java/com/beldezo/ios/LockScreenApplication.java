package com.beldezo.ios;

import android.app.Application;

import com.beldezo.ios.main.ui.settings.manager.AppSettings;

/**
 * The app's start: sets up the settings facade that every screen and the lock read.
 */
public class LockScreenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(getApplicationContext());
    }
}
