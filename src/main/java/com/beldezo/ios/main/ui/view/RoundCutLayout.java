/*
 * Draws a half-transparent dark rounded panel behind four round toggle buttons, with a circular
 * hole cut under each button. Taps on the buttons are passed to a ConnectionViewListener. The
 * buttons come from an inflated layout, and their centres give the positions of the holes. The
 * mask is built lazily in onDraw and dropped on a size change, so it is rebuilt from the
 * children's current positions. The setters pass on/off state straight to each button.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.veara.lock.screen.ios11.R;

public class RoundCutLayout extends RelativeLayout implements View.OnClickListener {
    private Paint overlayPaint;
    private Paint indicatorPaint;
    private Path maskPath;
    private float circleRadius;

    /**
     * Child ids walked when cutting the holes; each id must name one of the four buttons, and the
     * order does not matter because every hole is the same circle.
     */
    private int[] viewIds = {R.id.view_1, R.id.view_2, R.id.view_3, R.id.view_4};
    private Path circlesPath;
    private Path bluetoothCircle;
    private Path wifiCircle;
    private Path autobrightnessCircle;
    private Path airplaneCircle;

    private ToolbarStateView airplaneView;
    private ToolbarStateView wifiView;
    private ToolbarStateView autobrightnessView;
    private ToolbarStateView bluetoothView;

    private ConnectionViewListener listener;

    public RoundCutLayout(Context context) {
        super(context);
        initView();
    }

    public RoundCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoundCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setWillNotDraw(false);
        inflate(getContext(), R.layout.v_round_cut, this);

        // Half the button dimension, so each hole has that dimension as its diameter.
        circleRadius = getContext().getResources().
                getDimension(R.dimen.sliding_layout_circle_button_size) / 2;

        findViewsAndListen();
        buildCirclePaths();

        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setAntiAlias(true);
        // Alpha 130 out of 255 is about half opacity, so whatever is behind the panel shows
        // through dimmed.
        overlayPaint.setAlpha(130);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.parseColor("#76d672"));
    }

    private void findViewsAndListen() {
        // view_1 to view_4 map to airplane, autobrightness, wifi and bluetooth, and onClick relies
        // on the same mapping.
        wifiView = findViewById(R.id.view_3);
        airplaneView = findViewById(R.id.view_1);
        autobrightnessView = findViewById(R.id.view_2);
        bluetoothView = findViewById(R.id.view_4);

        wifiView.setOnClickListener(this);
        airplaneView.setOnClickListener(this);
        autobrightnessView.setOnClickListener(this);
        bluetoothView.setOnClickListener(this);
    }

    private void buildCirclePaths() {
        airplaneCircle = createCirclePath(airplaneView);
        autobrightnessCircle = createCirclePath(autobrightnessView);
        wifiCircle = createCirclePath(wifiView);
        bluetoothCircle = createCirclePath(bluetoothView);

        circlesPath = new Path();
        circlesPath.addPath(airplaneCircle);
        circlesPath.addPath(autobrightnessCircle);
        circlesPath.addPath(wifiCircle);
        circlesPath.addPath(bluetoothCircle);
    }

    private Path createCirclePath(View view) {
        float[] center = getViewCenter(view);

        Path path = new Path();
        path.addCircle(center[0], center[1], circleRadius, Path.Direction.CCW);
        path.close();

        return path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is built on the first draw, when the children have real positions, and again
        // on the first draw after a size change.
        if (maskPath == null) {
            Rect rect = new Rect();
            // The clip bounds of the canvas become the rectangle the mask covers.
            canvas.getClipBounds(rect);

            buildMaskPath(new RectF(rect));
        }

        // onDraw runs before the children are painted, so the buttons appear over the panel and
        // its holes.
        canvas.drawPath(maskPath, overlayPaint);

        super.onDraw(canvas);
    }

    public void setWifiEnabled(boolean state) {
        wifiView.setState(state);
    }

    public void setBluetothEnabled(boolean state) {
        bluetoothView.setState(state);
    }

    public void setAirplaneModeEnabled(boolean state) {
        airplaneView.setState(state);
    }

    public void setAutobrightessEnabled(boolean state) {
        autobrightnessView.setState(state);
    }


    // Rounded rectangle with a hole cut out for each button (even-odd fill)
    private Path buildMaskPath(RectF rect) {
        // Corner radius is a quarter of this dimension; for example, a 40px size gives 10px
        // corners.
        float radius = getResources().getDimension(R.dimen.sliding_layout_button_size) / 4;
        maskPath = new Path();
        maskPath.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        maskPath.close();

        // Each button adds one circle to the path, so the mask ends up with one hole per entry in
        // viewIds.
        for (int i = 0; i < viewIds.length; i++) {
            View view = findViewById(viewIds[i]);
            addCutCircle(view);
        }

        return maskPath;
    }

    private void addCutCircle(View view) {
        float circleCenter[] = getViewCenter(view);

        // Fill type applies to the whole path. Under even-odd, the area inside both the rectangle
        // and a circle is enclosed twice and left unpainted, which makes the hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addCircle(circleCenter[0], circleCenter[1], circleRadius, Path.Direction.CCW);
        maskPath.close();
    }

    /**
     * Centre in parent coordinates: getX includes translation, and the width is halved with
     * integer division. For example, a 61px-wide child at x 100 gives a centre x of 130.
     */
    private float[] getViewCenter(View view) {
        return new float[]{
                view.getX() + view.getWidth() / 2,
                view.getY() + view.getHeight() / 2
        };
    }

    public void setConnectionViewListener(ConnectionViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by child id to the matching listener method. The listener is used directly,
        // so it must be set before the first tap.
        switch (view.getId()) {
            case R.id.view_1:
                listener.onAirplaneModeClick();
                break;

            case R.id.view_2:
            listener.onAutobrightnessClick();
                break;

            case R.id.view_3:
                listener.onWifiClick();
                break;

            case R.id.view_4:
                listener.onBluetoothClick();
                break;
        }
    }

    /**
     * Each method reports one tap. The layout changes no button state on a tap, so what the
     * buttons show changes only through the setters.
     */
    public interface ConnectionViewListener {

        void onWifiClick();

        void onAirplaneModeClick();

        void onAutobrightnessClick();

        void onBluetoothClick();
    }
}
