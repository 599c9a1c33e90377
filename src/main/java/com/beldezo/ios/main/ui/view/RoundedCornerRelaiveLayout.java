/*
 * A RelativeLayout that paints its own background as a filled rounded rectangle in a chosen
 * colour. Each corner has its own radius, read from XML in dp. The path and paint are built lazily
 * on draw and dropped whenever the colour or the size changes, so the children are drawn over a
 * shape that matches the current size.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.veara.lock.screen.ios11.R;

public class RoundedCornerRelaiveLayout extends RelativeLayout {
    private Paint overlayPaint;
    private int overlayColor;
    private float[] cornerRadii;
    /**
     * Null means the shape must be rebuilt. overlayPaint is created together with it, so both stay
     * null until the first draw.
     */
    private Path clipPath = null;

    public RoundedCornerRelaiveLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public RoundedCornerRelaiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public RoundedCornerRelaiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Used when the fillColor attribute is absent.
        int defaultColor = getResources().getColor(R.color.colorAccent);

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .RoundedCornerRelaiveLayout);

        // Each radius is read as a plain float in dp and converted to pixels. For example, 8 at
        // density 2.0 gives 16px, and a missing attribute gives 0, a square corner.
        float topLeftRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                typedArray.getFloat(R.styleable.RoundedCornerRelaiveLayout_topLeftRadius, 0),
                metrics);
        float bottomLeftRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                typedArray.getFloat(R.styleable.RoundedCornerRelaiveLayout_bottomLeftRadius, 0),
                metrics);
        float topRightRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                typedArray.getFloat(R.styleable.RoundedCornerRelaiveLayout_topRightRadius, 0),
                metrics);
        float bottomRightRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                typedArray.getFloat(R.styleable.RoundedCornerRelaiveLayout_bottomRightRadius, 0),
                metrics);

        setOverlayColor(typedArray.getColor(R.styleable.RoundedCornerRelaiveLayout_fillColor, defaultColor));
        typedArray.recycle();

        // addRoundRect takes eight values, an x and a y radius for each corner, going clockwise
        // from top-left. Equal pairs give circular corners.
        cornerRadii = new float[]{
                topLeftRadius, topLeftRadius, // top left radius in px
                topRightRadius, topRightRadius, // top right radius in px
                bottomRightRadius, bottomRightRadius, // bottom right radius in px
                bottomLeftRadius, bottomLeftRadius  // bottom left radius in px
        };

        // ViewGroups skip onDraw by default; this turns it on so the shape gets painted.
        setWillNotDraw(false);
    }

    /**
     * Sets the color used to fill the rounded shape.
     *
     * @param color color value
     */
    public void setOverlayColor(int color) {
        overlayColor = color;
        // The paint holds the colour, so clearing the path also makes buildClipPath create a new
        // paint with the new colour.
        clipPath = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Path and paint are built on the first draw and again after setOverlayColor or a size
        // change.
        if (clipPath == null) {
            buildClipPath(canvas.getWidth(), canvas.getHeight());
        }

        canvas.drawPath(clipPath, overlayPaint);

        super.onDraw(canvas);
    }

    private void buildClipPath(int width, int height) {
        // The rectangle takes the view's current size from getWidth and getHeight; the width and
        // height arguments are not read.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        clipPath = new Path();
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);

        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(overlayColor);
    }
}
