/*
 * Draws one formula line as an Android View, scrolls it sideways when it is wider than its text
 * area, and can show a tick box to its right. onMeasure sizes the text from the view width, lays
 * out the FormulaGroup and computes the content and tick rectangles that onDraw then uses. Drags,
 * flings and Shift+arrow keys all move scrollOffset, and every change is passed through
 * clampOffset. Taps and Enter presses are reported to the SwipeListener with this element's index
 * and the width of the tappable area. Keyboard focus moves between the line and the tick box.
 * drawLine must be set before measuring or drawing, which is why the constructor calls
 * setText("").
 */
package RennoRa;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import zaltara.scientificcalculatorprofadfree.R;

import app.formula.ChartItem;
import app.formula.FormulaGroup;

public class EquationsElement extends View {

    /**
     * Receives the tap x in view pixels, the element index and the tappable width: the text area
     * minus padding when tickable, the full width otherwise.
     */
    public interface SwipeListener {
        void onElementTapped(float x, int position, float width);
    }

    /**
     * Used here only to lock it once a horizontal drag starts.
     */
    Equations equations;

    //  Keeps the offset inside the part of the line that overflows the text area;
    //  hitting either end stops the scroll.
    private float clampOffset(float scrollOffset) {
        // The visible span is textAreaWidth - 2 * padding. For example, with textAreaWidth 900 and
        // padding 20 the span is 860; content of width 1200 may then scroll over [-340, 0].
        // Content narrower than the span is pinned at 0.
        if (contentWidth < (textAreaWidth - padding * 2)) {
            scrolling = false;
            return 0;
        }
        if (scrollOffset > 0) {
            scrolling = false;
            scrollOffset = 0;
        }
        if (scrollOffset < -contentWidth + textAreaWidth - padding * 2) {
            scrolling = false;
            scrollOffset = -contentWidth + textAreaWidth - padding * 2;
        }
        return scrollOffset;
    }

    public void setSwipeListener(SwipeListener newListener) {
        swipeListener = newListener;
    }

    public void setEquations (Equations equations) {
        this.equations = equations;
    }

    public void resetScroll () {
        // The fling is cancelled first so that its next frame cannot move the offset away from 0
        // again.
        animator.cancel();
        scrollOffset = 0;
        invalidate();
    }

    SwipeListener swipeListener;


    public FormulaGroup getDrawLine() {
        return drawLine;
    }

    /**
     * Relayout is needed because onMeasure derives contentWidth, the heights and both rectangles
     * from drawLine.
     */
    public void setDrawLine(FormulaGroup drawLine) {
        this.drawLine = drawLine;
        requestLayout();
    }

    //  The line scrolls horizontally when it doesn't fit in the text area.
    FormulaGroup drawLine;
    int fullWidth;
    int height;
    float textSize;
    float textHeight;
    float textAreaWidth;
    RectF clipRectF = new RectF();
    float baselinePx;
    float ascentPx;
    float depthPx;
    float totalHeight;
    final int stateRect = 0; // focus targets: the line or the tick box
    final int stateCircle = 1;
    /**
     * Starts as stateRect; onFocusChanged resets it each time focus changes.
     */
    int focusMode = 0;
    /**
     * Set while Enter is held, which adds the darker highlight over the focus mark.
     */
    boolean keyPressed = false;
    boolean touchPressed = false;
    /**
     * Selects whether the tick box is filled or outlined; see setTicked.
     */
    boolean ticked = true;
    int index;

    Rect clipBounds = new Rect();

    /**
     * Drives flings: each frame moves the offset, slows down and stops once the speed goes
     * negative.
     */
    TimeAnimator animator = new TimeAnimator();
    float flingSpeed;
    float flingDirection;
    float scrollOffset = 0;

    Rect textBoundsRect = new Rect();

    RectF contentRect = new RectF();
    RectF tickRect = new RectF();

