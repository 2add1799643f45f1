/*
 * Draws a horizontal ruler for a numeric range [rangeMin, rangeMax], with fading fine ticks,
 * coarser ticks, value labels and a glyph picked by letterCode. Drags, flings, pinches,
 * mouse-wheel scrolls, +/- keys and left/right D-pad keys move or rescale the range. Every such
 * handler ends by calling updateTicks, which rebuilds the tick and label arrays that onDraw and
 * drawAxes read. Each handler then reports the new range to the listener with the slider index.
 * drawOnly is true while a gesture or key is still in progress and false once it ends. setRange
 * (or another updateTicks caller) must run before the first draw, because the arrays are only
 * created there.
 */
package GraphPackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.theme.AppSettings;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

public class Graph3DSlider extends View
{
    /**
     * Ends of the shown value range; the left edge of the view maps to rangeMin and the right edge
     * to rangeMax.
     */
    double rangeMin, rangeMax;
    /**
     * After updateTicks this holds 100 times the fine tick step, which is 10 times the label step;
     * the drawing code relies on that ratio.
     */
    private double gridStep;

    /**
     * Positions of the fine ticks as fractions of the range, 0 at rangeMin and 1 at rangeMax; the
     * first entry is at or below 0 and the last may pass 1.
     */
    private double majorTicks[];
    /**
     * Positions of the ticks that are ten times coarser, on the same 0-to-1 scale as majorTicks.
     */
    private double minorTicks[];
    /**
     * Label values at the coarse step, starting five steps below the rounded rangeMin;
     * labelPositions holds each one's 0-to-1 position at the same index.
     */
    private double labelValues[];
    private double labelPositions[];

    /**
     * Pixel size from the last onSizeChanged; onDraw maps tick fractions to x by multiplying by
     * width.
     */
    public int width;
    public int height;

    /**
     * One Path reused for each batch of tick lines, rewound before every batch.
     */
    Path path = new Path();
    Paint majorPaint;
    Paint minorPaint;
    Paint axisPaint;

    Paint labelPaint;

    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    /**
     * Top of the bounds of "H", a negative number, so subtracting it moves label baselines down by
     * about the cap height.
     */
    float textOffset;
    float textSize;
    Paint textPaint;
    Paint focusPaint;
    Rect textBounds = new Rect();

    /**
     * True from onFling until FlingRunnable brings velocity to 0; while set, onTouchEvent skips
     * its own tick update and listener report.
     */
    boolean flinging = false;
    FlingRunnable flingRunnable = new FlingRunnable();
    Handler handler = new Handler();
    /**
     * Fling speed in pixels per second, always positive; flingDirection carries the sign.
     */
    double velocity = 0;
    long lastFrameTime;
    /**
     * Milliseconds between fling frames.
     */
    long flingDelay = 20;
    float flingDirection;

    /**
     * Step multiplier for key zoom and D-pad panning; it grows while a key repeats and is reset to
     * 1 on key up and on wheel scroll.
     */
    double zoomFactor = 1;

    /**
     * Range units per pixel, computed from the current span and width before a scroll, fling or
     * D-pad move uses it.
     */
    double pixelScale;
    /**
     * Range before a zoom step, restored when the new span passes the size limits.
     */
    double savedMin, savedMax;

    AppSettings settings = AppSettings.getInstance();

    /**
     * Index passed back to the listener; setSliderLetter sets it to the same value as letterCode.
     */
    int sliderIndex;

    /**
     * Chooses the glyph drawn in onDraw and drawAxes, and the column and direction used by
     * drawAxes.
     */
    int letterCode;
    public OnRangeChangeListener listener;

    /**
     * Callback for range changes; drawOnly is true for intermediate updates and false when a
     * gesture, key press or fling has finished.
     */
    public interface OnRangeChangeListener
    {
        void onRangeChanged(int index, double min, double max, boolean drawOnly);
    }

    public void setRangeListener(OnRangeChangeListener l)
    {
        listener = l;
    }

