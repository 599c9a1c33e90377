package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.veara.lock.screen.ios11.R;

/**
 * A seek bar replica drawn by hand, clipped to a rounded {@link RectF}
 */

public class IosStyleSeekBar extends RelativeLayout {

    /**
     * Drawn over the area above the split, so the part of the bar that is not filled shows as a
     * half-transparent dark band.
     */
    private static final int dimColor = Color.parseColor("#80000000"); // 50% dim black
    private ProgressChangedListener progressListener;
    private Paint fillPaint;
    private Paint dimPaint;
    private RectF upperRect;
    private RectF lowerRect;
    private Bitmap icon;
    private int iconX;
    private int iconY;
    private Path clipPath;
    private RectF clipRect;
    /**
     * Only a starting value; the first draw replaces it with 30% of the view width.
     */
    private float cornerRadius = 50;
    private int viewWidth;
    private int viewHeight;
    /**
     * These three flags make the first onDraw build the size, paints and rects once, then reuse
     * them on every later frame.
     */
    private boolean sizeReady = false;
    private boolean pathReady = false;
    private boolean paintsReady;
    /**
     * Fraction of the height where the dim part ends and the white part begins. It is used only
     * when the rects are first built, so a level set before the first draw shows there; touches
     * and later setLevel calls move the rect edges directly.
     */
    private float splitRatio = 0.5f;
    private int iconResId;


    /**
     * Default constructor to use when creating view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public IosStyleSeekBar(Context context) {
        super(context);
        initView();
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
     * @see #IosStyleSeekBar(Context, AttributeSet, int)
     */
    public IosStyleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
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
     * @see #IosStyleSeekBar(Context, AttributeSet)
     */
    public IosStyleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void initView() {
        // to invoke onDraw()
        this.setWillNotDraw(false);
        // a bar built from code gets the icon readAttributes falls back to
        iconResId = R.drawable.ic_toolbar_volume;
    }

    /**
     * Reads the icon resource from attribute index 0 and falls back to the volume icon when the
     * attribute is absent.
     */
    private void readAttributes(AttributeSet attrs) {
        // to invoke onDraw()
        this.setWillNotDraw(false);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.IosStyleSeekBar);
        iconResId = a.getResourceId(R.styleable.IosStyleSeekBar_ATTR_ICON, R.drawable.ic_toolbar_volume);
        // TypedArray instances are pooled, so recycle it once the value has been read.
        a.recycle();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The size is taken from the canvas on the first draw, not from onSizeChanged, so it is
        // never updated if the view is later resized.
        if (!sizeReady) measureCanvas(canvas);
        if (!paintsReady) createPaints();
        // Must come after measureCanvas, because the rects are built from viewWidth and
        // viewHeight.
        if (!pathReady) createRects();
        // Placed last because the icon position depends on the measured size.
        if (icon == null) prepareIcon();

        // The path is rebuilt on each frame and then clipped, so both rects and the icon get the
        // rounded corners.
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        canvas.drawRect(upperRect, dimPaint);
        canvas.drawRect(lowerRect, fillPaint);
        canvas.drawBitmap(icon, iconX, iconY, null);

    }

    private void prepareIcon() {
        icon = loadBitmap(iconResId);
        // Centred horizontally at 80% of the height. For example, a 200 px tall view with a 40 px
        // icon gives iconY = 160 - 20 = 140.
        iconX = viewWidth / 2 - icon.getWidth() / 2;
        iconY = (int) (viewHeight * 0.8f) - icon.getHeight() / 2;
    }

    /**
     * Draws a drawable, including a vector, into a new ARGB_8888 bitmap at its intrinsic size, so
     * it can be drawn with drawBitmap.
     */
    private Bitmap loadBitmap(int resourceId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(getContext(), resourceId);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void createRects() {
        clipRect = new RectF(0, 0, viewWidth, viewHeight);
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);

        // The upper and lower rects share one edge at viewHeight * splitRatio and together cover
        // the full view.
        upperRect = new RectF(0, 0, viewWidth, viewHeight * splitRatio);
        lowerRect = new RectF(0, viewHeight * splitRatio, viewWidth, viewHeight);

        pathReady = true;
    }

    private void createPaints() {
        dimPaint = new Paint();
        dimPaint.setColor(dimColor);
        dimPaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        paintsReady = true;
    }

    private void measureCanvas(Canvas canvas) {
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();

        // For example, a width of 100 px gives a corner radius of 30 px.
        cornerRadius = viewWidth * 0.3f;
        sizeReady = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (progressListener != null)
                    progressListener.onTouchDown(this);
                // Consuming DOWN is what makes the view receive the MOVE and UP events that
                // follow.
                return true;

            case MotionEvent.ACTION_MOVE:
                // The split follows the raw finger Y, even outside the view. Only the reported
                // progress is clamped.
                setSplitPosition(event.getY());
                if (progressListener != null)
                    progressListener.onProgressChanged(this, progressFromY(event.getY()));
                break;

            case MotionEvent.ACTION_UP:
                if (progressListener != null)
                    progressListener.onTouchUp(this);
                break;
        }

        return false;
    }

    /**
     * Moves the shared edge of the two rects, so the dim part always ends exactly where the white
     * part begins.
     */
    private void setSplitPosition(float y) {
        upperRect.bottom = y;
        lowerRect.top = y;
        invalidate();
    }

    /**
     * Maps Y to 0–100, clamped at both ends. The top of the view gives 0 and the bottom gives 100.
     * For example, y = 150 in a 300 px view gives 50.
     */
    private int progressFromY(float y) {
        float progress;
        if (y < 0) {
            progress = 0;
        } else if (y > this.viewHeight) {
            progress = 1;
        } else {
            progress = y / this.viewHeight;
        }
        return (int) (progress * 100);
    }

    public void setOnProgressChangedListener(ProgressChangedListener listener) {
        this.progressListener = listener;
    }

    /**
     * level 1 puts the split at the top, so the whole bar is white; level 0 puts it at the bottom.
     * For example, level 0.25 on a 200 px bar puts the split at y = 150.
     */
    public void setLevel(float level) {
       splitRatio = 1 - level;
       if(lowerRect == null || upperRect==null ) return;// rects exist only after the first draw
        float height = lowerRect.bottom - upperRect.top;
        setSplitPosition(height * (1 - level));
    }


    public interface ProgressChangedListener {
        public void onTouchDown(View v);

        public void onProgressChanged(View v, int progress);

        public void onTouchUp(View v);
    }


}
