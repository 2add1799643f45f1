/*
 * Groups the cells of one table row, passes setting changes on to every cell, and draws them. Cell
 * 0 is drawn separately by drawFirstCell at a given left edge. drawCells places the cells from
 * index 1 onward at right edges summed from column widths. Row height is the tallest cell's
 * height, cached in cachedHeight: NaN means not yet known, and layoutCells or updateHeight refresh
 * it.
 */
package TablePackage;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TableRow {
    public TableCell[] cells;

    public float getHeight() {
        // NaN marks an unknown height. The scan runs once, and later calls reuse the result until
        // layoutCells or updateHeight overwrite it.
        if (Float.isNaN(cachedHeight)) {
            float max = 0;
            for (TableCell cell : this.cells) {
                max = Math.max(max, cell.height);
            }
            cachedHeight = max;
        }
        return cachedHeight;
    }
    private float cachedHeight = Float.NaN;

    boolean computed = false;
    boolean ready;
    int rowIndex;
    public int cellCount;

    public TableRow(TableCell[] cell, int rowIndex) {
        this.cells = cell;
        this.cellCount = cell.length;
        this.rowIndex = rowIndex;
    }

    public float getCellWidth(int i) {
        // Columns past this row's cell count, and null cells, report width 0, so short rows never
        // widen a column.
        if (i > cellCount - 1) {
            return 0;
        }
        if (cells[i] == null) {
            return 0;
        }
        return cells[i].width;
    }

    public boolean isReady() {
        // The answer is worked out on the first call only. Nothing in this class resets computed,
        // so later calls return that first answer.
        if (!computed) {
            ready = true;
            for (TableCell cell : cells) {
                if (!cell.isReady()) {
                    ready = false;
                    break;
                }
            }
            computed = true;
        }
        return ready;
    }

    public void cancelLoads() {
        for (TableCell cell : cells) {
            cell.cancelLoad();
        }
    }

    public void setPadding(float horizontalPadding, float verticalPadding) {
        for (TableCell cell : cells) {
            cell.setPadding(horizontalPadding, verticalPadding);
        }
    }

    public void setFormat(int precision, int notation, boolean useRadix) {
        for (TableCell cell : cells) {
            cell.setFormat(precision, notation, useRadix);
        }
    }

    public void setColor(int color) {
        for (TableCell cell : cells) {
            cell.setColor(color);
        }
    }

    public void setTextSize(float size) {
        for (TableCell cell : cells) {
            cell.setTextSize(size);
        }
    }

    /**
     * Rebuilds each cell's text, which recomputes its width and height, then takes the tallest as
     * the row height.
     */
    public void layoutCells() {
        float max = 0;
        for (TableCell cell : this.cells) {
            cell.buildText();
            max = Math.max(max, cell.height);
        }
        cachedHeight = max;
    }

    public void updateHeight(int col) {
        // col is offset by one because cell 0 is the separately drawn first column. Example: with
        // cached 30, a new height of 35 gives 35. A new height of 20 forces a full rescan, since
        // this cell may have been the tallest.
        TableCell longest = cells[col + 1];
        if (longest.height >= cachedHeight) {
            cachedHeight = longest.height;
        } else {
            float max = 0;
            for (TableCell cell : this.cells) {
                max = Math.max(max, cell.height);
            }
            cachedHeight = max;
        }
    }

    /**
     * colWidths holds per-column widths, summed here into right edges. For example, {40, 60,
     * 50} puts cell 1 at 100 and cell 2 at 150. Cells ending left of visibleLeft are skipped, and
     * the loop stops once an edge passes visibleRight. limit covers either array being the shorter
     * one.
     */
    public void drawCells(Canvas c, float[] colWidths, float rowTop, float visibleLeft, float visibleRight) {
        float pos = colWidths[0] ;
        int limit = Math.min(colWidths.length, cells.length);

        // The visibleRight test runs before a column's width is added, so a column whose left edge
        // is at or before visibleRight is still drawn. With widths {40, 60, 50} and visibleRight
        // 90, cell 1 is drawn at 100, then the loop stops.
        for (int i = 1; i < limit && pos <= visibleRight; i++) {
            pos += colWidths[i];
            if (pos >= visibleLeft) {
                // Uses cachedHeight directly, so the row height must be known through getHeight or
                // layoutCells before drawing.
                cells[i].draw(c, pos, rowTop, cachedHeight);
            }

        }
    }

    public void drawRowLine(Canvas c, int canvasWidth, Paint linePaint, float rowTop) {
        // The divider runs along the row's bottom edge, across the full canvas width.
        c.drawLine(0, rowTop + cachedHeight, canvasWidth, rowTop + cachedHeight, linePaint);
    }

    public void drawSelection(Canvas c, int selectedRow, Paint selectionPaint, float right, float rowTop) {
        if (selectedRow == rowIndex) {
            c.drawRect(0, rowTop, right, rowTop+ cachedHeight, selectionPaint);
        }
    }


    public void drawFirstCell(Canvas c, float left, float rowTop) {
        this.cells[0].draw(c, left, rowTop, cachedHeight);
    }
}
