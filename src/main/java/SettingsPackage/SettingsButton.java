/*
 * A plain row with only its title; each click goes to onItemSelected with the row's index and
 * viewId, and is dropped when no listener is set.
 */
package SettingsPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * A settings row that does one thing when clicked: it reports the click through onItemSelected.
 */
public class SettingsButton extends SettingsItemView {

    public SettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = 5;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemSelected(index, viewId);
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
        layoutTitle((int) (width - 2 * horizontalMargin));
        // The row is at least as tall as the given height and grows when the title wraps to more
        // lines.
        return Math.max(height, layout.getHeight() + (int) (2 * verticalMargin));
    }

    @Override
    protected void layoutContent() {
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawTitle(canvas, 0, height);
    }
}
