/*
 * Holds two colors and hands them, with its type as the button code, to a ColorsListener when
 * clicked. The setters only store a color and redraw. getPosition gives the row's centre in window
 * coordinates. Layout puts a swatch at the right end, and drawing fills it with the first color
 * and centres a letter on it in the second.
 */
package SettingsPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row that shows a pair of colors, a button color with a sample letter in the text color, after
 * its title. A click hands the pair to the listener. setType gives the row's role: 0 copy, 1 paste,
 * 2 save/load.
 */
public class CopyPasteDoubleColors extends SettingsItemView {

    public interface ColorsListener {
        void onColorsAction(int whichButton, int color1, int color2);
    }

    ColorsListener colorsListener;
    int color1 = 0xFF000000;
    int color2 = 0xFFFFFFFF;
    final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF swatch = new RectF();
    /**
     * A reused buffer for getLocationInWindow, so getPosition allocates nothing per call.
     */
    final int[] location = new int[2];

    public CopyPasteDoubleColors(Context context, AttributeSet attrs) {
        super(context, attrs);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(this);
    }

    public void setType(int type) {
        // The value given here is what onClick reports as whichButton.
        this.type = type;
    }

    public void setListener(ColorsListener listener) {
        colorsListener = listener;
    }

    public void setColors(int color1, int color2) {
        this.color1 = color1;
        this.color2 = color2;
        invalidate();
    }

    public void setColor1(int color) {
        color1 = color;
        invalidate();
    }

    public void setColor2(int color) {
        color2 = color;
        invalidate();
    }

    public void setIconColor(int color) {
        setTextColor(color);
    }

    /**
     * Puts the centre of the row, in window coordinates, into xy.
     */
    public void getPosition(float[] xy) {
        getLocationInWindow(location);
        xy[0] = location[0] + getWidth() * 0.5f;
        xy[1] = location[1] + getHeight() * 0.5f;
    }

    @Override
    public void onClick(View v) {
        if (colorsListener != null) {
            // Reports the stored pair whatever the row's type; the listener decides what to do
            // from whichButton.
            colorsListener.onColorsAction(type, color1, color2);
        }
    }

    @Override
    public void setFont(Typeface typeface) {
        textPaint.setTypeface(typeface);
        letterPaint.setTypeface(typeface);
        requestLayout();
    }

    @Override
    public void setSmallTextColor(int textColor) {
    }

    @Override
    protected int measureContent(int height, int width) {
        // The title's width leaves room for a swatch one height wide plus the spacing.
        layoutTitle((int) (width - 2 * horizontalMargin - height - innerSpacing));
        return Math.max((int) (height * 0.6f), layout.getHeight() + (int) (2 * verticalMargin));
    }

    @Override
    protected void layoutContent() {
        // The swatch is at most 0.4 of the row height but shrinks on a short row to keep smallGap
        // above and below it; it stays vertically centred.
        float swatchHeight = Math.min(height - 2 * smallGap, rowHeight * 0.4f);
        swatch.set(width - horizontalMargin - rowHeight, (height - swatchHeight) * 0.5f, width - horizontalMargin, (height + swatchHeight) * 0.5f);
        letterPaint.setTextSize(swatchHeight * 0.6f);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawTitle(canvas, 0, height);
        swatchPaint.setColor(color1);
        canvas.drawRoundRect(swatch, cornerRadius, cornerRadius, swatchPaint);
        letterPaint.setColor(color2);
        // Ascent is negative and descent positive, so subtracting half their sum centres the glyph
        // box: with ascent -30 and descent 8, the baseline sits 11 px below centreY.
        canvas.drawText("A", swatch.centerX(), swatch.centerY() - (letterPaint.ascent() + letterPaint.descent()) * 0.5f, letterPaint);
    }
}
