/*
 * Scrollable and horizontally pannable table with one argument column on the left and one computed
 * column per expression format. Only rows near the screen are kept, in the TableSection called
 * ledger, and row i holds the argument minValue + i × stepValue. Value cells load from a RingCache
 * (valueModel), set by setValueColumns and setMinAndStep, or from a ValueCache, set by
 * setRowColumns and resetToDefaults; each setter nulls the other, so at most one is active. Touch,
 * fling, wheel and Shift+arrow input change scrollY or scrollX and then call relayout, which trims
 * and adds rows at both ends, and cells that finish loading call onLoaded to relayout again.
 * onDraw paints selection fills, the fixed header row and label column, the clipped cells and the
 * grid lines.
 */
package TablePackage;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import app.cache.RingCache;
import app.cache.ValueCache;
import app.theme.AppSettings;
import app.theme.ExpressionChars;
import app.theme.TreeBuilder;

import java.math.BigDecimal;

import expr.IntegerValue;
import expr.Value;

import stats.KeyFeedback;
import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

public class Table extends View implements TableCell.OnLoadListener {


    /**
     * Counts the argument column too, so wherever it is set it is one more than formats.length.
     */
    public int columnCount;
    
    // Data
    TableSection ledger;
    ValueCache valueCache;
    RingCache valueModel;

    // Display parameters
    Typeface typeface;
    float textHeight;
    Paint textPaint;
    Paint linePaint;
    float textTopPadding;
    float textBottomPadding;
    int precision;
    int mode;
    boolean compPolOutput;
    /**
     * Height of the header row, which also offsets all body content; setTextHeight sets it to 1.5
     * × textHeight.
     */
    float rowHeight = 50;

    // Index of row at top of screen
    int firstIndex  = 0;

    // Index of row at bottom of screen
    int lastIndex;

    // Distance scrolled so far;
    float scrollY = 0, scrollX = 0;
    int width, height;
    Paint focusPaint, selectPaint;

    float[] columnWidths;
    float contentWidth;

    // Width of the label text currently being drawn
    float measuredTextWidth;

    GestureDetector gestureDetector;
    TimeAnimator flingAnimator;
    float flingVelocity, flingAngle;
    Value minValue;
    Value stepValue;
    int[] decimals;

    /**
     * Keeps scrollX between 0 and contentWidth − width: with content 800 and width 600 that is 0
     * to 200. When the content is narrower than the view, min gives a negative bound and max
     * returns 0.
     */
    private float clampScrollX(float x) {
        return Math.max(0, Math.min(x, contentWidth - width));
    }

    @Override
    public void onLoaded(int absoluteRow, int columnIndex) {
        // A cell has finished loading. Its row is re-measured, relayout may add or drop rows
        // because heights changed, and scrollX is re-clamped because column widths may have
        // changed.
        ledger.updateRowHeight(absoluteRow, columnIndex);
        relayout();
        scrollX = clampScrollX(scrollX);
        invalidate();
    }

    // Column header labels
    String[] labels;

    public boolean canOverflow;

    /**
     * Cycles the output mode 0 → 1 → 2 → 0, or 0 → 1 → 0 while canOverflow is set, then reformats
     * every kept row.
     */
    public void toggleMode() {
        mode++;
        if(mode >2||(mode>1&&canOverflow)) mode = 0;
        ledger.setFormat(precision, mode, compPolOutput);
        updateDisplay();
    }




