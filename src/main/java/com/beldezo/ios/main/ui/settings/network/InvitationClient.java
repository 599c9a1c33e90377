package com.beldezo.ios.main.ui.settings.network;

import com.beldezo.ios.main.ui.settings.network.api.InvitationApi;

import f.m;

public class InvitationClient {

    private static InvitationClient instance;
    public final InvitationApi invitationApi = new m.a_2()
            .a("http://invites.example/inzynierka/selfpromo/")
            .a(f.b.a.a_2.a())
            .a()
            .a(InvitationApi.class);

    private InvitationClient() {

    }

    public static synchronized InvitationClient getInstance() {
        if (instance == null) {
            instance = new InvitationClient();
        }
        return instance;
    }

}
