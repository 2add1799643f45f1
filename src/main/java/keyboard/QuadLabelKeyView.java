/*
 * Draws a key whose second-function row is the four letters B, O, D and H, choosing each letter's
 * paint from the static CalculatorActivity.answerFormat at every draw, so a redraw is enough to
 * show a change. Letter offsets are the widths measured in setSecondTextsize, which
 * KeyView.layoutRects calls on each layout.
 */
package keyboard;

import android.content.Context;
import android.graphics.Canvas;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

/**
 * Key whose second-function row shows B, O, D and H. The letter matching
 * CalculatorActivity.answerFormat (0 to 3) uses secondTextPaint, and the others use
 * pressedSecondTextPaint.
 */
public class QuadLabelKeyView extends KeyView {
    /**
     * Advance widths used to place O, D and H after B; H needs no width because nothing follows
     * it.
     */
    public float bWidth;
    public float dWidth;
    public float oWidth;

    public QuadLabelKeyView(int i, String str, String str2, String str3, Context context) {
        super(i, str, str2, str3, context);
    }

    @Override // keyboard.KeyView, android.view.View
    public void onDraw(Canvas canvas) {
        if (this.isPressed) {
            // While the key is held, the background is drawn in the smaller pressedRect, and the
            // accent overlay covers it after the labels, as in KeyView.
            canvas.drawRoundRect(this.pressedRect, this.pressedRadius, this.pressedRadius, this.keyBackgroundPaint);
        } else {
            canvas.drawRoundRect(this.keyRect, this.keyRadius, this.keyRadius, this.keyBackgroundPaint);
        }
        if (hasFocus()) {
            canvas.drawRoundRect(this.keyRect, this.keyRadius, this.keyRadius, this.focusPaint);
        }
        if (CalculatorActivity.answerFormat == 0) {
            // The row starts where a second label of secondTextWidth would be centred, and
            // advances by the measured letter widths. Example: H sits at start + bWidth + oWidth +
            // dWidth.
            canvas.drawText("B", (getWidth() * 0.5f) - (this.secondTextWidth * 0.5f), (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
        } else {
            // answerFormat values outside 0 to 3 leave all four letters in pressedSecondTextPaint.
            canvas.drawText("B", (getWidth() * 0.5f) - (this.secondTextWidth * 0.5f), (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.pressedSecondTextPaint);
        }
        if (CalculatorActivity.answerFormat == 1) {
            canvas.drawText("O", ((getWidth() * 0.5f) - (this.secondTextWidth * 0.5f)) + this.bWidth, (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
        } else {
            canvas.drawText("O", ((getWidth() * 0.5f) - (this.secondTextWidth * 0.5f)) + this.bWidth, (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.pressedSecondTextPaint);
        }
        if (CalculatorActivity.answerFormat == 2) {
            canvas.drawText("D", ((getWidth() * 0.5f) - (this.secondTextWidth * 0.5f)) + this.bWidth + this.oWidth, (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
        } else {
            canvas.drawText("D", ((getWidth() * 0.5f) - (this.secondTextWidth * 0.5f)) + this.bWidth + this.oWidth, (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.pressedSecondTextPaint);
        }
        if (CalculatorActivity.answerFormat == 3) {
            canvas.drawText("H", ((getWidth() * 0.5f) - (this.secondTextWidth * 0.5f)) + this.bWidth + this.oWidth + this.dWidth, (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
        } else {
            canvas.drawText("H", ((getWidth() * 0.5f) - (this.secondTextWidth * 0.5f)) + this.bWidth + this.oWidth + this.dWidth, (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.pressedSecondTextPaint);
        }
        // Unlike KeyView, no secondText or thirdText is drawn here; the letter row takes their
        // place.
        canvas.drawText(this.text, (getWidth() * 0.5f) - (this.textWidth * 0.5f), (this.keyYOffset + (0.5f * this.keyHeight)) - this.textBaseline, this.textPaint);
        if (this.isPressed) {
            canvas.drawRoundRect(this.pressedRect, this.pressedRadius, this.pressedRadius, this.accentPaint);
        }
    }

    @Override // RalsaTro.CalculatorKey
    public void setSecondTextsize(float f) {
        // Runs on every layout pass through KeyView.layoutRects, so the widths follow the current
        // second-text size.
        super.setSecondTextsize(f);
        // Widths come from pressedSecondTextPaint, and the same offsets also place the highlighted
        // letter, which is drawn with secondTextPaint.
        this.bWidth = this.pressedSecondTextPaint.measureText("B");
        this.oWidth = this.pressedSecondTextPaint.measureText("O");
        this.dWidth = this.pressedSecondTextPaint.measureText("D");
    }
}
