/*
 * A custom Android view that draws a formula string through a FormulaGroup layout, with a blinking
 * cursor, drag and fling scrolling, tap-to-place cursor and automatic scrolling that brings the
 * cursor back into view. setText and setTextHeight rebuild or re-measure the layout through
 * updateLayout, which also re-clamps the scroll offsets. onDraw translates and scales the canvas
 * by scrollX, scrollY and scale, draws the text and cursor, then reads ChartItem.tmpPoint as the
 * cursor location to start the scroll animators after a text change. Text size and stroke width
 * are shared with the layout through the static ChartItem.textScale and ChartItem.strokeScale.
 * onDraw relies on viewBounds and the view size set in onSizeChanged, and on charHeight set by
 * setTextHeight.
 */
package BridaLio;

import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.theme.ExpressionChars;

import app.formula.ChartItem;
import app.formula.FormulaGroup;

import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

public class Display extends View {
    /**
     * Copy of the canvas clip bounds in layout coordinates, handed to the layout's draw call as
     * the visible region.
     */
    RectF visibleBounds = new RectF();
    String text = "";
    /**
     * True only between an Enter key press and its release; onDraw then adds the selectPaint
     * overlay.
     */
    boolean enterPressed = false;
    Handler blinkHandler = new Handler();
    CursorBlinker cursorBlinker = new CursorBlinker();
    GestureDetector gestureDetector;
    RectF viewBounds;
    RectF clipRect = new RectF();
    /**
     * Canvas translation in pixels; a negative scrollX shifts the content left, and both offsets
     * are kept inside the clampScrollX and clampScrollY ranges.
     */
    float scrollX = 0;
    float scrollY = 0;
    /**
     * scrollX when the horizontal auto-scroll starts; the animator interpolates from this value
     * toward the cursor target.
     */
    float scrollXStart;
    /**
     * Each of these three animators runs over the values 1 to 2, but only its animated fraction
     * from 0 to 1 is used by its listener.
     */
    ValueAnimator scrollXAnimator = new ValueAnimator();
    ValueAnimator scrollYBottomAnimator = new ValueAnimator();
    ValueAnimator scrollYTopAnimator = new ValueAnimator();
    TimeAnimator flingAnimator = new TimeAnimator();
    Rect textBounds = new Rect();
    FormulaGroup textLayout;
    /**
     * Set by setText and consumed by the next onDraw, so auto-scrolling happens at most once per
     * text change.
     */
    boolean textChanged = false;
    /**
     * Zoom factor applied around the point (padding, viewHeight / 2); every scroll bound and hit
     * test multiplies content sizes by it.
     */
    float scale = 1;
    float flingSpeed;
    float flingAngle;
    float bottomScrollYStart;
    float topScrollYStart;
    /**
     * Unscaled content width returned by applyScale in updateLayout.
     */
    float contentWidth;
    Rect clipBounds = new Rect();
    /**
     * Integer offsets written by the two 500 ms integer animators configured in the constructor.
     */
    int animatedScrollX = 0, animatedScrollY = 0;
    ValueAnimator scrollXAnimatorInt = new ValueAnimator(),
            scrollYAnimatorInt = new ValueAnimator();
    /**
     * Guards setBlinking so the blink runnable is posted once, not once per call.
     */
    boolean blinking = false;
    /**
     * cursorDrawColor flips between cursorColor and clearColor; clearColor is also the background
     * and the hidden-cursor color.
     */
    int textColor, cursorColor, clearColor, cursorDrawColor;
    /**
     * padding is the horizontal inset read from resources; margin is 0.6 of it and serves as the
     * vertical inset.
     */
    float padding, margin;
    float viewHeight;
    Paint borderPaint, focusPaint, selectPaint;
    /**
     * Ascent, descent and top come from the layout in char-height units and are stored here in
     * pixels.
     */
    float textAscent, textDescent, textSize, charHeight, textTop;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint secondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Character index into text, from 0 to text.length().
     */
    int cursorPosition;
    DisplayListener displayListener;
    float cursorWidth;
    int viewWidth;

    public interface DisplayListener
    {
        /**
         * Receives the new cursor index and this view's id; on Enter release the index passed is
         * text.length().
         */
        void onCursorChanged(int newPosition, int viewID);
    }

