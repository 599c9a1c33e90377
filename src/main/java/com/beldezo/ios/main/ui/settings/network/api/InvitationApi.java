package com.beldezo.ios.main.ui.settings.network.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface InvitationApi {

    @POST("insertinvites.php")
    @FormUrlEncoded
    Call<ResponseBody> insertInvites(@Field("packageName") String packageName,
                                   @Field("recipientID") String recipientId,
                                   @Field("senderID") String senderId,
                                   @Field("referral") String referralId);

}
