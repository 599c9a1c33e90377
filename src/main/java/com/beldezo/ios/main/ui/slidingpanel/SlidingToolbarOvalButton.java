/*
 * A circular toggle button that draws a coloured disc behind its image. On the first draw it
 * builds a path of the view rectangle with an oval hole, paints that path in the light panel
 * colour, and then fills the oval in enabledColor or the dark panel colour depending on state.
 * ImageView draws the image last. setButtonState changes the state and also swaps the image
 * between android:src and the custom src_enabled resource.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.veara.lock.screen.ios11.R;

public class SlidingToolbarOvalButton extends ImageView implements View.OnTouchListener {

    private Path clipPath;

    /**
     * Overwritten in readAttributes by the custom background_enabled attribute.
     */
    int enabledColor = Color.BLUE;

    private RectF innerBounds;

    Paint iconPaint;
    Paint fillPaint;

    private int iconResId;
    private int enabledIconResId;

    /**
     * Starts as ENABLED, but the image stays android:src until setButtonState swaps it.
     */
    public ButtonState state = ButtonState.ENABLED;

    public SlidingToolbarOvalButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    public SlidingToolbarOvalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    private void setup(AttributeSet attrs){
        readAttributes(attrs);
        initPaints();

        this.setOnTouchListener(this);
    }

    private Path buildPath(){
        // A width of 120 gives padding 12 and an oval from (12,12) to (108,108); the padding
        // follows width only.
        int padding = (int) (getWidth() * 0.1);
        // outer bounds are width/height
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());

        // inner bounds depend on padding
        innerBounds = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);

        Path clippingPath = new Path();
        clippingPath.addRect(bounds, Path.Direction.CCW);
        clippingPath.close();
        clippingPath.addOval(innerBounds, Path.Direction.CCW);
        // EVEN_ODD turns the oval into a hole in the rectangle fill.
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
        iconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        enabledIconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "src_enabled", 0);
        // Read as an integer value straight from the XML attribute.
        enabledColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "background_enabled", 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Built once at the first draw, so later size changes keep this geometry.
        if(clipPath == null)
            clipPath = buildPath();

        canvas.drawPath(clipPath, fillPaint);

        // TOUCH, ENABLING and DISABLING set no colour, so the oval keeps whatever colour the last
        // draw used.
        if(state == ButtonState.ENABLED){
            iconPaint.setColor(enabledColor);
        }

        if(state == ButtonState.DISABLED){
            iconPaint.setColor(getResources().getColor(R.color.sliding_layout_dark));
        }

        canvas.drawOval(innerBounds, iconPaint);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Only the press is shown; ACTION_UP redraws without changing state, so the TOUCH
                // look stays until setButtonState is called.
                state = ButtonState.TOUCH;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
        }
        // Returning false lets the view's own touch handling, such as click listeners, still
        // receive the event.
        return false;
    }

    public void setButtonState(ButtonState state){
        this.state = state;

        // ENABLED shows src_enabled, and every other state shows android:src.
        if(state == ButtonState.ENABLED)
            setImageResource(enabledIconResId);
        else
            setImageResource(iconResId);

        invalidate();
    }

}
