/*
 * Fills the cells of a sampled grid with polygons that cover the area where values are above zero,
 * working row by row on several threads. Each ContourWorker takes the next row number from the
 * generator's shared atomic counter. It then classifies every cell in that row by which of its
 * four corners are positive, and writes a triangle, quadrilateral, pentagon, hexagon or rectangle
 * as a flat array of x,y floats into its own slot of a shared output table. A row whose data-space
 * range crosses zero is split at the zero line into two half-height passes, which read two extra
 * arrays of values on that line. Runs of fully positive cells within one pass are merged into a
 * single rectangle. Callers must set every worker field, and give each worker that runs at the
 * same time its own rowIndex, before run is called.
 */
package contour;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the row counter shared by every ContourWorker created from this instance. The workers are
 * inner objects and reach the counter through ContourGenerator.this, so no row number is handed to
 * two of them.
 */
public class ContourGenerator {

    boolean finished = false;

    /**
     * Next row number to claim. AtomicInteger lets several worker threads draw from it at once
     * without locking, and each value still goes to exactly one caller.
     */
    private final AtomicInteger sequence = new AtomicInteger();

    /**
     * Returns the counter's value from before the increment, so a fresh counter yields 0, 1, 2 and
     * so on. Values keep rising past rows, because each worker's final call, the one that ends its
     * loop, still uses up a number.
     */
    private int nextSequence() {
        return sequence.getAndIncrement();
    }

    /**
     * Runnable that turns claimed grid rows into filled polygons. All inputs are package-private
     * fields that the caller fills before the thread starts. run writes only to slot rowIndex of
     * segments and segmentCounts, so workers running together need distinct rowIndex values but
     * may share every other array.
     */
    public class ContourWorker implements Runnable {
        /**
         * Sampled values indexed [column][row]. Cell (c, r) reads columns c and c+1 and rows r and
         * r+1, so the array needs columns+1 entries, each at least rows+1 long. Only a value
         * strictly above zero counts as inside.
         */
        double[][] grid;
        /**
         * Values on the zero line at each column boundary, read as the two lower corners of the
         * upper half of a row that crosses zero. Needs columns+1 entries; no other branch reads
         * it.
         */
        double[] edgeXValues;
        /**
         * Values on the zero line at each column boundary, read as the two upper corners of the
         * lower half of a row that crosses zero. Needs columns+1 entries and is read only in that
         * branch.
         */
        double[] colLevels;
        /**
         * Output table: segments[rowIndex][k] is the k-th polygon this worker produced, a flat
         * float array of alternating x and y holding 3 to 6 vertices (6 to 12 floats). run
         * allocates the inner float arrays. The slot array segments[rowIndex] must already exist
         * and be long enough for every polygon from every row the worker claims: up to columns per
         * plain row and 2 * columns per split row.
         */
        float[][][] segments;

        /**
         * Width of one grid cell in output units. A vertex at fractional column x lies at x *
         * cellWidth, with no horizontal offset, so column 2.5 with cellWidth 4 gives x = 10.
         */
        float cellWidth;
        /**
         * Height of one grid cell in output units. A vertex at fractional row position y lies at
         * offset + y * cellHeight; minY and cellSizeY do not enter that formula.
         */
        float cellHeight;
        /**
         * Number of cells per row. Cell columns run from 0 to columns-1, and vertices use the
         * column boundaries 0 to columns.
         */
        int columns;
        /**
         * Number of cell rows. Claimed numbers 0 to rows-1 are processed, and the first number at
         * or above rows stops the worker.
         */
        int rows;
        /**
         * Polygon count for each output slot. It is also the index where the next polygon is
         * written. This worker reads and writes only entry rowIndex.
         */
        int[] segmentCounts;
        /**
         * Output slot of this worker, not a grid row. The grid rows it processes come from the
         * shared counter and may be any subset of 0 to rows-1.
         */
        int rowIndex;
        /**
         * Vertical shift added to every y coordinate; x coordinates get none. With offset 10 and
         * cellHeight 4, the lower boundary of row 2 lands at y = 18.
         */
        int offset;
        /**
         * Data value at the lower boundary of row 0. Together with cellSizeY it places each row in
         * data space. It is used only to find where zero falls inside a row; drawn y values come
         * from row numbers and cellHeight.
         */
        double minY;
        /**
         * Data-space height of one row. Row r spans minY + r * cellSizeY to minY + (r+1) *
         * cellSizeY.
         */
        double cellSizeY;

