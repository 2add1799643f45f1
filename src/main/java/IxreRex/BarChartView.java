/*
 * Draws a bar chart of a matrix of numbers as a custom Android view, with bars grouped side by
 * side or stacked, either rising from a horizontal axis or extending right from a vertical one.
 * setData converts the matrix to doubles and allocates one RectF per bar. onMeasure then finds the
 * value range, and computeAxis picks a rounded tick step, formats the tick labels and sets the
 * paddings that leave room for them. onLayout turns those axis values into bar rectangles through
 * layoutBars, onDraw paints background, grid, labels, bars and axes, and onTouchEvent hit-tests
 * the same rectangles to report presses to a BarChartListener. The steps share the axis fields, so
 * data must be set before a measure pass, and measuring must come before layout and drawing.
 */
package IxreRex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.res.ResourcesCompat;

import app.theme.AppSettings;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;

import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

/**
 * Bar colors come from the shared AppSettings palette, so a group's color and its identity in
 * selection and touch callbacks are both its entry in colorIndices.
 */
public class BarChartView extends View {
    AppSettings settings;

    // default background color
    int backColor = Color.LTGRAY;
    /**
     * rowCount is the length of the longest inner array passed to setData. values is indexed
     * [group][rowCount slot], and each group i is drawn in settings.barColors[colorIndices[i]].
     */
    public int rowCount;
    /**
     * Set by setDoubles: it starts true and turns false as soon as some slot holds both a negative
     * and a positive value across groups.
     */
    boolean mixedSigns;
    /**
     * Both flags are set by setDoubles and both stay true on all-zero data; computeAxis reads them
     * to choose how a grouped auto-scaled axis is rounded.
     */
    boolean allNonNegative;
    boolean allNonPositive;
    /**
     * Per group (the first index of values), the sum of absolute values; columnSums does the same
     * per slot, and totalSum adds up all rowSums.
     */
    double[] rowSums;
    double[] columnSums;
    double totalSum;
    /**
     * Per slot, whether any group is negative there; setDoubles stops filling it at the first slot
     * with mixed signs, so later entries stay false.
     */
    boolean[] columnHasNegative;
    // axis variables
    boolean hasNegative;
    /**
     * Data extremes from computeMaxValue and computeMinValue, widened in onMeasure to include zero
     * except for grouped auto-scaled charts.
     */
    double maxValue;
    double minValue;
    /**
     * axisSpan is tickCount steps wide and axisEnd is the value of the last tick, so
     * firstTickValue to axisEnd maps onto the full plot length.
     */
    double axisSpan;
    double axisEnd;
    // value matrix
    double[][] values;

    /**
     * Bars per slot for size calculations: every group in grouped mode, one combined bar in
     * stacked mode; recomputed by whichever size method runs.
     */
    int barCount;

    // 0 = grouped, 1 = stacked
    int chartType = 0;
    /**
     * Reused for each grid line; rewind clears it before every line.
     */
    Path path = new Path();
    // auto scale
    boolean autoScaleMode = false;
    /**
     * True draws columns rising from a bottom axis with labels on the left; false draws bars
     * extending right with labels underneath.
     */
    boolean vertical = true;
    boolean transparentBackground;
    // whether to show labels
    boolean showLabels = true;
    // whether to show grid
    boolean showGrid;
    // width and gap of each bar
    float barWidth;
    float barGap;
    // padding around axis and chart
    int verticalPadding;
    int leftPadding;
    int rightPadding;
    int bottomPadding;
    int axisLabelSpace;
    /**
     * Value at the first tick, which maps to the bottom edge (vertical) or left edge (horizontal)
     * of the plot.
     */
    double firstTickValue;
    // paints
    Paint fillPaint;
    Paint selectPaint;
    Paint gridPaint;
    Paint axisPaint;
    Paint textPaint;
    /**
     * Color index whose bars get the translucent selection overlay; -1 marks none.
     */
    int selectedSector = -1;
    /**
     * Color index of the bar under the current press, reported again on release; -1 while nothing
     * is pressed.
     */
    private int touchedIndex = -1;
    /**
     * Base sizes in pixels, each multiplied by the sizeMult dimension in the constructor;
     * minHeight and minWidth set the plot length along the value axis.
     */
    public final float baseBarWidth;
    public final float baseSize;
    public final float barUnit;
    final int minHeight;
    final int minWidth;
    // delegate
    BarChartListener listener;
    /**
     * Reused buffer for getLocationInWindow.
     */
    int[] windowLocation = new int[2];
    /**
     * Stretches the value-axis length and also scales the divisor in niceStep, so a longer axis
     * gets proportionally more ticks; it must be nonzero because niceStep divides by it.
     */
    float heightMultiplier = 1f;
    /**
     * Per group, an index into settings.barColors; it is also the sector id sent to the listener
     * and compared with selectedSector.
     */
    int[] colorIndices;
    // for drawing axis labels
    double tickStep;
    BigDecimal tickStepDecimal;
    BigDecimal firstTick;
    int tickCount;
    String[] labels;
    float[] labelWidths;
    float labelGap;
    float textBaseline;

