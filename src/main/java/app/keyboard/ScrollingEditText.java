/*
 * A single-line text field drawn from a StaticLayout, with a blinking cursor, tap-to-place cursor,
 * drag and fling horizontal scrolling, and digit grouping. Edits change text and cursorPos, call
 * applyGrouping to re-place separators and request a layout. onMeasure then rebuilds layout, and
 * onLayout scrolls the cursor into view. scrollX is shared by drag, fling and the 100 ms
 * scrollAnimator, and each of them ends in setScrollPos, which clamps it. One TimeAnimator,
 * started by startBlink, drives both the blink and fling deceleration, so a fling moves only while
 * it runs.
 */
package app.keyboard;

import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.theme.AppSettings;
import app.theme.ExpressionChars;

import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

/**
 * A text field view with a blinking cursor that can be scrolled horizontally.
 */
public class ScrollingEditText extends View {

    /**
     * The gap kept between the cursor and either edge of the content area when ensureCursorVisible
     * scrolls.
     */
    static final float edgeMargin = UnitScale.scaleUp(15f);

    /**
     * Holds the separator characters as well, and cursorPos indexes into this string.
     */
    String text = "";
    /**
     * Null until the first onMeasure. ensureCursorVisible, onDraw, setCursorFromTouch and
     * setScrollPos all read it, so they need a measured view.
     */
    StaticLayout layout;

    /**
     * When true, the layout is exactly as wide as the text whatever the parent allows, so long
     * text exceeds the view and scrolls.
     */
    boolean fillWidth = true;
    int cursorPos = 0;
    /**
     * False means the cursor was last set opaque; the blink listener sets alpha from this flag and
     * then flips it.
     */
    boolean cursorOn;
    /**
     * Total time of the latest blink frame; setCursorPosition copies it into blinkStart to restart
     * the blink phase.
     */
    long lastFrameTime;
    TimeAnimator blinkTimer = new TimeAnimator();
    long blinkStart = 0;

    RectF visibleRect = new RectF();
    TextPaint textPaint;
    Paint cursorPaint;
    Path cursorPath = new Path();

    /**
     * How many layout pixels are hidden to the left of the content area; kept between 0 and the
     * overflow width.
     */
    float scrollX = 0;
    float flingVelocity, flingDirection;
    boolean flinging = false;

    ValueAnimator scrollAnimator = new ValueAnimator();

    GestureDetector gestureDetector;

