/*
 * Draws a scrollable 10×10 grid of labelled cells and lets the user pick a rectangle of rows and
 * columns anchored at the top-left cell, by dragging or with the arrow keys. Touch and key
 * handlers edit selectedCells, and onDraw paints it under the current offsets. Touching within 5%
 * of an edge sets a scrolling flag, which the frame-driven scrollAnimator turns into offset
 * changes; each change reselects the cells under the finger, even while the finger stays still,
 * through clampOffsets and updateSelection. After a key edit, animateToBounds slides the view so
 * the corner cell stays visible. Lifting the finger or pressing Enter reports the row and column
 * counts to OnSelectionListener.
 */
package ZendaTix;

import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import stats.KeyFeedback;
import stats.TextFit;

public class MatrixSelectView extends View {
    /**
     * Notified on finger lift or Enter; may be null, and both call sites check it.
     */
    OnSelectionListener selectionListener;

    /**
     * All cells share one size, so the first cell's width sets the label size. Both the width and
     * height limits are 80% of that width, which keeps the sample label inside a square box within
     * the cell. Before the first onSizeChanged the rect is empty and both limits are zero;
     * onSizeChanged calls this again once the cells have a size.
     */
    private void updateTextSize() {
        float cellWidth = 0.8f * cellRects[0][0].width();
        float max_text_height = 0.8f * cellRects[0][0].width();
        float text_size = TextFit.findMaxFitSize("HH,HH", textPaint, cellWidth, max_text_height);
        textPaint.setTextSize(text_size);
    }

    /**
     * Scroll offsets added to content when drawing. clampOffsets and animateToBounds keep them
     * between minOffsetX/minOffsetY and 0, so content only ever shifts left and up from its
     * resting position.
     */
    float offsetX = 0;
    float offsetY = 0;
    /**
     * contentTouch is the touch in content coordinates (screen point minus offset). touchPoint
     * keeps the last raw screen position between events, so scroll ticks can reselect under a
     * finger that isn't moving.
     */
    PointF contentTouch = new PointF();
    PointF touchPoint = new PointF();
    final int gridSize = 10;
    /**
     * Rects in unscrolled content coordinates, indexed [row][column]; all are zero until
     * onSizeChanged fills them.
     */
    RectF cellRects[][] = new RectF[gridSize][gridSize];
    boolean selectedCells[][] = new boolean[gridSize][gridSize];
    float cellGap;
    float cellSize;
    int viewWidth;
    int viewHeight;
    /**
     * Most negative offsets, which place the last row or column one cellGap from the bottom or
     * right edge.
     */
    float minOffsetX;
    float minOffsetY;
    /**
     * Named for the direction the content moves. onTouchEvent sets them and every scrollAnimator
     * tick reads them.
     */
    boolean scrollingLeft;
    boolean scrollingRight;
    boolean scrollingUp;
    boolean scrollingDown;
    TimeAnimator scrollAnimator = new TimeAnimator();
    ValueAnimator offsetXAnimator = new ValueAnimator();
    ValueAnimator offsetYAnimator = new ValueAnimator();

    public MatrixSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reselecting after the clamp lets the selection follow content as it slides under a
     * stationary finger. Example: a 16 ms tick with scrollingLeft lowers offsetX by 16, raising
     * contentTouch.x by 16, which may carry it past the next column's left edge.
     */
    public void clampOffsets() {
        // limit all offsets to within the bounding box
        if (offsetX > 0) {
            offsetX = 0;
        }
        if (offsetX < minOffsetX) {
            offsetX = minOffsetX;
        }
        if (offsetY > 0) {
            offsetY = 0;
        }
        if (offsetY < minOffsetY) {
            offsetY = minOffsetY;
        }
        updateSelection();
    }

