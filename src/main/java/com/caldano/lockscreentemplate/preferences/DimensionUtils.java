package com.caldano.lockscreentemplate.preferences;

import android.util.DisplayMetrics;

public class DimensionUtils {

    public static float toPx(float dp, DisplayMetrics metrics) {
        return DisplayUtils.dpToPx(dp, metrics);
    }
}
