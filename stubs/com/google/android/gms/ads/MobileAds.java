// Stand-in for Google Mobile Ads (play-services-ads) com.google.android.gms.ads.MobileAds, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing here, unlike the real call, which starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
