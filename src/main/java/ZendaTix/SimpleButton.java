/*
 * Draws one line of text centered in a clickable, focusable view and carries an integer code
 * alongside it. The constructor reads the text and size from styled attributes. Each setter that
 * changes the text, size or typeface re-measures textWidth so onDraw can center the text
 * horizontally. onSizeChanged records the view size used for centering.
 */
package ZendaTix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.filepicker.StyleableIds;

import zaltara.scientificcalculatorprofadfree.R;

public class SimpleButton extends View {
    Paint textPaint;
    int viewWidth;
    int viewHeight;
    float textWidth;
    String text;
    float baseline;
    /**
     * A free integer set together with the text by setTextAndCode; the view itself never reads it.
     */
    public int code;
    float textSize;
    /**
     * setVerticalOffset does not invalidate, so a new offset shows on the next redraw.
     */
    float verticalOffset = 0.0f;

    public void setTextAndCode(String text, int code) {
        setText(text);
        this.code = code;
    }

    public SimpleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.attrsJasper, 0, 0);
        try {
            this.text = a.getString(0);
            // Falls back to 10 when the attribute is absent, and is passed to the paint as pixels.
            this.textSize = a.getFloat(1, 10.0f);
        } finally {
            a.recycle();
        }
        // A missing text attribute becomes empty, so measureText and getChar get a string.
        if (this.text == null) {
            this.text = "";
        }
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(getContext().getResources().getColor(R.color.originalTextColor));
        this.textPaint.setTextSize(this.textSize);
        // ascent() is negative, so baseline is a positive 0.35 of the ascent height. Added to half
        // the view height, it lowers the baseline so the glyphs sit near the middle. Example:
        // ascent -20 gives 7, and a 60 px view draws at y 37.
        this.baseline = this.textPaint.ascent() * -0.7f * 0.5f;
        this.textWidth = this.textPaint.measureText(this.text);
        setClickable(true);
        setFocusable(true);
    }

    public char getChar() {
        if (this.text.length() > 0) {
            return this.text.charAt(0);
        }
        return '?';
    }

    /**
     * Hands out a copy, so callers can measure with it or change it without affecting how this
     * view draws.
     */
    public Paint getPaint() {
        return new Paint(this.textPaint);
    }

    public String getText() {
        return this.text;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // y is the half height plus the baseline shift, minus verticalOffset, so a positive offset
        // raises the text. textWidth is the width measured in the constructor or the last
        // setText, setTextSize or setTypeface.
        canvas.drawText(this.text, (((float) this.viewWidth) - this.textWidth) * 0.5f, this.baseline + (((float) this.viewHeight) * 0.5f) - this.verticalOffset, this.textPaint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setText(String text) {
        this.text = text;
        this.textWidth = this.textPaint.measureText(this.text);
        invalidate();
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.textPaint.setTextSize(textSize);
        this.baseline = this.textPaint.ascent() * -0.7f * 0.5f;
        this.textWidth = this.textPaint.measureText(this.text);
        invalidate();
    }

    public void setTypeface(Typeface font) {
        this.textPaint.setTypeface(font);
        this.textWidth = this.textPaint.measureText(this.text);
        invalidate();
    }

    public void setVerticalOffset(float offset) {
        this.verticalOffset = offset;
    }
}