    /**
     * Brings the ledger in line with scrollY, the distance from the top of the first kept row to
     * the top of the visible body. In order, it trims rows below the body, drops rows scrolled
     * past the top, prepends rows while scrollY is negative and appends rows until the content
     * covers maxScrollY. It then recomputes column widths and contentWidth. Scroll paths call this
     * before drawing, since onDraw draws only rows the ledger holds.
     */
    public void relayout() {
        float conversionFactor = ledger.computeTotalHeight();
        float offset = conversionFactor - scrollY;
    // offset is how far the kept rows reach below the visible top; the last row is removed while
    // what remains without it still reaches past maxScrollY.
    if(offset > maxScrollY) {
        // Remove rows below the bottom of the view
        float adjustment = offset - ledger.getLastRowHeight();
        while(adjustment > maxScrollY&& ledger.hasRows()) {
            // Look at next from bottom
            ledger.removeLast();
            adjustment = adjustment - ledger.getLastRowHeight();
            lastIndex--;
        }
    }
    // Remove rows scrolled off the top
        if (scrollY > 0) {
            float topHeight = ledger.getFirstRowHeight();
            // Each row wholly above the view is dropped and its height taken from scrollY. For
            // example, scrollY 130 with rows 50 high drops two rows and leaves 30, and the
            // loader's centre moves forward with firstIndex.
            while (scrollY > topHeight && ledger.hasRows()) {
                ledger.removeFirst(); // discard top row
                scrollY -= topHeight;
                topHeight = ledger.getFirstRowHeight();
                firstIndex = firstIndex + 1;
                if(valueModel!=null)valueModel.setCenter(firstIndex);
                else valueCache.setCenter(firstIndex);
            }
        }

        if (scrollY < 0) {
            // Need to add items to the top
            while (scrollY < 0) {
                // Each step builds the row above the current first one; its argument is minValue +
                // firstIndex × stepValue, so index −3 with min 0 and step 0.1 gives −0.3.
                firstIndex = firstIndex - 1;
                if(valueModel!=null)valueModel.setCenter(firstIndex);
                else valueCache.setCenter(firstIndex);
                Value temp = Value.fromLong(firstIndex);
                temp = temp.multiply(stepValue);
                temp = minValue.add(temp);
                TableCell[] newCells = new TableCell[columnCount];
                newCells[0] = new TableCell(textTopPadding, textBottomPadding);
                newCells[0].setTypeface(typeface);
                newCells[0].setTextSize(textHeight);
                newCells[0].setResult(temp);
                newCells[0].setFormat(precision, mode, compPolOutput);
                newCells[0].setColor(textColor);
                newCells[0].buildText();
                float probeHeight = newCells[0].width;
                // A row that would still lie more than a screen above the view is passed over
                // without building its value cells, and scrollY moves past it by probeHeight.
                if (-scrollY - probeHeight > height) {
                    // Row is entirely off screen : discard it and continue
                    scrollY = scrollY + probeHeight;
                    lastIndex--;
                } else {
                    // Row is partially or fully on screen

                        for (int j = 1; j < columnCount; j++) {
                            newCells[j] = new TableCell(textTopPadding, textBottomPadding);
                            newCells[j].setTypeface(typeface);
                            newCells[j].flag = ExpressionChars.isOperatorNode(formats[j - 1].root);
                            newCells[j].setTextSize(textHeight);
                            if(valueModel!=null)newCells[j].startLoadFromTable(valueModel, firstIndex, j - 1);
                            else newCells[j].startLoadFromSource(valueCache, firstIndex, j - 1, decimals[j - 1]);
                            newCells[j].setFormat(precision, mode, compPolOutput);
                            newCells[j].setColor(textColor);
                            newCells[j].buildText();
                            newCells[j].setLoadListener(this);
                        }

                    TableRow addedRow = new TableRow(newCells, firstIndex);
                    ledger.prependRow(addedRow);
                    // Adding the new row's height to scrollY keeps the rows already shown at the
                    // same place on screen.
                    scrollY += addedRow.getHeight();
                }
            }
        }
        // Add Rows at Bottom
        float lastHeight = ledger.computeTotalHeight();
        float estimate = lastHeight - scrollY;
        if (estimate < maxScrollY) {
            while (estimate < maxScrollY) {
                Value temp = Value.fromLong(lastIndex);
                temp = temp.multiply(stepValue);
                temp = minValue.add(temp);
                TableCell[] newCells = new TableCell[columnCount];
                newCells[0] = new TableCell(textTopPadding, textBottomPadding);
                newCells[0].setTypeface(typeface);
                newCells[0].setTextSize(textHeight);
                newCells[0].setResult(temp);
                newCells[0].setFormat(precision, mode, compPolOutput);
                newCells[0].setColor(textColor);
                newCells[0].buildText();
                float probeHeight = newCells[0].width;
                // A row that ends above the view top, which happens when scrollY exceeds the
                // height of all kept rows, is skipped and firstIndex advances instead.
                if ((estimate + probeHeight) < 0) {
                    estimate = estimate + probeHeight;
                    scrollY = scrollY - probeHeight;
                    firstIndex = firstIndex + 1;
                    if(valueModel!=null)valueModel.setCenter(firstIndex);
                    else valueCache.setCenter(firstIndex);
                } else {
                    /* ----- Load results into the table cells ------*/

                        for (int j = 1; j < columnCount; j++) {
                            newCells[j] = new TableCell(textTopPadding, textBottomPadding);
                            newCells[j].setTypeface(typeface);
                            newCells[j].flag = ExpressionChars.isOperatorNode(formats[j - 1].root);
                            newCells[j].setTextSize(textHeight);
                            if(valueModel!=null)newCells[j].startLoadFromTable(valueModel, lastIndex, j - 1);
                            else newCells[j].startLoadFromSource(valueCache, lastIndex, j - 1, decimals[j - 1]);
                            newCells[j].setFormat(precision, mode, compPolOutput);
                            newCells[j].setColor(textColor);
                            newCells[j].buildText();
                            newCells[j].setLoadListener(this);
                        }

                    TableRow addedRow = new TableRow(newCells, lastIndex);
                    ledger.appendRow(addedRow);
                    estimate = estimate + addedRow.getHeight();
                }
                // lastIndex advances on both branches, so after the loop it names the next row to
                // append.
                lastIndex++;
            }
        }
        // contentWidth is the sum of all column widths, the label column included, and is the
        // bound used by clampScrollX.
        columnWidths = ledger.getColumnWidths(columnCount);
        contentWidth = 0;
        for (float colWidth : columnWidths) {
            contentWidth += colWidth;
        }
        // canOverflow is refreshed on every relayout and limits the modes toggleMode and setFD
        // allow.
        canOverflow = ledger.isLoaded();
    }