    /**
     * Draws a compact copy of the ruler into a 300-pixel-wide column of the given canvas instead
     * of this view. It uses only the coarse ticks and thicker axis paint, then the labels and a
     * glyph centred in the column. Codes 1 and 3 use the column at x 300, codes 2 and 4 to 7 use x
     * 600, and any other code uses x 0. For codes 1 to 7 the scale runs right to left. Fraction
     * 0.25 then lands at x 300 + 300 - 75 = 525 for code 1.
     */
    public void drawAxes(Canvas canvas)
    {
        int h = canvas.getHeight();
        int exOffset = 0;

        switch (letterCode)
        {
            case 1:
            case 3: exOffset = 300; break;
            case 2:
            case 4:
            case 5:
            case 6:
            case 7: exOffset = 600; break;
        }

        // The save and clip keep ticks and labels that lie outside 0..1 from spilling into
        // neighbouring columns; restore at the end undoes both.
        canvas.save();
        canvas.clipRect(exOffset, 0, exOffset + 300, h);

        if (letterCode == 1 || letterCode == 3 || letterCode == 2 || letterCode == 4 || letterCode == 5 || letterCode == 6 || letterCode == 7)
        {
            // Right-to-left: 0 at the right edge, 1 at the left edge
            path.rewind();
            for (double tick : minorTicks)
            {
                path.moveTo((float)(exOffset + (300 - tick * 300)), 0);
                path.lineTo((float)(exOffset + (300 - tick * 300)), h * 0.30f);
            }
            canvas.drawPath(path, axisPaint);

            for (int i = 0; i < labelValues.length; i++)
            {
                double val = labelValues[i];
                // gridStep / 10 is the label step, so any value within half a label step of zero
                // is drawn as a plain "0". This avoids rounding noise such as 1E-17.
                if(val / (gridStep / 10) > 0.5 || val / (gridStep / 10) < -0.5)
                {
                    String label = formatValue(val);
                    // Labels on a multiple of ten label steps use textPaint at full alpha; the
                    // others use labelPaint, whose alpha updateTicks fades.
                    if(Math.abs(labelValues[i] % gridStep / gridStep) < 0.000001 || Math.abs(labelValues[i] % gridStep / gridStep) > 0.99999)
                    {
                        textPaint.getTextBounds(label, 0, label.length(), textBounds);
                        canvas.drawText(label, (float)(exOffset + (300 - labelPositions[i] * 300) - textBounds.width() / 2), h * 0.5f - textOffset, textPaint);
                    }
                    else
                    {
                        labelPaint.getTextBounds(label, 0, label.length(), textBounds);
                        canvas.drawText(label, (float)(exOffset + (300 - labelPositions[i] * 300) - textBounds.width() / 2), h * 0.5f - textOffset, labelPaint);
                    }
                }
                else
                {
                    textPaint.getTextBounds("0", 0, 1, textBounds);
                    canvas.drawText("0", (float)(exOffset + (300 - labelPositions[i] * 300) - textBounds.width() / 2), h * 0.5f - textOffset, textPaint);
                }
            }
        }
        else
        {
            path.rewind();
            for (double tick : minorTicks)
            {
                path.moveTo((float)(exOffset + (tick * 300)), 0);
                path.lineTo((float)(exOffset + (tick * 300)), h * 0.30f);
            }
            canvas.drawPath(path, axisPaint);

            for (int i = 0; i < labelValues.length; i++)
            {
                double val = labelValues[i];
                if(val / (gridStep / 10) > 0.5 || val / (gridStep / 10) < -0.5)
                {
                    String label = formatValue(val);
                    if(Math.abs(labelValues[i] % gridStep / gridStep) < 0.000001 || Math.abs(labelValues[i] % gridStep / gridStep) > 0.99999)
                    {
                        textPaint.getTextBounds(label, 0, label.length(), textBounds);
                        canvas.drawText(label, (float)(exOffset + (labelPositions[i] * 300) - textBounds.width() / 2), h * 0.5f - textOffset, textPaint);
                    }
                    else
                    {
                        labelPaint.getTextBounds(label, 0, label.length(), textBounds);
                        canvas.drawText(label, (float)(exOffset + (labelPositions[i] * 300) - textBounds.width() / 2), h * 0.5f - textOffset, labelPaint);
                    }

                }
                else
                {
                    textPaint.getTextBounds("0", 0, 1, textBounds);
                    canvas.drawText("0", (float)(exOffset + labelPositions[i] * 300 - textBounds.width() / 2), h * 0.5f - textOffset, textPaint);
                }
            }
        }

        // Codes outside 0 to 7 keep this default glyph.
        String letter = "\ue966";
        switch (letterCode)
        {
            case 0: letter = "\ue930"; break;
            case 1: letter = "\ue94b"; break;
            case 2: letter = "\ue966"; break;
            case 3: letter = "\ue9f1"; break;
            case 4: letter = "\ue9ef"; break;
            case 5: letter = "\ue9f0"; break;
            case 6: letter = "\ue9f3"; break;
            case 7: letter = "\ue9f2"; break;
        }

        textPaint.getTextBounds(letter, 0, 1, textBounds);
        // The glyph is centred horizontally in the column with its baseline at mid-height.
        canvas.drawText(letter, exOffset + 150 - textBounds.centerX(), h * 0.5f, textPaint);

        canvas.restore();
    }

