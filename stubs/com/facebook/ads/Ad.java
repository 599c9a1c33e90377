// Stand-in for Facebook Audience Network (com.facebook.ads.Ad, 4.x API as the code calls it); the served 5.1.0 has other members.
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
