/*
 * Draws a pannable, zoomable two-axis grid with numeric tick labels, keeping the visible range in
 * the shared fields xMin, xMax, yMin and yMax. Touch scrolling, pinch zoom, the fling
 * TimeAnimator, the ViewportAnimator and the public setters all change those bounds and then call
 * refresh. refresh recomputes power-of-ten tick steps, tick positions and formatted labels, calls
 * the abstract onLabelsUpdated hook, and invalidates. onDraw then builds grid paths from those
 * arrays and paints labels, grid lines and both axes. Grid lines and labels fade as the visible
 * range nears the next power of ten.
 */
package graph;

import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.theme.AppSettings;
import app.theme.LanguageHelper;
import android.view.ScaleGestureDetector;

import java.math.BigDecimal;
import java.math.MathContext;

import stats.UnitScale;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Subclasses supply onLabelsUpdated, which runs each time the tick and label arrays are rebuilt.
 */
public abstract class GraphView extends View {

    /**
     * Field initializers, including flingAnimator and viewportAnimator, run before initView, so
     * the fling listener set there has an animator to attach to.
     */
    public GraphView(Context context) {
        super(context);
        initView(context);
    }

    //ranges of the graph
    public double xMin,xMax,yMin,yMax;
    /**
     * Tick positions in graph units, rebuilt by updateGridSteps; xLabels and yLabels are parallel
     * arrays of the same length.
     */
    double[] xTicks,yTicks;
    String[] xLabels, yLabels;
    /**
     * Minor step, with major at ten times and bold at a hundred times the minor step.
     */
    double xStep, yStep;
    double xMajorStep, yMajorStep;
    double xBoldStep, yBoldStep;

    float labelPadding;
    /**
     * Shared by every instance; setNumPowerX and setNumPowerY map their input onto exponents
     * between 1/maxPowerRange and maxPowerRange.
     */
    static double maxPowerRange = 4.0;

    Paint xLabelPaint, yLabelPaint, boldLabelPaint;
    Paint xGridPaint,yGridPaint,yMajorGridPaint,axisPaint;
    float lineWidth;
    float sizeMult;
    boolean gridShow;

    private void initView(Context context) {
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.sizeMult, value, true);
        // The value is read only for the sizeMult field.
        sizeMult = value.getFloat();
        // Starts at -10..10 on both axes; the grid arrays stay null until onSizeChanged or a
        // refresh computes them.
        xMin = -10;
        xMax = 10;
        yMin = -10;
        yMax = 10;

        labelPadding = UnitScale.scaleUp(6f);

        lineWidth = context.getResources().getDimensionPixelSize(R.dimen.graph_lines_width);

        xGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xGridPaint.setStrokeWidth(lineWidth);
        xGridPaint.setStyle(Paint.Style.STROKE);
        xGridPaint.setColor(Color.DKGRAY);

        yGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yGridPaint.setStrokeWidth(lineWidth);
        yGridPaint.setStyle(Paint.Style.STROKE);
        yGridPaint.setColor(Color.DKGRAY);

        yMajorGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yMajorGridPaint.setStrokeWidth(lineWidth);
        yMajorGridPaint.setStyle(Paint.Style.STROKE);
        yMajorGridPaint.setColor(Color.DKGRAY);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The axes are drawn at twice the grid line width.
        axisPaint.setStrokeWidth(lineWidth*2);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(Color.BLACK);

        xLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xLabelPaint.setColor(Color.BLACK);
        xLabelPaint.setTextSize(UnitScale.scaleUp(12));

        yLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yLabelPaint.setColor(Color.BLACK);
        yLabelPaint.setTextSize(UnitScale.scaleUp(12));

        boldLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boldLabelPaint.setColor(Color.BLACK);
        boldLabelPaint.setTextSize(UnitScale.scaleUp(12));

