package com.caldano.lockscreentemplate.preferences;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

public class DisplayUtils {

    public static float dpToPx(float dp, DisplayMetrics metrics) {
        // At density 3, 16dp gives 48.0px. The result is a float and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int getWidth(Display display) {
        Point size = new Point();
        // getSize leaves out system decorations such as the navigation bar on many devices, so it
        // can be smaller than the physical screen.
        display.getSize(size);
        return size.x;
    }

    public static int getHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
}
