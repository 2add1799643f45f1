package ZendaTix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import zaltara.scientificcalculatorprofadfree.R;

import stats.KeyFeedback;

/*
  Button drawn as a cross at the right end of the view
 */

public class CloseBar extends View
{
    public Paint crossPaint;
    public Paint pressPaint;
    public Paint focusPaint;
    public int closeColor;
    CloseBarListener listener;
    /**
     * Both rects are created only in onSizeChanged, and drawing and touch handling read them, so
     * both need a layout to have happened first.
     */
    RectF crossRect, hitRect;
    int width, height;
    boolean pressed = false;

    // Constructor
    public CloseBar(Context context, AttributeSet attrs)
    {
        // Call the super
        super(context, attrs);

        // Set the close colour
        closeColor = ContextCompat.getColor(context, R.color.white);

        // Set up the cross paint
        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setColor(closeColor);

        // Set up the press paint
        pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressPaint.setColor(ContextCompat.getColor(context, R.color.transparentselect));

        // Set up the focus paint
        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setColor(ContextCompat.getColor(context, R.color.transparentfocus));

        // Set clickable and focusable
        setClickable(true);
        setFocusable(true);
    }

    /**
     * The cross centres on (width - height/2, height/2), the middle of a height-sized square at
     * the right end. Both bars are the same upright rect, turned 45° and then a further 90°, so
     * they sit at 45° and 135° and form an X. save/restore keeps that rotation off the focus and
     * press rectangles.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Save the current state of the matrix
        canvas.save();

        // Rotate around the centre and draw the cross
        canvas.rotate(45, width - height * 0.5f, height * 0.5f);
        canvas.drawRect(crossRect, crossPaint);

        // Rotate 90 degrees and draw the cross
        canvas.rotate(90, width - height * 0.5f, height * 0.5f);
        canvas.drawRect(crossRect, crossPaint);

        // Restore the matrix to its previous state
        canvas.restore();

        // Draw the focus halo, if focused
        if(hasFocus())
            canvas.drawRect(hitRect, focusPaint);

        // Draw the press rectangle, if pressed
        if(pressed)
            canvas.drawRect(hitRect, pressPaint);
    }

    /**
     * Auto-repeated downs only set pressed again. Enter is consumed here, so the superclass never
     * sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            // Enter and numpad enter
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            {
                // Press
                pressed = true;

                // Refresh the view
                invalidate();

                // Consume the event
                return true;
            }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            // Enter and numpad enter
            case KeyEvent.KEYCODE_ENTER:
            // Close fires only after a key down reached this view. An up arriving alone just
            // clears the state.
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            {
                // If pressed and the listener isn't null, close
                if(pressed && listener != null)
                    listener.onClose();

                // Clean up
                pressed = false;

                // Refresh the view
                invalidate();

                // Consume the event
                return true;
            }

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * With height 100 and width 400, crossRect spans x 345..355 and y 10..90, a bar 0.1h wide and
     * 0.8h long. hitRect spans x 300..400 over the full height.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Save the new width and height
        this.width = width;
        this.height = height;

        // Create the cross bar RectF
        crossRect = new RectF(this.width - this.height * 0.55f, this.height * 0.1f, this.width - this.height * 0.45f, this.height * 0.9f);

        // Create the hit RectF
        hitRect = new RectF(this.width - this.height, 0, this.width, this.height);
    }

    /**
     * Every path returns true, so the whole view takes all touches, though only a down inside
     * hitRect can press it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
            // Finger pressed down
            case MotionEvent.ACTION_DOWN:
            {
                // If touching the hit rect area, press
                if(hitRect.contains(event.getX(), event.getY()))
                    pressed = true;

                // A down outside hitRect leaves pressed false, so the following up closes nothing.
                break;
            }

            // Finger was lifted
            case MotionEvent.ACTION_UP:
            {
                // If pressed and listener isn't null, close
                if(pressed && listener != null)
                {
                    // Play the key sound
                    KeyFeedback.playKeyFeedback();

                    // Call the listener
                    listener.onClose();
                }

                // Clean up
                pressed = false;

                break;
            }

            // Touch cancelled
            case MotionEvent.ACTION_CANCEL:
            {
                // Clean up
                pressed = false;

                break;
            }

            // Finger moved
            case MotionEvent.ACTION_MOVE:
            {
                // If the finger strays outside the hit rect, consume the event and clear up
                if(!hitRect.contains(event.getX(), event.getY()))
                {
                    // Leaving hitRect ends the press for good. Coming back inside does not press
                    // again, since only ACTION_DOWN sets pressed.
                    pressed = false;
                    break;
                }

                // As the finger lies within the hit rect, consume the event to block any pass-through
                else
                {
                    // Inside hitRect nothing changes, so this returns without redrawing.
                    return true;
                }
            }

            // Consume any other event without refreshing
            default:
                // Other actions return before the invalidate below, so they never trigger a
                // redraw.
                return true;
        }

        // Refresh the view
        invalidate();

        // Consume the event
        return true;
    }

    // Setters
    public void setCloseBarListener(CloseBarListener listener)
    {
        this.listener = listener;
    }

    public void setCloseColor(int color)
    {
        closeColor = color;
        crossPaint.setColor(closeColor);
        invalidate();
    }

    public interface CloseBarListener
    {
        void onClose();
    }
}
