/*
 * Plots one polyline per data row as an Android view, with a y axis whose round step labels come
 * from the data range. setData copies the BigDecimal rows into doubles and sign flags. onMeasure
 * then finds the extremes, picks the step and label strings, and sizes the view from label width
 * and point count. onLayout turns the values into one Path per row, and onDraw paints background,
 * grid, labels, axes and those paths. A touch is hit-tested by searching along each path's length,
 * and the pressed row's color key goes to a LineGraphListener; setters that change scale or size
 * request a new layout, the rest only redraw.
 */
package DorvoLor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.res.ResourcesCompat;

import app.theme.AppSettings;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;

import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

public class LineGraphView extends View {

	/**
	 * values contains the value of each point on the graph
	 * in a 2d array. values.length is the number of lines and
	 * values[i].length is the number of points in each line
	 */
	double values[][], // holds the plotted values
	// data-specific
			maxValue, // largest plotted value
			minValue, // smallest plotted value
			yAxisRange, // difference between the top label value and the bottom label value
			stepValue; // difference between neighbouring label values
	/**
	 * Sums of absolute values per row and per column, filled in setDoubles.
	 */
	double[] rowTotals, columnTotals;
	double grandTotal;
	public int pointCount; // count of points in each line
	boolean truncate, // don't go all the way to zero
			hasNegativeValues,
			noMixedSigns,
			transparentBackground,
			allNonNegative,
			allNonPositive,
			showGrid;
	/**
	 * One key per data row: it picks the row's color from lineColors and is the id reported to the
	 * listener.
	 */
	int[] colorKeys;
	/**
	 * -1 means none; pressedSector holds the key of the line held down and selectedSector the key
	 * drawn highlighted.
	 */
	int backColor = Color.LTGRAY,
			pressedSector = -1,
			selectedSector = -1;

	final int defaultHeight;
	public final float spacingSmall, spacingMedium, spacingLarge;

	// precomputed values
	Paint axisPaint, gridPaint, labelPaint, fillPaint, sectorPaint, selectedPaint;
	/**
	 * Pixel width of each label measured with labelPaint, used to right-align the labels against
	 * leftMargin.
	 */
	float[] labelWidths;
	int divisionCount; // number of times the y axis goes up by stepSize to get from firstLabel to the largest value
	/**
	 * Exact step and bottom label; labels are built from these rather than from doubles, so their
	 * text carries no binary rounding.
	 */
	BigDecimal stepSize, firstLabel;
	/**
	 * strokeWidth is half the painted line width and also sets the touch tolerance.
	 */
	float labelGap, strokeWidth = 6 * 0.5f, dataSpacing;
	int[] viewLocation = new int[2];

	// used for drawing
	float baseStrokeWidth = 6, labelBaselineOffset;
	/**
	 * Pixel margins set in computeScale from the label paint's metrics.
	 */
	int leftMargin, verticalPadding, axisPadding,
			lastLabelHalfWidth, firstLabelHalfWidth;

	Path[] linePaths; // paths for each line graph
	Path path1 = new Path();
	/**
	 * Values of the bottom and top labels.
	 */
	double firstLabelValue, lastLabelValue;

	float heightMultiplier = 1;

	String[] labels;

	AppSettings formatSettings;

