package ZendaTix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.filepicker.StyleableIds;

import zaltara.scientificcalculatorprofadfree.R;

/*
  Round button with a triangle that moves the cursor
 */

public class CursorMoveButton extends View
{
    Paint trianglePaint;
    Paint backgroundPaint;
    Paint pressPaint;
    Paint ripplePaint;
    Paint focusPaint;
    Path trianglePath;
    /**
     * Repeats clicks while the button is held; see the time listener in the constructor.
     */
    TimeAnimator holdTimer;
    int width, height;
    float rippleRadius;
    public boolean active = false;
    boolean pressed = false;
    boolean animating = false;
    boolean rippleActive;
    ValueAnimator fadeInAnimator = new ValueAnimator();
    ValueAnimator fadeOutAnimator = new ValueAnimator();
    ValueAnimator rippleAnimator = new ValueAnimator();
    ShapeDrawable borderDrawable = new ShapeDrawable(new OvalShape());
    int type; // Selects which way the triangle points
    Matrix rotationMatrix = new Matrix();
    int activeColor = Color.RED;
    int inactiveColor = Color.WHITE;
    /**
     * Measured in the hold timer's totalTime, milliseconds since the timer last started, so it is
     * reset to 0 before every start.
     */
    long lastClickTime = 0;

    // Constructor
    public CursorMoveButton(Context context, AttributeSet attrs)
    {
        // Call the super
        super(context, attrs);

        TypedArray themeArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.cursorMoveButtonAttrs, 0, 0);

        try
        {
            // The type defaults to 0 when the attribute is absent. Any value outside 0 to 3 leaves
            // the triangle unrotated, pointing up.
            type = themeArray.getInt(0, 0);
        }
        finally
        {
            themeArray.recycle();
        }

        // Create the background paint
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // Create the triangle paint
        trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trianglePaint.setStyle(Paint.Style.FILL);

        // Create the press paint and start it transparent
        pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressPaint.setStyle(Paint.Style.FILL);
        pressPaint.setColor(getResources().getColor(R.color.transparentselect));
        // setColor also replaces the alpha, so the alpha is set after it.
        pressPaint.setAlpha(0);

        // Create the ripple paint and start it partially transparent
        ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(getResources().getColor(R.color.transparentselect));
        // 126 is twice the 63 that fadeOut starts from, because fadeOut drives the ripple alpha as
        // value * 2.
        ripplePaint.setAlpha(126);

