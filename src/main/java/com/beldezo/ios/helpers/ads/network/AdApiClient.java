/*
 * Builds one shared Retrofit client for the dialog-ad endpoint and exposes its generated API, so
 * every caller reuses the same Gson and RxJava setup.
 */
package com.beldezo.ios.helpers.ads.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdApiClient {

  private static AdApiClient instance;

  public DialogAdApi api;

  /**
   * Synchronized so concurrent first calls cannot create two clients.
   */
  public static synchronized AdApiClient getInstance() {
    if (instance == null) {
      instance = new AdApiClient();
    }
    return instance;
  }

  private AdApiClient() {
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl("https://dialog-ads.example/inzynierka/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build();

    api = retrofit.create(DialogAdApi.class);
  }
}