	/**
	 * Turns a BigDecimal string into display text. In exponent form '1.2E+10' loses the '+', its
	 * exponent becomes superscript digits and 'E' becomes '×10', giving 1.2×10¹⁰. In plain form
	 * with separators on, a separator goes every three digits left of the decimal point:
	 * '1234567.5' becomes '1 234 567.5'. Decimal marker 1 then swaps '.' for ','; this runs after
	 * the separators are inserted.
	 */
	private String formatLabel(String input) {
		if (input.contains("E")) {
			int plus = input.indexOf('+');
			if (plus != -1)
				input = input.substring(0, plus) + input.substring(plus + 1);
			int ePos = input.indexOf("E");
			input = (input.substring(0, ePos + 1) + toSuperscript(input.substring(ePos + 1)))
					.replace("E", "\u00D710");
		} else if (AppSettings.getInstance().isSeparator) {
			int previousIndex = input.indexOf('.');

			if (previousIndex == -1)
				previousIndex = input.length();

			String sep = String.valueOf('\u2009');	// thin space
			if (AppSettings.getInstance().separatorType == 1)
				sep = String.valueOf(AppSettings.getInstance().decimalMarker == 0 ? '\uE921'
						: '\uE922');

			// separators from dec point
			int minLength = input.charAt(0) == '-' ? 1 : 0;
			// i must stay above minLength so no separator lands before the first digit or straight
			// after a minus sign: '-123456' becomes '-123 456'.
			for (int i = previousIndex - 3; i > minLength; i -= 3) {
				input = input.substring(0, i) + sep + input.substring(i);
			}
		}
		return AppSettings.getInstance().decimalMarker == 1 ? input.replace('.', ',') : input;
	}

	/**
	 * Picks a round step size for the labels of the given value range
	 *
	 * @param range
	 *            difference between the largest and the smallest value
	 * @return step size with a leading digit of 1, 2, 3 or 5
	 */
	private BigDecimal computeStepSize(BigDecimal range) {
		// 10 times value needed to adjust decimal places
		BigDecimal divisor = BigDecimal.valueOf(heightMultiplier).multiply(BigDecimal.TEN);
		// Rounds range/(10×heightMultiplier) to one significant digit, so the unscaled value is
		// that digit and the scale holds the power of ten: range 37 gives 3.7, rounded to 4 with
		// scale 0, while range 370 gives 4E+1 with scale -1.
		BigDecimal stepSize = range.divide(divisor, new MathContext(1, RoundingMode.HALF_UP));
		int firstDigit = stepSize.unscaledValue().intValue();	// first digit only
		int decimalAdjust = 0, leadDigit;
		// Rounds 1 up to 2, 2 to 3, 3-4 to 5, 5-7 to 10 and 8-9 to 20
		switch (firstDigit) {
			case 1:
				leadDigit = 2;
				break;
			case 2:
				leadDigit = 3;
				break;
			case 3:
			case 4:
				leadDigit = 5;
				break;
			case 5:
			case 6:
			case 7:
				leadDigit = 1;
				decimalAdjust = 1;
				break;
			default:
				if (firstDigit < 8)
					leadDigit = firstDigit;
				else { // 8, 9
					leadDigit = 2;
					decimalAdjust = 1;
				}
		}
		// Lowering the scale by decimalAdjust multiplies by ten. Range 37 gives digit 4 and step
		// 5; range 0.8 gives 0.08 (digit 8, scale 2), so step 2 with scale 1, which is 0.2.
		return new BigDecimal(BigInteger.valueOf(leadDigit), stepSize.scale() - decimalAdjust);
	}

	/**
	 * EXACTLY takes the parent's size, AT_MOST caps the desired size at it, and UNSPECIFIED keeps
	 * the desired size.
	 */
	private int measureDimension(int desiredSize, int measureSpec) {
		int result = desiredSize, specSize = MeasureSpec.getSize(measureSpec),
				specMode = MeasureSpec.getMode(measureSpec);
		//Measure Width
		if (specMode == MeasureSpec.EXACTLY) { //Must be this size
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) { //Can't be bigger than...
			result = Math.min(result, specSize);
		}
		return result;
	}