        gestureDetector = new GestureDetector(context, new GestureListener());
        // Long press is turned off so a held finger still scrolls.
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        flingAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // Velocity is per millisecond, so deltaTime scales each step; a zero-length frame
                // is skipped.
                if(deltaTime >0) {
                    // The x shift is negated so content follows the fling direction; y is not,
                    // because screen y grows downward while graph y grows upward. The
                    // units-per-pixel values are those from the last touch event.
                    float dx = (float) (-flingVelocity * xUnitsPerPixel * deltaTime * Math.cos(flingAngle));
                    float dy = (float) (flingVelocity * yUnitsPerPixel * deltaTime * Math.sin(flingAngle));
                    xMin += dx;
                    xMax += dx;

                    yMin += dy;
                    yMax += dy;

                    // Linear slowdown: with the default deceleration of 0.001, a starting velocity
                    // of 1.0 reaches zero after about 1000 ms of updates.
                    flingVelocity -= flingDeceleration * (double) deltaTime;
                    if (flingVelocity <= 0) {
                        flingAnimator.cancel();
                    }

                    refresh();
                }
            }
        });
    }

    /**
     * Bounds at the start of one pinch step, used by ScaleListener to undo a zoom that goes out of
     * range.
     */
    double startXMin;
    double startXMax;
    double startYMin;
    double startYMax;

    /**
     * Graph units per pixel, recomputed on every touch event and used by scroll and fling.
     */
    double xUnitsPerPixel;
    double yUnitsPerPixel;

    TimeAnimator flingAnimator = new TimeAnimator();
    double flingVelocity;
    /**
     * Converts the detector's fling speed to viewport motion: 2000 px/s becomes a velocity of 1.0.
     */
    double flingScale = 0.0005;
    double flingAngle;
    double flingDeceleration = 0.001;

    double zoomX;
    double zoomY;

    double focusX;
    double focusY;
    boolean viewportChanged;

    /**
     * Larger values give a coarser step for the same range; setGridFadeMultX maps a 0..1 input
     * onto 5..95.
     */
    double gridFadeMultX = 50;
    double gridFadeMultY = 50;
    /**
     * Exponent on the label fade; above 1 labels fade sooner than grid lines, below 1 later.
     */
    double numPowerX = 1;
    double numPowerY = 1;
    /**
     * A pinch span on one axis at or below this size is treated as too small to scale that axis.
     */
    double minScaleSpan = UnitScale.scaleUp(5);//5dp.

    //true if x-axis and y-axis are resized together, maintains aspect ratio of the graph.
    boolean aspectLocked = false;

    boolean scaleXAllowed;
    boolean scaleYAllowed;

    /**
     * Step multipliers: x steps are 2, 20, 200 times a power of ten by default, y steps plain
     * powers of ten.
     */
    int gridNumberMultX = 2;
    int gridNumberMultY = 1;

    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;

    boolean graphScroll;

    /**
     * Arguments are min-x, min-y, max-x, max-y, while startAnimation takes both x bounds first, so
     * the order is swapped here.
     */
    public void animateViewport(double xMinNew, double yMinNew, double xMaxNew, double yMaxNew){
        viewportAnimator.startAnimation(xMinNew, xMaxNew, yMinNew, yMaxNew);
    }

    /**
     * Moves all four bounds linearly from their values at start to the targets over one second,
     * calling setViewport on each frame. It has its own start fields, which shadow the outer ones.
     */
    public class ViewportAnimator extends ValueAnimator {
        double startXMin;
        double startXMax;
        double startYMin;
        double startYMax;

        double deltaXMin;
        double deltaXMax;
        double deltaYMin;
        double deltaYMax;

        public ViewportAnimator() {
            setDuration(1000);
            setFloatValues(0,1);
            addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The interpolated fraction from the animator, which runs from 0 to 1.
                    float fraction = getAnimatedFraction();
                    setViewport(startXMin+deltaXMin*fraction,startYMin+deltaYMin*fraction,startXMax+deltaXMax*fraction,startYMax+deltaYMax*fraction);
                }
            });
        }

        public void startAnimation(double newXMin, double newXMax, double newYMin, double newYMax){
            // Snapshots the current bounds so each frame is computed from the start values rather
            // than built on the previous frame.
            startXMin = xMin;
            startXMax = xMax;
            startYMin = yMin;
            startYMax = yMax;

            deltaXMin = newXMin-startXMin;
            deltaXMax = newXMax-startXMax;
            deltaYMin = newYMin-startYMin;
            deltaYMax = newYMax-startYMax;

            start();
        }
    }

    ViewportAnimator viewportAnimator = new ViewportAnimator();

    /**
     * Before the view has a size, only the bounds are stored; onSizeChanged later applies the
     * aspect lock and computes the grid.
     */
    public void setViewport(double xMinNew, double yMinNew, double xMaxNew, double yMaxNew){
        xMin = xMinNew;
        xMax = xMaxNew;
        yMin = yMinNew;
        yMax = yMaxNew;
        if(getWidth()>0&&getHeight()>0) {
            if (aspectLocked) {
                keepAspectRatio();
            }
            refresh();
        }
    }

    /**
     * Skips the aspect lock and the grid recompute, so ticks and labels stay stale until the next
     * refresh.
     */
    public void setViewportWithoutRefresh(double xMinNew, double yMinNew, double xMaxNew, double yMaxNew){
        xMin = xMinNew;
        xMax = xMaxNew;
        yMin = yMinNew;
        yMax = yMaxNew;
    }

    /**
     * Widens whichever axis is short so that both axes show the same units per pixel, keeping its
     * centre; it never narrows a range. Example: x and y at -10..10 on a 1000x500 view gives 20/20
     * = 1, not above 2, so x becomes 0 ± 20·0.5·1000/500, that is -20..20.
     */
    private void keepAspectRatio(){
        if((xMax-xMin)/(yMax-yMin)>(double)getWidth()/(double)getHeight()){
            double midY = (yMax+yMin)*0.5;
            double lengthY = (xMax-xMin)*0.5*(double)getHeight()/(double)getWidth();
            yMin = midY-lengthY;
            yMax = midY+lengthY;
        } else {
            double midX = (xMax+xMin)*0.5;
            double lengthX = (yMax-yMin)*0.5*(double)getWidth()/(double)getHeight();
            xMin = midX-lengthX;
            xMax = midX+lengthX;
        }
    }

    public abstract void onLabelsUpdated();

    /**
     * Every bounds change must go through here so the tick arrays match the range before drawing.
     */
    private void refresh() {
        updateGridSteps();
        // Re-draw the graph;
        invalidate();
    }

    private void updateGridSteps() {
        // Log of the step size that gives an even on-screen spacing. Example: fade 50, multiplier
        // 2, range 20, scaled width 400 gives 50/2·20/400 = 1.25 and a log of about 0.097.
        double xStepCurve = Math.log10(gridFadeMultX/(double)gridNumberMultX*(xMax-xMin)/ UnitScale.scaleDown(getWidth()));
        double yStepCurve = Math.log10(gridFadeMultY/(double)gridNumberMultY*(yMax-yMin)/ UnitScale.scaleDown(getHeight()));

        // Continuing the example, floor gives 0, so xStep = 1·2 = 2, major 20, bold 200.
        xStep = Math.pow(10,Math.floor(xStepCurve))*gridNumberMultX;
        yStep = Math.pow(10,Math.floor(yStepCurve))*gridNumberMultY;
        xMajorStep = xStep*10;
        yMajorStep = yStep*10;
        xBoldStep = xMajorStep*10;
        yBoldStep = yMajorStep*10;

        // One tick per step across the range plus two, so the tick at or below xMin and one past
        // xMax are both included: a range of 20 with step 2 gives 12 ticks.
        xTicks = new double[(int)((xMax-xMin)/xStep+2)];
        yTicks = new double[(int)((yMax-yMin)/yStep+2)];
        xLabels = new String[xTicks.length];
        yLabels = new String[yTicks.length];

        // Java's % keeps the sign of a negative log, so adding 1 brings the fraction into 0..1.
        float xRemainder = (float) (xStepCurve%1);
        if(xRemainder<0){
            xRemainder += 1;
        }
        float yRemainder = (float) (yStepCurve%1);
        if(yRemainder<0){
            yRemainder += 1;
        }

        // Fade the grid and labels as the step approaches the next power of ten.
        xGridPaint.setAlpha((int) (255*(1-xRemainder)));
        // At a remainder of 0.097 the alpha is about 230; it drops toward 0 just before the step
        // jumps tenfold.
        yGridPaint.setAlpha((int)(255*(1-yRemainder)));
        xLabelPaint.setAlpha((int)(255*Math.pow(1-xRemainder,numPowerX)));
        yLabelPaint.setAlpha((int)(255*Math.pow(1-yRemainder,numPowerY)));

        // Example: xMin -10, step 2 gives floor(-5)·2 = -10.
        double xDrawIndex = Math.floor(xMin/xStep)*xStep; // The first tick at or below the minimum of the range.
        double yDrawIndex = Math.floor(yMin/yStep)*yStep; // The first tick at or below the minimum of the range.

        for(int i = 0; i < xTicks.length; i++) { //Generate list of x-tick positions, just the numerical value. i.e. the tick positions in graph coordinates.
            xTicks[i]=xDrawIndex + i*xStep;
        }

        for(int i = 0; i < yTicks.length; i++) { //Generate list of y-tick positions, just the numerical value. i.e. the tick positions in graph coordinates.
            yTicks[i]=yDrawIndex + i*yStep;
        }

        for(int i = 0; i < xLabels.length; i++){ //Generate tick labels using formatLabel.
            xLabels[i] = formatLabel(xTicks[i]);
        }
        for(int i = 0; i < yLabels.length; i++){ //Generate tick labels using formatLabel.
            yLabels[i] = formatLabel(yTicks[i]);
        }

        // Called after both label arrays are filled, so the hook sees a consistent set.
        onLabelsUpdated();

    }

    /**
     * Special values map to fixed strings; other values are rounded to 10 significant digits
     * before formatting.
     */
    public String formatLabel(double labelValue){
        if(Double.isNaN(labelValue)){
            return LanguageHelper.getInstance().getString(R.string.undefined);
        } else if(labelValue==Double.NEGATIVE_INFINITY){
            return '\uE91C'+"";
        } else if(labelValue==Double.POSITIVE_INFINITY){
            return '\u221E'+"";
        } else {
            String labelStr;
            // Example: 1000 strips to 1E+3 with precision 1 and scale -3, and 1e12 to precision 1,
            // scale -12.
            BigDecimal labelBigDec = new BigDecimal(labelValue, new MathContext(10)).stripTrailingZeros();

            // 1000 gives 1 + 3 = 4, so it prints as "1000"; 1e12 gives 13, so it falls through to
            // scientific "1E+12".
            if (labelBigDec.precision() + Math.abs(labelBigDec.scale()) < 10) {
                labelStr = labelBigDec.toPlainString();
            } else {
                labelStr = labelBigDec.toString();
            }

            if (labelStr.contains("E")) {
                // Only a positive exponent has a '+'; "1E-12" is left as it is.
                int eIndex = labelStr.indexOf('+');
                if (eIndex != -1) {
                    labelStr = labelStr.substring(0, eIndex) + labelStr.substring(eIndex + 1);
                }
                //Drop the plus sign of the exponent, e.g. 5E10 instead of 5E+10.
            } else {
                if (AppSettings.getInstance().isSeparator) {
                    int decimalIndex = labelStr.indexOf('.');
                    // A whole number with no point groups from its end.
                    if (decimalIndex == -1) {
                        decimalIndex = labelStr.length();
                    }
                    //Put thin spaces in to space out the digits of the number nicely.
                    String spacer = String.valueOf('\u2009');
                    if (AppSettings.getInstance().separatorType == 1) {
                        spacer = String.valueOf(AppSettings.getInstance().decimalMarker == 0 ? '\uE921' : '\uE922');
                    }//Separator glyph depends on the decimal separator in use.

                    int startIndex = labelStr.charAt(0) == '-' ? 1 : 0;//If negative sign, skip it.
                    // Goes from right to left so earlier positions are not shifted by inserted
                    // spacers. Example: "1234567" gets a spacer at 4 and then at 1, giving "1 234
                    // 567", and "-1234" stops past the sign, giving "-1 234".
                    for (int pos = decimalIndex - 3; pos > startIndex; pos -= 3) {
                        labelStr = labelStr.substring(0, pos) + spacer + labelStr.substring(pos);
                    }
                }
            }

            // Runs after grouping; the spacers are never '.', so only the decimal point changes.
            if (AppSettings.getInstance().decimalMarker == 1) {
                labelStr = labelStr.replace('.', ',');
                //Put commas as the decimal separators.
            }

            return labelStr;
        }

    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    /**
     * Reused and rewound on each draw instead of being allocated per frame.
     */
    Path xGridPath = new Path();
    Path yGridPath = new Path();
    Rect textBounds = new Rect();

    private void drawGrid(Canvas canvas){
        // Vertical minor lines go into xGridPath and all major lines into yGridPath.
        xGridPath.rewind();
        yGridPath.rewind();

        double widthPx = getWidth();
        double heightPx = getHeight();
        double xPx;
        double yPx;

        float labelHeight;
        float labelWidth;

        // Pixel row of y = 0, equal to yMax/(yMax-yMin)·height: for y -10..10 on 500 px that is
        // 250. It can lie off-canvas when 0 is outside the range.
        float backAxisY = (float)((1+yMin/(yMax-yMin))*heightPx);
        // Pixel column of x = 0, computed the same way.
        float backAxisX = (float)(-xMin*widthPx/(xMax-xMin));

        for(int tick = 0; tick < xTicks.length; tick++){
            // Skips the tick at zero, within half a step, so the origin gets no label or grid line
            // where the axes cross.
            if(xTicks[tick]/xStep>0.5||xTicks[tick]/xStep<-0.5) {
                xPx = (xTicks[tick] - xMin) * widthPx / (xMax - xMin);

                // A ratio near 0 or near 1 counts as a multiple, which allows for floating-point
                // error and for the negative remainders of negative ticks.
                if (Math.abs((xTicks[tick] % xBoldStep) / xBoldStep) < 1E-6 || Math.abs((xTicks[tick] % xBoldStep) / xBoldStep) > 0.99999) {
                    //Bold step: label in the bold paint.
                    boldLabelPaint.getTextBounds(xLabels[tick], 0, xLabels[tick].length(), textBounds);
                    labelHeight = textBounds.height();
                    labelWidth = textBounds.width();
                    // The label sits below the x-axis, clamped between the top and bottom margins
                    // so it stays on screen when the axis is scrolled away. For example, an axis
                    // at 250 with a 20 px label and 12 px padding puts the label at 282.
                    canvas.drawText(xLabels[tick], (float) xPx - (labelWidth * 0.5f), Math.max(labelHeight + labelPadding, Math.min((float) ((1 + yMin / (yMax - yMin)) * heightPx) + labelHeight + labelPadding, (float) heightPx - labelPadding)), boldLabelPaint);
                }
                // A bold tick is also a multiple of the major step, so it passes this test too and
                // is drawn again in the fading label paint over the bold one, with a major grid
                // line.
                if (Math.abs((xTicks[tick] % xMajorStep) / xMajorStep) < 1E-6 || Math.abs((xTicks[tick] % xMajorStep) / xMajorStep) > 0.99999) {
                    //Major step: label and major grid line.
                    xLabelPaint.getTextBounds(xLabels[tick], 0, xLabels[tick].length(), textBounds);
                    labelHeight = textBounds.height();
                    labelWidth = textBounds.width();
                    canvas.drawText(xLabels[tick], (float) xPx - (labelWidth * 0.5f), Math.max(labelHeight + labelPadding, Math.min((float) ((1 + yMin / (yMax - yMin)) * heightPx) + labelHeight + labelPadding, (float) heightPx - labelPadding)), xLabelPaint);
                    yGridPath.moveTo((float) xPx, 0);
                    yGridPath.lineTo((float) xPx, (float) heightPx);
                } else {
                    xGridPath.moveTo((float) xPx, 0);
                    xGridPath.lineTo((float) xPx, (float) heightPx);
                }
            }
        }

        // Labels are already painted, so grid lines and axes are drawn over them.
        if(gridShow) {
            canvas.drawPath(xGridPath, xGridPaint);
        }
        // Must come after drawing: the same path is reused for the horizontal minor lines below.
        xGridPath.rewind();

        for(int tick = 0; tick < yTicks.length; tick++){
            if(yTicks[tick]/yStep>0.5||yTicks[tick]/yStep<-0.5) {
                // Flipped because pixel rows grow downward.
                yPx = heightPx * (1 - (yTicks[tick] - yMin) / (yMax - yMin));

                if (Math.abs((yTicks[tick] % yBoldStep) / yBoldStep) < 1E-6 || Math.abs((yTicks[tick] % yBoldStep) / yBoldStep) > 0.99999) {
                    //Bold step: label in the bold paint.
                    boldLabelPaint.getTextBounds(yLabels[tick], 0, yLabels[tick].length(), textBounds);
                    labelHeight = textBounds.height();
                    labelWidth = textBounds.width();
                    // Placed left of the y-axis, then kept at least the padding from both canvas
                    // edges.
                    canvas.drawText(yLabels[tick], Math.min((float) widthPx - labelWidth - labelPadding, Math.max(backAxisX - labelWidth - labelPadding, labelPadding)), (float) yPx + labelHeight * 0.5f, boldLabelPaint);
                }
                if (Math.abs((yTicks[tick] % yMajorStep) / yMajorStep) < 1E-6 || Math.abs((yTicks[tick] % yMajorStep) / yMajorStep) > 0.99999) {
                    //Major step: label and major grid line.
                    yLabelPaint.getTextBounds(yLabels[tick], 0, yLabels[tick].length(), textBounds);
                    labelHeight = textBounds.height();
                    labelWidth = textBounds.width();
                    canvas.drawText(yLabels[tick], Math.min((float) widthPx - labelWidth - labelPadding, Math.max(backAxisX - labelWidth - labelPadding, labelPadding)), (float) yPx + labelHeight * 0.5f, yLabelPaint);
                    yGridPath.moveTo(0, (float)yPx);
                    yGridPath.lineTo((float) widthPx, (float) yPx);
                } else {
                    xGridPath.moveTo(0, (float)yPx);
                    xGridPath.lineTo((float) widthPx, (float) yPx);
                }
            }
        }

        if(gridShow) {
            // Minor horizontal lines use yGridPaint, while all major lines, vertical and
            // horizontal, share yMajorGridPaint, which updateGridSteps does not fade.
            canvas.drawPath(xGridPath, yGridPaint);
            canvas.drawPath(yGridPath, yMajorGridPaint);
        }

        canvas.drawLine(0,backAxisY,(float)widthPx,backAxisY,axisPaint);
        canvas.drawLine(backAxisX,0,backAxisX,(float)heightPx,axisPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width,height,oldWidth,oldHeight);
        // The aspect lock is applied before the steps so the ticks fit the corrected range.
        if(aspectLocked){
            keepAspectRatio();
        }
        updateGridSteps();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(graphScroll){
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                // Keeps a parent container from taking over the gesture once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Reset per event so that at most one refresh follows, whether scale and scroll fire
            // or not.
            viewportChanged = false;
            scaleDetector.onTouchEvent(event);
            // Recomputed after the scale detector has changed the bounds, so scroll and later
            // fling use the current zoom.
            xUnitsPerPixel = (xMax-xMin)/(getWidth());
            yUnitsPerPixel = (yMax-yMin)/(getHeight());
            gestureDetector.onTouchEvent(event);
            if(viewportChanged){
                refresh();
            }
            // Consuming the down event is what keeps later moves coming to this view.
            return true;
        }
        return false;
    }

    public void setAspectLocked(boolean aspect){
        if(aspect!=aspectLocked){
            aspectLocked = aspect;
            // Unlocking changes no bounds; locking reshapes and redraws only once the view has a
            // size.
            if(getWidth()>0&&getHeight()>0){
                if(aspectLocked){
                    keepAspectRatio();
                    refresh();
                }
            }
        }
    }

    public void setAxisColor(int col){
        // setColor also sets alpha, so the current fade alpha of the label paints is saved and
        // restored; the bold and axis paints take the colour's own alpha.
        int alpha = xLabelPaint.getAlpha();
        xLabelPaint.setColor(col);
        xLabelPaint.setAlpha(alpha);
        alpha = yLabelPaint.getAlpha();
        yLabelPaint.setColor(col);
        yLabelPaint.setAlpha(alpha);
        boldLabelPaint.setColor(col);
        axisPaint.setColor(col);
        invalidate();
    }

    public void setGraphScroll(boolean graphScroll){
        this.graphScroll = graphScroll;
    }

    public void setGridColor(int col){
        // Same alpha save and restore for the fading grid paints.
        int alpha = xGridPaint.getAlpha();
        xGridPaint.setColor(col);
        xGridPaint.setAlpha(alpha);
        alpha = yGridPaint.getAlpha();
        yGridPaint.setColor(col);
        yGridPaint.setAlpha(alpha);
        yMajorGridPaint.setColor(col);
        invalidate();
    }

    public void setGridFadeMultX(double gridFadeMult){
        // Squared so low input values change the grid finely: 0 gives 5, 0.5 gives 27.5, 1 gives
        // 95.
        gridFadeMultX = Math.pow(gridFadeMult,2)*90+5;
        refresh();
    }

    public void setGridFadeMultY(double gridFadeMult){
        gridFadeMultY = Math.pow(gridFadeMult,2)*90+5;
        refresh();
    }

    public void setGridNumberMultX(int gridNumberMult){
        // Changes both the step spacing and the tick values, so a full refresh is needed.
        gridNumberMultX = gridNumberMult;
        refresh();
    }

    public void setGridNumberMultY(int gridNumberMult){
        gridNumberMultY = gridNumberMult;
        refresh();
    }

    /**
     * Only toggles drawing; the tick arrays do not change.
     */
    public void setGridShow(boolean gridShow){
        this.gridShow = gridShow;
        invalidate();
    }

    /**
     * Takes pixels directly; no scaling is applied here.
     */
    public void setNumberSize(float numSize){
        xLabelPaint.setTextSize(numSize);
        yLabelPaint.setTextSize(numSize);
        boldLabelPaint.setTextSize(numSize);
        invalidate();
    }

    public void setNumPowerX(float newNumPowerX){
        // Maps 0..1 so that 0.5 gives exponent 1, 1 gives 1 + 3 = 4 and 0 gives 1/4, using
        // maxPowerRange 4.
        if(newNumPowerX >= 0.5){
            numPowerX = 1+(2*newNumPowerX-1)*(maxPowerRange-1);
        } else {
            numPowerX = 1/(1+(-2.0*newNumPowerX+1)*(maxPowerRange-1));
        }
        refresh();
    }

    public void setNumPowerY(float newNumPowerY){
        // Same mapping for y.
        if(newNumPowerY >= 0.5){
            numPowerY = 1+(2*newNumPowerY-1)*(maxPowerRange-1);
        } else {
            numPowerY = 1/(1+(-2.0*newNumPowerY+1)*(maxPowerRange-1));
        }
        refresh();
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // A new touch stops any fling in progress.
            flingAnimator.cancel();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
            // Speed is the magnitude of the two velocity components; the direction is kept as an
            // angle for the fling listener.
            flingVelocity = (float) (flingScale*Math.hypot(velocityX, velocityY));
            flingAngle = (float) Math.atan2(velocityY,velocityX);
            flingAnimator.start();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolling uses math based on the viewport (as opposed to math using pixels).
            xMin += distanceX*xUnitsPerPixel;
            xMax += distanceX*xUnitsPerPixel;
            yMin -= distanceY*yUnitsPerPixel;
            yMax -= distanceY*yUnitsPerPixel;

            viewportChanged = true;

            return true;
        }
    }

    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            startYMin = yMin;
            startYMax = yMax;

            startXMin = xMin;
            startXMax = xMax;

            if(aspectLocked){
                // Locked mode scales both axes by the same factor; pinching in gives a factor
                // below 1, so the range grows.
                zoomX = zoomY = 1.0/detector.getScaleFactor();
                scaleXAllowed = scaleYAllowed = detector.getPreviousSpanX()>minScaleSpan&&detector.getCurrentSpanX()>minScaleSpan||detector.getPreviousSpanY()>minScaleSpan&&detector.getCurrentSpanY()>minScaleSpan;
            } else {
                // Previous over current span: pinching in gives a ratio above 1 and widens the
                // range.
                zoomX = detector.getPreviousSpanX() / (detector.getCurrentSpanX());
                zoomY = detector.getPreviousSpanY() / (detector.getCurrentSpanY());
                scaleXAllowed = detector.getPreviousSpanX() > minScaleSpan && detector.getCurrentSpanX() > minScaleSpan;//minScaleSpan is used to prevent division by zero errors.
                scaleYAllowed = detector.getPreviousSpanY() > minScaleSpan && detector.getCurrentSpanY() > minScaleSpan;
            }

            // Converts the pinch centre from pixels to graph units; scaling about it keeps that
            // point fixed on screen. Example: x -10..10 around 0 with zoom 0.5 gives -5..5.
            focusX = xMin+(xMax-xMin)*detector.getFocusX()/getWidth();
            focusY = yMin+(yMax-yMin)*(1.0-detector.getFocusY()/getHeight());
            if(scaleXAllowed){
                xMin = focusX - (focusX - xMin) * zoomX;
                xMax = focusX + (xMax - focusX) * zoomX;
            }

            if(scaleYAllowed){
                yMin = focusY - (focusY - yMin) * zoomY;
                yMax = focusY + (yMax - focusY) * zoomY;
            }

            // Undo the zoom if the range gets too small or too large.
            if(xMax-xMin<startXMax-startXMin){
                if(xMax-xMin<Math.abs(xMax/1e10)){
                    xMin = startXMin;
                    xMax = startXMax;
                } else if(xMax-xMin<Math.abs(xMin/1e10)){
                    xMin = startXMin;
                    xMax = startXMax;
                } else if(xMax-xMin<1e-200){
                    xMin = startXMin;
                    xMax = startXMax;
                }
            } else if(xMax-xMin>startXMax-startXMin){
                if(xMax-xMin>1e210){
                    xMin = startXMin;
                    xMax = startXMax;
                }
            }

            if(yMax-yMin<startYMax-startYMin){
                if(yMax-yMin<Math.abs(yMax/1e10)){
                    yMin = startYMin;
                    yMax = startYMax;
                } else if(yMax-yMin<Math.abs(yMin/1e10)){
                    yMin = startYMin;
                    yMax = startYMax;
                }  else if(yMax-yMin<1e-200){
                    yMin = startYMin;
                    yMax = startYMax;
                }
            } else if(yMax-yMin>startYMax-startYMin){
                if(yMax-yMin>1e210){
                    yMin = startYMin;
                    yMax = startYMax;
                }
            }

            if(aspectLocked){
                // Runs after the x checks so y always follows the final x range at the view's
                // ratio, keeping yMin fixed.
                yMax = yMin+(xMax-xMin)*getHeight()/getWidth();
            }

            viewportChanged = true;

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }
}
