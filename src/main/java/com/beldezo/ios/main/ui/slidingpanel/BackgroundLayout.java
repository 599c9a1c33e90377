/*
 * A horizontal container that paints the space left of its first child and right of its last child
 * in the light panel colour, and leaves the area between those edges to the children.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caldano.lockscreentemplate.preferences.DisplayUtils;
import com.veara.lock.screen.ios11.R;

public class BackgroundLayout extends LinearLayout{
	private final float offset = 0f;
	private int edgePadding;
	Paint paint;
	private boolean ready = false;
	
	public BackgroundLayout(Context context) {
		super(context);
		init();
	}

	public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BackgroundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawSideBars(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
	}
	
	private void init(){
		// A ViewGroup skips onDraw by default, so without this call the side bars would never be
		// painted.
		this.setWillNotDraw(false);
		edgePadding = (int)DisplayUtils.dpToPx(0, getResources().getDisplayMetrics());
		paint = new Paint();
		paint.setColor(this.getResources().getColor(R.color.sliding_layout_light));
	}
	
	/**
	 * The view needs at least one child, because both rectangles are measured from the left edge
	 * of the first child and the right edge of the last child.
	 */
	private void drawSideBars(Canvas canvas){
		
		// draw left background
		canvas.drawRect(0, 0, this.getChildAt(0).getLeft(), this.getMeasuredHeight(), paint);
		
		// draw right background
		canvas.drawRect(this.getChildAt(this.getChildCount()-1).getRight(), 0, this.getMeasuredWidth(), this.getMeasuredHeight(), paint);
	}
	
}
