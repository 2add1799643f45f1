/*
 * Draws one pie or donut whose sectors take angles in proportion to their values, and turns
 * touches into sector indices. setValues converts the values to doubles, checks them and computes
 * total and angles. onSizeChanged and setDonutFraction derive the outer and inner bounds and radii
 * that onDraw and onTouchEvent both use. Sector colors come from the shared settings.pieColors by
 * index. A press inside the ring selects a sector and reports it through the listener; a release
 * reports that sector with window coordinates and then clears the selection.
 */
package QuavaRen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.res.ResourcesCompat;

import java.math.BigDecimal;

import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

import app.theme.AppSettings;

public class PieSectorView extends View {
    public interface SectorListener {
        void onBarTouched(int sector, float x, float y);

        void onSelectionChanged(int selectedSector);
    }

    /**
     * Width and height in pixels when the parent does not fix them.
     */
    int baseSize;
    double total;
    double[] values;
    /**
     * Sweep of each sector in degrees, summing to 360; onDraw and sectorAt both read it.
     */
    float[] angles;
    boolean valid = false;
    float outerRadius;
    float innerRadius;
    float donutFraction = 0.5f;
    float startAngle = 0;
    AppSettings settings;

    /**
     * Sector under the current press, or -1 when there is none; selectedIndex is the highlighted
     * sector, set from outside.
     */
    private int pressedIndex = -1;
    private int selectedIndex = -1;

    /**
     * Reused buffer for getLocationInWindow.
     */
    int[] location = new int[2];