    /**
     * True when no touch is in progress; the delayed press highlight posted in onDown checks it,
     * so a drag or a release within 100 ms shows none.
     */
    boolean idle = true;

    public int getIndex() {
        return index;
    }

    /**
     * Set by onScroll and cleared by clampOffset at either end; it decides whether the parent may
     * intercept touches again.
     */
    boolean scrolling = false;

    /**
     * Width returned by drawLine.applyScale in onMeasure, compared against the visible span in
     * clampOffset.
     */
    float contentWidth;
    boolean tickable = true;
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint tickPaint;
    Paint highlightPaint;
    Paint focusPaint;

    GestureDetector gestureDetector;

    public EquationsElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.FILL);
        // The stroke width only shows once setTicked(false) switches the paint to STROKE.
        tickPaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.tick_box_size));

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(getContext().getResources().getColor(R.color.transparentselect));

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentfocus, null));

        setFocusable(true);

        // onDraw paints its own focus marks, so the platform highlight is turned off from API 26
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) setDefaultFocusHighlightEnabled(false);

        padding = getContext().getResources().getDimension(R.dimen.screenPadding);
        paddingY = padding * 0.4f;

        gestureDetector = new GestureDetector(getContext(), new EquationsElement.GestureListener());

        // Guarantees that drawLine is non-null before the first measure or draw.
        setText("");

        animator.setTimeListener( new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator timeAnimator, long totalTime, long deltaTime) {
                // Speed is in pixels per second and deltaTime in milliseconds. For example, speed
                // 1200 over a 16 ms frame moves 19.2 px and loses 40, so a fling at 1200 lasts
                // about 480 ms.
                scrollOffset += (float) (flingSpeed * 0.001 * deltaTime * flingDirection);
                scrollOffset = clampOffset(scrollOffset);
                flingSpeed -= deltaTime * 2.5f;
                if (flingSpeed < 0) timeAnimator.cancel();
                invalidate();
            }
        });
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            animator.cancel();     // we're here, so cancel any existing animation!
            final float downX = event.getX();
            // The press highlight appears only after 100 ms, and only if the touch is still active
            // and started left of textAreaWidth, outside the tick box.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!idle) {
                        setPressed(true);
                        if (downX < textAreaWidth) {
                            touchPressed = true;
                            invalidate();
                        }
                    }
                }
            }, 100);
            idle = false;
            // Claims the gesture until onScroll finds it vertical or the line hits an end.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // For example, velocityX -4000 gives speed 1200 and direction -1, so the offset
            // decreases and the content moves left.
            flingSpeed = Math.abs(0.3f * velocityX);
            flingDirection = Math.signum(velocityX);
            animator.start();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1,
                                MotionEvent e2, float x, float y) {
            scrolling = true;
            touchPressed = false;
            idle = true;
            // The distances run from the previous event and are positive when the finger moves
            // left, so subtracting x makes the offset negative and reveals the right part of the
            // line. A mostly vertical move does not scroll.
            if (Math.abs(x) > Math.abs(y)) {
                equations.setLocked(Boolean.TRUE);
                scrollOffset -= x;
                scrollOffset = clampOffset(scrollOffset);
            } else {
                scrolling = false;
            }
            // When the move was vertical, or clampOffset hit an end, the parent may take over the
            // gesture.
            if (!scrolling) getParent().requestDisallowInterceptTouchEvent(false);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            final float tapX = e.getX();
            // Posted 100 ms after the tap, so it runs after the press runnable from onDown and
            // clears that runnable's highlight. The highlight is cleared only when a listener is
            // set.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeListener != null) {
                        if (tickable)
                            swipeListener.onElementTapped(tapX, index, textAreaWidth - padding);
                        else
                            swipeListener.onElementTapped(tapX, index,  fullWidth);
                        touchPressed = false;
                        invalidate();
                    }
                }
            }, 100);
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The focus marks are painted before the text so they lie behind it.
        if (hasFocus()) {
            if (focusMode == stateRect) {
                canvas.drawRect(0, 0, textAreaWidth - padding, height, focusPaint);
                //  A key press darkens the focus highlight
                if (keyPressed) canvas.drawRect(0, 0, textAreaWidth - padding, height, highlightPaint);
            }
            if (focusMode == stateCircle) {
                canvas.drawCircle(tickRect.centerX(), tickRect.centerY(), tickRect.width(), focusPaint);
                //  A key press darkens the focus highlight
                if (keyPressed) canvas.drawCircle(tickRect.centerX(), tickRect.centerY(), tickRect.width(), highlightPaint);
            }
        }
        canvas.save();
        // The clip hides the parts of the scrolled line outside the padded text area.
        canvas.clipRect(contentRect);
        // textScale is static and shared by all instances, so each element sets its own size
        // before drawing.
        ChartItem.textScale = textSize;
        drawLine.suppressSpace = true;
        canvas.getClipBounds(clipBounds);
        clipRectF.set(clipBounds);
        // The line starts at scrollOffset plus the left padding; totalHeight - paddingY is passed
        // as the bottom reference.
        drawLine.draw(scrollOffset + padding, canvas, (float) (totalHeight - paddingY), textHeight, clipBounds.top, clipBounds.bottom, clipRectF, false, 0, 0);
        canvas.restore();
        // The tick box is drawn after restore, outside the clip.
        if (tickable) canvas.drawRect(tickRect, tickPaint);
        if (touchPressed) {
            if (tickable)
                canvas.drawRect(0, 0, textAreaWidth - padding, height, highlightPaint);
            else
                canvas.drawRect(0, 0, fullWidth, height, highlightPaint);
        }
    }

    float padding;
    float paddingY;

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Focus always lands on the line unless it arrives backwards.
        focusMode = 0;
        if (gainFocus) {
            //  Focus arriving backwards lands on the tick box
            if (direction == FOCUS_BACKWARD) focusMode = 1;
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            switch (keyCode) {
            // Tab goes from the line to the box and Shift+Tab goes back; any other case falls
            // through to super, so focus can leave the view.
            case KeyEvent.KEYCODE_TAB:
                if (event.hasNoModifiers() && focusMode == stateRect) {
                    focusMode = stateCircle;
                    invalidate();
                    return true;
                }
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON) && focusMode == stateCircle) {
                    focusMode = stateRect;
                    invalidate();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.hasNoModifiers() && focusMode == stateRect) {
                    focusMode = stateCircle;
                    invalidate();
                    return true;
                }
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON) && focusMode == stateRect) {
                    // Shift+Right moves the content 5 px left, and Shift+Left moves it 5 px back.
                    scrollOffset -= 5;
                    scrollOffset = clampOffset(scrollOffset);
                    invalidate();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.hasNoModifiers() && focusMode == stateCircle){
                    focusMode = stateRect;
                    invalidate();
                    return true;
                }
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON) && focusMode == stateRect) {
                    scrollOffset += 5;
                    scrollOffset = clampOffset(scrollOffset);
                    invalidate();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Auto-repeats are consumed but redraw only on the first press.
                if (!keyPressed) {
                    keyPressed = true;
                    invalidate();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                keyPressed = false;
                // Enter is reported as a tap at x = 1 for the line, or at textAreaWidth - 1 when
                // the box is focused.
                if (focusMode == stateRect) swipeListener.onElementTapped(1, index, textAreaWidth  - padding);
                if (focusMode == stateCircle) swipeListener.onElementTapped(textAreaWidth  - 1, index , textAreaWidth  - padding);
                invalidate();
                return true;
            }
            return super.onKeyUp(keyCode, event);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int desiredWidth = 0; // specified by parent
            int desiredHeight = 0; // all text lines
            int widthSize = 0;
            int heightSize = 0;

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Sizes come from the spec size whatever the mode. For example, width 1000 with a tick
            // gives a text area of 900 and a text size of 100.
            fullWidth = widthSize;
            float usableArea = (float) 0.9 * widthSize;
            textAreaWidth = tickable ? usableArea : widthSize;

            textSize = (float) 0.1 * widthSize;

            textPaint.setTextSize(textSize);
            ChartItem.textScale = textSize;

            textPaint.getTextBounds("H", 0, 1, textBoundsRect);
            // textHeight is 75% of the pixel height of "H" and serves as the unit for the
            // formula's ascent, depth and start.
            textHeight = textBoundsRect.height() * 0.75f;

            // Scale is applied before measure and layout, which read it.
            contentWidth = drawLine.applyScale(1, false);
            textPaint.setStrokeWidth(textPaint.getTextSize() * 0.05f);
            drawLine.measure();
            drawLine.layoutChildren(0.0f, 0.0f, 0.0f); // set positions
            baselinePx = drawLine.startX * textHeight;
            ascentPx = drawLine.getAscent() * textHeight;
            depthPx = drawLine.getDepth() * textHeight;
            // The view height is the formula's ascent plus depth plus paddingY above and below.
            totalHeight = ascentPx + depthPx + paddingY * 2;
            contentRect.set(padding, paddingY, textAreaWidth - padding, totalHeight - paddingY);
            height = (int) totalHeight;
            // The box spans from textAreaWidth to 0.4 * textSize short of the right edge, 0.6 *
            // textSize tall and centred vertically. For example, width 1000 and height 200 give
            // (900, 70, 960, 130).
            tickRect.set(textAreaWidth, height * 0.5f - textSize * 0.3f, fullWidth - 0.4f * textSize, height * 0.5f + textSize * 0.3f);

            // The content or the width may have changed, so the old offset is clamped again.
            scrollOffset = clampOffset(scrollOffset);
            desiredWidth = widthSize;
            desiredHeight = height;

            int setWidth = 0;
            int setHeight = 0;

            // Measure Width
            if (widthMode == MeasureSpec.EXACTLY) {
                // Must be this size: we're filling our parent.
                setWidth = widthSize;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                setWidth = Math.min(desiredWidth, widthSize);
            } else {
                // Be whatever you want
                setWidth = desiredWidth;
            }
            // Measure Height
            if (heightMode == MeasureSpec.EXACTLY) {
                // Must be this size
                setHeight = heightSize;
            } else if (heightMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                setHeight = Math.min(desiredHeight, heightSize);
            } else {
                // Be whatever you want
                setHeight = desiredHeight;
            }
            // MUST CALL THIS
            setMeasuredDimension(setWidth, setHeight);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // These flags are reset before the detector sees the event, so a pending press
            // runnable finds idle and draws nothing.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchPressed = false;
                idle = true;
                invalidate();
            }
            return gestureDetector.onTouchEvent(event);
        }

        public void setFont(Typeface chosenfont) {
            textPaint.setTypeface(chosenfont);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setText(String text) {
            // A new group is built for each call, and the relayout then measures it.
            drawLine = new FormulaGroup(text, textPaint, null, new int[] { 0 });
            requestLayout();
        }

        public void setTextColor(int color) {
            textPaint.setColor(color);
            tickPaint.setColor(color);
            invalidate();
        }

        public void setTickable(boolean tickable) {
            this.tickable = tickable;
            // Reuses the last measured width without a relayout; tickRect keeps the values from
            // the last onMeasure.
            textAreaWidth = tickable ? (float) 0.9 * fullWidth : fullWidth;
            contentRect.set(padding, paddingY, textAreaWidth - padding, totalHeight - paddingY);
            invalidate();
        }

        public void setTicked(boolean ticked) {
            this.ticked = ticked;
            // A ticked box is filled; an unticked one is outlined using the stroke width set in
            // the constructor.
            tickPaint.setStyle(ticked ? Paint.Style.FILL : Paint.Style.STROKE);
            invalidate();
        }

}