        /**
         * Claims rows until the counter passes rows. For each row it runs either the split pass,
         * when zero lies inside the row's data range, or the plain pass, and appends that row's
         * polygons to this worker's slot. Polygon order in the slot follows the order in which
         * this worker claimed rows. That order is increasing, but other workers' rows fall in
         * between, so which rows share a slot can differ from run to run.
         */
        @Override
        public void run() {
            // Data-space bounds of the claimed row, recomputed on each pass of the loop.
            double lowerY;
            double upperY;

            // Cleared once, not per row, so every row this worker claims is appended after the
            // previous one. Clearing it inside the loop would overwrite the polygons of earlier
            // rows.
            segmentCounts[rowIndex] = 0;

            // Rows are handed out by the shared counter; this worker fills only its own slot of segments.
            int currentRow;
            // Each pass takes a fresh number, and a worker that draws a value at or above rows
            // stops. If rows is zero or negative, the first draw ends the loop and the slot stays
            // empty.
            while ((currentRow = ContourGenerator.this.nextSequence()) < rows) {
                // Data value at this row's lower boundary. Example: minY = -3 and cellSizeY = 2
                // give row 0 the range -3 to -1 and row 1 the range -1 to 1.
                lowerY = minY + currentRow * cellSizeY;
                int nextRow = currentRow + 1;
                upperY = minY + nextRow * cellSizeY;
                // True only when zero lies strictly above the lower boundary and at or below the
                // upper one. A row that starts exactly at zero takes the plain pass. In the
                // example, row 1 (from -1 to 1) takes this branch and row 0 does not.
                if (lowerY < 0 && upperY >= 0) {
                    // The zero line runs through this row: contour the part below it, then the part above it.
                    float interpolationFactor = (float) (-lowerY / (upperY + -lowerY));
                    // Fractional row position of the zero line, used for every vertex placed on
                    // it. Row 3 with fraction 0.75 gives 3.75; with offset 10 and cellHeight 8
                    // that becomes y = 40.
                    float currentRowY = currentRow + interpolationFactor;

                    // A full cell right after another full cell widens the previous polygon instead of adding one.
                    int previousFull = 0;
                    // Lower half: each cell spans from row currentRow up to the zero line, with
                    // grid values on its lower corners and colLevels on its upper ones. Columns
                    // run left to right because merging full cells only looks at the cell on the
                    // left.
                    for (int currentCol = 0; currentCol < columns; currentCol++) {
                        // Corners above zero: 1 and 2 on the lower edge, 4 and 8 on the zero line.
                        int vIdx = 0;
                        // Strictly greater than zero, so a corner equal to zero, or NaN, counts as
                        // outside. Every interpolated edge therefore has one corner with a nonzero
                        // magnitude, which keeps its denominator positive.
                        if (grid[currentCol][currentRow] > 0) {
                            vIdx = 0 + 1;
                        }

                        if (grid[currentCol + 1][currentRow] > 0) {
                            vIdx += 2;
                        }

                        if (colLevels[currentCol + 1] > 0) {
                            vIdx += 4;
                        }

                        if (colLevels[currentCol] > 0) {
                            vIdx += 8;
                        }

                        // The four-bit index picks one of 16 shapes. Each case builds the polygon
                        // covering the inside corners, lists its vertices in order around the
                        // boundary, then advances segmentCounts. An edge crossing uses |a| / (|a|
                        // + |b|) from an inside corner a towards an outside corner b, which is the
                        // linear zero crossing when their signs differ.
                        switch (vIdx) {
                            // No positive corner, so nothing is emitted. Control falls through to
                            // the reset after the switch, which ends any run of full cells.
                            case 0:
                            default:
                                break;
                            // Only the lower-left corner is inside: a triangle from (c,
                            // currentRow) up to the left-side crossing, then to the crossing on
                            // the lower edge. Example: grid values 3 and -1 along the lower edge
                            // put that crossing at column c + 0.75.
                            case 1:
                                // Three vertices need six floats. In every case the array length
                                // is twice the vertex count, and each index is written before
                                // segmentCounts advances.
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                // Left-side crossing scaled into the lower half. The fraction
                                // between grid[c][r] and colLevels[c] is multiplied by
                                // interpolationFactor so the point lands between row r and the
                                // zero line. Values 3 and -1 give 0.75; with a factor of 0.5 the
                                // vertex sits at row r + 0.375.
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                // Lower-edge crossing between the two grid corners of row r.
                                // Horizontal crossings need no scaling because every pass uses the
                                // cell's full width.
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) currentRow * cellHeight;
                                // Moves past the filled entry so the next polygon goes to the
                                // following index. If segments[rowIndex] is too short, the next
                                // write throws ArrayIndexOutOfBoundsException.
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the lower-right corner is inside: a triangle from the
                            // lower-edge crossing, up the right side to its crossing, then back
                            // down to the corner at (c+1, currentRow).
                            case 2:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both lower corners are inside: a quadrilateral whose upper side runs
                            // from the left-side crossing to the right-side crossing. Both
                            // crossings are scaled into the lower half, so neither rises above the
                            // zero line.
                            case 3:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the zero-line corner on the right, colLevels[c+1], is inside: a
                            // triangle from the zero-line crossing along the zero line to (c+1,
                            // currentRowY), then down the right side to its crossing.
                            case 4:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                // Crossing on the zero line between colLevels[c] and
                                // colLevels[c+1]. Its y is currentRowY itself, so it needs no
                                // vertical interpolation.
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segmentCounts[rowIndex]++;
                                break;
                            // The lower-left and zero-line-right corners are inside and the other
                            // two are outside. The code always joins these diagonal corners into
                            // one six-vertex polygon through the middle of the cell: lower-left
                            // corner, left crossing, zero-line crossing, upper-right corner, right
                            // crossing, lower-edge crossing. It tests no centre value to split
                            // them.
                            case 5:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[12];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segments[rowIndex][segmentCounts[rowIndex]][10] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][11] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // The lower-right and zero-line-right corners are inside: a
                            // quadrilateral from the lower-edge crossing up to the zero-line
                            // crossing, along the zero line to the right side, and down that side
                            // to (c+1, currentRow).
                            case 6:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Every corner except the zero-line left one is inside: a pentagon
                            // that cuts off that corner between the left-side crossing and the
                            // zero-line crossing.
                            case 7:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the zero-line corner on the left, colLevels[c], is inside: a
                            // triangle from the left-side crossing up to (c, currentRowY) and
                            // along the zero line to its crossing.
                            case 8:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both left corners are inside: a quadrilateral along the full left
                            // side of the lower half, closed by the zero-line crossing and the
                            // lower-edge crossing.
                            case 9:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // The other diagonal: the lower-right and zero-line-left corners are
                            // inside. As in case 5, one hexagon joins both corners: left crossing,
                            // upper-left corner, zero-line crossing, right crossing, lower-right
                            // corner, lower-edge crossing.
                            case 10:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[12];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][10] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][11] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the zero-line corner on the right is outside: a pentagon that
                            // cuts it off between the zero-line crossing and the right-side
                            // crossing.
                            case 11:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both zero-line corners are inside: a quadrilateral bounded by the
                            // two side crossings below and the zero line above.
                            case 12:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the lower-right corner is outside: a pentagon from the
                            // lower-left corner up the left side, along the zero line, down to the
                            // right-side crossing, then back across to the lower-edge crossing.
                            case 13:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the lower-left corner is outside: a pentagon that starts at the
                            // left-side crossing, runs along the zero line, goes down the right
                            // side to (c+1, currentRow) and ends at the lower-edge crossing.
                            case 14:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRow + interpolationFactor * (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // The whole lower half is inside: a rectangle from row currentRow to
                            // the zero line with vertices lower-left, upper-left, upper-right,
                            // lower-right. Its right side therefore sits in floats 4 to 7.
                            case 15:
                                if (previousFull != 0) {
                                    // A full cell came just before, so step back to its rectangle.
                                    // That rectangle is still the slot's last polygon, because
                                    // every other case clears previousFull.
                                    --segmentCounts[rowIndex];
                                    // Moves the rectangle's right side to this cell's right
                                    // boundary. Full cells at columns 2, 3 and 4 end up as one
                                    // rectangle from 2 * cellWidth to 5 * cellWidth.
                                    segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                } else {
                                    // First full cell of a run: starts a new rectangle that later
                                    // full neighbours in this pass may widen.
                                    segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                    segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + currentRowY * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                }

                                // Both branches end here. A new rectangle is counted, and a
                                // widened one is counted again after the decrement above, so the
                                // total stays right.
                                segmentCounts[rowIndex]++;
                                previousFull = 1;
                                // Skips the reset below, so the next column still sees that this
                                // cell was full.
                                continue;
                        }

                        // Any shape other than a full rectangle, including an empty cell, ends the
                        // run of full cells.
                        previousFull = 0;
                    }

