/*
 * Draws a key whose main label is the three letters D, R and G, choosing each letter's paint from
 * the static Value.angleMode at every draw. The row starts where a label of textWidth would be
 * centred and advances by the widths measured in setTextSize, which KeyView.layoutRects calls on
 * each layout.
 */
package keyboard;

import android.content.Context;
import android.graphics.Canvas;

import expr.Value;

/**
 * Key whose main label shows D, R and G side by side. The letter matching Value.angleMode (0, 1 or
 * 2) uses textPaint, and the others use pressedTextPaint.
 */
public class TripleLabelKeyView extends KeyView {
    /**
     * Advance widths from textPaint: R sits dWidth after the row start, and G sits dWidth + rWidth
     * after it.
     */
    public float dWidth;
    public float gWidth;
    public float rWidth;

    public TripleLabelKeyView(int i, String str, String str2, String str3, Context context) {
        super(i, str, str2, str3, context);
    }

    @Override // keyboard.KeyView, android.view.View
    public void onDraw(Canvas canvas) {
        // The background, focus outline and pressed accent follow KeyView; only the label rows
        // differ.
        if (this.isPressed) {
            canvas.drawRoundRect(this.pressedRect, this.pressedRadius, this.pressedRadius, this.keyBackgroundPaint);
        } else {
            canvas.drawRoundRect(this.keyRect, this.keyRadius, this.keyRadius, this.keyBackgroundPaint);
        }
        if (hasFocus()) {
            canvas.drawRoundRect(this.keyRect, this.keyRadius, this.keyRadius, this.focusPaint);
        }
        if (Value.angleMode == 0) {
            canvas.drawText("D", (getWidth() * 0.5f) - (this.textWidth * 0.5f), (this.keyYOffset + (0.5f * this.keyHeight)) - this.textBaseline, this.textPaint);
        } else {
            // angleMode values outside 0 to 2 leave all three letters in pressedTextPaint.
            canvas.drawText("D", (getWidth() * 0.5f) - (this.textWidth * 0.5f), (this.keyYOffset + (0.5f * this.keyHeight)) - this.textBaseline, this.pressedTextPaint);
        }
        if (Value.angleMode == 1) {
            canvas.drawText("R", ((getWidth() * 0.5f) - (this.textWidth * 0.5f)) + this.dWidth, (this.keyYOffset + (0.5f * this.keyHeight)) - this.textBaseline, this.textPaint);
        } else {
            canvas.drawText("R", ((getWidth() * 0.5f) - (this.textWidth * 0.5f)) + this.dWidth, (this.keyYOffset + (0.5f * this.keyHeight)) - this.textBaseline, this.pressedTextPaint);
        }
        if (Value.angleMode == 2) {
            canvas.drawText("G", ((getWidth() * 0.5f) - (this.textWidth * 0.5f)) + this.dWidth + this.rWidth, (this.keyYOffset + (0.5f * this.keyHeight)) - this.textBaseline, this.textPaint);
        } else {
            canvas.drawText("G", ((getWidth() * 0.5f) - (this.textWidth * 0.5f)) + this.dWidth + this.rWidth, (this.keyYOffset + (0.5f * this.keyHeight)) - this.textBaseline, this.pressedTextPaint);
        }
        if (this.hasSecondText) {
            // Unlike KeyView, the two second-function labels sit exactly on the quarter points,
            // with no horizontalInset adjustment; example: width 200 centres them at 50 and 150.
            if (this.hasThirdText) {
                canvas.drawText(this.secondText, (getWidth() * 0.25f) - (this.secondTextWidth * 0.5f), (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
                canvas.drawText(this.thirdText, (getWidth() * 0.75f) - (this.thirdTextWidth * 0.5f), (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
            } else {
                canvas.drawText(this.secondText, (getWidth() * 0.5f) - (this.secondTextWidth * 0.5f), (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
            }
        }
        if (this.isPressed) {
            canvas.drawRoundRect(this.pressedRect, this.pressedRadius, this.pressedRadius, this.accentPaint);
        }
    }

    @Override // RalsaTro.CalculatorKey
    public void setTextSize(float f) {
        super.setTextSize(f);
        // The widths come from textPaint, and the unselected letters, drawn with pressedTextPaint,
        // use the same offsets.
        this.dWidth = this.textPaint.measureText("D");
        this.rWidth = this.textPaint.measureText("R");
        this.gWidth = this.textPaint.measureText("G");
    }
}
