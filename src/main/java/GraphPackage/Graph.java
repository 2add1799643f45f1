/*
 * Draws a two-dimensional plot inside an Android View: a Cartesian or polar grid with tick labels
 * and axes, five groups of sampled curves with optional fills, inequality regions, implicit
 * segments and polylines, shading under function A, trace lines, highlight points and three
 * markers. Callers push state through the setters: bounds, grid and tick arrays, sample arrays,
 * singularity triples and colors. Many of these setters only store values, so refresh(), or a
 * setter that calls invalidate, is needed to get a redraw. On each pass onDraw reads every stored
 * array, and drawGraph paints the grid, labels and axes either before the shapes or after the
 * trace, depending on axisOnTop. Positions come in two forms: data values, mapped through
 * xMin..xMax and yMin..yMax, and fractions of the view with y measured from the bottom;
 * formatNumber turns each numeric label into text following the AppSettings separator and
 * decimal-marker choices.
 */
package GraphPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.theme.AppSettings;
import app.theme.LanguageHelper;

import java.math.BigDecimal;
import java.math.MathContext;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

import stats.DistributionMath;
import stats.UnitScale;

/**
 * Every drawing pass reads the fields as they stand, so a caller changing several related arrays,
 * such as a sample array and its singularity triples, should finish all of those setters before
 * refresh(). onDraw checks each array for null and checks its group flag, but it does not check
 * that related arrays agree in length or order.
 */
public class Graph extends View {

    // view width and height
    public int width = 1;
    /**
     * Both start at 1, and onSizeChanged never lets them drop below 1, so the pixel mappings never
     * scale by zero before or after layout.
     */
    public int height = 1;
    // points used to shade the area under a curve
    Point pointA = new Point(), pointB = new Point(), pointC = new Point(), pointD = new Point();
    // trace lines and label
    double traceApexX, traceApexY, traceLeftX, traceLeftY, traceRightX, traceRightY, traceTextX, traceTextY, traceValue;
    // visible range of the graph
    double yMin, yMax, xMin, xMax, yRange, xRange;
    // tick values and their fractional positions, polar grid radii and angles
    private double[] tickXValues, tickYValues, tickXFractions, tickYFractions, radiiA, radiiB, anglesA, anglesB;
    /**
     * Label-spacing periods, stored already multiplied: setTickValues keeps ten times each step it
     * receives, and setTickSpacing keeps ten times the radius step and twelve times the angle
     * step. A value counts as major when it is a whole multiple of these; the Cartesian code
     * divides by 10 to get the plain step back.
     */
    private double xStep, yStep;
    private boolean gridSetUnusedPlaceholder;
    // grid lines
    private double[] gridLinesX, gridLinesY, secondaryGridX, secondaryGridY;
    /**
     * Texts for the polar angle labels, matched by index to anglesB; drawGraph reads
     * labelValues[i] for each anglesB[i], so it needs at least as many entries as anglesB.
     */
    double[] labelValues;
    // axes position as fractions of the view
    private double yOffset, xOffset;
    // markers
    double markerAX, markerAY, markerCX, markerCY;
    /**
     * Marker B is placed by view fractions (x from the left, y from the bottom), unlike markers A
     * and C, whose data coordinates are mapped through the bounds at draw time.
     */
    private double markerBX, markerBY;
    /**
     * Both are cleared by clearMarkers, which leaves marker B's flag alone.
     */
    private boolean markerAVisible, markerCVisible;
    boolean markerBVisible = false;
    /**
     * Reused for the rectangle between markers A and C, so onDraw does not create a new one on
     * every frame.
     */
    RectF selectionRect = new RectF();
    /**
     * tickValuesSet is raised by setTickValues, and gridSet by setGridLines or setTickSpacing.
     * drawGraph does not consult either flag, so it relies on the caller having run those setters
     * before the first draw.
     */
    boolean tickValuesSet = false;
    boolean gridSet = false;
    /**
     * Scratch string for the label currently being drawn in drawGraph; it is overwritten for every
     * label.
     */
    String labelText;
    /**
     * formattedText is the working buffer of formatNumber and holds its last result;
     * coordinateText is built by setCoordinateText and drawn beside marker B.
     */
    String formattedText, coordinateText;
    /**
     * Pixel anchor of the Cartesian x-axis label being drawn, recomputed for each tick.
     */
    float labelX, labelY;

    /**
     * integralVisible turns on the shading under function A. pointsVisible turns on the highlight
     * circles and needs both highlight arrays to be non-null. traceVisible is recomputed by every
     * call to setTraceValues.
     */
    public boolean integralVisible = false, pointsVisible = false, traceVisible = false;

    // bounds of the shaded integral region
    double integralStartX = 0.0, integralEndX = 0.0;
    /**
     * Curve heights at the exact integral start and end, as fractions from the bottom; a NaN in
     * either suppresses the partial strip at that end.
     */
    double integralStartY, integralEndY;
    /**
     * State of the integral pass in onDraw: the start stays pending until the first strip inside
     * the bounds is drawn, then the end stays pending until the first step outside them. onDraw
     * resets both at the start of each pass, so these initial values matter only before the first
     * draw.
     */
    boolean integralStartPending = true, integralEndPending = false;
    // highlighted points, as fractions of the view
    double[] highlightPointsX, highlightPointsY;
    // each triple holds the x (or y) fraction of a discontinuity and the values just before and after it
    double[] singularitiesA, singularitiesB, singularitiesC, singularitiesD, singularitiesE;
    // 0 draws the curve, 1 and 2 fill to one side of it
    private int modeA, modeB, modeC, modeD, modeE;
    /**
     * lineThickness is multiplied by CalculatorActivity.density to get curve stroke widths in
     * pixels.
     */
    float lineThickness = 0.5F, cursorRadius = getResources().getDimensionPixelSize(R.dimen.cursorSize);
    // whether the axes are drawn above the curves
    boolean axisOnTop = false;
    // alpha for the curve fill
    int paintAlpha = 100;
    /**
     * While the view has focus, this also draws focusOutlinePaint around the whole view; it is set
     * through setmSelected.
     */
    boolean selected;
    /**
     * false rotates the Cartesian x labels by -90 degrees so they read upward from below the axis.
     */
    boolean xHorizontal = true;
    // point the first curve passes through when drawn segment by segment
    float specialPointX = -1.0F, specialPointY = Float.NaN;
    /**
     * Only the by-x curve of function A reads these three fields. When active, that curve is drawn
     * with canvas.drawLine instead of curvePath, and the special point is inserted between the two
     * samples that straddle its x fraction.
     */
    boolean specialPointActive = false;
    /**
     * Loop state of setPath, kept in fields: pathX is the column being drawn, pathIndex is its
     * offset from pointA.x, and pathCount is the number of columns.
     */
    int pathX, pathIndex, pathCount;
    /**
     * The change in curve y per pixel column in setPath, and the interpolated y at the current
     * column.
     */
    double slope, interpY;
    /**
     * Both are shared and rewound before each use. curvePath holds one group's fill, curve,
     * inequality or implicit shape at a time, and gridPath holds one set of grid lines. Each is
     * drawn with its own paint before the next rewind, which keeps the shapes apart.
     */
    Path curvePath = new Path(), gridPath = new Path();
    /**
     * One array of polygons per group; each row lists the pixel x, y pairs of one closed polygon.
     */
    float[][] inequalityA, inequalityB, inequalityC, inequalityD, inequalityE;

    /**
     * Sample values for the five groups, spaced evenly across the view: when sampled by x each
     * entry is a y data value, and when sampled by y each entry is an x data value.
     */
    private double[] functionA, functionB, functionC, functionD, functionE;
    /**
     * Per-group visibility; false skips every shape of that group, including its inequality,
     * implicit and polyline data and, for group A, the integral shading.
     */
    boolean groupAVisible = true, groupBVisible = true, groupCVisible = true, groupDVisible = true, groupEVisible = true;
    /**
     * true: samples run left to right across the width and hold y values; false: samples run
     * bottom to top across the height and hold x values.
     */
    boolean functionAByX = true, functionBByX = true, functionCByX = true, functionDByX = true, functionEByX = true;
    /**
     * Created once in the constructor and recolored by the setters. The fill paints keep alpha
     * paintAlpha after setGraphColors, and stepPaint, colored like function A, draws the integral
     * shading.
     */
    Paint axisPaint, fillPaint, crosshairPaint, shadePaint,
    gridPaintX, gridPaintY, gridPaintSecondary, focusBackgroundPaint, focusOutlinePaint,
    functionAPaint, functionAFillPaint, stepPaint, functionBPaint, functionBFillPaint, functionCPaint, functionCFillPaint, functionDPaint, functionDFillPaint, functionEPaint,
            functionEFillPaint;
    /**
     * Label paints whose alpha carries the fade values: Primary and Secondary are set by
     * setTickValues or setTickSpacing, and Tertiary only by setTickSpacing.
     */
    Paint tickPaintPrimary, tickPaintSecondary, tickPaintTertiary;
    /**
     * Paint for major labels, the marker B text and the trace label; its alpha follows the color
     * given to setAxesColor.
     */
    Paint textPaint;
    /**
     * Gap in pixels between an axis and its labels: 5 multiplied by CalculatorActivity.density.
     */
    double textMargin;
    /**
     * Strokes the two trace lines drawn in onDraw.
     */
    Paint gradLinePaint;
    /**
     * implicitPoints hold pixel segments as groups of four floats (x1, y1, x2, y2). The segments
     * arrays hold polylines as view fractions in x, y pairs, three sets per group, each drawn with
     * that group's curve paint.
     */
    float[] implicitPointsA, implicitPointsB, implicitPointsC, implicitPointsD, implicitPointsE, segmentsA1, segmentsB1, segmentsC1, segmentsD1, segmentsE1, segmentsA2, segmentsB2, segmentsC2, segmentsD2, segmentsE2, segmentsA3, segmentsB3, segmentsC3, segmentsD3, segmentsE3;

    // offset of the coordinate text from the marker
    float labelOffset = CalculatorActivity.density * 10.0F;
    /**
     * polarAxis is read on every draw, so switching it needs only a redraw once the matching grid
     * setter has run.
     */
    AppSettings settings = AppSettings.getInstance();
    /**
     * Reused to measure each label with getTextBounds instead of creating a Rect per label.
     */
    Rect textBounds = new Rect();

