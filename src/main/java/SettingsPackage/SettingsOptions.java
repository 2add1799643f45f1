package SettingsPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * A settings row choosing one of several labels, the chosen one shown at the right end. A click
 * moves to the next label (after the last comes the first) and reports its index and text through
 * onTextEntered.
 */
public class SettingsOptions extends SettingsItemView {
    String[] labels = new String[0];
    int selectedIndex;
    final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int smallTextColor = 0xFF808080;

    public SettingsOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = 4;
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        setOnClickListener(this);
    }

    @Override
    public void setLabels(String[] labels, int selectable) {
        this.labels = labels;
        setValueTextIndex(selectable);
    }

    /**
     * Shows the label at index without telling the listener.
     */
    @Override
    public void setValueTextIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        if (labels.length == 0) {
            return;
        }
        selectedIndex = (selectedIndex + 1) % labels.length;
        invalidate();
        if (listener != null) {
            listener.onTextEntered(index, viewId, selectedIndex, labels[selectedIndex]);
        }
    }

    @Override
    public void setFont(Typeface typeface) {
        textPaint.setTypeface(typeface);
        valuePaint.setTypeface(typeface);
        requestLayout();
    }

    @Override
    public void setSmallTextColor(int textColor) {
        smallTextColor = textColor;
        invalidate();
    }

    @Override
    protected int measureContent(int height, int width) {
        layoutTitle((int) ((width - 2 * horizontalMargin) * 0.6f));
        return Math.max(height, layout.getHeight() + (int) (2 * verticalMargin));
    }

    @Override
    protected void layoutContent() {
        valuePaint.setTextSize(textSize);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawTitle(canvas, 0, height);
        if (selectedIndex >= 0 && selectedIndex < labels.length) {
            valuePaint.setColor(smallTextColor);
            // A label longer than the room right of the title is drawn smaller, so the two never
            // run into each other.
            float titleWidth = 0;
            for (int line = 0; line < layout.getLineCount(); line++) {
                titleWidth = Math.max(titleWidth, layout.getLineWidth(line));
            }
            float room = width - 2 * horizontalMargin - titleWidth - innerSpacing;
            valuePaint.setTextSize(textSize);
            float labelWidth = valuePaint.measureText(labels[selectedIndex]);
            if (labelWidth > room) {
                valuePaint.setTextSize(textSize * Math.max(room, 0) / labelWidth);
            }
            canvas.drawText(labels[selectedIndex], width - horizontalMargin,
                    height * 0.5f - (valuePaint.ascent() + valuePaint.descent()) * 0.5f, valuePaint);
        }
    }
}