                    // Fraction of the row that lies above zero: a fraction of 0.75 below leaves
                    // 0.25 above. It scales side crossings in the upper half the same way
                    // interpolationFactor does in the lower half.
                    float interpolationFactorNext = 1.0F - interpolationFactor;
                    // Cleared so that the first full cell of the upper half starts its own
                    // rectangle. Otherwise it would widen the lower half's last rectangle, which
                    // has different y values.
                    previousFull = 0;

                    // Upper half: each cell spans from the zero line at currentRowY to the row's
                    // upper boundary nextRow, with edgeXValues below and grid values above.
                    for (int currentCol = 0; currentCol < columns; currentCol++) {
                        // Corners above zero: 1 and 2 on the zero line, 4 and 8 on the upper edge.
                        int vIdx = 0;
                        // Bits 1 and 2 come from edgeXValues, not colLevels, so the two halves may
                        // see different values on the same zero line.
                        if (edgeXValues[currentCol] > 0) {
                            vIdx = 0 + 1;
                        }

                        if (edgeXValues[currentCol + 1] > 0) {
                            vIdx += 2;
                        }

                        if (grid[currentCol + 1][nextRow] > 0) {
                            vIdx += 4;
                        }

                        if (grid[currentCol][nextRow] > 0) {
                            vIdx += 8;
                        }

                        // The same 16-shape table as the lower half, with the zero line as the
                        // near edge and nextRow as the far edge.
                        switch (vIdx) {
                            case 0:
                            default:
                                break;
                            // Only the zero-line left corner is inside: a triangle from (c,
                            // currentRowY) up to the left-side crossing and back along the zero
                            // line to its crossing.
                            case 1:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                // Left-side crossing in the upper half: the fraction between
                                // edgeXValues[c] and grid[c][nextRow], scaled by
                                // interpolationFactorNext and added to currentRowY. With
                                // currentRowY 3.75 and values 1 and -3, the fraction 0.25 times
                                // 0.25 puts the vertex at row 3.8125.
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(grid[currentCol][nextRow])))));
                                // Crossing on the zero line between the two edgeXValues entries of
                                // this cell. Its y is currentRowY.
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(edgeXValues[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the zero-line right corner is inside: a triangle from the
                            // zero-line crossing up the right side to its crossing and back to
                            // (c+1, currentRowY).
                            case 2:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) (currentCol + (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(edgeXValues[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol + 1]) / (Math.abs(edgeXValues[currentCol + 1]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both zero-line corners are inside: a quadrilateral between the zero
                            // line and the two side crossings above it.
                            case 3:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol + 1]) / (Math.abs(edgeXValues[currentCol + 1]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the upper-right grid corner is inside: a triangle from the
                            // crossing on the nextRow edge to (c+1, nextRow), then down to the
                            // right-side crossing.
                            case 4:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                // Crossing on the nextRow edge between grid[c][nextRow] and
                                // grid[c+1][nextRow]. Its y is offset plus nextRow * cellHeight,
                                // the row's upper boundary.
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol + 1]) / (Math.abs(edgeXValues[currentCol + 1]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segmentCounts[rowIndex]++;
                                break;
                            // Diagonal case: the zero-line-left and upper-right corners are
                            // inside. As in the lower half, they are joined into one six-vertex
                            // polygon through the cell and never split into two triangles.
                            case 5:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[12];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol + 1]) / (Math.abs(edgeXValues[currentCol + 1]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][10] = (float) (currentCol + (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(edgeXValues[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][11] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both right-hand corners are inside: a quadrilateral from the
                            // zero-line crossing to the nextRow crossing, across to (c+1, nextRow)
                            // and down to (c+1, currentRowY).
                            case 6:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) (currentCol + (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(edgeXValues[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the upper-left corner is outside: a pentagon that cuts it off
                            // between the left-side crossing and the nextRow crossing.
                            case 7:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the upper-left corner grid[c][nextRow] is inside: a triangle
                            // from the left-side crossing up to (c, nextRow) and along the nextRow
                            // edge to its crossing.
                            case 8:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both left-hand corners are inside: a quadrilateral along the whole
                            // left side of the upper half, closed by the nextRow crossing and the
                            // zero-line crossing.
                            case 9:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(edgeXValues[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // The other diagonal: the zero-line-right and upper-left corners are
                            // inside, again joined into one hexagon that passes through the middle
                            // of the cell.
                            case 10:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[12];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol + 1]) / (Math.abs(edgeXValues[currentCol + 1]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][10] = (float) (currentCol + (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(edgeXValues[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][11] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the upper-right corner is outside: a pentagon that cuts it off
                            // between the nextRow crossing and the right-side crossing.
                            case 11:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol + 1]) / (Math.abs(edgeXValues[currentCol + 1]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both upper corners are inside: a quadrilateral between the two side
                            // crossings and the nextRow edge.
                            case 12:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol + 1]) / (Math.abs(edgeXValues[currentCol + 1]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the zero-line right corner is outside: a pentagon from (c,
                            // currentRowY) up to the nextRow edge, across and down to the
                            // right-side crossing, then back to the zero-line crossing.
                            case 13:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol + 1]) / (Math.abs(edgeXValues[currentCol + 1]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(edgeXValues[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the zero-line left corner is outside: a pentagon from the
                            // left-side crossing over the top to (c+1, currentRowY), closed at the
                            // zero-line crossing.
                            case 14:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + currentRowY * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + (Math.abs(edgeXValues[currentCol]) / (Math.abs(edgeXValues[currentCol]) + Math.abs(edgeXValues[currentCol + 1])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + currentRowY * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // The whole upper half is inside: a rectangle from the zero line to
                            // nextRow. Its vertices start on the zero line, so floats 4 to 7 hold
                            // (c+1, nextRow) and (c+1, currentRowY), the right side that the merge
                            // below moves.
                            case 15:
                                if (previousFull != 0) {
                                    // The previous column's rectangle is the slot's last polygon
                                    // while previousFull is set, so it is reused instead of adding
                                    // a new one.
                                    --segmentCounts[rowIndex];
                                    segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + currentRowY * cellHeight;
                                } else {
                                    // First full cell of a run in the upper half: a new rectangle
                                    // that later neighbours may widen.
                                    segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                    segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + currentRowY * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + currentRowY * cellHeight;
                                }

                                segmentCounts[rowIndex]++;
                                previousFull = 1;
                                // Keeps previousFull set for the next column by skipping the
                                // reset.
                                continue;
                        }

                        // Ends any run of full cells in the upper half.
                        previousFull = 0;
                    }
                } else {
                    // Plain pass: the row's data range lies entirely at or above zero or entirely
                    // below it. Cells use the four grid values directly, and side crossings span
                    // the full row height.
                    int previousFull = 0;

                    // Columns run left to right, as in the split pass, because a full cell can
                    // only widen the rectangle of its left neighbour.
                    for (int currentCol = 0; currentCol < columns; currentCol++) {
                        // Corners above zero: 1 and 2 on the lower edge, 4 and 8 on the upper edge.
                        int vIdx = 0;
                        if (grid[currentCol][currentRow] > 0) {
                            vIdx = 0 + 1;
                        }

                        if (grid[currentCol + 1][currentRow] > 0) {
                            vIdx += 2;
                        }

                        if (grid[currentCol + 1][nextRow] > 0) {
                            vIdx += 4;
                        }

                        if (grid[currentCol][nextRow] > 0) {
                            vIdx += 8;
                        }

                        // The same table again, with unscaled side crossings: a fraction t between
                        // grid[c][r] and grid[c][nextRow] puts the vertex at row r + t.
                        switch (vIdx) {
                            case 0:
                            default:
                                break;
                            // Only the lower-left corner is inside: a triangle from (c,
                            // currentRow) to the left-side crossing and the crossing on row
                            // currentRow.
                            case 1:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                // Left-side crossing over the full height: grid[c][r] = 2 and
                                // grid[c][nextRow] = -6 give 2 / 8 = 0.25, so the vertex is at row
                                // r + 0.25.
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol][nextRow])))));
                                // Crossing on row currentRow: grid[c][r] = 2 and grid[c+1][r] = -2
                                // give 0.5, so x = (c + 0.5) * cellWidth.
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the lower-right corner is inside: a triangle from the row-edge
                            // crossing up the right side to its crossing and back to (c+1,
                            // currentRow).
                            case 2:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both lower corners are inside: a quadrilateral whose top runs from
                            // the left-side crossing to the right-side crossing. If those
                            // fractions are 0.25 and 0.75, the top slopes from row r + 0.25 to r +
                            // 0.75.
                            case 3:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the upper-right corner is inside: a triangle from the nextRow
                            // crossing to (c+1, nextRow) and down to the right-side crossing.
                            case 4:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                // Crossing on the nextRow edge between grid[c][nextRow] and
                                // grid[c+1][nextRow].
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segmentCounts[rowIndex]++;
                                break;
                            // Diagonal case: the lower-left and upper-right corners are inside.
                            // One hexagon joins them: lower-left corner, left crossing, nextRow
                            // crossing, upper-right corner, right crossing, row-edge crossing. No
                            // centre value is checked.
                            case 5:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[12];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][10] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][11] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both right-hand corners are inside: a quadrilateral from the
                            // row-edge crossing to the nextRow crossing, then along the right side
                            // from (c+1, nextRow) down to (c+1, currentRow).
                            case 6:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the upper-left corner is outside: a pentagon that cuts it off
                            // between the left-side crossing and the nextRow crossing.
                            case 7:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the upper-left corner is inside: a triangle from the left-side
                            // crossing up to (c, nextRow) and along that edge to its crossing.
                            case 8:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[6];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both left-hand corners are inside: a quadrilateral along the whole
                            // left side, closed by the nextRow crossing and the row-edge crossing.
                            case 9:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // The other diagonal: the lower-right and upper-left corners are
                            // inside, joined into one hexagon through the middle of the cell, as
                            // in case 5.
                            case 10:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[12];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][10] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][11] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the upper-right corner is outside: a pentagon that cuts it off
                            // between the nextRow crossing and the right-side crossing.
                            case 11:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + (Math.abs(grid[currentCol][nextRow]) / (Math.abs(grid[currentCol][nextRow]) + Math.abs(grid[currentCol + 1][nextRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Both upper corners are inside: a quadrilateral bounded by the two
                            // side crossings below and the nextRow edge above.
                            case 12:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the lower-right corner is outside: a pentagon from (c,
                            // currentRow) up to nextRow, across and down to the right-side
                            // crossing, then back to the row-edge crossing.
                            case 13:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol + 1][currentRow]) / (Math.abs(grid[currentCol + 1][currentRow]) + Math.abs(grid[currentCol + 1][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // Only the lower-left corner is outside: a pentagon from the left-side
                            // crossing over the top, down to (c+1, currentRow), and back to the
                            // row-edge crossing.
                            case 14:
                                segments[rowIndex][segmentCounts[rowIndex]] = new float[10];
                                segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + cellHeight * ((float) (currentRow + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol][nextRow])))));
                                segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                segments[rowIndex][segmentCounts[rowIndex]][8] = (float) (currentCol + (Math.abs(grid[currentCol][currentRow]) / (Math.abs(grid[currentCol][currentRow]) + Math.abs(grid[currentCol + 1][currentRow])))) * cellWidth;
                                segments[rowIndex][segmentCounts[rowIndex]][9] = (float) offset + (float) currentRow * cellHeight;
                                segmentCounts[rowIndex]++;
                                break;
                            // The whole cell is inside: a rectangle with vertices lower-left,
                            // upper-left, upper-right, lower-right, so floats 4 to 7 hold its
                            // right side.
                            case 15:
                                if (previousFull != 0) {
                                    // Reopens the previous column's rectangle, still the slot's
                                    // last polygon because every non-full case clears
                                    // previousFull.
                                    --segmentCounts[rowIndex];
                                    // Moves the right side to this cell's right boundary. A run of
                                    // k full cells starting at column s becomes one rectangle of
                                    // width k * cellWidth, starting at x = s * cellWidth.
                                    segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                } else {
                                    // First full cell of a run: a new rectangle covering the whole
                                    // cell.
                                    segments[rowIndex][segmentCounts[rowIndex]] = new float[8];
                                    segments[rowIndex][segmentCounts[rowIndex]][0] = (float) currentCol * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][1] = (float) offset + (float) currentRow * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][2] = (float) currentCol * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][3] = (float) offset + (float) nextRow * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][4] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][5] = (float) offset + (float) nextRow * cellHeight;
                                    segments[rowIndex][segmentCounts[rowIndex]][6] = (float) (currentCol + 1) * cellWidth;
                                    segments[rowIndex][segmentCounts[rowIndex]][7] = (float) offset + (float) currentRow * cellHeight;
                                }

                                // Counts the new rectangle, or counts the widened one again after
                                // the decrement above.
                                segmentCounts[rowIndex]++;
                                previousFull = 1;
                                // Skips the reset so the next column can extend this rectangle.
                                continue;
                        }

                        // Any non-full shape, or an empty cell, ends the current run of full
                        // cells.
                        previousFull = 0;
                    }
                }
            }
        }
    }
}