    /**
     * Reads the sizeMult dimension as a float density factor; bar width and gap start at half a
     * bar unit after UnitScale.scaleUp.
     */
    public BarChartView(Context context) {
        super(context);

        // set dimensions scaled by device resolution
        TypedValue dimen = new TypedValue();
        getResources().getValue(R.dimen.sizeMult, dimen, true);
        float scale = dimen.getFloat();

        settings = AppSettings.getInstance();

        // base and minimum sizes
        baseBarWidth = 50f * scale;
        baseSize = 35f * scale;
        barUnit = baseBarWidth;
        minHeight = (int) (125f * scale);
        minWidth = (int) (175f * scale);

        barWidth = (UnitScale.scaleUp(barUnit * 0.5f));
        barGap = (UnitScale.scaleUp(barUnit * 0.5f));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null));

        // Grid lines are at least one pixel wide, and the axis lines use twice that width.
        float penWidth = Math.max(1f, UnitScale.scaleUp(0.5f));
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(penWidth);
        gridPaint.setColor(Color.BLACK);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(penWidth * 2f);
        axisPaint.setColor(Color.BLACK);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        // Label text uses a font loaded from the app assets, so Roboto-Regular.ttf must be present
        // there.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        textPaint.setTypeface(tf);
    }

    /**
     * Stores the data and color indices and allocates the bar rectangles; axis and bar geometry
     * are derived later in onMeasure and onLayout. values is rebuilt only when some inner array is
     * non-empty; otherwise the earlier matrix stays in place.
     */
    public void setData(BigDecimal[][] data, int[] colorIndices) {
        this.colorIndices = colorIndices;
        if (data != null && data.length > 0) {
            rowCount = 0;
            for (BigDecimal[] limits : data) {
                rowCount = Math.max(rowCount, limits.length);
            }
            if (rowCount > 0) {
                setDoubles(data);
            }
        }

        // Rectangles are created afresh on each call, one per slot and group.
        rectArray = (RectF[][]) Array.newInstance(RectF.class, rowCount, values.length);
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < values.length; j++) {
                rectArray[i][j] = new RectF();
            }
        }
    }

    /**
     * rectArray[slot][group] holds each bar's pixel rectangle, the reverse index order of values;
     * layoutBars fills it, and onDraw and onTouchEvent read it.
     */
    RectF[][] rectArray;

    /**
     * Turns the value range into a tick step of 2, 3, 5, 10 or 20 units of a power of ten, aiming
     * at about 10 x heightMultiplier intervals. The raw step range / (10 x heightMultiplier) is
     * rounded HALF_UP to one significant digit, and that digit picks the step: 1→2, 2→3, 3–4→5,
     * 5–7→10, 8–9→20. Example: range 37 gives a raw 3.7, rounded to 4, so the step is 5; range 0.6
     * gives a raw 0.06, so the step is 0.1.
     */
    private BigDecimal niceStep(BigDecimal range) {
        BigDecimal divisor = BigDecimal.valueOf(heightMultiplier).multiply(BigDecimal.TEN);
        // Rounding to one significant digit leaves an unscaled value of 0 to 9; a carry such as
        // 9.7 becomes 1E+1, whose unscaled value is 1.
        BigDecimal rawStep = range.divide(divisor, new MathContext(1, RoundingMode.HALF_UP));

        BigInteger unscaled = rawStep.unscaledValue();
        int unscaledIntValue = unscaled.intValue();

        int steps;
        int powerShift = 0;

        if (unscaledIntValue == 1) {
            steps = 2;
        } else if (unscaledIntValue == 2) {
            steps = 3;
        } else if (unscaledIntValue > 2 && unscaledIntValue < 5) {
            steps = 5;
        } else if (unscaledIntValue >= 5 && unscaledIntValue < 8) {
            steps = 1;
            powerShift = 1;
        } else if (unscaledIntValue < 8) {
            steps = 1;
        } else {
            steps = 2;
            powerShift = 1;
        }

        // The step keeps rawStep's exponent, raised one place when powerShift is 1: a raw 0.06 has
        // scale 2, so steps 1 at scale 1 gives 0.1.
        int scaleAdjust = rawStep.scale() - powerShift;
        return new BigDecimal(BigInteger.valueOf(steps), scaleAdjust);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the wanted size at it, and UNSPECIFIED keeps
     * the wanted size.
     */
    private int resolveMeasuredSize(int desiredSize, int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            desiredSize = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            desiredSize = Math.min(desiredSize, specSize);
        }
        return desiredSize;
    }

    /**
     * Builds the ticks from minValue and maxValue, which onMeasure sets first. It snaps the first
     * tick to a step multiple at or below the minimum, counts steps until the maximum is covered,
     * formats one label per tick, and derives the label space and paddings from textPaint's
     * metrics.
     */
    private void computeAxis() {
        BigDecimal minBig = BigDecimal.valueOf(minValue);
        BigDecimal maxBig = BigDecimal.valueOf(maxValue);
        tickStepDecimal = niceStep(maxBig.subtract(minBig));
        tickStep = tickStepDecimal.doubleValue();
        BigDecimal[] divMod;

        // Single-signed grouped data in auto-scale mode keeps a range that need not touch zero, so
        // it gets its own rounding; all-zero data counts as both non-negative and non-positive and
        // takes the first branch.
        if (chartType == 0 && autoScaleMode && (allNonNegative || allNonPositive)) {
            if (allNonNegative) {
                // With a non-negative minimum, the truncating quotient is a floor. A minimum that
                // is a nonzero multiple of the step moves one step lower so the shortest bar keeps
                // some height: min 10, max 37 and step 5 give a first tick of 5 and ceil(32/5) = 7
                // steps, ending at 40.
                divMod = minBig.divideAndRemainder(tickStepDecimal);
                firstTick = divMod[1].compareTo(BigDecimal.ZERO) == 0 && minValue != 0.0
                        ? divMod[0].subtract(BigDecimal.ONE).multiply(tickStepDecimal)
                        : divMod[0].multiply(tickStepDecimal);
                divMod = maxBig.subtract(firstTick).divideAndRemainder(tickStepDecimal);
                tickCount = divMod[0].intValue();
                if (divMod[1].compareTo(BigDecimal.ZERO) > 0) {
                    tickCount++;
                }
            } else {
                // With a non-positive minimum, truncation rounds toward zero, so one step is taken
                // off when there is a remainder, which gives the floor. The step count is the
                // truncated quotient plus one unless the maximum is zero: min -37, max -10 and
                // step 5 give a first tick of -40 and 30/5 = 6, plus one, so 7 steps ending at -5.
                divMod = minBig.divideAndRemainder(tickStepDecimal);
                firstTick = divMod[1].compareTo(BigDecimal.ZERO) == 0
                        ? divMod[0].multiply(tickStepDecimal)
                        : divMod[0].subtract(BigDecimal.ONE).multiply(tickStepDecimal);
                divMod = maxBig.subtract(firstTick).divideAndRemainder(tickStepDecimal);
                tickCount = divMod[0].intValue();
                if (maxValue != 0.0) {
                    tickCount++;
                }
            }
        } else {
            // Here minValue is at most zero, since onMeasure clamped it or the data holds a
            // negative, so the same floor rule applies and the step count is rounded up: min -7,
            // max 23 and step 5 give a first tick of -10 and ceil(33/5) = 7 steps, ending at 25.
            divMod = minBig.divideAndRemainder(tickStepDecimal);
            firstTick = divMod[1].compareTo(BigDecimal.ZERO) == 0
                    ? divMod[0].multiply(tickStepDecimal)
                    : divMod[0].subtract(BigDecimal.ONE).multiply(tickStepDecimal);
            BigDecimal[] divModLast = maxBig.subtract(firstTick).divideAndRemainder(tickStepDecimal);
            tickCount = divModLast[0].intValue();
            if (divModLast[1].compareTo(BigDecimal.ZERO) > 0) {
                tickCount++;
            }
        }

        // format labels
        BigDecimal lastTick = firstTick.add(tickStepDecimal.multiply(BigDecimal.valueOf(tickCount)));
        // The notation is chosen once from the larger-magnitude end tick and used for every label.
        boolean useScientific = needsScientific(firstTick, lastTick);

        // fill label array with tick values
        firstTickValue = firstTick.doubleValue();
        axisSpan = tickCount * tickStep;
        labels = new String[tickCount + 1];
        labelWidths = new float[tickCount + 1];
        float labelMax = 0f;

        // Each label is computed exactly in BigDecimal as firstTick plus i steps, so repeated
        // double addition cannot drift; trailing zeros are stripped, and in scientific mode
        // toString can give E notation, which formatNumber rewrites.
        for (int i = 0; i <= tickCount; i++) {
            labels[i] = useScientific
                    ? formatNumber(firstTick.add(tickStepDecimal.multiply(new BigDecimal(i))).stripTrailingZeros().toString())
                    : formatNumber(firstTick.add(tickStepDecimal.multiply(new BigDecimal(i))).stripTrailingZeros().toPlainString());

            labelWidths[i] = textPaint.measureText(labels[i]);
            labelMax = Math.max(labelMax, labelWidths[i]);
        }

        axisEnd = firstTickValue + tickStep * tickCount;

        // reserve space for the axis labels
        axisLabelSpace = (int) (vertical
                ? Math.ceil(labelMax) + UnitScale.scaleUp(3f)
                : Math.ceil(textPaint.descent() - textPaint.ascent() + UnitScale.scaleUp(3f)));

        labelGap = UnitScale.scaleUp(2f);
        // Offset added to a tick's position to place its label text: in vertical mode about 0.4 of
        // the ascent below the tick line, which roughly centres the digits on it; in horizontal
        // mode a full ascent plus a margin below the axis.
        textBaseline = vertical ? -textPaint.ascent() * 0.4f : -textPaint.ascent() + UnitScale.scaleUp(1.5f);

        // Half a text line above and below, and half the end labels' widths on the sides, leave
        // room for labels centred on the outermost ticks.
        bottomPadding = verticalPadding = (int) ((textPaint.descent() - textPaint.ascent()) * 0.5f);
        leftPadding = (int) (labelWidths[0] * 0.5f);
        rightPadding = (int) (labelWidths[labelWidths.length - 1] * 0.5f);
    }

    /**
     * Converts values into pixel rectangles in rectArray using the axis from computeAxis and the
     * current view size. The plot maps firstTickValue to the bottom or left edge and axisEnd to
     * the opposite edge.
     */
    private void layoutBars() {
        // set bar coordinates based on current view geometry
        if (vertical) {
            // Pixels per value unit along the plot height between the two paddings.
            double scale = (getHeight() - verticalPadding * 2) / axisSpan;
            if (chartType == 0) { // grouped
                for (int col = 0; col < rowCount; col++) {
                    for (int row = 0; row < values.length; row++) {
                        int bottom = getHeight() - verticalPadding;
                        float barBottom;
                        double baseline;
                        // Bars grow from the pixel of zero when the axis crosses zero. On a wholly
                        // negative axis, firstTickValue - axisEnd (minus axisSpan) is the larger
                        // term, so bars hang down from the top edge at axisEnd: with first tick
                        // -40 and end -5, a value of -37 extends 32 units down from the top. A
                        // non-negative axis starts bars at its first tick.
                        if (firstTickValue < 0.0) {
                            barBottom = (float) (bottom + Math.max(firstTickValue, firstTickValue - axisEnd) * scale);
                            baseline = Math.min(0.0, axisEnd);
                        } else {
                            barBottom = bottom;
                            baseline = firstTickValue;
                        }
                        // Each slot is a cluster of values.length bars, with one gap before every
                        // cluster: with a 40 px label strip, 20 px bars and gaps and three groups,
                        // slot 1 group 2 starts at 40 + 60 + 40 + 40 = 180.
                        float barStart = axisLabelSpace + col * barWidth * values.length + row * barWidth + (col + 1) * barGap;
                        // For a value below the baseline, barTop comes out below barBottom.
                        float barTop = (float) (barBottom - (values[row][col] - baseline) * scale);
                        rectArray[col][row].set(barStart, barTop, barWidth + barStart, barBottom);
                    }
                }
            }
            // Stacked mode has minValue clamped to at most zero in onMeasure, so firstTickValue is
            // never positive and the baseline is zero in both branches; each segment's length is
            // its own value.
            if (chartType == 1) { // stacked
                for (int col = 0; col < rowCount; col++) {
                    int bottom = getHeight() - verticalPadding;
                    float barBottom;
                    double baseline;
                    if (firstTickValue < 0.0) {
                        barBottom = (int) (bottom + firstTickValue * scale);
                        baseline = 0.0;
                    } else {
                        barBottom = bottom;
                        baseline = firstTickValue;
                    }
                    // Segments stack in group order; a negative value moves the running edge back
                    // toward the baseline.
                    for (int row = 0; row < values.length; row++) {
                        // One bar per slot, so slots are spaced by a single bar width plus the
                        // gap.
                        float barStart = axisLabelSpace + col * barWidth + (col + 1) * barGap;
                        float barTop = (float) (barBottom - (values[row][col] - baseline) * scale);
                        rectArray[col][row].set(barStart, barTop, barWidth + barStart, barBottom);
                        // next segment starts on top of this one
                        barBottom = barTop;
                    }
                }
            }
        } else {
            // Horizontal charts map the value axis onto the width between the half-label paddings.
            double scale = (getWidth() - leftPadding - rightPadding) / axisSpan;
            if (chartType == 0) { // grouped
                double baseline = firstTickValue;
                float barLeft;
                // Same rule as the vertical layout, mirrored: bars start at the pixel of zero, or
                // at the right edge (axisEnd) on a wholly negative axis, and extend right for
                // values above the baseline.
                if (baseline < 0.0) {
                    barLeft = (float) (leftPadding - Math.max(baseline, baseline - axisEnd) * scale);
                    baseline = Math.min(0.0, axisEnd);
                } else {
                    barLeft = leftPadding;
                }
                for (int col = rowCount - 1; col >= 0; col--) {
                    for (int row = values.length - 1; row >= 0; row--) {
                        fillPaint.setColor(settings.barColors[colorIndices[row]]);
                        // Clusters run down from the top of the view, since the label strip lies
                        // below the plot in this orientation.
                        float barTop = col * barWidth * values.length + row * barWidth + (col + 1) * barGap;
                        float barRight = (float) (barLeft + (values[row][col] - baseline) * scale);
                        rectArray[col][row].set(barLeft, barTop, barRight, barWidth + barTop);
                    }
                }
            }

            if (chartType == 1) { // stacked
                for (int col = rowCount - 1; col >= 0; col--) {
                    double baseline = firstTickValue;
                    float barLeft;
                    if (baseline < 0.0) {
                        barLeft = (float) (leftPadding - baseline * scale);
                        baseline = 0.0;
                    } else {
                        barLeft = leftPadding;
                    }
                    for (int row = 0; row < values.length; row++) {
                        fillPaint.setColor(settings.barColors[colorIndices[row]]);
                        float barTop = col * barWidth + (col + 1) * barGap;
                        float barRight = (float) (barLeft + (values[row][col] - baseline) * scale);
                        rectArray[col][row].set(barLeft, barTop, barRight, barWidth + barTop);
                        // The next segment continues from where this one ended.
                        barLeft = barRight;
                    }
                }
            }
        }
    }

    /**
     * Counts the digits needed to write the larger-magnitude end in plain form: precision plus the
     * absolute scale after stripping zeros. 1E+9 gives 1 + 9 = 10 and 0.000000001 gives 1 + 9 =
     * 10, so both switch to scientific, while 123456789 gives 9 and stays plain.
     */
    public boolean needsScientific(BigDecimal firstTick, BigDecimal axisEndBig) {
        BigDecimal absFirst = firstTick.abs();
        BigDecimal absEnd = axisEndBig.abs();
        BigDecimal maxVal = absFirst.max(absEnd).stripTrailingZeros();
        int sigDigits = maxVal.precision() + Math.abs(maxVal.scale());
        return sigDigits >= 10;
    }

    /**
     * Copies data into values as doubles, padding each group to rowCount slots with zeros and
     * cutting longer inner arrays at rowCount, and gathers sign flags and absolute-value sums in
     * the same pass. rowCount must already be set, as setData does before calling it.
     */
    public void setDoubles(BigDecimal[][] data) {
        hasNegative = false;
        allNonNegative = true;
        allNonPositive = true;

        values = new double[data.length][rowCount];
        rowSums = new double[data.length];
        Arrays.fill(rowSums, 0.0);

        columnSums = new double[rowCount];
        Arrays.fill(columnSums, 0.0);

        totalSum = 0.0;

        // Here col walks groups and row walks slots, matching values[group][slot].
        for (int col = 0; col < data.length; col++) {
            for (int row = 0; row < rowCount; row++) {
                if (row < data[col].length) {
                    values[col][row] = data[col][row].doubleValue();
                } else {
                    values[col][row] = 0.0;
                }
                rowSums[col] += Math.abs(values[col][row]);
                columnSums[row] += Math.abs(values[col][row]);
                if (values[col][row] < 0) {
                    hasNegative = true;
                    allNonNegative = false;
                }
                if (values[col][row] > 0) {
                    allNonPositive = false;
                }
            }
        }

        for (double sum : rowSums) {
            totalSum += sum;
        }

        // Checks each slot across all groups for mixed signs, stopping at the first mixed slot.
        mixedSigns = true;
        columnHasNegative = new boolean[rowCount];
        for (int row = 0; row < rowCount; row++) {
            boolean hasPos = false;
            boolean hasNeg = false;
            for (double[] value : values) {
                hasNeg |= value[row] < 0;
                hasPos |= value[row] > 0;
            }
            if (hasNeg && hasPos) {
                mixedSigns = false;
                break;
            }
            columnHasNegative[row] = hasNeg;
        }
    }

    /**
     * Paints in layers so later ones cover earlier ones: background, grid, tick labels, bars with
     * any selection overlay, then both axis lines on top. It reads the rectangles and tick data
     * prepared in the measure and layout passes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (vertical) {
            // draw background
            float axisOffset = axisLabelSpace;
            float chartRight = getWidth();
            float chartBottom = getHeight() - verticalPadding;
            float chartTop = verticalPadding;
            fillPaint.setColor(backColor);
            if (!transparentBackground) {
                canvas.drawRect(axisOffset, chartTop, chartRight, chartBottom, fillPaint);
            }

            // Same scale as layoutBars, with the first tick on the bottom padding line.
            double scale = (getHeight() - 2 * verticalPadding) / axisSpan;
            float baseline = getHeight() - verticalPadding;

            if (showGrid) {
                for (int row = 0; row <= tickCount; row++) {
                    // Grid lines sit at every tick, from row 0 up to row tickCount.
                    float y = (float) (baseline - (row * tickStep) * scale);
                    path.rewind();
                    path.moveTo(axisOffset, y);
                    path.lineTo(chartRight, y);
                    canvas.drawPath(path, gridPaint);
                }
            }

            if (showLabels) {
                for (int row = 0; row <= tickCount; row++) {
                    float centerY = (float) (baseline - (row * tickStep) * scale) + textBaseline;
                    // Labels end labelGap pixels left of the axis, right-aligned by their measured
                    // widths.
                    canvas.drawText(labels[row], axisOffset - labelGap - labelWidths[row], centerY, textPaint);
                }
            }

            // Each bar is filled in its group's palette color, and bars of the selected color
            // index get the translucent overlay drawn over them.
            if (chartType == 0) {
                for (int col = 0; col < rowCount; col++) {
                    for (int row = 0; row < values.length; row++) {
                        fillPaint.setColor(settings.barColors[colorIndices[row]]);
                        canvas.drawRect(rectArray[col][row], fillPaint);
                        if (colorIndices[row] == selectedSector) {
                            canvas.drawRect(rectArray[col][row], selectPaint);
                        }
                    }
                }
            }

            if (chartType == 1) {
                for (int col = 0; col < rowCount; col++) {
                    for (int row = 0; row < values.length; row++) {
                        fillPaint.setColor(settings.barColors[colorIndices[row]]);
                        canvas.drawRect(rectArray[col][row], fillPaint);
                        if (colorIndices[row] == selectedSector) {
                            canvas.drawRect(rectArray[col][row], selectPaint);
                        }
                    }
                }
            }

            float axisX = axisLabelSpace;
            float axisRight = getWidth();
            // The category axis lies at the pixel of zero when the axis crosses zero, at the
            // bottom when the first tick is non-negative, and at the top on a wholly negative
            // axis: with first tick -10 and end 25, max(-10, -35) = -10 lifts it 10 units above
            // the bottom.
            float axisY = (float) (getHeight() - verticalPadding + Math.max(Math.min(firstTickValue, 0.0), firstTickValue - axisEnd) * scale);
            canvas.drawLine(axisX, verticalPadding, axisX, getHeight() - verticalPadding, axisPaint);
            canvas.drawLine(axisX, axisY, axisRight, axisY, axisPaint);
        } else {
            // draw background
            float axisRight = getWidth() - rightPadding;
            // The plot spans from the left padding to the right padding, and from the top down to
            // the label strip.
            float axisBottom = getHeight() - axisLabelSpace;
            float chartLeft = leftPadding;
            float chartTop = 0;
            fillPaint.setColor(backColor);
            if (!transparentBackground) {
                canvas.drawRect(chartLeft, chartTop, axisRight, axisBottom, fillPaint);
            }

            float min = leftPadding;
            double scale = (getWidth() - leftPadding - rightPadding) / axisSpan;

            if (showGrid) {
                for (int row = 0; row <= tickCount; row++) {
                    float x = (float) (min + (row * tickStep) * scale);
                    path.rewind();
                    path.moveTo(x, axisBottom);
                    path.lineTo(x, chartTop);
                    canvas.drawPath(path, gridPaint);
                }
            }

            if (showLabels) {
                for (int row = 0; row <= tickCount; row++) {
                    // Each label is centred horizontally under its tick.
                    float labelX = (float) (min + (row * tickStep) * scale) - labelWidths[row] * 0.5f;
                    canvas.drawText(labels[row], labelX, textBaseline + axisBottom, textPaint);
                }
            }

            if (chartType == 0) { // grouped
                for (int col = rowCount - 1; col >= 0; col--) {
                    for (int row = values.length - 1; row >= 0; row--) {
                        fillPaint.setColor(settings.barColors[colorIndices[row]]);
                        canvas.drawRect(rectArray[col][row], fillPaint);
                        if (colorIndices[row] == selectedSector) {
                            canvas.drawRect(rectArray[col][row], selectPaint);
                        }
                    }
                }
            }

            if (chartType == 1) { // stacked
                for (int col = rowCount - 1; col >= 0; col--) {
                    for (int row = 0; row < values.length; row++) {
                        fillPaint.setColor(settings.barColors[colorIndices[row]]);
                        canvas.drawRect(rectArray[col][row], fillPaint);
                        if (colorIndices[row] == selectedSector) {
                            canvas.drawRect(rectArray[col][row], selectPaint);
                        }
                    }
                }
            }

            // Mirrors the vertical rule: the zero line is drawn at the pixel of zero, at the left
            // edge for a non-negative axis, or at the right edge on a wholly negative one.
            float axisX = (float) (leftPadding - Math.max(Math.min(firstTickValue, 0.0), firstTickValue - axisEnd) * scale);
            axisRight = getWidth() - rightPadding;
            axisBottom = getHeight() - axisLabelSpace;
            canvas.drawLine(leftPadding, axisBottom, axisRight, axisBottom, axisPaint);
            canvas.drawLine(axisX, chartTop, axisX, axisBottom, axisPaint);
        }
    }

    /**
     * Derives the axis from the data on every measure pass, so changes to chart type, orientation,
     * text size, bar size or height call requestLayout to take effect. Stacked and non-auto-scaled
     * charts widen the range to include zero, while grouped auto-scaled charts keep the raw
     * extremes. The desired sizes are then reconciled with the parent's measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (autoScaleMode && chartType == 0) {
            computeMaxValue();
            computeMinValue();
        } else {
            computeMaxValue();
            maxValue = Math.max(0, maxValue);
            computeMinValue();
            minValue = Math.min(0, minValue);
        }

        computeAxis();
        int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
        int desiredHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();
        int resolvedWidth = resolveMeasuredSize(desiredWidth, widthMeasureSpec);
        int resolvedHeight = resolveMeasuredSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    /**
     * Grouped charts take the smallest single value; stacked charts take the smallest signed sum
     * over groups in any slot, since a stack ends at that sum: slot values 3, -1 and 4 add up to
     * 6. An empty matrix leaves positive infinity.
     */
    public void computeMinValue() {
        minValue = Double.POSITIVE_INFINITY;

        if (chartType == 0) {
            for (double[] row : values) {
                for (double value : row) {
                    minValue = Math.min(minValue, value);
                }
            }
        } else {
            for (int i = 0; i < rowCount; i++) {
                double sum = 0;
                for (double[] row : values) {
                    sum += row[i];
                }
                minValue = Math.min(minValue, sum);
            }
        }
    }

    /**
     * Mirror of computeMinValue: the largest value for grouped charts, the largest slot sum for
     * stacked ones.
     */
    public void computeMaxValue() {
        maxValue = Double.NEGATIVE_INFINITY;

        if (chartType == 0) {
            for (double[] row : values) {
                for (double value : row) {
                    maxValue = Math.max(maxValue, value);
                }
            }
        } else {
            for (int i = 0; i < rowCount; i++) {
                double sum = 0;
                for (double[] row : values) {
                    sum += row[i];
                }
                maxValue = Math.max(maxValue, sum);
            }
        }
    }

    /**
     * Vertical charts want the scaled minimum plot height times heightMultiplier plus both
     * paddings. Horizontal charts want room for every cluster: with 3 groups, 4 slots and 20 px
     * bars and gaps, 3 x 4 x 20 + 5 x 20 = 340 px, plus the label strip.
     */
    private int getDesiredHeight() {
        if (vertical) {
            return (int) (2 * verticalPadding + UnitScale.scaleUp(minHeight * heightMultiplier));
        } else {
            if (chartType == 0) {
                barCount = values.length;
            } else {
                barCount = 1;
            }
            return (int) Math.ceil(barCount * rowCount * barWidth + (rowCount + 1) * barGap + axisLabelSpace);
        }
    }

    /**
     * Same cluster extent as getDesiredHeight, here along the width of a vertical chart, while a
     * horizontal chart wants the scaled minimum width times heightMultiplier plus the end-label
     * paddings.
     */
    private int getDesiredWidth() {
        if (vertical) {
            if (chartType == 0) {
                barCount = values.length;
            } else {
                barCount = 1;
            }

            return (int) Math.ceil(barCount * rowCount * barWidth + (rowCount + 1) * barGap + axisLabelSpace);
        } else {
            return (int) (leftPadding + rightPadding + UnitScale.scaleUp(minWidth * heightMultiplier));
        }
    }

    /**
     * Gives the vertical middle of the plot from the desired sizes, not the measured height: for
     * vertical charts half the scaled plot height below the top padding, for horizontal charts
     * half the band taken by the clusters.
     */
    public int getCenterVert() {
        float veritcalCenter;
        if (vertical) {
            veritcalCenter = verticalPadding + UnitScale.scaleUp(minHeight * heightMultiplier) * 0.5f;
        } else {
            if (chartType == 0) {
                barCount = values.length;
            } else {
                barCount = 1;
            }
            veritcalCenter = (barCount * rowCount * barWidth + (rowCount + 1) * barGap) * 0.5f;
        }
        return (int) veritcalCenter;
    }

    /**
     * Pixel length of the horizontal axis from the measured width, excluding the label strip
     * (vertical chart) or the side paddings (horizontal chart).
     */
    public int getHorAxisLength() {
        int horAxisLength;
        if (vertical) {
            horAxisLength = getMeasuredWidth() - axisLabelSpace;
        } else {
            horAxisLength = getMeasuredWidth() - leftPadding - rightPadding;
        }
        return horAxisLength;
    }

    /**
     * Pixel length of the vertical axis from the measured height, excluding both paddings
     * (vertical chart) or the label strip below (horizontal chart).
     */
    public int getVertAxisLength() {
        int vertAxisLength;
        if (vertical) {
            vertAxisLength = getMeasuredHeight() - verticalPadding * 2;
        } else {
            vertAxisLength = getMeasuredHeight() - axisLabelSpace;
        }
        return vertAxisLength;
    }

    // for getting coordinates in window
    public float getTotalScaleX() {
        float totalScaleX = 1f;
        ViewParent parent = getParent();
        while (parent instanceof View) {
            totalScaleX *= ((View) parent).getScaleX();
            parent = parent.getParent();
        }
        return totalScaleX;
    }

    // for getting coordinates in window
    public float getTotalScaleY() {
        float totalScaleY = 1f;
        ViewParent parent = getParent();
        while (parent instanceof View) {
            totalScaleY *= ((View) parent).getScaleY();
            parent = parent.getParent();
        }
        return totalScaleY;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutBars();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Every rectangle is tested, slot by slot from the last; if several contain the point,
            // the last one tested sets touchedIndex, and the listener hears of each hit.
            for (int col = rowCount - 1; col >= 0; col--) {
                for (int row = 0; row < values.length; row++) {
                    if (rectArray[col][row].contains(event.getX(), event.getY())) {
                        touchedIndex = colorIndices[row];
                        if (listener != null) {
                            listener.onSelectionChanged(touchedIndex);
                        }
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP && touchedIndex >= 0 && listener != null) {
                getLocationInWindow(windowLocation);
                // Window position is the view's window location plus the touch offset scaled by
                // the ancestors' scale factors.
                float evRawX = windowLocation[0] + event.getX() * getTotalScaleX();
                float evRawY = windowLocation[1] + event.getY() * getTotalScaleY();
                listener.onBarTouched(touchedIndex, evRawX, evRawY);
            }
            touchedIndex = -1;
            if (listener != null) {
                listener.onSelectionChanged(-1);
            }
        } else {
            return super.onTouchEvent(event);
        }

        // Returning true for every press, hit or not, keeps the following release or cancel coming
        // to this view.
        return true;
    }

    /**
     * Axis color only changes painting, so a redraw is enough.
     */
    public void setAxisColor(int color) {
        axisPaint.setColor(color);
        invalidate();
    }

    /**
     * Text size changes label widths and paddings, so the axis is measured again.
     */
    public void setAxisTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        requestLayout();
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    public void setBarChartListener(BarChartListener listener) {
        this.listener = listener;
    }

    /**
     * Gap is the multiplier times barUnit, so 0.5 gives the constructor's default.
     */
    public void setBarGap(float gapMultiplier) {
        barGap = UnitScale.scaleUp(barUnit * gapMultiplier);
        requestLayout();
    }

    /**
     * Width is the multiplier times baseBarWidth, so 0.5 gives the constructor's default.
     */
    public void setBarWidth(float widthMultiplier) {
        barWidth = UnitScale.scaleUp(baseBarWidth * widthMultiplier);
        requestLayout();
    }

    public void setGridColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    /**
     * Changes both the plot length and the number of ticks niceStep aims for, so a new measure
     * pass follows.
     */
    public void setHeightMultiplier(float heightMultiplier) {
        this.heightMultiplier = heightMultiplier;
        requestLayout();
    }

    /**
     * Takes a color index as used in colorIndices; -1 removes the overlay.
     */
    public void setSelectedSector(int sector) {
        selectedSector = sector;
        invalidate();
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
        requestLayout();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTransparentBackground(boolean transparent) {
        transparentBackground = transparent;
        invalidate();
    }

    /**
     * Type value as used in chartType; measuring and layout depend on it, so requestLayout
     * follows.
     */
    public void setType(int type) {
        chartType = type;
        requestLayout();
    }

    /**
     * Orientation changes the label placement, paddings and bar geometry, so a new measure pass
     * follows.
     */
    public void setVertical(boolean isVertical) {
        vertical = isVertical;
        requestLayout();
    }

    /**
     * Touch callbacks: sector is a color index from colorIndices, and the window coordinates place
     * the release point in the window.
     */
    public interface BarChartListener {
        void onBarTouched(int sector, float windowX, float windowY);

        /**
         * Called with the pressed bar's color index on a press and with -1 when the press ends.
         */
        void onSelectionChanged(int sector);
    }

    /**
     * Maps each digit and the minus sign to its Unicode superscript form and leaves any other
     * character as it is.
     */
    public String toSuperscript(String exponent) {
        StringBuilder superScript = new StringBuilder();
        for (int i = 0; i < exponent.length(); i++) {
            char superChar;
            switch (exponent.charAt(i)) {
                case '0':
                    superChar = '⁰';
                    break;
                case '1':
                    superChar = '¹';
                    break;
                case '2':
                    superChar = '²';
                    break;
                case '3':
                    superChar = '³';
                    break;
                case '4':
                    superChar = '⁴';
                    break;
                case '5':
                    superChar = '⁵';
                    break;
                case '6':
                    superChar = '⁶';
                    break;
                case '7':
                    superChar = '⁷';
                    break;
                case '8':
                    superChar = '⁸';
                    break;
                case '9':
                    superChar = '⁹';
                    break;
                case '-':
                    superChar = '⁻';
                    break;
                default:
                    superChar = exponent.charAt(i);
            }
            superScript.append(superChar);
        }
        return superScript.toString();
    }

    /**
     * Labels in E notation get a superscript exponent, so "1.5E+10" becomes "1.5×10¹⁰"; plain
     * labels get the digit separators and decimal marker of the settings.
     */
    private String formatNumber(String number) {
        if (number.contains("E")) {
            String superScript;
            // A plus sign in the exponent is dropped, so only a minus sign gets a superscript:
            // "2E-7" becomes "2×10⁻⁷".
            int plusIndex = number.indexOf('+');
            if (plusIndex != -1) {
                number = number.substring(0, plusIndex) + number.substring(plusIndex + 1);
            }
            int eIndex = number.indexOf("E") + 1;
            superScript = toSuperscript(number.substring(eIndex));
            number = (number.substring(0, eIndex) + superScript).replace("E", "×10");
        } else {
            if (AppSettings.getInstance().isSeparator) {
                // Separators go only into the integer part, left of the decimal point or of the
                // end of the string.
                int point = number.indexOf('.');
                if (point == -1) {
                    point = number.length();
                }

                String separator = String.valueOf('\u2009');
                // separatorType 1 replaces the thin space with one of two private-use characters
                // chosen by decimalMarker.
                if (AppSettings.getInstance().separatorType == 1) {
                    separator = String.valueOf((AppSettings.getInstance().decimalMarker == 0) ? '\ue921' : '\ue922');
                }

                // A leading minus sign is skipped so no separator lands right after it.
                int start = 0;
                if (number.charAt(start) == '-') {
                    start++;
                }

                // Insertion runs from the right, so earlier positions stay valid after each
                // insert: "-1234567.5" gets a separator before 567 and then before 234, giving -1,
                // 234 and 567.5 joined by the chosen separator.
                for (int i = point - 3; i > start; i -= 3) {
                    number = number.substring(0, i) + separator + number.substring(i);
                }
            }
        }

        // The comma decimal marker is applied last, so it also reaches the mantissa of scientific
        // labels.
        if (AppSettings.getInstance().decimalMarker == 1) {
            number = number.replace('.', ',');
        }
        return number;
    }
}
