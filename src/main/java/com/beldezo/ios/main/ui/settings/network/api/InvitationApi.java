package com.beldezo.ios.main.ui.settings.network.api;

import d.ac;

import f.b_2;
import f.c.c_2;
import f.c.e_2;
import f.c.o;

public interface InvitationApi {

    @o(a = "insertinvites.php")
    @e_2
    b_2<ac> insertInvites(@c_2(a = "packageName") String packageName,
                                   @c_2(a = "recipientID") String recipientId,
                                   @c_2(a = "senderID") String senderId,
                                   @c_2(a = "referral") String receiverId);

}
