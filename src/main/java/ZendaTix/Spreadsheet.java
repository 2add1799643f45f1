/*
 * Draws and edits a ten-column table of BigDecimal values as a custom Android view, with a header
 * row of column labels fixed at the top and a column of row numbers fixed at the left. Touch,
 * fling, pinch, mouse-wheel and keyboard input scroll the grid, resize columns and select one cell
 * for editing. Each column's values are kept beside a parallel array of display strings built by
 * formatValue and formatForLocale. The selected cell's text lives in editText with a cursor index,
 * and commitEdit parses it back into values. Header presses are reported through
 * SpreadsheetListener with 1-based column numbers.
 */
package ZendaTix;

import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.theme.AppSettings;
import app.theme.ExpressionChars;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;

import stats.KeyFeedback;
import stats.TextFit;
import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

public class Spreadsheet extends View {

    /**
     * Turns one-finger gestures into scrolling, flinging and cell selection; view coordinates are
     * turned into content coordinates by adding scrollX and scrollY.
     */
    class TableGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling as soon as a new touch lands; returning true lets
            // GestureDetector keep reporting the rest of the gesture.
            flingAnimator.cancel();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling is stored as a speed and a direction, which the fling animator splits
            // again on each frame. A velocity of (300, 400) px/s gives a speed of 500, damped to
            // 300.
            flingVelocity = (float) Math.hypot(velocityX, velocityY);
            flingAngle = (float) Math.atan2(velocityY, velocityX);
            flingVelocity *= 0.6f;
            flingAnimator.start();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are positive when the finger moves left or up, so adding them makes
            // the content follow the finger. onTouchEvent clamps the result after the detector
            // returns.
            scrollX += distanceX;
            scrollY += distanceY;

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only a touch released within 500 ms counts as a tap; longer presses return false and
            // select nothing.
            if ((e.getEventTime() - e.getDownTime()) < 500) {
                float x = e.getX();
                float y = e.getY();
                // Taps on the header row or on the row-number column are skipped here;
                // onTouchEvent handles header presses.
                if (x > headerWidth && y > rowHeight) {
                    x += scrollX;
                    y += scrollY;
                    // editRect is in content coordinates and is written by onDraw. A tap inside
                    // the open editor only moves the cursor and commits nothing.
                    if (selectedColumn != -1 && editRect.contains(x, y)) {
                        // Place the cursor at the character boundary nearest to the tap
                        float last = 0.0f;
                        cursorPos = 0;
                        for (int i = 0; i < editText.length(); i++) {
                            float width = textPaint.measureText(editText, 0, i + 1);
                            // Cursor goes before character i when the tap is left of the midpoint
                            // between the widths of the prefixes ending before and at i. With
                            // prefix widths 10 and 22, a tap 15 past the text start is left of 16,
                            // so cursorPos becomes 1.
                            if (x < editRect.left + cellPadding + (last + width) * 0.5f) {
                                cursorPos = i;
                                break;
                            }
                            cursorPos = i + 1;
                            last = width;
                        }
                        // Keeps the cursor from resting just after a grouping symbol, the same
                        // rule moveCursorLeft and backspace follow.
                        if (cursorPos > 0 && ExpressionChars.isSpaceSymbol(editText.charAt(cursorPos - 1))) {
                            cursorPos--;
                        }
                        invalidate();
                        return true;

                    }
                    // Column boundaries are counted from the right edge of the row-number column,
                    // because x is measured from the view's left edge.
                    int cumulativeWidth = headerWidth;
                    int columnIndex = 0;

                    // Any pending edit is committed before the selection moves; input that does
                    // not parse is dropped.
                    commitEdit();
                    // A tap right of the last column selects the last column
                    for (int i = 0; i < columnWidths.length; i++) {
                        cumulativeWidth += columnWidths[i];
                        columnIndex = i;
                        if (x < cumulativeWidth) {
                            break;
                        }
                    }
                    // A tap below the last value selects the row after it
                    int rowIndex = 0;
                    for (int i = 0; i <= values[columnIndex].length; i++) {
                        rowIndex = i;
                        // Row i covers y from rowHeight*(i+1) to rowHeight*(i+2). With rowHeight
                        // 40 and two stored values, y = 130 fails the checks against 80 and 120
                        // and stops at 160, selecting row 2, the empty row after the values.
                        float y0 = rowHeight * (i + 2);
                        if (y < y0) {
                            break;
                        }
                    }
                    selectCell(columnIndex, rowIndex);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Pinching widens or narrows the column under the gesture's focus point. Only the horizontal
     * span is used.
     */
    public class TableScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Index of the column being resized, chosen when the pinch starts; -1 when the focus is on
         * no column.
         */
        int currentColumn;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The ratio of the current horizontal span to the previous one. Growth is capped at
            // 10% per event, and shrinking stops at defaultColumnWidth. Widths are ints, so 100 *
            // 1.1 stores 110 and the fraction is dropped.
            float scaleFactor = detector.getCurrentSpanX() / detector.getPreviousSpanX();
            if (scaleFactor > 1.1) {
                scaleFactor = 1.1f;
            }
            if (currentColumn != -1) {
                columnWidths[currentColumn] *= scaleFactor;
                if (columnWidths[currentColumn] < defaultColumnWidth) {
                    columnWidths[currentColumn] = defaultColumnWidth;
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The focus point is moved into content coordinates and tested against each column's
            // span (left edge exclusive). A focus over the row-number column leaves -1, and then
            // onScale changes nothing.
            currentColumn = -1;
            float x0 = headerWidth;
            float x = detector.getFocusX() + scrollX;
            for (int i = 0; i < columnWidths.length; i++) {
                if (x > x0 && x <= x0 + columnWidths[i]) {
                    currentColumn = i;
                    break;
                }
                x0 += columnWidths[i];
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Upper limit on rows per column. It bounds the vertical scroll range, insertCell,
     * moveToNextRow and the truncation in setColumnValues.
     */
    final int maxRows;

    /**
     * Built in onSizeChanged from the view size; onDraw uses them for fills and clipping.
     */
    Rect headerRect;
    Rect cornerRect;
    Rect cellRect;
    Rect columnsClipRect;
    Rect rowsClipRect;

    /**
     * Pixel height shared by the header row and every data row.
     */
    int rowHeight;

    /**
     * Width of the row-number column, half the default column width.
     */
    int headerWidth;
    /**
     * View size minus the row-number column and minus the header row, giving the visible data area
     * that the clamp methods use.
     */
    int contentWidth;
    int contentHeight;
    int viewWidth;
    int viewHeight;

    Paint textPaint;
    Paint headerTextPaint;
    Paint dividerPaint;
    Paint backgroundPaint;
    Paint outlinePaint;
    Paint edgePaint;
    Paint selectPaint;
    Paint cursorPaint;
    Paint focusPaint;

    /**
     * One array per column, sized to exactly the number of stored values and grown or shrunk by
     * copying. onDraw, refreshAllStrings and clearAll each loop over ten columns.
     */
    public BigDecimal[][] values = new BigDecimal[10][0];
    /**
     * Pixel width of each column. Pinch and Ctrl+Left never take it below defaultColumnWidth.
     */
    public int [] columnWidths = new int[10];
    public int defaultColumnWidth;
    /**
     * Display strings kept index for index with values; setStrings rebuilds them.
     */
    public String [][] texts = new String[10][0];

    /**
     * Re-posts itself on handler every 500 ms to blink the cursor.
     */
    Runnable cursorBlinker;
    Handler handler;

    /**
     * Offsets of the content in pixels; onDraw translates the canvas by their negatives.
     */
    float scrollX = 0;
    float scrollY = 0;

    TimeAnimator flingAnimator;
    /**
     * Speed in px/s, decayed linearly on each frame; the direction is in radians as returned by
     * atan2.
     */
    float flingVelocity;
    float flingAngle;

    ValueAnimator verticalScrollAnimator;
    ValueAnimator horizontalScrollAnimator;

    /**
     * Bounds of the open editor in content coordinates, rewritten on every draw.
     */
    RectF editRect = new RectF();

    /**
     * -1 means no cell is selected, and most editing methods then return at once. selectedRow may
     * equal the column's length, meaning the empty row just after the last value.
     */
    int selectedColumn = -1;
    int selectedRow = -1;
    /**
     * Text being edited, including the grouping symbols inserted by groupEditText; cursorPos is an
     * index from 0 to its length.
     */
    String editText = "";
    int cursorPos = 0;
    int cursorColor = 0xffff0000;
    int backgroundColor;

    float cellPadding;

    /**
     * True while a header is pressed by touch or by Enter; onDraw highlights it and the release
     * reports it.
     */
    boolean selecting = false;
    /**
     * 1-based column whose header was touched.
     */
    int pressedHeader;

    /**
     * 1-based column whose header has keyboard focus; 0 or less means keyboard input goes to the
     * cells.
     */
    int focusedHeader;

    /**
     * Pixel step for Ctrl+arrow resizing; any key release other than a pending Enter resets it to
     * 0.
     */
    int resizeSteps = 0;

    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;

    SpreadsheetListener listener;

    public Spreadsheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxRows = 1000;

        gestureDetector = new GestureDetector(getContext(), new TableGestureListener());
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(getContext(), new TableScaleListener());

        Resources resources = getResources();

        // Row height and column width come from dimension resources, so they scale with screen
        // density.
        rowHeight = resources.getDimensionPixelSize(R.dimen.table_element_height);
        defaultColumnWidth = resources.getDimensionPixelSize(R.dimen.table_element_width);

        // Padding is 5% of the default column width. It keeps text off the right edge of a cell
        // and off the left edge of the editor.
        cellPadding = defaultColumnWidth * 0.05f;

        Arrays.fill(columnWidths, defaultColumnWidth);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        headerWidth = (int) (defaultColumnWidth * 0.5f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(typeface);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.originalTextColor));

        headerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        headerTextPaint.setTypeface(typeface);

        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setColor(ContextCompat.getColor(getContext(), R.color.redSpreadsheetBorder));

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xffcccccc);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(UnitScale.scaleUp(1.0f));


        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundColor = ContextCompat.getColor(getContext(), R.color.standardBackground);
        backgroundPaint.setColor(backgroundColor);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(UnitScale.scaleUp(1.0f));
        outlinePaint.setColor(0xffff0000);

        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(ContextCompat.getColor(context, R.color.transparentselect));

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(UnitScale.scaleUp(1.0f));
        cursorPaint.setColor(cursorColor);

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setColor(ContextCompat.getColor(context, R.color.transparentfocus));

        // The font size is the largest at which "H" fits in 60% of a row, shared by cell and
        // header text.
        float fontSize = TextFit.findMaxHeightSize("H", textPaint, rowHeight * 0.6f);
        textPaint.setTextSize(fontSize);
        headerTextPaint.setTextSize(fontSize);

        // The override also sets backgroundPaint and cursorPaint, so it has to run after those
        // paints are created.
        setBackgroundColor(backgroundColor);

        setFocusable(true);
        // onDraw paints its own header focus overlay with focusPaint, so the system focus
        // highlight is switched off where the API allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setDefaultFocusHighlightEnabled(false);
        }

        // Both scroll animators ease scrollX or scrollY to a target over 150 ms; callers clamp the
        // target before starting them.
        verticalScrollAnimator = new ValueAnimator();
        verticalScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollY = (float) (animation.getAnimatedValue());
                invalidate();
            }
        });
        verticalScrollAnimator.setDuration(150);
        horizontalScrollAnimator = new ValueAnimator();
        horizontalScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollX = (float) (animation.getAnimatedValue());
                invalidate();
            }
        });
        horizontalScrollAnimator.setDuration(150);

        flingAnimator = new TimeAnimator();
        flingAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // The per-frame move is speed times deltaTime in milliseconds divided by 1000,
                // split along the angle. It is subtracted because scrolling runs opposite to the
                // finger's motion.
                float xVel = (float) (flingVelocity * 0.001 * deltaTime * Math.cos(flingAngle));
                float yVel = (float) (flingVelocity * 0.001 * deltaTime * Math.sin(flingAngle));
                scrollX = clampScrollX(scrollX - xVel);
                scrollY = clampScrollY(scrollY - yVel);
                // Speed drops by 2.5 px/s per elapsed millisecond. At 1000 px/s a 16 ms frame
                // moves 16 px and leaves 960 px/s, so the fling stops after about 400 ms.
                flingVelocity -= deltaTime * 2.5f;
                if (flingVelocity < 0) {
                    animation.cancel();
                }
                invalidate();
            }
        });
        cursorBlinker = new CursorBlinker();
        handler = new Handler();
        // Starts the blink cycle; onAttachedToWindow restarts it.
        handler.postDelayed(cursorBlinker, 500);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a single blink chain, so the blink rate does not double.
        handler.removeCallbacks(cursorBlinker);
        handler.postDelayed(cursorBlinker, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // When detached, the blink chain and all three animators stop, so nothing keeps
        // invalidating the view.
        handler.removeCallbacks(cursorBlinker);
        flingAnimator.cancel();
        horizontalScrollAnimator.cancel();
        verticalScrollAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // cornerRect fills the whole row-number column and headerRect the header row, both in the
        // edge colour.
        canvas.drawRect(cornerRect, edgePaint);
        canvas.drawRect(headerRect, edgePaint);
        canvas.drawLine(0, rowHeight, viewWidth, rowHeight, dividerPaint);
        canvas.drawLine(headerWidth, 0, headerWidth, viewHeight, dividerPaint);

        // Column headers are clipped to the area right of the row-number column and shifted only
        // horizontally, so they stay at the top while the rows scroll.
        canvas.save();
        canvas.clipRect(columnsClipRect);
        canvas.translate(-scrollX, 0);
        float x0 = headerWidth;
        canvas.drawLine(x0, rowHeight, x0, viewHeight, dividerPaint);

        int columnIndex = 1;
        for (int columnWidth : columnWidths) {
            float x1 = x0 + columnWidth;
            canvas.drawLine(x1, 0, x1, viewHeight, dividerPaint);
            String label = "L" + columnIndex;
            float width = headerTextPaint.measureText(label);
            // Centers the label: x1 - (width + columnWidth)/2 equals the column's left edge plus
            // (columnWidth - width)/2. A 20 px label in a 100 px column starts 40 px in.
            float HAlign = x1 - (width + columnWidth) * 0.5f;
            canvas.drawText(label, HAlign, rowHeight * 0.8f, headerTextPaint);
            x0 = x1;
            // Touch presses are highlighted only without focus, keyboard presses only with focus;
            // the focus overlay is drawn whenever the view has focus.
            if (selecting && columnIndex == pressedHeader && !hasFocus()) {
                canvas.drawRect(x0 - columnWidth, 0, x0, rowHeight, selectPaint);
            }
            if (selecting && columnIndex == focusedHeader && hasFocus()) {
                canvas.drawRect(x0 - columnWidth, 0, x0, rowHeight, selectPaint);
            }
            if (hasFocus() && columnIndex == focusedHeader) {
                canvas.drawRect(x0 - columnWidth, 0, x0, rowHeight, focusPaint);
            }
            columnIndex++;
        }
        canvas.restore();
        // Draws the visible rows plus six spare, starting three rows above the first visible one.
        // With rowHeight 40, scrollY 400 and contentHeight 800, rows 7 to 32 are drawn.
        int numHeaders = contentHeight / rowHeight + 6;
        int startHeaderIndex = (int) (scrollY / rowHeight) - 3;
        if (startHeaderIndex < 0) startHeaderIndex = 0;

        canvas.save();
        canvas.clipRect(rowsClipRect);
        canvas.translate(0, -scrollY);
        int rowIndex = startHeaderIndex;
        for (; rowIndex < startHeaderIndex + numHeaders; rowIndex++) {
            canvas.drawLine(0, rowHeight * rowIndex, viewWidth, rowHeight * rowIndex, dividerPaint);
            String label = String.valueOf(rowIndex + 1);
            float h = headerTextPaint.measureText(label);
            float VAlign = (headerWidth - h) * 0.5f;
            // Baselines sit at 1.8 rows into each band because row i fills the band from
            // rowHeight*(i+1) to rowHeight*(i+2), under the header.
            canvas.drawText(label, VAlign, rowHeight * (rowIndex + 1.8f), headerTextPaint);
        }
        canvas.restore();

        canvas.save();
        canvas.clipRect(cellRect);
        canvas.translate(-scrollX, -scrollY);
        x0 = headerWidth;
        float textRight = 0;
        // Each column is clipped to stop cellPadding short of its right edge and below the empty
        // row after its values. Text is right-aligned, and text wider than the column starts at
        // the left padding while its overflow is cut off on the right.
        for (int column = 0; column < 10; column++) {
            canvas.save();
            canvas.clipRect(x0, 0, x0 + columnWidths[column] - cellPadding, (values[column].length + 2 ) * rowHeight);
            x0 += columnWidths[column];
            for (int row = startHeaderIndex; row < startHeaderIndex + numHeaders; row++) {
                if (row == selectedRow && column == selectedColumn) {
                    // The edited cell is drawn unclipped so long input can overflow into the next columns
                    float rectWidth = columnWidths[column] - 2.0f * cellPadding;
                    // Dropping the column clip lets the editor run over later columns. The clip is
                    // saved again afterwards, so the restore at the end of the column loop stays
                    // balanced.
                    canvas.restore();
                    // editRect ends one padding past the text, or at the column edge if the text
                    // is shorter. With the column at 100..200, padding 5 and text 150 px wide, the
                    // text starts at 105, textRight is 265 and editRect ends at 260.
                    textRight = x0 - rectWidth + cellPadding + textPaint.measureText(editText);
                    editRect.set(x0 - columnWidths[column], (row + 1) * rowHeight, Math.max(textRight - cellPadding, x0), (row + 2) * rowHeight);
                    canvas.drawRect(editRect, backgroundPaint);
                    canvas.drawRect(editRect, outlinePaint);
                    canvas.drawText(editText, x0 - cellPadding - rectWidth, (row + 1.8f) * rowHeight, textPaint);
                    float cursorPosRight = x0 - cellPadding - rectWidth;
                    // The cursor's x is the text start plus the width of the characters before
                    // cursorPos.
                    cursorPosRight += textPaint.measureText(editText, 0, cursorPos);
                    canvas.drawLine(cursorPosRight, rowHeight * (row + 1.1f), cursorPosRight, rowHeight * (row + 1.9f), cursorPaint);
                    canvas.save();
                    canvas.clipRect(x0 - columnWidths[column], 0, x0 - cellPadding, (values[column].length + 2 ) * rowHeight);
                }

                // Rows past the stored values hold nothing, but this check comes after the editor
                // branch so the empty row after the last value can still be edited.
                if (row >= values[column].length) {
                    continue;
                }

                String text = texts[column][row];

                if (row == selectedRow && column == selectedColumn) {
                    continue;
                }

                // Later columns are painted after the editor, so on the edited row their clip
                // starts at textRight. Otherwise a neighbouring value would paint over the
                // overflowing editor text.
                if (row == selectedRow && column > selectedColumn && textRight > x0 - columnWidths[column]) {
                    canvas.save();
                    canvas.clipRect(textRight, 0, x0 - cellPadding, (values[column].length + 2) * rowHeight);
                    float textWidth = textPaint.measureText(text);
                    if (textWidth > columnWidths[column] - 2.0f * cellPadding) {
                        textWidth = columnWidths[column] - 2.0f * cellPadding;
                    }
                    canvas.drawText(text, x0 - textWidth - cellPadding, (row + 1.8f) * rowHeight, textPaint);
                    canvas.restore();
                } else {
                    float textWidth = textPaint.measureText(text);
                    if (textWidth > columnWidths[column] - 2.0f * cellPadding) {
                        textWidth = columnWidths[column] - 2.0f * cellPadding;
                    }
                    canvas.drawText(text, x0 - textWidth - cellPadding, (row + 1.8f) * rowHeight, textPaint);
                }
            }
            canvas.restore();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus puts keyboard focus on the first column's header and scrolls that column
        // into view.
        if (gainFocus) {
            focusedHeader = 1;
            setSelectedListOnScreen(1);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                // Each vertical wheel event moves exactly one row, whatever its magnitude.
                float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                float adjust = vScroll > 0 ? -rowHeight : (vScroll < 0 ? rowHeight : 0);
                scrollY = clampScrollY(scrollY + adjust);
                invalidate();
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True once a key is handled; otherwise the key may still be typed into the cell below.
        boolean useEvent = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // With a header focused, Enter only marks the press, and onKeyUp reports it.
                // Otherwise Enter commits the cell and moves down.
                if (event.hasNoModifiers()) {
                    if (focusedHeader > 0) {
                        selecting = true;
                        invalidate();
                        return true;
                    } else {
                        moveToNextRow();
                        useEvent = true;
                    }
                }
                break;
            // The backspace key removes one character, while forward delete and clear remove the
            // whole cell through deleteCell.
            case KeyEvent.KEYCODE_DEL:
                if (event.hasNoModifiers()) {
                    backspace();
                    useEvent = true;
                }
                break;
            case KeyEvent.KEYCODE_INSERT:
                if (event.hasNoModifiers()) {
                    insertCell();
                    useEvent = true;
                }
                break;
            case KeyEvent.KEYCODE_CLEAR:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                if (event.hasNoModifiers()) {
                    deleteCell();
                    useEvent = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.hasNoModifiers()) {
                    if (focusedHeader > 0) {
                        if (focusedHeader > 1) {
                            focusedHeader--;
                            invalidate();
                            setSelectedListOnScreen(focusedHeader);
                        }
                    } else {
                        moveCursorLeft();
                    }
                    useEvent = true;
                } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    if (focusedHeader < 1 && selectedColumn > 0) {
                        int column = selectedColumn - 1;
                        // Keeps the row but caps it at the target column's empty row: from row 7
                        // into a column with 3 values, row 3 is selected.
                        int n = Math.min(selectedRow, values[column].length);
                        commitEdit();
                        selectCell(column, n);
                        // The method takes 1-based columns; selectCell has already updated
                        // selectedColumn.
                        setSelectedListOnScreen(selectedColumn + 1);
                    }
                    useEvent = true;
                } else if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
                    // The step is 4 px on the first press and grows by one on each repeat while
                    // the key is held (4, 5, 6...). Shrinking lowers the total width, so scrollX
                    // is clamped again.
                    resizeSteps = Math.max(resizeSteps + 1, 4);
                    if (focusedHeader > 0) {
                        columnWidths[focusedHeader - 1] = Math.max(columnWidths[focusedHeader - 1] - resizeSteps, defaultColumnWidth);
                        invalidate();
                        scrollX = clampScrollX(scrollX);
                        useEvent = true;
                    } else if (selectedColumn >= 0) {
                        columnWidths[selectedColumn] = Math.max(columnWidths[selectedColumn] - resizeSteps, defaultColumnWidth);
                        invalidate();
                        scrollX = clampScrollX(scrollX);
                        useEvent = true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Column and row are read before commitEdit because it resets both to -1. From row
                // 0 the commit ends cell editing and focus moves to that column's header.
                if (event.hasNoModifiers() && focusedHeader < 1 && selectedColumn != -1) {
                    if (selectedRow == 0) {
                        focusedHeader = selectedColumn + 1;
                        commitEdit();
                    } else {
                        int n = selectedColumn;
                        int row = selectedRow;
                        commitEdit();
                        selectCell(n, row - 1);
                    }
                    useEvent = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.hasNoModifiers()) {
                    if (focusedHeader > 0) {
                        // Down from a focused header selects that column's first row and hands
                        // keyboard focus back to the cells.
                        selectCell(focusedHeader - 1, 0);
                        focusedHeader = 0;
                        invalidate();
                    } else {
                        moveToNextRow();
                    }
                    useEvent = true;
                } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    // Shift+Down passes focus to the next focusable view below, if there is one.
                    View next = focusSearch(View.FOCUS_DOWN);
                    if (next != null) {
                        next.requestFocus(View.FOCUS_DOWN);
                    }
                    useEvent = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.hasNoModifiers()) {
                    if (focusedHeader > 0) {
                        // Header focus can move right only as far as the last column,
                        // values.length.
                        if (focusedHeader < values.length) {
                            focusedHeader++;
                            invalidate();
                            setSelectedListOnScreen(focusedHeader);
                        }
                    } else {
                        moveCursorRight();
                    }
                    useEvent = true;
                } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    if (focusedHeader < 1 && selectedColumn >= 0 && selectedColumn < values.length - 1) {
                        int column = selectedColumn + 1;
                        int n = Math.min(selectedRow, values[column].length);
                        commitEdit();
                        selectCell(column, n);
                        setSelectedListOnScreen(selectedColumn + 1);
                    }
                    useEvent = true;
                } else if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
                    // Growing has no upper limit; the column is scrolled into view after each
                    // step.
                    resizeSteps = Math.max(resizeSteps + 1, 4);
                    if (focusedHeader > 0) {
                        columnWidths[focusedHeader -1] += resizeSteps;
                        setSelectedListOnScreen(focusedHeader);
                        invalidate();
                        useEvent = true;
                    } else if (selectedColumn >= 0) {
                        columnWidths[selectedColumn] += resizeSteps;
                        setSelectedListOnScreen(selectedColumn + 1);
                        invalidate();
                        useEvent = true;
                    }
                }
                break;
        }
        if (!useEvent) {
            int charInt = event.getUnicodeChar();
            char c = (char) charInt;
            // Non-printing keys return a Unicode char of 0, which isInputChar rejects. Both
            // decimal marks become the marker set in AppSettings, and e or E becomes the exponent
            // character that formatForLocale also writes.
            if (isInputChar(c)) {
                String str = String.valueOf(c);
                if (c == ',' || c == '.') {
                    str = AppSettings.getInstance().decimalMarker == 0 ? "." : ",";
                } else if (c == 'E' || c == 'e') {
                    str = String.valueOf('\ue86d');
                }
                insertText(str);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return useEvent;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing Enter after a header press reports the focused header and ends the highlight.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && selecting) {
            selecting = false;
            if (listener != null && focusedHeader > 0) {
                listener.onHeaderClicked(focusedHeader);
            }
            invalidate();
            return true;
        } else {
            // Any other release resets the resize step, so the next Ctrl+arrow starts again at 4
            // px.
            resizeSteps = 0;
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        contentWidth = w - headerWidth;
        contentHeight = h - rowHeight;
        // The clip and fill rectangles follow the new size, and both scroll offsets are clamped to
        // the new content area.
        cellRect = new Rect(headerWidth, rowHeight, viewWidth, viewHeight);
        headerRect = new Rect(headerWidth, 0, viewWidth, rowHeight);
        cornerRect = new Rect(0, 0, headerWidth, viewHeight);
        columnsClipRect = new Rect(headerWidth, 0, viewWidth, viewHeight);
        rowsClipRect = new Rect(0, rowHeight, viewWidth, viewHeight);

        scrollX = clampScrollX(scrollX);
        scrollY = clampScrollY(scrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press in the header row right of the row-number column starts a header press.
                // A press right of the last column picks the last column.
                if (x > headerWidth && y < rowHeight) {
                    selecting = true;
                    x += scrollX;
                    float x0 = headerWidth;
                    int numColumn = 0;
                    for (int i = 0; i < columnWidths.length; i++) {
                        x0 += columnWidths[i];
                        numColumn = i;
                        if (x < x0) {
                            break;
                        }
                    }
                    pressedHeader = numColumn + 1;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Dragging off the pressed header cancels the press, so no click is reported.
                if (selecting && isOutsideTouch(x, y)) {
                    selecting = false;
                    invalidate();
                }
            } break;
            case MotionEvent.ACTION_UP:
                if (selecting) {
                    // A release that is still over the pressed header plays key feedback and
                    // reports the 1-based column.
                    KeyFeedback.playKeyFeedback();
                    if (listener != null) {
                        listener.onHeaderClicked(pressedHeader);
                    }
                    selecting = false;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (selecting) {
                    selecting = false;
                    invalidate();
                }
        }
        // Both detectors see every event, including header presses. Scroll offsets are clamped
        // afterwards because onScroll adds distances without bounds.
        boolean handledScale = scaleDetector.onTouchEvent(event);
        boolean handledGesture = gestureDetector.onTouchEvent(event);
        scrollX = clampScrollX(scrollX);
        scrollY = clampScrollY(scrollY);
        invalidate();

        return handledGesture || handledScale;
    }

    /**
     * Accepts digits, both decimal marks, the minus sign and the exponent letter in either case.
     */
    public boolean isInputChar(char c) {
        return c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7'
                || c == '8' || c == '9' || c == '0' || c == '.' || c == ',' || c == '-'
                || c == 'e' || c == 'E';
    }

    /**
     * Takes view coordinates. Points outside the header row or over the row-number column are
     * outside. Otherwise the point is moved into content coordinates and compared with the pressed
     * column's span, which needs pressedHeader to be at least 1.
     */
    public boolean isOutsideTouch(float x, float y) {
        if ((x < headerWidth) || (y < 0) || (y >= rowHeight)) {
            return true;
        }
        x += scrollX;
        float x0 = headerWidth;
        for (int i = 0; i < pressedHeader - 1; i++) {
            x0 += columnWidths[i];
        }
        return (x < x0) || (x > x0 + columnWidths[pressedHeader - 1]);
    }

    /**
     * The upper bound is total column width minus visible width: ten 100 px columns in a 600 px
     * area give 400. Zero is applied last, so it wins when the columns are narrower than the view.
     */
    public float clampScrollX(float x) {
        int maxScroll = -contentWidth;
        for (int w : columnWidths) {
            maxScroll += w;
        }
        if (x > maxScroll) {
            x = maxScroll;
        }
        if (x < 0) {
            x = 0;
        }
        return x;
    }

    public float clampScrollY(float y) {
        // The range always spans maxRows rows, however many values are stored: rowHeight 40 with
        // contentHeight 760 allows 39240.
        float maxScroll = -contentHeight + rowHeight * maxRows;
        if (y > maxScroll) {
            y = maxScroll;
        }
        if (y < 0) {
            y = 0;
        }
        return y;
    }

     public void ensureCursorVisible() {
        float sy = scrollY;
        boolean visibilityChanged = false;
        // A row is visible when rowHeight*(row+1) - scrollY is at least rowHeight, below the
        // header. When it is above, the target leaves one row visible above it; when below, it
        // leaves 0.2 of a row below. The clamped target is animated from the current offset.
        if (selectedRow * rowHeight - sy < 0) {
            sy = (selectedRow - 1) * rowHeight;
            visibilityChanged = true;
        }
        if ((selectedRow + 2) * rowHeight - sy > viewHeight) {
            sy = (selectedRow + 2.2f) * rowHeight - viewHeight;
            visibilityChanged = true;
        }
        if (visibilityChanged) {
            sy = clampScrollY(sy);
            verticalScrollAnimator.cancel();
            verticalScrollAnimator.setFloatValues(scrollY, sy);
            verticalScrollAnimator.start();
        }
    }

    /**
     * Takes a 1-based column. left and width end as the start and end of that column relative to
     * the first one: with 100 px columns, column 3 gives 200 and 300. The scroll aligns the left
     * edge when it is hidden on the left, else the right edge when it is hidden on the right.
     */
    public void setSelectedListOnScreen(int newColumn) {
        if (newColumn > 0) {
            float left = 0.0f;
            float width = 0.0f;
            for (int i = 0; i < newColumn; i++) {
                left = width;
                width += columnWidths[i];
            }
            if (left <= scrollX) {
                horizontalScrollAnimator.cancel();
                horizontalScrollAnimator.setFloatValues(scrollX, clampScrollX(left));
                horizontalScrollAnimator.start();
            } else {
                if (width > scrollX + contentWidth) {
                    horizontalScrollAnimator.cancel();
                    horizontalScrollAnimator.setFloatValues(scrollX, clampScrollX(width - contentWidth));
                    horizontalScrollAnimator.start();
                }
            }
            // Clamps the current offset; the animation started above moves it later.
            scrollX = clampScrollX(scrollX);
        }
    }

    public boolean commitEdit() {
        try {
            // The normalized text is rejected if it has more than one '.', so "1,2.3" fails after
            // commas become dots.
            String normEditText = normalizeInput(editText);
            boolean decimalFound = false;
            for (int i = 0; i < normEditText.length(); i++) {
                if (normEditText.charAt(i) == '.') {
                    if (decimalFound) {
                        throw new Exception();
                    } else {
                        decimalFound = true;
                    }
                }
            }
            BigDecimal bigValue = ExpressionChars.parseBigDecimal(normalizeInput(editText));
            MathContext mathContext = new MathContext(20, RoundingMode.HALF_UP);
            // Rounds to 20 significant digits, half up, then strips trailing zeros.
            // 123456789012345678901 becomes 1.234567890123456789E+20, and 2.50 becomes 2.5.
            bigValue = bigValue.round(mathContext).stripTrailingZeros();
            // Selecting the empty row after the last value and committing it appends a value by
            // growing both parallel arrays by one.
            if (selectedRow == values[selectedColumn].length) {

                BigDecimal[] newList = new BigDecimal[selectedRow +1];
                System.arraycopy(values[selectedColumn], 0, newList, 0, selectedRow);
                values[selectedColumn] = newList;

                String [] newStringList = new String[selectedRow + 1];
                System.arraycopy(texts[selectedColumn], 0, newStringList, 0, selectedRow);
                texts[selectedColumn] = newStringList;
            }
            values[selectedColumn][selectedRow] = bigValue;
            // Builds the display string the same way setStrings does.
            texts[selectedColumn][selectedRow] = formatForLocale(formatValue(bigValue));
            // The selection is cleared on success and on failure, so callers that act on the cell
            // afterwards save its column and row first.
            selectedColumn = -1;
            selectedRow = -1;
            invalidate();
            return true;
        } catch (Exception e) {
            // Invalid input or no selected cell: the stored value stays unchanged
            selectedColumn = -1;
            selectedRow = -1;
            invalidate();
            return false;
        }
    }

    public void insertCell() {
        // Does nothing without a selection or when the column already holds maxRows values.
        if (selectedColumn == -1 || values[selectedColumn].length >= maxRows) {
            return;
        }

        int column = selectedColumn;
        int row = selectedRow;

        // Past the end of the column a zero is inserted only if the pending input was committed
        boolean insert;
        // Inside the column, a zero goes in at the selected row and the committed value moves
        // down. With [a, b] and row 1 the column becomes [a, 0, b'] and row 1 stays selected.
        if (row < values[column].length) {
            commitEdit();
            insert = true;
        } else {
            insert = commitEdit();
        }

        if (insert) {
            BigDecimal [] newList = new BigDecimal[values[column].length + 1];
            System.arraycopy(values[column], 0, newList, 0, row);
            newList[row] = BigDecimal.valueOf(0);
            System.arraycopy(values[column], row, newList, row + 1, values[column].length - row);
            values[column] = newList;

            String [] newTextList = new String[texts[column].length + 1];
            System.arraycopy(texts[column], 0, newTextList, 0, row);
            newTextList[row] = "0";
            System.arraycopy(texts[column], row, newTextList, row + 1, texts[column].length - row);
            texts[column] = newTextList;
        }

        selectCell(column, row);
        // selectCell loaded the text "0"; clearing it leaves the new cell ready for typing.
        editText = "";
        cursorPos = 0;
        groupEditText();
        invalidate();
    }

    public void deleteCell() {
        if (selectedColumn == -1) {
            return;
        }
        // On the empty row after the values only the pending text is cleared.
        if (selectedRow >= values[selectedColumn].length) {
            editText = "";
            cursorPos = 0;
            invalidate();
        } else {

            // Removes the row and moves later values up. Reselecting the same index then loads the
            // next value, or the empty row if the last one was removed.
            BigDecimal[] newList = new BigDecimal[values[selectedColumn].length - 1];
            System.arraycopy(values[selectedColumn], 0, newList, 0, selectedRow);
            System.arraycopy(values[selectedColumn], selectedRow + 1, newList, selectedRow, values[selectedColumn].length - selectedRow - 1);
            values[selectedColumn] = newList;

            String [] newStringList = new String[texts[selectedColumn].length - 1];
            System.arraycopy(texts[selectedColumn], 0, newStringList, 0, selectedRow);
            System.arraycopy(texts[selectedColumn], selectedRow + 1, newStringList, selectedRow, texts[selectedColumn].length - selectedRow - 1);
            texts[selectedColumn] = newStringList;

            selectCell(selectedColumn, selectedRow);
        }
    }

    public void moveToNextRow() {
        // Stops at the last allowed row.
        if (selectedColumn == -1 || selectedRow >= maxRows - 1) {
            return;
        }

        int column = selectedColumn;
        int row = selectedRow;
        boolean cellUpdated = commitEdit();
        // If typed text on the empty row did not parse, the selection stays there instead of
        // skipping past it.
        if (cellUpdated || row < values[column].length) {
            selectCell(column, row + 1);
        } else {
            selectCell(column, row);
        }
        invalidate();
    }

    /**
     * First pass: each decimal separator becomes the marker set in AppSettings, and every grouping
     * symbol is removed. The cursor moves back for each symbol before it, and i-- rechecks the
     * character that moved into place.
     */
    public void groupEditText() {
        for (int i = 0; i < editText.length(); i++) {
            if (ExpressionChars.isDecimalSeparator(editText.charAt(i))) {
                if (AppSettings.getInstance().decimalMarker == 0) {
                    editText = editText.substring(0, i) + "." + editText.substring(i + 1);
                } else {
                    editText = editText.substring(0, i) + "," + editText.substring(i + 1);
                }
            }
            if (ExpressionChars.isSpaceSymbol(editText.charAt(i))) {
                if (cursorPos > i) {
                    cursorPos -= 1;
                }
                editText = editText.substring(0, i) + editText.substring(i + 1);
                i--;
            }
        }
        if (AppSettings.getInstance().isSeparator) {
            int groupingChar;
            if (AppSettings.getInstance().separatorType == 0) {
                groupingChar = 0x2009;
            } else {
                if (AppSettings.getInstance().decimalMarker == 0) {
                    groupingChar = 0xe921;
                } else {
                    groupingChar = 0xe922;
                }
            }
            int digitCount = 0;
            // Walks right to left counting consecutive digits and puts a grouping symbol before
            // every third. Index 0 never gets one in front of it. Assuming the digits pass
            // isHexDigit, "1234567" with the cursor at 7 becomes "1 234 567" with the cursor at 9.
            for (int i = editText.length() - 1; i > 0; i--) {
                if (ExpressionChars.isHexDigit(editText.charAt(i))) {
                    digitCount++;
                } else {
                    digitCount = 0;
                }
                if (digitCount == 3) {
                    // Digits after a decimal point or exponent are not grouped
                    boolean needSpace = true;
                    // Scans left across the number for a decimal mark or exponent character;
                    // digits after one are not grouped. The scan stops at the first character
                    // isNumericPart rejects.
                    for (int j = i - 1; j >= 0; j--) {
                        if (!ExpressionChars.isNumericPart(editText.charAt(j))) {
                            break;
                        }
                        if ((editText.charAt(j) == '.') ||(editText.charAt(j) == ',') || (editText.charAt(j) == '\ue86d')) {
                            needSpace = false;
                            break;
                        }
                    }
                    if (ExpressionChars.isHexDigit(editText.charAt(i - 1)) && needSpace) {
                        editText = editText.substring(0, i) + (char) groupingChar + editText.substring(i);
                        if (cursorPos > i) {
                            cursorPos += 1;
                        }
                        digitCount = 0;
                    }
                }
            }
        }
    }

    public void insertText(String text) {
        if (selectedColumn == -1) {
            return;
        }
        // The cursor advances by one, for the one character passed by onKeyDown; regrouping then
        // shifts it past any inserted symbols.
        editText = editText.substring(0, cursorPos) + text + editText.substring(cursorPos);
        cursorPos += 1;
        groupEditText();
        invalidate();
    }

    /**
     * Shows the stored display string, or nothing for the empty row, with the cursor at the end.
     * It commits nothing, so callers commit first. The listener hears onFocusLost when the view
     * has no focus.
     */
    public void selectCell(int column, int row) {
        editText = row < values[column].length ? texts[column][row] : "";
        cursorPos = editText.length();
        selectedColumn = column;
        selectedRow = row;
        ensureCursorVisible();
        if (listener != null && !hasFocus()) {
            listener.onFocusLost();
        }
        invalidate();
    }

    public void backspace() {
        if (selectedColumn == -1) {
            return;
        }
        // Deletes the character before the cursor, then steps over a grouping symbol so the next
        // backspace removes a digit.
        if (cursorPos > 0) {
            editText = editText.substring(0, cursorPos - 1) + editText.substring(cursorPos);
            cursorPos = cursorPos - 1;
            if (cursorPos > 0 && ExpressionChars.isSpaceSymbol(editText.charAt(cursorPos - 1))) {
                cursorPos -= 1;
            }

            // Emptying a stored cell removes it from values if it is the column's last value, and
            // otherwise sets it to zero.
            if (editText.length() == 0) {

                if (selectedRow < values[selectedColumn].length) {
                    if (selectedRow == values[selectedColumn].length - 1) {
                        BigDecimal[] newList = new BigDecimal[values[selectedColumn].length - 1];
                        System.arraycopy(values[selectedColumn], 0, newList, 0, newList.length - 1 + 1);
                        values[selectedColumn] = newList;
                    } else {
                        values[selectedColumn][selectedRow] = BigDecimal.ZERO;
                        texts[selectedColumn][selectedRow] = "0";
                    }
                }
            }
            groupEditText();
            invalidate();
        }
    }

    public void moveCursorLeft() {
        if (selectedColumn == -1) {
            return;
        }
        if (cursorPos > 0) {
            cursorPos--;
            // Skips a grouping symbol so the cursor never rests right after one.
            if (cursorPos > 0 && ExpressionChars.isSpaceSymbol(editText.charAt(cursorPos - 1))) {
                cursorPos -= 1;
            }
            invalidate();
        }
    }

    public void moveCursorRight() {
        if (selectedColumn == -1) {
            return;
        }
        if (cursorPos < editText.length()) {
            cursorPos++;
            // If the step crosses a grouping symbol, the cursor moves one more place and lands
            // after the digit that follows it.
            if (cursorPos > 0 && ExpressionChars.isSpaceSymbol(editText.charAt(cursorPos - 1))) {
                cursorPos += 1;
            }
            invalidate();
        }
    }

    /**
     * Like emptying the cell with backspace, but in one step: the last value leaves values and any
     * other value becomes zero.
     */
    public void clearCell() {
        if (selectedColumn == -1) {
            return;
        }

        int newLength = values[selectedColumn].length;
        editText = "";
        cursorPos = 0;

        if (selectedRow < newLength) {
            if (selectedRow == values[selectedColumn].length -1) {
                BigDecimal [] newList = new BigDecimal[values[selectedColumn].length - 1];
                System.arraycopy(values[selectedColumn], 0, newList, 0, newList.length - 1 + 1);
                values[selectedColumn] = newList;
            } else {
                values[selectedColumn][selectedRow] = BigDecimal.valueOf(0);
                texts[selectedColumn][selectedRow] = "0";
            }
        }
        invalidate();
    }

    public void setColumnValues(BigDecimal [] columnValues, int column) {
        // Takes a 1-based column; columns past the last are ignored. A pending edit in that column
        // is committed first so it cannot write into the new array.
        column -= 1;
        if (column >= values.length) {
            return;
        }
        if (selectedColumn == column) {
            commitEdit();
        }
        // Arrays longer than maxRows are truncated into a copy; shorter ones are stored as given.
        if (columnValues.length > maxRows) {
            values[column] = Arrays.copyOf(columnValues, maxRows);
        } else {
            values[column] = columnValues;
        }
        setStrings(column);
        invalidate();
    }

    public BigDecimal [] getColumnValues(int column) {
        column -= 1;
        // Returns the stored array itself, indexed by a 1-based column.
        return values[column];
    }

    public void getHeaderCenter(float [] result) {
        int[] screenLocation = new int[2];
        getLocationInWindow(screenLocation);

        // Window x of the first column's header center, moved by the horizontal scroll; y is the
        // middle of the header row.
        result[0] = screenLocation[0] + headerWidth;
        result[0] += columnWidths[0] * 0.5f;
        result[0] -= scrollX;

        result[1] = screenLocation[1] + rowHeight * 0.5f;
    }

    public void getColumnCenter(float[]result, int column) {
        column -= 1;

        int[] screenLocation = new int[2];
        getLocationInWindow(screenLocation);

        float left = screenLocation[0] + headerWidth;
        // Adds the widths of the columns before the 1-based target, then half its own width.
        for (int i = 0; i < column; i++) {
            left += columnWidths[i];
        }

        result[0] = left;
        result[0] += columnWidths[column] * 0.5f;
        result[0] -= scrollX;
        result[1] = screenLocation[1] + rowHeight * 0.5f;
    }

    public void setLineWidths(int [] lineWidths) {
        // Keeps the caller's array as the width table.
        columnWidths = lineWidths;
        invalidate();
    }

    public void setValues(BigDecimal [][] values) {
        // Replaces every column at once, then rebuilds texts for ten columns, so the array needs
        // at least ten.
        this.values = values;
        refreshAllStrings();
        invalidate();
    }

    public void refreshAllStrings() {
        for (int i = 0; i < 10; i++) {
            setStrings(i);
        }
        invalidate();
    }

    public void setStrings(int column) {
        // Rebuilds one 0-based column's display strings from its values.
        texts[column] = new String[values[column].length];
        for (int i = 0; i < values[column].length; i++) {
            texts[column][i] = formatForLocale(formatValue(values[column][i]));
        }
    }

    public String formatForLocale(String text) {
        // A one-character infinity symbol from formatValue passes through unchanged.
        if (text.length() == 1 && ExpressionChars.isInfinity(text.charAt(0))) { // Make sure multi-char strings aren't converted.
            return text;
        }
        // In scientific notation 'E' becomes the exponent character and '+' is dropped, so
        // "1.5E+12" loses its plus sign; no grouping is applied.
        if (text.contains("E")) {
            text = text.replace('E', '\ue86d');
            int index =  text.indexOf('+');
            if (index != -1) {
                text = text.substring(0, index) + text.substring(index + 1);
            }
        } else {
            if (AppSettings.getInstance().isSeparator) {
                int i = text.indexOf('.');
                if (i == -1) {
                    i = text.length();
                }
                String sep = String.valueOf('\u2009');
                if (AppSettings.getInstance().separatorType == 1) {
                    sep = String.valueOf(AppSettings.getInstance().decimalMarker == 0 ? '\ue921' : '\ue922');
                }
                int offset = 0;
                if (text.charAt(0) == '-') {
                    offset = 1;
                }
                // Inserts separators every three digits left of the decimal point, working
                // leftwards so earlier insert points stay valid. A leading minus gets none after
                // it: "-1234567.5" becomes "-1 234 567.5".
                for (i -= 3; i > offset; i -= 3) {
                    text = text.substring(0, i) + sep + text.substring(i);
                }
            }
        }
        // With the comma setting the decimal point becomes ','.
        return AppSettings.getInstance().decimalMarker == 1 ? text.replace('.', ',') : text;
    }

    public String normalizeInput(String input) {
        // Turns commas into dots and strips grouping symbols so the text can be parsed.
        String normalized = input.replace(',', '.');
        for (int i = 0; i < normalized.length(); i++) {
            if (ExpressionChars.isSpaceSymbol(normalized.charAt(i))) {
                normalized = normalized.substring(0, i) +  normalized.substring(i + 1);
            }
        }
        return normalized;
    }

    public String formatValue(BigDecimal bigvalue) {
        double value = bigvalue.doubleValue();

        String result;

        // Zero and infinity are decided on the double value, so a value beyond the double range
        // shows as an infinity symbol, one too small shows as "0", and the sign picks between the
        // two infinity symbols.
        if (Double.isInfinite(value) || value == 0) {
            result = value == Double.POSITIVE_INFINITY ? String.valueOf('\u221e') : "0";
            result = value == Double.NEGATIVE_INFINITY ? String.valueOf('\ue91c') : result;
        } else {
            BigDecimal temp = bigvalue.stripTrailingZeros();
            // Plain notation is used while precision plus the size of the scale stays under 10.
            // 123.45 gives 5 + 2 = 7 and stays plain; 1234567890 strips to 123456789E+1, gives 10
            // and prints as 1.23456789E+9.
            if (temp.precision() + Math.abs(temp.scale()) < 10) {
                result = temp.toPlainString();
            } else {
                result = temp.toString();
            }
        }
        return result;
    }

    public void resetTable() {
        // Drops the selection without committing it, then empties all columns and restores their
        // default widths.
        selectedColumn = -1;
        selectedRow = -1;
        for (int i = 0; i < values.length; i++) {
            values[i] = new BigDecimal[0];
            texts[i] = new String[0];
            columnWidths[i] = defaultColumnWidth;
        }
        invalidate();
    }

    public void clearAll() {
        // Commits first so the pending edit is closed; column widths are kept.
        commitEdit();
        for (int i = 0;i < 10; i++) {
            values[i] = new BigDecimal[0];
            texts[i] = new String[0];
        }
        invalidate();
    }

    public void clearColumn(int columnIndex) {
        // Takes a 1-based column. If it was being edited, the selection moves to row 0 of the
        // emptied column.
        columnIndex -= 1;
        if (selectedColumn == columnIndex) {
            commitEdit();
            values[columnIndex] = new BigDecimal[0];
            texts[columnIndex] = new String[0];
            selectCell(columnIndex, 0);
        } else {
            values[columnIndex] = new BigDecimal[0];
            texts[columnIndex] = new String[0];
        }
        invalidate();
    }

    public void setSpreadsheetListener(SpreadsheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Keeps the editor fill and cursorPaint in step, and records the colour CursorBlinker
        // compares against; the cursor starts in its hidden phase.
        backgroundColor = color;
        backgroundPaint.setColor(color);
        cursorPaint.setColor(color);
        invalidate();
    }

    public void setEdgeTextColor(int color) {
        headerTextPaint.setColor(color);
        invalidate();
    }

    public void setEdgeColor(int edgeColor) {
        edgePaint.setColor(edgeColor);
        invalidate();
    }

    public void setDividersColor(int dividersColor) {
        dividerPaint.setColor(dividersColor);
        invalidate();
    }

    public void setSelectedOutline(int selectedOutline) {
        outlinePaint.setColor(selectedOutline);
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
        // Sets cursorPaint too, so the cursor shows at once in the new colour.
        cursorPaint.setColor(cursorColor);
        invalidate();
    }


    /**
     * Switches cursorPaint between the cursor colour and the background colour, so in the off
     * phase the cursor is drawn in the background colour. It re-posts itself every 500 ms until
     * removed.
     */
    public class CursorBlinker implements Runnable {

        @Override
        public void run() {
            if (cursorPaint.getColor() == backgroundColor) {
                cursorPaint.setColor(cursorColor);
            } else {
                cursorPaint.setColor(backgroundColor);
            }

            handler.postDelayed(cursorBlinker, 500);

            invalidate();
        }
    }

    /**
     * Callbacks for header presses, with 1-based column numbers, and for cell selection while the
     * view has no focus.
     */
    public interface SpreadsheetListener {
        void onFocusLost();

        void onHeaderClicked(int headerIndex);
    }
}