    /**
     * The clip extends cursorWidth beyond the padding so a cursor at either end stays visible; for
     * example width 400, height 100, padding 20, margin 12, cursorWidth 2 gives (18, 6, 402, 94).
     */
    private void updateClipRect() {
        clipRect.set(padding - cursorWidth, margin * .5f, viewWidth - padding + cursorWidth,
                viewHeight - margin * .5f);
    }

    /**
     * Publishes textSize through the static ChartItem.textScale before measuring, then converts
     * the layout's unit metrics to pixels and re-clamps both scroll offsets against the new size.
     */
    private void updateLayout () {
        ChartItem.textScale = textSize;
        contentWidth = textLayout.applyScale(1, false);
        textLayout.measure();
        textLayout.layout(0, 0, 0);
        textTop = textLayout.top * charHeight;
        textAscent = textLayout.getAscent() * charHeight;
        textDescent = textLayout.getDepth() * charHeight;
        scrollX = clampScrollX(scrollX);
        scrollY = clampScrollY(scrollY);
    }

    public float getTextSize()
    {
        return textSize;
    }

    // Keeps the content from scrolling past either horizontal edge; short content stays left-aligned.
    private float clampScrollX (float value) {
        // Example: viewWidth 400 and padding 20 leave 360 pixels; with contentWidth 500 at scale 1
        // the range is -140 to 0, so -200 becomes -140 and 10 becomes 0.
        return (contentWidth * scale < viewWidth - padding * 2) ? 0 :
                Math.min(0, Math.max(value, contentWidth * -scale + viewWidth - padding * 2));
    }

    // Limits vertical scrolling to the part of the content that extends above or below the centre line.
    private float clampScrollY (float value) {
        // Example: viewHeight 100, margin 12, ascent 60 exceeds 38, so scrollY may reach 16; with
        // descent 20 not exceeding 38 any negative value becomes 0, giving the range 0 to 16.
        if (textAscent * scale > viewHeight * .5f - margin) {
            if (value > textAscent * scale - viewHeight * .5f + margin * .5f)
                value = textAscent * scale - viewHeight * .5f + margin * .5f;
        } else if (value > 0)
            value = 0;
        if (textDescent * scale > viewHeight * .5f - margin) {
            if (value < -textDescent * scale + viewHeight * .5f - margin * .5f)
                value = -textDescent * scale + viewHeight * .5f - margin * .5f;
        } else if (value < 0)
            value = 0;
        return value;
    }

    /**
     * Steps back one character, then skips up to one space symbol and one function-name character
     * behind it, notifies the listener and redraws; at position 0 it stays put.
     */
    public void moveCursorLeft()
    {
        if (cursorPosition > 0) --cursorPosition;
        if (cursorPosition > 0
                && ExpressionChars.isSpaceSymbol(text.charAt(cursorPosition - 1)))
            --cursorPosition;
        if (cursorPosition > 0
                && ExpressionChars.isFunctionNameChar(text.charAt(cursorPosition - 1)))
            --cursorPosition;
        if(displayListener!=null)
            displayListener.onCursorChanged(cursorPosition, getId());
        invalidate();
    }

    /**
     * Steps forward one character, then skips up to one space symbol and one function-name
     * character just passed, while the end of the text is not reached.
     */
    public void moveCursorRight()
    {
        if(cursorPosition<text.length())
            ++cursorPosition;
        if(cursorPosition<text.length()
                && ExpressionChars.isSpaceSymbol(text.charAt(cursorPosition - 1)))
            ++cursorPosition;
        if (cursorPosition < text.length()
                && ExpressionChars.isFunctionNameChar(text.charAt(cursorPosition - 1)))
            ++cursorPosition;
        if(displayListener!=null)
            displayListener.onCursorChanged(cursorPosition, getId());
        invalidate();
    }

    /**
     * Turning blinking on shows the cursor at once and schedules the first toggle after 500 ms;
     * turning it off removes pending toggles and hides the cursor with clearColor.
     */
    public void setBlinking (boolean b) {
        if (b) {
            if (!blinking) {
                cursorPaint.setColor(cursorDrawColor = cursorColor);
                invalidate();
                blinkHandler.postDelayed(cursorBlinker, 500);
            }
            blinking = true;
        } else {
            blinkHandler.removeCallbacks(cursorBlinker);
            cursorPaint.setColor(cursorDrawColor = clearColor);
            invalidate();
            blinking = false;
        }
    }

