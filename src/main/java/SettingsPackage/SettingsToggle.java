/*
 * Draws a settings row as a title plus a pill-shaped switch at the right, through the measure,
 * layout and draw hooks it overrides from SettingsItemView. measureContent narrows the title so
 * the track fits, layoutContent places the track from the row height, and drawContent paints
 * title, track and knob from isOn. A click or setIsOn changes isOn and redraws. Only a click tells
 * the listener, passing index, viewId and the new state.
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
 * A settings row with a switch at its right end. A click flips the switch and reports the new
 * state through onStateChanged.
 */
public class SettingsToggle extends SettingsItemView {
    boolean isOn;
    final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int offColor = 0xFF9E9E9E;
    final RectF track = new RectF();
    float knobRadius;

    public SettingsToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = 1;
        knobPaint.setColor(0xFFFFFFFF);
        // The row is its own click listener, so every tap on it goes to onClick below.
        setOnClickListener(this);
    }

    @Override
    public void setIsOn(boolean on) {
        isOn = on;
        invalidate();
    }

    public boolean isOn() {
        return isOn;
    }

    @Override
    public void setToggleColor(int offColor) {
        setToggleOffColor(offColor);
    }

    public void setToggleOffColor(int offColor) {
        this.offColor = offColor;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        isOn = !isOn;
        invalidate();
        if (listener != null) {
            listener.onStateChanged(index, viewId, isOn);
        }
    }

    @Override
    public void setFont(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
    }

    @Override
    public void setSmallTextColor(int textColor) {
    }

    @Override
    protected int measureContent(int height, int width) {
        // The track is half as wide as the measured height, and the title gets the width that is
        // left. Example: height 100, width 600, margins 16 and spacing 8 leave 600 - 32 - 50 - 8 =
        // 510, and the row is at least 100 tall.
        float trackWidth = height * 0.5f;
        layoutTitle((int) (width - 2 * horizontalMargin - trackWidth - innerSpacing));
        return Math.max(height, layout.getHeight() + (int) (2 * verticalMargin));
    }

    @Override
    protected void layoutContent() {
        // The track is a quarter of rowHeight tall and half of it wide, right-aligned at the
        // margin and centred vertically. The knob radius is half the track height so the round
        // ends match; rowHeight 80 gives a 40 by 20 track and radius 10.
        float trackHeight = rowHeight * 0.25f;
        float trackWidth = rowHeight * 0.5f;
        float right = width - horizontalMargin;
        track.set(right - trackWidth, (height - trackHeight) * 0.5f, right, (height + trackHeight) * 0.5f);
        knobRadius = trackHeight * 0.5f;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawTitle(canvas, 0, height);
        // The track takes the text color when on and the off color when off; the knob sits at the
        // end for the state.
        trackPaint.setColor(isOn ? textColor : offColor);
        canvas.drawRoundRect(track, knobRadius, knobRadius, trackPaint);
        float knobX = isOn ? track.right - knobRadius : track.left + knobRadius;
        canvas.drawCircle(knobX, track.centerY(), knobRadius * 0.8f, knobPaint);
    }
}
