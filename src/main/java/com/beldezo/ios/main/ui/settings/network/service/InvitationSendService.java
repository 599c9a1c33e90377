package com.beldezo.ios.main.ui.settings.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.beldezo.ios.main.ui.settings.network.InvitationClient;

import d.ac;

import f.b_2;
import f.d_2;
import f.l;

public class InvitationSendService extends Service implements d_2<ac> {

    private String tag = InvitationSendService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        InvitationClient.getInstance().invitationApi.insertInvites(
                getApplicationContext().getPackageName(),
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                intent.getStringExtra("sender.id.extra_key"),
                intent.getStringExtra("referral.id.extra_key")
        ).a(this);
        return START_NOT_STICKY;
    }

    @Override
    public void onResponse(b_2<ac> call, l<ac> response) {
        stopSelf();
    }

    @Override
    public void onFailure(b_2<ac> call, Throwable t) {
        stopSelf();
    }
}
