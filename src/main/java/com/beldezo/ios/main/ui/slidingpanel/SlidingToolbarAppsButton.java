/*
 * A square toolbar button that paints a rounded tile behind its image. On the first draw it builds
 * a path covering the view minus an inner rounded rectangle and fills it in the light panel colour
 * to mask the corners. It then fills the inner rectangle in a colour chosen by state, and
 * ImageView draws the image on top. Touch events set state to ENABLED while pressed and to
 * DISABLED otherwise, redrawing each time and firing performClick on release.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.veara.lock.screen.ios11.R;

public class SlidingToolbarAppsButton extends ImageView implements View.OnTouchListener{

    private Path clipPath;
    private RectF bounds;

    private Bitmap icon;
    private RectF innerBounds;

    /**
     * Set to 20% of the width by buildPath and reused by onDraw for the inner fill, so the path
     * must be built before the first fill, as onDraw ensures.
     */
    int cornerRadius;
    Paint iconPaint;
    Paint fillPaint;

    private int iconResId;

    /**
     * Public so callers can set TOUCH, which onTouch never assigns; for ENABLING and DISABLING,
     * onDraw keeps the previous paint colour.
     */
    public ButtonState state = ButtonState.DISABLED;

    public SlidingToolbarAppsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    public SlidingToolbarAppsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    private void setup(AttributeSet attrs){
        readAttributes(attrs);
        initPaints();

        this.setOnTouchListener(this);
    }

    private Path buildPath(){
        // For a width of 100 the border is 5, the radius 20 and the inner tile runs from (5,5) to
        // (95,95); both values scale with width only, even for a view that is not square.
        int border = (int) (getWidth() * 0.05);
        cornerRadius = (int) (getWidth()* 0.2);
        bounds = new RectF(0, 0, getWidth(), getHeight());
        innerBounds = new RectF(border, border, getWidth() - border, getHeight() - border);

        Path clippingPath = new Path();
        clippingPath.addRect(bounds, Path.Direction.CCW);
        clippingPath.close();
        clippingPath.addRoundRect(innerBounds, cornerRadius, cornerRadius, Path.Direction.CCW);
        // EVEN_ODD makes the overlap of the two shapes a hole, so the filled path is only the
        // strip outside the rounded inner rectangle.
        clippingPath.setFillType(Path.FillType.EVEN_ODD);

        return clippingPath;
    }

    private void initPaints(){
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.sliding_layout_light));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        iconPaint = new Paint();
        iconPaint.setColor(Color.WHITE);
        iconPaint.setAlpha(215);
        iconPaint.setAntiAlias(true);

    }

    private void readAttributes(AttributeSet attrs){
        // The resource id given as android:src, or 0 when the attribute is absent.
        iconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);

        icon = BitmapFactory.decodeResource(getContext().getResources(),
                iconResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Built once from the size at the first draw and never rebuilt, so later size changes keep
        // the old geometry.
        if(clipPath == null)
            clipPath = buildPath();

        canvas.drawPath(clipPath, fillPaint);

        if(this.state == ButtonState.ENABLED){
            // setColor replaces the alpha as well, so setAlpha must come after it.
            iconPaint.setColor(Color.rgb(250, 250, 250));
            iconPaint.setAlpha(215);
        }

        if(this.state == ButtonState.TOUCH){
            iconPaint.setColor(Color.rgb(194, 194, 194));
            iconPaint.setAlpha(170);
        }

        if(this.state == ButtonState.DISABLED){
            iconPaint.setColor(getResources().getColor(R.color.sliding_layout_dark));
        }
        canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, iconPaint);

        // Called last so the image is drawn above both fills.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            Log.e("SlidingApps", "down");
            state = ButtonState.ENABLED;
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            Log.e("SlidingApps", "up");
            state = ButtonState.DISABLED;
            // Fired by hand because onTouch returns true and so consumes every event before the
            // view's own click handling runs.
            performClick();
            invalidate();

            break;
        case MotionEvent.ACTION_CANCEL:
            state = ButtonState.DISABLED;
            invalidate();
            break;
        }
        return true;
    }
}
