// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd, 4.x API as the code calls it); the served 5.1.0 has other members.
// No ad service is reachable: loadAd reports NO_FILL to the listener on the main thread, as the real ad does
// when nothing fills, so the ad never holds a title, body, call to action or icon.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    /**
     * Does nothing here. The real NativeAd wires the views to the ad's clicks.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public static class Image {

        public String getUrl() {
            return null;
        }
    }
}