    /**
     * One negative, NaN or infinite value rejects the whole set.
     */
    private boolean hasValidValues() {
        for(double value: values) {
            if(value < 0 || Double.isNaN(value) || Double.isInfinite(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the base, and anything else returns the base; base
     * 150 under AT_MOST 100 gives 100.
     */
    private int resolveDimension(int base, int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);

        int result;
        if(mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if(mode == MeasureSpec.AT_MOST) {
            result = Math.min(base, size);
        } else {
            result = base;
        }

        return result;
    }

    Paint fillPaint;
    Paint highlightPaint;

    int[] colors;
    RectF outerBounds;
    RectF innerBounds;

    Path path;
    private void computeAngles() {
        angles = new float[values.length];
        for(int j = 0; j < values.length; j++) {
            // Needs a positive total computed first; values 1, 1, 2 with total 4 give 90, 90 and
            // 180 degrees.
            angles[j] = (float) (values[j] / total * 360);
        }
    }

    private void computeTotal() {
        total = 0;
        for(double value: values) {
            total += value;
        }
    }

    public PieSectorView(Context context) {
        super(context);

        TypedValue tempValue = new TypedValue();
        getResources().getValue(R.dimen.sizeMult, tempValue, true);
        // 50 units times sizeMult, scaled up.
        baseSize = (int) UnitScale.scaleUp(50 * tempValue.getFloat());

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        // Painted over the fill of the selected sector.
        highlightPaint.setColor(ResourcesCompat.getColor(getResources(),
                R.color.transparentselect, null));

        outerBounds = new RectF();
        innerBounds = new RectF();
        path = new Path();

        settings = AppSettings.getInstance();

        // Three equal sectors of 120 degrees each, so angles exists before any real data arrives.
        setColors(new int[]{Color.RED, Color.BLUE, Color.GREEN});
        setValues(new BigDecimal[] {BigDecimal.valueOf(1.0), BigDecimal.valueOf(1.0), BigDecimal.valueOf(1.0)});
    }

    private int getDesiredHeight() {
        int desiredHeight = baseSize;

        return desiredHeight;
    }

    private int getDesiredWidth() {
        int desiredWidth = baseSize;

        return desiredWidth;
    }

    private void setDoubles(BigDecimal[] input) {
        values = new double[input.length];
        for(int i = 0; i < input.length; i++) {
            values[i] = input[i].doubleValue();
        }
    }

    /**
     * Multiplies the scale of every ancestor view, to turn a touch offset inside this view into
     * window pixels; a parent at 2 and a grandparent at 0.5 give 1.
     */
    public float getTotalScaleX() {
        float product = 1;
        ViewParent parent = this.getParent();
        while(parent instanceof View) {
            product *= ((View) parent).getScaleX();
            parent = parent.getParent();
        }
        return product;
    }

    public float getTotalScaleY() {
        float product = 1;
        ViewParent parent = this.getParent();
        while(parent instanceof View) {
            product *= ((View) parent).getScaleY();
            parent = parent.getParent();
        }
        return product;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Canvas angles run clockwise from 3 o'clock, so rotating by startAngle - 90 about the
        // center puts angle 0 at 12 o'clock, moved on by the start angle.
        canvas.rotate(startAngle + -90f, outerBounds.centerX(), outerBounds.centerY());

        int columnsTo = 1;
        // The first sector is painted as a whole ring or disc, and each later sector is painted
        // over it from its own starting edge.
        float startRotation = angles[0];
        fillPaint.setColor(settings.pieColors[0]);
        if(donutFraction > 0f) {
            path.rewind();
            path.addOval(outerBounds, Path.Direction.CW);
            // With the inner oval wound the opposite way, the default nonzero fill rule leaves the
            // hole empty.
            path.addOval(innerBounds, Path.Direction.CCW);
            canvas.drawPath(path, fillPaint);
            if(selectedIndex == 0) {
                canvas.drawPath(path, highlightPaint);
            }
        } else {
            canvas.drawOval(outerBounds, fillPaint);
            if(selectedIndex == 0) {
                canvas.drawOval(outerBounds, highlightPaint);
            }
        }

        // While the sectors so far add up to 0 degrees, the next sector is painted as the full
        // ring. This stops at the first nonzero sector, which exists because angles are only
        // computed for a positive total.
        while(startRotation == 0) {
            fillPaint.setColor(settings.pieColors[columnsTo]);
            if(donutFraction > 0f) {
                path.rewind();
                path.addOval(outerBounds, Path.Direction.CW);
                path.addOval(innerBounds, Path.Direction.CCW);
                canvas.drawPath(path, fillPaint);
                if(selectedIndex == columnsTo) {
                    canvas.drawPath(path, highlightPaint);
                }
            } else {
                canvas.drawOval(outerBounds, fillPaint);
                if(selectedIndex == columnsTo) {
                    canvas.drawOval(outerBounds, highlightPaint);
                }
            }

            startRotation += angles[columnsTo];
            columnsTo++;
        }

        for(int i = columnsTo; i < angles.length; i++) {
            fillPaint.setColor(settings.pieColors[i]);

            // Each path sweeps from the sector's start to 360, covering all later sectors as well,
            // and the next sector paints over it from its own start. Only this sector's wedge
            // stays visible. For angles 90, 90 and 180, the ring is color 0, sector 1 sweeps 270
            // degrees from 90, and sector 2 sweeps 180 degrees from 180.
            float angle = (360 - startRotation) / 1;
            path.rewind();
            if(donutFraction > 0f) {
                float startPointX = (float) Math.cos(startRotation * Math.PI / 180);
                float startPointY = (float) Math.sin(startRotation * Math.PI / 180);
                // For a donut, the path starts on the inner edge. arcTo adds a line out to the
                // outer arc, the inner arc runs back, and the fill closes the shape.
                path.moveTo(outerBounds.centerX() + innerRadius * startPointX,
                        outerBounds.centerY() + innerRadius * startPointY);
            } else {
                path.moveTo(outerBounds.centerX(), outerBounds.centerY());
            }
            path.arcTo(outerBounds, startRotation, angle);

            if(donutFraction > 0f) {
                path.arcTo(innerBounds, startRotation + angle, -angle);
            } else {
                path.lineTo(outerBounds.centerX(), outerBounds.centerY());
            }
            startRotation += angles[i];
            canvas.drawPath(path, fillPaint);
            if(selectedIndex == i) {
                canvas.drawPath(path, highlightPaint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
        int desiredHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();

        int width = resolveDimension(desiredWidth, widthMeasureSpec);
        int height = resolveDimension(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The inner oval is inset by (1 - donutFraction) of each half-size: w = h = 200 with
        // fraction 0.5 gives 50..150, a radius of 50.
        outerBounds.set(0, 0, w, h);
        float xShift = w * 0.5f;
        float yShift = h * 0.5f;
        innerBounds.set(xShift * (1 - donutFraction), yShift * (1 - donutFraction),
                w - xShift * (1 - donutFraction), h - yShift * (1 - donutFraction));

        // Both radii come from the width only.
        outerRadius = xShift;
        innerRadius = outerRadius * donutFraction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float centeredX = event.getX() - outerBounds.centerX();
        float centeredY = event.getY() - outerBounds.centerY();
        float newRadius = (float) Math.sqrt(centeredX * centeredX + centeredY * centeredY);

        // atan2 gives degrees from 3 o'clock. Adding 90, taking off the start angle and wrapping
        // negatives gives 0..360 from the first sector's edge, as in the drawing.
        float angleAway = (float) ((Math.atan2(centeredY, centeredX) * 180 / Math.PI) + 90 - startAngle);
        while (angleAway < 0) angleAway += 360;

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the ring or inside the hole selects nothing but still returns
                // true, so the view receives the rest of the gesture.
                if(newRadius < outerRadius && (donutFraction == 0 || newRadius > innerRadius)) {
                    pressedIndex = sectorAt(angleAway);
                    if(listener != null)
                        listener.onSelectionChanged(pressedIndex);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if(pressedIndex >= 0) {
                    if(listener != null) {
                        // Window position of the view plus the touch offset, scaled by all
                        // ancestors.
                        getLocationInWindow(location);
                        float pointX = location[0] + event.getX() * getTotalScaleX();
                        float pointY = location[1] + event.getY() * getTotalScaleY();

                        listener.onBarTouched(pressedIndex, pointX, pointY);
                    }
                }
            // ACTION_UP falls through to here, so every release or cancel clears the press and
            // reports -1 to the listener.
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                if(listener != null)
                    listener.onSelectionChanged(pressedIndex);
                invalidate();
                return true;
        }

        return super.onTouchEvent(event);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDonutFraction(float donutFraction) {
        // Inner bounds are rebuilt as in onSizeChanged; before the first layout the width is 0, so
        // they stay empty until onSizeChanged runs.
        this.donutFraction = Math.min(0.95f, Math.max(0f, donutFraction));
        float xShift = getWidth() * 0.5f;
        float yShift = getHeight() * 0.5f;
        innerBounds.set(xShift * (1 - this.donutFraction), yShift * (1 - this.donutFraction),
                getWidth() - xShift * (1 - this.donutFraction),
                getHeight() - yShift * (1 - this.donutFraction));
        innerRadius = outerRadius * this.donutFraction;
        invalidate();
    }

    SectorListener listener;
    public void setPieChartListener(SectorListener listener) {
        this.listener = listener;
    }

    public void setSelectedSector(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    public void setStartAngle(float angle) {
        // Clamped to 0 to 360 degrees.
        startAngle = Math.min(360f, Math.max(0f, angle));
        invalidate();
    }

    /**
     * Null or empty input is ignored. If any value is invalid, or all values are zero, valid
     * becomes false and total and angles keep their earlier values.
     */
    public void setValues(BigDecimal[] input) {
        if(input != null && input.length > 0) {
            setDoubles(input);
            valid = hasValidValues();
            if(valid) {
                double previousTotal = total;
                computeTotal();
                if(total > 0) {
                    computeAngles();
                } else {
                    total = previousTotal;
                    valid = false;
                }
            }
        }
    }

    /**
     * Finds the first sector whose running sum passes the angle: with 90, 90 and 180, the angle
     * 100 gives 1. An angle at or past the sum falls back to the last sector.
     */
    public int sectorAt(float angle) {
        float total = 0;
        for(int i = 0; i < angles.length; i++) {
            total += angles[i];
            if(angle < total) {
                return i;
            }
        }

        return angles.length - 1;
    }
}