	/**
	 * Derives the step, first label and division count from minValue and maxValue, then formats
	 * the labels and sets the margins that depend on them. It needs labelPaint's final text size,
	 * and must run before the desired width and height are read, since those use leftMargin and
	 * verticalPadding.
	 */
	private void computeScale() {
		// A zero range would give a zero step; moving the bound away from zero by one unit leaves
		// a span to divide.
		if (maxValue == minValue) { // all values equal
			if (maxValue >= 0.0)
				maxValue += 1.0;
			else
				minValue -= 1.0;
		}

		BigDecimal topValue = BigDecimal.valueOf(maxValue), bottomValue = BigDecimal.valueOf(minValue);

		// determine the min and max values of the graph
		stepValue = (stepSize = computeStepSize(topValue.subtract(bottomValue))).doubleValue();
		BigDecimal[] divideResult;

		if (truncate && (allNonNegative || allNonPositive)) {
			if (allNonNegative) {
				// For non-negative data the truncated quotient is the floor, so firstLabel is the
				// largest step multiple not above the minimum; a nonzero remainder adds one more
				// step so the top label covers the maximum.
				divideResult = bottomValue.divideAndRemainder(stepSize);
				firstLabel = divideResult[0].multiply(stepSize);
				divideResult = topValue.subtract(firstLabel).divideAndRemainder(stepSize);
				divisionCount = divideResult[0].intValue();
				if (divideResult[1].compareTo(BigDecimal.ZERO) > 0)
					divisionCount++;
			} else {	// allNonPositive
				divideResult = bottomValue.divideAndRemainder(stepSize);
				// Quotients truncate toward zero, so a negative minimum with a remainder subtracts
				// one to reach the next multiple below: -7 with step 3 gives quotient -2,
				// remainder -1, so firstLabel is -9.
				firstLabel = (divideResult[1].compareTo(BigDecimal.ZERO) == 0 ? divideResult[0]
						: divideResult[0].subtract(BigDecimal.ONE)).multiply(stepSize);
				divideResult = topValue.subtract(firstLabel).divideAndRemainder(stepSize);
				divisionCount = divideResult[0].intValue();
				if (divideResult[1].compareTo(BigDecimal.ZERO) > 0)
					divisionCount++;
			}
		} else { // truncate false or range contains both neg and pos.
			// Here minValue is zero or below, since onMeasure clamps it when truncate is off and
			// mixed signs make it negative otherwise. Example: min 0, max 37, step 5 give
			// firstLabel 0; 37/5 is 7 remainder 2, so divisionCount is 8 and labels run 0 to 40.
			divideResult = bottomValue.divideAndRemainder(stepSize);
			firstLabel = (divideResult[1].compareTo(BigDecimal.ZERO) == 0 ? divideResult[0]
					: divideResult[0].subtract(BigDecimal.ONE)).multiply(stepSize);
			divideResult = topValue.subtract(firstLabel).divideAndRemainder(stepSize);
			divisionCount = divideResult[0].intValue();
			if (divideResult[1].compareTo(BigDecimal.ZERO) > 0)
				divisionCount++;
		}

		// Decided once from the outer labels so every label shares one notation.
		boolean needsScientific = needsScientificNotation(firstLabel,
				firstLabel.add(stepSize.multiply(BigDecimal.valueOf(divisionCount))));

		firstLabelValue = firstLabel.doubleValue();
		// Whole steps from first to last label, so the span is at least the data range and maps
		// onto the plot height.
		yAxisRange = divisionCount * stepValue;
		// real label value = stepSize * index + firstLabel
		labels = new String[divisionCount + 1];
		labelWidths = new float[divisionCount + 1];
		float maxLabelWidth = 0.0f;
		for (int i = 0; i <= divisionCount; i++) {
			// stripTrailingZeros shows 0.20 as 0.2; toString may produce exponent form, which
			// formatLabel rewrites.
			String formattedValue;
			if (needsScientific)
				formattedValue = formatLabel(firstLabel.add(stepSize.multiply(new BigDecimal(i))).stripTrailingZeros().toString());
			else
				formattedValue = formatLabel(firstLabel.add(stepSize.multiply(new BigDecimal(i))).stripTrailingZeros().toPlainString());
			labels[i] = formattedValue;
			labelWidths[i] = labelPaint.measureText(labels[i]);
			maxLabelWidth = Math.max(maxLabelWidth, labelWidths[i]);
		}
		lastLabelValue = firstLabelValue + stepValue * divisionCount;
		// The margin fits the widest label plus a small gap.
		leftMargin = (int) (Math.ceil(maxLabelWidth) + UnitScale.scaleUp(3));
		labelGap = UnitScale.scaleUp(2);
		// ascent is negative, so this moves each baseline down by 0.4 of the ascent, placing the
		// text roughly centred on its grid line.
		labelBaselineOffset = -labelPaint.ascent() * 0.4f;
		// Half a text line of padding top and bottom keeps the outer labels inside the view.
		verticalPadding = (int) ((labelPaint.descent() - labelPaint.ascent()) * 0.5);
		axisPadding = verticalPadding;
		firstLabelHalfWidth = (int) (labelWidths[0] * 0.5f);
		lastLabelHalfWidth = (int) (labelWidths[labelWidths.length - 1] * 0.5f);
	}

