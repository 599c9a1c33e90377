// Stand-in for Google Mobile Ads (play-services-ads) com.google.android.gms.ads.InterstitialAd, which is not served here.
// No ad service is reachable, so an interstitial is never loaded.
package com.google.android.gms.ads;

public final class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }
}