    /**
     * Paints the background layer. In polar mode it draws grid circles, radial lines and their
     * labels, then returns before the Cartesian code; otherwise it draws straight grid lines, tick
     * labels and both axes. It needs the arrays from setTickSpacing (polar) or from setGridLines
     * and setTickValues (Cartesian) to be non-null, plus bounds from setBounds.
     */
    public void drawGraph(Canvas c) {
        // polarAxis selects the whole branch. Radii are data distances from the origin and angles
        // are radians, mapped with x = width*(r*cos a - xMin)/(xMax - xMin) and y = height*(yMax -
        // r*sin a)/(yMax - yMin). Example: with bounds -10..10 both ways on a 400x400 view, r = 5
        // at a = 0 lands at (300, 200).
        if (settings.polarAxis) {
            gridPath.rewind();
            // Every circle, major and minor, spans the same angle range, from the first to the
            // last entry of anglesA, so anglesA must not be empty.
            double startAngle = anglesA[0];
            double endAngle = anglesA[anglesA.length - 1];
            // Major circles use gridPaintX, whose alpha setTickSpacing ties to the radius fade;
            // the minor circles that follow use gridPaintSecondary.
            for (double radius : radiiA) {
                drawPolarCurve(startAngle, endAngle, radius, gridPath);
            }
            c.drawPath(gridPath, gridPaintX);
            gridPath.rewind();
            for (double radius : radiiB) {
                drawPolarCurve(startAngle, endAngle, radius, gridPath);
            }
            c.drawPath(gridPath, gridPaintSecondary);
            gridPath.rewind();
            // radial lines between the innermost and outermost circle
            double outer = radiiA[radiiA.length - 1];
            double inner = radiiA[0];
            for (double x : anglesA) {
                gridPath.moveTo((float) (width * (Math.cos(x) * inner - xMin) / (xMax - xMin)), (float) (height * (yMax - Math.sin(x) * inner) / (yMax - yMin)));
                gridPath.lineTo((float) (width * (Math.cos(x) * outer - xMin) / (xMax - xMin)), (float) (height * (yMax - Math.sin(x) * outer) / (yMax - yMin)));
            }
            c.drawPath(gridPath, gridPaintY);
            gridPath.rewind();
            // radial lines from the origin
            for (double x : anglesB) {
                gridPath.moveTo((float) (width * -xMin / (xMax - xMin)), (float) (height * yMax / (yMax - yMin)));
                gridPath.lineTo((float) (width * (Math.cos(x) * outer - xMin) / (xMax - xMin)), (float) (height * (yMax - Math.sin(x) * outer) / (yMax - yMin)));
            }
            c.drawPath(gridPath, gridPaintSecondary);
            // radius labels
            for (double radius : radiiB) {
                // Each minor radius gets a label at every angle in anglesB. Radius 0 is skipped,
                // which also keeps the angle offset below from dividing by a zero pixel radius.
                labelText = formatNumber(radius);
                for (double b : anglesB) {
                    if (radius != 0.0) {
                        // Offsets the label from its radial line by a twenty-fourth of yStep.
                        // Since yStep holds twelve times the angle step passed to setTickSpacing,
                        // this is half that step: for a step of pi/12 the label sits pi/24 past
                        // the line.
                        double labelAngle = b + yStep / 24.0;
                        textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
                        // Adds half the text width turned into an angle. exactCenterX is in pixels
                        // and width*radius/(xMax - xMin) is the circle's radius in pixels, so
                        // their ratio is the arc angle that slides the label along the circle.
                        double angle = labelAngle + textBounds.exactCenterX() / (width * radius / (xMax - xMin));
                        float transformedX = (float) (width * (Math.cos(angle) * radius - xMin) / (xMax - xMin));
                        float transformedY = (float) (height * (yMax - Math.sin(angle) * radius) / (yMax - yMin));
                        // The major tests take the remainder as a fraction of the step, with a
                        // tolerance at both ends so a value left just under a multiple by rounding
                        // still counts. Example with xStep 10: radius 30 gives 0 and 29.9999999
                        // gives 0.99999999, both major; 25 gives 0.5, not major.
                        boolean radiusMajor = Math.abs(radius % xStep / xStep) < 1e-06 || Math.abs(radius % xStep / xStep) > 0.99999;
                        boolean angleMajor = Math.abs(b % yStep / yStep) < 1e-06 || Math.abs(b % yStep / yStep) > 0.99999;
                        // angleHalf marks angles on a multiple of half of yStep; with yStep equal
                        // to twelve angle steps, that is every sixth step.
                        boolean angleHalf = Math.abs(b % (yStep * 0.5) / (yStep * 0.5)) < 1e-06
                                || Math.abs(b % (yStep * 0.5) / (yStep * 0.5)) > 0.99999;
                        c.save();
                        // Rotates the canvas about the anchor so the text runs along the circle.
                        // The angle in degrees minus 90 is the tangent direction, negated because
                        // canvas y points down.
                        c.rotate((float) -(angle * 180.0 / Math.PI - 90.0), transformedX, transformedY);
                        // Labels in the lower half, with a label angle between pi and 2*pi, get a
                        // further half turn about the text centre so they are not drawn upside
                        // down.
                        if (labelAngle > Math.PI && labelAngle < 2 * Math.PI) {
                            c.rotate(180.0F, textBounds.exactCenterX() + transformedX, textBounds.exactCenterY() + transformedY);
                        }
                        // A major radius at a half-step angle that is not a full-step angle uses
                        // the plain textPaint. Otherwise exactly one faded paint applies:
                        // Secondary for a major radius, Primary for a half-step angle, and
                        // Tertiary for neither.
                        if (radiusMajor && angleHalf && !angleMajor) {
                            c.drawText(labelText, transformedX, transformedY, textPaint);
                        } else {
                            if (radiusMajor) {
                                c.drawText(labelText, transformedX, transformedY, tickPaintSecondary);
                            }
                            if (angleHalf && !angleMajor) {
                                c.drawText(labelText, transformedX, transformedY, tickPaintPrimary);
                            }
                            if ((!angleHalf || angleMajor) && !radiusMajor) {
                                c.drawText(labelText, transformedX, transformedY, tickPaintTertiary);
                            }
                        }
                        // restore undoes both rotations so the next label starts from an unrotated
                        // canvas; save and restore must stay paired inside the loop.
                        c.restore();
                    }
                }
            }
            // angle labels
            for (int i = 0; i < anglesB.length; i++) {
                double angle = anglesB[i];
                labelText = formatNumber(labelValues[i]);
                for (double radius : radiiB) {
                    if (radius != 0.0) {
                        textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
                        float transformedX = (float) (width * (Math.cos(angle) * radius - xMin) / (xMax - xMin));
                        float transformedY = (float) (height * (yMax - Math.sin(angle) * radius) / (yMax - yMin));
                        boolean radiusMajor = Math.abs(radius % xStep / xStep) < 1e-06 || Math.abs(radius % xStep / xStep) > 0.99999;
                        boolean angleMajor = Math.abs(anglesB[i] % yStep / yStep) < 1e-06 || Math.abs(anglesB[i] % yStep / yStep) > 0.99999;
                        c.save();
                        // The text runs along the radial line, rotated by the angle in degrees.
                        // Labels whose angle lies in the left half, between pi/2 and 3*pi/2
                        // narrowed by the same half-step margin, get a further half turn to stay
                        // upright.
                        c.rotate((float) (-angle * 180.0 / Math.PI), transformedX, transformedY);
                        if (angle > yStep / 24.0 + Math.PI / 2 && angle < 3 * Math.PI / 2 - yStep / 24.0) {
                            c.rotate(180.0F, textBounds.exactCenterX() + transformedX, textBounds.exactCenterY() + transformedY);
                        }
                        // Both major uses textPaint; otherwise exactly one faded paint applies:
                        // Secondary for a major radius, Primary for a major angle, and Tertiary
                        // for neither.
                        if (radiusMajor && angleMajor) {
                            c.drawText(labelText, transformedX, transformedY, textPaint);
                        } else {
                            if (radiusMajor) {
                                c.drawText(labelText, transformedX, transformedY, tickPaintSecondary);
                            }
                            if (angleMajor) {
                                c.drawText(labelText, transformedX, transformedY, tickPaintPrimary);
                            }
                            if (!angleMajor && !radiusMajor) {
                                c.drawText(labelText, transformedX, transformedY, tickPaintTertiary);
                            }
                        }
                        c.restore();
                    }
                }
            }
            // Polar mode ends here, so no Cartesian grid, tick labels or axis lines are drawn.
            return;
        }
        // The Cartesian grid arrays are view fractions with y from the bottom, so 0.25 on a
        // 400-pixel width is x = 100. Each line runs from 10 pixels beyond one edge to 10 pixels
        // beyond the other.
        gridPath.rewind();
        for (double i : gridLinesX) {
            gridPath.moveTo((float) (width * i), -10.0F);
            gridPath.lineTo((float) (i * width), height + 10);
        }
        c.drawPath(gridPath, gridPaintX);
        gridPath.rewind();
        for (double i : gridLinesY) {
            gridPath.moveTo(-10.0F, (float) (height * (1.0 - i)));
            gridPath.lineTo(width + 10, (float) (height * (1.0 - i)));
        }
        c.drawPath(gridPath, gridPaintY);
        gridPath.rewind();
        for (double i : secondaryGridX) {
            gridPath.moveTo((float) (width * i), -10.0F);
            gridPath.lineTo((float) (i * width), height + 10);
        }
        for (double i : secondaryGridY) {
            gridPath.moveTo(-10.0F, (float) (height * (1.0 - i)));
            gridPath.lineTo(width + 10, (float) (height * (1.0 - i)));
        }
        c.drawPath(gridPath, gridPaintSecondary);
        // A label is skipped when its value is within half a tick step of zero, where the axes
        // cross; xStep / 10 recovers the step setTickValues received. With step 2, values in [-1,
        // 1] get no label.
        if (xHorizontal) {
            for (int i = 0; i < tickXValues.length; i++) {
                if (tickXValues[i] / (xStep / 10.0) > 0.5 || tickXValues[i] / (xStep / 10.0) < -0.5) {
                    labelText = formatNumber(tickXValues[i]);
                    Paint paint;
                    // Values on a multiple of xStep, that is every tenth tick step, use textPaint;
                    // the rest use the faded tickPaintPrimary.
                    if (Math.abs(tickXValues[i] % xStep / xStep) < 1e-06 || Math.abs(tickXValues[i] % xStep / xStep) > 0.99999) {
                        paint = textPaint;
                    } else {
                        paint = tickPaintPrimary;
                    }
                    paint.getTextBounds(labelText, 0, labelText.length(), textBounds);
                    // The label is centred on its tick. It sits textMargin plus its height plus 2
                    // below the x axis, but Math.min keeps it its height plus 2 above the bottom
                    // edge. Example: height 800, axis at the bottom (yOffset 0), text height 20
                    // and margin 10 turn 832 into 778.
                    labelX = (float) (tickXFractions[i] * width - textBounds.width() / 2);
                    labelY = (float) Math.min(height * (1.0 - yOffset) + textMargin + textBounds.height() + 2.0, height - textBounds.height() - 2);
                    c.drawText(labelText, labelX, labelY, paint);
                }
            }
        } else {
            // Vertical labels: the anchor is shifted right by half the text height and the canvas
            // is turned -90 degrees about it, so the text reads upward and ends just below the
            // axis. The anchor is clamped to stay textMargin plus 2 above the bottom edge.
            for (int i = 0; i < tickXValues.length; i++) {
                if (tickXValues[i] / (xStep / 10.0) > 0.5 || tickXValues[i] / (xStep / 10.0) < -0.5) {
                    labelText = formatNumber(tickXValues[i]);
                    labelX = (float) tickXFractions[i] * width + textBounds.height() / 2.0F;
                    labelY = (float) Math.min(height * (1.0 - yOffset) + textMargin + textBounds.width() + 2.0, height - textMargin - 2.0);
                    c.save();
                    c.rotate(-90.0F, labelX, labelY);
                    Paint paint;
                    if (Math.abs(tickXValues[i] % xStep / xStep) < 1e-06 || Math.abs(tickXValues[i] % xStep / xStep) > 0.99999) {
                        paint = textPaint;
                    } else {
                        paint = tickPaintPrimary;
                    }
                    paint.getTextBounds(labelText, 0, labelText.length(), textBounds);
                    c.drawText(labelText, labelX, labelY, paint);
                    c.restore();
                }
            }
        }
        // y labels use the same zero test and major test with yStep, with tickPaintSecondary for
        // minor values. Each is right-aligned textMargin plus 2 left of the y axis, but Math.max
        // keeps it at least textMargin plus 2 from the left edge; it is centred vertically on its
        // tick.
        for (int i = 0; i < tickYValues.length; i++) {
            if (tickYValues[i] / (yStep / 10.0) > 0.5 || tickYValues[i] / (yStep / 10.0) < -0.5) {
                labelText = formatNumber(tickYValues[i]);
                Paint paint;
                if (Math.abs(tickYValues[i] % yStep / yStep) < 1e-06 || Math.abs(tickYValues[i] % yStep / yStep) > 0.99999) {
                    paint = textPaint;
                } else {
                    paint = tickPaintSecondary;
                }
                paint.getTextBounds(labelText, 0, labelText.length(), textBounds);
                c.drawText(labelText,
                        (float) Math.max(width * xOffset - textMargin - textBounds.width() - 2.0, textMargin + 2.0),
                        (float) ((1.0 - tickYFractions[i]) * height + textBounds.height() / 2),
                        paint);
            }
        }
        // The axes come last in this method so they cover the grid lines: the x axis at height*(1
        // - yOffset) and the y axis at width*xOffset, each across the full view.
        c.drawLine(0.0F, (float) (height * (1.0 - yOffset)), width, (float) (height * (1.0 - yOffset)), axisPaint);
        c.drawLine((float) (width * xOffset), 0.0F, (float) (xOffset * width), height, axisPaint);
    }

    // draws one polar grid arc of the given radius
    private void drawPolarCurve(double angle, double endAngle, double radius, Path gridPath) {
        // Approximates an arc of the radius from angle to endAngle with 100 straight pieces. A
        // full circle gives 3.6° per piece.
        gridPath.moveTo((float) (width * (Math.cos(angle) * radius - xMin) / (xMax - xMin)),
        (float) (height * (yMax - Math.sin(angle) * radius) / (yMax - yMin)));
        // angle is a local copy, since Java passes doubles by value, so advancing it leaves the
        // caller's start angle intact for the next circle.
        double angleStep = (endAngle - angle) / 100.0;
        // i runs from 1 to 100, so the final point lands on endAngle apart from rounding in the
        // repeated additions.
        for (int i = 1; i < 101; i++) {
            angle += angleStep;
            gridPath.lineTo((float) (width * (Math.cos(angle) * radius - xMin) / (xMax - xMin)),
            (float) (height * (yMax - Math.sin(angle) * radius) / (yMax - yMin)));
        }
    }

