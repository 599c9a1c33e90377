/*
 * An image view that shows a blurred snapshot of a parent view group. blurFrom captures the parent
 * through its drawing cache and hands the bitmap to ImageBlur, which places the result in this
 * view. Until a capture succeeds, onDraw draws nothing.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class CaldanoBlurView extends AppCompatImageView{

	private String logTag = "CaldanoBlurView";
	Bitmap cachedBitmap;

	public CaldanoBlurView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CaldanoBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CaldanoBlurView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// cachedBitmap stays null until blurFrom gets a drawing cache, so the view stays blank
		// before then.
		if (cachedBitmap != null){
			super.onDraw(canvas);
			Log.e(logTag, "onDraw");
		}
	}

	/**
	 * Captures the parent at low drawing-cache quality and passes it to ImageBlur with sampling 10
	 * and the given radius, using this view as the target.
	 */
	public void blurFrom(ViewGroup parent, float radius){
		Log.e(logTag, "setBitmap");

		parent.getViewTreeObserver();
		parent.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
		parent.setDrawingCacheEnabled(true);
		parent.buildDrawingCache();
		// The drawing cache can be null, for example for a parent with no size yet, and then no
		// blur is requested.
		cachedBitmap = parent.getDrawingCache();

		if (cachedBitmap != null) {
			image.blur.lib.core.ImageBlur.with(getContext())
					.bitmap(cachedBitmap)
					.configure()
					.sampling(10)
					.radius((int) radius)
					.color(Color.parseColor("#1A000000"))
					.apply()
					.build()
					.into(this);

		}

		invalidate();

		Log.e(logTag, "invalidate");
	}
}
