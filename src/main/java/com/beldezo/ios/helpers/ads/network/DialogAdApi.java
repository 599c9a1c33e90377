/*
 * Declares the GET request fetching one dialog ad for a package and user key as a Single.
 */
package com.beldezo.ios.helpers.ads.network;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public interface DialogAdApi {
  @GET("ads/dialog.php")
  Single<DialogAdResponse> fetchDialogAd(@Query("id") String packageName, @Query("user") Integer userId);
}
