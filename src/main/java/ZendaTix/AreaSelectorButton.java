package ZendaTix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.theme.ExpressionChars;

import app.filepicker.StyleableIds;

import zaltara.scientificcalculatorprofadfree.R;

/*
  A round button showing an icon
 */

public class AreaSelectorButton extends View
{
    Paint fillPaint;
    Paint borderPaint;
    Paint pressPaint;
    Paint ripplePaint;
    Paint focusPaint;
    Drawable icon;
    int width, height;
    float rippleRadius;
    boolean pressed = false;
    boolean animating = false;
    boolean rippleActive;
    ValueAnimator fadeInAnimator = new ValueAnimator();
    ValueAnimator fadeOutAnimator = new ValueAnimator();
    ValueAnimator rippleAnimator = new ValueAnimator();
    ShapeDrawable borderDrawable = new ShapeDrawable(new OvalShape());

    public AreaSelectorButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Read the icon from the attributes
        TypedArray themeArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.areaSelectorButtonAttrs, 0, 0);

        // Try to read the attributes
        try
        {
            icon = themeArray.getDrawable(0); // May be null, in which case no icon is drawn
        }
        finally
        {
            // Recycling in finally returns the TypedArray even if reading the drawable throws; it
            // must not be read after this.
            themeArray.recycle();
        }

        // Create the fill paint
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // Create the border paint
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.FILL);

        // Create the press paint and start it transparent
        pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressPaint.setStyle(Paint.Style.FILL);
        pressPaint.setColor(getResources().getColor(R.color.transparentselect));
        // setColor also replaces the alpha, so the alpha has to be set after it. The press overlay
        // starts invisible and fadeIn raises it.
        pressPaint.setAlpha(0);

        // Create the ripple paint and start it partially transparent
        ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(getResources().getColor(R.color.transparentselect));
        // 126 is twice the 63 that fadeOut starts from. fadeOut drives the ripple alpha as value *
        // 2, so the ripple fades from 126 to 0 without a jump.
        ripplePaint.setAlpha(126);

        // Create the focus paint
        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.FILL);
        focusPaint.setColor(getResources().getColor(R.color.transparentfocus));

        // This view is focusable
        setFocusable(true);

        // Disable the default highlight
        if(Build.VERSION.SDK_INT >= 26)
            setDefaultFocusHighlightEnabled(false);

        // Set up the fade in animator
        fadeInAnimator.setDuration(100);
        // Raises the press overlay's alpha from 0 to 63 over 100 ms.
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
                // The release handlers do not start a fade while this animator runs, so this
                // callback finishes a press released mid-fade. It fades out quickly if the button
                // is already released, otherwise it grows the ripple.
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
                // If the button is still held when the ripple reaches full size, the ripple stays
                // drawn until the release handler fades it out.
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
                // The ripple alpha tracks twice the press alpha, e.g. 63 gives 126, 30 gives 60, 0
                // gives 0.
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
                // The fade leaves the ripple alpha at 0; restoring 126 here readies it for the
                // next press.
                ripplePaint.setAlpha(126);
                invalidate();
            }
        });
    }

    /**
     * Layers go bottom to top: border, fill, press, focus, ripple, then the icon, which stays
     * above every overlay. Each radius comes from the width alone. With width 100 the border has
     * radius 50 and the fill 47.5, leaving a 2.5 px ring.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Draw the border
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, borderPaint);

        // Draw the fill circle slightly smaller so the border shows around it
        canvas.drawCircle(width / 2f, height / 2f, width * 0.95f / 2f, fillPaint);

        // Draw the press background, if active
        if(pressed || animating)
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, pressPaint);

        // Draw the focus halo, if focused
        if(hasFocus())
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, focusPaint);

        // Draw the ripple, if active
        if(rippleActive)
            canvas.drawCircle(width / 2f, height / 2f, rippleRadius, ripplePaint);

        // Draw the icon
        if(icon != null)
            icon.draw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        // Reset the press state if this view loses focus
        if(!gainFocus)
        {
            // Only the flags are cleared. Running animators are not cancelled and their end
            // callbacks still fire.
            pressed = false;
            animating = false;
            rippleActive = false;
        }

        // Call the super
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * The pressed check ignores auto-repeated key downs, so the fade does not restart while the
     * key is held. The event still goes to the superclass rather than being consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Check the pressed key
        switch(keyCode)
        {
            // Enter and numpad enter
            case KeyEvent.KEYCODE_ENTER:
            // 160 is KeyEvent.KEYCODE_NUMPAD_ENTER.
            case 160:
            {
                // Press the button if not pressed
                if(pressed == false)
                {
                    // Set pressed
                    pressed = true;

                    // Refresh the view and run the animator
                    invalidate();
                    fadeIn();
                }

                break;
            }
        }

        // Return the super
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Check the pressed key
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
                    // While the fade in or the ripple runs, its end callback sees pressed as false
                    // and starts the fade itself.
                    if(!fadeInAnimator.isRunning() && !rippleAnimator.isRunning())
                    {
                        // A visible ripple gets a 300 ms fade; the bare press overlay gets 100 ms.
                        if(!rippleActive)
                            fadeOut(100);
                        else
                            fadeOut(300);
                    }
                }

                break;
            }
        }

        // Return the super
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A 100 by 100 view gives icon bounds (20, 20, 80, 80). An icon assigned before the first
     * layout gets its real bounds here.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Save the new width and height
        this.width = width;
        this.height = height;

        // The icon is a centred square with a width and height of 60%
        if(icon != null)
            icon.setBounds(Math.round(width * 0.2f), Math.round(height * 0.2f), Math.round(this.width * 0.8f), Math.round(this.height * 0.8f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
            // Touch start
            case MotionEvent.ACTION_DOWN:
            {
                // Set pressed
                pressed = true;

                // Refresh the view and run the animator
                invalidate();
                // Unlike the key path there is no pressed check, so every down calls fadeIn again,
                // even if one is already under way.
                fadeIn();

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

                break;
            }

            // Finger moved
            case MotionEvent.ACTION_MOVE:
            {
                // Only do something if pressed
                if(pressed)
                {
                    // Check if the finger is outside the view
                    if(ExpressionChars.isOutsideView(this, event))
                    {
                        // Set not pressed
                        pressed = false;

                        // Refresh the view and run the animator if both are not already running
                        invalidate();
                        // Dragging outside releases the button exactly as a lift would, under the
                        // same animation rules as ACTION_UP.
                        if(!fadeInAnimator.isRunning() && !rippleAnimator.isRunning())
                        {
                            if(rippleActive)
                                fadeOut(300);
                            else
                                fadeOut(100);
                        }
                    }
                }

                break;
            }
        }

        // Return the super
        return super.onTouchEvent(event);
    }

    // Setters
    public void setBorderColor(int borderColor)
    {
        // Set the border colour
        borderPaint.setColor(borderColor);
        // The border colour goes both to borderPaint, used in onDraw, and to the oval background
        // drawable.
        borderDrawable.getPaint().setColor(borderColor);
        setBackground(borderDrawable);

        // Refresh the view
        invalidate();
    }

    public void setColor(int color)
    {
        // Set the fill colour
        fillPaint.setColor(color);

        // Refresh the view
        invalidate();
    }

    public void startRipple()
    {
        // Run the ripple animator
        rippleAnimator.setFloatValues(0, width / 2f);
        // The ripple grows from radius 0 to half the width over 400 ms. The width is read now, so
        // before the first layout the ripple ends at radius 0.
        rippleAnimator.start();

        // Set the ripple active
        rippleActive = true;
    }

    public void fadeIn()
    {
        // Run the fade in animator
        fadeInAnimator.setIntValues(0, 63);
        // 63 is the peak press alpha. fadeOut starts from the same value, so the overlay never
        // jumps.
        fadeInAnimator.start();

        // Set animating
        animating = true;
    }

    public void fadeOut(long duration)
    {
        // Run the fade out animator
        fadeOutAnimator.setDuration(duration);
        fadeOutAnimator.setIntValues(63, 0);
        fadeOutAnimator.start();

        // Set animating
        animating = true;
    }

    /**
     * The bounds use the current size. Before the first layout the width and height are 0, so the
     * bounds are (0, 0, 0, 0) until onSizeChanged sets them again.
     */
    public void setIcon(Bitmap bitmap)
    {
        // Set the new image as a drawable
        icon = new BitmapDrawable(getResources(), bitmap);

        // The icon is a centred square with a 60% width and height
        icon.setBounds(Math.round(width * 0.2f), Math.round(height * 0.2f), Math.round(width * 0.8f), Math.round(height * 0.8f));

        // Refresh the view
        invalidate();
    }
}