        // Create the focus paint
        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.FILL);
        focusPaint.setColor(getResources().getColor(R.color.transparentfocus));

        // This view is focusable
        setFocusable(true);

        // Create the triangle path
        trianglePath = new Path();

        // Set up the hold timer
        holdTimer = new TimeAnimator();

        // Set up the fade in animator
        fadeInAnimator.setDuration(100);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Set the current opacity
                pressPaint.setAlpha((int) animation.getAnimatedValue());

                // Refresh the view
                invalidate();
            }
        });
        fadeInAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The release handlers do not start a fade while this runs, so this callback
                // finishes a press released mid-fade.
                if(!pressed)
                    fadeOut(100);
                else
                    startRipple();
            }
        });

        // Set up the ripple animator
        rippleAnimator.setDuration(400);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Set the current radius
                rippleRadius = (float) animation.getAnimatedValue();

                // Refresh the view
                invalidate();
            }
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(!pressed)
                    fadeOut(200);
            }
        });

        // Set up the fade out animator
        fadeOutAnimator.setDuration(100);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Set the current opacity
                pressPaint.setAlpha((int) animation.getAnimatedValue());
                // Twice the press alpha, e.g. 63 gives 126 and 0 gives 0.
                ripplePaint.setAlpha((int) animation.getAnimatedValue() * 2);

                // Refresh the view
                invalidate();
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                animating = false;
                rippleActive = false;
                // The fade leaves the ripple alpha at 0; it is restored for the next press.
                ripplePaint.setAlpha(126);
                invalidate();
            }
        });

        // Setup the hold timer
        holdTimer.setTimeListener(new TimeAnimator.TimeListener()
        {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime)
            {
                // The press handler already sent the first click. Repeats wait for the first frame
                // past 500 ms of holding, then fire on each frame more than 100 ms after the
                // previous repeat. Actual spacing is a little over 100 ms, depending on frame
                // timing.
                if(totalTime - lastClickTime > 100 && totalTime > 500)
                {
                    // Call the click handler
                    callOnClick();

                    // Set the current time
                    lastClickTime = totalTime;
                }
            }
        });
    }

    /**
     * An active button draws the full layer stack. An inactive one draws only the background and
     * triangle at alpha 123, with no press, focus or ripple overlays.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Check if active and draw the appropriate button
        if(active)
        {
            // Draw the background circle
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, backgroundPaint);

            // Draw the triangle
            canvas.drawPath(trianglePath, trianglePaint);

            // Draw the press background, if active
            if(pressed || animating)
                canvas.drawCircle(width / 2f, height / 2f, width / 2f, pressPaint);

            // Draw the focus halo, if focused
            if(hasFocus())
                canvas.drawCircle(width / 2f, height / 2f, width / 2f, focusPaint);

            // Draw the ripple, if active
            if(rippleActive)
                canvas.drawCircle(width / 2f, height / 2f, rippleRadius, ripplePaint);
        }

        // The button is inactive
        else
        {
            // Draw the background circle at about half opacity
            trianglePaint.setAlpha(123);
            backgroundPaint.setAlpha(123);
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, backgroundPaint);

            // Draw the triangle
            canvas.drawPath(trianglePath, trianglePaint);

            // Return the paints to full opacity
            trianglePaint.setAlpha(255);
            // Any alpha carried by colours passed to setColor or setTriangleColor becomes 255
            // after the first inactive draw.
            backgroundPaint.setAlpha(255);
        }
    }

    /**
     * Auto-repeated key downs are caught by the pressed check and do not restart the hold timer,
     * which produces the repeats instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            // Enter and numpad enter
            case KeyEvent.KEYCODE_ENTER:
            case 160:
            {
                // Press the button if not pressed
                if(pressed == false)
                {
                    // Set pressed
                    pressed = true;

                    // Activate and run the holding timer
                    lastClickTime = 0;
                    // totalTime restarts at 0 with each start. A stale, larger lastClickTime would
                    // make the difference negative and block repeats.
                    holdTimer.start();

                    // Call the click handler
                    callOnClick();

                    // Refresh the view and run the animator
                    invalidate();
                    fadeIn();
                }

                // Consume the event
                return true;
            }

            default:
            {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    /**
     * The hold timer is cancelled on every Enter up, even when the button was not pressed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            // Enter and numpad enter
            case KeyEvent.KEYCODE_ENTER:
            case 160:
            {
                // Release the button if pressed
                if(pressed == true)
                {
                    // Set not pressed
                    pressed = false;

                    // Refresh the view and run the animator if both are not already running
                    invalidate();
                    // While the fade in or the ripple runs, its end callback starts the fade
                    // itself.
                    if(!fadeInAnimator.isRunning() && !rippleAnimator.isRunning())
                    {
                        if(!rippleActive)
                            fadeOut(100);
                        else
                            fadeOut(300);
                    }
                }

                // Stop the holding timer
                holdTimer.cancel();

                // Consume the event
                return true;
            }

            default:
            {
                return super.onKeyUp(keyCode, event);
            }
        }
    }

    /**
     * The base triangle has its apex at (0.5w, 0.25h) and its base at 0.65h, so it points up. For
     * 100 by 100 the points are (25, 65), (50, 25) and (75, 65). Positive angles turn clockwise on
     * screen, so here type 0 points left, 1 right, 2 up and 3 down.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.width = width;
        this.height = height;

        // Create the triangle path
        trianglePath.rewind();
        trianglePath.moveTo(this.width * 0.25f, this.height * 0.65f);
        trianglePath.lineTo(this.width * 0.5f, this.height * 0.25f);
        trianglePath.lineTo(this.width * 0.75f, this.height * 0.65f);
        trianglePath.close();

        // Rotate the path
        rotationMatrix.reset();
        switch(type)
        {
            case 0:
                rotationMatrix.postRotate(270, width * 0.5f, height * 0.5f);
                break;
            case 1:
                rotationMatrix.postRotate(90, width * 0.5f, height * 0.5f);
                break;
            case 2:
                rotationMatrix.postRotate(0, width * 0.5f, height * 0.5f);
                break;
            case 3:
                rotationMatrix.postRotate(180, width * 0.5f, height * 0.5f);
                break;
        }
        trianglePath.transform(rotationMatrix);
    }

    /**
     * An inactive button still returns true, taking every touch without reacting. ACTION_MOVE is
     * not handled, so moving off the button keeps it pressed and repeating until UP or CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Do things depending on the active state
        if(active)
        {
            // Check what to do
            switch(event.getAction())
            {
                // Touch start
                case MotionEvent.ACTION_DOWN:
                {
                    // Set pressed
                    pressed = true;

                    // Refresh the view and run the animator
                    invalidate();
                    fadeIn();

                    // Run the holding timer and call the click handler
                    lastClickTime = 0;
                    // Down is not guarded by pressed, so each down resets lastClickTime, restarts
                    // the timer and sends a click.
                    holdTimer.start();
                    callOnClick();

                    break;
                }

                // Finger lifted
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                {
                    // Only do something if pressed
                    if(pressed)
                    {
                        // Set not pressed
                        pressed = false;

                        // Refresh the view and run the animator if both are not already running
                        invalidate();
                        if(!fadeInAnimator.isRunning() && !rippleAnimator.isRunning())
                        {
                            if(!rippleActive)
                                fadeOut(100);
                            else
                                fadeOut(300);
                        }
                    }

                    // Stop the holding timer
                    holdTimer.cancel();

                    break;
                }
            }
        }

        // Consume the event
        return true;
    }

    // Setters
    public void setActive(boolean active)
    {
        // Set the active colour
        this.active = active;
        // Only the colour for the current state is applied to the border here. setColor and
        // setGraphColor change the background only when it matches the current state; otherwise
        // the new colour shows at the next setActive.
        if(active)
            borderDrawable.getPaint().setColor(activeColor);
        else
            borderDrawable.getPaint().setColor(inactiveColor);
        setBackground(borderDrawable);

        // Refresh the view
        invalidate();
    }

    public void setColor(int color)
    {
        // Set the active colour
        activeColor = color;
        backgroundPaint.setColor(color);
        if(active)
        {
            borderDrawable.getPaint().setColor(color);
            setBackground(borderDrawable);
        }

        // Refresh the view
        invalidate();
    }

    public void setGraphColor(int color)
    {
        // Set the inactive colour
        inactiveColor = color;

        // Update the background if not active
        if(!active)
        {
            borderDrawable.getPaint().setColor(inactiveColor);
            setBackground(borderDrawable);
        }
    }

    public void setTriangleColor(int color)
    {
        // Set the triangle colour
        trianglePaint.setColor(color);

        // Refresh the view
        invalidate();
    }

    /**
     * The path is rebuilt from the current width and height. Before the first layout these are 0,
     * so the triangle collapses to a point until onSizeChanged rebuilds it.
     */
    public void setType(int type)
    {
        this.type = type;

        // Create the triangle path
        trianglePath.rewind();
        trianglePath.moveTo(width * 0.25f, height * 0.65f);
        trianglePath.lineTo(width * 0.5f, height * 0.25f);
        trianglePath.lineTo(width * 0.75f, height * 0.65f);
        trianglePath.close();

        // Rotate the path
        rotationMatrix.reset();
        switch(type)
        {
            case 0:
                rotationMatrix.postRotate(270, width * 0.5f, height * 0.5f);
                break;
            case 1:
                rotationMatrix.postRotate(90, width * 0.5f, height * 0.5f);
                break;
            case 2:
                rotationMatrix.postRotate(0, width * 0.5f, height * 0.5f);
                break;
            case 3:
                rotationMatrix.postRotate(180, width * 0.5f, height * 0.5f);
                break;
        }
        trianglePath.transform(rotationMatrix);

        // Refresh the view
        invalidate();
    }

    public void startRipple()
    {
        // Run the ripple animator
        rippleAnimator.setFloatValues(0, width / 2f);
        // The ripple grows from radius 0 to half the width over 400 ms, using the width at this
        // moment.
        rippleAnimator.start();

        // Set the ripple active
        rippleActive = true;
    }

    public void fadeIn()
    {
        // Run the fade in animator
        fadeInAnimator.setIntValues(0, 63);
        // 63 is the peak press alpha, and fadeOut starts from it.
        fadeInAnimator.start();

        // Set animating
        animating = true;
    }

    public void fadeOut(long duration)
    {
        // Run the fade out animator
        fadeOutAnimator.setDuration(duration);
        // This starts from the same 63 that fadeIn ends at, so the overlay does not jump.
        fadeOutAnimator.setIntValues(63, 0);
        fadeOutAnimator.start();

        // Set animating
        animating = true;
    }
}
