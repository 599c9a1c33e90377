// Stand-in for the RMSwitch library (com.rm.rmswitch.RMSwitch), which is not served here.
// A working on/off switch view: a tap toggles it and tells the observers; setChecked from code only
// changes what it shows and tells no observer.
package com.rm.rmswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RMSwitch extends View {

    public interface RMSwitchObserver {
        void onCheckStateChange(RMSwitch switchView, boolean isChecked);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
    private static final int COLOR_THUMB_EDGE = Color.parseColor("#BDBDBD");

    private final List<RMSwitchObserver> observers = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF track = new RectF();

    private boolean checked;

    public RMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        observers.add(observer);
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        for (RMSwitchObserver observer : new ArrayList<>(observers)) {
            observer.onCheckStateChange(this, checked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2f;
        track.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, r, r, paint);

        float inset = h * 0.06f;
        float cx = checked ? w - r : r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - inset, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(inset / 2f);
        paint.setColor(COLOR_THUMB_EDGE);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
