/*
 * Draws one line of text aligned left, centered or right, sized to what TextFit.findMaxWidthSize
 * returns for the available width, capped at maxTextSize. The available width is the view width
 * less startX on each side. The size is recomputed on resize, setText and setTypeface through the
 * private setTextSize, which also refreshes the baseline and the width that onDraw uses.
 * maxTextSize is set once in the constructor from TextFit.findMaxHeightSize for 70% of the
 * alt_action_bar_height dimension.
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

import stats.TextFit;

public class SimpleTextView extends View {
    /**
     * 0 draws from startX, 1 centers, 2 ends at the right edge; any other value draws nothing.
     */
    int gravity;
    Paint textPaint;
    int viewWidth;
    int viewHeight;
    float textWidth;
    String text;
    float baseline;
    float textSize;
    float startX;
    float maxTextSize;

    public SimpleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.attrsLapis, 0, 0);
        try {
            this.gravity = a.getInt(0, 0);
            this.text = a.getString(2);
            this.textSize = a.getFloat(3, 10.0f);
            this.startX = a.getDimension(1, 0.0f);
        } finally {
            a.recycle();
        }
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(getContext().getResources().getColor(R.color.originalTextColor));
        this.textPaint.setTextSize(this.textSize);
        // Same shift as in setTextSize: ascent is negative, so baseline is 0.35 of the ascent
        // height and lowers the text toward the vertical middle.
        this.baseline = this.textPaint.ascent() * -0.7f * 0.5f;
        this.textWidth = this.textPaint.measureText(this.text);
        setMaxTextSize(((float) getResources().getDimensionPixelSize(R.dimen.alt_action_bar_height)) * 0.7f);
    }

    private void setTextSize(float textSize2) {
        this.textSize = textSize2;
        this.textPaint.setTextSize(textSize2);
        this.baseline = this.textPaint.ascent() * -0.7f * 0.5f;
        this.textWidth = this.textPaint.measureText(this.text);
        invalidate();
    }

    /**
     * Returns a copy, so the TextFit calls that receive it leave textPaint untouched.
     */
    public Paint getPaint() {
        return new Paint(this.textPaint);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (this.gravity) {
            case 0:
                canvas.drawText(this.text, this.startX, this.baseline + (((float) this.viewHeight) * 0.5f), this.textPaint);
                return;
            case 1:
                canvas.drawText(this.text, (((float) this.viewWidth) - this.textWidth) * 0.5f, this.baseline + (((float) this.viewHeight) * 0.5f), this.textPaint);
                return;
            case 2:
                // Right gravity ends flush with the view edge; startX is not applied on this side.
                canvas.drawText(this.text, ((float) this.viewWidth) - this.textWidth, this.baseline + (((float) this.viewHeight) * 0.5f), this.textPaint);
                return;
            default:
                return;
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Example: a width of 300 and startX 20 fit the text to 260 px; if TextFit returns 40 and
        // maxTextSize is 30, the size becomes 30.
        setTextSize(Math.min(this.maxTextSize, TextFit.findMaxWidthSize(this.text, getPaint(), ((float) this.viewWidth) - this.startX - this.startX)));
    }

    public void setMaxTextSize(float maxTextSize2) {
        // Stores the size TextFit finds for the letter H against the given limit, using the
        // paint's current typeface. The stored cap only takes effect at the next resize, setText
        // or setTypeface.
        this.maxTextSize = TextFit.findMaxHeightSize("H", this.textPaint, maxTextSize2);
    }

    public void setText(String text2) {
        this.text = text2;
        // Like onSizeChanged, this fits against viewWidth less the startX margins.
        setTextSize(Math.min(this.maxTextSize, TextFit.findMaxWidthSize(text2, getPaint(), ((float) this.viewWidth) - this.startX - this.startX)));
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface font) {
        this.textPaint.setTypeface(font);
        setTextSize(Math.min(this.maxTextSize, TextFit.findMaxWidthSize(this.text, getPaint(), ((float) this.viewWidth) - this.startX - this.startX)));
    }
}
