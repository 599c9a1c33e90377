package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veara.lock.screen.ios11.R;

/**
 * Toggle icon on a rounded background: translucent black when off, white when on. The background
 * also gives feedback on presses.
 */
public class ControlCenterAppIcon extends AppCompatImageView implements View.OnTouchListener {

	private int offIconResId, onIconResId;
	private RectF bounds;
	private Paint paint;
	private boolean touchEnabled;
	private boolean released = false;
	private boolean longPressed = false;
	/**
	 * Runs 200 ms after ACTION_DOWN and marks a long press, so that ACTION_UP darkens the
	 * background. If ACTION_UP came first (it sets released), it darkens the background itself.
	 */
	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			if (released) {
				paint.setColor(Color.BLACK);
				paint.setAlpha(130);
				invalidate();
			}
			longPressed = true;
		}
	};

	public ControlCenterAppIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}

	public ControlCenterAppIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	private void loadAttributes(AttributeSet set) {
		// The srcCompat value from the app namespace is the off icon, or 0 when it is absent.
		offIconResId = set.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "srcCompat", 0);
        TypedArray a = getContext().obtainStyledAttributes(set, R.styleable.ControlCenterAppIcon);
		// Index 0 is the on icon, defaulting to the volume icon. Index 1 enables touch handling
		// and defaults to true.
		onIconResId = a.getResourceId(R.styleable.ControlCenterAppIcon_ATTR_ON_ICON, R.drawable.ic_toolbar_volume);

		touchEnabled = a.getBoolean(R.styleable.ControlCenterAppIcon_ATTR_TOUCH_ENABLED, true);
		a.recycle();
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(Color.BLACK);

		paint.setAntiAlias(true);
		paint.setAlpha(130);

		if (touchEnabled) {
			setOnTouchListener(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bounds == null) {
			bounds = new RectF(canvas.getClipBounds());
		}

		// Corner radius is a quarter of the height. The bounds are taken from the first clip and
		// then cached.
		canvas.drawRoundRect(bounds, bounds.height() / 4f, bounds.height() / 4f, paint);

		super.onDraw(canvas);
	}

	/**
	 * Changes the state of the button
	 *
	 * @param on true if the state has to be changed to "on" , false if the state has to be changed to "off"
	 */
	public void setState(boolean on) {
		// A press's pending reset would paint over the new state.
		removeCallbacks(longPressRunnable);
		if (on) {
			paint.setColor(Color.WHITE);
			setImageResource(onIconResId);
		} else {
			paint.setColor(Color.BLACK);
			// setColor also replaces alpha, so 130 is applied again after each color change. White
			// in the on state stays fully opaque.
			paint.setAlpha(130);
			setImageResource(offIconResId);
		}

		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				paint.setColor(Color.WHITE);
				paint.setAlpha(130);
				longPressed = false;
				released = false;
				postDelayed(longPressRunnable, 200);
				invalidate();

				break;
			case MotionEvent.ACTION_CANCEL:
				paint.setColor(Color.BLACK);
				paint.setAlpha(130);
				invalidate();

				break;
			case MotionEvent.ACTION_UP:
				released = true;

				if (longPressed) {
					paint.setColor(Color.BLACK);
					paint.setAlpha(130);
					invalidate();
				}
				break;
		}

		// Returning false passes the event on to the view's normal touch and click handling.
		return false;
	}
}
