/*
 * Keeps a run of table rows in a doubly linked list that can grow or shrink at either end, and
 * draws them stacked downward from y = 0. Each operation recurses from head, adding each row's
 * getHeight to the running top, so drawing and hit-testing use the same offsets. Setting changes,
 * layoutRows and load cancelling pass on to every row, while getColumnWidths takes each column's
 * widest cell across all rows. Inserts and removals adjust the totalHeight field, and
 * computeTotalHeight resums it.
 */
package TablePackage;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TableSection {
    float totalHeight = 0;

    private SectionNode head;
    private SectionNode tail;

    /**
     * Each node acts on its own row and then recurses into next, so call depth grows with the
     * number of rows in the section.
     */
    private static class SectionNode {
        private SectionNode previous;
        private SectionNode next;
        private final TableRow row;

        private SectionNode(TableRow row) {
            this.row = row;
        }

        public void drawRowsFrom(Canvas c, float[] colWidths, float rowTop, float visibleLeft, float visibleRight) {
            row.drawCells(c, colWidths, rowTop, visibleLeft, visibleRight);
            if (next != null) {
                next.drawRowsFrom(c, colWidths, rowTop + row.getHeight(), visibleLeft, visibleRight);
            }
        }

        public void drawDividersFrom(Canvas c, int canvasWidth, Paint linePaint, float rowTop) {
            row.drawRowLine(c, canvasWidth, linePaint, rowTop);
            if (next != null) {
                next.drawDividersFrom(c, canvasWidth, linePaint, rowTop + row.getHeight());
            }
        }

        /**
         * right is passed through unchanged and becomes the highlight's right edge. Only rowTop
         * advances, by each row's height.
         */
        public void drawSelectionFrom(Canvas c, int selectedRow, Paint selectionPaint, float right, float rowTop) {
            row.drawSelection(c, selectedRow, selectionPaint, right, rowTop);
            if (next != null) {
                next.drawSelectionFrom(c, selectedRow, selectionPaint, right, rowTop + row.getHeight());
            }
        }

        public void drawFirstCellsFrom(Canvas c, float left, float rowTop) {
            row.drawFirstCell(c, left, rowTop);
            if (next != null) {
                next.drawFirstCellsFrom(c, left, rowTop + row.getHeight());
            }
        }

        /**
         * Carries the widest width so far down the list. Example: rows whose column 1 cells are
         * 40, 55 and 30 wide give 55.
         */
        float columnWidth(int col, float curWidth) {
            float wid = Math.max(curWidth, row.getCellWidth(col));
            return next != null ? next.columnWidth(col, wid) : wid;
        }

        /**
         * Returns the rowIndex field of the first row whose bottom lies below y. A y above the first
         * row gives the first row. A y past the last row gives the last row.
         */
        public int rowAt(float y, float top) {
            // Example: with row heights 30 and 40 starting at top 0, y = 50 fails 50 < 30, then
            // passes 50 < 70 at top 30, giving the second row's index.
            return (y < top + row.getHeight()) ? row.rowIndex :
                    (next != null ? next.rowAt(y, top + row.getHeight()) : row.rowIndex);
        }

        float totalHeight() {
            return next == null ? row.getHeight() : row.getHeight() + next.totalHeight();
        }

        public boolean allLoaded() {
            // Short-circuits, so the walk stops at the first row that is not ready.
            return row.isReady() && (next == null || next.allLoaded());
        }

        public void clearLoads() {
            row.cancelLoads();
            if (next != null) {
                next.clearLoads();
            }
        }

        /**
         * Cancels only this node's row, which is what removal needs; clearLoads walks the rest of
         * the list.
         */
        public void cancelLoads() {
            row.cancelLoads();
        }

        public void setPadding(float horizontalPadding, float verticalPadding) {
            row.setPadding(horizontalPadding, verticalPadding);
            if (next != null) {
                next.setPadding(horizontalPadding, verticalPadding);
            }
        }

        public void setFormat(int precision, int notation, boolean useRadix) {
            row.setFormat(precision, notation, useRadix);
            if (next != null) {
                next.setFormat(precision, notation, useRadix);
            }
        }

        public void setColor(int color) {
            row.setColor(color);
            if (next != null) {
                next.setColor(color);
            }
        }

        public void setTextSize(float size) {
            row.setTextSize(size);
            if (next != null) {
                next.setTextSize(size);
            }
        }

        public void layoutRows() {
            row.layoutCells();
            if (next != null) {
                next.layoutRows();
            }
        }

        void updateRowHeight(int row, int col) {
            if (this.row.rowIndex == row) {
                this.row.updateHeight(col);
            } else if (next != null) {
                next.updateRowHeight(row, col);
            }
        }
    }

    public void appendRow(TableRow row) {
        SectionNode nextNode = new SectionNode(row);
        // On an empty list only head is set here; tail is assigned below in both cases.
        if (tail == null) {
            head = nextNode;
        } else {
            tail.next = nextNode;
            nextNode.previous = tail;
        }
        tail = nextNode;
        // Adds the height known at insertion. Later changes from layoutRows or updateRowHeight do
        // not reach totalHeight until computeTotalHeight runs.
        totalHeight += row.getHeight();
    }

    public void prependRow(TableRow row) {
        SectionNode nextNode = new SectionNode(row);
        if (head == null) {
            head = nextNode;
            tail = nextNode;
        } else {
            head.previous = nextNode;
            nextNode.next = head;
            head = nextNode;
        }
        totalHeight += row.getHeight();
    }

    public void drawRows(Canvas c, float[] colWidths, float visibleLeft, float visibleRight) {
        if (head != null) {
            // Rows are placed from y = 0 in the canvas's current coordinates.
            head.drawRowsFrom(c, colWidths, 0, visibleLeft, visibleRight);
        }
    }

    public void drawDividers(Canvas c, int canvasWidth, Paint linePaint) {
        if (head != null) {
            head.drawDividersFrom(c, canvasWidth, linePaint, 0);
        }
    }

    public void drawSelection(Canvas c, int selectedRow, float right, Paint selectionPaint) {
        if (head != null) {
            head.drawSelectionFrom(c, selectedRow, selectionPaint, right, 0f);
        }
    }

    public void drawFirstCells(Canvas c, float left) {
        if (head != null) {
            head.drawFirstCellsFrom(c, left, 0);
        }
    }

    public float getLastRowHeight() {
        return tail == null ? 0 : tail.row.getHeight();
    }

    public float[] getColumnWidths(int columnCount) {
        if (head == null) {
            // With no rows, a single zero width is returned whatever columnCount is, so callers
            // cannot count on columnCount entries.
            return new float[] {0};
        }

        final float[] colWidths = new float[columnCount];
        for (int i = 0; i < columnCount; i++) {
            // Each column walks the whole list, so the cost is columns times rows.
            colWidths[i] = head.columnWidth(i, 0);
        }

        return colWidths;
    }

    public float computeTotalHeight() {
        // Resums from the rows' current heights, replacing any running total that has fallen out
        // of step.
        totalHeight = head == null ? 0 : head.totalHeight();
        return totalHeight;
    }

    public int findRowAt(float y) {
        // An empty section reports row 0, the same as a hit on a row whose index is 0.
        return head != null ? head.rowAt(y, 0) : 0;
    }

    public float getFirstRowHeight() {
        if (head == null) {
            return 0;
        }
        return head.row.getHeight();
    }

    public boolean hasRows() {
        return head != null;
    }

    public boolean isLoaded() {
        // An empty section counts as not loaded.
        if (head == null) {
            return false;
        }
        return head.allLoaded();
    }

    public void clearCache() {
        if (head != null) {
            head.clearLoads();
        }
    }

    /**
     * The removed row's pending loads are cancelled so its cells stop retrying. Removing the only
     * node leaves tail null and falls through to clear head as well.
     */
    public void removeLast() {
        if (tail != null) {
            totalHeight -= tail.row.getHeight();
            tail.cancelLoads();
            tail = tail.previous;

            if (tail != null) {
                tail.next = null;
                return;
            }
        }
        head = null;
    }

    /**
     * Mirrors removeLast: cancels the head row's loads, and emptying the list falls through to
     * clear tail.
     */
    public void removeFirst() {
        if (head != null) {
            totalHeight -= head.row.getHeight();
            head.cancelLoads();
            head = head.next;

            if (head != null) {
                head.previous = null;
                return;
            }
        }
        tail = null;
    }

    public void setPadding(float horizontalPadding, float verticalPadding) {
        if (head != null) {
            head.setPadding(horizontalPadding, verticalPadding);
        }
    }

    public void setFormat(int precision, int notation, boolean useRadix) {
        if (head != null) {
            head.setFormat(precision, notation, useRadix);
        }
    }

    public void setColor(int color) {
        if (head != null) {
            head.setColor(color);
        }
    }

    public void setTextSize(float size) {
        if (head != null) {
            head.setTextSize(size);
        }
    }

    public void layoutRows() {
        if (head != null) {
            head.layoutRows();
        }
    }

    /**
     * Each node compares TableRow.rowIndex against the first argument.
     */
    public void updateRowHeight(int row, int col) {
        // col is passed to TableRow.updateHeight, which reads cells[col + 1]. The walk stops at
        // the first matching row, and no match changes nothing.
        if (head != null) {
            head.updateRowHeight(row, col);
        }
    }
}
