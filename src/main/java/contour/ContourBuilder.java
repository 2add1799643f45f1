/*
 * Fills the regions where a function of two variables, sampled on a grid, is above zero, and
 * returns them as screen polygons built by marching squares with linear interpolation along cell
 * edges. buildContours samples a grid of columns + 1 by colCount + 1 values, plus two arrays that
 * the code reads as the function's values on the line y = 0. It then contours the rows either
 * inline on one processor or with one ContourWorker thread per processor. Workers take row numbers
 * from the shared sequence counter through nextSequence, so each row number goes to one worker
 * only, and each worker appends only to its own slot of the shared seg and segct arrays. The row
 * whose data span contains y = 0 is cut at that line into a lower and an upper band, each
 * contoured against the zero-line samples. After every thread is joined, the slots are placed end
 * to end in one array of flat x, y vertex lists of three to six points each.
 */
package contour;

import android.os.Looper;

import app.theme.TreeBuilder;
import stats.DistributionMath;
import zaltara.scientificcalculatorprofadfree.GraphActivity;

/**
 * Holds the state the worker threads of one call share: the row counter and the failure flag.
 * buildContours resets both on entry, so an instance serves one call at a time, and a second call
 * on the same instance must not start before the first has returned.
 */
public class ContourBuilder {
    /**
     * Next row number to hand out. nextSequence returns it and increments it under the instance
     * lock. buildContours sets it to 0 before any worker exists, and Thread.start makes that write
     * visible to every worker. Once it reaches colCount, every later call returns a number at or
     * past colCount, which ends each worker's loop.
     */
    public volatile int sequence;
    /**
     * Set from a worker's uncaught-exception handler and read only after every worker has been
     * joined. buildContours clears it at the start of each call.
     */
    boolean finished = false;