    /**
     * Many setters only store values; calling this after a batch of them schedules one onDraw
     * through invalidate.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * Stores the sample array by reference, so later writes to the caller's array show on the next
     * draw. mode 0 strokes the curve; mode 2 fills above it (by x) or to its right (by y); any
     * other nonzero mode fills below it or to its left. xType chooses the sampling direction. No
     * redraw is requested.
     */
    public void setFunctionA(double[] f, int mode, boolean xType) {
        functionA = f;
        modeA = mode;
        functionAByX = xType;
    }

    /**
     * Same contract as setFunctionA. Group B has no special-point path, and its stroke paint also
     * outlines the highlight points.
     */
    public void setFunctionB(double[] f, int mode, boolean xType) {
        functionB = f;
        modeB = mode;
        this.functionBByX = xType;
    }

    /**
     * Same contract as setFunctionA for group C, drawn with functionCPaint and functionCFillPaint.
     */
    public void setFunctionC(double[] f, int mode, boolean xType) {
        functionC = f;
        modeC = mode;
        this.functionCByX = xType;
    }

    /**
     * Same contract as setFunctionA for group D, drawn with functionDPaint and functionDFillPaint.
     */
    public void setFunctionD(double[] f, int mode, boolean xType) {
        functionD = f;
        modeD = mode;
        this.functionDByX = xType;
    }

    /**
     * Same contract as setFunctionA for group E, whose fill and stroke colors differ until
     * setGraphColors gives both the same color.
     */
    public void setFunctionE(double[] f, int mode, boolean xType) {
        functionE = f;
        modeE = mode;
        this.functionEByX = xType;
    }

    /**
     * Data coordinates, mapped through the bounds at draw time, so a later setBounds moves the
     * crosshair on screen. Marker A is also the fixed corner of the rectangle drawn with marker C.
     */
    public void setMarkerA(double x, double y) {
        markerAX = x;
        markerAY = y;
        markerAVisible = true;
        invalidate();
    }

    /**
     * x and y are view fractions, with y from the bottom; the marker is skipped while either is
     * NaN or infinite. The text shown beside it comes from setCoordinateText, which this method
     * does not call.
     */
    public void setMarkerB(double x, double y) {
        markerBX = x;
        markerBY = y;
        markerBVisible = true;
        invalidate();
    }

    /**
     * Data coordinates, like marker A. While marker C is visible, onDraw shades the rectangle
     * between A and C, reading marker A's stored position whether or not marker A is visible.
     */
    public void setMarkerC(double x, double y) {
        markerCX = x;
        markerCY = y;
        markerCVisible = true;
        invalidate();
    }

    /**
     * A and B hold the x and y line positions as view fractions, and iterA and iterB the secondary
     * lines. Each transparency becomes alpha (1 - t)*255 with the paint's RGB kept: t = 0.25 gives
     * 191, and t = 1 hides the lines. A later setLinesColor replaces this alpha with that of the
     * new color.
     */
    public void setGridLines(double[] A, double[] B, double arrowTransparencyA, double arrowTransparencyB,
    double[] iterA, double[] iterB) {
        gridLinesX = A;
        gridLinesY = B;
        secondaryGridX = iterA;
        secondaryGridY = iterB;
        gridPaintX.setColor(Color.argb((int) ((1.0 - arrowTransparencyA) * 255.0),
        Color.red(gridPaintX.getColor()),
        Color.green(gridPaintX.getColor()),
        Color.blue(gridPaintX.getColor())));
        gridPaintY.setColor(Color.argb((int) ((1.0 - arrowTransparencyB) * 255.0),
        Color.red(gridPaintY.getColor()),
        Color.green(gridPaintY.getColor()),
        Color.blue(gridPaintY.getColor())));
        gridSet = true;
    }

    // formats a value with 10 significant digits, digit grouping and the chosen decimal separator
    public String formatNumber(double value) {
        if (Double.isNaN(value)) return LanguageHelper.getInstance().getString(R.string.undefined);
        if (value == Double.NEGATIVE_INFINITY) return String.valueOf('\ue91c');
        if (value == Double.POSITIVE_INFINITY) return String.valueOf('\u221e');
        // MathContext(10) rounds half-up to ten digits: 0.1 + 0.2, stored as 0.30000000000000004,
        // becomes 0.3000000000 and then 0.3 after stripping.
        BigDecimal o = new BigDecimal(value, new MathContext(10)).stripTrailingZeros().stripTrailingZeros();
        // Example: 1e12 strips to unscaled value 1 with scale -12, so 1 + 12 = 13 is not under 10
        // and toString gives 1E+12. 1234.5 has precision 5 and scale 1, so it prints plainly.
        formattedText = o.precision() + Math.abs(o.scale()) < 10 ? o.toPlainString() : (o.toString());
        // In exponent form the plus sign is removed, so 1E+12 becomes 1E12, and no digit grouping
        // is applied.
        if (formattedText.contains("E")) {
            int pos = formattedText.indexOf('+');
            if (pos != -1) {
                formattedText = formattedText.substring(0, pos) + formattedText.substring(pos + 1);
            }
        } else if (AppSettings.getInstance().isSeparator) {
            int dotPos = formattedText.indexOf('.');
            if (dotPos == -1) {
                dotPos = formattedText.length();
            }
            // The default separator is U+2009, a thin space; separatorType 1 picks one of two
            // other characters according to decimalMarker.
            String separator = String.valueOf('\u2009');
            if (AppSettings.getInstance().separatorType == 1) {
                separator = String.valueOf(AppSettings.getInstance().decimalMarker == 0 ? '\ue921' : '\ue922');
            }
            int start = formattedText.charAt(0) == '-' ? 1 : 0;
            for (int i = dotPos - 3; i > start; i -= 3) {
                formattedText = formattedText.substring(0, i) + separator + formattedText.substring(i);
            }
        }
        // Runs after grouping and also on exponent form, so 1.5E12 becomes 1,5E12 when
        // decimalMarker is 1.
        if (AppSettings.getInstance().decimalMarker == 1) {
            formattedText = formattedText.replace('.', ',');
        }
        return formattedText;
    }

    /**
     * Gives one color to the axes, crosshairs, marker fill, all label paints and the selection
     * shade. setColor replaces alpha as well, so this discards fades set earlier by setTickValues
     * or setTickSpacing, and the shade is then reset to alpha 50 of 255. No redraw is requested.
     */
    public void setAxesColor(int color) {
        axisPaint.setColor(color);
        gradLinePaint.setColor(color);
        fillPaint.setColor(color);
        crosshairPaint.setColor(color);
        textPaint.setColor(color);
        tickPaintSecondary.setColor(color);
        tickPaintPrimary.setColor(color);
        tickPaintTertiary.setColor(color);
        shadePaint.setColor(color);
        shadePaint.setAlpha(50);
    }

    /**
     * Stores the visible data window. yRange and xRange feed the sample scales in onDraw, while
     * the grid, markers and polar code divide by xMax - xMin and yMax - yMin directly, so both
     * ranges need to be nonzero for finite pixel positions. Example: y from -5 to 5 on 500 pixels
     * gives 50 pixels per unit.
     */
    public void setBounds(double minY, double maxY, double minX, double maxX) {
        yMin = minY;
        yMax = maxY;
        xMin = minX;
        xMax = maxX;
        yRange = maxY - minY;
        xRange = maxX - minX;
    }

    /**
     * Each group's stroke and fill paints take the same color. Because setColor resets alpha, the
     * fill alpha is reapplied from paintAlpha (100 of 255) straight after. stepPaint, used for the
     * integral shading, takes color A with that color's own alpha.
     */
    public void setGraphColors(int A, int B, int C, int D, int E) {
        functionAPaint.setColor(A);
        functionAFillPaint.setColor(A);
        functionAFillPaint.setAlpha(paintAlpha);
        stepPaint.setColor(A);
        functionBPaint.setColor(B);
        functionBFillPaint.setColor(B);
        functionBFillPaint.setAlpha(paintAlpha);
        functionCPaint.setColor(C);
        functionCFillPaint.setColor(C);
        functionCFillPaint.setAlpha(paintAlpha);
        functionDPaint.setColor(D);
        functionDFillPaint.setColor(D);
        functionDFillPaint.setAlpha(paintAlpha);
        functionEPaint.setColor(E);
        functionEFillPaint.setColor(E);
        functionEFillPaint.setAlpha(paintAlpha);
        invalidate();
    }

    /**
     * Builds the text drawn beside marker B from data values: each is passed through
     * DistributionMath.roundSignificant2 with 8, then through formatNumber, giving for example
     * (1.5 , -2). Marker B shows whatever text was stored last, so update it together with
     * setMarkerB.
     */
    public void setCoordinateText(double xDouble, double yDouble) {
        coordinateText = "(" + formatNumber(DistributionMath.roundSignificant2(xDouble, 8))
        + " , " + formatNumber(DistributionMath.roundSignificant2(yDouble, 8)) + ")";
    }

    // position of the axes as fractions of the view, clamped to [0, 1]
    public void setAxesPosition(double yFraction, double xFraction) {
        // yFraction places the x axis measured from the bottom, and xFraction places the y axis
        // measured from the left. Example: -0.2 clamps to 0, so an axis that would fall outside
        // the view is drawn on its edge instead.
        if (yFraction < 0) yFraction = 0;
        if (yFraction > 1) yFraction = 1;
        if (xFraction < 0) xFraction = 0;
        if (xFraction > 1) xFraction = 1;
        this.yOffset = yFraction;
        this.xOffset = xFraction;
    }

    // Clear the markers so they don't draw again on invalidate
    public void clearMarkers() {
        // Marker B keeps its flag; only markers A and C disappear, and with C the shaded selection
        // rectangle.
        markerAVisible = false;
        markerCVisible = false;
        invalidate();
    }

