// Stand-in for Facebook Audience Network (com.facebook.ads.AdListener, 4.x API as the code calls it); the served 5.1.0 has other members.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