    /**
     * Drops every kept row and rebuilds from firstIndex with the current scroll. It calls
     * valueCache.reset, so it needs the ValueCache loader to be active, as reloadValues needs the
     * RingCache one.
     */
    public void reloadLayout(){
        valueCache.reset();

        ledger.clearCache();
        ledger = new TableSection();
        lastIndex = firstIndex;
        relayout();
        scrollX = clampScrollX(scrollX);
        invalidate();
    }

    public void reloadValues() {
        ledger.clearCache();
        ledger = new TableSection();
        lastIndex = firstIndex;
        valueModel.reset();
        relayout();
        scrollX = clampScrollX(scrollX);
        invalidate();
    }

    /**
     * Returns to row 0 at the top-left after stopping any fling. resetRows re-centres only
     * valueCache and resetValues only valueModel, so each needs its own loader active.
     */
    public void resetRows() {
        flingAnimator.cancel();
        ledger.clearCache();
        ledger = new TableSection();
        lastIndex = 0;
        firstIndex = 0;
        valueCache.setCenter(firstIndex);
        scrollY = 0;
        relayout();
        scrollX = 0;
        invalidate();
    }
    public void resetValues() {
        flingAnimator.cancel();
        ledger.clearCache();
        ledger = new TableSection();
        lastIndex = 0;
        firstIndex = 0;
        valueModel.setCenter(firstIndex);
        scrollY = 0;
        relayout();
        scrollX = 0;
        invalidate();
    }
    boolean selected;
    /**
     * Switches to a RingCache loader. The old loaders are stopped, the new one starts centred at
     * firstIndex, and selections are cleared. The column fields are replaced before reloadValues,
     * because relayout reads columnCount and formats.
     */
    public void setValueColumns(TreeBuilder[] myFormats, String[] myLabels, int[] newLabelColors) {
        if(valueCache!=null)valueCache.stop();
        valueCache = null;
        if(valueModel!=null)valueModel.stop();
        valueModel = new RingCache(myFormats, minValue, stepValue);
        valueModel.setCenter(firstIndex);
        valueModel.start();
        clearSelection();
        labels = myLabels;
        labelColors = newLabelColors;
        formats = myFormats;
        columnCount = formats.length + 1;
        reloadValues();
    }