	/**
	 * Rebuilds each row's Path in pixels from the current height, so it needs onMeasure's scale
	 * and a laid-out size. Points sit at slot centres, leftMargin + (i + 0.5)·dataSpacing, and in
	 * both base cases value v lands at bottom − (v − firstLabelValue)·pixelsPerBarUnit. Example:
	 * height 200, padding 10 and range 40 give 4.5 px per unit, so value 20 with first label 0
	 * sits at y 100.
	 */
	private void computeLinePaths() {
		float pixelsPerBarUnit = (float) ((getHeight() - verticalPadding * 2) / yAxisRange);

		int bottom = getHeight() - verticalPadding;
		float baseY, baseValue;

		// baseY is the pixel row of baseValue: zero when the labels start below zero, else the first label
		if (firstLabelValue < 0) {
			baseY = (float) (bottom + firstLabelValue * pixelsPerBarUnit);
			baseValue = 0.0f;
		} else {
			baseY = bottom;
			baseValue = (float) firstLabelValue;
		}

		for (int setIndex = 0; setIndex < values.length; setIndex++) {

			for (int pathIndex = 1; pathIndex < pointCount; pathIndex++) {
				float startX = leftMargin + (pathIndex - 1 + 0.5f) * dataSpacing;
				float endX = leftMargin + (pathIndex + 0.5f) * dataSpacing;
				float startY = (float) (baseY - (values[setIndex][pathIndex - 1] - baseValue) * pixelsPerBarUnit);
				float endY = (float) (baseY - pixelsPerBarUnit * (values[setIndex][pathIndex] - baseValue));

				// Rewinding on the first segment discards the previous layout's points, so a new
				// layout replaces the line instead of appending to it.
				if (pathIndex == 1) {
					linePaths[setIndex].rewind();
					linePaths[setIndex].moveTo(startX, startY);
				}
				linePaths[setIndex].lineTo(endX, endY);
			}
		}
	}

	/**
	 * True when the largest magnitude needs ten or more digits counting zeros: 1234567890 strips
	 * to 123456789E+1, precision 9 plus scale magnitude 1 is 10; 0.000000001 gives 1 plus 9.
	 */
	public boolean needsScientificNotation(BigDecimal minLimit, BigDecimal maxLimit) {
		BigDecimal greatest = minLimit.abs().max(maxLimit.abs()).stripTrailingZeros();
		return greatest.precision() + Math.abs(greatest.scale()) >= 10;
	}

	/**
	 * pointCount becomes the longest row's length and is set before setDoubles, which sizes its
	 * arrays from it. If data is null, empty or holds only empty rows, the earlier values stay and
	 * only linePaths is rebuilt, one Path per row of values.
	 */
	public void setData(BigDecimal[][] data, int[] colKeys) {
		this.colorKeys = colKeys;

		if (data != null && data.length > 0) {
			pointCount = 0;
			for (BigDecimal[] row : data)
				pointCount = Math.max(pointCount, row.length);
			if (pointCount > 0)
				setDoubles(data);
		}

		linePaths = new Path[values.length];
		for (int i = 0; i < linePaths.length; i++)
			linePaths[i] = new Path();
	}