    /**
     * Samples expression over minX..maxX by minY..maxY, with columns cells across and colCount
     * rows up, and returns one float array per filled polygon. Each array holds pixel x, y pairs
     * for a width by height view whose y grows downward. Grid row 0 maps to pixel y = height and
     * row colCount to 0, and column line c maps to x = c * width / columns. A sampling failure
     * comes back as a RuntimeException carrying the cause. A failed worker comes back as an
     * OutOfMemoryError, and a stop request on the calling CalcThread as an empty array.
     */
    public float[][] buildContours(TreeBuilder expression, double minX, double minY, double maxX, double maxY, int columns, int colCount, int width, int height) {
        // Must be zero before any worker starts, because nextSequence hands out rows from here. A
        // count left at colCount or higher by the previous call would make every worker stop at
        // once, and the call would return no polygons.
        sequence=0;
        finished = false;
        double[][] contourS;
        double[] edgeLevels;
        double[] colLevels;

        // Data height of one row: row r spans minY + r * inc to minY + (r + 1) * inc. Example:
        // minY -2, maxY 3 and colCount 5 give inc 1, so row 1 spans -1 to 0. Row bounds are always
        // computed by multiplying the row number by inc, never by adding inc step after step, so
        // rounding does not build up over many rows.
        double inc = (maxY - minY) / colCount;
        float increment = ((float) width) / columns;
        // Negative so that higher rows are drawn higher on screen: pixel y of grid row r is height
        // + r * yIncrement. With height 800 and colCount 40 it is -20, so row 0 lands at 800, row
        // 10 at 600 and row 40 at 0. Fractional rows, such as a zero line at 10.5, go through the
        // same formula and give 590.
        float yIncrement = (-height) / (float) colCount;

        int x, y, i, j;
        try {
            // contourS is read as [column][row], so it must hold columns + 1 by colCount + 1
            // corner values. If any of the three sampling calls throws, the exception is passed on
            // to the caller with its cause.
            contourS = DistributionMath.surfaceGrid(expression, minX, minY, maxX, maxY, columns, colCount, false, new Double[0], new Double[0]);
            // Read only for the row that contains y = 0, where it supplies the zero-line corner
            // values of the upper band. The cell loops read index column + 1, so it needs columns
            // + 1 entries, indices 0 to columns.
            edgeLevels = DistributionMath.sampleXAxis(expression, minX, maxX, columns, true, false, new Double[0], new Double[0]);
            // The second zero-line array, with the same columns + 1 length. Only the lower band of
            // that same row reads it, and no band reads both arrays.
            colLevels = DistributionMath.sampleXAxis(expression, minX, maxX, columns, false, false, new Double[0], new Double[0]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


        // Used only by the inline path. coordinate2 and coordinate3 hold a row's lower and upper
        // data y, and the three names after them describe where y = 0 cuts that row and how tall
        // each part is.
        double coordinate2;
        double coordinate3;
        float coordinate4;
        float inBetween;
        float remaining;
        // Run flag for the inline lower band and plain rows. It is 1 right after a full cell was
        // stored and 0 after anything else, so the next full cell can stretch that rectangle
        // instead of adding a new one.
        int remember = 0;
        // The same kind of run flag, kept for the inline upper band only. Because it is separate
        // and reset before that band, a run there never continues a rectangle left by the lower
        // band.
        short case9 = 0;

        // seg[k][n] is the n-th polygon of slot k, a flat array x0, y0, x1, y1, ... in pixels. The
        // inline path uses slot 0, and worker k uses slot k.
        float[][][] seg;

        int[] segct;

        // Only calls made off the main thread check for a stop. There the current thread is cast
        // to GraphActivity.CalcThread and its stopRequested flag is read. The check comes after
        // all sampling and before any contouring, and this method makes no later check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GraphActivity.CalcThread calcThread = (GraphActivity.CalcThread) Thread.currentThread();
            if (calcThread.stopRequested) {
                // Returns an array of length 0 rather than null, so the caller simply sees no
                // polygons for this request.
                return new float[0][0];
            }
        }

        // Sets both the number of worker threads and the number of seg slots. A count of exactly 1
        // sends the whole job down the inline branch, and no thread is created.
        int cores = Runtime.getRuntime().availableProcessors();

        // Each slot is sized for the worst case of one worker claiming every row: at most one
        // polygon per cell, plus one more row's worth, columns, for the second band of the zero
        // row. With columns 100 and colCount 50 that is 5100 references per slot, times cores
        // slots. Each float array behind a reference is created only when a polygon is stored.
        seg = new float[cores][columns * (colCount + 1)][];
        // segct[k] counts the filled entries of seg[k]. The final copy reads exactly that many
        // from each slot, so any entry past the count is never looked at.
        segct = new int[cores];
        Thread[] threads = null;
        // Threads are used only when more than one processor is reported; otherwise the else
        // branch does all rows on the calling thread.
        if (cores > 1) {
            threads = new Thread[cores];
            for (i = 0; i < cores; i++) {
                // Every worker gets the same shared arrays and sizes. Only i differs, and it picks
                // the one slot of seg and segct that the worker writes.
                threads[i] = new Thread(new ContourWorker(contourS, edgeLevels, colLevels, seg, increment, yIncrement, columns, colCount, segct, i, height, minY, inc));
            }
            for (i = 0; i < cores; i++) {
                // Each handler is set before its thread starts, so even a worker that fails on its
                // first row is recorded. A throwable still ends that thread, while the other
                // workers keep claiming rows until the counter runs out.
                threads[i].setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable ex) {
                        // Runs on the failing worker's thread for any throwable that escapes run.
                        // The flag only ever turns on during a call; nothing turns it off before
                        // the check after the joins.
                        finished = true;
                    }
                });
                threads[i].start();
            }
            for ( i = 0; i < cores; i++) {
                try {
                    // Waiting for every thread before reading segct and seg makes the workers'
                    // plain array writes visible to this thread. An interrupted join is swallowed
                    // by the empty catch, and the loop goes on to the next thread.
                    threads[i].join();
                } catch (Exception e) {
                }
            }
            // Any worker failure, whatever its type, reaches the caller as a new OutOfMemoryError
            // with no cause attached. The polygons the other workers built are not returned.
            if (finished) {
                throw new OutOfMemoryError();
            }
        } else {
            // Inline path for a single processor. It walks every row in order into slot 0, uses
            // the same corner bits and case table as ContourWorker.run, and does not touch the
            // sequence counter.
            segct[0] = 0;
            // Here x counts rows, 0 to colCount - 1, and y counts columns within a row. So
            // contourS[y][x] is still column y, row x, the same [column][row] order as everywhere
            // else.
            for (x = 0; x < colCount; x++) {
                // Lower and upper data y of row x. With minY -1.5 and inc 1, row 1 gives -0.5 and
                // 0.5.
                coordinate2 = minY + x * inc;
                coordinate3 = minY + (x + 1) * inc;
                // In that example row 1 passes, since -0.5 < 0 <= 0.5, and is split into two
                // bands. A row spanning 0 to 1 fails the test, because its lower bound is not
                // below zero, and goes to the plain branch.
                if ((coordinate2 < 0) && (coordinate3 >= 0)) {
                    // The row crosses zero: it is split at the crossing into a lower cell, whose top
                    // values are colLevels, and an upper cell, whose bottom values are edgeLevels.
                    coordinate4 = (float) ((-coordinate2) / (coordinate3 + (-coordinate2)));
                    // The zero line in row units; row 1 plus 0.5 gives 1.5. Tops of lower-band
                    // cells and bottoms of upper-band cells are drawn at height + yIncrement *
                    // inBetween.
                    inBetween = x + coordinate4;
                    // Cleared at the start of each row, so a full cell at column 0 never stretches
                    // a rectangle left over from the previous row.
                    remember = 0;
                    // Lower band: each cell's bottom edge is contourS row x, and its top edge is
                    // the zero line, whose corner values come from colLevels.
                    for (y = 0; y < columns; y++) {
                        // bits: 1 bottom left, 2 bottom right, 4 top right, 8 top left above zero
                        j = (contourS[y][x] > 0 ? 1 : 0) + (contourS[y + 1][x] > 0 ? 2 : 0) + (colLevels[y + 1] > 0 ? 4 : 0) + (colLevels[y] > 0 ? 8 : 0);
                        // Cases 1 to 14 each store one new polygon of three to six vertices
                        // covering the corners above zero. Its vertices are those corners plus one
                        // crossing on each edge whose two ends fall on different sides of the > 0
                        // test.
                        switch (j) {
                            // No corner above zero: nothing is drawn, and any run of full cells
                            // ends here.
                            case 0:
                                remember = 0;
                                break;
                            // Bottom-left only: a triangle from that corner up the left side to
                            // its crossing, then across to the crossing on the bottom edge.
                            case 1:
                                remember = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                // The left side here is only coordinate4 of a row tall, so its
                                // crossing fraction is scaled by it. With coordinate4 0.5 and
                                // values 3 and -1 the fraction is 0.75, and the point lands at row
                                // x + 0.375.
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(colLevels[y]))));
                                // Bottom-edge crossing between columns y and y + 1: values 3 and
                                // -1 give 3 / (3 + 1), so the point sits at column y + 0.75 before
                                // scaling by increment. One end is above zero, so the denominator
                                // is never zero.
                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Bottom-right only: the mirror of case 1. The triangle runs from the
                            // bottom crossing to the crossing on the right side, then down to that
                            // corner.
                            case 2:
                                remember = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = increment * (y + 1);
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(colLevels[y + 1]))));
                                seg[0][segct[0]][4] = seg[0][segct[0]][2];
                                seg[0][segct[0]][5] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Both bottom corners inside: a quad whose bottom is the whole grid
                            // edge and whose top is cut at the two side crossings, each below
                            // inBetween.
                            case 3:
                                remember = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(colLevels[y]))));
                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(colLevels[y + 1]))));
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Top-right only. This cell's top edge lies on the zero line at
                            // inBetween, so the top crossing is found from the two colLevels
                            // values alone.
                            case 4:
                                remember = 0;
                                seg[0][segct[0]] = new float[6];
                                // colLevels[y] and colLevels[y + 1] are the zero-line values at
                                // this cell's left and right. Values -1 and 3 put the crossing at
                                // column y + 0.25.
                                seg[0][segct[0]][0] = increment * (float) (y + Math.abs(colLevels[y]) / (Math.abs(colLevels[y]) + Math.abs(colLevels[y + 1])));
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = increment * (y + 1);
                                seg[0][segct[0]][3] = seg[0][segct[0]][1];
                                seg[0][segct[0]][4] = seg[0][segct[0]][2];
                                seg[0][segct[0]][5] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(colLevels[y + 1]))));
                                segct[0]++;
                                break;
                            // Bottom-left and top-right inside: one hexagon through both corners
                            // and all four crossings. The two corners are always drawn joined,
                            // never as two separate triangles.
                            case 5:
                                remember = 0;
                                seg[0][segct[0]] = new float[12];

                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(colLevels[y]))));

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(colLevels[y]) / (Math.abs(colLevels[y]) + Math.abs(colLevels[y + 1])));
                                seg[0][segct[0]][5] = height + yIncrement * inBetween;
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = seg[0][segct[0]][5];

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(colLevels[y + 1]))));
                                seg[0][segct[0]][10] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][11] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Right-hand corners inside: a quad from the bottom crossing up to the
                            // crossing on the zero line, along to the top-right corner and down
                            // the right side.
                            case 6:
                                remember = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = increment * (float) (y + Math.abs(colLevels[y]) / (Math.abs(colLevels[y]) + Math.abs(colLevels[y + 1])));
                                seg[0][segct[0]][3] = height + yIncrement * inBetween;
                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // All corners but the top-left: a pentagon that cuts that corner off
                            // between the left-side crossing and the zero-line crossing.
                            case 7:
                                remember = 0;
                                seg[0][segct[0]] = new float[10];

                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(colLevels[y]))));

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(colLevels[y]) / (Math.abs(colLevels[y]) + Math.abs(colLevels[y + 1])));
                                seg[0][segct[0]][5] = height + yIncrement * inBetween;
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = seg[0][segct[0]][5];

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Top-left only: a triangle from the left-side crossing up to that
                            // corner on the zero line, then along the zero line to its crossing.
                            case 8:
                                remember = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(colLevels[y]))));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * inBetween;
                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(colLevels[y]) / (Math.abs(colLevels[y]) + Math.abs(colLevels[y + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                segct[0]++;
                                break;
                            // Left-hand corners inside: a quad holding the whole left side from
                            // row x to inBetween, closed by the zero-line and bottom crossings.
                            case 9:
                                remember = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * inBetween;
                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(colLevels[y]) / (Math.abs(colLevels[y]) + Math.abs(colLevels[y + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Bottom-right and top-left inside: the other saddle. Like case 5, it
                            // is drawn as one hexagon that joins the two corners.
                            case 10:
                                remember = 0;
                                seg[0][segct[0]] = new float[12];

                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(colLevels[y]))));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * inBetween;

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(colLevels[y]) / (Math.abs(colLevels[y]) + Math.abs(colLevels[y + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(colLevels[y + 1]))));

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = height + yIncrement * x;
                                seg[0][segct[0]][10] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][11] = seg[0][segct[0]][9];
                                segct[0]++;
                                break;
                            // All but top-right: a pentagon cut between the zero-line crossing and
                            // the right-side crossing.
                            case 11:
                                remember = 0;
                                seg[0][segct[0]] = new float[10];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * inBetween;

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(colLevels[y]) / (Math.abs(colLevels[y]) + Math.abs(colLevels[y + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(colLevels[y + 1]))));

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Top corners only: a quad whose top is the whole zero-line edge of
                            // the cell, cut at both side crossings.
                            case 12:
                                remember = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(colLevels[y]))));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * inBetween;

                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];

                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(colLevels[y + 1]))));

                                segct[0]++;
                                break;
                            // All but bottom-right: a pentagon cut between the right-side crossing
                            // and the bottom-edge crossing.
                            case 13:
                                remember = 0;
                                seg[0][segct[0]] = new float[10];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * inBetween;

                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(colLevels[y + 1]))));
                                seg[0][segct[0]][8] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][9] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // All but bottom-left: a pentagon running from the left-side crossing
                            // round the top to the bottom-edge crossing.
                            case 14:
                                remember = 0;
                                seg[0][segct[0]] = new float[10];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (x + coordinate4 * (Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(colLevels[y]))));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * inBetween;

                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];

                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = height + yIncrement * x;

                                seg[0][segct[0]][8] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][9] = seg[0][segct[0]][7];
                                segct[0]++;
                                break;
                            // Whole cell inside. It becomes either a new rectangle, or, right
                            // after another full cell, a wider version of that cell's rectangle,
                            // so a run of full cells ends as one polygon.
                            case 15: //connecting
                                if (remember != 0) {
                                    // Steps back onto the rectangle stored for the previous cell,
                                    // whose vertices 4 to 7 are its right side, and moves that
                                    // side to column y + 1. The increment below restores the
                                    // count, so it does not grow. Three full cells in a row thus
                                    // give one rectangle.
                                    segct[0]--;
                                    seg[0][segct[0]][4] = increment * (y + 1);
                                    seg[0][segct[0]][5] = height + yIncrement * inBetween;
                                    seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                    seg[0][segct[0]][7] = height + yIncrement * x;
                                } else {
                                    // A new rectangle in the order bottom-left, top-left at
                                    // inBetween, top-right, bottom-right, so that its right side
                                    // sits at indices 4 to 7, where a later merge rewrites it.
                                    seg[0][segct[0]] = new float[8];
                                    seg[0][segct[0]][0] = (y * increment);
                                    seg[0][segct[0]][1] = height + yIncrement * x;
                                    seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                    seg[0][segct[0]][3] = height + yIncrement * inBetween;

                                    seg[0][segct[0]][4] = increment * (y + 1);
                                    seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                    seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                    seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                }
                                segct[0]++;
                                // Set only here; every other case clears it, so only directly
                                // adjacent full cells in the same band merge.
                                remember = 1;
                                break;

                        }
                    }


                    // share of the row that lies above the zero crossing
                    remaining = 1.0F - coordinate4;
                    // The upper band starts its own run. A full cell in its first column therefore
                    // adds a new rectangle rather than stretching the last one from the lower
                    // band, which has a different top and bottom.
                    case9 = 0;
                    // Upper band: each cell's bottom edge is the zero line, with edgeLevels as its
                    // corner values, and its top edge is contourS row x + 1. Its polygons follow
                    // the lower band's in slot 0.
                    for (y = 0; y < columns; y++) {
                        // Bits 1 and 2 come from edgeLevels at the left and right, and 4 and 8
                        // from row x + 1 at the right and left, the same corner layout the lower
                        // band uses.
                        j = (edgeLevels[y] > 0 ? 1 : 0) + (edgeLevels[y + 1] > 0 ? 2 : 0) + (contourS[y + 1][x + 1] > 0 ? 4 : 0) + (contourS[y][x + 1] > 0 ? 8 : 0);
                        switch (j) {
                            case 0:
                                case9 = 0;
                                break;
                            // Only the left zero-line value is inside: a triangle from that point
                            // on the zero line up the left side to its crossing and back down to
                            // the zero-line crossing.
                            case 1:
                                case9 = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                // The side above the zero line is remaining rows tall. With
                                // inBetween 1.5, remaining 0.5 and values 2 and -2, the crossing
                                // sits at row 1.5 + 0.5 * 0.5 = 1.75.
                                seg[0][segct[0]][3] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(contourS[y][x + 1]))));
                                // Crossing along the zero line itself, from edgeLevels alone:
                                // values 2 and -6 put it a quarter of the way across, at column y
                                // + 0.25.
                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(edgeLevels[y + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Right zero-line value only: a triangle from the zero-line crossing
                            // to the right side's crossing, then down to the zero line at column y
                            // + 1.
                            case 2:
                                case9 = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = increment * (float) (y + Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(edgeLevels[y + 1])));
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = increment * (y + 1);
                                seg[0][segct[0]][3] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y + 1]) / (Math.abs(edgeLevels[y + 1]) + Math.abs(contourS[y + 1][x + 1]))));
                                seg[0][segct[0]][4] = seg[0][segct[0]][2];
                                seg[0][segct[0]][5] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Both zero-line values inside: a quad whose bottom is the whole
                            // zero-line edge of the cell, cut above at the two side crossings.
                            case 3:
                                case9 = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(contourS[y][x + 1]))));
                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y + 1]) / (Math.abs(edgeLevels[y + 1]) + Math.abs(contourS[y + 1][x + 1]))));
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Top-right only. The top edge here is the full grid row x + 1, drawn
                            // at height + yIncrement * (x + 1), not at the zero line.
                            case 4:
                                case9 = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][1] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][2] = increment * (y + 1);
                                seg[0][segct[0]][3] = seg[0][segct[0]][1];
                                seg[0][segct[0]][4] = seg[0][segct[0]][2];
                                seg[0][segct[0]][5] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y + 1]) / (Math.abs(edgeLevels[y + 1]) + Math.abs(contourS[y + 1][x + 1]))));
                                segct[0]++;
                                break;
                            // Saddle of the left zero-line value and the top-right grid value,
                            // drawn as one hexagon that joins them.
                            case 5:
                                case9 = 0;
                                seg[0][segct[0]] = new float[12];

                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(contourS[y][x + 1]))));

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = seg[0][segct[0]][5];

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y + 1]) / (Math.abs(edgeLevels[y + 1]) + Math.abs(contourS[y + 1][x + 1]))));
                                seg[0][segct[0]][10] = increment * (float) (y + Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(edgeLevels[y + 1])));
                                seg[0][segct[0]][11] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Right-hand side inside: from the zero-line crossing up to the top
                            // crossing on row x + 1, then along to the right and down the right
                            // side.
                            case 6:
                                case9 = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = increment * (float) (y + Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(edgeLevels[y + 1])));
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Everything but the top-left grid corner: a pentagon cut between the
                            // left-side crossing and the top crossing.
                            case 7:
                                case9 = 0;
                                seg[0][segct[0]] = new float[10];

                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(contourS[y][x + 1]))));

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = seg[0][segct[0]][5];

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Top-left grid corner only: a triangle whose lowest point is the left
                            // side's crossing above the zero line.
                            case 8:
                                case9 = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(contourS[y][x + 1]))));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                segct[0]++;
                                break;
                            // Left side inside: the whole left side from the zero line to row x +
                            // 1, closed by the top crossing and the zero-line crossing.
                            case 9:
                                case9 = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = increment * (float) (y + Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(edgeLevels[y + 1])));
                                seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Saddle of the right zero-line value and the top-left grid value,
                            // again one hexagon rather than two triangles.
                            case 10:
                                case9 = 0;
                                seg[0][segct[0]] = new float[12];

                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(contourS[y][x + 1]))));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y + 1]) / (Math.abs(edgeLevels[y + 1]) + Math.abs(contourS[y + 1][x + 1]))));

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = height + yIncrement * inBetween;
                                seg[0][segct[0]][10] = increment * (float) (y + Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(edgeLevels[y + 1])));
                                seg[0][segct[0]][11] = seg[0][segct[0]][9];
                                segct[0]++;
                                break;
                            // All but top-right: a pentagon cut between the top crossing and the
                            // right side's crossing.
                            case 11:
                                case9 = 0;
                                seg[0][segct[0]] = new float[10];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y + 1]) / (Math.abs(edgeLevels[y + 1]) + Math.abs(contourS[y + 1][x + 1]))));

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Top grid corners only: a quad from both side crossings up to row x +
                            // 1.
                            case 12:
                                case9 = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(contourS[y][x + 1]))));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y + 1]) / (Math.abs(edgeLevels[y + 1]) + Math.abs(contourS[y + 1][x + 1]))));
                                segct[0]++;
                                break;
                            // All but the right zero-line point: cut between the right side's
                            // crossing and the crossing along the zero line.
                            case 13:
                                case9 = 0;
                                seg[0][segct[0]] = new float[10];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);

                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y + 1]) / (Math.abs(edgeLevels[y + 1]) + Math.abs(contourS[y + 1][x + 1]))));
                                seg[0][segct[0]][8] = increment * (float) (y + Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(edgeLevels[y + 1])));
                                seg[0][segct[0]][9] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // All but the left zero-line point: from the left side's crossing
                            // round the top to the zero-line crossing.
                            case 14:
                                case9 = 0;
                                seg[0][segct[0]] = new float[10];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (inBetween + remaining * (Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(contourS[y][x + 1]))));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);

                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];

                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = height + yIncrement * inBetween;

                                seg[0][segct[0]][8] = increment * (float) (y + Math.abs(edgeLevels[y]) / (Math.abs(edgeLevels[y]) + Math.abs(edgeLevels[y + 1])));
                                seg[0][segct[0]][9] = seg[0][segct[0]][7];
                                segct[0]++;
                                break;
                            // Full upper-band cell, from the zero line to row x + 1. It merges
                            // with a full neighbour on its left in the same way as in the lower
                            // band, using case9 as the run flag.
                            case 15: //connecting
                                if (case9 != 0) {
                                    // Moves the right side of the last stored rectangle to column
                                    // y + 1, keeping its top at row x + 1 and its bottom at the
                                    // zero line.
                                    segct[0]--;
                                    seg[0][segct[0]][4] = increment * (y + 1);
                                    seg[0][segct[0]][5] = height + yIncrement * (x + 1);
                                    seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                    seg[0][segct[0]][7] = height + yIncrement * inBetween;
                                } else {
                                    seg[0][segct[0]] = new float[8];
                                    seg[0][segct[0]][0] = (y * increment);
                                    seg[0][segct[0]][1] = height + yIncrement * inBetween;
                                    seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                    seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                    seg[0][segct[0]][4] = increment * (y + 1);
                                    seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                    seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                    seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                }
                                segct[0]++;
                                // Only this case sets case9; every other upper-band case clears
                                // it.
                                case9 = 1;
                                break;
                        }
                    }
                } else {
                    // Row wholly on one side of y = 0: plain marching squares between grid rows x
                    // and x + 1, with remember cleared so runs start fresh in each row.
                    remember = 0;
                    for (y = 0; y < columns; y++) {
                        // Bits 1 and 2 are the bottom corners on row x, and 4 and 8 the top
                        // corners on row x + 1, right then left.
                        j = (contourS[y][x] > 0 ? 1 : 0) + (contourS[y + 1][x] > 0 ? 2 : 0) + (contourS[y + 1][x + 1] > 0 ? 4 : 0) + (contourS[y][x + 1] > 0 ? 8 : 0);
                        switch (j) {
                            case 0:
                                remember = 0;
                                break;
                            // Bottom-left only. Both crossings use the plain fraction, since each
                            // side here spans a full row.
                            case 1:
                                remember = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                // Left-side crossing, unscaled: values 4 and -1 give 4 / 5, so the
                                // point is at row x + 0.8, which is pixel height + yIncrement * (x
                                // + 0.8).
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y][x + 1])));
                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Bottom-right only. Its side crossing reads column y + 1 on rows x
                            // and x + 1.
                            case 2:
                                remember = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = increment * (y + 1);
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][4] = seg[0][segct[0]][2];
                                seg[0][segct[0]][5] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Both bottom corners inside: a quad topped by the two side crossings.
                            case 3:
                                remember = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y][x + 1])));
                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = height + yIncrement * (float) (x + Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Top-right only: crossings on row x + 1 and on the right side.
                            case 4:
                                remember = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][1] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][2] = increment * (y + 1);
                                seg[0][segct[0]][3] = seg[0][segct[0]][1];
                                seg[0][segct[0]][4] = seg[0][segct[0]][2];
                                seg[0][segct[0]][5] = height + yIncrement * (float) (x + Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(contourS[y + 1][x + 1])));
                                segct[0]++;
                                break;
                            // Saddle of bottom-left and top-right: drawn as one joined hexagon,
                            // never as two separate triangles.
                            case 5:
                                remember = 0;
                                seg[0][segct[0]] = new float[12];

                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y][x + 1])));

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = seg[0][segct[0]][5];

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = height + yIncrement * (float) (x + Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][10] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][11] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Right-hand corners: a quad from the bottom crossing to the top
                            // crossing and down the right side.
                            case 6:
                                remember = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // All but top-left: a pentagon cut between the left and top crossings.
                            case 7:
                                remember = 0;
                                seg[0][segct[0]] = new float[10];

                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (float) (x + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y][x + 1])));

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = seg[0][segct[0]][5];

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Top-left only: a triangle from the left crossing to that corner and
                            // along to the top crossing.
                            case 8:
                                remember = 0;
                                seg[0][segct[0]] = new float[6];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (x + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y][x + 1])));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                segct[0]++;
                                break;
                            // Left-hand corners: a quad over the whole left side, closed by the
                            // top and bottom crossings.
                            case 9:
                                remember = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Saddle of bottom-right and top-left: one hexagon joining both
                            // corners.
                            case 10:
                                remember = 0;
                                seg[0][segct[0]] = new float[12];

                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (x + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y][x + 1])));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = height + yIncrement * (float) (x + Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(contourS[y + 1][x + 1])));

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = height + yIncrement * x;
                                seg[0][segct[0]][10] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][11] = seg[0][segct[0]][9];
                                segct[0]++;
                                break;
                            // All but top-right: a pentagon cut between the top and right
                            // crossings.
                            case 11:
                                remember = 0;
                                seg[0][segct[0]] = new float[10];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);

                                seg[0][segct[0]][4] = increment * (float) (y + Math.abs(contourS[y][x + 1]) / (Math.abs(contourS[y][x + 1]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = increment * (y + 1);
                                seg[0][segct[0]][7] = height + yIncrement * (float) (x + Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(contourS[y + 1][x + 1])));

                                seg[0][segct[0]][8] = seg[0][segct[0]][6];
                                seg[0][segct[0]][9] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // Top corners only: a quad between the two side crossings and row x +
                            // 1.
                            case 12:
                                remember = 0;
                                seg[0][segct[0]] = new float[8];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (x + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y][x + 1])));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = height + yIncrement * (float) (x + Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(contourS[y + 1][x + 1])));
                                segct[0]++;
                                break;
                            // All but bottom-right: a pentagon cut between the right crossing and
                            // the bottom crossing.
                            case 13:
                                remember = 0;
                                seg[0][segct[0]] = new float[10];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * x;
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);

                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = height + yIncrement * (float) (x + Math.abs(contourS[y + 1][x]) / (Math.abs(contourS[y + 1][x]) + Math.abs(contourS[y + 1][x + 1])));
                                seg[0][segct[0]][8] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][9] = seg[0][segct[0]][1];
                                segct[0]++;
                                break;
                            // All but bottom-left: a pentagon from the left crossing round to the
                            // bottom crossing.
                            case 14:
                                remember = 0;
                                seg[0][segct[0]] = new float[10];
                                seg[0][segct[0]][0] = (y * increment);
                                seg[0][segct[0]][1] = height + yIncrement * (float) (x + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y][x + 1])));
                                seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                seg[0][segct[0]][3] = height + yIncrement * (x + 1);

                                seg[0][segct[0]][4] = increment * (y + 1);
                                seg[0][segct[0]][5] = seg[0][segct[0]][3];

                                seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                seg[0][segct[0]][7] = height + yIncrement * x;

                                seg[0][segct[0]][8] = increment * (float) (y + Math.abs(contourS[y][x]) / (Math.abs(contourS[y][x]) + Math.abs(contourS[y + 1][x])));
                                seg[0][segct[0]][9] = seg[0][segct[0]][7];
                                segct[0]++;
                                break;
                            // Full cell spanning rows x to x + 1; adjacent full cells merge into
                            // one rectangle through remember.
                            case 15: //connecting
                                if (remember != 0) {
                                    // Reuses the entry of the previous cell's rectangle and moves
                                    // only its right side. Vertices 0 to 3 keep the left side at
                                    // the column where the run began.
                                    segct[0]--;
                                    seg[0][segct[0]][4] = increment * (y + 1);
                                    seg[0][segct[0]][5] = height + yIncrement * (x + 1);
                                    seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                    seg[0][segct[0]][7] = height + yIncrement * x;
                                } else {
                                    seg[0][segct[0]] = new float[8];
                                    seg[0][segct[0]][0] = (y * increment);
                                    seg[0][segct[0]][1] = height + yIncrement * x;
                                    seg[0][segct[0]][2] = seg[0][segct[0]][0];
                                    seg[0][segct[0]][3] = height + yIncrement * (x + 1);
                                    seg[0][segct[0]][4] = increment * (y + 1);
                                    seg[0][segct[0]][5] = seg[0][segct[0]][3];
                                    seg[0][segct[0]][6] = seg[0][segct[0]][4];
                                    seg[0][segct[0]][7] = seg[0][segct[0]][1];
                                }
                                segct[0]++;
                                remember = 1;
                                break;
                        }
                    }
                }
            }
        }
        // Total polygon count over all slots. With one processor only slot 0 has content; with
        // several, each slot holds whatever rows its worker happened to claim.
        int len = 0;
        for (i = 0; i < seg.length; i++) {
            len += segct[i];
        }
        // Sized exactly to the total, so no null or unfilled entry reaches the caller.
        float[][] segments = new float[len][];

        len = 0;
        for (i = 0; i < seg.length; i++) {
            // Copies each slot's filled prefix right after the previous slots. The order is slot
            // by slot and, within a slot, claim order, so with several workers the polygon order
            // can change between runs. Each row's polygons depend only on its row number and the
            // shared samples, not on which worker drew them.
            System.arraycopy(seg[i], 0, segments, len, segct[i]);
            len += segct[i];
        }
        // Each returned array has 6, 8, 10 or 12 values, that is 3 to 6 vertices, with consecutive
        // pairs giving pixel x and y.
        return segments;
    }

    /**
     * Contours the rows that one worker thread claims. As an inner class, run can call
     * nextSequence on the enclosing builder and share its counter with the other workers of the
     * same call. contourS, edgeLevels and colLevels are only read; of seg and segct it writes only
     * index workerIndex, so no two workers ever write the same element.
     */
    public class ContourWorker implements Runnable {
        /**
         * Grid values indexed [column][row], columns + 1 by colCount + 1, read by every worker and
         * written by none.
         */
        double[][] contourS;
        /**
         * Zero-line corner values for the upper band of the zero row, columns + 1 entries.
         */
        double[] edgeLevels;
        /**
         * Zero-line corner values for the lower band of the zero row, columns + 1 entries.
         */
        double[] colLevels;
        /**
         * Polygon store shared by all workers; this one appends at
         * seg[workerIndex][segct[workerIndex]].
         */
        float[][][] seg;
        /**
         * increment is the pixel width of one column and yIncrement the negative pixel height of
         * one row, both taken from buildContours.
         */
        float increment;
        float yIncrement;
        /**
         * columns is the number of cells per row and colCount the number of rows; any claimed row
         * number at or past colCount ends the loop.
         */
        int columns;
        int colCount;
        /**
         * Shared fill counts, one per slot. This worker reads and writes only segct[workerIndex],
         * and the caller reads them after the join.
         */
        int[] segct;
        /**
         * Index of this worker's slot in seg and segct, 0 to cores - 1, different for each worker
         * of a call.
         */
        int workerIndex;
        /**
         * Pixel y of grid row 0, the bottom edge of the drawing.
         */
        int height;
        /**
         * minY and inc turn a row number into data y, used only to find the row that contains y =
         * 0.
         */
        double minY;
        double inc;

        /**
         * Stores references to the shared arrays without copying them, so the arrays must stay
         * unchanged until the thread has been joined.
         */
        public ContourWorker(double[][] contourS, double[] edgeLevels, double[] colLevels, float[][][] seg, float increment, float yIncrement, int columns, int colCount, int[] segct, int workerIndex, int height, double minY, double inc) {
            this.contourS = contourS;
            this.edgeLevels = edgeLevels;
            this.colLevels = colLevels;
            this.seg = seg;
            this.increment = increment;
            this.yIncrement = yIncrement;
            this.columns = columns;
            this.colCount = colCount;
            this.segct = segct;
            this.workerIndex = workerIndex;
            this.height = height;
            this.minY = minY;
            this.inc = inc;
        }

        /**
         * Each claimed row is finished completely, both bands for the zero row, before the next
         * claim, and any run of merged full cells stays within one row and one band.
         */
        @Override
        public void run() {
            double lowerY;
            double upperY;

            // Reset only once, before the first claimed row. Polygons from every row this worker
            // takes pile up in the same slot in claim order, which need not be row order. So
            // seg[workerIndex] must have room for one polygon per cell for each claimed row,
            // plus columns more for the band that straddles zero.
            segct[workerIndex] = 0;

            // Rows are handed out by the shared counter; this worker fills only its own slot of seg.
            int currentRow;
            // The loop ends on the first number at or past colCount. Each worker stops on its own, and
            // a row is contoured by whichever worker drew it.
            while ((currentRow = ContourBuilder.this.nextSequence()) < colCount) {
                // Bounds come from the row number alone, so a row's result is the same whichever
                // worker draws it and whatever rows that worker drew before. Example: minY -1.75,
                // inc 0.5 and row 3 give -0.25 to 0.25, so that row holds the zero line.
                lowerY = minY + currentRow * inc;
                // nextRow is the grid row along the top edge of every cell in this row. It is at
                // most colCount, the last row contourS holds.
                int nextRow = currentRow + 1;
                upperY = minY + nextRow * inc;
                // With a positive inc only one band can pass this test, because lowerY grows
                // with the row. That is why colLevels and edgeLevels are single arrays rather
                // than one per row. A band whose top is exactly 0 still counts:
                // interpolationFactor is then 1 and the upper pass has zero height. A band whose
                // bottom is exactly 0 takes the ordinary path.
                if (lowerY < 0 && upperY >= 0) {
                    // The zero line runs through this row: contour the part below it, then the part above it.
                    float interpolationFactor = (float) (-lowerY / (upperY + -lowerY));
                    // Height of the zero line in row units. With currentRow = 4 and a factor of
                    // 0.3 it is 4.3, and yIncrement scales it like any contourS row.
                    float currentRowY = currentRow + interpolationFactor;

                    // A full cell right after another full cell widens the previous polygon instead of adding one.
                    int previousFull = 0;
                    // Lower pass. Its bottom edge is contourS row currentRow and its top edge is the
                    // zero line at currentRowY.
                    for (int currentCol = 0; currentCol < columns; currentCol++) {
                        // Corners above zero: 1 and 2 on the lower edge, 4 and 8 on the zero line.
                        int vIdx = 0;
                        // A value of exactly 0 fails the > 0 test and counts as outside, and so
                        // does NaN, since every comparison with NaN is false.
                        if (contourS[currentCol][currentRow] > 0) {
                            vIdx = 0 + 1;
                        }

                        if (contourS[currentCol + 1][currentRow] > 0) {
                            vIdx += 2;
                        }

                        // colLevels gives the zero-line value at each column line; bit 4 reads the
                        // right line and bit 8 the left one.
                        if (colLevels[currentCol + 1] > 0) {
                            vIdx += 4;
                        }

                        if (colLevels[currentCol] > 0) {
                            vIdx += 8;
                        }

                        // Cases 1 to 14 add one polygon each. Corners on the zero line are drawn
                        // at currentRowY, and corners on the grid row at currentRow.
                        switch (vIdx) {
                            case 0:
                            default:
                                break;
                            // Only the bottom-left grid value is inside: a triangle from that
                            // corner to the crossings on the left side and on the bottom edge.
                            case 1:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                // The left side is interpolationFactor rows tall, so the fraction
                                // shrinks with it. A factor of 0.3 and values 3 and -1 give 0.3 *
                                // 0.75 = 0.225, a point at row currentRow + 0.225.
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                // Bottom-edge crossing in column units, then scaled to pixels.
                                // Values 3 and -1 give currentCol + 0.75; with increment 6 and
                                // currentCol 10 that is x = 64.5.
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Bottom-right grid value only: a triangle from the bottom crossing to
                            // the right side's crossing and down to that corner.
                            case 2:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Both bottom grid values inside: a quad cut across at the two side
                            // crossings, both below the zero line.
                            case 3:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Top-right zero-line value only: a triangle lying on the zero line at
                            // currentRowY, from the zero-line crossing to the right side's
                            // crossing.
                            case 4:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                // Crossing along the zero line, from colLevels alone: values 1 and
                                // -1 put it at the middle, currentCol + 0.5.
                                seg[workerIndex][segct[workerIndex]][0] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * increment;
                                // Zero-line height in pixels; with height 800, yIncrement -20 and
                                // currentRowY 4.3 this is 714.
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segct[workerIndex]++;
                                break;
                            // Saddle of the bottom-left grid value and the top-right zero-line
                            // value, drawn as one joined hexagon.
                            case 5:
                                seg[workerIndex][segct[workerIndex]] = new float[12];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                seg[workerIndex][segct[workerIndex]][10] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][11] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Right-hand corners inside: from the bottom crossing to the zero-line
                            // crossing, then along the zero line and down the right side.
                            case 6:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // All but the top-left zero-line value: a pentagon cut between the
                            // left-side crossing and the zero-line crossing.
                            case 7:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Top-left zero-line value only: a triangle from the left-side
                            // crossing up to the zero line and along it to its crossing.
                            case 8:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Left-hand corners inside: the whole left side from currentRow to
                            // currentRowY, closed by the two horizontal crossings.
                            case 9:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Saddle of the bottom-right grid value and the top-left zero-line
                            // value, again one hexagon.
                            case 10:
                                seg[workerIndex][segct[workerIndex]] = new float[12];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][10] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][11] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // All but the top-right zero-line value: a pentagon cut between the
                            // zero-line crossing and the right side's crossing.
                            case 11:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(colLevels[currentCol]) / (Math.abs(colLevels[currentCol]) + Math.abs(colLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Both zero-line values inside, grid values not: a quad from the two
                            // side crossings up to the zero line.
                            case 12:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                segct[workerIndex]++;
                                break;
                            // All but the bottom-right grid value: a pentagon cut between the
                            // right side's crossing and the bottom crossing.
                            case 13:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(colLevels[currentCol + 1])))));
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // All but the bottom-left grid value: a pentagon from the left side's
                            // crossing round to the bottom crossing.
                            case 14:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRow + interpolationFactor * (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(colLevels[currentCol])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Cell fully inside, from row currentRow up to the zero line.
                            case 15:
                                if (previousFull != 0) {
                                    // The pre-decrement steps back onto the rectangle left by the
                                    // previous full cell. Only its right side, indices 4 to 7,
                                    // moves, and the increment below restores the count.
                                    --segct[workerIndex];
                                    seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                } else {
                                    // New rectangle in the order bottom-left, top-left, top-right,
                                    // bottom-right; the right side's place at indices 4 to 7 is
                                    // what the merge branch rewrites.
                                    seg[workerIndex][segct[workerIndex]] = new float[8];
                                    seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                    seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                    seg[workerIndex][segct[workerIndex]][3] = (float) height + currentRowY * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                }

                                segct[workerIndex]++;
                                previousFull = 1;
                                // continue skips the clearing of previousFull below, so the flag
                                // carries over to the next column.
                                continue;
                        }

                        // Reached after every case except 15, so any cell that is not full breaks
                        // the run.
                        previousFull = 0;
                    }

                    // Share of the row above the zero line, for example 0.7 when
                    // interpolationFactor is 0.3; it scales the side crossings of the upper band.
                    float interpolationFactorNext = 1.0F - interpolationFactor;
                    // Cleared so the first full cell of the upper band starts a new rectangle.
                    // Otherwise it would stretch the lower band's last rectangle, which has a
                    // different top and bottom.
                    previousFull = 0;

                    // Upper pass. Its bottom edge is the zero line at currentRowY and its top edge
                    // is contourS row nextRow. Its polygons follow the lower pass's in the same slot.
                    for (int currentCol = 0; currentCol < columns; currentCol++) {
                        // Corners above zero: 1 and 2 on the zero line, 4 and 8 on the upper edge.
                        int vIdx = 0;
                        // In this pass the zero-line values come from edgeLevels, while the lower
                        // pass used colLevels. Each pass classifies and interpolates only against
                        // its own array.
                        if (edgeLevels[currentCol] > 0) {
                            vIdx = 0 + 1;
                        }

                        if (edgeLevels[currentCol + 1] > 0) {
                            vIdx += 2;
                        }

                        // The top edge of the upper band is the ordinary grid row nextRow.
                        if (contourS[currentCol + 1][nextRow] > 0) {
                            vIdx += 4;
                        }

                        if (contourS[currentCol][nextRow] > 0) {
                            vIdx += 8;
                        }

                        // Same case numbers as the lower band. Corners on the zero line are drawn
                        // at currentRowY, and corners on the top edge at nextRow.
                        switch (vIdx) {
                            case 0:
                            default:
                                break;
                            // Left zero-line value only. The side crossing is measured up from
                            // currentRowY, not from a grid row.
                            case 1:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                // Side crossing above the zero line: currentRowY 4.3,
                                // interpolationFactorNext 0.7 and values 1 and -1 give 4.3 + 0.7 *
                                // 0.5 = 4.65.
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(contourS[currentCol][nextRow])))));
                                // Crossing along the zero line, in column units from edgeLevels.
                                // Example: 1 and -3 give currentCol + 0.25.
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(edgeLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Right zero-line value only: a triangle from the zero-line crossing
                            // up the right side to its crossing.
                            case 2:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) (currentCol + (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(edgeLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol + 1]) / (Math.abs(edgeLevels[currentCol + 1]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Both zero-line values inside: a quad whose bottom is the whole
                            // zero-line edge of the cell.
                            case 3:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol + 1]) / (Math.abs(edgeLevels[currentCol + 1]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Top-right grid value only: a triangle on row nextRow reaching down
                            // the right side to its crossing.
                            case 4:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                // Crossing on the top edge, contourS row nextRow, in column units.
                                seg[workerIndex][segct[workerIndex]][0] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol + 1]) / (Math.abs(edgeLevels[currentCol + 1]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                segct[workerIndex]++;
                                break;
                            // Saddle of the left zero-line value and the top-right grid value,
                            // drawn as one hexagon.
                            case 5:
                                seg[workerIndex][segct[workerIndex]] = new float[12];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol + 1]) / (Math.abs(edgeLevels[currentCol + 1]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][10] = (float) (currentCol + (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(edgeLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][11] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Right-hand corners inside: from the zero-line crossing to the top
                            // crossing, then along to the right and down the right side.
                            case 6:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) (currentCol + (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(edgeLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // All but the top-left grid value: a pentagon cut between the left
                            // side's crossing and the top crossing.
                            case 7:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Top-left grid value only: a triangle from the left side's crossing
                            // up to nextRow and across to the top crossing.
                            case 8:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Left-hand corners inside: the full left side from the zero line to
                            // nextRow, closed by the top and zero-line crossings.
                            case 9:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(edgeLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Saddle of the right zero-line value and the top-left grid value, one
                            // hexagon.
                            case 10:
                                seg[workerIndex][segct[workerIndex]] = new float[12];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol + 1]) / (Math.abs(edgeLevels[currentCol + 1]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][10] = (float) (currentCol + (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(edgeLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][11] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // All but the top-right grid value: a pentagon cut between the top
                            // crossing and the right side's crossing.
                            case 11:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol + 1]) / (Math.abs(edgeLevels[currentCol + 1]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Top grid values only: a quad from the two side crossings up to
                            // nextRow.
                            case 12:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol + 1]) / (Math.abs(edgeLevels[currentCol + 1]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                segct[workerIndex]++;
                                break;
                            // All but the right zero-line value: a pentagon cut between the right
                            // side's crossing and the zero-line crossing.
                            case 13:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol + 1]) / (Math.abs(edgeLevels[currentCol + 1]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(edgeLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // All but the left zero-line value: a pentagon from the left side's
                            // crossing round to the zero-line crossing.
                            case 14:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRowY + interpolationFactorNext * (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + currentRowY * yIncrement;
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + (Math.abs(edgeLevels[currentCol]) / (Math.abs(edgeLevels[currentCol]) + Math.abs(edgeLevels[currentCol + 1])))) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + currentRowY * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Full cell from the zero line up to nextRow, merged with a full
                            // neighbour on its left in the same way as in the lower band.
                            case 15:
                                if (previousFull != 0) {
                                    // Moves the right side of the previous rectangle to currentCol
                                    // + 1, with its top at nextRow and its bottom at currentRowY.
                                    --segct[workerIndex];
                                    seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][7] = (float) height + currentRowY * yIncrement;
                                } else {
                                    seg[workerIndex][segct[workerIndex]] = new float[8];
                                    seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                    seg[workerIndex][segct[workerIndex]][1] = (float) height + currentRowY * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                    seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][7] = (float) height + currentRowY * yIncrement;
                                }

                                segct[workerIndex]++;
                                previousFull = 1;
                                continue;
                        }

                        previousFull = 0;
                    }
                } else {
                    // The band lies wholly on one side of y = 0. This is plain marching squares
                    // between contourS colCount currentRow and nextRow, with side crossings spread over a
                    // whole row and no zero-line arrays read.
                    int previousFull = 0;

                    // One cell per column, left to right, so a merge only ever reaches back to the
                    // cell just to the left.
                    for (int currentCol = 0; currentCol < columns; currentCol++) {
                        // Corners above zero: 1 and 2 on the lower edge, 4 and 8 on the upper edge.
                        int vIdx = 0;
                        // Bits 1 and 2 are the bottom corners on currentRow, and 4 and 8 the top
                        // corners on nextRow.
                        if (contourS[currentCol][currentRow] > 0) {
                            vIdx = 0 + 1;
                        }

                        if (contourS[currentCol + 1][currentRow] > 0) {
                            vIdx += 2;
                        }

                        if (contourS[currentCol + 1][nextRow] > 0) {
                            vIdx += 4;
                        }

                        if (contourS[currentCol][nextRow] > 0) {
                            vIdx += 8;
                        }

                        // The shape of each case is fixed by its bits. Each polygon goes up the
                        // left side, across the top, down the right side and back along the
                        // bottom, and each crossing is the linear zero between its two corner
                        // values.
                        switch (vIdx) {
                            case 0:
                            default:
                                break;
                            // Triangle: bottom-left corner, left-side crossing, bottom-edge
                            // crossing.
                            case 1:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                // Here the side crossing spans a whole row, so values 4 and -1
                                // give currentRow + 0.8.
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Triangle: bottom crossing, right-side crossing, bottom-right corner.
                            case 2:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Quad: both bottom corners, closed across at the two side crossings.
                            case 3:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Triangle: top crossing, top-right corner, right-side crossing.
                            case 4:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                segct[workerIndex]++;
                                break;
                            // Bottom-left and top-right inside: a hexagon through both corners and
                            // all four crossings. The saddle is always drawn joined, and the cell
                            // centre is never tested.
                            case 5:
                                seg[workerIndex][segct[workerIndex]] = new float[12];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][10] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][11] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Quad: bottom crossing, top crossing, top-right and bottom-right
                            // corners.
                            case 6:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Pentagon without the top-left corner: bottom-left, left crossing,
                            // top crossing, top-right, bottom-right.
                            case 7:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Triangle: left crossing, top-left corner, top crossing.
                            case 8:
                                seg[workerIndex][segct[workerIndex]] = new float[6];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Quad: bottom-left, top-left, top crossing, bottom crossing.
                            case 9:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Top-left and bottom-right inside: the other saddle, drawn as one
                            // hexagon from the left crossing round to the bottom crossing.
                            case 10:
                                seg[workerIndex][segct[workerIndex]] = new float[12];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][10] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][11] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Pentagon without the top-right corner: bottom-left, top-left, top
                            // crossing, right crossing, bottom-right.
                            case 11:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + (Math.abs(contourS[currentCol][nextRow]) / (Math.abs(contourS[currentCol][nextRow]) + Math.abs(contourS[currentCol + 1][nextRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Quad: left crossing, top-left, top-right, right crossing.
                            case 12:
                                seg[workerIndex][segct[workerIndex]] = new float[8];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                segct[workerIndex]++;
                                break;
                            // Pentagon without the bottom-right corner: bottom-left, top-left,
                            // top-right, right crossing, bottom crossing.
                            case 13:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol + 1][currentRow]) / (Math.abs(contourS[currentCol + 1][currentRow]) + Math.abs(contourS[currentCol + 1][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Pentagon without the bottom-left corner: left crossing, top-left,
                            // top-right, bottom-right, bottom crossing.
                            case 14:
                                seg[workerIndex][segct[workerIndex]] = new float[10];
                                seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][1] = (float) height + yIncrement * ((float) (currentRow + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol][nextRow])))));
                                seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                seg[workerIndex][segct[workerIndex]][8] = (float) (currentCol + (Math.abs(contourS[currentCol][currentRow]) / (Math.abs(contourS[currentCol][currentRow]) + Math.abs(contourS[currentCol + 1][currentRow])))) * increment;
                                seg[workerIndex][segct[workerIndex]][9] = (float) height + (float) currentRow * yIncrement;
                                segct[workerIndex]++;
                                break;
                            // Full cell between currentRow and nextRow.
                            case 15:
                                if (previousFull != 0) {
                                    // Extends the previous rectangle. With increment 6, a run over
                                    // columns 2 to 4 ends as one rectangle from x = 12 to x = 30.
                                    --segct[workerIndex];
                                    seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                } else {
                                    seg[workerIndex][segct[workerIndex]] = new float[8];
                                    seg[workerIndex][segct[workerIndex]][0] = (float) currentCol * increment;
                                    seg[workerIndex][segct[workerIndex]][1] = (float) height + (float) currentRow * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][2] = (float) currentCol * increment;
                                    seg[workerIndex][segct[workerIndex]][3] = (float) height + (float) nextRow * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][4] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][5] = (float) height + (float) nextRow * yIncrement;
                                    seg[workerIndex][segct[workerIndex]][6] = (float) (currentCol + 1) * increment;
                                    seg[workerIndex][segct[workerIndex]][7] = (float) height + (float) currentRow * yIncrement;
                                }

                                segct[workerIndex]++;
                                previousFull = 1;
                                continue;
                        }

                        previousFull = 0;
                    }
                }
            }
        }
    }

    /**
     * Hands out 0, 1, 2, ... across all callers, each number once, until buildContours resets the
     * counter.
     */
    public synchronized int nextSequence() {
        // The read and the increment run under one lock. volatile on the field alone would not
        // make this pair atomic, and two workers could then receive the same row.
        int s = sequence;
        sequence++;
        return s;
    }
}