    /**
     * Locates the bottom-right selected cell from the run of selected rows in column 0 and columns
     * in row 0, both falling back to index 0. It then picks the smallest offset change that puts
     * that cell a cellGap inside every edge. The left and top checks run after the right and
     * bottom ones, so a cell larger than the view ends up aligned to its top-left. The target is
     * clamped to the scroll range, and each axis whose target differs is animated separately.
     */
    public void animateToBounds() {
        float startX = offsetX;
        float startY = offsetY;
        float endX = startX;
        float endY = startY;
        int start_row = 0;
        int row = 0;
        while (row < gridSize && selectedCells[row][0]) {
            start_row = row++;
        }
        int start_column = 0;
        int column = 0;
        while (column < gridSize && selectedCells[0][column]) {
            start_column = column++;
        }
        RectF cell = cellRects[start_row][start_column];
        // Example with width 1000, gap 30, cell size ≈202.4: column 4 ends at ≈1161.9, so endX
        // becomes 1000 − 30 − 1161.9 ≈ −191.9.
        if (cell.right + endX > viewWidth - cellGap) {
            endX = viewWidth - cellGap - cell.right;
        }
        if (cell.left + endX < cellGap) {
            endX = cellGap - cell.left;
        }
        if (cell.bottom + endY > viewHeight - cellGap) {
            endY = viewHeight - cellGap - cell.bottom;
        }
        if (cell.top + endY < cellGap) {
            endY = cellGap - cell.top;
        }
        if (endX > 0) {
            endX = 0;
        }
        if (endX < minOffsetX) {
            endX = minOffsetX;
        }
        if (endY > 0) {
            endY = 0;
        }
        if (endY < minOffsetY) {
            endY = minOffsetY;
        }
        if (endX != startX) {
            // Cancelling first stops any earlier slide, and the new one starts from the current
            // offset. A quick second key press therefore continues from wherever the first slide
            // had reached.
            offsetXAnimator.cancel();
            offsetXAnimator.setFloatValues(startX, endX);
            offsetXAnimator.start();
        }
        if (endY != startY) {
            offsetYAnimator.cancel();
            offsetYAnimator.setFloatValues(startY, endY);
            offsetYAnimator.start();
        }
    }

    /**
     * A cell counts as selected when the content-space touch is strictly past its left and top
     * edges. The result is always the rectangle from (0,0) to the cell under the touch, or the
     * previous cell when the touch is in a gap. Example with gap 30, size ≈202.4, no offset, touch
     * (250, 100): column 1 starts at ≈262.4 and row 1 at ≈262.4, so only cell (0,0) is selected. A
     * touch left of 30 or above 30 selects nothing.
     */
    public void updateSelection() {
        contentTouch.x = touchPoint.x - offsetX;
        contentTouch.y = touchPoint.y - offsetY;
        // update selection
        for (int r = 0; r < gridSize; r++) {
            for (int c = 0; c < gridSize; c++) {
                selectedCells[r][c] = contentTouch.x > cellRects[r][c].left && contentTouch.y > cellRects[r][c].top;
            }
        }
        invalidate();
    }