	/**
	 * Starts at negative infinity so the first value replaces it.
	 */
	public void computeMaxValue() {
		maxValue = Double.NEGATIVE_INFINITY;
		for (double[] row : values)
			for (double val : row)
				maxValue = Math.max(maxValue, val);

	}

	public void computeMinValue() {
		minValue = Double.POSITIVE_INFINITY;
		for (double[] row : values)
			for (double val : row)
				minValue = Math.min(minValue, val);
	}

	/**
	 * Maps the minus sign and each digit to its superscript form and keeps other characters, so
	 * '-5' becomes '⁻⁵'.
	 */
	public String toSuperscript(String numString) {
		StringBuilder newString = new StringBuilder();
		for (int i = 0; i < numString.length(); ++i) {
			newString.append(
					numString.charAt(i) == '-' ? '\u207B'
					: numString.charAt(i) == '0' ? '\u2070'
					: numString.charAt(i) == '1' ? '\u00B9'
					: numString.charAt(i) == '2' ? '\u00B2'
					: numString.charAt(i) == '3' ? '\u00B3'
					: numString.charAt(i) == '4' ? '\u2074'
					: numString.charAt(i) == '5' ? '\u2075'
					: numString.charAt(i) == '6' ? '\u2076'
					: numString.charAt(i) == '7' ? '\u2077'
					: numString.charAt(i) == '8' ? '\u2078'
					: numString.charAt(i) == '9' ? '\u2079'
					: numString.charAt(i));
		}
		return newString.toString();
	}

	/**
	 * @param linePathToCheck
	 *            a path representing the line graph to check
	 * @param mouseX
	 *            the x coordinate to be checked (the x coordinate of where the mouse or finger
	 *            was pressed)
	 * @param mouseY
	 *            the y coordinate of where the mouse or finger was pressed
	 * 
	 * @return true if the (mouseX,mouseY) point is on or near the path of the line (within a
	 *         certain number of pixels)
	 */
	public boolean isTouchOnLine(Path linePathToCheck, float mouseX, float mouseY) {
		// Touches left of the first point's centre or right of the width minus half a slot are
		// rejected before the path is measured.
		if (mouseX < leftMargin + dataSpacing * 0.5f
				|| mouseX > getWidth() - dataSpacing * 0.5f)
			return false;
		// Binary search over distance along the path; it relies on x growing with distance, which
		// holds because points are added left to right. Each miss halves the step and moves toward
		// mouseX, for up to 100 steps, until a point within 1 px is found.
		PathMeasure measure = new PathMeasure(linePathToCheck, false);
		float len = measure.getLength(), pathPixel = len * 0.5f;
		int stepCount = 0, maxStepCount = 100;
		float[] positionOnPath = new float[2], timesXderivative = new float[2];
		while (++stepCount <= maxStepCount) { // number of steps to take in the binary search
			measure.getPosTan(pathPixel, positionOnPath, timesXderivative);
			// A stroke of width w on a line at angle θ is w/cos θ tall, and the tangent's x part
			// over its length is cos θ. With strokeWidth 3, a level segment accepts 1.5 px above
			// or below, a 45° one about 2.1 px.
			if (Math.abs(mouseX - positionOnPath[0]) < 1) {
				// compensate for slanted line
				return (Math.abs(mouseY - positionOnPath[1]) < strokeWidth * 0.5
						/ Math.abs(timesXderivative[0]
								/ Math.sqrt(timesXderivative[0] * timesXderivative[0] + timesXderivative[1] * timesXderivative[1])));
			}
			len *= 0.5f;
			if (positionOnPath[0] > mouseX)
				pathPixel -= len;
			else
				pathPixel += len;
		}
		return false;
	}

