package com.beldezo.ios.main.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.settings.manager.AppSettings;
import com.veara.lock.screen.ios11.R;

/**
 * Image view for showing numbers on clickable images
 */

public class NumberImageView extends ImageView {

    /**
     * Circle button that draws either a single character or a back arrow over a press circle that
     * grows on touch.
     */
    private Paint textPaint;
    private Paint circlePaint;
    private String text;
    private float textSize;
    private Rect textBounds = new Rect();
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;
    private float circleRadius = 0;
    /**
     * pressFinished and releaseRequested make the release animation wait until the press animation
     * has finished, so a quick tap still shows the full circle.
     */
    boolean pressFinished = false;
    private boolean releaseRequested;
    private int circleSize;
    private int circleAlpha;
    boolean showBackButton = false;
    private Bitmap backIcon;


    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public NumberImageView(Context context) {
        super(context);
        createAnimators();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #NumberImageView(Context, AttributeSet, int)
     */
    public NumberImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyleAttr</var>; this allows
     * the theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @see #NumberImageView(Context, AttributeSet)
     */
    public NumberImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing extra is drawn when there is no text and no back button.
        if (text != null || showBackButton) {
            if (textPaint == null)
                initPaints(getContext());

            if (!showBackButton) {
                // Bounds are taken from the first character only, so text is expected to be at
                // least one character long.
                textPaint.getTextBounds(text, 0, 1, textBounds);
                float textsWidth = textPaint.measureText(text);
                circlePaint.setAlpha(circleAlpha);
                canvas.drawCircle(circleSize / 2f, circleSize / 2f, circleRadius, circlePaint);

                int height = textBounds.height();
                // Centred in the circle: half the width to the left, and half the glyph height
                // down from the middle to the baseline.
                canvas.drawText(text, (circleSize / 2 - textsWidth / 2f), circleSize / 2 + (height / 2f), textPaint);
            }
            if (showBackButton) {
                circlePaint.setAlpha(circleAlpha);
                canvas.drawCircle(circleSize / 2f, circleSize / 2f, circleRadius, circlePaint);
                canvas.drawBitmap(backIcon, circleSize / 2f - backIcon.getWidth() / 2, circleSize / 2f - backIcon.getHeight() / 2, null);


            }


        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (heightMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the size is capped at 500 px. UNSPECIFIED gives 0.
            heightSize = Math.min(500, heightSize);
        } else if (heightMode != MeasureSpec.EXACTLY) {
            //if no bounds are specified use zero size:
            heightSize = 0;
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(500, widthSize);
        } else if (widthMode != MeasureSpec.EXACTLY) {
            //if no bounds are specified use zero size:
            widthSize = 0;
        }

        // Always square, using the smaller side. For example, 300 by 200 gives 200, so circleSize
        // is 196 and textSize is 137.2.
        int size = Math.min(widthSize, heightSize);

        this.circleSize = (int) (size * 0.98f);
        // The paints read textSize only once, when they are created on the first draw, so later
        // measures do not change the text size.
        this.textSize = circleSize * 0.7f;

        this.setMeasuredDimension(size, size);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressFinished = false;
                releaseRequested = false;
                pressAnimator.start();
                // performClick runs on touch-down, not on release.
                performClick();
                break;
            case MotionEvent.ACTION_UP:
                if (pressFinished)
                    releaseAnimator.start();
                else
                    releaseRequested = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressFinished)
                    releaseAnimator.start();
                else
                    releaseRequested = true;
                break;

        }
        // Consumes every event so this view gets the whole gesture.
        return true;
    }

    /**
     * Read XML attributes
     */
    protected void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.NumberImageView,
                0, 0);
        text = a.getString(R.styleable.NumberImageView_text);
        // Attribute 0 is the text and attribute 1 is the back-button flag.
        showBackButton = a.getBoolean(R.styleable.NumberImageView_backButton, false);
        Log.e("numberImageView", "BACK BUTTON" + showBackButton);
        a.recycle();


        if (showBackButton) {
            backIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back_white_24dp);
        }

        createAnimators();

    }


    protected void createAnimators() {
        pressAnimator = ValueAnimator.ofFloat(0f, 0.8f);
        // setFrameDelay is static, so it changes the frame delay for every animator in the
        // process.
        ObjectAnimator.setFrameDelay(5L);
        pressAnimator.setDuration(150);
        pressAnimator.setInterpolator(new LinearInterpolator());

        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // get the updated animation value
                float animatedInterpolatedValue = (float) animation.getAnimatedValue();

                circleRadius = (circleSize / 2f) * animatedInterpolatedValue;
                // The press ends at 0.8: a radius of 40% of circleSize and an alpha of 192.
                circleAlpha = (int) (animatedInterpolatedValue * 240);
                invalidate();
            }
        });
        pressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                pressFinished = true;
                // Starts a release that was asked for by an UP or CANCEL before the press
                // finished.
                if (releaseRequested)
                    releaseAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        releaseAnimator = ValueAnimator.ofFloat(0.8f, 0f);
        releaseAnimator.setDuration(150);
        releaseAnimator.setInterpolator(new LinearInterpolator());

        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // get the updated animation value
                float animatedInterpolatedValue = (float) animation.getAnimatedValue();

                // The release fades the alpha only and leaves the radius at its pressed size. It
                // starts at 144, which is lower than the 192 the press ends at.
                circleAlpha = (int) (animatedInterpolatedValue * 180);
                invalidate();
            }
        });

    }

    /**
     * Prepare paints for drawing
     */
    private void initPaints(Context context) {

        this.textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(AppSettings.getInstance().getTypeface());

        this.circlePaint = new Paint();
        circlePaint.setColor(Color.argb(180, 255, 255, 255));
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);


    }


}
