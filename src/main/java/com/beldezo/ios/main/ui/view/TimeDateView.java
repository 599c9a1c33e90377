/*
 * Shows the clock, date and unlock text from an inflated layout. startClock posts a runnable on
 * this view that rewrites the time through onStart and the date through onStop every second, and
 * stopClock removes it. Fonts, sizes and the 24-hour flag are read once at construction, so a
 * change to the preference shows only in a new instance.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.interfaces.LifecycleCallback;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.DisplayUtils;
import com.caldano.lockscreentemplate.preferences.StringPair;
import com.caldano.lockscreentemplate.preferences.TimeFormatter;
import com.beldezo.ios.main.util.AdStorage;
import com.veara.lock.screen.ios11.R;

/**
 * Clock and date display, with the unlock text under the date; 24-hour mode hides the AM/PM label
 * and uses larger text.
 */
public class TimeDateView extends RelativeLayout implements LifecycleCallback {

    private TextViewWithFont hourText, dateText, ampmText;
    private boolean is24Hour;
    private Display display;
    /**
     * Set after the first alignment, so the padding is worked out once, from the text present at
     * that moment.
     */
    private boolean paddingApplied = false;

    public TimeDateView(Context context) {
        super(context);
        initialize();
    }

    public TimeDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TimeDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    private void inflateViews() {
        inflate(getContext(), R.layout.view_time_date, this);

        hourText = findViewById(R.id.v_time_date_hour_text);
        dateText = findViewById(R.id.v_time_date_date_text);
        ampmText = findViewById(R.id.v_time_date_pmam_text);
        ((TextViewWithFont) findViewById(R.id.v_time_date_unlock_text)).setText(AdStorage.getUnlockText(getContext()));
    }

    private void initialize() {
        inflateViews();
        // Must run before updateTextSizes, which reads is24Hour to choose the sizes.
        updateAmPmVisibility();
        applyFonts();
        updateTextSizes();
        // Read only when measuring for the AM/PM alignment.
        display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private void applyFonts() {
        Typeface lightTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoLight.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoRegular.ttf");
        hourText.setTypeface(lightTypeface);
        dateText.setTypeface(regularTypeface);
        ampmText.setTypeface(regularTypeface);
    }

    private void updateAmPmVisibility() {
        is24Hour = AppPreferences.is24HourFormat(getContext());
        if (is24Hour) {
            ampmText.setVisibility(GONE);
        } else {
            ampmText.setVisibility(VISIBLE);
        }
    }

    private void updateTextSizes() {
        float hourTextSize = AdStorage.getHourTextSize(getContext());
        float dateTextSize = AdStorage.getDateTextSize(getContext());
        // The label is a fifth of the hour size, taken after the 12-hour reduction. For example, a
        // 100px hour becomes 90px with an 18px label; in 24-hour mode it stays 100px and the
        // hidden label would be 20px.
        float amPmTextSize = hourTextSize / 5f;

        if (!is24Hour) {
            hourTextSize = 0.9f * hourTextSize;
            dateTextSize = dateTextSize * 0.9f;
            amPmTextSize = hourTextSize / 5f;
        }

        hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hourTextSize);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
        ampmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, amPmTextSize);
    }

    private void updateHour() {
        String hour = TimeFormatter.getTime();

        if (hourText != null) {
            hourText.setText(hour);
        }
    }

    private void updateHourAndAmPm() {
        StringPair hour = TimeFormatter.getTimeWithAmPm();

        if (hourText != null) {
            // Key is the time text and value is the AM/PM marker.
            hourText.setText(hour.getKey());
            ampmText.setText(hour.getValue());
        }
    }

    // Vertically aligns the AM/PM text with the hour text, once
    private void adjustAmPmPadding() {
        if (!paddingApplied) {
            // Each difference is the measured view height minus the height of its glyph ink, which
            // is the empty space left by line spacing and padding.
            int ampmHeightDifference = measureHeight(ampmText) - getTextBoundsHeight(ampmText);
            int hourHeightDifference = measureHeight(hourText) - getTextBoundsHeight(hourText);
            // Half of each gap is taken as the space above the ink, so this padding makes the
            // label's estimated space above its ink equal the hour's. For example, an hour gap of
            // 40 and a label gap of 10 give 20 - 5 = 15px.
            int newPadding = (hourHeightDifference / 2) - (ampmHeightDifference / 2);
            ampmText.setPaddingRelative(0, newPadding, 0, 0);
            paddingApplied = true;
        }
    }

    private int measureHeight(TextViewWithFont view) {
        // Width is at most the display width and height is unconstrained, so the result is the
        // height the text asks for.
        view.measure(MeasureSpec.makeMeasureSpec(DisplayUtils.getWidth(display), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private int getTextBoundsHeight(TextViewWithFont view) {
        Rect boundsRect = new Rect();
        // Uses the view's own paint, which carries the typeface and text size set earlier.
        view.getPaint().getTextBounds((String) view.getText(), 0, view.getText().length(), boundsRect);
        return boundsRect.height();
    }

    /**
     * Refreshes the time and date now and then every second (so the clock is right as soon as the
     * device wakes), until stopClock.
     */
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            // onStart writes the time and onStop writes the date; both run on every tick.
            onStart();
            onStop();
            postDelayed(this, 1000);
        }
    };

    public void startClock() {
        // Removing first keeps a repeat call from starting a second chain of ticks; the first tick
        // then runs at once on the calling thread.
        removeCallbacks(clockTick);
        clockTick.run();
    }

    public void stopClock() {
        removeCallbacks(clockTick);
    }

    @Override
    public void onStart() {
        if (is24Hour) {
            updateHour();
        } else {
            updateHourAndAmPm();
            adjustAmPmPadding();
        }
    }

    @Override
    public void onStop() {
        String date = TimeFormatter.getDate();

        if (dateText != null) {
            dateText.setText(date);
        }
    }
}
