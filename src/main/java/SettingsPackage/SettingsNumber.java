/*
 * Holds a whole number kept within min and max, with minus and plus buttons at the right end.
 * onTouchEvent records the touch's x before the base class turns the gesture into a click, so
 * onClick can tell which button was hit. onClick steps the number by one within bounds, writes the
 * volume and vibration rows into AppSettings, and reports only when the number changed.
 * layoutContent places the minus, number and plus centres from the right edge, and drawContent
 * draws them next to the title and optional small text.
 */
package SettingsPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.theme.AppSettings;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * A settings row holding a whole number between a minimum and a maximum, with a minus and a plus
 * button at its right end. Each press steps the number by one and reports it through
 * onRangeChanged.
 */
public class SettingsNumber extends SettingsItemView {
    int value;
    int min;
    int max;
    String suplementalText = "";
    int smallTextColor = 0xFF808080;
    final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float buttonSize;
    float minusX, plusX, valueX;
    /**
     * The x of the latest touch event, read by onClick.
     */
    float touchX;

    public SettingsNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = 0;
        buttonPaint.setStyle(Paint.Style.STROKE);
        buttonPaint.setColor(textColor);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(this);
    }

    /**
     * A number from 0 to max.
     */
    @Override
    public void setRange(int value, int max) {
        setValues(value, 0, max);
    }

    @Override
    public void setValues(int value, int min, int max) {
        this.min = min;
        this.max = max;
        // Clamped, so value 12 with min 0 and max 10 is stored as 10.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    /**
     * Shows the number without telling the listener.
     */
    @Override
    public void setValueNumber(int number) {
        value = Math.max(min, Math.min(max, number));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setPlusMinusColor(int color) {
        buttonPaint.setColor(color);
        invalidate();
    }

    /**
     * Shown after the title in the small text color.
     */
    public void setSuplementalText(String text) {
        suplementalText = text;
        invalidate();
    }

    @Override
    public void setSmallTextColor(int textColor) {
        smallTextColor = textColor;
        invalidate();
    }

    @Override
    public void setFont(Typeface typeface) {
        textPaint.setTypeface(typeface);
        valuePaint.setTypeface(typeface);
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        // The click fires from super's handling of the up event, after touchX already holds the up
        // event's x.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        int newValue = value;
        // Only x is tested, within half a button of each centre; a tap elsewhere in the row, or
        // minus at min and plus at max, leaves newValue equal to value, so nothing is reported.
        if (Math.abs(touchX - minusX) <= buttonSize * 0.5f) {
            newValue = Math.max(min, value - 1);
        } else if (Math.abs(touchX - plusX) <= buttonSize * 0.5f) {
            newValue = Math.min(max, value + 1);
        }
        if (newValue != value) {
            value = newValue;
            invalidate();
            // The sound and vibration rows stand on every screen and set the shared settings
            // themselves; no screen's listener does.
            if (viewId == R.id.volume) {
                AppSettings.volume = value;
            } else if (viewId == R.id.hapticFeedback) {
                AppSettings.vibLength = value;
            }
            if (listener != null) {
                listener.onRangeChanged(index, viewId, value);
            }
        }
    }

    @Override
    protected int measureContent(int height, int width) {
        // Three button widths (minus, number, plus) and two spacings make up the control area.
        buttonSize = height * 0.4f;
        float controlWidth = buttonSize * 3 + 2 * innerSpacing;
        layoutTitle((int) (width - 2 * horizontalMargin - controlWidth - innerSpacing));
        // The extra textSize is the strip drawContent uses for the small text below the title.
        return Math.max(height, layout.getHeight() + (int) (textSize + 2 * verticalMargin));
    }

    @Override
    protected void layoutContent() {
        // Centres are laid out from the right edge: with width 400, margin 16, buttonSize 40 and
        // spacing 8, plus is at 364, the number at 316 and minus at 268.
        plusX = width - horizontalMargin - buttonSize * 0.5f;
        valueX = plusX - buttonSize - innerSpacing;
        minusX = valueX - buttonSize - innerSpacing;
        buttonPaint.setStrokeWidth(buttonSize * 0.08f);
        valuePaint.setTextSize(textSize);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // With small text, the title is centred in the band above a bottom strip one text size
        // high, and the small text's baseline sits on that band's lower edge.
        float titleBand = height - (suplementalText.isEmpty() ? 0 : textSize);
        drawTitle(canvas, 0, titleBand);
        if (!suplementalText.isEmpty()) {
            valuePaint.setTextAlign(Paint.Align.LEFT);
            valuePaint.setColor(smallTextColor);
            valuePaint.setTextSize(textSize * 0.7f);
            canvas.drawText(suplementalText, horizontalMargin, titleBand, valuePaint);
            // valuePaint also draws the number, so its alignment and size are put back.
            valuePaint.setTextAlign(Paint.Align.CENTER);
            valuePaint.setTextSize(textSize);
        }
        float centerY = height * 0.5f;
        float r = buttonSize * 0.5f;
        float bar = r * 0.5f;
        canvas.drawCircle(minusX, centerY, r, buttonPaint);
        canvas.drawLine(minusX - bar, centerY, minusX + bar, centerY, buttonPaint);
        canvas.drawCircle(plusX, centerY, r, buttonPaint);
        canvas.drawLine(plusX - bar, centerY, plusX + bar, centerY, buttonPaint);
        // The vertical stroke turns the second circle's bar into a plus.
        canvas.drawLine(plusX, centerY - bar, plusX, centerY + bar, buttonPaint);
        valuePaint.setColor(textColor);
        canvas.drawText(String.valueOf(value), valueX, centerY - (valuePaint.ascent() + valuePaint.descent()) * 0.5f, valuePaint);
    }
}
