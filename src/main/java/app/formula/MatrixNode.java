/*
 * Lays out, draws and hit-tests a grid of formula groups with a leading symbol, a label beside
 * each of its two rows and curved brackets on both sides. The constructor splits the source string
 * into cells and gives each a run of the shared id counter, so startIndex and endIndex span every
 * id the grid and its cells take. Sizes pass through applyScale (widths, column offsets), measure
 * (row heights), layoutChildren (row offsets, top, bottom) and layout (cell positions), each
 * reading what an earlier step stored. draw reads all of these and stores rowBoundaries, which
 * hitTest then uses to map a touch to a cell or gap id.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.theme.ExpressionChars;

public class MatrixNode extends ChartItem
{
    /**
     * Cell contents indexed [row][column]; the constructor fills every slot and every later method
     * walks the whole grid.
     */
    FormulaGroup[][] cells;
    /**
     * Counter value when each cell was created; hitTest returns it for the left half of the cell's
     * column, and one less than the next cell's value is the counter right after the previous cell
     * was built.
     */
    int[][] cellIndices;
    /**
     * Counter value right after each row's last cell was built; hitTest returns it for the right
     * half of the row's last column.
     */
    int[] rowIndices;
    /**
     * Per-cell heights (from measure, padded) and widths (from applyScale), used to centre each
     * cell in its row and column.
     */
    float[][] cellHeights;
    float[][] cellWidths;
    float[] columnWidths;
    float[] rowHeights;
    /**
     * Height of each row's bottom above startX, built upward from the bottom row at offset 0 in
     * layoutChildren.
     */
    float[] rowOffsets;
    /**
     * Screen y of each row's bottom edge, written by draw and read by hitTest, so hit tests use
     * the positions of the most recent draw.
     */
    float[] rowBoundaries;
    /**
     * Distance from the node's left edge to the middle of the gap after each column (half a gap
     * past the last column); hitTest splits columns relative to these points.
     */
    float[] columnOffsets;
    float leftParenWidth;
    float rightParenWidth;
    float labelWidth;
    float columnGap;
    String symbol;
    String upperLabel;
    String lowerLabel;
    /**
     * Id range of the whole node: startIndex is the first of two ids reserved before any cell,
     * endIndex the counter value after the last cell.
     */
    int startIndex;
    int endIndex;
    /**
     * Vertical origin stored by layoutChildren and used by draw and layout to place the symbol and
     * rect.
     */
    float baseline;
    int rowCount, columnCount;

    /**
     * Scratch shapes for the quarter arcs of each bracket, reused on every draw; bracketPath is
     * rewound before each bracket.
     */
    RectF arcRectTop = new RectF();
    RectF arcRectBottom = new RectF();
    float symbolWidth = 0;
    Path bracketPath = new Path();

    /**
     * Builds the cells from s and takes ids from the shared counter id[0], leaving it past every
     * id this node and its cells hold.
     */
    public MatrixNode(String s, char matrixType, Paint textPaint, Paint linePaint, int []id)
    {
        this.textPaint = textPaint;
        this.linePaint = linePaint;

        depth = 17;
        symbol = String.valueOf(matrixType) ;


        // The upper and lower label texts depend on matrixType; any character not listed gets the
        // default pair.
        switch (matrixType)
        {
            case '\ue9e2':
                upperLabel = "\ue8e7: ";
                lowerLabel = "n: ";
                break;

            case '\ue9e7':
                upperLabel = "n\ue8e7: ";
                lowerLabel = "p\ue8e7: ";
                break;

            case '\ue9e6':
                upperLabel = "n\ue8e7: ";
                lowerLabel = "n\ue900: ";
                break;

            default:
                upperLabel = "\ue8e7: ";
                lowerLabel = "\ue900: ";
                break;
        }

        // The grid always has two rows; only the column count comes from the string.
        rowCount = 2;
        columnCount = 1;
        int level = 0;
        // Counts column separators at brace depth 0 from index 1, so a brace at index 0 is skipped
        // and depth 0 here matches depth 1 in the parsing loop when index 0 opens a brace. The
        // scan stops once depth goes negative. Example: one separator at that depth gives two
        // columns.
        for (int i=1; i<s.length(); ++i)
        {
            if (ExpressionChars.isOpenBrace(s.charAt(i)))
                level++;
            if (ExpressionChars.isCloseBrace(s.charAt(i)))
                level--;
            if (s.charAt(i) == '\u231f' && level == 0)
                columnCount ++;
            if (level < 0)
                break;
        }

        cells = new FormulaGroup[rowCount][columnCount];
        cellIndices = new int[rowCount][columnCount];
        rowIndices = new int[rowCount];
        cellHeights = new float[rowCount][columnCount];
        cellWidths = new float[rowCount][columnCount];
        columnWidths = new float[columnCount];
        rowHeights = new float[rowCount];
        rowBoundaries = new float[rowCount];
        rowOffsets = new float[rowCount];
        columnOffsets = new float[columnCount];

        // startIndex takes the current counter, and the next two ids are reserved before any cell.
        startIndex = id[0];
        id[0]++;//for pre element
        id[0]++;//for post element

        int row = 0, column = 0, begin = 1;
        level = 0;
        // Splits s into cells: a '>' at depth 0 ends a row, a separator at depth 1 ends a cell
        // inside the row, and begin marks where the next cell's text starts.
        for (int i=0; i<s.length(); ++i)
        {
            if (ExpressionChars.isOpenBrace(s.charAt(i)))
                level++;
            if (ExpressionChars.isCloseBrace(s.charAt(i)))
                level--;
            if (s.charAt(i) == '>' && level == 0)
            {
                // The cell's id is read before the FormulaGroup is built with the same counter
                // array.
                cellIndices[row][column] = id[0];
                cells[row][column] = new FormulaGroup(
                        s.substring(begin, i), textPaint, linePaint, id
                );
                // After a row's last cell its counter value is recorded and two ids are reserved;
                // the next row's text starts two characters on, past the '>' and the character
                // after it.
                rowIndices[row] = id[0];
                id[0] += 2;
                begin = i+2;
                row++;
                column = 0;
            }

            if (s.charAt(i) == '\u231f' && level == 1)
            {
                cellIndices[row][column] = id[0];
                cells[row][column] = new FormulaGroup(
                        s.substring(begin, i), textPaint, linePaint, id
                );
                // One id is reserved for the separator, and the next cell starts right after it.
                id[0] ++;
                begin = i+1;
                column++;
            }
        }

        // endIndex is the position just after the node; draw puts a caret on the right edge when
        // the cursor sits there.
        endIndex = id[0];
    }

    /**
     * Paints selection or caret, symbol, cells, row labels and brackets; n and x are the vertical
     * limits used for bounds and for the outer rows' cells.
     */
    @Override
    public void draw(float ox, Canvas canvas, float oy, float scale, float n, float x,
                     RectF rect, boolean showCursor, int cursor0, int cursor1)
    {
        bounds.set(ox, n, ox + width, x);
        // If [cursor0, cursor1] covers the whole id range the node is filled with linePaint, and
        // the cells are drawn without their own cursor.
        if (showCursor && startIndex >= cursor0 && endIndex <= cursor1)
        {
            canvas.drawRect(ox, oy-top*scale, ox+width, oy-bottom*scale, linePaint);
            showCursor = false;
        }
        // A collapsed cursor at endIndex draws a caret on the right edge of the laid-out rect.
        if (showCursor && endIndex == cursor0 && endIndex == cursor1)
        {
            linePaint.setStrokeWidth(strokeScale * this.scale * 3);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, linePaint);
        }

        textPaint.setTextSize(textScale*this.scale);
        canvas.drawText(symbol, ox, oy-(baseline+0.32f*this.scale)*scale, textPaint);
        // left edge of the node, kept for the labels and brackets
        float originX = ox;
        ox += leftParenWidth;
        ox += symbolWidth;
        ox += labelWidth;

        // The top row's cells get n as their upper limit and the bottom row's get x as their lower
        // limit, so their bounds reach the node's own vertical limits; middle rows use their own
        // edges.
        cells[0][0].draw(ox + (columnWidths[0] - cellWidths[0][0])*.5f, canvas,
                oy, scale, n, oy-(rowOffsets[0]+startX)*scale, rect, showCursor, cursor0, cursor1
        );
        int i=1;
        // With two rows this loop body does not run; i stays 1 and the next call draws the bottom
        // row.
        for (; i<rowCount-1; i++)
            cells[i][0].draw(ox + (columnWidths[0] - cellWidths[i][0])*.5f, canvas,
                    oy, scale, oy-(rowOffsets[i]+rowHeights[i]+startX)*scale,
                    oy-(rowOffsets[i]+startX)*scale,
                    rect, showCursor, cursor0, cursor1
            );
        cells[i][0].draw(ox + (columnWidths[0] - cellWidths[i][0])*.5f, canvas,
                oy, scale, oy-(rowOffsets[i]+rowHeights[i]+startX)*scale, x,
                rect, showCursor, cursor0, cursor1
        );
        ox += columnWidths[0];
        ox += columnGap;
        // Middle columns come next, then the last column separately when there is more than one; a
        // gap follows every column but the last.
        int j=1;
        for (; j<columnCount-1; j++)
        {
            cells[0][j].draw(ox + (columnWidths[j] - cellWidths[0][j])*.5f, canvas,
                    oy, scale, n, oy-(rowOffsets[0]+startX)*scale, rect, showCursor, cursor0, cursor1
            );
            i=1;
            for (; i<rowCount-1; i++)
                cells[i][j].draw(ox + (columnWidths[j] - cellWidths[i][j])*.5f, canvas,
                        oy, scale, oy-(rowOffsets[i]+rowHeights[i]+startX)*scale,
                        oy-(rowOffsets[i]+startX)*scale,
                        rect, showCursor, cursor0, cursor1
                );
            cells[i][j].draw(ox + (columnWidths[j] - cellWidths[i][j])*.5f, canvas,
                    oy, scale, oy-(rowOffsets[i]+rowHeights[i]+startX)*scale, x,
                    rect, showCursor, cursor0, cursor1
            );

            ox += columnWidths[j];
            ox += columnGap;
        }
        if (columnCount > 1)
        {
            cells[0][j].draw(ox + (columnWidths[j] - cellWidths[0][j])*.5f, canvas,
                    oy, scale, n, oy-(rowOffsets[0]+startX)*scale, rect, showCursor, cursor0, cursor1
            );
            i=1;
            for (; i<rowCount-1; i++)
                cells[i][j].draw(ox + (columnWidths[j] - cellWidths[i][j])*.5f, canvas,
                        oy, scale, oy-(rowOffsets[i]+rowHeights[i]+startX)*scale,
                        oy-(rowOffsets[i]+startX)*scale,
                        rect, showCursor, cursor0, cursor1
                );
            cells[i][j].draw(ox + (columnWidths[j] - cellWidths[i][j])*.5f, canvas,
                    oy, scale, oy-(rowOffsets[i]+rowHeights[i]+startX)*scale, x,
                    rect, showCursor, cursor0, cursor1
            );
        }

        // Saves each row's bottom edge in screen y for hitTest.
        for (i=0; i<rowCount; ++i)
            rowBoundaries[i] = oy-(rowOffsets[i]+startX)*scale;

        textPaint.setTextSize(textScale*this.scale);
        // Labels sit after the symbol and left bracket, with the baseline 0.7 scale units below
        // the middle of rows 0 and 1.
        canvas.drawText(upperLabel, originX+symbolWidth+leftParenWidth,
                oy-(rowOffsets[0]+rowHeights[0]*.5f+startX-this.scale*0.7f)*scale, textPaint);
        canvas.drawText(lowerLabel, originX+symbolWidth+leftParenWidth,
                oy-(rowOffsets[1]+rowHeights[1]*.5f+startX-this.scale*0.7f)*scale, textPaint
        );
        // Brackets are stroked with textPaint, which is set back to FILL at the end so later text
        // is drawn filled.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(textScale*0.05f*this.scale);
        bracketPath.rewind();
        // Left bracket: a quarter arc from the bottom of the lower oval to its left side, then
        // arcTo adds a straight line up to the upper oval and a quarter arc from its left side to
        // its top. Each oval is one scale unit tall and starts 0.15 units inside top or bottom.
        arcRectTop.set(originX+symbolWidth+leftParenWidth*0.3f,
                oy-(top-this.scale*.15f)*scale,
                originX+symbolWidth+leftParenWidth*1.3f,
                oy-(top-this.scale*1.15f)*scale
        );
        arcRectBottom.set(originX+symbolWidth+leftParenWidth*0.3f,
                oy-(bottom+this.scale*1.15f)*scale,
                originX+symbolWidth+leftParenWidth*1.3f,
                oy-(bottom+this.scale*0.15f)*scale
        );
        bracketPath.arcTo(arcRectBottom, 90, 90);
        bracketPath.arcTo(arcRectTop, 180, 90);

        canvas.drawPath(bracketPath, textPaint);
        bracketPath.rewind();
        // Right bracket mirrors it against the right edge: the upper oval from top to right side,
        // a line down, then the lower oval from right side to bottom.
        arcRectTop.set(originX+width-rightParenWidth*1.3f,
                oy-(top-this.scale*.15f)*scale,
                originX+width-rightParenWidth*0.3f,
                oy-(top-this.scale*1.15f)*scale
        );
        arcRectBottom.set(originX+width-rightParenWidth*1.3f,
                oy-(bottom+this.scale*1.15f)*scale,
                originX+width-rightParenWidth*0.3f,
                oy-(bottom+this.scale*0.15f)*scale
        );
        bracketPath.arcTo(arcRectTop, 270, 90);
        bracketPath.arcTo(arcRectBottom, 0, 90);

        canvas.drawPath(bracketPath, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * When resultIndex is this node's end id, draws a separator on the right edge and records that
     * corner in tmpPoint, then lets every cell draw its own.
     */
    @Override
    public void drawSeparator(int resultIndex, Paint separatorPaint, Canvas canvas)
    {
        if (endIndex == resultIndex)
        {
            separatorPaint.setStrokeWidth(strokeScale * this.scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, separatorPaint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        for (int i=0; i<rowCount; ++i)
            for (int j=0; j<columnCount; ++j)
                cells[i][j].drawSeparator(resultIndex, separatorPaint, canvas);
    }

    /**
     * Returns a cell's own hit first; otherwise maps the touch to a start, cell, gap or end id
     * from the bracket, label, row and column areas inside bounds, or -1.
     */
    @Override
    public int hitTest(float ox, float oy)
    {
        int cellHitIndex;
        int i=0;
        int j=0;
        for (i=0; i<rowCount; ++i)
            for (j=0; j<columnCount; ++j)
            {
                cellHitIndex = cells[i][j].hitTest(ox, oy);
                if (cellHitIndex != -1)
                    return cellHitIndex;
            }


        if (bounds.contains(ox, oy))
        {
            // The left half of the bracket-symbol-label area maps to startIndex for any row.
            if (ox < bounds.left + (leftParenWidth+symbolWidth+labelWidth)*.5f)
                return startIndex;
            // Screen y grows downward, so oy above the top row's bottom edge means the top row.
            if (oy < rowBoundaries[0])
            {
                //need to select matrix cell.
                if (ox >= bounds.left + (leftParenWidth+symbolWidth+labelWidth)*.5f
                        && ox < bounds.left + columnOffsets[0] - (columnWidths[0]+columnGap)*.5f)
                    return cellIndices[0][0];
                if (ox >= bounds.left + columnOffsets[0] - (columnWidths[0]+columnGap)*.5f
                        && ox < bounds.left + columnOffsets[0])
                {
                    if (columnCount == 1)
                        return rowIndices[0];
                    return cellIndices[0][1]-1;
                }
                // Middle columns start at the middle of the preceding gap.
                for (j=1; j<columnCount-1; ++j)
                {
                    if (ox >= bounds.left + columnOffsets[j-1]
                            && ox < bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f)
                        return cellIndices[0][j];
                    if (ox >= bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f
                            && ox < bounds.left + columnOffsets[j])
                        return cellIndices[0][j+1]-1;
                }
                // j now indexes the last column; its right half, up to half a bracket width from
                // the right edge, gives the row's end id.
                if (columnCount > 1)
                {
                    if (ox >= bounds.left + columnOffsets[j-1]
                            && ox < bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f)
                        return cellIndices[0][j];
                    if (ox >= bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f
                            && ox < bounds.right - (leftParenWidth)*.5f)
                        return rowIndices[0];
                }
            }
            // Middle rows lie between consecutive boundaries; with two rows this loop does not run
            // and i is left at 1.
            for (i=1; i<rowCount-1; ++i)
            {
                if (oy >= rowBoundaries[i-1] && oy < rowBoundaries[i])
                {
                    if (ox >= bounds.left + (leftParenWidth)*.5f
                            && ox < bounds.left + columnOffsets[0] - (columnWidths[0]+columnGap)*.5f)
                        return cellIndices[i][0];
                    if (ox >= bounds.left + columnOffsets[0] - (columnWidths[0]+columnGap)*.5f
                            && ox < bounds.left + columnOffsets[0])
                    {
                        if (columnCount == 1)
                            return rowIndices[i];
                        return cellIndices[i][1]-1;
                    }
                    for (j=1; j<columnCount-1; ++j)
                    {
                        if (ox >= bounds.left + columnOffsets[j-1]
                                && ox < bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f)
                            return cellIndices[i][j];
                        if (ox >= bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f
                                && ox < bounds.left + columnOffsets[j])
                            return cellIndices[i][j+1]-1;
                    }
                    if (columnCount > 1)
                    {
                        if (ox >= bounds.left + columnOffsets[j-1]
                                && ox < bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f)
                            return cellIndices[i][j];
                        if (ox >= bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f
                                && ox < bounds.right - (leftParenWidth)*.5f)
                            return rowIndices[i];
                    }
                }
            }
            // With two rows i-1 is 0, so this covers everything at or below the top row's bottom
            // edge.
            if (oy >= rowBoundaries[i-1])
            {
                if (ox >= bounds.left + (leftParenWidth)*.5f
                        && ox < bounds.left + columnOffsets[0] - (columnWidths[0]+columnGap)*.5f)
                    return cellIndices[i][0];
                if (ox >= bounds.left + columnOffsets[0] - (columnWidths[0]+columnGap)*.5f
                        && ox < bounds.left + columnOffsets[0])
                {
                    if (columnCount == 1)
                        return rowIndices[i];
                    return cellIndices[i][1]-1;
                }
                for (j=1; j<columnCount-1; ++j)
                {
                    if (ox >= bounds.left + columnOffsets[j-1]
                            && ox < bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f)
                        return cellIndices[rowCount-1][j];
                    if (ox >= bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f
                            && ox < bounds.left + columnOffsets[j])
                        return cellIndices[rowCount-1][j+1]-1;
                }
                if (columnCount > 1)
                {
                    if (ox >= bounds.left + columnOffsets[j-1]
                            && ox < bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f)
                        return cellIndices[rowCount-1][j];
                    if (ox >= bounds.left + columnOffsets[j] - (columnWidths[j]+columnGap)*.5f
                            && ox < bounds.right - (leftParenWidth)*.5f)
                        return rowIndices[i];
                }
            }

            // The last half bracket width maps to endIndex; other points inside bounds that match
            // no area give -1.
            if (ox >= bounds.right - leftParenWidth*.5f)
                return endIndex;
        }

        return -1;
    }

    /**
     * Cells answer first; otherwise the node's end id maps to the bottom-right corner of rect.
     */
    @Override
    public boolean fillEndPoint(PointF out, int resultIndex)
    {
        for (int i=0; i<rowCount; ++i)
            for (int j=0; j<columnCount; ++j)
                if (cells[i][j].fillEndPoint(out, resultIndex))
                    return true;
        if (resultIndex == endIndex)
        {
            out.set(rect.right, rect.bottom);
            return true;
        }

        return false;
    }

    /**
     * Always reports the whole node range; showSelection does not change it.
     */
    @Override
    public void getSelection(boolean showSelection, int[] ids)
    {
        ids[0] = startIndex;
        ids[1] = endIndex;
    }

    /**
     * Expects tmpIds[0] to be -1 on entry: a cell that sets it ends the search, otherwise a point
     * inside bounds selects the whole node.
     */
    @Override
    public void findSelection(float ox, float oy, int[] tmpIds)
    {
        for (int i=0; i<rowCount; ++i)
            for (int j=0; j<columnCount; ++j)
            {
                cells[i][j].findSelection(ox, oy, tmpIds);
                if (tmpIds[0] != -1)
                    return;
            }

        if (bounds.contains(ox, oy))
        {
            tmpIds[0] = startIndex;
            tmpIds[1] = endIndex;
        }
    }

    @Override
    public float getWidth()
    {
        return width;
    }

    /**
     * rect spans two scale units above the stored baseline offset; cells are placed with the same
     * column centring as draw and all receive the same baseline.
     */
    @Override
    public void layout(float left, float baseline, float scale)
    {
        rect.set(left, baseline-(this.scale*2+this.baseline)*scale, left+width, baseline-(this.baseline)* scale);

        left += leftParenWidth;
        left += symbolWidth;
        left += labelWidth;

        cells[0][0].layout(left+(columnWidths[0] - cellWidths[0][0])*.5f, baseline, scale);
        int i=1;
        for (; i<rowCount-1; i++)
            cells[i][0].layout(left + (columnWidths[0] - cellWidths[i][0])*.5f, baseline, scale);
        cells[i][0].layout(left + (columnWidths[0] - cellWidths[i][0])*.5f, baseline, scale);
        left += columnWidths[0];
        left += columnGap;
        int j=1;
        for (; j<columnCount-1; j++)
        {
            cells[0][j].layout(left + (columnWidths[j] - cellWidths[0][j])*.5f, baseline, scale);
            i=1;
            for (; i<rowCount-1; i++)
                cells[i][j].layout(left + (columnWidths[j] - cellWidths[i][j])*.5f, baseline, scale);
            cells[i][j].layout(left + (columnWidths[j] - cellWidths[i][j])*.5f, baseline, scale);

            left += columnWidths[j];
            left += columnGap;
        }
        if (columnCount > 1)
        {
            cells[0][j].layout(left + (columnWidths[j] - cellWidths[0][j])*.5f, baseline, scale);
            i=1;
            for (; i < rowCount - 1; ++i)
                cells[i][j].layout(left + (columnWidths[j] - cellWidths[i][j]) * .5f, baseline, scale);
            cells[i][j].layout(left + (columnWidths[j] - cellWidths[i][j]) * .5f, baseline, scale);
        }
    }

    /**
     * Row height is the tallest cell plus 0.2 scale of padding. Returns the summed rows plus one
     * more padding, the top row's height, and the bottom row's height plus padding. Example: cells
     * measuring 0.8 and 1.0 at scale 1 give rows 1.0 and 1.2 and return {2.4, 1.0, 1.4}.
     */
    @Override
    public float[] measure()
    {
        fullWidth = 0;
        for (int i=0; i<rowCount; ++i)
        {
            rowHeights[i] = 0;
            for (int j=0; j<columnCount; ++j)
            {
                cellHeights[i][j] = cells[i][j].measure()[0] + 0.2f*scale;
                rowHeights[i] = Math.max(rowHeights[i], cellHeights[i][j]);
            }
            fullWidth += rowHeights[i];
        }
        fullWidth += 0.2f*scale;


        return new float[]{fullWidth, height=rowHeights[0], contentWidth=rowHeights[1]+0.2f*scale};
    }

    /**
     * Sets the text size, measures the symbol, the wider label, both brackets (each from ")") and
     * the gap (width of "5"), then asks every cell for its width. Example: prefix 30, columns 20
     * and 40, gap 10, bracket 8 give width 108 and column offsets 55 and 105.
     */
    @Override
    public float applyScale(float newScale, boolean isFont)
    {
        scale = newScale;

        textPaint.setTextSize(ChartItem.textScale * newScale);
        symbolWidth = textPaint.measureText(symbol);
        labelWidth = Math.max(textPaint.measureText(upperLabel), textPaint.measureText(lowerLabel));
        leftParenWidth = textPaint.measureText(")");
        rightParenWidth = textPaint.measureText(")");
        columnGap = textPaint.measureText("5");

        width = leftParenWidth + symbolWidth + labelWidth;
        int j=0;
        // Every column except the last is followed by a gap; the last is handled after the loop.
        for(; j<columnCount-1; ++j)
        {
            columnWidths[j] = 0;
            for (int i=0; i<rowCount; ++i)
            {
                cellWidths[i][j] = cells[i][j].applyScale(newScale, isFont);
                columnWidths[j] = Math.max(columnWidths[j], cellWidths[i][j]);
            }
            width += columnWidths[j];
            width += columnGap;
        }
        columnWidths[j] = 0;
        for (int i=0; i<rowCount; ++i)
        {
            cellWidths[i][j] = cells[i][j].applyScale(newScale, isFont);
            columnWidths[j] = Math.max(columnWidths[j], cellWidths[i][j]);
        }
        width += columnWidths[j];
        width += rightParenWidth;

        columnOffsets[0] = leftParenWidth + symbolWidth + labelWidth + columnWidths[0] + columnGap*.5f;
        for (j=1; j<columnCount; ++j)
            columnOffsets[j] = columnOffsets[j-1] + columnWidths[j] + columnGap;

        return width;
    }

    /**
     * Needs rowHeights and cellHeights from measure; sets startX, top and bottom for draw, and row
     * offsets.
     */
    @Override
    public void layoutChildren(float oy, float n, float x)
    {
        baseline = oy;
        // The bottom row spans from startX up to oy plus one scale unit; top is the two rows above
        // startX and bottom sits 0.2 units below it.
        startX = oy-rowHeights[rowHeights.length-1]+scale;
        top = startX + rowHeights[0] + rowHeights[1];
        bottom = startX-0.2f*scale;

        // Offsets build upward from the bottom row: heights 1.0 and 1.4 give offsets 1.4 and 0.
        rowOffsets[rowOffsets.length-1] = 0;//start from bottom.
        for (int i=rowCount-2; i>=0; --i)
            rowOffsets[i] = rowOffsets[i+1] + rowHeights[i+1];

        // Each cell is centred vertically in its row by half the difference between row and cell
        // height.
        for (int i=0; i<rowCount; ++i)
            for (int j=0; j<columnCount; ++j)
                cells[i][j].layoutChildren(
                        startX + rowOffsets[i] + (rowHeights[i] - cellHeights[i][j]) * .5f,
                        0,
                        0
                );
    }
}