    int[] labelColors;
    /**
     * Same order as setValueColumns but with a ValueCache that also takes per-column decimal
     * counts, which relayout passes to each value cell.
     */
    public void setRowColumns(TreeBuilder[] myFormats, String[] myLabels, int[] newLabelColors ,int[] newDecimals) {
        if(valueModel!=null)valueModel.stop();
        valueModel = null;
        if(valueCache!=null)valueCache.stop();
        valueCache = new ValueCache(myFormats, newDecimals);
        valueCache.setCenter(firstIndex);
        valueCache.start();
        clearSelection();
        labels = myLabels;
        labelColors = newLabelColors;
        formats = myFormats;
        decimals = newDecimals;
        columnCount = formats.length + 1;
        reloadLayout();
    }

    /**
     * Back to a ValueCache loader with a step of one; resetRows then returns to row 0.
     */
    public void resetToDefaults() {
        if(valueModel!=null)valueModel.stop();
        valueModel = null;
        if(valueCache!=null)valueCache.stop();
        valueCache = new ValueCache(formats, decimals);
        valueCache.start();
        minValue = Value.fromLong(ValueCache.generation);
        stepValue = IntegerValue.ONE;
        resetRows();
    }

    /**
     * Re-lays out the kept rows after a format change; relayout then fills or trims whatever the
     * changed heights leave.
     */
    public void updateDisplay() {
        ledger.layoutRows();
        relayout();
        scrollX = clampScrollX(scrollX);
        invalidate();
    }

    /**
     * The RingCache is rebuilt and the table returns to row 0, because old row indices would map
     * to different arguments under the new minimum and step.
     */
    public void setMinAndStep(Value newMin, Value newStep) {
        if(valueCache!=null)valueCache.stop();
        valueCache = null;
        if (valueModel != null) valueModel.stop();
        valueModel = new RingCache(formats, newMin, newStep);
        valueModel.start();
        minValue = newMin;
        stepValue = newStep;
        resetValues();
    }

    public void clearSelection(){
        hasColumnSelection =  false;
        hasRowSelection = false;
        invalidate();
    }

    class TableGestureListener extends GestureDetector.SimpleOnGestureListener {

        // Method called upon every touch down event
        @Override
        public boolean onDown(MotionEvent e) {
            flingAnimator.cancel();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Speed is the length of the velocity vector, halved and capped at 6000 px/s; the
            // direction is kept as an angle so the animator can split each step back into x and y.
            flingVelocity = (float) Math.hypot(velocityX, velocityY);
            flingAngle = (float) Math.atan2(velocityY, velocityX);
            flingVelocity *= 0.5;
            flingVelocity = Math.min(flingVelocity, 6000);
            flingAnimator.start();
            return true;

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only the offsets change here; onTouchEvent invalidates after every event, so the
            // move is drawn.
            scrollY = scrollY + distanceY;
            relayout();
            scrollX = clampScrollX(scrollX + distanceX);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Check for quick tap (under 500 ms) not slow move/drag/swipe/etc.
            if (event.getEventTime() - event.getDownTime() < 500) {
                float myX = event.getX();
                float myY = event.getY();
                // Feedback plays for any tap outside the corner cell above the label column.
                if (myX >columnWidths[0]||myY>rowHeight)KeyFeedback.playKeyFeedback();

                // A tap in the header right of the label column toggles that column's selection;
                // scrollX is added so the column is found in content coordinates.
                if(myX> columnWidths[0]&&myY<rowHeight) {
                    float columnEdge = columnWidths[0];
                    myX = myX +scrollX;
                    for (int j = 1; j < columnCount; j++) {
                        columnEdge = columnEdge + columnWidths[j];
                        if(myX <columnEdge){
                            if(hasColumnSelection&&selectedColumn==j)hasColumnSelection = false;
                            else{
                                selectedColumn = j;
                                hasColumnSelection = true;
                            }
                            break;
                        }
                    }
                }

                // A tap in the label column below the header toggles the row under it; y becomes a
                // content offset by adding scrollY and removing the header height.
                if(myX<columnWidths[0]&&myY>rowHeight){
                    myY = myY+scrollY-rowHeight;
                    int index = ledger.findRowAt(myY);
                    if(hasRowSelection&& index==selectedRow)hasRowSelection = false;
                    else{
                        selectedRow = index;
                        hasRowSelection = true;
                    }
                }

                // A tap in the body selects that cell's row and column together, or clears both
                // when the same cell is tapped again. Past the last column, column stays 0 and
                // nothing is selected.
                if(myX>columnWidths[0]&&myY>rowHeight){
                    float columnEdge = columnWidths[0];
                    myX = myX + scrollX;
                    int column = 0;
                    for (int j = 1; j < columnCount; j++) {
                        columnEdge = columnEdge + columnWidths[j];
                        if(myX <columnEdge){
                            column = j;
                            break;
                        }
                    }
                    myY = myY+scrollY-rowHeight;
                    int index = ledger.findRowAt(myY);
                    if(hasRowSelection&& hasColumnSelection && index==selectedRow && selectedColumn == column){
                        hasColumnSelection =false;
                        hasRowSelection = false;
                    }
                    else if (column!=0){
                        selectedRow = index;
                        selectedColumn = column;
                        hasRowSelection = true;
                        hasColumnSelection = true;
                    }
                }
            }

            return true;
        }

    }

