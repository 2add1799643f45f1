/*
 * A row with its title on top and a horizontal track beneath, holding a position clamped to 0
 * through 1. Every down, move and up event maps the touch's x onto the track, stores the position
 * and reports it. layoutContent insets the track by the knob's radius, and drawContent paints the
 * grey track, the filled part up to the knob, and the knob.
 */
package SettingsPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A settings row with its title above a slider. Dragging sets a position from 0 to 1 and reports
 * it through onSliderChanged.
 */
public class SettingsSlider extends SettingsItemView {
    float position;
    final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float trackLeft, trackRight, trackY, knobRadius;

    public SettingsSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = 2;
        trackPaint.setColor(0xFF9E9E9E);
        sliderPaint.setColor(textColor);
    }

    @Override
    public void setPosition(float position) {
        this.position = Math.max(0, Math.min(1, position));
        invalidate();
    }

    public float getPosition() {
        return position;
    }

    @Override
    public void setSliderColor(int sliderColor) {
        sliderPaint.setColor(sliderColor);
        invalidate();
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
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down has no break, so it also runs the move and up code and a tap alone sets the
                // position.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // For a track from 20 to 220, x = 70 gives 0.25; x past either end is clamped by
                // setPosition to 0 or 1.
                setPosition((event.getX() - trackLeft) / (trackRight - trackLeft));
                if (listener != null) {
                    // Reports the clamped position on every event, even when it did not change.
                    listener.onSliderChanged(index, viewId, position);
                }
                return true;
            default:
                // Other actions, such as cancel, are consumed without changing the position.
                return true;
        }
    }

    @Override
    protected int measureContent(int height, int width) {
        layoutTitle((int) (width - 2 * horizontalMargin));
        // Room for the title, half a height for the track area, and the top and bottom margins.
        return layout.getHeight() + (int) (height * 0.5f + 2 * verticalMargin);
    }

    @Override
    protected void layoutContent() {
        knobRadius = rowHeight * 0.1f;
        // Insetting by the knob's radius keeps the knob inside the margins at positions 0 and 1.
        trackLeft = horizontalMargin + knobRadius;
        trackRight = width - horizontalMargin - knobRadius;
        trackY = height - verticalMargin - rowHeight * 0.25f;
        trackPaint.setStrokeWidth(knobRadius * 0.4f);
        sliderPaint.setStrokeWidth(knobRadius * 0.4f);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The title is drawn below the top margin in a band exactly as tall as its text.
        drawTitle(canvas, verticalMargin, layout.getHeight());
        float knobX = trackLeft + position * (trackRight - trackLeft);
        canvas.drawLine(trackLeft, trackY, trackRight, trackY, trackPaint);
        // Draws the part from the left end to the knob over the grey track in the slider color.
        canvas.drawLine(trackLeft, trackY, knobX, trackY, sliderPaint);
        canvas.drawCircle(knobX, trackY, knobRadius, sliderPaint);
    }
}
