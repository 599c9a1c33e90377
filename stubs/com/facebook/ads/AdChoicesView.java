// Stand-in for Facebook Audience Network (com.facebook.ads.AdChoicesView, 4.x API as the code calls it); the served 5.1.0 has other members.
// The AdChoices mark of an ad; with no ad ever filled it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
