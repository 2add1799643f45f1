package app.ui.keypad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.res.ResourcesCompat;

import app.theme.AppSettings;

import zaltara.scientificcalculatorprofadfree.R;

/**
 * Square key that draws itself centred in its bounds, with an optional selection overlay. It
 * reports press, release and tap to the listener using its sector number.
 */
public class SectorKeypadView extends View {
    int sectorNumber;
    float boxSize;
    boolean sectorSelected;
    OnKeyColorListener keyColorListener;
    AppSettings palette;
    Paint keyPaint;
    Paint selectedPaint;
    RectF outerRect;
    RectF innerRect;
    int colorSet;
    /**
     * Reused buffer for getLocationInWindow, so a tap does not allocate a new array.
     */
    int[] location;

    public interface OnKeyColorListener
    {
        void onKeyPressed(int sectornum);
        void onKeyTapped(int sectornum, float relx, float rely);
    }

    public SectorKeypadView(Context context) {
        super(context);
        outerRect = new RectF();
        innerRect = new RectF();
        sectorSelected = false;
        location = new int[2];
        palette = AppSettings.getInstance();
        //set up paints to use in onDraw method
        keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        keyPaint.setStyle(Paint.Style.FILL);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null));
    }

    //measure width or height according to suggested measurement and r specMode
    private int measureSize(int suggestedMeasurement, int measureSpec) {
        int finalMeasurement = suggestedMeasurement;
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int specMode = View.MeasureSpec.getMode(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // Use entire allocated space.
            finalMeasurement = specSize;
        }
        else if (specMode == MeasureSpec.AT_MOST) {
            // Don't exceed specSize.
            finalMeasurement = Math.min(suggestedMeasurement, specSize);
        }
        return finalMeasurement;
    }

    //return desired height of view without padding
    private int getDesiredHeight() {
        // With boxSize 10 this is 40px. That matches innerRect (±2 * boxSize) and is twice the key
        // square (±boxSize).
        return (int) (4.0F * boxSize);
    }

    //return desired width of view without padding
    private int getDesiredWidth() {
        return (int) (4.0F * boxSize);
    }

    /** Return product of scale factors for the parents of this view. */
    public float getTotalScaleX() {
        float scale = 1.0F;
        // Stops at the first parent that is not a View, which is the root. The view's own scale is
        // not included.
        for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
            scale *= ((View)p).getScaleX();
        }
        return scale;
    }

    /** Return product of scale factors for the parents of this view. */
    public float getTotalScaleY() {
        float scale = 1.0F;
        for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
            scale *= ((View)p).getScaleY();
        }
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //set color of keyPaint according to set code and the sector number
        switch(colorSet) {
            case 0:
                keyPaint.setColor(palette.pieColors[sectorNumber]);
                break;
            case 1:
                keyPaint.setColor(palette.barColors[sectorNumber]);
                break;
            case 2:
                keyPaint.setColor(palette.lineColors[sectorNumber]);
                break;
            case 3:
                keyPaint.setColor(palette.scatterColors[sectorNumber]);
                break;
        }
        // Draw the rectangle key.
        canvas.drawRect(outerRect, keyPaint);
        //Draw the selection box
        if (sectorSelected) {
            canvas.drawRect(innerRect, selectedPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth;
        int desiredHeight;
        desiredWidth = getDesiredWidth();
        desiredHeight = getDesiredHeight();
        //add padding to desired values
        desiredWidth += getPaddingLeft() + getPaddingRight();
        desiredHeight += getPaddingTop() + getPaddingBottom();
        //measure spec to height and width
        int measuredWidth = measureSize(desiredWidth, widthMeasureSpec);
        int measuredHeight = measureSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    //Call method to update size values when size of view changes
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rects are centred on the full view size and ignore padding. With w = h = 40 and boxSize
        // 10, the key spans 10..30 and the overlay spans 0..40.
        final float cx = (float)w * 0.5F;
        final float cy = (float)h * 0.5F;
        outerRect.set(cx - boxSize, cy - boxSize, cx + boxSize, cy + boxSize);
        innerRect.set(cx - 2.0F * boxSize, cy - 2.0F * boxSize, cx + 2.0F * boxSize, cy + 2.0F * boxSize);
    }


    //respond to touch
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The raw action is compared, so pointer-down/up events carrying index bits, and moves, go
        // to the superclass.
        final int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                if (keyColorListener != null) { keyColorListener.onKeyPressed(sectorNumber); }
                invalidate();
                // Returning true on down claims the gesture; without it the later up or cancel
                // would not arrive.
                return true;
            case MotionEvent.ACTION_UP:
                //perform tap action on key, reporting the centre of the key in window coordinates
                if (keyColorListener != null) {
                    getLocationInWindow(location);
                    // The window location is already scaled, but the width is unscaled, so the
                    // half-width is multiplied by the ancestors' scale. With width 100 and a
                    // parent scale of 0.5, the centre is 25px from the left edge.
                    float relx = (float) (location[0] + 0.5F * (float) getWidth() * getTotalScaleX());
                    float rely = (float) (location[1] + 0.5F * (float) getHeight() * getTotalScaleY());
                    keyColorListener.onKeyTapped(sectorNumber, relx, rely );
                }
                // falls through to remove the highlighting
            case MotionEvent.ACTION_CANCEL:
            {
                //remove highlighting on key
                if (keyColorListener != null) { keyColorListener.onKeyPressed(-1); }
                invalidate();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    //method to set size of box in px
    public void setBoxSize(float newSize) {
        boxSize = newSize;
        // Desired size is 4 * boxSize, so a new layout is needed. The rects are only rebuilt if
        // the resulting size actually changes.
        requestLayout();
    }

    //method to set sector number
    public void setSectorNumber(int newNum) {
        // No redraw is requested; the new color appears on the next draw.
        sectorNumber = newNum;
    }

    //method to set listener for color changing
    public void setKeyColorListener(OnKeyColorListener listener) {
        keyColorListener = listener;
    }

    //method to set whether sector is selected
    public void setSectorSelected(boolean isSelected) {
        sectorSelected = isSelected;
        // Redraw so the overlay appears or disappears immediately.
        invalidate();
    }
}
