/*
 * A round toggle icon. Its image is clipped to a circle at the view's centre, and when active the
 * circle is first filled with a colour set in XML. setState switches the flag and redraws.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.veara.lock.screen.ios11.R;

public class ToolbarStateView extends AppCompatImageView {
    private boolean active = false;
    private Path clipCircle;
    /**
     * Stays 0, fully transparent, when the attribute is absent or the one-argument constructor is
     * used.
     */
    private int activeColor;

    public ToolbarStateView(Context context) {
        super(context);
    }

    public ToolbarStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(attrs);
    }

    public ToolbarStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ToolbarStateView);

        activeColor = typedArray.getColor(R.styleable.ToolbarStateView_ATTR_ACTIVE, 0);

        typedArray.recycle();
    }

    private void buildClipCircle(Canvas canvas) {
        clipCircle = new Path();
        clipCircle.addCircle(
                canvas.getWidth() / 2,
                canvas.getHeight() / 2,
                getContext().getResources().
                        getDimension(R.dimen.sliding_layout_circle_button_radius),
                Path.Direction.CCW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is built once from the first canvas size and never rebuilt, so a later resize
        // keeps the old centre.
        if (clipCircle == null) {
            buildClipCircle(canvas);
        }

        canvas.clipPath(clipCircle);

        if (active) {
            // The fill is drawn before the image, so the icon sits on top of it, and both are
            // clipped to the circle.
            canvas.drawColor(activeColor);
        }

        super.onDraw(canvas);
    }

    public void setState(boolean state) {
        active = state;

        invalidate();
    }
}