    public ScrollingEditText(Context ctx) {
        super(ctx);

        // set up text paint
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(UnitScale.scaleUp(20f));
        textPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.originalTextColor, null));

        // set up paint for cursor
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(UnitScale.scaleUp(1f));
        cursorPaint.setColor(Color.RED);

        int pad = (int)UnitScale.scaleUp(6f);
        setPadding(pad, pad, pad, pad);

        // gesture listener for fling scrolling
        gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                flinging = false;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                setCursorFromTouch(e.getX());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A flick of 2000 px/s gives a speed of 0.7 per ms. Finger motion to the left has
                // negative velocity, so the direction becomes +1 and scrollX grows, matching drag
                // scrolling.
                flingVelocity = 0.00035f * Math.abs(velocityX);
                flingDirection = -Math.signum(velocityX);
                flinging = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScroll(distanceX);
                return true;
            }
        });

        // set up timer for blinking cursor and for the fling scroller
        blinkTimer.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator timer, long totalTime, long deltaTime) {
                // The cursor changes visibility after more than 500 ms since the last change or
                // since setCursorPosition restarted the phase.
                if (totalTime - blinkStart > 500) {
                    cursorPaint.setAlpha(cursorOn ? 255 : 0);
                    cursorOn = !cursorOn;
                    blinkStart = totalTime;
                    invalidate();
                }

                if (flinging) {
                    // Speed drops by 0.0025 per ms, so the 0.7 example stops after about 280 ms,
                    // having moved roughly 98 px.
                    float dx = flingDirection * flingVelocity * deltaTime;
                    flingVelocity -= deltaTime * 0.0025f;
                    if (flingVelocity < 0)
                        flinging = false;
                    setScroll(dx);
                }

                lastFrameTime = totalTime;
            }
        });

        // scrolling animator
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an absolute scroll position.
                float scrollPos = (Float)animation.getAnimatedValue();
                setScrollPos(scrollPos);
            }
        });

        // Each ensureCursorVisible correction animates over 100 ms.
        scrollAnimator.setDuration(100);
    }

    // update the text layout based on a new width.
    // returns the height of the new layout.
    private int updateLayout(int newWidth) {
        // Line spacing is multiplied by 1 with no extra, and font padding is left out; the layout
        // height becomes the measured content height.
        layout = new StaticLayout(text, textPaint, newWidth, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, false);
        return layout.getHeight();
    }

    // return relevant size for given spec.
    // 'desiredSize' is the locally calculated desired size.
    // 'measureSpec' is the measureSpec received from the parent containing us.
    private int resolveMeasuredSize(int desiredSize, int measureSpec) {
        int result;
        int measureSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                result = measureSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, measureSize);
                break;
            default: //case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;
        }
        return result;
    }

    private int getDesiredWidth() {
        return (int)Math.ceil(Layout.getDesiredWidth(text, textPaint)); // desired width is only correct for single-line text
    }

    // call when cursor pos changes.
    public void ensureCursorVisible() {
        // Cursor x within the content area. With a content width of 200 and edgeMargin taken as
        // 15, a cursor at 220 scrolls by 220 - 200 + 15 = 35 and ends at 185.
        float posNow = layout.getPrimaryHorizontal(cursorPos) - scrollX;

        if (posNow < edgeMargin) {
            setScrollSlow(posNow - edgeMargin);
        }
        if (posNow > getWidth() - getPaddingLeft() - getPaddingRight() - edgeMargin) {
            setScrollSlow(posNow - (getWidth() - getPaddingLeft() - getPaddingRight()) + edgeMargin);
        }
    }

    public void deleteBackward() {
        if (cursorPos > 0) {
            // Removes the character before the cursor. Regrouping then rebuilds the separators, so
            // deleting a digit can move the remaining separators.
            text = text.substring(0, cursorPos-1) + text.substring(cursorPos);
            setCursorPosition(cursorPos - 1);
            applyGrouping();
            // The new text needs a new layout; onLayout then brings the cursor back into view.
            requestLayout();
        }
    }

    public void insertChar(char c) {
        // Inserts at the cursor and moves the cursor past the new character before regrouping
        // adjusts both.
        text = text.substring(0, cursorPos) + c + text.substring(cursorPos);
        setCursorPosition(cursorPos+1);
        applyGrouping();
        requestLayout();
    }

    public void insertText(String str) {
        // Multi-character inserts advance the cursor by the full length.
        text = text.substring(0, cursorPos) + str + text.substring(cursorPos);
        setCursorPosition(cursorPos + str.length());
        applyGrouping();
        requestLayout();
    }

    public void moveCursorLeft() {

        if (cursorPos > 0)
            setCursorPosition(cursorPos-1);

        // The text is unchanged, so no layout pass runs; visibility is corrected directly.
        ensureCursorVisible();
    }

    public void resetScroll() {
        // Sets the scroll without clamping or animation.
        scrollX = 0;
        invalidate();
    }

    public void moveCursorRight() {

        if (cursorPos < text.length()) {
            // From just before a separator, one press moves past the separator and the digit after
            // it, since landing right after a separator would be pulled back.
            if (ExpressionChars.isSpaceSymbol(text.charAt(cursorPos)))
                cursorPos++;
            setCursorPosition(cursorPos+1);
        }

        ensureCursorVisible();
    }

    public void startBlink() {
        // Only a visible view starts the timer; blinkStart and lastFrameTime go back to zero to
        // match the animator's restarted clock.
        if (getVisibility() == VISIBLE) {
            blinkStart = 0;
            lastFrameTime = 0;
            cursorPaint.setAlpha(255);
            cursorOn = false;
            blinkTimer.start();
        }
    }

    public void stopBlink() {
        // Also halts any fling, because flings advance only in this timer's listener.
        blinkTimer.cancel();
    }

    // Re-insert the grouping separators into the integer part of the text.
    // Position of the cursor is updated as needed.
    public void applyGrouping() {
        // For "12345.6" with the cursor at 7, endPos is 5, a separator goes in at index 2, and the
        // cursor moves to 8, still after the 6.
        AppSettings settings = AppSettings.getInstance();

        // Remove symbols that can be inserted for grouping so we insert them at proper location.
        for (int i = 0; i < text.length(); i++) {
            // Each separator removed before the cursor shifts the cursor left by one so it stays
            // beside the same digit.
            if (ExpressionChars.isSpaceSymbol(text.charAt(i))) {
                if (cursorPos > i)
                    cursorPos--;
                text = text.substring(0, i) + text.substring(i+1);
            }
        }

        if (settings.isSeparator) {

            char spaceSymbol;

            // Type 0 uses a thin space; any other type uses a symbol chosen by the decimal-marker
            // setting.
            if (settings.separatorType == 0) {
                spaceSymbol = '\u2009';
            } else {
                if (settings.decimalMarker == 0)
                    spaceSymbol = '\ue921';
                else
                    spaceSymbol = '\ue922';
            }

            // Only digits before both the exponent symbol and the decimal marker are grouped.
            int endOfIntegerPart = text.indexOf('\ue86d');
            if (endOfIntegerPart < 0)
                endOfIntegerPart = text.length();

            int positionEscape = text.indexOf((settings.decimalMarker == 0 ? '.' : ','));
            if (positionEscape < 0)
                positionEscape = text.length();

            int endPos = Math.min(endOfIntegerPart, positionEscape);

            // A leading minus is excluded from grouping. Another '-' before endPos turns grouping
            // off, while one after it, such as an exponent sign, does not.
            int firstGroupingSeparatorPos = 0;
            int firstMinus = text.indexOf('-');
            if (firstMinus == 0) {
                firstGroupingSeparatorPos++;
                firstMinus = text.indexOf('-', 1);
            }

            if ((firstMinus > endPos) || (firstMinus < 0)) {
                while (endPos-3 > firstGroupingSeparatorPos) {
                    endPos -= 3;
                    text = text.substring(0, endPos) + spaceSymbol + text.substring(endPos);
                    // A separator inserted at or after the cursor leaves the cursor where it was.
                    if (cursorPos > endPos)
                        cursorPos++;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clipping to visibleRect hides text scrolled past the padding, and the translation puts
        // layout x = scrollX at the left content edge.
        canvas.clipRect(visibleRect);
        canvas.translate(getPaddingLeft() - scrollX, getPaddingTop());

        if ((cursorPos >= 0) && (cursorPos <= text.length())) {
            // The cursor is drawn as the layout's highlight path with cursorPaint, whose alpha the
            // blink timer toggles.
            layout.getCursorPath(cursorPos, cursorPath, null);
            layout.draw(canvas, cursorPath, cursorPaint, 0);
        }

        layout.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after onMeasure has rebuilt the layout, so the cursor position is measured on the
        // current text.
        ensureCursorVisible();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Text width plus both paddings. With fillWidth true the layout gets exactly the text
        // width, so nothing wraps.
        int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();

        int width;
        if (fillWidth)
            width = desiredWidth - getPaddingLeft();
        else
            width = resolveMeasuredSize(desiredWidth, widthMeasureSpec) - getPaddingLeft();
        width -= getPaddingRight();

        int desiredHeight = updateLayout(width) + getPaddingTop() + getPaddingBottom();

        // The measured size obeys the parent's spec even when the layout is wider; the overflow is
        // what scrollX moves through.
        setMeasuredDimension(resolveMeasuredSize(desiredWidth, widthMeasureSpec), resolveMeasuredSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recomputes the clip rectangle onDraw uses from the padding and the new size.
        visibleRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingRight());
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        // All touches go to the gesture detector, and returning true keeps the rest of the gesture
        // coming here.
        gestureDetector.onTouchEvent(e);
        return true;
    }

    public void setCursorColor(int color) {
        cursorPaint.setColor(color);
        // Alpha follows the current blink state, so a color change does not reveal a hidden
        // cursor.
        cursorPaint.setAlpha(cursorOn ? 0 : 255);
        invalidate();
    }

    // set cursor pos from touch X
    public void setCursorFromTouch(float touchX) {
        touchX = (touchX - getPaddingLeft()) + scrollX;
        setCursorPosition(layout.getOffsetForHorizontal(0, touchX));
    }

    // set position of cursor in text (when not due to touch event).
    public void setCursorPosition(int pos) {
        cursorPos = pos;
        // A position after a separator is pulled back one, so the cursor rests before the
        // separator; positions 0 and 1 are not adjusted.
        if(pos > 1)
            if (ExpressionChars.isSpaceSymbol(text.charAt(pos - 1)))
                cursorPos--;
        // Restarting the blink phase with an opaque cursor keeps it visible right after every
        // move.
        blinkStart = lastFrameTime;
        cursorPaint.setAlpha(255);
        cursorOn = false;
        invalidate();
    }

    public void setFont(Typeface font) {
        textPaint.setTypeface(font);
        requestLayout();
    }

    // scroll by given distance.
    public void setScroll(float deltaX) {
        // Positive deltas reveal text further right; the result is clamped by setScrollPos.
        scrollX += deltaX;
        setScrollPos(scrollX);
    }

    // set scroll to an absolute position.
    public void setScrollPos(float scrollX) {
        this.scrollX = scrollX;

        // Reaching either end stops a fling and any running scroll animation.
        if (this.scrollX < 0) {
            flinging = false;
            scrollAnimator.cancel();
            this.scrollX = 0;
        }
        if (this.scrollX > layout.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight())) {
            flinging = false;
            scrollAnimator.cancel();
            this.scrollX = layout.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
        }

        // When the layout is narrower than the content area, the upper bound is negative and the
        // scroll settles at 0.
        this.scrollX = Math.max(0, Math.min(this.scrollX, layout.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight())));
        invalidate();
    }

    // animated scroll by given distance.
    public void setScrollSlow(float deltaX) {

        // Cancelling first makes the new animation start from the current scroll rather than
        // finishing the old target.
        if (scrollAnimator.isRunning())
            scrollAnimator.cancel();

        float positionNow = scrollX;

        // The animator produces absolute positions from now to now + deltaX, and each one passes
        // through setScrollPos's clamp.
        scrollAnimator.setFloatValues(positionNow, positionNow + deltaX);
        scrollAnimator.start();
    }

    public void setText(String text) {
        this.text = text;
        // Puts the cursor at the end without regrouping, so the text is shown exactly as given.
        setCursorPosition(text.length());
        requestLayout();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

}
