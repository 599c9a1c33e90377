/*
 * An image view that draws its image and then draws a rounded-rectangle mask over it with a
 * clearing paint. The mask is built once from the first draw's canvas size and is kept until the
 * view is detached.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class CircularImageView extends AppCompatImageView {
    
    private Bitmap maskBitmap;
    private Paint fillPaint;
    private Paint clearPaint;
    private float radius;
    
    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
    
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    public CircularImageView(Context context) {
        super(context);
        initialize();
    }
    
    private void initialize() {
        // The corner radius is a fixed 200 px and does not depend on the view's size.
        radius = 200.0f;
        
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // This paint uses the CLEAR transfer mode, so it erases whatever it is drawn over.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.GREEN);

        // This lets onDraw run every time so the mask is applied.
        setWillNotDraw(false);

        // The view draws into its own hardware layer, so the clearing mode acts on this view's
        // pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, fillPaint);
    }
    
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is created only on the first draw, and a later size change keeps the mask sized
        // for the first canvas.
        if (maskBitmap == null) maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(maskBitmap, 0, 0, clearPaint);
    }
    
    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        // The whole mask is first made opaque, then the rounded rectangle is cleared, so only the
        // area outside the rounded corners stays opaque.
        canvas.drawRect(0, 0, width, height, fillPaint);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, clearPaint);
        return mask;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (maskBitmap != null) {
            // The mask is recycled and set to null, so a view attached again builds a new one on
            // its next draw.
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }
}
