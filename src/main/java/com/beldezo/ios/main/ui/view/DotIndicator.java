/*
 * Draws a row of six dots centred vertically. The dot at index currentPage is drawn in the active
 * colour at full radius, and the others in the inactive colour at 70% of that radius. Paints are
 * created lazily on the first draw, which then returns and asks for a redraw. Dot positions are
 * worked out from the canvas size during drawing. nextPage moves the highlight one dot to the
 * right.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws 6 circle shaped dots as an indicator, and is customizable which dot is
 * active currently.
 */

public class DotIndicator extends ImageView {
    private int dotRadius;
    private int currentPage;

    Paint activePaint;
    Paint inactivePaint;

    int dotCount = 6;
    boolean positionsReady = false;
    float[] dotX = new float[dotCount];

    public DotIndicator(Context context) {
        super(context);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first pass only creates the paints and returns; initPaints calls invalidate, so the
        // dots appear on the following draw.
        if (activePaint == null || inactivePaint == null) {
            initPaints();
            return;
        }

        if (!positionsReady) {
            computePositions(canvas.getWidth(), canvas.getHeight());
        }

        for (int i = 0; i < dotCount; i++) {
            if (i == currentPage) {
                canvas.drawCircle(dotX[i], (canvas.getHeight() / 2), dotRadius, activePaint);
            } else {
                canvas.drawCircle(dotX[i], (canvas.getHeight() / 2), (float) (dotRadius * 0.7), inactivePaint);
            }
        }
    }

    public void nextPage() {
        currentPage++;
        invalidate();
    }

    public int getPage() {
        return currentPage;
    }

    private void computePositions(int w, int h) {
        // Example: with h = 20 and w = 200, the radius is 10, the spacing is 30 and startX is 100
        // − 30 − 60 = 10, so the dot centres fall at x = 40, 70, 100, 130, 160 and 190.
        dotRadius = h / 2;
        int spaceBetweenDots = (int) (h * 1.5);
        int startX = w / 2 - (dotRadius * 3) - (spaceBetweenDots * 2);

        for (int i = 0; i < dotCount; i++) {
            dotX[i] = (startX + (i + 1) * spaceBetweenDots);
        }
    }

    private void initPaints() {
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        activePaint.setColor(Color.parseColor("#9bcea8"));

        inactivePaint = new Paint();
        inactivePaint.setAntiAlias(true);
        inactivePaint.setColor(Color.parseColor("#e5e5e5"));

        invalidate();
    }
}