    /**
     * Cancelling first restarts the animation from the current scrollX if one is already running;
     * the same holds for the two vertical variants below.
     */
    public void animateScrollX () {
        scrollXStart = scrollX;
        scrollXAnimator.cancel();
        scrollXAnimator.setFloatValues(1, 2);
        scrollXAnimator.start();
    }

    public void animateScrollYTop () {
        topScrollYStart = scrollY;
        scrollYTopAnimator.cancel();
        scrollYTopAnimator.setFloatValues(1, 2);
        scrollYTopAnimator.start();
    }

    public void animateScrollYBottom () {
        bottomScrollYStart = scrollY;
        scrollYBottomAnimator.cancel();
        scrollYBottomAnimator.setFloatValues(1, 2);
        scrollYBottomAnimator.start();
    }

    /**
     * Toggles the cursor color every 500 ms and reposts itself; setBlinking(false) and
     * onDetachedFromWindow stop the chain.
     */
    public class CursorBlinker implements Runnable {
        @Override
        public void run() {
            if(cursorDrawColor==clearColor)
                cursorDrawColor = cursorColor;
            else
                cursorDrawColor = clearColor;
            cursorPaint.setColor(cursorDrawColor);
            blinkHandler.postDelayed(cursorBlinker, 500);
            invalidate();
        }
    }
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling; returning true lets the detector keep receiving
            // the gesture.
            flingAnimator.cancel();
            return true;
        }

        @Override
        public boolean onFling(
                MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Speed is the velocity magnitude cut to 30 percent; for a velocity of (1000, 0)
            // pixels per second this gives speed 300 and angle 0.
            flingSpeed = (float) Math.hypot(velocityX, velocityY);
            flingAngle = (float) Math.atan2(velocityY, velocityX);
            flingSpeed *= .3f;
            flingAnimator.start();
            return true;
        }

        @Override
        public boolean onScroll (MotionEvent e1, MotionEvent e2,
                                 float distanceX, float distanceY) {
            // Offsets are left unclamped here; onTouchEvent clamps them after the detector
            // returns.
            scrollX -= distanceX;
            scrollY -= distanceY;
            return true;
        }

        // Places the cursor at the tapped character, or at either end when tapping the padding.
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            // Presses of 500 ms or longer are not treated as taps.
            if (ev.getEventTime()-ev.getDownTime()<500) {
                int position;
                float x = ev.getX(), y = ev.getY();
                // A tap in the left padding while scrolled fully left gives position 0, and one in
                // the right padding while scrolled fully right gives the end; a tap right of the
                // content gives the end as well.
                if(x<padding && scrollX==0 || x>viewWidth-padding
                        && scrollX==-contentWidth* scale+viewWidth-2* padding)
                    position = (x < padding) ? 0 : text.length();
                else if (x > contentWidth * scale + padding)
                    position = text.length();
                else
                {
                    // Pulls x into the text area, then undoes the translation and the scale about
                    // (padding, viewHeight / 2) to get layout coordinates for hitTest.
                    if (x < padding) x = padding;
                    if (x > viewWidth - padding) x = viewWidth - padding;
                    position = textLayout.hitTest(
                            padding +(x - scrollX - padding) / scale,
                            viewHeight *.5f +(y - scrollY - viewHeight *.5f)/ scale);
                }
                // Only results from 0 to text.length() are accepted; anything else leaves the
                // cursor unchanged and the tap unhandled.
                if (position > -1 && position <= text.length()) {
                    cursorPosition = position;
                    // Same adjustment as setCursorPosition: a space symbol before the cursor moves
                    // it back one, a function-name character moves it forward one.
                    if (cursorPosition > 0
                            && ExpressionChars.isSpaceSymbol(text.charAt(cursorPosition - 1)))
                        --cursorPosition;
                    if (cursorPosition > 0
                            && ExpressionChars.isFunctionNameChar(text.charAt(cursorPosition - 1)))
                        ++cursorPosition;
                    if(displayListener!=null)
                        displayListener.onCursorChanged(cursorPosition, getId());
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The cursor starts hidden with clearColor, long press is disabled so the detector reports
     * taps, scrolls and flings, and the first layout is built from the empty text.
     */
    public Display(Context con, AttributeSet attrs) {
        super(con, attrs);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(UnitScale.scaleUp(4));
        borderPaint.setColor(Color.TRANSPARENT);
        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setColor(getResources().getColor(R.color.transparentfocus));
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(getResources().getColor(R.color.transparentselect));
        cursorWidth = getContext().getResources().getDimensionPixelSize(R.dimen.cursor_width);
        cursorPaint.setStrokeWidth(cursorWidth);
        // The cursor width is shared with the layout as its stroke scale.
        ChartItem.strokeScale = cursorWidth;
        clearColor = getContext().getResources().getColor(R.color.transparent);
        padding = getContext().getResources().getDimension(R.dimen.displayPadding);
        setBackgroundColor(clearColor);
        cursorPaint.setColor(cursorDrawColor = clearColor);
        gestureDetector = new GestureDetector(getContext(), new GestureHandler());
        gestureDetector.setIsLongpressEnabled(false);
        textLayout = new FormulaGroup(text, textPaint, null, new int[]{ 0 });
        textLayout.openEnds = true;
        margin = padding * .6f;
        updateLayout();
        setClickable(true);
        setFocusable(true);
        scrollXAnimatorInt.setDuration(500);
        scrollXAnimatorInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedScrollX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        scrollYAnimatorInt.setDuration(500);
        scrollYAnimatorInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedScrollY = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Scrolls along the fling direction while the speed decays each frame.
        flingAnimator.setTimeListener(new TimeAnimator.TimeListener () {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // Speed is in pixels per second and deltaTime in milliseconds; at speed 300 a 16
                // ms frame moves 4.8 pixels.
                float dx = (float) (flingSpeed*.001*deltaTime*Math.cos(flingAngle));
                float dy = (float) (flingSpeed*.001*deltaTime*Math.sin(flingAngle));
                scrollX = clampScrollX(scrollX + dx);
                scrollY = clampScrollY(scrollY + dy);
                // Speed drops by 2.5 per millisecond, so speed 300 loses 40 per 16 ms frame and
                // the fling ends after about eight frames.
                flingSpeed -= deltaTime*2.5f;
                if(flingSpeed < 0)
                    animation.cancel();
                invalidate();
            }
        });
        scrollXAnimator.setDuration(200);
        scrollXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Target places the cursor x, mapped through the scale about padding, at
                // (viewWidth - padding) / 2; with scale 1, padding 20, width 400 and cursor x 600
                // the target is -410 before clamping.
                scrollX = clampScrollX(scrollXStart + animation.getAnimatedFraction() *
                        (-((ChartItem.tmpPoint.x - padding)* scale + padding) +
                                (viewWidth - padding)* .5f - scrollXStart));
                invalidate();
            }
        });
        scrollYBottomAnimator.setDuration(200);
        scrollYBottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Target places the cursor's y at viewHeight - margin, the lower edge of the
                // usable area.
                scrollY = clampScrollY(
                        bottomScrollYStart + animation.getAnimatedFraction() *
                        (-((ChartItem.tmpPoint.y-viewHeight *.5f)* scale + viewHeight *.5f)
                                + viewHeight-margin- bottomScrollYStart));
                invalidate();
            }
        });
        scrollYTopAnimator.setDuration(200);
        scrollYTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Target places a point two char heights above the cursor's y at margin, the upper
                // edge of the usable area.
                scrollY = clampScrollY(
                        topScrollYStart + animation.getAnimatedFraction() *
                        (-((ChartItem.tmpPoint.y-charHeight*2-
                                viewHeight *.5f)* scale + viewHeight *.5f) + margin
                                - topScrollYStart));
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the blink chain that detach removed; removing first keeps only one runnable
        // posted.
        if (blinking) {
            blinkHandler.removeCallbacks(cursorBlinker);
            blinkHandler.postDelayed(cursorBlinker, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        blinkHandler.removeCallbacks(cursorBlinker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The focus overlay and the Enter highlight cover the whole view, outside the scroll
        // transform.
        if (hasFocus()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), focusPaint);
            if (enterPressed)
                canvas.drawRect(0, 0, getWidth(), getHeight(), selectPaint);
        }
        canvas.save();
        canvas.clipRect(clipRect);
        canvas.translate(scrollX, scrollY);
        canvas.scale(scale, scale, padding, viewHeight * .5f);
        ChartItem.textScale = textSize;
        // After the translate and scale, the clip bounds are expressed in layout coordinates.
        canvas.getClipBounds(clipBounds);
        visibleBounds.set(clipBounds);
        // Baseline sits 0.9 char heights below the vertical centre, shifted by the layout's own
        // top.
        textLayout.layout(padding, viewHeight * .5f + charHeight * .9f + textTop, charHeight);
        textLayout.draw(padding, canvas, viewHeight * .5f + charHeight * .9f + textTop, charHeight,
                clipBounds.top, clipBounds.bottom, visibleBounds, false, 0, 0);
        textLayout.drawSeparator(cursorPosition, cursorPaint, canvas);
        canvas.restore();
        // After a text change, scroll so the cursor position is visible.
        if (textChanged) {
            // Maps the cursor x to screen coordinates and scrolls when it lies left of padding or
            // right of viewWidth - padding.
            if (padding + scrollX + (ChartItem.tmpPoint.x - padding) * scale > viewWidth - padding
                    || padding + scrollX + (ChartItem.tmpPoint.x - padding) * scale < padding) {
                animateScrollX();
            }
            // Scrolls down or up when the cursor, or the point two char heights above it, falls
            // outside the margin band.
            if (viewHeight *.5f + scrollY + (ChartItem.tmpPoint.y - viewHeight *.5f)
                    * scale > viewHeight - margin) {
                animateScrollYBottom();
            }
            if (viewHeight *.5f + scrollY + (ChartItem.tmpPoint.y - charHeight*2 - viewHeight * .5f)* scale < margin) {
                animateScrollYTop();
            }
        }
        textChanged = false;
        // The border is drawn after restore, so scroll and scale do not move it.
        canvas.drawRect(viewBounds, borderPaint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter and numpad Enter are consumed here; other keys go to the default View handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
        {
            enterPressed = true;
            invalidate();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_ENTER
            || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
        {
            enterPressed = false;
            // Releasing Enter reports the end of the text as the new cursor position.
            if(displayListener!=null)
                displayListener.onCursorChanged(text.length(), getId());
            invalidate();
            return true;
        }
        else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged (w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateClipRect();
        // Replaced on each size change; onDraw uses it for the border.
        viewBounds = new RectF(0, 0, w, h);
        updateLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // Clamping after every event keeps drag offsets from onScroll inside the valid ranges.
        boolean result = gestureDetector.onTouchEvent(event);
        scrollX = clampScrollX(scrollX);
        scrollY = clampScrollY(scrollY);
        invalidate();
        return result;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setCursorColor(int color)
    {
        cursorColor = color;
        invalidate();
    }

    /**
     * Unlike the move methods this does not notify the listener; position must lie from 0 to
     * text.length() because of the charAt calls.
     */
    public void setCursorPosition(int position)
    {
        cursorPosition = position;
        if(cursorPosition>0
                &&ExpressionChars.isSpaceSymbol(text.charAt(cursorPosition-1)))
            --cursorPosition;
        if(cursorPosition>0
                && ExpressionChars.isFunctionNameChar(text.charAt(cursorPosition - 1)))
            ++cursorPosition;
        invalidate();
    }

    public void setDisplayListener (DisplayListener listener) {
        displayListener = listener;
    }

    public void setFont(Typeface t)
    {
        textPaint.setTypeface(t);
        invalidate();
    }

    /**
     * Moves the cursor to the end, rebuilds the layout from the new string and stops any fling;
     * the next onDraw then scrolls toward the cursor.
     */
    public void setText(String inputText)
    {
        textChanged = true;
        text = inputText;
        cursorPosition = text.length();
        textLayout = new FormulaGroup(text, textPaint, null ,new int[]{ 0 });
        textLayout.openEnds = true;
        updateLayout();
        flingAnimator.cancel();
        invalidate();
    }

    public void setTextColor(int newTextColor)
    {
        textColor = newTextColor;
        textPaint.setColor(textColor);
        secondaryTextPaint.setColor(textColor);
        invalidate();
    }

    /**
     * charHeight is three quarters of the bounds height of "H"; a 40 pixel tall glyph gives 30.
     */
    public void setTextHeight(float newTextHeight)
    {
        textSize = newTextHeight;
        textPaint.setTextSize(newTextHeight);
        textPaint.getTextBounds("H", 0, 1, textBounds);
        charHeight = textBounds.height() * .75f;
        updateClipRect();
        updateLayout();
        invalidate();
    }
}
