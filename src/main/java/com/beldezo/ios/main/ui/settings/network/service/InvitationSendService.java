package com.beldezo.ios.main.ui.settings.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.beldezo.ios.main.ui.settings.network.InvitationClient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitationSendService extends Service implements Callback<ResponseBody> {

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
        ).enqueue(this);
        return START_NOT_STICKY;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        stopSelf();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        stopSelf();
    }
}
