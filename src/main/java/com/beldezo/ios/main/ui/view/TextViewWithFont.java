/*
 * A text view that picks one of nine bundled fonts by an XML index. When customDraw is set, it
 * sizes itself to the tight ink bounds of its text and draws the glyphs flush against its top-left
 * corner instead of using normal line metrics. onMeasure and onDraw both call measureTextBounds,
 * which fills the shared textBounds rectangle for the current text.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewWithFont extends AppCompatTextView {
    /**
     * Static, so every instance shares it and it keeps the last font loaded. An index with no
     * matching case leaves the font from an earlier instance in place, and that font is then
     * applied.
     */
    private static Typeface typeface = null;
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();
    private boolean customDraw;

    public TextViewWithFont(final Context context) {
        this(context, null);
    }

    public TextViewWithFont(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithFont(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray t = context.getTheme().obtainStyledAttributes(
                attrs, com.veara.lock.screen.ios11.R.styleable.RobotoTextView, 0, 0);


        // Index 0, the thin font, is used when the attribute is absent.
        int fontIndex = t.getInt(com.veara.lock.screen.ios11.R.styleable.RobotoTextView_fontIndex, 0);

        customDraw = t.getBoolean(com.veara.lock.screen.ios11.R.styleable.RobotoTextView_customDraw, false);


        t.recycle();

        switch (fontIndex) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/RobotoThin.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/RobotoLight.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/RobotoCondensedLight.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/RobotoRegular.ttf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/RobotoMedium.ttf");
                break;
            case 5:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/hans.otf");
                break;
            case 6:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/Befolk.ttf");
                break;
            case 7:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/MontserratThin.ttf");
                break;
            case 8:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/MontserratLight.ttf");
                break;
        }

        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (customDraw) {

            final String text = measureTextBounds();

            // getTextBounds measures from the baseline origin, so left can be non-zero, top is
            // negative and bottom is the depth of the ink below the baseline.
            int xOffset = textBounds.left;
            int yOffset = textBounds.bottom;

            textPaint.setTypeface(getTypeface());

            // move the bounds so that their top-left corner is at the origin
            textBounds.offset(-textBounds.left, -textBounds.top);

            textPaint.setAntiAlias(true);
            textPaint.setColor(getCurrentTextColor());
            // x = -left puts the leftmost ink at 0. After the offset, y = (bottom - top) - bottom
            // = -top, so the top of the ink lands at 0. For example, top -30 and bottom 8 draw the
            // baseline at y 30.
            canvas.drawText(text, -xOffset, textBounds.bottom - yOffset, textPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (customDraw) {
            measureTextBounds();
            // Width is the ink width plus 1px, and height is the ink height; with top -30 and
            // bottom 8 the height is 38. This replaces the superclass size, and padding is not
            // added.
            setMeasuredDimension(textBounds.width() + 1, -textBounds.top + textBounds.bottom);
        }
    }

    private String measureTextBounds() {

        final String text = getText().toString();
        final int length = text.length();

        // Uses the view's current font and size so the bounds match what onDraw draws.
        textPaint.setTypeface(getTypeface());
        textPaint.setTextSize(getTextSize());

        textPaint.getTextBounds(text, 0, length, textBounds);

        if (length == 0) {
            textBounds.right = textBounds.left; // empty text gets zero width
        }
        return text;
    }
}
