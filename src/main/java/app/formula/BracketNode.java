/*
 * Splits a bracketed expression into a grid of FormulaGroup cells and numbers the node's cursor
 * positions from a shared counter. It then sizes, places, paints and hit-tests that grid between
 * two drawn square brackets, with text labels before the rows in modes 5, 6 and 7. Each step
 * depends on the one before it: applyScale fills the widths and column offsets, measure fills
 * rowHeights, layoutChildren uses those heights to set rowOffsets and the vertical offset kept in
 * startX, and layout and draw place the cells from all of these. draw also records rowBottoms,
 * which hitTest needs for choosing a row, so hit-testing only works after a draw.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.theme.ExpressionChars;

// Grid of formula groups between two brackets, with optional row labels depending on the mode.
public class BracketNode extends ChartItem {
    /**
     * Cursor position of the node's opening, taken from the shared counter before any cell is
     * built.
     */
    int startIndex;
    int rowCount;
    int columnCount;
    /**
     * Width each child returned from applyScale; columnWidths keeps the largest per column and the
     * cell is centered in it.
     */
    float[][] cellWidths;
    float[] columnWidths;
    /**
     * Counter value at which each cell's child starts; indices[r][c + 1] - 1 is the separator
     * position after cell c.
     */
    int[][] indices;
    float[] rowHeights;
    /**
     * Height of each row's base above the last row's base; the last row is 0 and each higher row
     * adds the height of the row below it.
     */
    float[] rowOffsets;
    FormulaGroup[][] children;
    /**
     * Screen y of each row's lower edge, rewritten on every draw and read by hitTest to pick a
     * row.
     */
    float[] rowBottoms;
    float leftBracketWidth;
    float rightBracketWidth;
    float gapWidth;
    String firstLabel = "";
    String secondLabel = "";
    String thirdLabel = "";
    float maxLabelWidth = 0;
    float firstLabelWidth = 0;
    float secondLabelWidth = 0;
    float thirdLabelWidth = 0;
    /**
     * Descent given to layoutChildren, which layout uses to place rect, the end-caret area.
     */
    float headerHeight;
    Path bracketPath = new Path();
    /**
     * Counter value reached right after each row's last cell; hitTest returns it for the right
     * half of a row's last column.
     */
    int[] rowStartIndices;
    /**
     * Distance from the node's left edge to the middle of the gap after each column.
     */
    float[] columnOffsets;
    float[][] cellHeights;
    /**
     * Counter value after every cell and row end, the node's closing position.
     */
    int emdIndex;
    /**
     * Selects the row labels: 5 and 7 set two labels, 6 sets three, any other value leaves all
     * three empty.
     */
    int mode;

    /**
     * index is a one-element counter shared with the children, whose constructors also advance it
     * while consuming their own positions.
     */
    public BracketNode(String expression, Paint textPaint, Paint numberPaint, int mode, int[] index) {
        super.textPaint = textPaint;
        super.linePaint = numberPaint;
        depth = 9;
        this.mode = mode;

        // rows are separated by top-level '>', columns by '\u231f' within the first row
        rowCount = 0;
        // Every row, the last one included, must end with a top-level '>', because rowCount counts
        // only those.
        int level = 0;
        columnCount = 1;
        for (int i = 0; i < expression.length(); i++) {
            if (ExpressionChars.isOpenBrace(expression.charAt(i))) {
                level++;
            }
            if (ExpressionChars.isCloseBrace(expression.charAt(i))) {
                level--;
            }
            if (expression.charAt(i) == '>' && level == 0) {
                rowCount++;
            }
        }
        level = 0;
        // Scanning from position 1 means level 0 here is inside the first opening brace, and the
        // break at level < 0 stops at that brace's close, so columnCount is the first row's
        // separators plus one, and every row is sized by it.
        for (int i = 1; i < expression.length(); i++) {
            if (ExpressionChars.isOpenBrace(expression.charAt(i))) {
                level++;
            }
            if (ExpressionChars.isCloseBrace(expression.charAt(i))) {
                level--;
            }
            if (expression.charAt(i) == '\u231f' && level == 0) {
                columnCount++;
            }
            if (level < 0) {
                break;
            }
        }

        // All per-cell arrays are rowCount by columnCount, taken from the first row alone.
        children = new FormulaGroup[rowCount][columnCount];
        indices = new int[rowCount][columnCount];
        rowStartIndices = new int[rowCount];
        cellHeights = new float[rowCount][columnCount];
        cellWidths = new float[rowCount][columnCount];
        columnWidths = new float[columnCount];
        rowHeights = new float[rowCount];
        rowOffsets = new float[rowCount];
        rowBottoms = new float[rowCount];
        columnOffsets = new float[columnCount];

        startIndex = index[0];
        index[0]++;
        // The counter moves twice before the first cell, so indices[0][0] is startIndex + 2;
        // parsing of cell text starts at character 1.
        int lastDelimiterIndex = 1;
        int rowIndex = 0;
        int columnIndex = 0;
        level = 0;
        index[0]++;
        // Unlike the column count, this loop starts at 0, so separators inside a row are found at
        // level 1.
        for (int i = 0; i < expression.length(); i++) {
            if (ExpressionChars.isOpenBrace(expression.charAt(i))) {
                level++;
            }
            if (ExpressionChars.isCloseBrace(expression.charAt(i))) {
                level--;
            }
            // A row ends: its last cell is the text from the previous delimiter up to the '>', its
            // end position is read after the child has used its own, the counter moves 2 and the
            // next cell starts two characters past the '>'.
            if (expression.charAt(i) == '>' && level == 0) {
                indices[rowIndex][columnIndex] = index[0];
                children[rowIndex][columnIndex] = new FormulaGroup(expression.substring(lastDelimiterIndex, i), textPaint, numberPaint, index);
                rowStartIndices[rowIndex] = index[0];
                index[0] += 2;
                lastDelimiterIndex = i + 2;
                rowIndex++;
                columnIndex = 0;
            }
            // One counter step marks the separator between two cells, which is why indices[r][c +
            // 1] - 1 points at it.
            if (expression.charAt(i) == '\u231f' && level == 1) {
                indices[rowIndex][columnIndex] = index[0];
                children[rowIndex][columnIndex] = new FormulaGroup(expression.substring(lastDelimiterIndex, i), textPaint, numberPaint, index);
                index[0]++;
                columnIndex++;
                lastDelimiterIndex = i + 1;
            }
        }
        // The label strings are shown as given; their widths are measured in applyScale.
        if (mode == 5) {
            firstLabel = "\ue8e7: ";
            secondLabel = "\ue900: ";
        } else if (mode == 6) {
            firstLabel = "\ue8e7: ";
            secondLabel = "\ue9fa: ";
            thirdLabel = "\ue9fb: ";
        } else if (mode == 7) {
            firstLabel = "n: ";
            secondLabel = "\ue9f6: ";
        }
        // The closing position follows all rows, so every index in the node lies from startIndex
        // to emdIndex.
        emdIndex = index[0];
    }

    /**
     * Paints the selection or caret, every cell with a vertical clip band for its row, the mode
     * labels and both brackets, and records rowBottoms for hitTest.
     */
    @Override
    public void draw(float startX, Canvas canvas, float baseline, float zoom, float boundsTop, float boundsBottom, RectF clipRect, boolean dragging, int dragStartIndex, int dragEndIndex) {
        bounds.set(startX, boundsTop, startX + width, boundsBottom);
        // If the whole node lies inside the dragged range it is filled once and dragging is
        // cleared, so no child paints its own selection.
        if (dragging && startIndex >= dragStartIndex && emdIndex <= dragEndIndex) {
            canvas.drawRect(startX, baseline - top * zoom, startX + width, baseline - bottom * zoom, linePaint);
            dragging = false;
        }
        // A drag that starts and ends at the closing position shows as a caret line at the right
        // edge of rect.
        if (dragging && emdIndex == dragStartIndex && emdIndex == dragEndIndex) {
            linePaint.setStrokeWidth(strokeScale * scale * 3);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
        }
        // Column 0: a single row gets the full bounds, the first row is clipped from boundsTop to
        // its own lower edge, middle rows to their band, and the last row down to boundsBottom; x
        // centers the cell, e.g. column 6 wide and cell 4 wide gives offset 1.
        if (rowCount == 1) {
            children[0][0].draw(startX + leftBracketWidth + maxLabelWidth + (columnWidths[0] - cellWidths[0][0]) / 2, canvas, baseline, zoom, boundsTop, boundsBottom, clipRect, dragging, dragStartIndex, dragEndIndex);
        } else {
            // this.startX is the vertical offset set in layoutChildren, not the horizontal startX
            // parameter.
            children[0][0].draw(startX + leftBracketWidth + maxLabelWidth + (columnWidths[0] - cellWidths[0][0]) / 2, canvas, baseline, zoom, boundsTop, baseline - (rowOffsets[0] + this.startX) * zoom, clipRect, dragging, dragStartIndex, dragEndIndex);
        }
        for (int i = 1; i < rowCount - 1; i++) {
            children[i][0].draw(startX + leftBracketWidth + maxLabelWidth + (columnWidths[0] - cellWidths[i][0]) / 2, canvas, baseline, zoom, baseline - (rowOffsets[i] + rowHeights[i] + this.startX) * zoom, baseline - (rowOffsets[i] + this.startX) * zoom, clipRect, dragging, dragStartIndex, dragEndIndex);
        }
        if (rowCount > 1) {
            children[rowCount - 1][0].draw(startX + leftBracketWidth + maxLabelWidth + (columnWidths[0] - cellWidths[rowCount - 1][0]) / 2, canvas, baseline, zoom, baseline - (rowOffsets[rowCount - 1] + rowHeights[rowCount - 1] + this.startX) * zoom, boundsBottom, clipRect, dragging, dragStartIndex, dragEndIndex);
        }

        // Left edge of column 1: past the bracket, the labels, column 0 and one gap.
        float x = startX + leftBracketWidth + maxLabelWidth + columnWidths[0] + gapWidth;
        for (int j = 1; j < columnCount - 1; j++) {
            if (rowCount == 1) {
                children[0][j].draw(x + (columnWidths[j] - cellWidths[0][j]) / 2, canvas, baseline, zoom, boundsTop, boundsBottom, clipRect, dragging, dragStartIndex, dragEndIndex);
            } else {
                children[0][j].draw(x + (columnWidths[j] - cellWidths[0][j]) / 2, canvas, baseline, zoom, boundsTop, baseline - (rowOffsets[0] + this.startX) * zoom, clipRect, dragging, dragStartIndex, dragEndIndex);
            }
            for (int i = 1; i < rowCount - 1; i++) {
                children[i][j].draw(x + (columnWidths[j] - cellWidths[i][j]) / 2, canvas, baseline, zoom, baseline - (rowOffsets[i] + rowHeights[i] + this.startX) * zoom, baseline - (rowOffsets[i] + this.startX) * zoom, clipRect, dragging, dragStartIndex, dragEndIndex);
            }
            if (rowCount > 1) {
                children[rowCount - 1][j].draw(x + (columnWidths[j] - cellWidths[rowCount - 1][j]) / 2, canvas, baseline, zoom, baseline - (rowOffsets[rowCount - 1] + rowHeights[rowCount - 1] + this.startX) * zoom, boundsBottom, clipRect, dragging, dragStartIndex, dragEndIndex);
            }
            x += columnWidths[j] + gapWidth;
        }
        // The last column is drawn on its own so that no gap is added after it.
        if (columnCount > 1) {
            if (rowCount == 1) {
                children[0][columnCount - 1].draw(x + (columnWidths[columnCount - 1] - cellWidths[0][columnCount - 1]) / 2, canvas, baseline, zoom, boundsTop, boundsBottom, clipRect, dragging, dragStartIndex, dragEndIndex);
            } else {
                children[0][columnCount - 1].draw(x + (columnWidths[columnCount - 1] - cellWidths[0][columnCount - 1]) / 2, canvas, baseline, zoom, boundsTop, baseline - (rowOffsets[0] + this.startX) * zoom, clipRect, dragging, dragStartIndex, dragEndIndex);
            }
            for (int i = 1; i < rowCount - 1; i++) {
                children[i][columnCount - 1].draw(x + (columnWidths[columnCount - 1] - cellWidths[i][columnCount - 1]) / 2, canvas, baseline, zoom, baseline - (rowOffsets[i] + rowHeights[i] + this.startX) * zoom, baseline - (rowOffsets[i] + this.startX) * zoom, clipRect, dragging, dragStartIndex, dragEndIndex);
            }
            if (rowCount > 1) {
                children[rowCount - 1][columnCount - 1].draw(x + (columnWidths[columnCount - 1] - cellWidths[rowCount - 1][columnCount - 1]) / 2, canvas, baseline, zoom, baseline - (rowOffsets[rowCount - 1] + rowHeights[rowCount - 1] + this.startX) * zoom, boundsBottom, clipRect, dragging, dragStartIndex, dragEndIndex);
            }
        }

        // Row edges follow rowOffsets, so row 0 is topmost and rowBottoms grows with i on screen.
        for (int i = 0; i < rowCount; i++) {
            rowBottoms[i] = baseline - (rowOffsets[i] + this.startX) * zoom;
        }
        // Each label ends at the left edge of the columns and sits at its row's middle, raised by
        // 0.7 * scale; mode 6 reads rowOffsets[2], so it needs at least three rows, and modes 5
        // and 7 need two.
        textPaint.setTextSize(textScale * scale);
        if (mode == 5) {
            canvas.drawText(firstLabel, startX + leftBracketWidth + maxLabelWidth - firstLabelWidth, baseline - (rowOffsets[0] + rowHeights[0] * 0.5f + this.startX - scale * 0.7f) * zoom, textPaint);
            canvas.drawText(secondLabel, startX + leftBracketWidth + maxLabelWidth - secondLabelWidth, baseline - (rowOffsets[1] + rowHeights[1] * 0.5f + this.startX - scale * 0.7f) * zoom, textPaint);
        } else if (mode == 6) {
            canvas.drawText(firstLabel, startX + leftBracketWidth + maxLabelWidth - firstLabelWidth, baseline - (rowOffsets[0] + rowHeights[0] * 0.5f + this.startX - scale * 0.7f) * zoom, textPaint);
            canvas.drawText(secondLabel, startX + leftBracketWidth + maxLabelWidth - secondLabelWidth, baseline - (rowOffsets[1] + rowHeights[1] * 0.5f + this.startX - scale * 0.7f) * zoom, textPaint);
            canvas.drawText(thirdLabel, startX + leftBracketWidth + maxLabelWidth - thirdLabelWidth, baseline - (rowOffsets[2] + rowHeights[2] * 0.5f + this.startX - scale * 0.7f) * zoom, textPaint);
        } else if (mode == 7) {
            canvas.drawText(firstLabel, startX + leftBracketWidth + maxLabelWidth - firstLabelWidth, baseline - (rowOffsets[0] + rowHeights[0] * 0.5f + this.startX - scale * 0.7f) * zoom, textPaint);
            canvas.drawText(secondLabel, startX + leftBracketWidth + maxLabelWidth - secondLabelWidth, baseline - (rowOffsets[1] + rowHeights[1] * 0.5f + this.startX - scale * 0.7f) * zoom, textPaint);
        }


        // Each bracket is a stroked path: a vertical stroke at 0.3 of the bracket width with ticks
        // to its inner edge, reaching 0.15 * scale past top and bottom.
        textPaint.setStrokeWidth(textScale * 0.05f * scale);
        textPaint.setStyle(Paint.Style.STROKE);
        bracketPath.rewind();
        bracketPath.moveTo(startX + leftBracketWidth, baseline - (top - scale * 0.15f) * zoom);
        bracketPath.lineTo(startX + leftBracketWidth * 0.3f, baseline - (top - scale * 0.15f) * zoom);
        bracketPath.lineTo(startX + leftBracketWidth * 0.3f, baseline - (bottom + scale * 0.15f) * zoom);
        bracketPath.lineTo(startX + leftBracketWidth, baseline - (bottom + scale * 0.15f) * zoom);
        canvas.drawPath(bracketPath, textPaint);

        bracketPath.rewind();
        bracketPath.moveTo(startX + width - rightBracketWidth, baseline - (top - scale * 0.15f) * zoom);
        bracketPath.lineTo(startX + width - rightBracketWidth * 0.3f, baseline - (top - scale * 0.15f) * zoom);
        bracketPath.lineTo(startX + width - rightBracketWidth * 0.3f, baseline - (bottom + scale * 0.15f) * zoom);
        bracketPath.lineTo(startX + width - rightBracketWidth, baseline - (bottom + scale * 0.15f) * zoom);
        canvas.drawPath(bracketPath, textPaint);
        // The paint is shared with other text drawing, so its fill style is restored after the
        // strokes.
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws a caret at the right edge of rect when index is the closing position and records that
     * point in tmpPoint, then lets every cell draw its own separator for the same index.
     */
    @Override
    public void drawSeparator(int index, Paint selectionPaint, Canvas canvas) {
        if (emdIndex == index) {
            selectionPaint.setStrokeWidth(strokeScale * scale);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, selectionPaint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                children[i][j].drawSeparator(index, selectionPaint, canvas);
            }
        }
    }

    /**
     * Children are asked first, so a hit inside a cell wins; otherwise the node maps x and y to a
     * cursor position or returns -1 outside bounds.
     */
    @Override
    public int hitTest(float x, float y) {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                int result = children[i][j].hitTest(x, y);
                if (result != -1) {
                    return result;
                }
            }
        }
        if (bounds.contains(x, y)) {
            // The left half of the bracket-and-label strip maps to the node's opening position.
            if (x < this.bounds.left + (leftBracketWidth + maxLabelWidth) * 0.5f) {
                return startIndex;
            }

            // Within a row, the left half of a column returns the cell's start and the right half
            // returns the separator after it, or the row end for the last column; with widths 4
            // and 6, gap 1, bracket 1 and no labels, column 0's midpoint is 3 and column 1's is 9.
            if (y < rowBottoms[0] || rowCount == 1) {
                // 第一行
                if (x >= this.bounds.left + (leftBracketWidth + maxLabelWidth) * 0.5f && x < this.bounds.left + columnOffsets[0] - (columnWidths[0] + gapWidth) * 0.5f) {
                    // Column 0's midpoint is columnOffsets[0] - (columnWidths[0] + gapWidth) / 2,
                    // i.e. the left edge plus half the column width.
                    return indices[0][0];
                } else if (x >= this.bounds.left + columnOffsets[0] - (columnWidths[0] + gapWidth) * 0.5f && x < this.bounds.left + columnOffsets[0]) {
                    if (columnCount == 1) {
                        return rowStartIndices[0];
                    }
                    return indices[0][1] - 1;
                }
                // A middle column's left half runs from the middle of the gap before it to its own
                // midpoint.
                for (int j = 1; j < columnCount - 1; j++) {
                    if (x >= this.bounds.left + columnOffsets[j - 1] && x < this.bounds.left + columnOffsets[j] - (columnWidths[j] + gapWidth) * 0.5f) {
                        return indices[0][j];
                    } else if (x >= this.bounds.left + columnOffsets[j] - (columnWidths[j] + gapWidth) * 0.5f && x < this.bounds.left + columnOffsets[j]) {
                        return indices[0][j + 1] - 1;
                    }
                }
                // The last column's right half ends half a bracket width from the right edge;
                // points further right fall through to the closing position.
                if (columnCount > 1) {
                    if (x >= this.bounds.left + columnOffsets[columnCount - 2] && x < this.bounds.left + columnOffsets[columnCount - 1] - (columnWidths[columnCount - 1] + gapWidth) * 0.5f) {
                        return indices[0][columnCount - 1];
                    } else if (x >= this.bounds.left + columnOffsets[columnCount - 1] - (columnWidths[columnCount - 1] + gapWidth) * 0.5f && x < this.bounds.right - leftBracketWidth * 0.5f) {
                        return rowStartIndices[0];
                    }
                }
            }
            // Middle rows are the bands between the previous row's and their own recorded lower
            // edge.
            for (int i = 1; i < rowCount - 1; i++) {
                if (y >= rowBottoms[i - 1] && y < rowBottoms[i]) {
                    if (x >= this.bounds.left + leftBracketWidth * 0.5f && x < this.bounds.left + columnOffsets[0] - (columnWidths[0] + gapWidth) * 0.5f) {
                        return indices[i][0];
                    } else if (x >= this.bounds.left + columnOffsets[0] - (columnWidths[0] + gapWidth) * 0.5f && x < this.bounds.left + columnOffsets[0]) {
                        if (columnCount == 1) {
                            return rowStartIndices[i];
                        }
                        return indices[i][1] - 1;
                    }
                    for (int j = 1; j < columnCount - 1; j++) {
                        if (x >= this.bounds.left + columnOffsets[j - 1] && x < this.bounds.left + columnOffsets[j] - (columnWidths[j] + gapWidth) * 0.5f) {
                            return indices[i][j];
                        } else if (x >= this.bounds.left + columnOffsets[j] - (columnWidths[j] + gapWidth) * 0.5f && x < this.bounds.left + columnOffsets[j]) {
                            return indices[i][j + 1] - 1;
                        }
                    }
                    if (columnCount > 1) {
                        if (x >= this.bounds.left + columnOffsets[columnCount - 2] && x < this.bounds.left + columnOffsets[columnCount - 1] - (columnWidths[columnCount - 1] + gapWidth) * 0.5f) {
                            return indices[i][columnCount - 1];
                        } else if (x >= this.bounds.left + columnOffsets[columnCount - 1] - (columnWidths[columnCount - 1] + gapWidth) * 0.5f && x < this.bounds.right - leftBracketWidth * 0.5f) {
                            return rowStartIndices[i];
                        }
                    }
                }
            }
            // The last row takes every y below the second-to-last row's lower edge.
            if (rowCount > 1 && y >= rowBottoms[rowCount - 2]) {
                if (x >= this.bounds.left + leftBracketWidth * 0.5f && x < this.bounds.left + columnOffsets[0] - (columnWidths[0] + gapWidth) * 0.5f) {
                    return indices[rowCount - 1][0];
                } else if (x >= this.bounds.left + columnOffsets[0] - (columnWidths[0] + gapWidth) * 0.5f && x < this.bounds.left + columnOffsets[0]) {
                    if (columnCount == 1) {
                        return rowStartIndices[rowCount - 1];
                    }
                    return indices[rowCount - 1][1] - 1;
                }
                for (int j = 1; j < columnCount - 1; j++) {
                    if (x >= this.bounds.left + columnOffsets[j - 1] && x < this.bounds.left + columnOffsets[j] - (columnWidths[j] + gapWidth) * 0.5f) {
                        return indices[rowCount - 1][j];
                    } else if (x >= this.bounds.left + columnOffsets[j] - (columnWidths[j] + gapWidth) * 0.5f && x < this.bounds.left + columnOffsets[j]) {
                        return indices[rowCount - 1][j + 1] - 1;
                    }
                }
                if (columnCount > 1) {
                    if (x >= this.bounds.left + columnOffsets[columnCount - 2] && x < this.bounds.left + columnOffsets[columnCount - 1] - (columnWidths[columnCount - 1] + gapWidth) * 0.5f) {
                        return indices[rowCount - 1][columnCount - 1];
                    } else if (x >= this.bounds.left + columnOffsets[columnCount - 1] - (columnWidths[columnCount - 1] + gapWidth) * 0.5f && x < this.bounds.right - leftBracketWidth * 0.5f) {
                        return rowStartIndices[rowCount - 1];
                    }
                }
            }

            // Only reached when no row and column band matched; the right half of the right
            // bracket maps to the closing position.
            if (x >= this.bounds.right - leftBracketWidth * 0.5f) {
                return emdIndex;
            }
        }
        return -1;
    }

    /**
     * Cells are tried first; the node itself only answers for its closing position, at the
     * lower-right corner of rect.
     */
    @Override
    public boolean fillEndPoint(PointF tmpPoint, int index) {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (children[i][j].fillEndPoint(tmpPoint, index)) {
                    return true;
                }
            }
        }

        if (index == emdIndex) {
            tmpPoint.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    /**
     * Always reports the node's whole range, from opening to closing position.
     */
    @Override
    public void getSelection(boolean leftRight, int[] result) {
        result[0] = startIndex;
        result[1] = emdIndex;
    }

    /**
     * Returns at the first child that writes result[0], so the caller must set result[0] to -1
     * beforehand; if no cell matches, a point inside bounds selects the whole node.
     */
    @Override
    public void findSelection(float x, float y, int[] result) {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                children[i][j].findSelection(x, y, result);
                // Checked after each child, so a later child cannot overwrite an earlier child's
                // match.
                if (result[0] != -1) {
                    return;
                }
            }
        }
        if (bounds.contains(x, y)) {
            result[0] = startIndex;
            result[1] = emdIndex;
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    /**
     * Sets rect and gives each cell the same centered x that draw uses; both branches for column 0
     * pass the same arguments.
     */
    @Override
    public void layout(float startX, float baseline, float textScale) {
        // rect is 2 * scale high and ends headerHeight above the baseline, in units multiplied by
        // textScale.
        rect.set(startX, baseline - (scale * 2 + headerHeight) * textScale, startX + width, baseline - headerHeight * textScale);
        if (rowCount == 1) {
            children[0][0].layout(startX + leftBracketWidth + maxLabelWidth + (columnWidths[0] - cellWidths[0][0]) / 2, baseline, textScale);
        } else {
            children[0][0].layout(startX + leftBracketWidth + maxLabelWidth + (columnWidths[0] - cellWidths[0][0]) / 2, baseline, textScale);
        }
        for (int i = 1; i < rowCount - 1; i++) {
            children[i][0].layout(startX + leftBracketWidth + maxLabelWidth + (columnWidths[0] - cellWidths[i][0]) / 2, baseline, textScale);
        }
        if (rowCount > 1) {
            children[rowCount - 1][0].layout(startX + leftBracketWidth + maxLabelWidth + (columnWidths[0] - cellWidths[rowCount - 1][0]) / 2, baseline, textScale);
        }
        // Left edge of column 1, the same as in draw.
        float x = startX + leftBracketWidth + maxLabelWidth + columnWidths[0] + gapWidth;

        for (int j = 1; j < columnCount - 1; j++) {
            if (rowCount == 1) {
                children[0][j].layout(x + (columnWidths[j] - cellWidths[0][j]) / 2, baseline, textScale);
            } else {
                children[0][j].layout(x + (columnWidths[j] - cellWidths[0][j]) / 2, baseline, textScale);
            }
            for (int i = 1; i < rowCount - 1; i++) {
                children[i][j].layout(x + (columnWidths[j] - cellWidths[i][j]) / 2, baseline, textScale);
            }
            if (rowCount > 1) {
                children[rowCount - 1][j].layout(x + (columnWidths[j] - cellWidths[rowCount - 1][j]) / 2, baseline, textScale);
            }
            x += columnWidths[j] + gapWidth;
        }
        if (columnCount > 1) {
            if (rowCount == 1) {
                children[0][columnCount - 1].layout(x + (columnWidths[columnCount - 1] - cellWidths[0][columnCount - 1]) / 2, baseline, textScale);
            } else {
                children[0][columnCount - 1].layout(x + (columnWidths[columnCount - 1] - cellWidths[0][columnCount - 1]) / 2, baseline, textScale);
            }
            for (int i = 1; i < rowCount - 1; i++) {
                children[i][columnCount - 1].layout(x + (columnWidths[columnCount - 1] - cellWidths[i][columnCount - 1]) / 2, baseline, textScale);
            }
            if (rowCount > 1) {
                children[rowCount - 1][columnCount - 1].layout(x + (columnWidths[columnCount - 1] - cellWidths[rowCount - 1][columnCount - 1]) / 2, baseline, textScale);
            }
        }
    }

    /**
     * Returns three vertical extents: the total grid height, the part above the middle and the
     * part below it, each cell padded by 0.2 * scale.
     */
    @Override
    public float[] measure() {
        fullWidth = 0;
        for (int i = 0; i < rowCount; i++) {
            rowHeights[i] = 0;
            for (int j = 0; j < columnCount; j++) {
                cellHeights[i][j] = children[i][j].measure()[0] + scale * 0.2f;
                rowHeights[i] = Math.max(rowHeights[i], cellHeights[i][j]);
            }
            fullWidth += rowHeights[i];
        }
        fullWidth += scale * 0.2f;
        height = 0;
        contentWidth = 0;
        // With an even row count the upper half goes to height and the lower half to contentWidth;
        // with an odd count the middle row is split evenly.
        if (rowCount % 2 == 0) {
            int i = 0;
            for (i = 0; i < rowCount / 2; i++) {
                height += rowHeights[i];
            }
            for (; i < rowCount; i++) {
                contentWidth += rowHeights[i];
            }
        } else {
            // For heights 2, 3 and 4 with scale 1: fullWidth is 9.2, height is 2 + 1.5 = 3.5, and
            // contentWidth is 1.5 + 4 + 0.2 = 5.7.
            int i = 0;
            for (i = 0; i < (rowCount - 1) / 2; i++) {
                height += rowHeights[i];
            }
            height += rowHeights[i] * 0.5f;
            contentWidth += rowHeights[i] * 0.5f;
            for (i++; i < rowCount; i++) {
                contentWidth += rowHeights[i];
            }
        }
        contentWidth += scale * 0.2f;
        return new float[]{fullWidth, height, contentWidth};
    }

    // 缩放
    @Override
    public float applyScale(float scale, boolean tag) {
        // Bracket and gap widths come from measuring ")" and "5" at the new text size, and the
        // label column is as wide as the widest of the three labels.
        super.scale = scale;
        textPaint.setTextSize(textScale * scale);
        leftBracketWidth = textPaint.measureText(")");
        firstLabelWidth = textPaint.measureText(firstLabel);
        secondLabelWidth = textPaint.measureText(secondLabel);
        thirdLabelWidth = textPaint.measureText(thirdLabel);
        maxLabelWidth = Math.max(firstLabelWidth, secondLabelWidth);
        maxLabelWidth = Math.max(maxLabelWidth, thirdLabelWidth);
        rightBracketWidth = textPaint.measureText(")");
        gapWidth = textPaint.measureText("5");
        width = leftBracketWidth + maxLabelWidth;
        // Every column but the last adds its widest cell plus one gap; a child's width is whatever
        // its applyScale returns.
        for (int j = 0; j < columnCount - 1; j++) {
            columnWidths[j] = 0;
            for (int i = 0; i < rowCount; i++) {
                cellWidths[i][j] = children[i][j].applyScale(scale, tag);
                columnWidths[j] = Math.max(columnWidths[j], cellWidths[i][j]);
            }
            width += columnWidths[j] + gapWidth;
        }
        // The last column adds the right bracket instead of a gap; with widths 4 and 6, gap 1,
        // brackets 1 and no labels, width is 1 + 5 + 6 + 1 = 13.
        columnWidths[columnCount - 1] = 0;
        for (int i = 0; i < rowCount; i++) {
            cellWidths[i][columnCount - 1] = children[i][columnCount - 1].applyScale(scale, tag);
            columnWidths[columnCount - 1] = Math.max(columnWidths[columnCount - 1], cellWidths[i][columnCount - 1]);
        }
        width += columnWidths[columnCount - 1] + rightBracketWidth;
        // Column offsets are from the node's left edge to mid-gap, here 5.5 and then 5.5 + 6 + 1 =
        // 12.5.
        columnOffsets[0] = leftBracketWidth + maxLabelWidth + columnWidths[0] + gapWidth * 0.5f;
        for (int j = 1; j < columnCount; j++) {
            columnOffsets[j] = columnOffsets[j - 1] + columnWidths[j] + gapWidth;
        }
        return width;
    }

    /**
     * Centers the grid vertically on descent: startX becomes descent minus the lower half's height
     * plus scale, then every cell gets its row's base plus half the spare row height.
     */
    @Override
    public void layoutChildren(float descent, float baseline, float textScale) {
        headerHeight = descent;
        // The half-split matches measure, so with heights 2 and 3, descent 0 and scale 1, startX
        // is -3 + 1 = -2.
        if (rowCount % 2 == 0) {
            int i = rowCount - 1;
            startX = descent;
            for (; i >= rowCount / 2; i--) {
                startX -= rowHeights[i];
            }
        } else {
            int i = rowCount - 1;
            startX = descent;
            for (; i > rowCount / 2; i--) {
                startX -= rowHeights[i];
            }
            startX -= rowHeights[i] * 0.5f;
        }
        // top is the grid's upper edge and bottom sits 0.2 * scale under the last row, so in that
        // example top is 3 and bottom is -2.2.
        startX += scale;
        top = startX;
        for (int i = 0; i < rowCount; i++) {
            top += rowHeights[i];
        }
        bottom = startX - scale * 0.2f;
        // Offsets build upward from the last row, giving 3 and 0 for heights 2 and 3.
        rowOffsets[rowCount - 1] = 0;
        for (int i = rowCount - 2; i >= 0; i--) {
            rowOffsets[i] = rowOffsets[i + 1] + rowHeights[i + 1];
        }
        // A cell shorter than its row is centered in it by half the difference; the last two
        // arguments are passed as 0.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                children[i][j].layoutChildren(startX + rowOffsets[i] + (rowHeights[i] - cellHeights[i][j]) * 0.5f, 0, 0);
            }
        }
    }
}
