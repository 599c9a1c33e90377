/*
 * A RelativeLayout that paints a blurred, downscaled copy of another view, set with
 * setBlurredView, under its own children. The copy is clipped to a rectangle with separate top and
 * bottom corner radii and tinted with an overlay colour. On each draw, prepareBuffers sizes a
 * reduced bitmap and its RenderScript allocations to the blurred view, and that view is drawn into
 * the bitmap at 1/downsampleFactor scale. blur() then runs the intrinsic blur, and the result is
 * scaled back up and shifted by the two views' screen positions so it lines up with the content
 * beneath. The RenderScript context is created in the constructor, destroyed on detach and rebuilt
 * on attach.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.preferences.DisplayUtils;
import com.veara.lock.screen.ios11.R;

public class BlurringRelaltiveLayout extends RelativeLayout {

    /**
     * Nothing is blurred or tinted until this is set, because onDraw skips both while it is null.
     */
    private View blurredView;
    private int overlayColor;
	/**
	 * Must stay above zero, because it divides the captured size and scales the result back up.
	 */
	private int downsampleFactor;
	private int blurRadius;

	private int lastWidth;
	private int lastHeight;
	/**
	 * Set when the downsample factor changes, so that the next prepareBuffers call rebuilds the
	 * buffers even if the size is unchanged.
	 */
	private boolean dirty;
	private Bitmap inputBitmap;
	private Bitmap blurredBitmap;
	private Canvas inputCanvas;
	private RenderScript renderScript;
	private ScriptIntrinsicBlur blurScript;
	private Allocation inputAllocation;
	private Allocation outputAllocation;
    private Path clipPath;
    private RectF clipRect;

    /**
     * Reusable arrays for getLocationOnScreen, so the draw pass allocates nothing for screen
     * positions.
     */
    int[] viewLocation = {0, 0};
    int[] parentLocation = {0, 0};
    float[] cornerRadii;

    private int bottomCornerRadius = 0;
    private int topCornerRadius = 0;

    public BlurringRelaltiveLayout(Context context) {
        this(context, null);
        updateCornerRadii();
    }

    private void updateCornerRadii() {
        // Path.addRoundRect reads these as x/y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so the first four values round the top corners and the last four
        // the bottom ones.
        cornerRadii = new float[]{
                topCornerRadius,
                topCornerRadius,
                topCornerRadius,
                topCornerRadius,
                bottomCornerRadius,
                bottomCornerRadius,
                bottomCornerRadius,
                bottomCornerRadius
        };
    }

    public BlurringRelaltiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
		Resources resources = getResources();
		int defaultBlurRadius = resources.getInteger(R.integer.default_blur_radius);
		int defaultDownsampleFactor = resources.getInteger(R.integer.default_downsample_factor);
		int defaultOverlayColor = resources.getColor(R.color.default_overlay_color);

		// This must come before setBlurRadius below, because that call passes the radius straight
		// to blurScript.
		initRenderScript(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PxBlurringView);
		setBlurRadius(a.getInt(R.styleable.PxBlurringView_blurRadius, defaultBlurRadius));
        setDownsampleFactor(a.getInt(R.styleable.PxBlurringView_downsampleFactor, defaultDownsampleFactor));
		setOverlayColor(a.getColor(R.styleable.PxBlurringView_overlayColor, defaultOverlayColor));
        // Note the argument order: the bottom radius comes first and the top radius second, both
        // in dp.
        setCornerRadii(a.getInt(R.styleable.PxBlurringView_bottomCornerRadius, 0), a.getInt(R.styleable.PxBlurringView_topCornerRadius, 0));
		a.recycle();
        // cornerRadii is built from the converted pixel fields only by updateCornerRadii, so it
        // has to follow setCornerRadii.
        updateCornerRadii();
	}

	public void setBlurredView(View blurredView) {
		this.blurredView = blurredView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In the layout editor no RenderScript is created, so the view stops here.
		if (isInEditMode()) return;

        // Update the clip path.

        if (clipPath == null) {
            clipPath = new Path();
        }

        if (clipRect == null) {
            clipRect = new RectF(0, 0, getWidth(), getHeight());
        }

        // The rectangle is set again on every draw so that the clip follows size changes.
        clipRect.set(0, 0, getWidth(), getHeight());

        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);

		// If prepareBuffers fails to allocate a bitmap, the blur is skipped and so is the overlay
		// tint.
		if (blurredView != null && prepareBuffers()) {
			if (!(inputBitmap.isRecycled() || blurredBitmap.isRecycled())) {
                // A plain colour background on the blurred view is used as the fill under its
                // drawing; any other background starts from transparent.
                if (blurredView.getBackground() != null && blurredView.getBackground() instanceof ColorDrawable){
                    inputBitmap.eraseColor(((ColorDrawable) blurredView.getBackground()).getColor());
                } else {
                    inputBitmap.eraseColor(Color.TRANSPARENT);
                }
                // inputCanvas is already scaled by 1/downsampleFactor, so the full view is drawn
                // into the reduced bitmap.
                blurredView.draw(inputCanvas);
				blur();

                // The difference between the two screen positions is the blurred view's offset
                // inside this view, used to line the copy up with it.
                blurredView.getLocationOnScreen(viewLocation);
                getLocationOnScreen(parentLocation);

                // Apply the clip path.
                if (clipPath != null){
                    // The clip is set before save(), so it survives restore() and also limits the
                    // overlay colour to the rounded shape.
                    canvas.clipPath(clipPath);
                }

                canvas.save();
                // Example: if the blurred view is at screen y 0 and this view is at y 400, the
                // bitmap is drawn 400 px up, so this view shows the part of the blurred view it
                // covers.
                canvas.translate(viewLocation[0] - parentLocation[0], viewLocation[1] - parentLocation[1]);
                // Scaling by the factor undoes the reduction: with a factor of 8, a 136-pixel-wide
                // bitmap covers 1088 px.
                canvas.scale(downsampleFactor, downsampleFactor);
                canvas.drawBitmap(blurredBitmap, 0, 0, null);
                canvas.restore();
            }
			// The overlay is drawn even when a bitmap has been recycled, so the tint still appears
			// without the blur.
			canvas.drawColor(overlayColor);
		}
	}

	public void setBlurRadius(int blurRadius) {
		if (isInEditMode()) return;
		this.blurRadius = blurRadius;
		// ScriptIntrinsicBlur accepts radii above 0 and up to 25.
		blurScript.setRadius(blurRadius);
	}

	public void setDownsampleFactor(int factor) {
		if (factor <= 0) {
		    throw new IllegalArgumentException("Downsample factor must be greater than 0.");
		}

		// Setting the same factor again does not force the buffers to be rebuilt.
		if (downsampleFactor != factor) {
			downsampleFactor = factor;
			dirty = true;
		}
	}

	public void setOverlayColor(int overlayColor) {
		this.overlayColor = overlayColor;
	}

	private void initRenderScript(Context context) {
		if (isInEditMode()) return;

        renderScript = RenderScript.create(context);
		blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
	}

	protected boolean prepareBuffers() {
		int width = blurredView.getWidth();
		int height = blurredView.getHeight();

		// The buffers are rebuilt on the first draw, after the factor changes, or when the blurred
		// view's size changes; otherwise the existing canvas and allocations are reused.
		if (inputCanvas == null || dirty || lastWidth != width || lastHeight != height) {
			dirty = false;

			lastWidth = width;
			lastHeight = height;

			// The last-size fields keep the full, unreduced size, so the next comparison is made
			// against the view's real dimensions.
			width /= downsampleFactor;
			height /= downsampleFactor;

			// Round width/height up to the next multiple of 4
			width -= width % 4;
			// Example: a width of 1080 with a factor of 8 gives 135, which becomes 132 and then
			// 136; a value that is already a multiple, such as 128, still gains 4 and becomes 132.
			width += 4;
			height -= height % 4;
			height += 4;

			// The bitmaps are reallocated only when the reduced size differs; the canvas and
			// allocations below are recreated on every rebuild.
			if (blurredBitmap == null || blurredBitmap.getWidth() != width || blurredBitmap.getHeight() != height) {
				inputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				// Returning false makes onDraw skip the blur and the overlay for this frame.
				if (inputBitmap == null) return false;

				blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				if (blurredBitmap == null) return false;
			}

			// The canvas maps full-size coordinates onto the reduced bitmap, so the blurred view
			// can draw itself normally.
			inputCanvas = new Canvas(inputBitmap);
			inputCanvas.scale(1f / downsampleFactor, 1f / downsampleFactor);

			// Both allocations share the input bitmap's type, so the blur output matches it pixel
			// for pixel when copied into blurredBitmap.
			inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
		}
		return true;
	}

	protected void blur() {
		// The pixels drawn into inputBitmap in onDraw are copied in here, blurred into
		// outputAllocation, and copied out to blurredBitmap, which onDraw then paints.
		inputAllocation.copyFrom(inputBitmap);
		blurScript.setInput(inputAllocation);
		blurScript.forEach(outputAllocation);
		outputAllocation.copyTo(blurredBitmap);
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached again after a detach gets a new RenderScript context, with the same
		// radius and new allocations.
		if (renderScript == null) {
			initRenderScript(getContext());
			setBlurRadius(blurRadius);
			dirty = true;
		}
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (renderScript != null) {
			renderScript.destroy();
			// Clearing the reference is what onAttachedToWindow checks in order to build a new
			// context.
			renderScript = null;
		}
	}

    /**
     * @param bottomCornerRadius The corner radius for the bottom corners in dp.
     * @param topCornerRadius The corner radius for the top corners in dp.
     */
    public void setCornerRadii(int bottomCornerRadius, int topCornerRadius) {
        if (isInEditMode()) return;
        // The dp values are converted with the current display metrics and truncated to whole
        // pixels.
        this.bottomCornerRadius = (int) DisplayUtils.dpToPx(bottomCornerRadius, getResources().getDisplayMetrics());
        this.topCornerRadius = (int) DisplayUtils.dpToPx(topCornerRadius, getResources().getDisplayMetrics());
    }
}
