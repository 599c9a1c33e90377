/*
 * An image view that shows an on or off circle drawable for a feature's status; UNKNOWN uses the
 * same drawable as OFF.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.veara.lock.screen.ios11.R;

/**
 * Circle shaped indicator that can be used to indicate whether a feature is active
 */
public class FeatureIndicatorView extends AppCompatImageView {

    public enum IndicatorStatus {
        ON, OFF, UNKNOWN;
    }

    public FeatureIndicatorView(Context context) {
        super(context);
    }

    public FeatureIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeatureIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStatus(IndicatorStatus status) {
        // Only ON shows the on drawable; OFF and UNKNOWN both show the off drawable, and a null
        // status throws a NullPointerException at the switch.
        switch (status) {
            case ON:
                setImageResource(R.drawable.circle_indicator_on);
                break;
            case OFF:
                setImageResource(R.drawable.circle_indicator_off);
                break;
            case UNKNOWN:
                setImageResource(R.drawable.circle_indicator_off);
                break;
        }
    }
}
