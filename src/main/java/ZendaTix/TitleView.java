/*
 * Draws a title centered in a StaticLayout over the theme background, shrinking the text to fit
 * the measured width and then the measured height. onMeasure drives the work: layoutText scales
 * the size by the width ratio and builds the layout. relayoutText scales it again by the height
 * ratio when the layout is still too tall. topOffset then centers the layout vertically for
 * onDraw. setTitle and setTextSize only store values and request a new measure.
 */
package ZendaTix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import app.filepicker.StyleableIds;

import zaltara.scientificcalculatorprofadfree.R;

public class TitleView extends View {
    StaticLayout layout;
    int layoutHeight;
    /**
     * Upper text size; layoutText starts from it on every measure.
     */
    float maxTextSize = 10.0f;
    int textColor = Color.BLACK;
    TextPaint textPaint;
    float textSize;
    CharSequence title;
    float topOffset;

    /**
     * EXACTLY takes the spec size and AT_MOST caps the desired size at it. Anything else returns
     * the desired size.
     */
    private int measureDimension(int desiredSize, int measureSpec) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(desiredSize, specSize);
        } else {
            result = desiredSize;
        }
        return result;
    }

    private void initPaint() {
        // A title missing from the attributes becomes empty, so the layout and width measures get
        // a string.
        if (this.title == null) {
            this.title = "";
        }
        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextSize(this.maxTextSize);
        this.textPaint.setColor(this.textColor);
        setBackgroundColor(ThemeColors.getInstance().themeColor);
        int padding = getResources().getDimensionPixelSize(R.dimen.title_padding);
        // Replaces any padding set in XML with the title padding on the left and right and none on
        // the top and bottom.
        setPadding(padding, 0, padding, 0);
    }

    public void relayoutText(int measuredH, int desiredH, int width) {
        // Scales the size from layoutText by the height ratio, with the same 0.99 factor. Example:
        // size 19.8, measuredH 30 and desiredH 60 give 9.801. The layout is then rebuilt at the
        // given width.
        this.textSize = ((this.textSize * 0.99f) * ((float) measuredH)) / ((float) desiredH);
        this.textPaint.setTextSize(this.textSize);
        this.layout = new StaticLayout(this.title, this.textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        this.layoutHeight = this.layout.getHeight();
    }

    public void layoutText(int measuredW, int desiredW) {
        // Example: maxTextSize 40, measuredW 250 and desiredW 500 give 40 times 0.99 times 250 /
        // 500 = 19.8; a view wide enough keeps 40.
        if (measuredW < desiredW) {
            this.textSize = ((this.maxTextSize * 0.99f) * ((float) measuredW)) / ((float) desiredW);
        } else {
            this.textSize = this.maxTextSize;
        }
        this.textPaint.setTextSize(this.textSize);
        this.layout = new StaticLayout(this.title, this.textPaint, measuredW, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        this.layoutHeight = this.layout.getHeight();
    }

    public void setTitle(int stringId) {
        this.title = LanguageHelper.getInstance().getString(stringId);
        requestLayout();
    }

    public void setTitle(CharSequence text) {
        this.title = text;
        requestLayout();
    }

    public TitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.textColor = ThemeColors.getInstance().themeTextColor;
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.attrsSapphire, 0, 0);
        try {
            int stringId = a.getResourceId(2, -1);
            if (stringId != -1) {
                this.title = LanguageHelper.getInstance().getString(stringId);
            }
            this.maxTextSize = a.getDimension(0, this.maxTextSize);
            this.textColor = a.getColor(1, this.textColor);
        } finally {
            a.recycle();
        }
        initPaint();
    }

    private int getDesiredHeight() {
        return this.layoutHeight;
    }

    private int getDesiredWidth() {
        // Single-line width at the paint's current text size, plus one pixel.
        return ((int) Layout.getDesiredWidth(this.title, this.textPaint)) + 1;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The left padding sets x; topOffset takes the place of the top padding, which initPaint
        // sets to 0.
        canvas.translate((float) getPaddingLeft(), this.topOffset);
        this.layout.draw(canvas);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
        int width = measureDimension(desiredWidth, widthMeasureSpec);
        layoutText((width - getPaddingLeft()) - getPaddingRight(), (desiredWidth - getPaddingLeft()) - getPaddingRight());
        int desiredHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();
        int height = measureDimension(desiredHeight, heightMeasureSpec);
        // The text is shrunk a second time only when the height spec cuts below the layout's
        // height.
        if (height < desiredHeight) {
            relayoutText((height - getPaddingTop()) - getPaddingBottom(), (desiredHeight - getPaddingTop()) - getPaddingBottom(), (width - getPaddingLeft()) - getPaddingRight());
        }
        setMeasuredDimension(width, height);
        // Half of the leftover height places the layout in the vertical middle.
        this.topOffset = (getMeasuredHeight() - this.layoutHeight) * 0.5f;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize2) {
        this.maxTextSize = textSize2;
        requestLayout();
    }
}