    /**
     * selectedRow and selectedColumn are read only while their matching flag is set.
     */
    boolean hasRowSelection = false;
    int selectedRow = 5;
    boolean hasColumnSelection = false;
    int selectedColumn = 2;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The focus frame is drawn only while focused; a second frame is added while Shift is
        // held.
        if(hasFocus()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), focusPaint);
            if(selected) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), selectPaint);
            }
        }

        // Selection fills are painted first so text and lines draw over them. The column fill
        // starts at the sum of the widths before selectedColumn and is clipped out of the label
        // column.
        if(hasColumnSelection){
            float startPoint = 0;
            for(int j=0;j<selectedColumn;j++)startPoint = startPoint+columnWidths[j];
            canvas.save();

            canvas.clipRect(columnWidths[0], 0, width, height);
            canvas.translate(-scrollX, 0);

            canvas.drawRect(startPoint, 0 , startPoint+columnWidths[selectedColumn], height, fillPaint);
            canvas.restore();
        }

        if(hasRowSelection){
            canvas.save();
            canvas.clipRect(0, rowHeight, width, height);
            canvas.translate(0, -scrollY+rowHeight);

            ledger.drawSelection(canvas, selectedRow, contentWidth, fillPaint);
            canvas.restore();
        }

        // The corner label is centred in the label column and never scrolls; a baseline at 0.8 ×
        // rowHeight keeps the text inside the header.
        measuredTextWidth = textPaint.measureText(labels[0]);
        textPaint.setColor(textColor);
        canvas.drawText(labels[0], (columnWidths[0] - measuredTextWidth) * 0.5f, rowHeight * 0.8f, textPaint);

        // Headers
        canvas.save();
        // Headers scroll horizontally only. labels[col] pairs with labelColors[col − 1], so labels
        // needs columnCount entries and labelColors one fewer.
        canvas.clipRect(columnWidths[0], 0, width, rowHeight);
        canvas.translate(-scrollX, 0);
        float headerPos = columnWidths[0];
        for (int col = 1; col < columnCount; col++) {
            measuredTextWidth = textPaint.measureText(labels[col]);
            textPaint.setColor(labelColors[col - 1]);
            canvas.drawText(labels[col], headerPos + (columnWidths[col] - measuredTextWidth) * 0.5f, rowHeight * 0.8f, textPaint);
            headerPos += columnWidths[col];
        }

        canvas.restore();

        // cell contents
        canvas.save();
        // Cells are clipped to the body and shifted by both offsets; the visible x range, from the
        // label column edge to the right view edge, is passed in content coordinates.
        canvas.clipRect(columnWidths[0], rowHeight, width, height);
        canvas.translate(-scrollX, -scrollY+rowHeight);
        ledger.drawRows(canvas, columnWidths, columnWidths[0]+scrollX, scrollX+width);
        canvas.restore();

        // row labels
        canvas.save();
        // Row labels scroll vertically only, so the argument column stays fixed while the body
        // pans sideways.
        canvas.clipRect(0, rowHeight, columnWidths[0], height);
        canvas.translate(0, -scrollY+rowHeight);
        ledger.drawFirstCells(canvas, columnWidths[0]);
        canvas.restore();

        // lines
        canvas.save();
        canvas.clipRect(0, rowHeight, width, height);
        canvas.translate(0, -scrollY+rowHeight);
        canvas.drawLine(0, 0, width, 0, linePaint);
        ledger.drawDividers(canvas, width, linePaint);
        canvas.restore();

        // rules
        canvas.save();
        canvas.clipRect(columnWidths[0], 0, width, height);
        canvas.translate(-scrollX, 0);
        float lineEdge = columnWidths[0];

        for (int col = 1; col < columnCount; col++) {
            lineEdge = lineEdge + columnWidths[col];
            canvas.drawLine(lineEdge, 0, lineEdge, height, linePaint);


        }
        canvas.restore();
        // The borders under the header and beside the label column are drawn last, so they sit
        // over everything that scrolls.
        canvas.drawLine(0, rowHeight, width, rowHeight, linePaint);
        canvas.drawLine(columnWidths[0], 0, columnWidths[0], height, linePaint);
    }

    public Table(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Until columns are set, the table has only the label column, so formats and decimals are
        // empty and rows get no value cells.
        rowHeight = 50f;
        precision = 2;
        columnCount = 1;
        columnWidths = new float[columnCount];
        for (int i = 0; i < columnCount; i++) {
            columnWidths[i] = 0f;
        }
        formats = new TreeBuilder[columnCount - 1];
        decimals = new int[columnCount - 1];
        ledger = new TableSection();
        // The default range starts at 0 with step 0.1, so row 5 shows 0.5.
        minValue = Value.fromBigDecimal(new BigDecimal("0"));
        stepValue = Value.fromBigDecimal(new BigDecimal("0.1"));

        mode = AppSettings.getInstance().defaultTableOutputState;
        compPolOutput = AppSettings.getInstance().defaultCompPolOutput;
        firstIndex = 0;
        lastIndex = 0;

        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setTypeface(typeface);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(UnitScale.scaleUp(1));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setColor(ResourcesCompat.getColor(getResources(),
                R.color.transparentfocus, null));
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(UnitScale.scaleUp(10));

        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(ResourcesCompat.getColor(getResources(),
                R.color.transparentfocus, null));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(UnitScale.scaleUp(10));

        gestureDetector = new GestureDetector(getContext(), new TableGestureListener());
        gestureDetector.setIsLongpressEnabled(false);

        flingAnimator = new TimeAnimator();
        flingAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // deltaTime is in milliseconds, so 0.001 × deltaTime turns px/s into pixels for
                // this frame: at 6000 px/s a 16 ms frame moves 96 px. relayout is guarded because
                // onDetachedFromWindow nulls both loaders.
                if (deltaTime > 0) {
                    // Calculate distances using trig
                    float dX = (float) (flingVelocity * 0.001 * deltaTime * Math.cos(flingAngle));
                    float dY = (float) (flingVelocity * 0.001 * deltaTime * Math.sin(flingAngle));


                    scrollY = scrollY - dY;
                    if(valueModel!=null||valueCache!=null)relayout();

                    scrollX = clampScrollX(scrollX - dX);

                    // Speed drops by 2.3 px/s every millisecond, so a fling at the 6000 cap stops
                    // after about 2.6 s.
                    flingVelocity = flingVelocity - (2.3f * deltaTime);
                    if (flingVelocity < 0) {
                        animation.cancel();
                    }

                    invalidate();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setDefaultFocusHighlightEnabled(false);
        }
    }

    // Stop the fling animation and the value loaders when the view detaches.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        flingAnimator.cancel();
        ledger.clearCache();
        if(valueModel!=null)valueModel.stop();
        if(valueCache!=null)valueCache.stop();
        valueModel = null;
        valueCache= null;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        // maxScrollY is the body height below the header, taken from rowHeight as it is at this
        // call; relayout adds rows until it is covered.
        maxScrollY = h - rowHeight;
        width = w;
        relayout();
        scrollX = clampScrollX(scrollX);
    }
    float maxScrollY;

        @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        boolean isScrollEvent;
        // Only ACTION_SCROLL events from pointer-class sources, such as a mouse wheel, are handled
        // here; all others go to View.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    isScrollEvent = true;
                    break;
                default:
                    isScrollEvent = false;
                    break;
            }
        } else {
            isScrollEvent = false;
        }

        if (isScrollEvent) {
            // Scroll by one row in the direction of the wheel
            float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            // Any wheel-up amount scrolls back one header-row height, and any wheel-down amount
            // scrolls forward one, whatever the magnitude.
            float row = vScroll > 0 ? -rowHeight : (vScroll < 0 ? rowHeight : 0);
            scrollY = scrollY+row;
            relayout();
            invalidate();
            return true;
        } else {
            return super.onGenericMotionEvent(event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing either Shift key clears the selected state that holding it set in onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT || keyCode == KeyEvent.KEYCODE_SHIFT_LEFT){
            setMySelected(false);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                setMySelected(true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Arrow keys scroll 20 px only with Shift held, and the event is passed on to View
                // in every case.
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON))  {
                    // Scroll right
                    scrollX = scrollX + 20;
                    scrollX = clampScrollX(scrollX);
                    invalidate();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON))  {
                    // Scroll left
                    scrollX = scrollX - 20;
                    scrollX = clampScrollX(scrollX);
                    invalidate();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON))  {
                    // Scroll up
                    scrollY = scrollY -20;
                    relayout();
                    invalidate();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.hasModifiers(KeyEvent.META_SHIFT_ON))  {
                    // Scroll down
                    scrollY = scrollY +20;
                    relayout();
                    invalidate();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let the GestureDetector interpret this event
        boolean result = gestureDetector.onTouchEvent(event);
        invalidate();
        return result;
    }

    TreeBuilder[] formats;

    int backColor;

    int textColor;

    Paint fillPaint;

    public void setFD(int i) {
        mode = i;
        // Mode 2 is replaced by 1 while canOverflow is set, matching the cycle in toggleMode.
        if(canOverflow&&i==2)mode=1;
        ledger.setFormat(precision, mode, compPolOutput);
        updateDisplay();
    }

    public void setTextColor(int i) {
        textColor = i;
        ledger.setColor(textColor);
        invalidate();
    }

    public void setBackColor(int newBackColor) {
        backColor = newBackColor;
        double luminance = ColorUtils.calculateLuminance(backColor);
        // Light backgrounds, luminance above 0.2, get a fill of 93% background and 7% black; dark
        // ones get 70% background and 30% white.
        if (luminance > 0.2) {
            fillPaint.setColor(ColorUtils.blendARGB(Color.BLACK, newBackColor, 0.93f));
        } else {
            fillPaint.setColor(ColorUtils.blendARGB(Color.WHITE, newBackColor, 0.7f));
        }
    }

    public void setLineColor(int newLineColor) {
        linePaint.setColor(newLineColor);
        invalidate();
    }

    public void setCompPolOutput(boolean compPolOutput) {
        this.compPolOutput = compPolOutput;
        ledger.setFormat(precision, mode, this.compPolOutput);
        updateDisplay();
    }

    public void setLabelColors(int[] colors) {
        labelColors = colors;
        invalidate();
    }

    public void setMySelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setTextHeight(float newTextHeight) {
        textHeight = newTextHeight;
        // With textHeight 40, top padding is 5, bottom padding 20 and the header row 60.
        // maxScrollY changes only in onSizeChanged.
        textTopPadding = 0.125f * textHeight;
        textBottomPadding = 0.5f * textHeight ;
        ledger.setPadding(textTopPadding,textBottomPadding);
        rowHeight = 1.5f* textHeight;
        textPaint.setTextSize(textHeight);
        ledger.setTextSize(textHeight);
    }
}
