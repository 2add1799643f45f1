/*
 * A horizontal slider that draws a title above a rounded track with a round thumb and reports
 * values in [minValue, maxValue] to a SliderViewListener. value and thumbPosition, a pixel offset
 * in [0, travel], are kept in step. setValue and onSizeChanged convert value to position through
 * updateThumbPosition. Touch drags and Shift with the D-pad move the position and read the value
 * back through getValue. onMeasure must build titleLayout before onSizeChanged and onDraw read its
 * height. setEnabled fades the shared alpha between 255 and 50 with pulseAnimator.
 */
package ZendaTix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.filepicker.StyleableIds;

import zaltara.scientificcalculatorprofadfree.R;

public class SliderView extends View {
    Paint coverPaint;
    /**
     * True only between a press that lands on the thumb and the up or cancel that ends it; while
     * false, move events go to View.
     */
    boolean dragging;
    Paint focusPaint;
    /**
     * Set while a Shift key is held on this view; drawn as a second overlay and cleared when Shift
     * is released or focus is lost.
     */
    boolean focusHighlight;
    SliderViewListener listener;
    /**
     * Pixel step for Shift with the D-pad arrows; 0 means no arrow is being repeated.
     */
    int keyStep;
    private float maxValue;
    private float minValue;
    float pressX;
    ValueAnimator pulseAnimator;
    float value;
    Paint selectPaint;
    int viewWidth;
    int viewHeight;
    int sliderColor;
    final float step;
    float titleSize;
    StaticLayout titleLayout;
    String title;
    TextPaint titlePaint;
    int textColor;
    Paint sliderPaint;
    Paint trackPaint;
    RectF trackRect;
    float trackLength;
    float trackLeft;
    float paddingLeft;
    float paddingRight;
    float thumbInset;
    float thumbSize;
    /**
     * Offset of the thumb's left edge from trackLeft, kept in [0, travel]. 0 stands for minValue
     * in left-to-right layouts and for maxValue in right-to-left layouts.
     */
    float thumbPosition;
    float travel;
    /**
     * Shared alpha for the title, track and slider paints, driven by pulseAnimator.
     */
    int alpha;
    RectF thumbRect;
    RectF thumbInnerRect;

    /**
     * onValueChanged fires on each drag move, each Shift arrow press and each setValue.
     * onTrackingStopped fires when a drag ends and on every D-pad arrow release.
     */
    public interface SliderViewListener {
        void onTrackingStopped();

        void onValueChanged(float f);
    }