    /**
     * One fling frame: slows the fling, shifts the range, and reschedules itself until the speed
     * reaches zero.
     */
    public class FlingRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // dt is the real time since the previous frame, so the motion stays correct when
            // frames arrive later than flingDelay.
            double dt = SystemClock.uptimeMillis() - lastFrameTime;
            lastFrameTime = SystemClock.uptimeMillis();

            // Speed drops by 1 pixel per second for every elapsed millisecond, which is 1000 px/s
            // each second. A fling reported at 3000 px/s starts at 1500 and stops after about 1.5
            // s.
            velocity -= dt;
            if (velocity < 0) velocity = 0;
            // Pixels moved this frame, with the sign reversed so the range moves against the
            // finger. At 980 px/s and dt 20, ds is -19.6 px; with pixelScale 0.01 both ends drop
            // by 0.196.
            double ds = -velocity * flingDirection * dt / 1000;
            rangeMin += ds * pixelScale;
            rangeMax += ds * pixelScale;

            // While still moving, report with drawOnly true; the else branch sends the single
            // final report with drawOnly false.
            if (velocity != 0)
            {

                updateTicks();

                if (listener != null)
                    listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, true);
                handler.postDelayed(flingRunnable, flingDelay);
            }
            else
            {
                flinging = false;
                updateTicks();

                if(listener != null)
                    listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, false);
            }
        }
    }

    /**
     * Cancels a pending fling frame; the flinging flag and velocity are left as they are.
     */
    public void stopFling()
    {
        handler.removeCallbacks(flingRunnable);
    }

    /**
     * Sets the range without notifying the listener and rebuilds the ticks, which also redraws.
     */
    public void setRange(double min, double max)
    {
        rangeMin = min;
        rangeMax = max;

        updateTicks();
    }

    /**
     * Rebuilds the tick and label arrays and the fade alpha from the current range, then
     * invalidates. The fine step sits one decade below the coarse tick step, and labels use the
     * coarse step.
     */
    public void updateTicks()
    {
        // The step is the power of ten at or below density * 0.05 * span. If that product is 250,
        // log10 gives 2.398, so gridStep is 100 and fraction is 0.398. A zero span gives log10 of
        // negative infinity and a gridStep of 0; 0/0 is NaN, (int)NaN is 0, so all tick and label
        // arrays end up empty.
        double gridStep = Math.pow(10, Math.floor(Math.log10(CalculatorActivity.density * 0.05 * (rangeMax - rangeMin))));
        this.gridStep = gridStep;
        // The +2 covers partial steps at both ends. With density 3 and span 40, 0.05 * 3 * 40 = 6
        // gives step 1, so there are 42 fine ticks and 6 coarse ticks.
        majorTicks = new double[(int)((rangeMax - rangeMin) / gridStep + 2)];
        minorTicks = new double[(int)((rangeMax - rangeMin) / (gridStep * 10) + 2)];

        // fraction measures how far the span has grown through the current decade. Near 0 the fine
        // ticks are at full alpha; they fade out as the span nears the next power of ten, where
        // the step jumps.
        double fraction = Math.log10(CalculatorActivity.density * 0.05 * (rangeMax - rangeMin)) % 1;
        if (fraction < 0)
            fraction += 1;

        // Rounding down to a whole step makes the first tick fall at or before rangeMin, so the
        // left edge is never bare.
        double minRound = Math.floor(rangeMin / gridStep) * gridStep;

        for (int i = 0; i < majorTicks.length; i++)
        {
            double value = minRound + i * gridStep;
            majorTicks[i] = (value - rangeMin) / (rangeMax - rangeMin);
        }

        // From here the coarse step is ten fine steps, used for the coarse ticks and then for the
        // labels.
        gridStep *= 10;
        this.gridStep = gridStep;
        minRound = Math.floor(rangeMin / gridStep) * gridStep;
        for (int i = 0; i < minorTicks.length; i++)
        {
            double value = minRound + i * gridStep;
            minorTicks[i] = (value - rangeMin) / (rangeMax - rangeMin);
        }

        // Ten extra labels, five before the rounded start and the rest after, keep labels whose
        // centre lies just off either edge. Their text can still reach into view.
        labelValues = new double[(int)((rangeMax - rangeMin) / this.gridStep + 10)];
        labelPositions = new double[labelValues.length];
        minRound = Math.floor(rangeMin / gridStep) * gridStep;
        for(int i = 0; i < labelValues.length; i++)
        {
            labelValues[i] = minRound - 5 * gridStep + i * gridStep;
            labelPositions[i] = (labelValues[i] - rangeMin) / (rangeMax - rangeMin);
        }

        // The fine ticks and the labels at in-between steps fade together. A fraction of 0.6 gives
        // alpha (int)(0.4 * 255) = 102.
        majorPaint.setAlpha((int)((1 - fraction) * 255));
        labelPaint.setAlpha((int)((1 - fraction) * 255));

        // This third decade is what the draw code divides by 10 to get the label step and tests
        // for full-alpha labels.
        this.gridStep *= 10;
        invalidate();
    }

    /**
     * Set by formatValue and formatLabel to the last value they rounded.
     */
    BigDecimal lastValue;

    /**
     * Turns a value into label text. It rounds to 10 significant digits and strips trailing zeros.
     * Digits are counted without the sign and decimal point, and the text switches to scientific
     * form above 11 digits, or above 10 when |val| > 1. Then the decimal marker and digit
     * separators from the settings are applied. 1.234E12 gives 13 digits, so it prints as
     * "1.234E12". 0.000001 has 7 and stays plain, while 1E-11 has 12 and becomes "1E-11".
     */
    public String formatValue(double val)
    {
        MathContext mc = new MathContext(10);
        BigDecimal bd = new BigDecimal(val, mc);
        bd = bd.stripTrailingZeros();
        lastValue = bd;

        String s = bd.toPlainString();
        int size = s.length();
        int decimalAdjust = 0;

        // A leading minus sign is not counted as a digit.
        if (s.charAt(0) == '-')
            decimalAdjust++;

        for (int i = 0; i < size; i++)
        {
            if (s.charAt(i) == '.')
            {
                decimalAdjust++;
                break;
            }
        }

        if (size - decimalAdjust > 1 + 10 || (val < -1 || val > 1) && size - decimalAdjust > 10)
        {
            // English symbols make the scientific form use '.', which the next loop turns into ','
            // if decimalMarker is 1.
            DecimalFormatSymbols decimalFormatSymbol = new DecimalFormatSymbols(Locale.ENGLISH);
            DecimalFormat df = new DecimalFormat("0.##################E0", decimalFormatSymbol);
            df.setRoundingMode(RoundingMode.HALF_UP);
            s = df.format(bd);
        }

        size = s.length();

        // Replacing one character with one keeps the length, so the loop bound stays valid.
        for (int i = 0; i < size; i++)
        {
            if (s.charAt(i) == '.' && settings.decimalMarker == 1)
                s = s.substring(0, i) + "," + s.substring(i + 1, size);
        }

        s = CalculatorActivity.applyDigitSeparators(s, settings);

        return s;
    }

    /**
     * Follows the same steps as formatValue and also sets lastValue; onDraw uses this one while
     * drawAxes uses formatValue.
     */
    public String formatLabel(double val)
    {
        MathContext mc = new MathContext(10);
        BigDecimal bd = new BigDecimal(val, mc);
        bd = bd.stripTrailingZeros();
        lastValue = bd;

        String s = bd.toPlainString();
        int size = s.length();
        int decimalAdjust = 0;

        if (s.charAt(0) == '-')
            decimalAdjust++;

        for (int i = 0; i < size; i++)
        {
            if (s.charAt(i) == '.')
            {
                decimalAdjust++;
                break;
            }
        }

        if (size - decimalAdjust > 1 + 10 || (val < -1 || val > 1) && size - decimalAdjust > 10)
        {
            DecimalFormatSymbols decimalFormatSymbol = new DecimalFormatSymbols(Locale.ENGLISH);
            DecimalFormat df = new DecimalFormat("0.##################E0", decimalFormatSymbol);
            df.setRoundingMode(RoundingMode.HALF_UP);
            s = df.format(bd);
        }

        size = s.length();

        for (int i = 0; i < size; i++)
        {
            if (s.charAt(i) == '.' && settings.decimalMarker == 1)
                s = s.substring(0, i) + "," + s.substring(i + 1, size);
        }

        s = CalculatorActivity.applyDigitSeparators(s, settings);

        return s;
    }

    /**
     * Creates the paints and gesture detectors. Text size and textOffset stay unset until
     * onSizeChanged or setTextSize.
     */
    public Graph3DSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        Resources res = this.getContext().getResources();
        int lineWidth = res.getDimensionPixelSize(R.dimen.graph_lines_width);

        majorPaint = new Paint();
        majorPaint.setAntiAlias(false);
        majorPaint.setStrokeWidth(lineWidth);
        majorPaint.setStyle(Paint.Style.STROKE);
        majorPaint.setColor(Color.BLACK);

        minorPaint = new Paint();
        minorPaint.setAntiAlias(false);
        minorPaint.setStrokeWidth(lineWidth);
        minorPaint.setStyle(Paint.Style.STROKE);
        minorPaint.setColor(Color.BLACK);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(false);
        // Axis lines, used only by drawAxes, are drawn at twice the normal line width.
        axisPaint.setStrokeWidth(lineWidth * 2);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(Color.BLACK);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.BLACK);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentfocus, null));

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
        // With long press off, a finger held still still produces scroll events and no long-press
        // callback.
        gestureDetector.setIsLongpressEnabled(false);

        // Focus lets the view receive the key events that onKeyDown and onKeyUp handle.
        setFocusable(true);
    }

    public float getTextSize()
    {
        return textSize;
    }

    /**
     * Draws the full-width ruler: faded fine ticks, then coarse ticks, each over the top 30% of
     * the height. Labels follow below the ticks, then the glyph. Tick x is the fraction times
     * width, so 0.5 on a 600-pixel view is x 300.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (hasFocus())
            canvas.drawRect(0, 0, getWidth(), getWidth(), focusPaint);

        path.rewind();
        for (double tick : majorTicks)
        {
            path.moveTo((float) (tick * width), 0);
            path.lineTo((float) (tick * width), height * 0.30f);
        }
        canvas.drawPath(path, majorPaint);

        path.rewind();
        for (double tick : minorTicks)
        {
            path.moveTo((float) (tick * width), 0);
            path.lineTo((float) (tick * width), height * 0.30f);
        }
        canvas.drawPath(path, minorPaint);

        // Labels are centred on their tick x by subtracting half the measured text width.
        for (int i = 0; i < labelValues.length; i++)
        {
            double val = labelValues[i];
            if(val / (gridStep / 10) > 0.5 || val / (gridStep / 10) < -0.5)
            {
                String label = formatLabel(val);
                // Labels on a multiple of the larger step use the main paint.
                if(Math.abs(labelValues[i] % gridStep / gridStep) < 0.000001 || Math.abs(labelValues[i] % gridStep / gridStep) > 0.99999)
                {
                    // Write out the label in the main color.
                    textPaint.getTextBounds(label, 0, label.length(), textBounds);
                    canvas.drawText(label, (float) (labelPositions[i] * width - textBounds.width() / 2), height * 0.5f - textOffset, textPaint);
                }
                else
                {
                    // Write out the label in the alternate color.
                    labelPaint.getTextBounds(label, 0, label.length(), textBounds);
                    canvas.drawText(label, (float) (labelPositions[i] * width - textBounds.width() / 2), height * 0.5f - textOffset, labelPaint);
                }
            }
            else
            {
                // Write '0' instead of '0' followed by lots of decimal places from the higher resolution list.
                textPaint.getTextBounds("0", 0, 1, textBounds);
                canvas.drawText("0", (float) (labelPositions[i] * width - textBounds.width() / 2), height * 0.5f - textOffset, textPaint);
            }
        }

        // Codes 2, 5, 7 and any code outside 0 to 7 keep this default glyph; codes 4 and 6 share
        // one glyph.
        char letter = '\ue8fa';
        switch (letterCode)
        {
            case 0: letter = '\ue8e7'; break;
            case 1: letter = '\ue900'; break;
            case 3: letter = '\ue9ed'; break;
            case 4: letter = '\ue9ee'; break;
            case 6: letter = '\ue9ee'; break;
        }

        String s = String.valueOf(letter);
        textPaint.getTextBounds(s, 0, 1, textBounds);
        // Subtracting the bounds centre places the glyph's middle at half the width and a quarter
        // of the height.
        canvas.drawText(s, width * 0.5f - textBounds.centerX(), height * 0.25f - textBounds.centerY(), textPaint);
    }

    /**
     * Zooms the range around its centre by one mouse-wheel notch. Scrolling up shrinks it by 10%
     * and scrolling down grows it by 10%, so [0, 10] becomes [0.5, 9.5] after one notch up. Only
     * intermediate reports with drawOnly true are sent from here.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_SCROLL:
                    double scale;

                    if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) > 0.0f)
                        scale = 0.9;
                    else
                        scale = 1.1;
                    savedMin = rangeMin;
                    savedMax = rangeMax;
                    double focusValue = (rangeMax + rangeMin) * 0.5;

                    // Resetting zoomFactor keeps a later key zoom or D-pad pan from starting at a
                    // step this scroll could have left raised.
                    zoomFactor = 1;
                    rangeMin = focusValue - (focusValue - rangeMin) * scale;
                    rangeMax = focusValue + (rangeMax - focusValue) * scale;

                    // A shrink is undone when the span would drop below 1e-10 of either end's
                    // magnitude or below 1e-200. A growth is undone above 1e210. This keeps the
                    // step from a power of ten that the doubles and labels can still resolve.
                    if (rangeMax - rangeMin < savedMax - savedMin)
                    {
                        if (rangeMax - rangeMin < Math.abs(rangeMax / 10000000000.0f))
                        {
                            rangeMin = savedMin;
                            rangeMax = savedMax;
                        }
                        else if (rangeMax - rangeMin < Math.abs(rangeMin / 10000000000.0f))
                        {
                            rangeMin = savedMin;
                            rangeMax = savedMax;
                        }
                        else if (rangeMax - rangeMin < Math.pow(10, -200))
                        {
                            rangeMin = savedMin;
                            rangeMax = savedMax;
                        }
                    }
                    if (rangeMax - rangeMin > savedMax - savedMin)
                    {
                        if (rangeMax - rangeMin > Math.pow(10, 210))
                        {
                            rangeMin = savedMin;
                            rangeMax = savedMax;
                        }
                    }

                    updateTicks();

                    if (listener != null)
                        listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, true);

                    return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Handles key zoom and D-pad panning and reports drawOnly true for each press or repeat. "+"
     * widens the range by 1 + zoomFactor percent around its centre, and "-" narrows it by the same
     * amount.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // +
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD || event.getUnicodeChar() == '+')
        {
            double scale;

            savedMin = rangeMin;
            savedMax = rangeMax;
            double focusValue = (rangeMax + rangeMin) * 0.5;

            // zoomFactor climbs by 1 per repeat up to 10, so a held key speeds up. Starting from 1
            // the first step scales by 1.02, turning [0, 100] into [-1, 101].
            if (zoomFactor < 10) zoomFactor++;
            scale = 1 + zoomFactor * 0.01;
            
            rangeMin = focusValue - (focusValue - rangeMin) * scale;
            rangeMax = focusValue + (rangeMax - focusValue) * scale;

            if (rangeMax - rangeMin < savedMax - savedMin)
            {
                if (rangeMax - rangeMin < Math.abs(rangeMax / 10000000000.0f))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;
                }
                else if (rangeMax - rangeMin < Math.abs(rangeMin / 10000000000.0f))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;
                }
                else if (rangeMax - rangeMin < Math.pow(10, -200))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;
                }
            }
            if (rangeMax - rangeMin > savedMax - savedMin)
            {
                if (rangeMax - rangeMin > Math.pow(10, 210))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;
                }
            }

            updateTicks();

            if (listener != null)
                listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, true);

            return true;
        }
        // -
        else if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT || event.getUnicodeChar() == '-')
        {
            double scale;

            savedMin = rangeMin;
            savedMax = rangeMax;
            double focusValue = (rangeMax + rangeMin) * 0.5;

            if (zoomFactor < 10) zoomFactor++;
            // Here the factor falls below 1, so [0, 100] becomes [1, 99] on the first press.
            scale = 1 - zoomFactor * 0.01;

            rangeMin = focusValue - (focusValue - rangeMin) * scale;
            rangeMax = focusValue + (rangeMax - focusValue) * scale;

            if (rangeMax - rangeMin < savedMax - savedMin)
            {
                if (rangeMax - rangeMin < Math.abs(rangeMax / 10000000000.0f))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;
                }
                else if (rangeMax - rangeMin < Math.abs(rangeMin / 10000000000.0f))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;
                }
                else if (rangeMax - rangeMin < Math.pow(10, -200))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;
                }
            }
            if (rangeMax - rangeMin > savedMax - savedMin)
            {
                if (rangeMax - rangeMin > Math.pow(10, 210))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;
                }
            }

            updateTicks();

            if (listener != null)
                listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, true);

            return true;
        }
        // Left
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            // Each repeat multiplies the pan speed by 1.2 until it reaches 300 or more, so it
            // stays below 360 pixels per step.
            if (zoomFactor < 300) zoomFactor = zoomFactor * 1.2;
            int scrollXSpeed = 1;
            // Pans by zoomFactor pixels' worth of range. With width 500 and span 100, pixelScale
            // is 0.2, and the first press (zoomFactor 1.2) adds 0.24 to both ends.
            pixelScale = (rangeMax - rangeMin) / width;
            rangeMin += scrollXSpeed * zoomFactor * pixelScale;
            rangeMax += scrollXSpeed * zoomFactor * pixelScale;

            updateTicks();

            if (listener != null)
                listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, true);

            return true;
        }
        // Right
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            if (zoomFactor < 300) zoomFactor = zoomFactor * 1.2;
            int scrollXSpeed = 1;
            pixelScale = (rangeMax - rangeMin) / width;
            rangeMin -= scrollXSpeed * zoomFactor * pixelScale;
            rangeMax -= scrollXSpeed * zoomFactor * pixelScale;

            updateTicks();

            if (listener != null)
                listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, true);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * On release of any handled key, sends the final report with drawOnly false and resets
     * zoomFactor. Ticks are rebuilt first so the report matches what is drawn.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // +
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD || event.getUnicodeChar() == '+')
        {
            updateTicks();
            zoomFactor = 1;

            if (listener != null)
                listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, false);

            return true;
        }
        // -
        else if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT || event.getUnicodeChar() == '-')
        {
            updateTicks();
            zoomFactor = 1;

            if (listener != null)
                listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, false);

            return true;
        }
        // Left
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            updateTicks();
            zoomFactor = 1;

            if (listener != null)
                listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, false);

            return true;
        }
        // Right
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            updateTicks();
            zoomFactor = 1;

            if (listener != null)
                listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, false);

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Text size follows the view height, half of it, and replaces any value set earlier by
     * setTextSize.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        textSize = h / 2.0f;
        labelPaint.setTextSize(h / 2.0f);
        textPaint.setTextSize(height / 2.0f);

        Rect textBounds = new Rect();
        textPaint.getTextBounds("H", 0, 1, textBounds);
        // textOffset is recomputed each time the text size changes, since it depends on the glyph
        // bounds at that size.
        textOffset = textBounds.top;
    }

    /**
     * Sends each touch event to both detectors, then redraws and reports unless a fling has taken
     * over. A drag ends with drawOnly false on ACTION_UP. A fling starts on that same ACTION_UP
     * and sets flinging, so its final report comes from FlingRunnable instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A new touch stops any running fling, so the finger grabs the range where it is.
            handler.removeCallbacks(flingRunnable);
            flinging = false;
        }

        // The scale detector runs first so the pinch changes the span before pixelScale is
        // recomputed from it. The following scroll then moves the range by the right amount per
        // pixel.
        scaleDetector.onTouchEvent(event);
        pixelScale = (rangeMax - rangeMin) / width;
        gestureDetector.onTouchEvent(event);

        if (!flinging)
        {
            int action = event.getAction();

            updateTicks();

            if (action == MotionEvent.ACTION_UP)
            {
                if (listener != null)
                    listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, false);
            }
            else
            {
                if (listener != null)
                    listener.onRangeChanged(sliderIndex, rangeMin, rangeMax, true);
            }
        }

        return true;
    }

    /**
     * Turns one-finger drags and flings into range moves.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return true;
        }

        /**
         * distanceX is the previous x minus the current x, so a finger moving left gives a
         * positive value. The range then rises and the content follows the finger. With pixelScale
         * 0.2, a 10-pixel move adds 2 to both ends.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            rangeMin += distanceX * pixelScale;
            rangeMax += distanceX * pixelScale;

            return true;
        }

        /**
         * Only horizontal velocity is used; it is halved and split into speed and sign before the
         * first frame is scheduled.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            flinging = true;
            flingDirection = velocityX > 0 ? 1 : -1;
            velocity = Math.abs(velocityX);
            velocity /= 2.0;
            lastFrameTime = SystemClock.uptimeMillis();
            handler.postDelayed(flingRunnable, flingDelay);

            return true;
        }
    }

    /**
     * Rescales the range horizontally around the fingers' midpoint during a pinch.
     */
    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener
    {
        double scaleX;
        double scaleY;
        double focusValue;
        double minSpan;

        @Override
        public boolean onScale(ScaleGestureDetector scaleDetector)
        {
            savedMin = rangeMin;
            savedMax = rangeMax;

            minSpan = 20 * CalculatorActivity.density;

            // The previous span over the current span: spreading the fingers gives a value below 1
            // and narrows the range.
            scaleX = scaleDetector.getPreviousSpanX() / scaleDetector.getCurrentSpanX();
            scaleY = scaleDetector.getPreviousSpanY() / scaleDetector.getCurrentSpanY();
            // The value under the pinch focus stays fixed. With width 400, range [0, 40] and focus
            // x 100 it is 10, and a scale of 0.8 gives [2, 34].
            focusValue = rangeMin + (rangeMax - rangeMin) * scaleDetector.getFocusX() / width;

            // Finger spans at or below 20 * density leave the range unchanged.
            if (scaleDetector.getPreviousSpanX() > minSpan && scaleDetector.getCurrentSpanX() > minSpan)
            {
                rangeMin = focusValue - (focusValue - rangeMin) * scaleX;
                rangeMax = focusValue + (rangeMax - focusValue) * scaleX;
            }

            // The same span limits as the wheel and key zoom apply here, restoring the saved range
            // when they are passed.
            if (rangeMax - rangeMin < savedMax - savedMin)
            {
                if (rangeMax - rangeMin < Math.abs(rangeMax / 10000000000.0f))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;

                    return true;
                }
                else if (rangeMax - rangeMin < Math.abs(rangeMin / 10000000000.0f))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;

                    return true;
                }
                else if (rangeMax - rangeMin < Math.pow(10, -200))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;

                    return true;
                }
            }

            if (rangeMax - rangeMin > savedMax - savedMin)
            {
                if (rangeMax - rangeMin > Math.pow(10, 210))
                {
                    rangeMin = savedMin;
                    rangeMax = savedMax;

                    return true;
                }
            }

            // Returning true in every case makes the detector measure the next step from the
            // current span.
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleDetector)
        {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleDetector)
        {
        }
    }

    /**
     * Sets every paint's colour. setColor also sets alpha, so updateTicks runs afterwards to
     * reapply the fade to majorPaint and labelPaint.
     */
    public void setAxersColor(int color) {
        textPaint.setColor(color);
        labelPaint.setColor(color);
        majorPaint.setColor(color);
        minorPaint.setColor(color);
        axisPaint.setColor(color);
        updateTicks();
        invalidate();
    }

    /**
     * Changes the label and glyph typeface; nothing is redrawn until the next invalidate.
     */
    public void setFont(Typeface f) {
        labelPaint.setTypeface(f);
        textPaint.setTypeface(f);
    }

    /**
     * One code drives both the index reported to the listener and the glyph and column used when
     * drawing.
     */
    public void setSliderLetter(int code) {
        sliderIndex = code;
        letterCode = code;
    }

    /**
     * Sets the label and glyph size and recomputes textOffset for it. The next onSizeChanged
     * replaces it with half the height.
     */
    public void setTextSize(float val) {
        textSize = val;
        labelPaint.setTextSize(val);
        textPaint.setTextSize(val);

        Rect tb = new Rect();
        textPaint.getTextBounds("H", 0, 1, tb);
        textOffset = tb.top;

        invalidate();
    }
}
