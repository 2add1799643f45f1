/*
 * Draws a filled triangle that fills the view and points up, down, left or right, and reports taps
 * or Enter key presses to a listener with the direction code. onSizeChanged rebuilds the four
 * triangle paths and the highlight rectangle for the current size. onDraw then picks one path by
 * direction and lays focus and press tints over the whole view. Touch and key handlers share the
 * pressed flag, which drives the press tint and decides whether a touch release fires the
 * listener.
 */
package BridaLio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.theme.ExpressionChars;

import app.filepicker.StyleableIds;

import stats.KeyFeedback;

import zaltara.scientificcalculatorprofadfree.R;

public class ArrowView extends View {
    /**
     * Codes read by onDraw: 0 up, 1 down, 2 left, 3 right. Any other value leaves the previously
     * chosen path in place.
     */
    int direction = 0;
    int arrowColor;
    float arrowWidth;
    Paint arrowPaint;
    Paint selectPaint;
    Paint focusPaint;
    long pressTime;
    Path upPath = new Path();
    Path downPath = new Path();
    Path leftPath = new Path();
    Path rightPath = new Path();
    /**
     * Starts as an empty path, so a first draw with a direction outside 0 to 3 paints no arrow.
     */
    Path activePath = new Path();
    boolean pressed = false;
    ArrowListener arrowListener;
    Rect bounds = new Rect();

    public interface ArrowListener {
        void onArrowSelected(int direction);
    }

    public ArrowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Indices 0, 1 and 2 are read as color, width and direction. Color defaults to -1, which
        // is opaque white as an ARGB int, and width defaults to 1.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.ARROW_VIEW, 0, 0);
        try {
            this.direction = typedArray.getInt(2, this.direction);
            this.arrowColor = typedArray.getColor(0, -1);
            this.arrowWidth = typedArray.getDimension(1, 1.0f);
        } finally {
            typedArray.recycle();
        }
        // Anti-aliasing smooths the diagonal edges.
        this.arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arrowPaint.setStyle(Paint.Style.FILL);
        this.arrowPaint.setColor(this.arrowColor);
        this.arrowPaint.setStrokeWidth(this.arrowWidth);
        this.selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.selectPaint.setStyle(Paint.Style.FILL);
        this.selectPaint.setColor(getResources().getColor(R.color.transparentselect));
        this.focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.focusPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentfocus, null));
        setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = this.direction;
        if (i == 0) {
            this.activePath = this.upPath;
        } else if (i == 1) {
            this.activePath = this.downPath;
        } else if (i == 2) {
            this.activePath = this.leftPath;
        } else if (i == 3) {
            this.activePath = this.rightPath;
        }
        canvas.drawPath(this.activePath, this.arrowPaint);
        // The focus tint is drawn before the press tint, so the press tint lies on top when both
        // apply.
        if (hasFocus()) {
            canvas.drawRect(this.bounds, this.focusPaint);
        }
        if (this.pressed) {
            canvas.drawRect(this.bounds, this.selectPaint);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only the two Enter keys act as a press. All other keys take the default View handling.
        if (i != KeyEvent.KEYCODE_ENTER && i != KeyEvent.KEYCODE_NUMPAD_ENTER) {
            return super.onKeyDown(i, keyEvent);
        }
        this.pressed = true;
        invalidate();
        return true;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        if (i != KeyEvent.KEYCODE_ENTER && i != KeyEvent.KEYCODE_NUMPAD_ENTER) {
            return super.onKeyUp(i, keyEvent);
        }
        this.pressed = false;
        // Unlike a touch release, a key release fires the listener without checking pressed.
        // requestFocus keeps keyboard focus on this arrow afterwards.
        KeyFeedback.playKeyFeedback();
        if (this.arrowListener != null) {
            this.arrowListener.onArrowSelected(this.direction);
        }
        requestFocus();
        invalidate();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example with w=100 and h=60: the up path runs (0,60), (50,0), (100,60), giving its apex
        // at top center and its base along the bottom edge.
        float height = (float) h;
        float halfHeight = 0.5f * height;
        float width = (float) w;
        float halfWidth = 0.5f * width;
        this.upPath.rewind();
        this.upPath.moveTo(0.0f, height);
        this.upPath.lineTo(halfWidth, 0.0f);
        this.upPath.lineTo(width, height);
        this.upPath.close();
        this.downPath.rewind();
        this.downPath.moveTo(0.0f, 0.0f);
        this.downPath.lineTo(halfWidth, height);
        this.downPath.lineTo(width, 0.0f);
        this.downPath.close();
        this.leftPath.rewind();
        // The left and right paths are not closed, but fill drawing joins the last point back to
        // the first.
        this.leftPath.moveTo(width, 0.0f);
        this.leftPath.lineTo(0.0f, halfHeight);
        this.leftPath.lineTo(width, height);
        this.rightPath.rewind();
        this.rightPath.moveTo(0.0f, 0.0f);
        this.rightPath.lineTo(width, halfHeight);
        this.rightPath.lineTo(0.0f, height);
        // The tints cover the full view, not just the triangle.
        this.bounds.set(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // The listener fires on up only if the press was not ended by a move outside the view or a
        // cancel.
        if (action == MotionEvent.ACTION_DOWN) {
            this.pressTime = System.currentTimeMillis();
            this.pressed = true;
        } else if (action == MotionEvent.ACTION_UP) {
            // A release fires only if no cancel or outside move cleared pressed after the down.
            if (this.pressed) {
                KeyFeedback.playKeyFeedback();
                if (this.arrowListener != null) {
                    this.arrowListener.onArrowSelected(this.direction);
                }
                invalidate();
            }
            this.pressed = false;
            return true;
        } else if (action == MotionEvent.ACTION_MOVE ? ExpressionChars.isOutsideView(this, motionEvent) : action == MotionEvent.ACTION_CANCEL) {
            // moved outside the view or cancelled
            this.pressed = false;
        } else {
            // Any other action, such as a move that stays inside the view, is consumed without a
            // redraw.
            return true;
        }
        // Redraw after a down, cancel or exit so the press tint appears or disappears.
        invalidate();
        return true;
    }

    public void setArrowColor(int i) {
        this.arrowColor = i;
        // The paint must be updated too, because onDraw reads the paint, not the field.
        this.arrowPaint.setColor(i);
        invalidate();
    }

    public void setArrowListener(ArrowListener arrowListener) {
        this.arrowListener = arrowListener;
    }

    public void setArrowWidth(float f) {
        this.arrowWidth = f;
        this.arrowPaint.setStrokeWidth(f);
        invalidate();
    }

    public void setDirection(int i) {
        // Values above 3 become 3 (right) before the redraw.
        if (i > 3) {
            i = 3;
        }
        this.direction = i;
        invalidate();
    }
}
