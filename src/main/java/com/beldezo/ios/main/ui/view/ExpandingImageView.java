/*
 * A circular touch target that grows a light inner circle as the user drags, and reports a swipe
 * when the drag is long enough. onTouch tracks the raw-screen distance from the touch-down point
 * along whichever axis moved farther. The distance is capped at a third of the screen width and
 * becomes the inner circle's radius in onDraw. On release, a distance of at least a quarter of the
 * screen width calls the listener, and the circle then collapses back to zero.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.debug.log.DebugLog;

public class ExpandingImageView extends AppCompatImageView implements View.OnTouchListener {

	private Paint backgroundPaint;
	private Paint foregroundPaint;

	private int screenWidth;
	private int screenHeight;

	int startX = 0;
	int startY = 0;

	private int swipeDistance;

	interface OnSwipedListener {
		public void onSwiped();
	}

	private OnSwipedListener swipeListener;

	public ExpandingImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public ExpandingImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public ExpandingImageView(final Context context) {
		super(context);
		initialize();
	}

	/**
	 * The display size is read once at construction; it is read again only if this is called, for
	 * example after a rotation.
	 */
	public void updateScreenSize(Context context) {
		// Update the screen size
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		DebugLog.log(screenHeight + " " + screenWidth);
	}

	private void initialize() {
		initPaints();

		setOnTouchListener(this);

		updateScreenSize(getContext());
	}

	private void initPaints() {
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.DKGRAY);
		backgroundPaint.setAlpha(220);

		foregroundPaint = new Paint();
		foregroundPaint.setColor(Color.LTGRAY);
		foregroundPaint.setAlpha(250);

		foregroundPaint.setStyle(Paint.Style.FILL);
	}

	public void setOnSwipedListener(OnSwipedListener listener) {
		swipeListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			// Raw coordinates are screen-based, so moving the view during the drag does not change
			// the measured distance.
			case MotionEvent.ACTION_DOWN:
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final int newX = (int) event.getRawX();
				final int newY = (int) event.getRawY();
				int swipeDistanceY = startY - newY;
				int swipeDistanceX = startX - newX;

				// The longer axis wins: for example, a drag of 50 px sideways and 300 px up gives
				// a distance of 300.
				if (Math.abs(swipeDistanceY) > Math.abs(swipeDistanceX)) {
					swipeDistance = Math.abs(swipeDistanceY);
				} else {
					swipeDistance = Math.abs(swipeDistanceX);
				}

				// On a 1080 px wide screen, the circle's radius stops at 360 px.
				if (swipeDistance > (screenWidth / 3)) {
					swipeDistance = screenWidth / 3;
				}

				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// The last MOVE distance decides the result: on a 1080 px screen it must reach
				// 270, and since it is capped at 360, any drag past 270 counts.
				if (swipeDistance >= screenWidth / 4 && swipeListener != null) {
					swipeListener.onSwiped();
				}

				swipeDistance = 0;
				invalidate();
				break;
		}
		// Returning true claims the whole gesture, so the MOVE and UP events reach this listener
		// after DOWN.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (backgroundPaint != null) {
			// The dark circle fills the view's height, and the light circle is drawn over it with
			// a radius equal to the swipe distance.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, backgroundPaint);
		}

		if (foregroundPaint != null) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, swipeDistance, foregroundPaint);
		} else {
			DebugLog.log("paint is null");
		}

		super.onDraw(canvas);
	}
}