	public LineGraphView(Context context) {
		super(context);

		TypedValue typedValue = new TypedValue();
		getResources().getValue(R.dimen.sizeMult, typedValue, true);
		// Every base size below scales by the float resource sizeMult.
		float mult = typedValue.getFloat();

		formatSettings = AppSettings.getInstance();


		spacingLarge = mult * 50;
		spacingMedium = mult * 35;
		spacingSmall = mult * 100;
		defaultHeight = (int) (mult * 225);
		// Spacing starts at half of spacingSmall, scaled up by UnitScale.
		dataSpacing = UnitScale.scaleUp(spacingSmall * 0.5f);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setStrokeWidth(5);

		sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sectorPaint.setStyle(Style.STROKE);
		// Line paints stroke twice strokeWidth with round joins and caps; selectedPaint redraws
		// over the same path in the selection color.
		sectorPaint.setStrokeWidth(strokeWidth * 2);
		sectorPaint.setStrokeJoin(Paint.Join.ROUND);
		sectorPaint.setStrokeCap(Paint.Cap.ROUND);

		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setStyle(Style.STROKE);
		selectedPaint.setStrokeWidth(strokeWidth * 2);
		selectedPaint.setStrokeJoin(Paint.Join.ROUND);
		selectedPaint.setStrokeCap(Paint.Cap.ROUND);
		selectedPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null));

		// Grid and axis lines are kept at least 1 px thick.
		float gridLineThickness = Math.max(1, UnitScale.scaleUp(0.5f));
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setStyle(Style.STROKE);
		gridPaint.setStrokeWidth(gridLineThickness);

		float axisLineThickness = Math.max(1, UnitScale.scaleUp(1));
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setStyle(Style.STROKE);
		axisPaint.setStrokeWidth(axisLineThickness);
		axisPaint.setColor(Color.BLACK);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
	}

	/**
	 * Twice verticalPadding plus the scaled default height times heightMultiplier; onMeasure reads
	 * it after computeScale has set the padding.
	 */
	private int getDesiredHeight() {
		return (int) (verticalPadding * 2
				+ UnitScale.scaleUp(defaultHeight * heightMultiplier));
	}

	/**
	 * One slot per point after the label margin: 5 points at 40 px with a 30 px margin need 230
	 * px.
	 */
	private int getDesiredWidth() {
		return (int) (Math.ceil(pointCount * dataSpacing + leftMargin));
	}

	/**
	 * Middle of the plot area by desired height, not measured height.
	 */
	public int getCenterVert() {
		return (int)
				(verticalPadding + UnitScale.scaleUp(defaultHeight * heightMultiplier) * 0.5f);
	}

	public int getHorAxisLength() {
		return getMeasuredWidth() - leftMargin;
	}

	/**
	 * Multiplies the scaleX of each ancestor that is a View, stopping at the first parent that is
	 * not one.
	 */
	public float getTotalScaleX() {
		ViewParent currentParent = getParent();
		float scale = 1;
		while (currentParent instanceof View) {
			scale *= ((View) currentParent).getScaleX();
			currentParent = currentParent.getParent();
		}
		return scale;
	}

	public float getTotalScaleY() {
		ViewParent currentParent = getParent();
		float scale = 1;
		while (currentParent instanceof View) {
			scale *= ((View) currentParent).getScaleY();
			currentParent = currentParent.getParent();
		}
		return scale;
	}

	public int getVertAxisLength() {
		return getMeasuredHeight() - verticalPadding * 2;
	}

	/**
	 * Paints background, horizontal grid, labels, vertical grid, axes and then lines, so later
	 * layers cover earlier ones; it uses the scale from onMeasure and the paths from onLayout.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float l2 = leftMargin,
				r2 = getWidth(),
				t2 = verticalPadding,
				b2 = getHeight() - verticalPadding;

		fillPaint.setColor(backColor);

		if (!transparentBackground)
			canvas.drawRect(l2, t2, r2, b2, fillPaint);

		double pixelsPerBarUnit = (getHeight() - verticalPadding * 2) / yAxisRange;

		float rangeOffset = getHeight() - verticalPadding;

		// draw horizontal grid lines
		if (showGrid)
			for (int i = 0; i <= divisionCount; i++) {
				// Grid line i sits i steps above the bottom, level with label i.
				float h = (float) (rangeOffset - i * stepValue * pixelsPerBarUnit);

				path1.rewind();
				path1.moveTo(l2, h);
				path1.lineTo(getWidth(), h);
				canvas.drawPath(path1, gridPaint);
			}

		for (int i = 0; i <= divisionCount; i++) {
			float y =
					(float) (rangeOffset - (i) * stepValue * pixelsPerBarUnit) + labelBaselineOffset;

			canvas.drawText(labels[i], leftMargin - labelGap
					- labelWidths[i], y,
					labelPaint);
		}

		// draw vertical grid lines
		if (showGrid)
			for (int i = 0; i < pointCount; i++) {
				path1.rewind();
				path1.moveTo(l2
						+ (i + 0.5f) * dataSpacing, rangeOffset);
				path1.lineTo(l2
						+ (i + 0.5f) * dataSpacing, t2);
				canvas.drawPath(path1, gridPaint);
			}

		// Without negatives the x axis lies on the bottom edge. With them, labels -9 to 12 give
		// max(-9, -21) = -9, the zero row nine units up; if every label is negative, as -40 to
		// -10, it picks -30, the full range, putting the axis on the top edge.
		float yAxisLength = rangeOffset;
		if (this.hasNegativeValues)
			yAxisLength = (float) (getHeight() - verticalPadding
					+ Math.max(firstLabelValue, firstLabelValue - this.lastLabelValue) * pixelsPerBarUnit);

		path1.rewind();
		// draw y axis
		path1.moveTo(l2, t2);
		path1.lineTo(l2, rangeOffset);
		// draw x axis
		path1.moveTo(l2, yAxisLength);
		path1.lineTo(getWidth(), yAxisLength);
		canvas.drawPath(path1, axisPaint);

		// Each row's color comes from the settings' lineColors through its color key, which is
		// also compared with selectedSector.
		for (int i = 0; i < linePaths.length; i++) {
			sectorPaint.setColor(formatSettings.lineColors[colorKeys[i]]);

			canvas.drawPath(linePaths[i], sectorPaint);
			if (colorKeys[i] == selectedSector)
				canvas.drawPath(linePaths[i], selectedPaint);
		}
	}

	/**
	 * Paths depend on getHeight, so they are rebuilt on every layout.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		computeLinePaths();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		computeMaxValue();
		if (truncate)
			computeMinValue();
		else {
			// Without truncate the range is stretched to include zero; computeScale must follow,
			// and its margins feed the desired size that measureDimension fits to the specs.
			maxValue = Math.max(0, maxValue);
			computeMinValue();
			minValue = Math.min(0, minValue);
		}
		computeScale();

		int w = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
		int h = getDesiredHeight() + getPaddingTop() + getPaddingBottom();

		// Reconcile our calculated size with the measure specs
		w = measureDimension(w, widthMeasureSpec);
		h = measureDimension(h, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			// Down returns true even off the lines so the view keeps receiving the gesture; the
			// first row whose path is hit becomes pressedSector.
			case MotionEvent.ACTION_DOWN:
				for (int i = 0; i < values.length; i++)
					if (isTouchOnLine(linePaths[i],
							event.getX(), event.getY())) {
						pressedSector = colorKeys[i];
						if (lineGraphListener != null)
							lineGraphListener.onSelectionChanged(pressedSector);
						return true;
					}
				return true;
			case MotionEvent.ACTION_UP:
				if (pressedSector >= 0 && lineGraphListener != null) {
					getLocationInWindow(viewLocation);
					// The window position of the view plus the local offset times the ancestors'
					// combined scale.
					float touchX = viewLocation[0] + event.getX() * getTotalScaleX(),
							touchY = viewLocation[1] + event.getY() * getTotalScaleY();
					lineGraphListener.onBarTouched(pressedSector, touchX, touchY);
				}
				// falls through to clear the pressed line
			case MotionEvent.ACTION_CANCEL:
				// Up and cancel both clear the press and send -1, whether or not a line was
				// pressed.
				pressedSector = -1;
				if (lineGraphListener != null)
					lineGraphListener.onSelectionChanged(-1);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	public void setAxisColor(int color) {
		this.axisPaint.setColor(color);
		invalidate();
	}

	/**
	 * Text size changes label widths, leftMargin and padding, so a new layout is needed, not just
	 * a redraw.
	 */
	public void setAxisTextSize(float size) {
		labelPaint.setTextSize(size);
		requestLayout();
	}

	public void setBackColor(int color) {
		backColor = color;
		invalidate();
	}

	public void setDataSpacing(float size) {
		dataSpacing = UnitScale.scaleUp(spacingSmall * size);
		requestLayout();
	}

	/**
	 * Rows shorter than pointCount are padded with zeros. Zero counts as neither sign, so all-zero
	 * data leaves both allNonNegative and allNonPositive true.
	 */
	public void setDoubles(BigDecimal[][] doubleData) {
		hasNegativeValues = false;
		allNonNegative = true;
		allNonPositive = true;
		values = new double[doubleData.length][pointCount];
		rowTotals = new double[doubleData.length];
		Arrays.fill(rowTotals, 0.0);
		columnTotals = new double[pointCount];
		Arrays.fill(columnTotals, 0.0);
		grandTotal = 0;
		for (int row = 0; row < doubleData.length; row++) {
			for (int col = 0; col < pointCount; col++) {
				values[row][col] = col < doubleData[row].length ? doubleData[row][col].doubleValue() : 0;
				rowTotals[row] += Math.abs(values[row][col]);
				columnTotals[col] += Math.abs(values[row][col]);
				if (values[row][col] < 0) {
					hasNegativeValues = true;
					allNonNegative = false;
				}
				if (values[row][col] > 0)
					allNonPositive = false;
			}
		}
		for (double total : rowTotals)
			grandTotal += total;


		// Becomes false at the first column holding both a negative and a positive value across
		// rows.
		noMixedSigns = true;
		for (int col = 0; col < pointCount; col++) {
			boolean neg = false, pos = false;
			for (double[] row : values)
				if (row[col] < 0)
					neg = true;
				else if (row[col] > 0)
					pos = true;
			if (neg && pos) {
				noMixedSigns = false;
				break;
			}
		}
	}

	public void setGridColor(int color) {
		gridPaint.setColor(color);
		invalidate();
	}

	/**
	 * The multiplier also divides the range in computeStepSize, so a taller plot gets
	 * proportionally more divisions.
	 */
	public void setHeightMultiplier(float m) {
		heightMultiplier = m;
		requestLayout();
	}

	/**
	 * onSelectionChanged gets the pressed key on down and -1 on release; onBarTouched gets the key
	 * and window coordinates on release.
	 */
	public interface LineGraphListener {

		public void onBarTouched(int sector, float x, float y);

		public void onSelectionChanged(int newSelection);
	}

	LineGraphListener lineGraphListener;

	public void setLineGraphListener(LineGraphListener lineGraphListener) {
		this.lineGraphListener = lineGraphListener;
	}

	public void setLineWidth(float multiplier) {
		strokeWidth = UnitScale.scaleUp(baseStrokeWidth * multiplier);
		sectorPaint.setStrokeWidth(strokeWidth * 2);
		selectedPaint.setStrokeWidth(strokeWidth * 2);
		requestLayout();
	}

	public void setSelectedSector(int selectedSector) {
		this.selectedSector = selectedSector;
		invalidate();
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
		invalidate();
	}

	public void setTextColor(int color) {
		labelPaint.setColor(color);
		invalidate();
	}

	public void setTransparentBackground(boolean transparent) {
		transparentBackground = transparent;
		invalidate();
	}

	/**
	 * @param trunc
	 *            true means don't show unused space between graph and zero
	 */
	public void setTruncate(boolean trunc) {
		// Truncation decides whether zero is forced into the range, so the scale and size are
		// recomputed.
		truncate = trunc;
		requestLayout();
	}
}
