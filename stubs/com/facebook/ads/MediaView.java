// Stand-in for Facebook Audience Network (com.facebook.ads.MediaView, 4.x API as the code calls it); the served 5.1.0 has other members.
// Shows the ad's media; with no ad ever filled it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