    Paint textPaint;
    Paint outlinePaint;
    Paint fillPaint;
    {
        // Runs on every construction before the constructor body. It creates the paints and the
        // empty cell rects, and makes the view focusable so the Enter and arrow keys reach
        // onKeyDown.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.DKGRAY);
        outlinePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        setFocusable(true);
        for (int r = 0; r < gridSize; r++) {
            for (int c = 0; c < gridSize; c++) {
                selectedCells[r][c] = false;
            }
        }
        for (int r = 0; r < gridSize; r++) {
            for (int c = 0; c < gridSize; c++) {
                cellRects[r][c] = new RectF();
            }
        }
        // Each tick moves every active direction by deltaTime pixels, one pixel per elapsed
        // millisecond, so scroll speed does not depend on frame rate. Opposite flags come from
        // disjoint edge zones and can't both be set.
        scrollAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator timeAnimator, long totalTime, long deltaTime) {
                if (scrollingLeft) {
                    offsetX -= deltaTime;
                    clampOffsets();
                }
                if (scrollingRight) {
                    offsetX += deltaTime;
                    clampOffsets();
                }
                if (scrollingDown) {
                    offsetY += deltaTime;
                    clampOffsets();
                }
                if (scrollingUp) {
                    offsetY -= deltaTime;
                    clampOffsets();
                }
            }
        });
        // Ticks from construction until the view is detached, and again once it is reattached.
        scrollAnimator.start();
        // Key-driven slides take 50 ms.
        offsetXAnimator.setDuration(50);
        offsetYAnimator.setDuration(50);
        // These listeners write the offsets and redraw but do not call updateSelection, so a
        // selection made with the keys stays as set while the view slides.
        offsetXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                offsetX = (float)valueAnimator.getAnimatedValue();
                invalidate();
                }
        });
        offsetYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                offsetY = (float)valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the first attach, when the initializer has already started ticking, and resumes
        // ticking after onDetachedFromWindow has cancelled it.
        if (!scrollAnimator.isStarted()) {
            scrollAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops all frame callbacks so nothing changes offsets or invalidates while the view is
        // off-window.
        scrollAnimator.cancel();
        offsetXAnimator.cancel();
        offsetYAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Translating the canvas by the offsets lets the cells be drawn at their unscrolled rects;
     * restore undoes the shift. Labels are 1-based "row,column", so cell [0][2] shows "1,3".
     * Subtracting the centre of the label's measured glyph bounds from the cell centre centres the
     * ink itself, not the baseline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        String cell_name;
        for (int r = 0; r < gridSize; r++) {
            for (int c = 0; c < gridSize; c++) {
                cellPaint = selectedCells[r][c] ? fillPaint : outlinePaint;
                canvas.drawRect(cellRects[r][c], cellPaint);
                cell_name = String.valueOf(r + 1) + "," + String.valueOf(c + 1);
                lastLabel = cell_name;
                textPaint.getTextBounds(cell_name, 0, cell_name.length(), textBounds);
                canvas.drawText(lastLabel, cellRects[r][c].centerX() - textBounds.centerX(), cellRects[r][c].centerY() - textBounds.centerY(), textPaint);
            }
        }
        canvas.restore();
    }

    Paint cellPaint;
    String lastLabel;
    /**
     * Reused for every label so that drawing allocates no Rect.
     */
    Rect textBounds = new Rect();

    /**
     * Enter reports the selection. Each arrow key grows or shrinks the rectangle by one row or
     * column, plays key feedback only when it changes the grid, then slides the view toward the
     * corner cell. Column 0 and row 0 hold one entry per selected row and column, so the counts
     * are read from there. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int selected_rows = 0;
        int selected_columns = 0;
        int row_index;
        int column_index;
        int last_selected_row;
        int last_selected_column;
        int new_selected_row;
        int new_selected_column;
        switch (keyCode) {
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Highest selected index plus one: rows 0–2 selected in column 0 gives 3. Nothing
                // is reported when either count is zero.
                for(int r=0;r<gridSize;r++) {
                    if(selectedCells[r][0]) {
                        selected_rows = r + 1;
                    }
                }
                for(int c=0;c<gridSize;c++) {
                    if(selectedCells[0][c]) {
                        selected_columns = c + 1;
                    }
                }
                if(selected_rows>0&&selected_columns>0&&selectionListener!=null) {
                    selectionListener.onSelectionChanged(selected_rows, selected_columns);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // With nothing selected, last_selected_row stays −1 and last_selected_column stays
                // 0, so the new row 0 gets only cell (0,0), starting a 1×1 selection. Otherwise
                // the new row copies the width of the current last row, for example 2×3 becomes
                // 3×3.
                last_selected_row = -1;
                row_index = 0;
                while(row_index<gridSize&&selectedCells[row_index][0]) {
                    last_selected_row = row_index++;
                }
                last_selected_column = 0;
                if(last_selected_row>=0) {
                    column_index = 0;
                    while(column_index<gridSize&&selectedCells[last_selected_row][column_index]) {
                        last_selected_column = column_index++;
                    }
                }
                // a new row is only added when the last row is not selected yet
                if(last_selected_row<gridSize-1) {
                    new_selected_row = last_selected_row+1;
                    KeyFeedback.playKeyFeedback();
                    for(column_index=0;column_index<=last_selected_column;column_index++) {
                        selectedCells[new_selected_row][column_index] = true;
                    }
                }
                animateToBounds();
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Clears the whole last selected row; doing this to a one-row selection empties
                // the grid.
                last_selected_row = -1;
                row_index = 0;
                while(row_index<gridSize&&selectedCells[row_index][0]) {
                    last_selected_row = row_index++;
                }
                if(last_selected_row>=0) {
                    KeyFeedback.playKeyFeedback();
                    for(column_index=0;column_index<gridSize;column_index++) {
                        selectedCells[last_selected_row][column_index] = false;
                    }
                }
                animateToBounds();
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Clears the last selected column in every row, shrinking the width by one.
                last_selected_column = -1;
                column_index = 0;
                while(column_index<gridSize&&selectedCells[0][column_index]) {
                    last_selected_column = column_index++;
                }
                if(last_selected_column>=0) {
                    KeyFeedback.playKeyFeedback();
                    for(row_index=0;row_index<gridSize;row_index++) {
                        selectedCells[row_index][last_selected_column] = false;
                    }
                }
                animateToBounds();
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Mirrors the down key. With no column selected, last_selected_row is 0, so only
                // (0,0) is set; otherwise the new column covers rows 0 through the last selected
                // row of the current last column.
                last_selected_column = -1;
                column_index=0;
                while(column_index<gridSize&&selectedCells[0][column_index]) {
                    last_selected_column = column_index++;
                }
                if(last_selected_column<0) {
                    last_selected_row = 0;
                } else {
                    last_selected_row = 0;
                    row_index = 0;
                    while (row_index<gridSize&&selectedCells[row_index][last_selected_column]) {
                        last_selected_row = row_index++;
                    }
                }
                // a new column is only added when the last column is not selected yet
                if(last_selected_column<gridSize-1) {
                    new_selected_column = last_selected_column+1;
                    KeyFeedback.playKeyFeedback();
                    for(row_index=0;row_index<=last_selected_row;row_index++) {
                        selectedCells[row_index][new_selected_column] = true;
                    }
                }
                animateToBounds();
                invalidate();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // the view wants to be as tall as the available width
        int desiredSize = wSize;
        int width;
        int height;
        if (wMode == MeasureSpec.EXACTLY) {
            width = wSize;
        } else if (wMode == MeasureSpec.AT_MOST) {
            width = Math.min(wSize, desiredSize);
        } else {
            width = desiredSize;
        }
        if (hMode == MeasureSpec.EXACTLY) {
            height = hSize;
        } else if (hMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredSize, hSize);
        } else {
            height = desiredSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        cellGap = 0.03f * w;
        // five gaps and 4.2 cells span the width
        cellSize = (w-cellGap*5.0f)/ 4.2f;
        for(int c=0;c<gridSize;c++) {
            for(int r=0;r<gridSize;r++) {
                cellRects[r][c].set((c+1)*cellGap+c*cellSize, (r+1)*cellGap+r*cellSize, (c+1)*cellGap+(c+1)*cellSize, (r+1)*cellGap+(r+1)*cellSize);
            }
        }
        RectF cell = cellRects[gridSize-1][gridSize-1];
        minOffsetX = -cell.right+w-cellGap;
        minOffsetY = -cell.bottom+h-cellGap;
        updateTextSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean finished = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touchPoint.set(event.getX(), event.getY());
                finished = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touchPoint.set(event.getX(), event.getY());
                break;
        }
        // Within 5% of the right edge the content scrolls left, revealing more columns, and the
        // left edge works the other way; the top and bottom bands do the same vertically. Example:
        // width 1000, x = 960 sets scrollingLeft.
        scrollingLeft = touchPoint.x>viewWidth*0.95f;
        scrollingRight = touchPoint.x<viewWidth*0.05f;

        scrollingDown = touchPoint.y<viewHeight*0.05f;
        scrollingUp = touchPoint.y>viewHeight*0.95f;

        contentTouch.x = touchPoint.x+offsetX;
        contentTouch.y = touchPoint.y+offsetY;
        updateSelection();
        // Clearing the flags on release or cancel stops the scroll ticks from moving the grid
        // after the gesture ends.
        if(finished || action == MotionEvent.ACTION_CANCEL) {
            scrollingLeft = false;
            scrollingRight = false;
            scrollingDown = false;
            scrollingUp = false;
        }
        // Only ACTION_UP reports, and only when at least one row and one column are selected. A
        // release in the top or left margin selects nothing and reports nothing.
        if(finished) {
            if(selectionListener!=null) {
                int last_row = 0;
                for(int r=0;r<gridSize;r++) {
                    if(selectedCells[r][0]) {
                        last_row = r+1;
                    }
                }
                int last_column = 0;
                for(int c=0;c<gridSize;c++) {
                    if(selectedCells[0][c]) {
                        last_column = c+1;
                    }
                }
                if(last_row>0&&last_column>0) {
                    selectionListener.onSelectionChanged(last_row, last_column);
                }
            }
        }
        return true;
    }

    /**
     * Colours selected cells; the change shows on the next redraw.
     */
    public void setFillColor(int color) {
        fillPaint.setColor(color);
    }

    /**
     * Glyph widths change with the typeface, so the fitted text size is recomputed.
     */
    public void setFont(Typeface font) {
        textPaint.setTypeface(font);
        updateTextSize();
    }

    public void setMatrixViewListener(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Also recolours the labels, so unselected outlines and text always match.
     */
    public void setOutlineColor(int color) {
        outlinePaint.setColor(color);
        textPaint.setColor(color);
    }

    /**
     * rows and columns are counts, each between 1 and 10.
     */
    public interface OnSelectionListener {
        void onSelectionChanged(int rows, int columns);
    }
}
