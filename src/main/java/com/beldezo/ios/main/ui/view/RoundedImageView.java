/*
 * Clips the image to a rounded rectangle with 20 px corner radii, inset on each side by half of a
 * 20 px stroke. A 200×100 view draws only inside 10,10 to 190,90.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip path is rebuilt on every draw, so it follows size changes.
        Path clipPath = new Path();
        float strokeWidth = 20;
        int width = this.getWidth();
        int height = this.getHeight();
        RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        clipPath.addRoundRect(rectF, 20, 20, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