    /**
     * Paints for curves start blue, red, green, magenta and yellow, with a cyan fill for E, until
     * setGraphColors replaces them. Text sizes and curve widths scale with
     * CalculatorActivity.density as read here.
     */
    public Graph(Context context, AttributeSet attrs) {
        // All paints are built here, so the recoloring setters work only after construction. The
        // text sizes (12) and textMargin (5) are multiplied by CalculatorActivity.density as read
        // at this moment and are not recomputed later.
        super(context, attrs);
        setBackgroundColor(0xFFF3F3F3);

        // Axis and grid widths come from dimension resources as whole pixels.
        int strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.graph_axes_width);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint is created with ANTI_ALIAS_FLAG and then has it cleared, so the axes draw
        // without antialiasing; the grid paints below do the same.
        axisPaint.setAntiAlias(false);
        axisPaint.setStrokeWidth(strokeWidth);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(Color.BLACK);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);

        crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crosshairPaint.setColor(Color.BLACK);
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setStrokeWidth(2f);

        shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadePaint.setColor(Color.BLACK);

        fillPaint.setStyle(Paint.Style.FILL);
        shadePaint.setAlpha(50);

        int linesStrokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.graph_lines_width);

        gridPaintX = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaintX.setAntiAlias(false);
        gridPaintX.setStrokeWidth(linesStrokeWidth);
        gridPaintX.setStyle(Paint.Style.STROKE);
        gridPaintX.setColor(Color.LTGRAY);

        gridPaintY = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaintY.setAntiAlias(false);
        gridPaintY.setStrokeWidth(linesStrokeWidth);
        gridPaintY.setStyle(Paint.Style.STROKE);
        gridPaintY.setColor(Color.LTGRAY);

        gridPaintSecondary = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaintSecondary.setAntiAlias(false);
        gridPaintSecondary.setStrokeWidth(linesStrokeWidth);
        gridPaintSecondary.setStyle(Paint.Style.STROKE);
        gridPaintSecondary.setColor(Color.LTGRAY);

        focusBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both focus paints use the same translucent color resource and the stroke width returned
        // by UnitScale.scaleUp(10.0F).
        focusBackgroundPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentfocus, null));
        focusBackgroundPaint.setStyle(Paint.Style.STROKE);
        focusBackgroundPaint.setStrokeWidth(UnitScale.scaleUp(10.0F));

        focusOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusOutlinePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentfocus, null));
        focusOutlinePaint.setStyle(Paint.Style.STROKE);
        focusOutlinePaint.setStrokeWidth(UnitScale.scaleUp(10.0F));

        functionAPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        functionAPaint.setColor(Color.BLUE);
        functionAPaint.setStyle(Paint.Style.STROKE);
        functionAPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);
        // Fill paints start with alpha paintAlpha, no antialiasing and a zero stroke width.
        functionAFillPaint = new Paint();
        functionAFillPaint.setColor(Color.BLUE);
        functionAFillPaint.setAlpha(paintAlpha);
        functionAFillPaint.setAntiAlias(false);
        functionAFillPaint.setStyle(Paint.Style.FILL);
        functionAFillPaint.setStrokeWidth(0f);
        // stepPaint draws the vertical lines of the integral shading in setPath; a stroke width of
        // 0 is a one-pixel hairline on Android.
        stepPaint = new Paint();
        stepPaint.setColor(Color.BLUE);
        stepPaint.setAntiAlias(false);
        stepPaint.setStrokeWidth(0f);

        functionBPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        functionBPaint.setColor(Color.RED);
        functionBPaint.setStyle(Paint.Style.STROKE);
        functionBPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);
        functionBFillPaint = new Paint();
        functionBFillPaint.setColor(Color.RED);
        functionBFillPaint.setAlpha(paintAlpha);
        functionBFillPaint.setAntiAlias(false);
        functionBFillPaint.setStyle(Paint.Style.FILL);
        functionBFillPaint.setStrokeWidth(0f);

        functionCPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        functionCPaint.setColor(Color.GREEN);
        functionCPaint.setStyle(Paint.Style.STROKE);
        functionCPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);
        functionCFillPaint = new Paint();
        functionCFillPaint.setColor(Color.GREEN);
        functionCFillPaint.setAlpha(paintAlpha);
        functionCFillPaint.setAntiAlias(false);
        functionCFillPaint.setStyle(Paint.Style.FILL);
        functionCFillPaint.setStrokeWidth(0f);

        functionDPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        functionDPaint.setColor(Color.MAGENTA);
        functionDPaint.setStyle(Paint.Style.STROKE);
        functionDPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);
        functionDFillPaint = new Paint();
        functionDFillPaint.setColor(Color.MAGENTA);
        functionDFillPaint.setAlpha(paintAlpha);
        functionDFillPaint.setAntiAlias(false);
        functionDFillPaint.setStyle(Paint.Style.FILL);
        functionDFillPaint.setStrokeWidth(0f);

        functionEPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        functionEPaint.setColor(Color.YELLOW);
        functionEPaint.setStyle(Paint.Style.STROKE);
        functionEPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);
        functionEFillPaint = new Paint();
        functionEFillPaint.setColor(Color.CYAN);
        functionEFillPaint.setAlpha(paintAlpha);
        functionEFillPaint.setAntiAlias(false);
        functionEFillPaint.setStyle(Paint.Style.FILL);
        functionEFillPaint.setStrokeWidth(0f);

        tickPaintPrimary = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaintPrimary.setColor(Color.BLACK);
        tickPaintPrimary.setTextSize(CalculatorActivity.density * 12.0f);

        tickPaintSecondary = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaintSecondary.setColor(Color.BLACK);
        tickPaintSecondary.setTextSize(CalculatorActivity.density * 12.0f);

        tickPaintTertiary = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaintTertiary.setColor(Color.BLACK);
        tickPaintTertiary.setTextSize(CalculatorActivity.density * 12.0f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(CalculatorActivity.density * 12.0f);

        gradLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradLinePaint.setColor(Color.BLACK);
        gradLinePaint.setStyle(Paint.Style.STROKE);
        gradLinePaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.grad_line_width));

        textMargin = CalculatorActivity.density * 5.0f;

        // setDefaultFocusHighlightEnabled exists from API 26; onDraw paints its own focus border
        // and crosshair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setDefaultFocusHighlightEnabled(false);
        }
    }

    // fills the strip between pointA..pointD with vertical lines
    private void setPath(Canvas canvas) {
        // pointA and pointD lie on the x axis, and pointB and pointC on the curve at the left and
        // right columns. When A, B and C share one y, the strip has no height and nothing is
        // drawn. Example: A.x 10, D.x 13, B.y 100 and C.y 106 give slope 2 and four lines ending
        // at 100, 102, 104 and 106.
        if (pointA.y != pointB.y || pointA.y != pointC.y) {
            pathCount = 1 + pointD.x - pointA.x;
            slope = (pointC.y - pointB.y) / (double) (pointC.x - pointB.x);
            // A one-column strip draws a single line from the axis to B, so the slope is not
            // needed.
            if (pathCount == 1) {
                canvas.drawLine(pointA.x, pointA.y, pointA.x, pointB.y, stepPaint);
            } else {
                for (pathIndex = 0; pathIndex < pathCount; pathIndex++) {
                    pathX = pointA.x + pathIndex;
                    interpY = pointB.y + pathIndex * slope;
                    // interpY is truncated to an int, so each line can stop up to a pixel short of
                    // the curve.
                    canvas.drawLine(pathX, pointA.y, pathX, (int) interpY, stepPaint);
                }
            }
        }
    }

    /**
     * Draw order: focus decoration, the grid unless axisOnTop, inequality regions and fills for
     * groups A to E, curves A to E with A's integral shading straight after curve A, implicit
     * segments, polylines, the trace, the grid when axisOnTop, highlight points, marker B, and
     * finally markers A and C. Later layers cover earlier ones, so every fill sits under every
     * curve.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pixels per data unit along each axis, using yRange and xRange from setBounds. Example:
        // height 600 and yRange 12 give scaleY = 50, so a sample at yMax - 2 maps to y = 100.
        double scaleY = height / yRange;
        double scaleX = width / xRange;
        // The focus decoration is drawn first, under everything: a translucent border and a
        // 20-pixel crosshair at the view centre. selected adds a second border using
        // focusOutlinePaint.
        if (hasFocus()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), focusBackgroundPaint);
            canvas.drawLine(.5f * getWidth() - 10, .5f * getHeight(), .5f * getWidth() + 10, .5f * getHeight(), crosshairPaint);
            canvas.drawLine(.5f * getWidth(), .5f * getHeight() - 10, .5f * getWidth(), .5f * getHeight() + 10, crosshairPaint);
            if (selected) canvas.drawRect(0, 0, getWidth(), getHeight(), focusOutlinePaint);
        }
        if (!this.axisOnTop) drawGraph(canvas);

        // ---------- function A: inequality regions and fill ----------
        if (inequalityA != null && groupAVisible) {
            curvePath.rewind();
            for (int i = 0; i < inequalityA.length; i++) {
                int len = inequalityA[i].length;
                boolean flag = false;
                for (int j = 0; j < len; j++) flag = flag || Double.isNaN(inequalityA[i][j]);
                if (flag) {
                    continue;
                }
                curvePath.moveTo(inequalityA[i][0], inequalityA[i][1]);
                // Coordinates are read two at a time, so each row needs an even length because j +
                // 1 is read for every even j.
                for (int j = 0; j < len; j += 2) {
                    curvePath.lineTo(inequalityA[i][j], inequalityA[i][j + 1]);
                }
                curvePath.lineTo(inequalityA[i][0], inequalityA[i][1]);
            }
            canvas.drawPath(curvePath, functionAFillPaint);
        }
        // Fill pass for any mode other than 0. Each sample step adds its own closed quadrilateral
        // that reaches from the two samples to an edge 10 pixels outside the view.
        if (functionA != null && modeA != 0 && groupAVisible) {
            curvePath.rewind();
            int n = functionA.length;
            if (functionAByX) {
                // edgeY is -10, above the top edge, for mode 2, and height + 10, below the bottom
                // edge, for any other nonzero mode.
                float edgeY = modeA == 2 ? -10.0F : height + 10;
                // n samples cover the full width, so consecutive samples are width / (n - 1)
                // apart: 401 samples on a 400-pixel width are one pixel apart. With n of 1 the
                // loops below never run.
                double stepX = (double) width / (n - 1);
                // A sample becomes y = (yMax - v)*scaleY, clamped to plus or minus 1000 view
                // heights so far-off values stay bounded: with height 500, a value mapping to 1e9
                // pixels becomes 500000. NaN passes through Math.max and Math.min unchanged, which
                // the isNaN tests rely on.
                float prevY = (float) Math.min((float) Math.max((yMax - functionA[0]) * scaleY, height * -1000.0), height * 1000.0);
                // skip starts true when the first sample is NaN. It is read only when
                // singularities exist, and it turns false only at the next singularity crossing,
                // so the steps before that crossing add nothing.
                boolean skip = Double.isNaN(prevY);
                float prevX = 0.0F;
                // singularitiesA holds triples: the x position as a view fraction, the value just
                // before it and the value just after it. k only moves forward, so the triples must
                // be in increasing position order; once the last triple is used, active switches
                // the test off.
                if (singularitiesA != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionA[i]) * scaleY, height * -1000.0), height * 1000.0);
                        // A step whose x range contains the singularity column is split in two:
                        // the left part closes on the before value at that column, and the right
                        // part starts there on the after value, so the fill never bridges the
                        // jump. Example: width 400 and position 0.5 split the step that crosses x
                        // = 200.
                        if (active && prevX <= width * singularitiesA[k] && x > singularitiesA[k] * width) {
                            // split the fill at the discontinuity
                            double y2 = Math.min(Math.max((yMax - singularitiesA[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesA[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            float singularityX = (float) singularitiesA[k] * width;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(prevX, edgeY);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(singularityX, (float) y2);
                                curvePath.lineTo(prevX, prevY);
                            }
                            // A NaN sample right after the singularity sets skip, so the following
                            // steps add nothing until the next singularity.
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.moveTo(singularityX, (float) y3);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(x, edgeY);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo(singularityX, (float) y3);
                            }
                            // Moves on to the next triple; at most one singularity is handled per
                            // sample step.
                            k += 3;
                            if (k >= singularitiesA.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(prevX, edgeY);
                            curvePath.lineTo(x, edgeY);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionA[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(prevX, edgeY);
                        curvePath.lineTo(x, edgeY);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevX = x;
                        prevY = y;
                    }
                }
            } else {
                // Sampled by y, the roles swap: samples climb from the bottom (prevY = height)
                // upward, each is an x data value, and the fill edge is the right side for mode 2
                // and the left side otherwise.
                float edgeX = modeA == 2 ? width + 10 : -10.0F;
                double stepY = (double) height / (n - 1);
                float prevY = height;
                // A sample becomes x = (v - xMin)*scaleX, clamped to plus or minus 1000 view
                // widths.
                float prevX = (float) Math.min((float) Math.max((functionA[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip = Double.isNaN(prevX);
                if (singularitiesA != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionA[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        // Singularity positions count from the bottom here, so the crossing test
                        // compares against (1 - position)*height while y decreases.
                        if (active && prevY >= (1.0 - singularitiesA[k]) * height && y < (1.0 - singularitiesA[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesA[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesA[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            float singularityY = (float) (1.0 - singularitiesA[k]) * height;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(edgeX, prevY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo((float) x2, singularityY);
                                curvePath.lineTo(prevX, prevY);
                            }
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.moveTo((float) x3, singularityY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo(edgeX, y);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo((float) x3, singularityY);
                            }
                            k += 3;
                            if (k >= singularitiesA.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(edgeX, prevY);
                            curvePath.lineTo(edgeX, y);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionA[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(edgeX, prevY);
                        curvePath.lineTo(edgeX, y);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevY = y;
                        prevX = x;
                    }
                }
            }
            // One drawPath covers every quadrilateral of the group, using its translucent fill
            // paint.
            canvas.drawPath(curvePath, functionAFillPaint);
        }

        // ---------- function B: inequality regions and fill ----------
        if (inequalityB != null && groupBVisible) {
            curvePath.rewind();
            for (int i = 0; i < inequalityB.length; i++) {
                int len = inequalityB[i].length;
                boolean flag = false;
                for (int j = 0; j < len; j++) flag = flag || Double.isNaN(inequalityB[i][j]);
                if (flag) {
                    continue;
                }
                curvePath.moveTo(inequalityB[i][0], inequalityB[i][1]);
                for (int j = 0; j < len; j += 2) {
                    curvePath.lineTo(inequalityB[i][j], inequalityB[i][j + 1]);
                }
                curvePath.lineTo(inequalityB[i][0], inequalityB[i][1]);
            }
            canvas.drawPath(curvePath, functionBFillPaint);
        }
        // Group B fill follows the same steps as group A, reading modeB, functionBByX and
        // singularitiesB. A change to the A block usually needs the same change here and in the C,
        // D and E blocks.
        if (functionB != null && modeB != 0 && groupBVisible) {
            curvePath.rewind();
            int n = functionB.length;
            if (functionBByX) {
                float edgeY = modeB == 2 ? -10.0F : height + 10;
                double stepX = (double) width / (n - 1);
                float prevY = (float) Math.min((float) Math.max((yMax - functionB[0]) * scaleY, height * -1000.0), height * 1000.0);
                boolean skip = Double.isNaN(prevY);
                float prevX = 0.0F;
                if (singularitiesB != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionB[i]) * scaleY, height * -1000.0), height * 1000.0);
                        if (active && prevX <= width * singularitiesB[k] && x > singularitiesB[k] * width) {
                            double y2 = Math.min(Math.max((yMax - singularitiesB[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesB[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            float singularityX = (float) singularitiesB[k] * width;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(prevX, edgeY);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(singularityX, (float) y2);
                                curvePath.lineTo(prevX, prevY);
                            }
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.moveTo(singularityX, (float) y3);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(x, edgeY);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo(singularityX, (float) y3);
                            }
                            k += 3;
                            if (k >= singularitiesB.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(prevX, edgeY);
                            curvePath.lineTo(x, edgeY);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionB[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(prevX, edgeY);
                        curvePath.lineTo(x, edgeY);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevX = x;
                        prevY = y;
                    }
                }
            } else {
                float edgeX = modeB == 2 ? width + 10 : -10.0F;
                double stepY = (double) height / (n - 1);
                float prevY = height;
                float prevX = (float) Math.min((float) Math.max((functionB[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip = Double.isNaN(prevX);
                if (singularitiesB != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionB[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        if (active && prevY >= (1.0 - singularitiesB[k]) * height && y < (1.0 - singularitiesB[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesB[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesB[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            float singularityY = (float) (1.0 - singularitiesB[k]) * height;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(edgeX, prevY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo((float) x2, singularityY);
                                curvePath.lineTo(prevX, prevY);
                            }
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.moveTo((float) x3, singularityY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo(edgeX, y);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo((float) x3, singularityY);
                            }
                            k += 3;
                            if (k >= singularitiesB.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(edgeX, prevY);
                            curvePath.lineTo(edgeX, y);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionB[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(edgeX, prevY);
                        curvePath.lineTo(edgeX, y);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevY = y;
                        prevX = x;
                    }
                }
            }
            canvas.drawPath(curvePath, functionBFillPaint);
        }

        // ---------- function C: inequality regions and fill ----------
        if (inequalityC != null && groupCVisible) {
            curvePath.rewind();
            for (int i = 0; i < inequalityC.length; i++) {
                int len = inequalityC[i].length;
                boolean flag = false;
                for (int j = 0; j < len; j++) flag = flag || Double.isNaN(inequalityC[i][j]);
                if (flag) {
                    continue;
                }
                curvePath.moveTo(inequalityC[i][0], inequalityC[i][1]);
                for (int j = 0; j < len; j += 2) {
                    curvePath.lineTo(inequalityC[i][j], inequalityC[i][j + 1]);
                }
                curvePath.lineTo(inequalityC[i][0], inequalityC[i][1]);
            }
            canvas.drawPath(curvePath, this.functionCFillPaint);
        }
        // Group C fill, the same steps as group A with modeC, functionCByX and singularitiesC.
        if (functionC != null && modeC != 0 && groupCVisible) {
            curvePath.rewind();
            int n = functionC.length;
            if (functionCByX) {
                float edgeY = modeC == 2 ? -10.0F : height + 10;
                double stepX = (double) width / (n - 1);
                float prevY = (float) Math.min((float) Math.max((yMax - functionC[0]) * scaleY, height * -1000.0), height * 1000.0);
                boolean skip = Double.isNaN(prevY);
                float prevX = 0.0F;
                if (singularitiesC != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionC[i]) * scaleY, height * -1000.0), height * 1000.0);
                        if (active && prevX <= width * singularitiesC[k] && x > singularitiesC[k] * width) {
                            double y2 = Math.min(Math.max((yMax - singularitiesC[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesC[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            float singularityX = (float) singularitiesC[k] * width;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(prevX, edgeY);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(singularityX, (float) y2);
                                curvePath.lineTo(prevX, prevY);
                            }
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.moveTo(singularityX, (float) y3);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(x, edgeY);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo(singularityX, (float) y3);
                            }
                            k += 3;
                            if (k >= singularitiesC.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(prevX, edgeY);
                            curvePath.lineTo(x, edgeY);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionC[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(prevX, edgeY);
                        curvePath.lineTo(x, edgeY);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevX = x;
                        prevY = y;
                    }
                }
            } else {
                float edgeX = modeC == 2 ? width + 10 : -10.0F;
                double stepY = (double) height / (n - 1);
                float prevY = height;
                float prevX = (float) Math.min((float) Math.max((functionC[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip = Double.isNaN(prevX);
                if (singularitiesC != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionC[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        if (active && prevY >= (1.0 - singularitiesC[k]) * height && y < (1.0 - singularitiesC[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesC[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesC[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            float singularityY = (float) (1.0 - singularitiesC[k]) * height;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(edgeX, prevY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo((float) x2, singularityY);
                                curvePath.lineTo(prevX, prevY);
                            }
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.moveTo((float) x3, singularityY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo(edgeX, y);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo((float) x3, singularityY);
                            }
                            k += 3;
                            if (k >= singularitiesC.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(edgeX, prevY);
                            curvePath.lineTo(edgeX, y);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionC[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(edgeX, prevY);
                        curvePath.lineTo(edgeX, y);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevY = y;
                        prevX = x;
                    }
                }
            }
            canvas.drawPath(curvePath, this.functionCFillPaint);
        }

        // ---------- function D: inequality regions and fill ----------
        if (inequalityD != null && groupDVisible) {
            curvePath.rewind();
            for (int i = 0; i < inequalityD.length; i++) {
                int len = inequalityD[i].length;
                boolean flag = false;
                for (int j = 0; j < len; j++) flag = flag || Double.isNaN(inequalityD[i][j]);
                if (flag) {
                    continue;
                }
                curvePath.moveTo(inequalityD[i][0], inequalityD[i][1]);
                for (int j = 0; j < len; j += 2) {
                    curvePath.lineTo(inequalityD[i][j], inequalityD[i][j + 1]);
                }
                curvePath.lineTo(inequalityD[i][0], inequalityD[i][1]);
            }
            canvas.drawPath(curvePath, functionDFillPaint);
        }
        // Group D fill, the same steps as group A with modeD, functionDByX and singularitiesD.
        if (functionD != null && modeD != 0 && groupDVisible) {
            curvePath.rewind();
            int n = functionD.length;
            if (functionDByX) {
                float edgeY = modeD == 2 ? -10.0F : height + 10;
                double stepX = (double) width / (n - 1);
                float prevY = (float) Math.min((float) Math.max((yMax - functionD[0]) * scaleY, height * -1000.0), height * 1000.0);
                boolean skip = Double.isNaN(prevY);
                float prevX = 0.0F;
                if (singularitiesD != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionD[i]) * scaleY, height * -1000.0), height * 1000.0);
                        if (active && prevX <= width * singularitiesD[k] && x > singularitiesD[k] * width) {
                            double y2 = Math.min(Math.max((yMax - singularitiesD[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesD[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            float singularityX = (float) singularitiesD[k] * width;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(prevX, edgeY);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(singularityX, (float) y2);
                                curvePath.lineTo(prevX, prevY);
                            }
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.moveTo(singularityX, (float) y3);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(x, edgeY);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo(singularityX, (float) y3);
                            }
                            k += 3;
                            if (k >= singularitiesD.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(prevX, edgeY);
                            curvePath.lineTo(x, edgeY);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionD[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(prevX, edgeY);
                        curvePath.lineTo(x, edgeY);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevX = x;
                        prevY = y;
                    }
                }
            } else {
                float edgeX = modeD == 2 ? width + 10 : -10.0F;
                double stepY = (double) height / (n - 1);
                float prevY = height;
                float prevX = (float) Math.min((float) Math.max((functionD[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip = Double.isNaN(prevX);
                if (singularitiesD != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionD[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        if (active && prevY >= (1.0 - singularitiesD[k]) * height && y < (1.0 - singularitiesD[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesD[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesD[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            float singularityY = (float) (1.0 - singularitiesD[k]) * height;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(edgeX, prevY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo((float) x2, singularityY);
                                curvePath.lineTo(prevX, prevY);
                            }
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.moveTo((float) x3, singularityY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo(edgeX, y);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo((float) x3, singularityY);
                            }
                            k += 3;
                            if (k >= singularitiesD.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(edgeX, prevY);
                            curvePath.lineTo(edgeX, y);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionD[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(edgeX, prevY);
                        curvePath.lineTo(edgeX, y);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevY = y;
                        prevX = x;
                    }
                }
            }
            canvas.drawPath(curvePath, functionDFillPaint);
        }

        // ---------- function E: inequality regions and fill ----------
        if (inequalityE != null && groupEVisible) {
            curvePath.rewind();
            for (int i = 0; i < inequalityE.length; i++) {
                int len = inequalityE[i].length;
                boolean flag = false;
                for (int j = 0; j < len; j++) flag = flag || Double.isNaN(inequalityE[i][j]);
                if (flag) {
                    continue;
                }
                curvePath.moveTo(inequalityE[i][0], inequalityE[i][1]);
                for (int j = 0; j < len; j += 2) {
                    curvePath.lineTo(inequalityE[i][j], inequalityE[i][j + 1]);
                }
                curvePath.lineTo(inequalityE[i][0], inequalityE[i][1]);
            }
            canvas.drawPath(curvePath, functionEFillPaint);
        }
        // Group E fill, the same steps as group A with modeE, functionEByX and singularitiesE; it
        // is drawn last of the fills, so it covers the other groups where they overlap.
        if (functionE != null && modeE != 0 && groupEVisible) {
            curvePath.rewind();
            int n = functionE.length;
            if (functionEByX) {
                float edgeY = modeE == 2 ? -10.0F : height + 10;
                double stepX = (double) width / (n - 1);
                float prevY = (float) Math.min((float) Math.max((yMax - functionE[0]) * scaleY, height * -1000.0), height * 1000.0);
                boolean skip = Double.isNaN(prevY);
                float prevX = 0.0F;
                if (singularitiesE != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionE[i]) * scaleY, height * -1000.0), height * 1000.0);
                        if (active && prevX <= width * singularitiesE[k] && x > singularitiesE[k] * width) {
                            double y2 = Math.min(Math.max((yMax - singularitiesE[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesE[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            float singularityX = (float) singularitiesE[k] * width;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(prevX, edgeY);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(singularityX, (float) y2);
                                curvePath.lineTo(prevX, prevY);
                            }
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.moveTo(singularityX, (float) y3);
                                curvePath.lineTo(singularityX, edgeY);
                                curvePath.lineTo(x, edgeY);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo(singularityX, (float) y3);
                            }
                            k += 3;
                            if (k >= singularitiesE.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(prevX, edgeY);
                            curvePath.lineTo(x, edgeY);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionE[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(prevX, edgeY);
                        curvePath.lineTo(x, edgeY);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevX = x;
                        prevY = y;
                    }
                }
            } else {
                float edgeX = modeE == 2 ? width + 10 : -10.0F;
                double stepY = (double) height / (n - 1);
                float prevY = height;
                float prevX = (float) Math.min((float) Math.max((functionE[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip = Double.isNaN(prevX);
                if (this.singularitiesE != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionE[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        if (active && prevY >= (1.0 - singularitiesE[k]) * height && y < (1.0 - singularitiesE[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesE[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesE[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            float singularityY = (float) (1.0 - singularitiesE[k]) * height;
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.moveTo(prevX, prevY);
                                curvePath.lineTo(edgeX, prevY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo((float) x2, singularityY);
                                curvePath.lineTo(prevX, prevY);
                            }
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.moveTo((float) x3, singularityY);
                                curvePath.lineTo(edgeX, singularityY);
                                curvePath.lineTo(edgeX, y);
                                curvePath.lineTo(x, y);
                                curvePath.lineTo((float) x3, singularityY);
                            }
                            k += 3;
                            if (k >= singularitiesE.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.moveTo(prevX, prevY);
                            curvePath.lineTo(edgeX, prevY);
                            curvePath.lineTo(edgeX, y);
                            curvePath.lineTo(x, y);
                            curvePath.lineTo(prevX, prevY);
                        }
                        prevX = x;
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionE[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.moveTo(prevX, prevY);
                        curvePath.lineTo(edgeX, prevY);
                        curvePath.lineTo(edgeX, y);
                        curvePath.lineTo(x, y);
                        curvePath.lineTo(prevX, prevY);
                        prevY = y;
                        prevX = x;
                    }
                }
            }
            canvas.drawPath(curvePath, functionEFillPaint);
        }

        // ---------- function A: curve ----------
        if (functionA != null && modeA == 0 && groupAVisible) {
            curvePath.rewind();
            int n = functionA.length;
            if (functionAByX) {
                double stepX = (double) width / (n - 1);
                float startY = (float) Math.min((float) Math.max((yMax - functionA[0]) * scaleY, height * -1000.0), height * 1000.0);
                boolean skip;
                // A NaN first sample leaves the path without a starting point and sets skip.
                if (Double.isNaN(startY)) {
                    skip = true;
                } else {
                    curvePath.moveTo(0.0F, startY);
                    skip = false;
                }
                // The special-point branch bypasses curvePath and ignores singularities: each
                // segment goes straight to the canvas, and the step containing width*specialPointX
                // is split into two lines that meet at the point, whose y is a fraction from the
                // bottom. Example: width 400 and specialPointX 0.25 split the step around x = 100.
                if (specialPointActive) {
                    // the curve is drawn segment by segment through the special point
                    float prevY = startY;
                    float prevX = 0.0F;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionA[i]) * scaleY, height * -1000.0), height * 1000.0);
                        // The comparisons are strict, so a special point that falls exactly on a
                        // sample column is not inserted.
                        if (width * specialPointX > prevX && width * specialPointX < x) {
                            canvas.drawLine(prevX, prevY, width * specialPointX, height * (1.0F - specialPointY), functionAPaint);
                            prevX = width * specialPointX;
                            prevY = height * (1.0F - specialPointY);
                        }
                        canvas.drawLine(prevX, prevY, x, y, functionAPaint);
                        prevX = x;
                        prevY = y;
                    }
                } else if (singularitiesA != null) {
                    boolean active = true;
                    float prevX = 0.0F;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionA[i]) * scaleY, height * -1000.0), height * 1000.0);
                        if (active && prevX <= width * singularitiesA[k] && x > singularitiesA[k] * width) {
                            double y2 = Math.min(Math.max((yMax - singularitiesA[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesA[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                // Ends the current subpath on the before value at the singularity
                                // column; moveTo then starts a new one at the after value, so the
                                // vertical jump is not drawn.
                                curvePath.lineTo((float) singularitiesA[k] * width, (float) y2);
                            }
                            curvePath.moveTo((float) singularitiesA[k] * width, (float) y3);
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesA.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevX = x;
                    }
                } else {
                    // Without singularities, every later sample is joined with lineTo and skip is
                    // not read.
                    for (int i = 1; i < n; i++) {
                        float y = (float) Math.min((float) Math.max((yMax - functionA[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.lineTo((float) (i * stepX), y);
                    }
                }
            } else {
                // The by-y curve starts at the bottom edge and climbs stepY pixels per sample,
                // each sample giving the x pixel.
                double stepY = (double) height / (n - 1);
                float prevY = height;
                float startX = (float) Math.min((float) Math.max((functionA[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip;
                if (Double.isNaN(startX)) {
                    skip = true;
                } else {
                    curvePath.moveTo(startX, prevY);
                    skip = false;
                }
                if (singularitiesA != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionA[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        if (active && prevY >= (1.0 - singularitiesA[k]) * height && y < (1.0 - singularitiesA[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesA[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesA[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.lineTo((float) x2, (float) (1.0 - singularitiesA[k]) * height);
                            }
                            curvePath.moveTo((float) x3, (float) (1.0 - singularitiesA[k]) * height);
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesA.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionA[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.lineTo(x, y);
                    }
                }
            }
            // Stroked with functionAPaint, whose width is lineThickness times density.
            canvas.drawPath(curvePath, functionAPaint);
        }

        // shaded area between function A and the x axis
        double[] values = functionA;
        if (values != null && integralVisible && groupAVisible) {
            // Reset on every pass, so the partial start and end strips are drawn again on each
            // frame.
            integralStartPending = true;
            integralEndPending = false;
            int n = values.length;
            double stepX = (float) width / (n - 1);
            float prevY = (float) ((yMax - values[0]) * scaleY);
            float prevX = 0.0F;
            for (int i = 1; i < n; i++) {
                float x = (float) (i * stepX);
                float y = (float) ((yMax - functionA[i]) * scaleY);
                if (!Double.isNaN(functionA[i - 1]) && !Double.isNaN(functionA[i])) {
                    // Example: width 400, integralStartX 0.1 and integralEndX 0.6 shade the steps
                    // whose prevX is above 40 and whose x is below 240.
                    if (prevX > integralStartX * width && x < integralEndX * width) {
                        if (integralStartPending) {
                            // On the first step inside, the partial strip from the exact start, at
                            // height integralStartY from the bottom, to the first inner sample is
                            // filled, unless integralStartY is NaN or this is the very first step.
                            if (!Double.isNaN(integralStartY) && i > 1) {
                                pointA.x = (int) (width * integralStartX);
                                pointA.y = (int) ((1.0 - yOffset) * height);
                                pointB.x = (int) (integralStartX * width);
                                pointB.y = (int) (height * (1.0 - integralStartY));
                                pointC.x = (int) prevX;
                                pointC.y = (int) prevY;
                                pointD.x = pointC.x;
                                pointD.y = (int) ((1.0 - yOffset) * height);
                                setPath(canvas);
                            }
                            integralStartPending = false;
                            integralEndPending = true;
                        }
                        // Full strip for this step: A and D on the axis, B and C on the curve at
                        // prevX and x.
                        pointA.x = (int) prevX;
                        pointA.y = (int) ((1.0 - yOffset) * height);
                        pointB.x = pointA.x;
                        pointB.y = (int) prevY;
                        pointC.x = (int) x;
                        pointC.y = (int) y;
                        pointD.x = pointC.x;
                        pointD.y = (int) ((1.0 - yOffset) * height);
                        setPath(canvas);
                    } else if (integralEndPending) {
                        if (!Double.isNaN(integralEndY) && i < functionA.length - 1) {
                            pointA.x = (int) prevX;
                            pointA.y = (int) ((1.0 - yOffset) * height);
                            pointB.x = pointA.x;
                            pointB.y = (int) prevY;
                            pointC.x = (int) (width * integralEndX);
                            pointC.y = (int) (height * (1.0 - integralEndY));
                            pointD.x = (int) (integralEndX * width);
                            pointD.y = (int) ((1.0 - yOffset) * height);
                            setPath(canvas);
                        }
                        integralEndPending = false;
                    }
                }
                prevY = y;
                prevX = x;
            }
        }

        // ---------- function B: curve ----------
        if (functionB != null && modeB == 0 && groupBVisible) {
            curvePath.rewind();
            int n = functionB.length;
            if (functionBByX) {
                double stepX = (double) width / (n - 1);
                float startY = (float) Math.min((float) Math.max((yMax - functionB[0]) * scaleY, height * -1000.0), height * 1000.0);
                boolean skip;
                if (Double.isNaN(startY)) {
                    skip = true;
                } else {
                    curvePath.moveTo(0.0F, startY);
                    skip = false;
                }
                if (singularitiesB != null) {
                    boolean active = true;
                    float prevX = 0.0F;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionB[i]) * scaleY, height * -1000.0), height * 1000.0);
                        if (active && prevX <= width * singularitiesB[k] && x > singularitiesB[k] * width) {
                            double y2 = Math.min(Math.max((yMax - singularitiesB[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesB[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.lineTo((float) singularitiesB[k] * width, (float) y2);
                            }
                            curvePath.moveTo((float) singularitiesB[k] * width, (float) y3);
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesB.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevX = x;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) Math.min((float) Math.max((yMax - functionB[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.lineTo((float) (i * stepX), y);
                    }
                }
            } else {
                double stepY = (double) height / (n - 1);
                float prevY = height;
                float startX = (float) Math.min((float) Math.max((functionB[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip;
                if (Double.isNaN(startX)) {
                    skip = true;
                } else {
                    curvePath.moveTo(startX, prevY);
                    skip = false;
                }
                if (singularitiesB != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionB[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        if (active && prevY >= (1.0 - singularitiesB[k]) * height && y < (1.0 - singularitiesB[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesB[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesB[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.lineTo((float) x2, (float) (1.0 - singularitiesB[k]) * height);
                            }
                            curvePath.moveTo((float) x3, (float) (1.0 - singularitiesB[k]) * height);
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesB.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionB[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.lineTo(x, y);
                    }
                }
            }
            canvas.drawPath(curvePath, functionBPaint);
        }

        // ---------- function C: curve ----------
        if (functionC != null && modeC == 0 && groupCVisible) {
            curvePath.rewind();
            int n = functionC.length;
            if (functionCByX) {
                double stepX = (float) width / (n - 1);
                float startY = (float) Math.min((float) Math.max((yMax - functionC[0]) * scaleY, height * -1000.0), height * 1000.0);
                boolean skip;
                if (Double.isNaN(startY)) {
                    skip = true;
                } else {
                    curvePath.moveTo(0.0F, startY);
                    skip = false;
                }
                if (singularitiesC != null) {
                    boolean active = true;
                    float prevX = 0.0F;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionC[i]) * scaleY, height * -1000.0), height * 1000.0);
                        if (active && prevX <= width * singularitiesC[k] && x > singularitiesC[k] * width) {
                            double y2 = Math.min(Math.max((yMax - singularitiesC[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesC[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.lineTo((float) singularitiesC[k] * width, (float) y2);
                            }
                            curvePath.moveTo((float) singularitiesC[k] * width, (float) y3);
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesC.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevX = x;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) Math.min((float) Math.max((yMax - functionC[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.lineTo((float) (i * stepX), y);
                    }
                }
            } else {
                double stepY = (double) height / (n - 1);
                float prevY = height;
                float startX = (float) Math.min((float) Math.max((functionC[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip;
                if (Double.isNaN(startX)) {
                    skip = true;
                } else {
                    curvePath.moveTo(startX, prevY);
                    skip = false;
                }
                if (singularitiesC != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionC[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        if (active && prevY >= (1.0 - singularitiesC[k]) * height && y < (1.0 - singularitiesC[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesC[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesC[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.lineTo((float) x2, (float) (1.0 - singularitiesC[k]) * height);
                            }
                            curvePath.moveTo((float) x3, (float) (1.0 - singularitiesC[k]) * height);
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesC.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionC[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.lineTo(x, y);
                    }
                }
            }
            canvas.drawPath(curvePath, this.functionCPaint);
        }

        // ---------- function D: curve ----------
        if (functionD != null && modeD == 0 && groupDVisible) {
            curvePath.rewind();
            int n = functionD.length;
            if (functionDByX) {
                double stepX = (float) width / (n - 1);
                float startY = (float) Math.min((float) Math.max((yMax - functionD[0]) * scaleY, height * -1000.0), height * 1000.0);
                boolean skip;
                if (Double.isNaN(startY)) {
                    skip = true;
                } else {
                    curvePath.moveTo(0.0F, startY);
                    skip = false;
                }
                if (singularitiesD != null) {
                    boolean active = true;
                    float prevX = 0.0F;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionD[i]) * scaleY, height * -1000.0), height * 1000.0);
                        if (active && prevX <= width * singularitiesD[k] && x > singularitiesD[k] * width) {
                            double y2 = Math.min(Math.max((yMax - singularitiesD[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesD[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.lineTo((float) singularitiesD[k] * width, (float) y2);
                            }
                            curvePath.moveTo((float) singularitiesD[k] * width, (float) y3);
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesD.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevX = x;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) Math.min((float) Math.max((yMax - functionD[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.lineTo((float) (i * stepX), y);
                    }
                }
            } else {
                double stepY = (double) height / (n - 1);
                float prevY = height;
                float startX = (float) Math.min((float) Math.max((functionD[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip;
                if (Double.isNaN(startX)) {
                    skip = true;
                } else {
                    curvePath.moveTo(startX, prevY);
                    skip = false;
                }
                if (singularitiesD != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionD[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        if (active && prevY >= (1.0 - singularitiesD[k]) * height && y < (1.0 - singularitiesD[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesD[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesD[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.lineTo((float) x2, (float) (1.0 - singularitiesD[k]) * height);
                            }
                            curvePath.moveTo((float) x3, (float) (1.0 - singularitiesD[k]) * height);
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesD.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionD[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.lineTo(x, y);
                    }
                }
            }
            canvas.drawPath(curvePath, functionDPaint);
        }

        // ---------- function E: curve ----------
        if (functionE != null && modeE == 0 && groupEVisible) {
            curvePath.rewind();
            int n = functionE.length;
            if (functionEByX) {
                double stepX = (float) width / (n - 1);
                float startY = (float) Math.min((float) Math.max((yMax - functionE[0]) * scaleY, height * -1000.0), height * 1000.0);
                boolean skip;
                if (Double.isNaN(startY)) {
                    skip = true;
                } else {
                    curvePath.moveTo(0.0F, startY);
                    skip = false;
                }
                if (singularitiesE != null) {
                    boolean active = true;
                    float prevX = 0.0F;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float x = (float) (i * stepX);
                        float y = (float) Math.min((float) Math.max((yMax - functionE[i]) * scaleY, height * -1000.0), height * 1000.0);
                        if (active && prevX <= width * singularitiesE[k] && x > singularitiesE[k] * width) {
                            double y2 = Math.min(Math.max((yMax - singularitiesE[k + 1]) * scaleY, height * -1000.0), height * 1000.0);
                            double y3 = Math.min(Math.max((yMax - singularitiesE[k + 2]) * scaleY, height * -1000.0), height * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.lineTo((float) singularitiesE[k] * width, (float) y2);
                            }
                            curvePath.moveTo((float) singularitiesE[k] * width, (float) y3);
                            if (Double.isNaN(y)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesE.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevX = x;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) Math.min((float) Math.max((yMax - functionE[i]) * scaleY, height * -1000.0), height * 1000.0);
                        curvePath.lineTo((float) (i * stepX), y);
                    }
                }
            } else {
                double stepY = (double) height / (n - 1);
                float prevY = height;
                float startX = (float) Math.min((float) Math.max((functionE[0] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                boolean skip;
                if (Double.isNaN(startX)) {
                    skip = true;
                } else {
                    curvePath.moveTo(startX, prevY);
                    skip = false;
                }
                if (singularitiesE != null) {
                    boolean active = true;
                    int k = 0;
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionE[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        if (active && prevY >= (1.0 - singularitiesE[k]) * height && y < (1.0 - singularitiesE[k]) * height) {
                            double x2 = Math.min(Math.max((singularitiesE[k + 1] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            double x3 = Math.min(Math.max((singularitiesE[k + 2] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                            if (skip) {
                                skip = false;
                            } else {
                                curvePath.lineTo((float) x2, (float) (1.0 - singularitiesE[k]) * height);
                            }
                            curvePath.moveTo((float) x3, (float) (1.0 - singularitiesE[k]) * height);
                            if (Double.isNaN(x)) {
                                skip = true;
                            } else {
                                curvePath.lineTo(x, y);
                            }
                            k += 3;
                            if (k >= singularitiesE.length) {
                                active = false;
                            }
                        } else if (!skip) {
                            curvePath.lineTo(x, y);
                        }
                        prevY = y;
                    }
                } else {
                    for (int i = 1; i < n; i++) {
                        float y = (float) (height - i * stepY);
                        float x = (float) Math.min((float) Math.max((functionE[i] - xMin) * scaleX, width * -1000.0), width * 1000.0);
                        curvePath.lineTo(x, y);
                    }
                }
            }
            canvas.drawPath(curvePath, this.functionEPaint);
        }

        // ---------- implicit curves: each group of four values is one line segment ----------
        if (implicitPointsA != null && groupAVisible) {
            int length = implicitPointsA.length;
            curvePath.rewind();
            for (int i = 0; i < length; i += 4) {
                if (!Float.isNaN(implicitPointsA[i]) && !Float.isNaN(implicitPointsA[i + 1]) && !Float.isNaN(implicitPointsA[i + 2])
                        && !Float.isNaN(implicitPointsA[i + 3]) && !Float.isInfinite(implicitPointsA[i]) && !Float.isInfinite(implicitPointsA[i + 1])
                        && !Float.isInfinite(implicitPointsA[i + 2]) && !Float.isInfinite(implicitPointsA[i + 3])) {
                    curvePath.moveTo(implicitPointsA[i], implicitPointsA[i + 1]);
                    curvePath.lineTo(implicitPointsA[i + 2], implicitPointsA[i + 3]);
                }
            }
            canvas.drawPath(curvePath, functionAPaint);
        }
        // Group B implicit segments, the same layout as group A, stroked with functionBPaint.
        if (implicitPointsB != null && groupBVisible) {
            int length = implicitPointsB.length;
            curvePath.rewind();
            for (int i = 0; i < length; i += 4) {
                if (!Float.isNaN(implicitPointsB[i]) && !Float.isNaN(implicitPointsB[i + 1]) && !Float.isNaN(implicitPointsB[i + 2])
                        && !Float.isNaN(implicitPointsB[i + 3]) && !Float.isInfinite(implicitPointsB[i]) && !Float.isInfinite(implicitPointsB[i + 1])
                        && !Float.isInfinite(implicitPointsB[i + 2]) && !Float.isInfinite(implicitPointsB[i + 3])) {
                    curvePath.moveTo(implicitPointsB[i], implicitPointsB[i + 1]);
                    curvePath.lineTo(implicitPointsB[i + 2], implicitPointsB[i + 3]);
                }
            }
            canvas.drawPath(curvePath, functionBPaint);
        }
        // Group C implicit segments, stroked with functionCPaint.
        if (implicitPointsC != null && groupCVisible) {
            int length = implicitPointsC.length;
            curvePath.rewind();
            for (int i = 0; i < length; i += 4) {
                if (!Float.isNaN(implicitPointsC[i]) && !Float.isNaN(implicitPointsC[i + 1]) && !Float.isNaN(implicitPointsC[i + 2])
                        && !Float.isNaN(implicitPointsC[i + 3]) && !Float.isInfinite(implicitPointsC[i]) && !Float.isInfinite(implicitPointsC[i + 1])
                        && !Float.isInfinite(implicitPointsC[i + 2]) && !Float.isInfinite(implicitPointsC[i + 3])) {
                    curvePath.moveTo(implicitPointsC[i], implicitPointsC[i + 1]);
                    curvePath.lineTo(implicitPointsC[i + 2], implicitPointsC[i + 3]);
                }
            }
            canvas.drawPath(curvePath, this.functionCPaint);
        }
        // Group D implicit segments, stroked with functionDPaint.
        if (implicitPointsD != null && groupDVisible) {
            int length = implicitPointsD.length;
            curvePath.rewind();
            for (int i = 0; i < length; i += 4) {
                if (!Float.isNaN(implicitPointsD[i]) && !Float.isNaN(implicitPointsD[i + 1]) && !Float.isNaN(implicitPointsD[i + 2])
                        && !Float.isNaN(implicitPointsD[i + 3]) && !Float.isInfinite(implicitPointsD[i]) && !Float.isInfinite(implicitPointsD[i + 1])
                        && !Float.isInfinite(implicitPointsD[i + 2]) && !Float.isInfinite(implicitPointsD[i + 3])) {
                    curvePath.moveTo(implicitPointsD[i], implicitPointsD[i + 1]);
                    curvePath.lineTo(implicitPointsD[i + 2], implicitPointsD[i + 3]);
                }
            }
            canvas.drawPath(curvePath, functionDPaint);
        }
        // Group E implicit segments, stroked with functionEPaint.
        if (implicitPointsE != null && groupEVisible) {
            int length = implicitPointsE.length;
            curvePath.rewind();
            for (int i = 0; i < length; i += 4) {
                if (!Float.isNaN(implicitPointsE[i]) && !Float.isNaN(implicitPointsE[i + 1]) && !Float.isNaN(implicitPointsE[i + 2])
                        && !Float.isNaN(implicitPointsE[i + 3]) && !Float.isInfinite(implicitPointsE[i]) && !Float.isInfinite(implicitPointsE[i + 1])
                        && !Float.isInfinite(implicitPointsE[i + 2]) && !Float.isInfinite(implicitPointsE[i + 3])) {
                    curvePath.moveTo(implicitPointsE[i], implicitPointsE[i + 1]);
                    curvePath.lineTo(implicitPointsE[i + 2], implicitPointsE[i + 3]);
                }
            }
            canvas.drawPath(curvePath, this.functionEPaint);
        }

        // ---------- polylines given as consecutive (x, y) fractions ----------
        if (segmentsA1 != null && groupAVisible) {
            int end = segmentsA1.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsA1[i], height * (1.0F - segmentsA1[i + 1]), segmentsA1[i + 2] * width, height * (1.0F - segmentsA1[i + 3]), functionAPaint);
            }
        }
        // Group B first polyline set, the same layout as group A.
        if (segmentsB1 != null && groupBVisible) {
            int end = segmentsB1.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsB1[i], height * (1.0F - segmentsB1[i + 1]), segmentsB1[i + 2] * width, height * (1.0F - segmentsB1[i + 3]), functionBPaint);
            }
        }
        if (segmentsC1 != null && groupCVisible) {
            int end = segmentsC1.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsC1[i], height * (1.0F - segmentsC1[i + 1]), segmentsC1[i + 2] * width, height * (1.0F - segmentsC1[i + 3]), this.functionCPaint);
            }
        }
        if (segmentsD1 != null && groupDVisible) {
            int end = segmentsD1.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsD1[i], height * (1.0F - segmentsD1[i + 1]), segmentsD1[i + 2] * width, height * (1.0F - segmentsD1[i + 3]), functionDPaint);
            }
        }
        if (segmentsE1 != null && groupEVisible) {
            int end = segmentsE1.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsE1[i], height * (1.0F - segmentsE1[i + 1]), segmentsE1[i + 2] * width, height * (1.0F - segmentsE1[i + 3]), this.functionEPaint);
            }
        }
        // Second polyline set for each group, the same layout, drawn after all the first sets.
        if (segmentsA2 != null && groupAVisible) {
            int end = segmentsA2.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsA2[i], height * (1.0F - segmentsA2[i + 1]), segmentsA2[i + 2] * width, height * (1.0F - segmentsA2[i + 3]), functionAPaint);
            }
        }
        if (segmentsB2 != null && groupBVisible) {
            int end = segmentsB2.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsB2[i], height * (1.0F - segmentsB2[i + 1]), segmentsB2[i + 2] * width, height * (1.0F - segmentsB2[i + 3]), functionBPaint);
            }
        }
        if (segmentsC2 != null && groupCVisible) {
            int end = segmentsC2.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsC2[i], height * (1.0F - segmentsC2[i + 1]), segmentsC2[i + 2] * width, height * (1.0F - segmentsC2[i + 3]), this.functionCPaint);
            }
        }
        if (segmentsD2 != null && groupDVisible) {
            int end = segmentsD2.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsD2[i], height * (1.0F - segmentsD2[i + 1]), segmentsD2[i + 2] * width, height * (1.0F - segmentsD2[i + 3]), functionDPaint);
            }
        }
        if (segmentsE2 != null && groupEVisible) {
            int end = segmentsE2.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsE2[i], height * (1.0F - segmentsE2[i + 1]), segmentsE2[i + 2] * width, height * (1.0F - segmentsE2[i + 3]), this.functionEPaint);
            }
        }
        // Third polyline set for each group, drawn last among the polylines.
        if (segmentsA3 != null && groupAVisible) {
            int end = segmentsA3.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsA3[i], height * (1.0F - segmentsA3[i + 1]), segmentsA3[i + 2] * width, height * (1.0F - segmentsA3[i + 3]), functionAPaint);
            }
        }
        if (segmentsB3 != null && groupBVisible) {
            int end = segmentsB3.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsB3[i], height * (1.0F - segmentsB3[i + 1]), segmentsB3[i + 2] * width, height * (1.0F - segmentsB3[i + 3]), functionBPaint);
            }
        }
        if (segmentsC3 != null && groupCVisible) {
            int end = segmentsC3.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsC3[i], height * (1.0F - segmentsC3[i + 1]), segmentsC3[i + 2] * width, height * (1.0F - segmentsC3[i + 3]), this.functionCPaint);
            }
        }
        if (segmentsD3 != null && groupDVisible) {
            int end = segmentsD3.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsD3[i], height * (1.0F - segmentsD3[i + 1]), segmentsD3[i + 2] * width, height * (1.0F - segmentsD3[i + 3]), functionDPaint);
            }
        }
        if (segmentsE3 != null && groupEVisible) {
            int end = segmentsE3.length - 3;
            for (int i = 0; i < end; i += 2) {
                canvas.drawLine(width * segmentsE3[i], height * (1.0F - segmentsE3[i + 1]), segmentsE3[i + 2] * width, height * (1.0F - segmentsE3[i + 3]), this.functionEPaint);
            }
        }

        // trace lines with their value label
        if (traceVisible) {
            canvas.drawLine((float) (traceLeftX * width), (float) ((1.0 - traceLeftY) * height), (float) (traceApexX * width), (float) ((1.0 - traceApexY) * height), gradLinePaint);
            canvas.drawLine((float) (traceRightX * width), (float) ((1.0 - traceRightY) * height), (float) (traceApexX * width), (float) ((1.0 - traceApexY) * height), gradLinePaint);
            // The prefix character depends on polarAxis; traceValue was already rounded in
            // setTraceValues.
            String traceLabel = (settings.polarAxis ? "\ueb27= " : "\ueb26= ") + formatNumber(traceValue);
            float measureText = textPaint.measureText(traceLabel);
            canvas.drawText(traceLabel, (float) (traceTextX * width) - measureText, (float) ((1.0 - traceTextY) * height) - textPaint.ascent() * 0.4F, textPaint);
        }
        // With axisOnTop, the grid, labels and axes cover the shapes and trace, but they still sit
        // under the highlight points and markers.
        if (this.axisOnTop) drawGraph(canvas);
        // Highlight points are view fractions drawn as circles of cursorRadius outlined with the
        // stroke paint functionBPaint; if the two arrays differ in length, none are drawn. Both
        // arrays must be non-null whenever pointsVisible is true.
        if (pointsVisible && highlightPointsX.length == highlightPointsY.length) {
            for (int i = 0; i < highlightPointsX.length; i++) {
                canvas.drawCircle((int) (highlightPointsX[i] * width), (int) (height * (1.0 - highlightPointsY[i])), cursorRadius, functionBPaint);
            }
        }
        // Marker B draws only with finite coordinates: a filled dot, plus coordinateText offset to
        // its right by labelOffset, with the text baseline at the dot's centre.
        if (markerBVisible && !Double.isNaN(markerBY) && !Double.isNaN(markerBX) && !Double.isInfinite(markerBY) && !Double.isInfinite(markerBX)) {
            canvas.drawCircle((int) (markerBX * width), (int) (height * (1.0 - markerBY)), cursorRadius, fillPaint);
            canvas.drawText(coordinateText, (int) (markerBX * width + labelOffset), (int) (height * (1.0 - markerBY)), textPaint);
        }
        // Data coordinates become pixels: height*(markerAY - yMax)/(yMin - yMax) equals
        // height*(yMax - markerAY)/(yMax - yMin). Each crosshair arm reaches 10 pixels from the
        // centre.
        if (markerAVisible) {
            float x = (float) (width * (markerAX - xMin) / (xMax - xMin));
            float y = (float) (height * (markerAY - yMax) / (yMin - yMax));
            canvas.drawLine(x - 10.0F, y, x + 10.0F, y, crosshairPaint);
            canvas.drawLine(x, y - 10.0F, x, y + 10.0F, crosshairPaint);
        }
        if (markerCVisible) {
            float x = (float) (width * (markerCX - xMin) / (xMax - xMin));
            float y = (float) (height * (markerCY - yMax) / (yMin - yMax));
            canvas.drawLine(x - 10.0F, y, x + 10.0F, y, crosshairPaint);
            canvas.drawLine(x, y - 10.0F, x, y + 10.0F, crosshairPaint);
            // The rectangle's other corner is marker A's stored position; min and max order the
            // corners, so C may lie on any side of A. shadePaint fills it at alpha 50.
            float startX = (float) (width * (markerAX - xMin) / (xMax - xMin));
            float startY = (float) (height * (markerAY - yMax) / (yMin - yMax));
            selectionRect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
            canvas.drawRect(selectionRect, shadePaint);
        }
    }

    /**
     * Copies the new size into width and height, which onDraw and drawGraph read; values below 1
     * become 1.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = Math.max(w, 1);
        this.height = Math.max(h, 1);
    }

    /**
     * Moves the drawGraph call in onDraw from before the fills to after the trace, then redraws.
     */
    public void setAxisOnTop
    (
            boolean axisOnTop
    ) {
        this.axisOnTop = axisOnTop;
        invalidate();
    }

    /**
     * Sets the typeface on all four label paints, leaving their sizes unchanged; no redraw is
     * requested.
     */
    public void setFont
    (
            Typeface typeface
    ) {
        this.tickPaintPrimary.setTypeface(typeface);

        this.tickPaintSecondary.setTypeface(typeface);

        this.tickPaintTertiary.setTypeface(typeface);

        this.textPaint.setTypeface(typeface);
    }

    /**
     * Stored by reference and drawn on the next redraw; null removes group A's implicit curve.
     */
    public void setImplicitPointsa(float[] implicitPointsA) {
        this.implicitPointsA = implicitPointsA;
    }

    /**
     * Same as setImplicitPointsa for group B.
     */
    public void setImplicitPointsb(float[] implicitPointsB) {
        this.implicitPointsB = implicitPointsB;
    }

    /**
     * Same as setImplicitPointsa for group C.
     */
    public void setImplicitPointsc(float[] implicitPointsC) {
        this.implicitPointsC = implicitPointsC;
    }

    /**
     * Same as setImplicitPointsa for group D.
     */
    public void setImplicitPointsd(float[] implicitPointsD) {
        this.implicitPointsD = implicitPointsD;
    }

    /**
     * Same as setImplicitPointsa for group E.
     */
    public void setImplicitPointse(float[] implicitPointsE) {
        this.implicitPointsE = implicitPointsE;
    }

    /**
     * null removes group A's regions; otherwise each row is one polygon of pixel x, y pairs with
     * an even length.
     */
    public void setInequalityA(float[][] inequalityA) {
        this.inequalityA = inequalityA;
    }

    /**
     * Same as setInequalityA for group B.
     */
    public void setInequalityB(float[][] inequalityB) {
        this.inequalityB = inequalityB;
    }

    /**
     * Same as setInequalityA for group C.
     */
    public void setInequalityC(float[][] inequalityC) {
        this.inequalityC = inequalityC;
    }

    /**
     * Same as setInequalityA for group D.
     */
    public void setInequalityD(float[][] inequalityD) {
        this.inequalityD = inequalityD;
    }

    /**
     * Same as setInequalityA for group E.
     */
    public void setInequalityE(float[][] inequalityE) {
        this.inequalityE = inequalityE;
    }

    /**
     * The stroke width is (percent / 2) × density, so an argument of 1 gives the starting thickness
     * of 0.5.
     */
    public void setLineThickness
    (
            int percent
    ) {

        // Example: percent 3 gives 1.5, so with density 2 every curve stroke becomes 3 pixels. The
        // float divisor keeps odd values from being halved with integer division.
        lineThickness = percent / 2.0F;

        // Only the five curve paints change, but the implicit segments, polylines and highlight
        // circles use these same paints, so they follow the new width.
        this.functionAPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);

        this.functionBPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);

        this.functionCPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);

        this.functionDPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);

        this.functionEPaint.setStrokeWidth(lineThickness * CalculatorActivity.density);

        invalidate();
    }

    public void setLinesColor
    (
            int color
    ) {
        // setColor replaces the alpha chosen in setGridLines or setTickSpacing, so call this
        // before those when their fades must survive; no redraw is requested.
        this.gridPaintX.setColor(color);
        this.gridPaintY.setColor(color);
        this.gridPaintSecondary.setColor(color);
    }

    /**
     * Triples of (position as a view fraction, value before, value after) in increasing position
     * order; null draws group A's curve and fill as one continuous run.
     */
    public void setSingularitiesA
    (
            double[] singularities
    ) {
        this.singularitiesA = singularities;
    }

    /**
     * Same layout as setSingularitiesA for group B.
     */
    public void setSingularitiesB
    (
            double[] singularities
    ) {
        this.singularitiesB = singularities;
    }

    /**
     * Same layout as setSingularitiesA for group C.
     */
    public void setSingularitiesC
    (
            double[] singularities
    ) {
        this.singularitiesC = singularities;
    }

    /**
     * Same layout as setSingularitiesA for group D.
     */
    public void setSingularitiesD
    (
            double[] singularities
    ) {
        this.singularitiesD = singularities;
    }

    /**
     * Same layout as setSingularitiesA for group E.
     */
    public void setSingularitiesE
    (
            double[] singularities
    ) {
        this.singularitiesE = singularities;
    }

    /**
     * The border shows only while the view has focus; the view redraws at once.
     */
    public void setmSelected
    (
            boolean selected
    ) {
        this.selected = selected;
        invalidate();
    }

    /**
     * Switches the Cartesian x labels between horizontal and rotated; the polar labels ignore this
     * flag.
     */
    public void setxHorizontal
    (
            boolean xHorizontal
    ) {
        this.xHorizontal = xHorizontal;
        invalidate();
    }

    /**
     * Positions are view fractions with y from the bottom, and traceValue is passed through
     * DistributionMath.roundSignificant2 with 10 before it is stored. The trace shows only when
     * the apex, left and right y values are all numbers; the x values and text position are not
     * checked. No redraw is requested.
     */
    public void setTraceValues
            (
                    double traceApexX,
                    double traceApexY,
                    double traceLeftX,
                    double traceLeftY,
                    double traceRightX,
                    double traceRightY,
                    double traceTextX,
                    double traceTextY,
                    double traceValue
            ) {
        this.traceApexX = traceApexX;
        this.traceApexY = traceApexY;
        this.traceLeftX = traceLeftX;
        this.traceLeftY = traceLeftY;
        this.traceRightX = traceRightX;
        this.traceRightY = traceRightY;
        this.traceTextX = traceTextX;
        this.traceTextY = traceTextY;
        this.traceValue = DistributionMath.roundSignificant2(
                traceValue, 10);
        traceVisible = !Double.isNaN(traceApexY) && !Double.isNaN(traceLeftY) && !Double.isNaN(traceRightY);
    }

    public void setTickValues
    (
            double[] tickXValues,
            double[] tickXFractions,
            double[] tickYValues,
            double[] tickYFractions,
            double tickPrimaryFade,
            double tickSecondaryFade,
            double xStep,
            double yStep
    ) {
        // Stored by reference; each value pairs with the fraction at the same index, so each
        // fractions array must be at least as long as its values array.
        this.tickXValues = tickXValues;
        this.tickYValues = tickYValues;
        this.tickXFractions = tickXFractions;
        this.tickYFractions = tickYFractions;
        // Fades become alpha (1 - fade)*255 on the Primary (x) and Secondary (y) label paints,
        // with their RGB kept: fade 0.6 gives alpha 102.
        tickPaintPrimary.setColor(Color.argb((int) ((1.0 - tickPrimaryFade) * 255.0)
                , Color.red(tickPaintPrimary.getColor())
                , Color.green(tickPaintPrimary.getColor())
                , Color.blue(tickPaintPrimary.getColor())));
        tickPaintSecondary.setColor(Color.argb((int) ((1.0 - tickSecondaryFade) * 255.0)
                , Color.red(tickPaintSecondary.getColor())
                , Color.green(tickPaintSecondary.getColor())
                , Color.blue(tickPaintSecondary.getColor())));

        // Stored ten times larger, so drawGraph treats every tenth tick as major and divides by 10
        // to get the step back for the near-zero test.
        this.xStep = xStep * 10.0;
        this.yStep = yStep * 10.0;
        tickValuesSet = true;
    }

    /**
     * Polar counterpart of setGridLines and setTickValues. Radii are circle radii in data units,
     * angles are radians, and labelValues holds the texts for anglesB; the transparencies become
     * alphas for the label and grid paints. No redraw is requested.
     */
    public void setTickSpacing
    (
            double[] radiiA,
            double radiiTransparencyA,
            double[] radiiB,
            double[] anglesA,
            double anglesTransparencyA,
            double[] anglesB,
            double xStep,
            double yStep,
            double[] labelValues
    ) {
        this.radiiA = radiiA;
        this.radiiB = radiiB;
        this.anglesA = anglesA;
        this.anglesB = anglesB;

        // Example: radiiTransparencyA 0.2 gives opacity 0.8 and alpha 204, used for both
        // tickPaintPrimary and the major circles drawn with gridPaintX.
        double radiiOpacity = 1.0 - radiiTransparencyA;
        int radiiAlpha = (int) (radiiOpacity * 255.0);
        tickPaintPrimary.setColor(Color.argb(radiiAlpha
                , Color.red(tickPaintPrimary.getColor())
                , Color.green(tickPaintPrimary.getColor())
                , Color.blue(tickPaintPrimary.getColor())));

        double anglesOpacity = 1.0 - anglesTransparencyA;
        tickPaintSecondary.setColor(Color.argb((int) (anglesOpacity * 255.0)
                , Color.red(tickPaintSecondary.getColor())
                , Color.green(tickPaintSecondary.getColor())
                , Color.blue(tickPaintSecondary.getColor())));

        // Tertiary takes the smaller of the two opacities and the RGB of tickPaintPrimary, so
        // labels on neither a major radius nor a major angle are at least as faint as either fade.
        tickPaintTertiary.setColor(Color.argb((int) (Math.min(radiiOpacity, anglesOpacity) * 255.0),
                Color.red(tickPaintPrimary.getColor()),
                Color.green(tickPaintPrimary.getColor()),
                Color.blue(tickPaintPrimary.getColor())));

        gridPaintX.setColor(Color.argb(radiiAlpha
                , Color.red(gridPaintX.getColor())
                , Color.green(gridPaintX.getColor())
                , Color.blue(gridPaintX.getColor())));

        // The expression reduces to anglesOpacity squared: opacity 0.5 gives 0.25 and alpha 63, so
        // the ring lines fade faster than the angle labels.
        gridPaintY.setColor(Color.argb((int) ((1.0 - (1.0 - anglesOpacity * anglesOpacity)) * 255.0)
                , Color.red(gridPaintY.getColor())
                , Color.green(gridPaintY.getColor())
                , Color.blue(gridPaintY.getColor())));

        // Ten times the radius step and twelve times the angle step: drawGraph treats every tenth
        // circle and every twelfth angle as major, and places the radius labels yStep / 24, which
        // is half an angle step, past their line.
        this.xStep = 10.0 * xStep;
        this.yStep = 12.0 * yStep;
        this.labelValues = labelValues;
        gridSet = true;
    }
}
