/*
 * Draws one calculator key: a rounded body with a centred main label, and above it a band of
 * height keyYOffset holding one or two second-function labels. setSecFuncSpace lays everything
 * out, computing the inset, then the rectangles and text sizes, then the corner radii, since each
 * step reads what the previous one wrote. The padding and radius setters redo only their part, and
 * only once the view has a width.
 */
package keyboard;

import android.content.Context;
import android.graphics.Canvas;

import RalsaTro.CalculatorKey;
import stats.TextFit;

public class KeyView extends CalculatorKey {

    public KeyView(int i, String str, String str2, String str3, Context context) {
        super(i, str, str2, str3, context);
    }

    @Override // RalsaTro.CalculatorKey
    public float getHorizCenter() {
        return keyRect.centerX();
    }

    @Override // RalsaTro.CalculatorKey
    public float getVertCenter() {
        return keyRect.centerY();
    }

    @Override // RalsaTro.CalculatorKey
    public void onDraw(Canvas canvas) {
        if (this.isPressed) {
            canvas.drawRoundRect(this.pressedRect, this.pressedRadius, this.pressedRadius, this.keyBackgroundPaint);
        } else {
            canvas.drawRoundRect(this.keyRect, this.keyRadius, this.keyRadius, this.keyBackgroundPaint);
        }
        if (hasFocus()) {
            canvas.drawRoundRect(this.keyRect, this.keyRadius, this.keyRadius, this.focusPaint);
        }
        // The main label is centred horizontally and on the body's vertical midpoint, keyYOffset +
        // keyHeight / 2, adjusted by textBaseline.
        canvas.drawText(this.text, (getWidth() * 0.5f) - (this.textWidth * 0.5f), (this.keyYOffset + (0.5f * this.keyHeight)) - this.textBaseline, this.textPaint);
        if (this.hasSecondText) {
            // With a third label, the two labels centre on the quarter points pulled inward by a
            // quarter of horizontalInset. Example: width 200 and inset 40 give centres at 60 and
            // 140.
            if (this.hasThirdText) {
                canvas.drawText(this.secondText, ((getWidth() * 0.25f) + (this.horizontalInset * 0.25f)) - (this.secondTextWidth * 0.5f), (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
                canvas.drawText(this.thirdText, ((getWidth() * 0.75f) - (this.horizontalInset * 0.25f)) - (this.thirdTextWidth * 0.5f), (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
            } else {
                canvas.drawText(this.secondText, (getWidth() * 0.5f) - (this.secondTextWidth * 0.5f), (this.keyYOffset * 0.5f) - this.secondTextBaseline, this.secondTextPaint);
            }
        }
        if (this.isPressed) {
            canvas.drawRoundRect(this.pressedRect, this.pressedRadius, this.pressedRadius, this.accentPaint);
        }
    }

    @Override // RalsaTro.CalculatorKey
    public void setKeyPaddingMult(float f) {
        super.setKeyPaddingMult(f);
        // Before the first layout the width is 0, so the rectangles are not recomputed here.
        if (getWidth() > 0) {
            updateHorizontalInset();
            layoutRects();
        }
    }

    @Override // RalsaTro.CalculatorKey
    public void setRadiusMult(float f) {
        super.setRadiusMult(f);
        if (getWidth() > 0) {
            updateRadii();
        }
    }

    @Override // RalsaTro.CalculatorKey
    public void setSecFuncSpace(float f) {
        // f is the height taken from the top for the second-function band, and the rest is the
        // body. Example: measured height 120 and f 30 give keyHeight 90 and a body starting at y
        // 30.
        int measuredHeight = getMeasuredHeight();
        this.keyYOffset = f;
        this.keyHeight = measuredHeight - f;
        updateHorizontalInset();
        layoutRects();
        updateRadii();
    }

    // Horizontal inset of the key from the view edges, scaled by the padding multiplier
    private void updateHorizontalInset() {
        // Example: width 200, keyHeight 90 and multiplier 1 give an inset of 55, leaving a body 90
        // wide, as wide as it is tall; multiplier 0 gives no inset.
        this.horizontalInset = (0.5f * this.keyPaddingMult) * (getMeasuredWidth() - this.keyHeight);
    }

    private void updateRadii() {
        // Example: radius multiplier 1 and height 90 give radius 45, half the height, so the ends
        // are fully round.
        this.keyRadius = (this.radiusMult * 0.5f) * this.keyRect.height();
        this.pressedRadius = (this.radiusMult * 0.5f) * this.pressedRect.height();
    }

    private void layoutRects() {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        this.keyRect.set(this.horizontalInset, this.keyYOffset, measuredWidth - this.horizontalInset, measuredHeight);
        float height = this.keyRect.height() * 0.25f;
        float f = height * 0.7f;
        // focusRect grows by a quarter of the body height on each side, and by 0.7 of that above
        // and below. Example: height 80 grows by 20 on each side and 14 above and below.
        this.focusRect.set(this.keyRect.left - height, this.keyRect.top - f, this.keyRect.right + height, this.keyRect.bottom + f);
        float f2 = (this.keyYOffset + measuredHeight) / 2.0f;
        // The touch hotspot matches keyRect. altHotspot spans the full width and a full view
        // height centred on the body's midpoint; example: height 120 and offset 30 centre it at
        // 75, from 15 to 135.
        this.hotspot.set(this.horizontalInset, this.keyYOffset, measuredWidth - this.horizontalInset, measuredHeight);
        this.altHotspot.set(0.0f, f2 - (measuredHeight * 0.5f), measuredWidth, f2 + (measuredHeight * 0.5f));
        this.pressedRect.set(this.horizontalInset + this.pressChangeDimen, this.keyYOffset + this.pressChangeDimen, (measuredWidth - this.horizontalInset) - this.pressChangeDimen, measuredHeight - this.pressChangeDimen);
        // Each paint starts at twice the larger of its band height and the view width. TextFit
        // then gets the sample "ANS" and the band's width and height limits, and the result goes
        // through setTextSize or setSecondTextsize, which subclasses override to re-measure letter
        // widths.
        this.textPaint.setTextSize(Math.max(this.keyHeight * 2.0f, getWidth() * 2.0f));
        float computeScaledSize = TextFit.computeScaledSize("ANS", this.textPaint, (measuredWidth * 0.9f) - (this.horizontalInset * 2.0f), 0.7f * this.keyHeight);
        setTextSize(computeScaledSize);
        this.secondTextPaint.setTextSize(Math.max(this.keyYOffset * 2.0f, getWidth() * 2.0f));
        setSecondTextsize(TextFit.computeScaledSize("ANS", this.secondTextPaint, (0.45f * measuredWidth) - (this.horizontalInset * 0.5f), this.keyYOffset * 0.7f));
    }
}
