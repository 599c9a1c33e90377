package com.beldezo.ios.main.ui.settings.network;

import com.beldezo.ios.main.ui.settings.network.api.InvitationApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InvitationClient {

    private static InvitationClient instance;
    public final InvitationApi invitationApi = new Retrofit.Builder()
            .baseUrl("https://invites.example/inzynierka/selfpromo/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(InvitationApi.class);

    private InvitationClient() {

    }

    public static synchronized InvitationClient getInstance() {
        if (instance == null) {
            instance = new InvitationClient();
        }
        return instance;
    }

}