    /**
     * EXACTLY takes the spec size and AT_MOST caps the desired size at it. Anything else is
     * UNSPECIFIED and takes the desired size.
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

    /**
     * Maps the value to a pixel offset along travel. Example:
     * range 0..1, value 0.25 and travel 200 give 50, or 150 when right-to-left. Needs maxValue !=
     * minValue and a travel set by onSizeChanged.
     */
    private void updateThumbPosition() {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            this.thumbPosition = ((this.value - this.minValue) / (this.maxValue - this.minValue)) * this.travel;
        } else {
            this.thumbPosition = ((this.maxValue - this.value) / (this.maxValue - this.minValue)) * this.travel;
        }
    }

    // The touch area extends one thumb size to the left and two to the right of the thumb's origin.
    public boolean isTouchOnThumb(MotionEvent event) {
        // Only x is checked, so a press at any height counts if it is horizontally near the thumb.
        return this.trackLeft + this.thumbPosition - this.thumbSize < event.getX() && this.trackLeft + this.thumbPosition + (this.thumbSize * 2.0f) > event.getX();
    }

    /**
     * The inner oval is inset by thumbInset on every side, which leaves a ring of track color
     * around it.
     */
    public void updateRects() {
        this.thumbRect = new RectF(this.trackLeft + this.thumbPosition, this.trackRect.centerY() - (this.thumbSize * 0.5f), this.trackLeft + this.thumbSize + this.thumbPosition, this.trackRect.centerY() + (this.thumbSize * 0.5f));
        this.thumbInnerRect = new RectF(this.thumbRect.left + this.thumbInset, this.thumbRect.top + this.thumbInset, this.thumbRect.right - this.thumbInset, this.thumbRect.bottom - this.thumbInset);
    }

    public SliderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.minValue = 0.0f;
        this.maxValue = 1.0f;
        this.sliderColor = Color.RED;
        this.value = 0.0f;
        this.step = 0.01f;
        this.titleSize = 20.0f;
        this.alpha = 255;
        this.pulseAnimator = new ValueAnimator();
        this.dragging = false;
        this.keyStep = 0;
        this.focusHighlight = false;
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.attrsMarble, 0, 0);
        try {
            this.minValue = a.getFloat(2, this.minValue);
            this.maxValue = a.getFloat(1, this.maxValue);
            this.textColor = a.getColor(4, ResourcesCompat.getColor(context.getResources(), R.color.originalTextColor, null));
            this.title = a.getString(3);
            this.titleSize = a.getDimension(0, this.titleSize);
        } finally {
            a.recycle();
        }
        if (this.title == null) {
            this.title = "";
        }
        this.titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.titlePaint.setColor(this.textColor);
        this.titlePaint.setTextSize(this.titleSize);
        // value is 0 at this point, so these clamps matter only when the attributes give a range
        // that excludes 0; for example, a range of 2 to 5 sets value to 2.
        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }
        if (this.value < this.minValue) {
            this.value = this.minValue;
        }
        this.sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.sliderPaint.setColor(this.sliderColor);
        this.sliderPaint.setStyle(Paint.Style.FILL);
        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setColor(Color.GRAY);
        this.trackPaint.setStyle(Paint.Style.FILL);
        this.coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.coverPaint.setStyle(Paint.Style.FILL);
        this.coverPaint.setColor(getResources().getColor(R.color.standardBackground));
        this.focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.focusPaint.setColor(getResources().getColor(R.color.transparentfocus));
        this.selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.selectPaint.setColor(getResources().getColor(R.color.transparentselect));
        this.trackRect = new RectF();
        this.thumbInnerRect = new RectF();
        this.thumbRect = new RectF();
        this.pulseAnimator.setDuration(300);
        // The animator runs int values, so the animated value is an Integer; each frame stores it
        // in alpha and redraws.
        this.pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                SliderView.this.alpha = ((Integer) animator.getAnimatedValue()).intValue();
                SliderView.this.invalidate();
            }
        });
        setFocusable(true);
    }

    private int getDesiredHeight() {
        // Leaves room for the title plus 1.5 title sizes, which covers the track drawn 0.45 to
        // 1.05 title sizes below it. Reads titleLayout, so onMeasure builds that first.
        return (int) (((float) this.titleLayout.getHeight()) + (this.titleSize * 1.5f));
    }

    private int getDesiredWidth() {
        // Single-line width of the title, truncated to an int plus one pixel.
        return ((int) Layout.getDesiredWidth(this.title, this.titlePaint)) + 1;
    }

    /**
     * Inverse of updateThumbPosition. Example: range 0 to 1, travel 200 and position 50 give 0.25
     * left-to-right and 0.75 right-to-left.
     */
    private float getValue() {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            return ((this.thumbPosition / this.travel) * (this.maxValue - this.minValue)) + this.minValue;
        }
        return (1.0f - (this.thumbPosition / this.travel)) * (this.maxValue - this.minValue) + this.minValue;
    }

    private void setTextLayout(int w) {
        // Wraps the title, centered, within w, which onMeasure passes as the width less the
        // horizontal padding.
        this.titleLayout = new StaticLayout(this.title, this.titlePaint, w, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.titlePaint.setAlpha(this.alpha);
        this.trackPaint.setAlpha(this.alpha);
        this.sliderPaint.setAlpha(this.alpha);
        // Focus tints the whole view, and a held Shift adds the select tint on top.
        if (isFocused()) {
            canvas.drawRect(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight, this.focusPaint);
            if (this.focusHighlight) {
                canvas.drawRect(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight, this.selectPaint);
            }
        }
        // The thumb rects are rebuilt from the latest thumbPosition, which touch and keys change
        // without rebuilding them.
        updateRects();
        canvas.drawRoundRect(this.trackRect, ((float) this.viewHeight) * 0.1f, ((float) this.viewHeight) * 0.1f, this.trackPaint);
        // The cover oval, in the background color, blanks the track under the thumb. Its alpha is
        // not faded, so the track stays hidden there while disabled. A track-colored oval and the
        // smaller slider-colored oval then form the ring.
        canvas.drawOval(this.thumbRect, this.coverPaint);
        canvas.drawOval(this.thumbRect, this.trackPaint);
        canvas.drawOval(this.thumbInnerRect, this.sliderPaint);
        // The shapes use view coordinates, so the translate comes after them and only moves the
        // title to the padding corner.
        canvas.translate((float) getPaddingLeft(), (float) getPaddingTop());
        this.titleLayout.draw(canvas);
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            this.focusHighlight = false;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // With Shift held, the step is 5 px on the first press and grows by 1 per repeat: 6, 7
            // and so on. onKeyUp resets it.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    this.keyStep = Math.max(this.keyStep + 1, 5);
                    // Clamped to [0, travel]; in right-to-left layouts, moving left raises the
                    // value.
                    this.thumbPosition = Math.min(Math.max(this.thumbPosition - ((float) this.keyStep), 0.0f), this.travel);
                    float newValue = getValue();
                    this.value = newValue;
                    if (this.listener != null) {
                        this.listener.onValueChanged(newValue);
                    }
                    invalidate();
                    return true;
                }
                // Without Shift, the arrows fall through to super.onKeyDown.
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    this.keyStep = Math.max(this.keyStep + 1, 5);
                    this.thumbPosition = Math.min(Math.max(this.thumbPosition + ((float) this.keyStep), 0.0f), this.travel);
                    float newValue2 = getValue();
                    this.value = newValue2;
                    if (this.listener != null) {
                        this.listener.onValueChanged(newValue2);
                    }
                    invalidate();
                    return true;
                }
                break;
            // Holding a Shift key shows the select highlight.
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                this.focusHighlight = true;
                invalidate();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release resets the step, so the next Shift arrow press starts at 5 again.
        this.keyStep = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Reported on every arrow release, whether or not Shift moved the thumb.
                if (this.listener != null) {
                    this.listener.onTrackingStopped();
                    break;
                }
                break;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                this.focusHighlight = false;
                invalidate();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
        int width = measureDimension(desiredWidth, widthMeasureSpec);
        // The title wraps to the measured width before the height is computed, since
        // getDesiredHeight reads titleLayout.
        setTextLayout((width - getPaddingLeft()) - getPaddingRight());
        setMeasuredDimension(width, measureDimension(getDesiredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        this.paddingLeft = (float) getPaddingLeft();
        this.paddingRight = (float) getPaddingRight();
        // Each padding is subtracted twice. Example: width 400 and paddings of 20 give trackLength
        // 320 and a track from 40 to 360.
        this.trackLength = (((float) this.viewWidth) - this.paddingLeft) - this.paddingLeft;
        this.trackLength = (this.trackLength - this.paddingRight) - this.paddingRight;
        this.thumbInset = Math.max(1.0f, ((float) this.viewHeight) * 0.01f);
        // The track sits 0.45 to 1.05 title sizes below the title, so its height is 0.6 title
        // sizes; titleSize 20 gives a height of 12.
        this.trackRect = new RectF((((float) this.viewWidth) - this.paddingRight) - this.paddingRight - this.trackLength, ((float) getPaddingTop()) + ((float) this.titleLayout.getHeight()) + (this.titleSize * 0.45f), (((float) this.viewWidth) - this.paddingRight) - this.paddingRight, ((float) getPaddingTop()) + ((float) this.titleLayout.getHeight()) + (this.titleSize * 1.05f));
        // Continuing the example: thumbSize is 21.6 and trackLeft is 35.2, so the thumb overhangs
        // each track end by 4.8. travel is 308, so the thumb's center runs from 6 px inside one
        // end to 6 px inside the other.
        this.thumbSize = this.trackRect.height() * 1.8f;
        this.trackLeft = this.trackRect.left + ((this.trackRect.height() - this.thumbSize) * 0.5f);
        this.travel = this.trackRect.width() - this.trackRect.height();
        // Recomputes the position from the stored value, so a value set before layout, while
        // travel was 0, lands correctly once the view is sized.
        updateThumbPosition();
        updateRects();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view starts no drags; every event goes to View's default handling.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // A drag starts only when the press lands on the thumb; other presses go to View.
            case MotionEvent.ACTION_DOWN:
                if (!isTouchOnThumb(event)) {
                    return super.onTouchEvent(event);
                }
                this.pressX = event.getX();
                this.dragging = true;
                return true;
            // Both end a drag and report tracking stopped.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!this.dragging) {
                    return super.onTouchEvent(event);
                }
                this.dragging = false;
                if (this.listener != null) {
                    this.listener.onTrackingStopped();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!this.dragging) {
                    return super.onTouchEvent(event);
                }
                // The thumb moves by the change since the last event, so it does
                // not jump to the finger. It is then clamped to [0, travel].
                this.thumbPosition = this.thumbPosition + event.getX() - this.pressX;
                this.pressX = event.getX();
                if (this.thumbPosition > this.travel) {
                    this.thumbPosition = this.travel;
                }
                if (this.thumbPosition < 0.0f) {
                    this.thumbPosition = 0.0f;
                }
                float newValue = getValue();
                this.value = newValue;
                if (this.listener != null) {
                    this.listener.onValueChanged(newValue);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void setCoverPaint(int coverColor) {
        this.coverPaint.setColor(coverColor);
    }

    /**
     * The fade starts from the current alpha, so toggling during a fade continues from the visible
     * opacity; it runs for 300 ms.
     */
    public void setEnabled(boolean enabled) {
        this.pulseAnimator.setIntValues(new int[]{this.alpha, enabled ? 255 : 50});
        this.pulseAnimator.start();
        super.setEnabled(enabled);
    }

    public void setFont(Typeface font) {
        this.titlePaint.setTypeface(font);
        // The title's typeface and text shape titleLayout and the measured size, so this setter
        // and setTitleText request a new measure.
        requestLayout();
    }

    public void setSliderColor(int color) {
        this.sliderColor = color;
        this.sliderPaint.setColor(color);
        invalidate();
    }

    public void setSliderViewListener(SliderViewListener sliderViewListener) {
        this.listener = sliderViewListener;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.titlePaint.setColor(color);
        invalidate();
    }

    public void setTitleText(String text) {
        this.title = text;
        requestLayout();
    }

    public void setValue(float value2) {
        // Clamped to the range, and the listener is notified even though the change came from
        // code. Before onSizeChanged, travel is 0, so the position stays 0 until the view is
        // sized.
        this.value = Math.min(Math.max(value2, this.minValue), this.maxValue);
        updateThumbPosition();
        if (this.listener != null) {
            this.listener.onValueChanged(this.value);
        }
        invalidate();
    }
}
