/*
 * Base for one drawn settings row: it reads a title and a text color from XML attributes and
 * derives every size from the width it is measured at. The row's own content is left to subclasses
 * through measureContent, layoutContent and drawContent. onMeasure runs first and fills the shared
 * metrics. onSizeChanged then records the final size and calls layoutContent. onDraw draws the
 * content and lays a translucent cover over it while the view is disabled; changes are reported
 * through SettingsListener with the row's index and view id.
 */
package SettingsPackage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.filepicker.StyleableIds;

public abstract  class SettingsItemView extends View implements View.OnClickListener {

    /**
     * Callbacks a row fires on user input; each carries the index set through setIndex and the
     * view id captured at construction, so one listener can serve many rows.
     */
    public interface SettingsListener {
        void onRangeChanged(int index, int viewId, int value);
        void onSelectionChanged(int index, int viewId, int color);
        void onItemSelected(int index, int viewId);
        void onStateChanged(int index, int viewId, boolean checked);
        void onSliderChanged(int index, int viewId, float position);
        void onTextEntered(int index, int viewId, int selectedIndex, String text);
    }

    SettingsListener listener;
    Settings groupSettings;

    public void setListener(SettingsListener settingsListener) {
        listener = settingsListener;
    }

    public void setSettings(Settings settings) {
        groupSettings = settings;
    }

    /**
     * These setters do nothing here; a subclass overrides the ones that apply to its kind of row,
     * so calling one on a row that ignores it has no effect.
     */
    public void reset() {
    }

    public void setRange(int start, int end) {
    }

    public void setValues(int valueIndex, int tag, int color) {
    }

    public void setPosition(float position) {
    }

    public void setToggleColor(int offColor) {
    }

    public void setSliderColor(int sliderColor) {
    }

    public void setValueNumber(int numbers) {
    }

    public void setValueColor(int color) {
    }

    public void setValueTextIndex(int index) {
    }

    public void setIsOn(boolean on) {
    }

    public void setSecondLabel(String altLabel) {
    }

    public void setLabels(String[] labels, int selectable) {
    }

    public abstract void setFont(Typeface typeface);

    public abstract void setSmallTextColor(int textColor);

    public void setDeveloperText(String text) {
    }

    /**
     * Laid over the row while it is disabled.
     */
    final Paint coverPaint = new Paint();

    String titleText;
    int textColor;
    TextPaint textPaint;
    StaticLayout layout;
    int type;
    int width, height;
    int viewId;
    float horizontalMargin, verticalMargin;
    float innerPadding, innerSpacing, smallGap;
    int rowHeight;
    float textSize;
    final float cornerRadius = 5.0f;
    boolean selected;
    int bufferSize;
    String developerText;
    int index;

    public int getIndex(){
        return index;
    }

    public void setIndex(int value){
        index = value;
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 0 is the text color, black when absent, and index 1 is the title; the
        // array is recycled in finally even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.settingsItemAttrs, 0, 0);
        try {
            titleText = a.getString(1);
            textColor = a.getInt(0, Color.BLACK);
        } finally {
            a.recycle();
        }
        if (titleText == null) {
            titleText = "";
        }
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        // Alpha 160 of 255 lays about 63% white over a disabled row.
        coverPaint.setColor(Color.argb(160, 255, 255, 255));
        setClickable(true);
        setFocusable(true);
        // Captured once here from the id set by the XML attributes; a later setId does not change
        // viewId through this class.
        viewId = getId();
    }

    protected abstract void drawContent(Canvas canvas);

    public int getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
        if (!isEnabled()) {
            canvas.drawRect(0, 0, width, height, coverPaint);
        }
    }

    protected abstract int measureContent(int height, int width);

    protected abstract void layoutContent();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Every metric scales with width: at 1000 px the row band is 200 high, text 50, inner
        // padding and spacing 40, margins 50 and smallGap 8.
        rowHeight = (int) (desiredWidth/5.0f);
        textSize = rowHeight/4.0f;
        textPaint.setTextSize(textSize);
        innerSpacing = innerPadding = 0.04f * desiredWidth;
        verticalMargin = horizontalMargin = 0.05f * desiredWidth;
        smallGap = 0.2f*innerSpacing;
        // measureContent runs after the metrics above are set, so the subclass can size itself
        // from them; its result is ignored when the height mode is EXACTLY.
        int desiredHeight = measureContent(rowHeight, desiredWidth);
        width = desiredWidth;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // AT_MOST caps the desired height at the parent's limit; UNSPECIFIED takes it as it
            // is.
            height = (heightMode == MeasureSpec.AT_MOST) ? Math.min(desiredHeight, heightSize) : desiredHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width,height, oldw, oldh);
        this.width = width;
        this.height = height;
        // layoutContent is called here, after the final size is stored, so subclasses lay out with
        // the size the view actually received.
        layoutContent();
    }

    public void setTitleText(String text) {
        titleText = text;
        // requestLayout re-measures the view, but the StaticLayout in layout keeps the old text
        // until layoutTitle is called again.
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(textColor);
        invalidate();
    }
    @Override
    public void onClick(View v) {
    }

    /**
     * The color of the cover over a disabled row; it is drawn at the cover's alpha.
     */
    public void setCoverPaint(int color) {
        coverPaint.setColor(color);
        coverPaint.setAlpha(160);
        invalidate();
    }

    /**
     * Lays the title out in the given width.
     */
    void layoutTitle(int textWidth) {
        // A zero or negative width from a narrow row is raised to 1. This must run before
        // drawTitle, which reads layout.
        layout = new StaticLayout(titleText, textPaint, Math.max(1, textWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }

    /**
     * Draws the title at the left margin, centred vertically in the given band.
     */
    void drawTitle(Canvas canvas, float top, float bandHeight) {
        canvas.save();
        // With a band 200 high and a layout 60 high, the text starts 70 below top.
        canvas.translate(horizontalMargin, top + (bandHeight - layout.getHeight()) * 0.5f);
        layout.draw(canvas);
        canvas.restore();
    }

    public String getTitleText() {
        return titleText;
    }
}
