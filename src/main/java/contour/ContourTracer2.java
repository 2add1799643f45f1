/*
 * Traces the zero contour of a sampled two-dimensional surface with marching squares and returns
 * it as one flat float array in which every four values form a segment, x1, y1, x2, y2, in screen
 * pixels. computeSegments samples a main grid, two extra rows placed where the h coordinate
 * crosses zero, and optionally a second grid set of the same shape. It then walks the hres grid
 * columns either inline on the calling thread or on one ContourWorker per processor. Workers draw
 * column indices from the shared counter behind takeNextIndex, and each appends to its own row of
 * temp2d and its own slot of counts; after the joins the caller concatenates those rows in worker
 * order. The fields doubled, nextIndex and failed are reset by each trace before any worker
 * starts, and the workers read them.
 */
package contour;

import android.os.Looper;

import app.theme.TreeBuilder;
import stats.DistributionMath;
import zaltara.scientificcalculatorprofadfree.GraphActivity;

/**
 * All per-trace state that the workers see lives in fields of one instance, so one instance must
 * not run two traces at once: a second call would reset nextIndex, failed and doubled under the
 * first.
 */
public class ContourTracer2
  {

  /**
   * Copy of the doubledarray argument of the current trace. Workers read it through the outer
   * instance to decide whether to trace the second grid set. The starting value true is
   * overwritten by each trace before any worker exists.
   */
  boolean doubled = true;
  /**
   * Cleared at the start of each trace, set by the uncaught-exception handler of any worker and
   * read only after all joins.
   */
  boolean failed = false;
  /**
   * Next column index to hand out, reset to 0 per trace. It changes only inside takeNextIndex, so
   * each column from 0 to hres - 1 goes to exactly one worker. The last call of each worker pushes
   * it past hres; such values only end that worker's loop.
   */
  volatile int nextIndex;

  /**
   * Returns the current index and advances it as one step. The method lock is what makes this
   * atomic: volatile alone would let two workers read the same value before either increments, so
   * one column would be traced twice and another skipped. After a reset, three calls from any
   * threads return 0, 1 and 2 in some order and leave 3.
   */
  public synchronized int takeNextIndex()
    {
    int temp = nextIndex;
    nextIndex++;
    return temp;
    }

  // Traces the zero contour of the sampled surface with marching squares and returns the line segments as x/y pairs.
  public float[] computeSegments(TreeBuilder tree, double vstart, double hstart, double vend, double hend, int vres, int hres, int width, int height, boolean doubledarray, Double[] cache, Double[] extra)
    {
    // The three shared fields are reset before sampling and before any worker is created, so
    // Thread.start publishes these values to every worker. doubled must equal doubledarray because
    // the workers test the field while the inline path tests the argument.
    doubled = doubledarray;
    nextIndex = 0;
    failed = false;
    // Data-space height of one column along h. With hstart -2, hend 2 and hres 8 it is 0.5, so
    // column 3 spans -0.5 to 0.
    double hstep = (hend - hstart) / hres;
    // Pixels per cell across the width, where the j index runs: width 800 with vres 200 gives 4
    // pixels, and grid index j is drawn at x = j * wstep.
    float wstep = (float) width / vres;
    // Pixels per column up the height, where the i index runs. A fractional column position p is
    // drawn at y = height - p * hstep2, so i = 0 lies on the bottom edge of the view and i = hres
    // on the top edge.
    float hstep2 = (float) height / hres;
    double[][] valu;
    double[] valv;
    double[] valhx;
    double[][] altvalu;
    double[] altvalv;
    double[] altvalhx;

    try
      {
      // The main grid is read as valu[j][i] with j up to vres and i up to hres, so it needs vres +
      // 1 rows of hres + 1 values. Every corner test in the main passes reads it, apart from the
      // two extra rows.
      valu = DistributionMath.surfaceGrid(tree, vstart, hstart, vend, hend, vres, hres, false, cache, extra);
      // valv and valhx each need vres + 1 samples and are drawn on the row where h crosses zero.
      // valhx is the top edge of the lower part of the split column and valv the bottom edge of
      // its upper part. The two calls differ only in their first boolean.
      valv = DistributionMath.sampleXAxis(tree, vstart, vend, vres, true, false, cache, extra);
      valhx = DistributionMath.sampleXAxis(tree, vstart, vend, vres, false, false, cache, extra);
      }
    catch (Exception e)
      {
      // A sampling exception is not passed on; the trace returns an empty array instead.
      valu = new double[0][0];
      valv = new double[0];
      valhx = new double[0];
      return new float[0];
      }

    // The second grid set is traced into the same buffers and merged into the same output. Its
    // grids are null when it is not requested or cannot be sampled, and the later null checks rely
    // on that.
    if (doubledarray)
      {
      try
        {
        // The second set uses the same region and resolution as the main set, with only the last
        // boolean set to true, so its indices line up cell for cell with valu, valv and valhx.
        altvalu = DistributionMath.surfaceGrid(tree, vstart, hstart, vend, hend, vres, hres, true, cache, extra);
        altvalv = DistributionMath.sampleXAxis(tree, vstart, vend, vres, true, true, cache, extra);
        altvalhx = DistributionMath.sampleXAxis(tree, vstart, vend, vres, false, true, cache, extra);
        }
      catch (Exception e)
        {
        // If any of the three second samples fails, all three become null, and the trace still
        // returns the main contour. A partly filled second set is never traced.
        altvalu = null;
        altvalv = null;
        altvalhx = null;
        }
      }
    else
      {
      // Without the doubled request the second set is null, which alone skips every second-set
      // pass in both paths.
      altvalu = null;
      altvalv = null;
      altvalhx = null;
      }

    // Off the main thread the caller must be running on a GraphActivity.CalcThread, because the
    // current thread is cast to that type; any other thread type would throw ClassCastException
    // here. A stop request seen after sampling returns an empty result before any buffer is
    // allocated.
    if (Looper.myLooper() != Looper.getMainLooper())
      {
      if (((GraphActivity.CalcThread) Thread.currentThread()).stopRequested) return new float[0];
      }

    // One buffer row and one count slot per processor. With a single processor the inline branch
    // below runs on the calling thread and no worker is created.
    int threadNum = Runtime.getRuntime().availableProcessors();
    // Each row starts with room for vres * 5 * 8 floats, 4000 for vres 100. A row is replaced by a
    // longer copy when its free space runs low.
    float[][] temp2d = new float[threadNum][vres * 5 * 8];
    // counts[t] is the number of floats written to row t. It is always a multiple of 4, because
    // every case appends whole segments, and every slot starts at zero.
    int[] counts = new int[threadNum];

    // Parallel path: one worker per processor, all pulling columns from the same counter.
    if (threadNum > 1)
      {
      Thread[] threads = new Thread[threadNum];

      for (int i4 = 0; i4 < threadNum; i4++)
        {
        // Every worker gets the same sample arrays and the same temp2d and counts arrays, but
        // writes only at its own index i4, so no two workers touch the same buffer row or count
        // slot.
        threads[i4] = new Thread(new ContourWorker(valu, valv, valhx, altvalu, altvalv, altvalhx, temp2d, wstep, hstep2, vres, hres, counts, i4, height, hstart, hstep));
        }

      for (int i4 = 0; i4 < threadNum; i4++)
        {
        // The handler runs on a worker that ends with an uncaught throwable, before that thread
        // terminates, so the join below makes its write to failed visible here. It is installed
        // before start so that a failure early in run is still recorded.
        threads[i4].setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
          {
          @Override
          public void uncaughtException(Thread endedThread, Throwable throwable)
            {
            failed = true;
            }
          });
        // Threads start only after all workers are built. nextIndex is already 0, so whichever
        // worker runs first takes column 0.
        threads[i4].start();
        }
      // All workers must finish before counts and temp2d are read, because a running worker may
      // still be appending or swapping its row for a longer copy.
      for (int i4 = 0; i4 < threadNum; i4++)
        {
        try
          {
          // Join also gives the happens-before edge that makes each worker's writes to counts[t]
          // and any replaced temp2d[t] visible on this thread.
          threads[i4].join();
          }
        catch (Exception g)
          {
          }
        }
      // If any worker failed, the whole trace ends with OutOfMemoryError and the partial buffers
      // are dropped, so no partial contour is returned.
      if (failed)
        {
        throw new OutOfMemoryError();
        }
      }
    else
      {
      // Inline path for a single processor. It writes into row 0 in column order, so its output
      // lists columns from 0 to hres - 1.
      counts[0] = 0;

      // Each iteration traces the vres cells of column i, from i to i + 1 along h. It traces the
      // main grid first and then the second set, when that set is present.
      for (int i = 0; i < hres; i++)
        {
        // Data-space h values at the lower and upper edges of column i. With hstart -1 and hstep
        // 0.3, column 3 spans -0.1 to 0.2.
        double x = hstart + i * hstep;
        double x2 = hstart + (i + 1) * hstep;

        // Split test: the lower edge must be strictly below zero and the upper edge at or above
        // it. A column whose lower edge is exactly 0 is traced whole, and one whose upper edge is
        // exactly 0 is split with frac 1, leaving an upper part of zero height.
        if (x < 0 && x2 >= 0)
          {
          // The column holding the zero crossing is traced in two parts, split at the crossing.
          float frac = (float) (-x / (-x + x2));
          // Fractional column position of the crossing, where the extra rows are drawn. With i 3
          // and frac 1/3, y is 3.333, drawn at height - 3.333 * hstep2.
          float y = frac + i;

          // Lower part of the split column: bottom corners from valu at column i, top corners from
          // valhx on the crossing row y.
          for (int j = 0; j < vres; j++)
            {
            // Bit mask of the corners with a positive value
            int up = 0;
            // Bits go round the cell: 1 bottom left, 2 bottom right, 4 top right, 8 top left. A
            // value of exactly 0 counts as not positive, so a zero corner sits on the non-positive
            // side.
            if (valu[j][i] > 0)
              up = 1;
            if (valu[j + 1][i] > 0)
              up += 2;
            if (valhx[j + 1] > 0)
              up += 4;
            if (valhx[j] > 0)
              up += 8;

            // n is read before the case writes. The case then appends 4 or 8 floats starting at n
            // and advances counts[0] by the same amount.
            float[] seg = temp2d[0];
            int n = counts[0];
            // Complementary masks share a case because the zero line between positive and
            // non-positive corners is the same whichever side is positive. Masks 0 and 15 have no
            // sign change and add nothing.
            switch (up)
              {
              // Only the bottom-left corner differs, giving a segment from the bottom edge to the
              // left edge. Every crossing divides by the sum of two absolute values whose corners
              // differ in the mask; one of them is positive, so the sum is never zero.
              case 1:
              case 14:
                // The crossing on the bottom edge is at j + |a| / (|a| + |b|). With a 2 and b -6
                // it is j + 0.25, drawn at (j + 0.25) * wstep.
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                seg[n + 1] = height - i * hstep2;
                seg[n + 2] = j * wstep;
                // The left edge of the lower part spans only frac of a column, so the interpolated
                // fraction is scaled by frac. With valu 1, valhx -1 and frac 1/3 the point is at i
                // + 1/6.
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * hstep2;
                counts[0] += 4;
                break;

              // Only the bottom-right corner differs: bottom edge to right edge.
              case 2:
              case 13:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                seg[n + 1] = height - i * hstep2;
                seg[n + 2] = (j + 1) * wstep;
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * hstep2;
                counts[0] += 4;
                break;

              // The two bottom corners differ from the two top ones, giving a segment across the
              // part from the left edge to the right edge.
              case 3:
              case 12:
                seg[n] = j * wstep;
                seg[n + 1] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * hstep2;
                seg[n + 2] = (j + 1) * wstep;
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * hstep2;
                counts[0] += 4;
                break;

              // Only the top-right corner differs: from the top edge, which lies on the crossing
              // row y, to the right edge.
              case 4:
              case 11:
                seg[n] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * wstep;
                seg[n + 1] = height - y * hstep2;
                seg[n + 2] = (j + 1) * wstep;
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * hstep2;
                counts[0] += 4;
                break;

              // Saddle: diagonal corners share a sign, so two segments are needed, and the sum of
              // the four corners picks the pairing. With corners 3, -1, 2, -1 in bit order the
              // mask is 5 and the sum 3 is positive. The first branch then cuts off the
              // bottom-right and top-left corners, and the two positive corners stay joined
              // through the middle.
              case 5:
              case 10:
                double sum = valu[j][i] + valu[j + 1][i] + valhx[j + 1] + valhx[j];
                // && binds tighter than ||, so this is true for mask 5 with a positive sum or mask
                // 10 with a non-positive one. Either way the branch joins the bottom-left and
                // top-right corners, whose sign agrees with the sum.
                if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                  {
                  seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * hstep2;
                  seg[n + 4] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * wstep;
                  seg[n + 5] = height - y * hstep2;
                  seg[n + 6] = j * wstep;
                  seg[n + 7] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * hstep2;
                  }
                else
                  {
                  // The other pairing cuts off the bottom-left and top-right corners instead,
                  // joining bottom-right with top-left.
                  seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = j * wstep;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * hstep2;
                  seg[n + 4] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * wstep;
                  seg[n + 5] = height - y * hstep2;
                  seg[n + 6] = (j + 1) * wstep;
                  seg[n + 7] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * hstep2;
                  }
                // A saddle appends two segments, 8 floats, the largest amount any cell adds.
                counts[0] += 8;
                break;

              // The left two corners differ from the right two, giving a segment from the bottom
              // edge up to the crossing row y.
              case 6:
              case 9:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                seg[n + 1] = height - i * hstep2;
                seg[n + 2] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * wstep;
                seg[n + 3] = height - y * hstep2;
                counts[0] += 4;
                break;

              // Only the top-left corner differs: top edge to left edge.
              case 7:
              case 8:
                seg[n] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * wstep;
                seg[n + 1] = height - y * hstep2;
                seg[n + 2] = j * wstep;
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * hstep2;
                counts[0] += 4;
                break;

              default:
                break;
              }
            }

          // Share of the column above the crossing. It scales the left and right crossings of the
          // upper part; frac 1/3 leaves 2/3.
          float rest = 1.0F - frac;
          // Upper part of the split column, from y to i + 1: bottom corners from valv on the
          // crossing row, top corners from valu at column i + 1. The mapping from case to edges is
          // the same as in the lower part.
          for (int j = 0; j < vres; j++)
            {
            int up = 0;
            // Same bit order as before, with valv standing in for the bottom row.
            if (valv[j] > 0)
              up = 1;
            if (valv[j + 1] > 0)
              up += 2;
            if (valu[j + 1][i + 1] > 0)
              up += 4;
            if (valu[j][i + 1] > 0)
              up += 8;

            float[] seg = temp2d[0];
            int n = counts[0];
            // The bottom edge of this part is the crossing row, so bottom-edge points take y
            // directly.
            switch (up)
              {
              case 1:
              case 14:
                seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * wstep;
                seg[n + 1] = height - y * hstep2;
                seg[n + 2] = j * wstep;
                // A left or right crossing starts at y and moves up by rest times the interpolated
                // fraction. With y 3.333, rest 2/3, valv 1 and valu -3 it lands at 3.333 + 0.25 *
                // 2/3 = 3.5.
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * hstep2;
                counts[0] += 4;
                break;

              case 2:
              case 13:
                seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * wstep;
                seg[n + 1] = height - y * hstep2;
                seg[n + 2] = (j + 1) * wstep;
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * hstep2;
                counts[0] += 4;
                break;

              case 3:
              case 12:
                seg[n] = j * wstep;
                seg[n + 1] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * hstep2;
                seg[n + 2] = (j + 1) * wstep;
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * hstep2;
                counts[0] += 4;
                break;

              case 4:
              case 11:
                seg[n] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                // The top edge of the upper part is the full column boundary i + 1, so its y needs
                // no scaling.
                seg[n + 1] = height - (i + 1) * hstep2;
                seg[n + 2] = (j + 1) * wstep;
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * hstep2;
                counts[0] += 4;
                break;

              case 5:
              case 10:
                // The saddle sum here uses the two valv samples as the bottom corners of this
                // part.
                double sum = valv[j] + valv[j + 1] + valu[j + 1][i + 1] + valu[j][i + 1];
                if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                  {
                  seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * wstep;
                  seg[n + 1] = height - y * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * hstep2;
                  seg[n + 4] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                  seg[n + 5] = height - (i + 1) * hstep2;
                  seg[n + 6] = j * wstep;
                  seg[n + 7] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * hstep2;
                  }
                else
                  {
                  // Opposite pairing: cuts off the bottom-left and top-right corners of the upper
                  // part.
                  seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * wstep;
                  seg[n + 1] = height - y * hstep2;
                  seg[n + 2] = j * wstep;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * hstep2;
                  seg[n + 4] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                  seg[n + 5] = height - (i + 1) * hstep2;
                  seg[n + 6] = (j + 1) * wstep;
                  seg[n + 7] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * hstep2;
                  }
                // Both branches write eight floats, so the count step is the same for either
                // pairing.
                counts[0] += 8;
                break;

              case 6:
              case 9:
                seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * wstep;
                seg[n + 1] = height - y * hstep2;
                seg[n + 2] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                seg[n + 3] = height - (i + 1) * hstep2;
                counts[0] += 4;
                break;

              case 7:
              case 8:
                seg[n] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                seg[n + 1] = height - (i + 1) * hstep2;
                seg[n + 2] = j * wstep;
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * hstep2;
                counts[0] += 4;
                break;

              default:
                break;
              }
            }
          }
        else
          {
          // The column is not split, so this is one full cell from i to i + 1 with all four
          // corners from valu. Left and right crossings are interpolated over the whole column
          // height.
          for (int j = 0; j < vres; j++)
            {
            int up = 0;
            // Bit order as in the split passes, with both rows taken from valu.
            if (valu[j][i] > 0)
              up = 1;
            if (valu[j + 1][i] > 0)
              up += 2;
            if (valu[j + 1][i + 1] > 0)
              up += 4;
            if (valu[j][i + 1] > 0)
              up += 8;

            float[] seg = temp2d[0];
            int n = counts[0];
            switch (up)
              {
              case 1:
              case 14:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                seg[n + 1] = height - i * hstep2;
                seg[n + 2] = j * wstep;
                // This left-edge crossing is not scaled. With valu[j][i] 1 and valu[j][i + 1] -3
                // it is at i + 0.25, drawn at height - (i + 0.25) * hstep2.
                seg[n + 3] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * hstep2;
                counts[0] += 4;
                break;

              case 2:
              case 13:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                seg[n + 1] = height - i * hstep2;
                seg[n + 2] = (j + 1) * wstep;
                seg[n + 3] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * hstep2;
                counts[0] += 4;
                break;

              case 3:
              case 12:
                seg[n] = j * wstep;
                seg[n + 1] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * hstep2;
                seg[n + 2] = (j + 1) * wstep;
                seg[n + 3] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * hstep2;
                counts[0] += 4;
                break;

              case 4:
              case 11:
                // In a whole cell the top edge is the column boundary i + 1.
                seg[n] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                seg[n + 1] = height - (i + 1) * hstep2;
                seg[n + 2] = (j + 1) * wstep;
                seg[n + 3] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * hstep2;
                counts[0] += 4;
                break;

              case 5:
              case 10:
                // The saddle choice works as in the split passes, here on the four valu corners; a
                // sum of exactly 0 counts as non-positive.
                double sum = valu[j][i] + valu[j + 1][i] + valu[j + 1][i + 1] + valu[j][i + 1];
                if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                  {
                  seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * hstep2;
                  seg[n + 4] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                  seg[n + 5] = height - (i + 1) * hstep2;
                  seg[n + 6] = j * wstep;
                  seg[n + 7] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * hstep2;
                  }
                else
                  {
                  // Opposite pairing for a whole cell, joining the bottom-right and top-left
                  // corners.
                  seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = j * wstep;
                  seg[n + 3] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * hstep2;
                  seg[n + 4] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                  seg[n + 5] = height - (i + 1) * hstep2;
                  seg[n + 6] = (j + 1) * wstep;
                  seg[n + 7] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * hstep2;
                  }
                counts[0] += 8;
                break;

              case 6:
              case 9:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * wstep;
                seg[n + 1] = height - i * hstep2;
                seg[n + 2] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                seg[n + 3] = height - (i + 1) * hstep2;
                counts[0] += 4;
                break;

              case 7:
              case 8:
                seg[n] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * wstep;
                seg[n + 1] = height - (i + 1) * hstep2;
                seg[n + 2] = j * wstep;
                seg[n + 3] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * hstep2;
                counts[0] += 4;
                break;

              default:
                break;
              }
            }
          }

        // This check runs once per column after the main pass. If fewer than vres * 10 floats are
        // free, the row grows by vres * 10, and only the counts[0] floats in use are copied. With
        // vres 100 and 3100 of 4000 floats used, 900 are free and the row becomes 5000 long.
        if (temp2d[0].length - counts[0] < vres * 10)
          {
          float[] buffer = new float[temp2d[0].length + vres * 10];
          System.arraycopy(temp2d[0], 0, buffer, 0, counts[0]);
          temp2d[0] = buffer;
          }

        // The second grid set for the same column is appended after that column's main-grid
        // segments in the same row, and all three of its arrays must be present.
        if (doubledarray && altvalu != null && altvalhx != null && altvalv != null)
          {
          if (x < 0 && x2 >= 0)
            {
            // Recomputed from the same x and x2, so the second set splits at the same crossing as
            // the main set.
            float frac = (float) (-x / (-x + x2));
            float y = frac + i;

            // Lower part again, with altvalu and altvalhx in place of valu and valhx; the cases
            // and formulas match the main pass.
            for (int j = 0; j < vres; j++)
              {
              int up = 0;
              if (altvalu[j][i] > 0)
                up = 1;
              if (altvalu[j + 1][i] > 0)
                up += 2;
              if (altvalhx[j + 1] > 0)
                up += 4;
              if (altvalhx[j] > 0)
                up += 8;

              float[] seg = temp2d[0];
              int n = counts[0];
              switch (up)
                {
                case 1:
                case 14:
                  // Positions here come only from the second set's values; the main grid has no
                  // effect on them.
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = j * wstep;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * hstep2;
                  counts[0] += 4;
                  break;

                case 2:
                case 13:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * hstep2;
                  counts[0] += 4;
                  break;

                case 3:
                case 12:
                  seg[n] = j * wstep;
                  seg[n + 1] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * hstep2;
                  counts[0] += 4;
                  break;

                case 4:
                case 11:
                  seg[n] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * wstep;
                  seg[n + 1] = height - y * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * hstep2;
                  counts[0] += 4;
                  break;

                case 5:
                case 10:
                  // Saddle pairing decided by the second set's own corner sum.
                  double sum = altvalu[j][i] + altvalu[j + 1][i] + altvalhx[j + 1] + altvalhx[j];
                  if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                    {
                    seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                    seg[n + 1] = height - i * hstep2;
                    seg[n + 2] = (j + 1) * wstep;
                    seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * hstep2;
                    seg[n + 4] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * wstep;
                    seg[n + 5] = height - y * hstep2;
                    seg[n + 6] = j * wstep;
                    seg[n + 7] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * hstep2;
                    }
                  else
                    {
                    seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                    seg[n + 1] = height - i * hstep2;
                    seg[n + 2] = j * wstep;
                    seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * hstep2;
                    seg[n + 4] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * wstep;
                    seg[n + 5] = height - y * hstep2;
                    seg[n + 6] = (j + 1) * wstep;
                    seg[n + 7] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * hstep2;
                    }
                  // Two segments appended for a second-set saddle, as for the main set.
                  counts[0] += 8;
                  break;

                case 6:
                case 9:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * wstep;
                  seg[n + 3] = height - y * hstep2;
                  counts[0] += 4;
                  break;

                case 7:
                case 8:
                  seg[n] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * wstep;
                  seg[n + 1] = height - y * hstep2;
                  seg[n + 2] = j * wstep;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * hstep2;
                  counts[0] += 4;
                  break;

                default:
                  break;
                }
              }

            // Upper part of the split column for the second set, using altvalv as its bottom row
            // and the same rest scaling.
            float rest = 1.0F - frac;
            for (int j = 0; j < vres; j++)
              {
              int up = 0;
              // altvalv plays the role that valv plays in the main pass.
              if (altvalv[j] > 0)
                up = 1;
              if (altvalv[j + 1] > 0)
                up += 2;
              if (altvalu[j + 1][i + 1] > 0)
                up += 4;
              if (altvalu[j][i + 1] > 0)
                up += 8;

              float[] seg = temp2d[0];
              int n = counts[0];
              switch (up)
                {
                case 1:
                case 14:
                  seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * wstep;
                  seg[n + 1] = height - y * hstep2;
                  seg[n + 2] = j * wstep;
                  // With y 3.333, rest 2/3, altvalv 2 and altvalu -2 the left crossing is at 3.333
                  // + 0.5 * 2/3 = 3.667.
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * hstep2;
                  counts[0] += 4;
                  break;

                case 2:
                case 13:
                  seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * wstep;
                  seg[n + 1] = height - y * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * hstep2;
                  counts[0] += 4;
                  break;

                case 3:
                case 12:
                  seg[n] = j * wstep;
                  seg[n + 1] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * hstep2;
                  counts[0] += 4;
                  break;

                case 4:
                case 11:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                  seg[n + 1] = height - (i + 1) * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * hstep2;
                  counts[0] += 4;
                  break;

                case 5:
                case 10:
                  // Saddle sum over altvalv and the column i + 1 values of altvalu.
                  double sum = altvalv[j] + altvalv[j + 1] + altvalu[j + 1][i + 1] + altvalu[j][i + 1];
                  if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                    {
                    seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * wstep;
                    seg[n + 1] = height - y * hstep2;
                    seg[n + 2] = (j + 1) * wstep;
                    seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * hstep2;
                    seg[n + 4] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                    seg[n + 5] = height - (i + 1) * hstep2;
                    seg[n + 6] = j * wstep;
                    seg[n + 7] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * hstep2;
                    }
                  else
                    {
                    seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * wstep;
                    seg[n + 1] = height - y * hstep2;
                    seg[n + 2] = j * wstep;
                    seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * hstep2;
                    seg[n + 4] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                    seg[n + 5] = height - (i + 1) * hstep2;
                    seg[n + 6] = (j + 1) * wstep;
                    seg[n + 7] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * hstep2;
                    }
                  counts[0] += 8;
                  break;

                case 6:
                case 9:
                  seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * wstep;
                  seg[n + 1] = height - y * hstep2;
                  seg[n + 2] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                  seg[n + 3] = height - (i + 1) * hstep2;
                  counts[0] += 4;
                  break;

                case 7:
                case 8:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                  seg[n + 1] = height - (i + 1) * hstep2;
                  seg[n + 2] = j * wstep;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * hstep2;
                  counts[0] += 4;
                  break;

                default:
                  break;
                }
              }
            }
          else
            {
            // Whole-column pass for the second set, used when the column does not straddle zero.
            for (int j = 0; j < vres; j++)
              {
              int up = 0;
              if (altvalu[j][i] > 0)
                up = 1;
              if (altvalu[j + 1][i] > 0)
                up += 2;
              if (altvalu[j + 1][i + 1] > 0)
                up += 4;
              if (altvalu[j][i + 1] > 0)
                up += 8;

              float[] seg = temp2d[0];
              int n = counts[0];
              switch (up)
                {
                case 1:
                case 14:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = j * wstep;
                  // Unscaled left-edge crossing between columns i and i + 1 of altvalu.
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * hstep2;
                  counts[0] += 4;
                  break;

                case 2:
                case 13:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * hstep2;
                  counts[0] += 4;
                  break;

                case 3:
                case 12:
                  seg[n] = j * wstep;
                  seg[n + 1] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * hstep2;
                  counts[0] += 4;
                  break;

                case 4:
                case 11:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                  seg[n + 1] = height - (i + 1) * hstep2;
                  seg[n + 2] = (j + 1) * wstep;
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * hstep2;
                  counts[0] += 4;
                  break;

                case 5:
                case 10:
                  // Saddle choice for a whole second-set cell.
                  double sum = altvalu[j][i] + altvalu[j + 1][i] + altvalu[j + 1][i + 1] + altvalu[j][i + 1];
                  if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                    {
                    seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                    seg[n + 1] = height - i * hstep2;
                    seg[n + 2] = (j + 1) * wstep;
                    seg[n + 3] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * hstep2;
                    seg[n + 4] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                    seg[n + 5] = height - (i + 1) * hstep2;
                    seg[n + 6] = j * wstep;
                    seg[n + 7] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * hstep2;
                    }
                  else
                    {
                    seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                    seg[n + 1] = height - i * hstep2;
                    seg[n + 2] = j * wstep;
                    seg[n + 3] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * hstep2;
                    seg[n + 4] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                    seg[n + 5] = height - (i + 1) * hstep2;
                    seg[n + 6] = (j + 1) * wstep;
                    seg[n + 7] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * hstep2;
                    }
                  counts[0] += 8;
                  break;

                case 6:
                case 9:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * wstep;
                  seg[n + 1] = height - i * hstep2;
                  seg[n + 2] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                  seg[n + 3] = height - (i + 1) * hstep2;
                  counts[0] += 4;
                  break;

                case 7:
                case 8:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * wstep;
                  seg[n + 1] = height - (i + 1) * hstep2;
                  seg[n + 2] = j * wstep;
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * hstep2;
                  counts[0] += 4;
                  break;

                default:
                  break;
                }
              }
            }

          // The row may grow a second time for the same column, after the second-set pass. Whether
          // it grows or not, the next column starts with at least vres * 10 free floats.
          if (temp2d[0].length - counts[0] < vres * 10)
            {
            float[] buffer = new float[temp2d[0].length + vres * 10];
            System.arraycopy(temp2d[0], 0, buffer, 0, counts[0]);
            temp2d[0] = buffer;
            }
          }
        }
      }

    // Total floats over all rows; a row whose worker took no columns adds 0.
    int total = 0;
    for (int i4 = 0; i4 < threadNum; i4++)
      {
      total += counts[i4];
      }
    // The result is sized exactly to the written floats, so its length is a multiple of 4, and it
    // is empty when no cell changes sign.
    float[] temp = new float[total];
    int combined = 0;

    // Rows are copied in worker order. In the parallel path each worker took columns as they came,
    // so segments are grouped by worker and not sorted by column.
    for (int i4 = 0; i4 < threadNum; i4++)
      {
      // Only the first counts[i4] floats of each row are copied; the unused tail of a row is never
      // read.
      System.arraycopy(temp2d[i4], 0, temp, combined, counts[i4]);
      combined += counts[i4];
      }

    return temp;
    }

  /**
   * Inner and not static, so each worker calls takeNextIndex on the tracer that made it and reads
   * that tracer's doubled field.
   */
  public class ContourWorker implements Runnable
    {

    /**
     * Sample arrays shared by all workers; the worker only reads them.
     */
    double[][] valu;
    double[] valv;
    double[] valhx;
    double[][] altvalu;
    double[] altvalv;
    double[] altvalhx;
    /**
     * The outer array is shared among workers; this worker reads and replaces only row t.
     */
    float[][] temp2d;
    /**
     * Pixel width of a cell and pixel height of a column, the wstep and hstep2 of computeSegments.
     */
    float w;
    float h;
    int vres;
    int hres;
    /**
     * Shared counts array; this worker writes only counts[t].
     */
    int[] counts;
    /**
     * Index of this worker's row in temp2d and of its slot in counts.
     */
    int t;
    int height;
    /**
     * Data-space start and column step along h, used to find the column that crosses zero.
     */
    double hstart;
    double hstep;

    /**
     * Stores the references as given without copying the arrays, so the caller's later reads of
     * temp2d and counts see what this worker wrote.
     */
    public ContourWorker(double[][] valu, double[] valv, double[] valhx, double[][] altvalu, double[] altvalv, double[] altvalhx, float[][] temp2d, float w, float h, int vres, int hres, int[] counts, int t, int height, double hstart, double hstep)
      {
      this.valu = valu;
      this.valv = valv;
      this.valhx = valhx;
      this.altvalu = altvalu;
      this.altvalv = altvalv;
      this.altvalhx = altvalhx;
      this.temp2d = temp2d;
      this.w = w;
      this.h = h;
      this.vres = vres;
      this.hres = hres;
      this.counts = counts;
      this.t = t;
      this.height = height;
      this.hstart = hstart;
      this.hstep = hstep;
      }

    // Takes columns from the shared counter until all are done, writing into its own buffer temp2d[t].
    @Override
    public void run()
      {
      // Reset before the first column so that the count for this row starts from zero for this
      // trace.
      counts[t] = 0;

      // Loops until the shared counter runs out of columns; there is no other exit apart from a
      // thrown error.
      while (true)
        {
        // Columns go to whichever worker asks next, so a faster worker takes more columns, and the
        // split of work can differ between runs.
        int i = takeNextIndex();
        // An index at or past hres means no columns remain; the worker ends normally and leaves
        // its row and count for the caller.
        if (i >= hres)
          return;

        // Same column edges as in the inline path, with the terms in a different order.
        double x = i * hstep + hstart;
        double x2 = hstart + (i + 1) * hstep;

        // The split test and sub-cell layout match the inline path, so single-processor and
        // multi-processor runs produce the same segments, only in a different order.
        if (x < 0 && x2 >= 0)
          {
          // For x -0.25 and x2 0.25 the column splits halfway, frac 0.5.
          float frac = (float) (-x / (-x + x2));
          // With i 7 and frac 0.5 the crossing row is drawn at height - 7.5 * h.
          float y = frac + i;

          // Lower part of the split column: valu at column i on the bottom, valhx on the crossing
          // row on top.
          for (int j = 0; j < vres; j++)
            {
            int up = 0;
            // Corner bits 1, 2, 4, 8 go bottom left, bottom right, top right, top left; zero and
            // negative values leave a bit clear.
            if (valu[j][i] > 0)
              up = 1;
            if (valu[j + 1][i] > 0)
              up += 2;
            if (valhx[j + 1] > 0)
              up += 4;
            if (valhx[j] > 0)
              up += 8;

            // This worker's own row and its fill level; the row reference is re-read for every
            // cell because a grow between columns may have replaced it.
            float[] seg = temp2d[t];
            int n = counts[t];
            switch (up)
              {
              case 1:
              case 14:
                // Bottom-edge crossing: with valu[j][i] -1 and valu[j + 1][i] 3 it is at j + 0.25,
                // drawn at (j + 0.25) * w.
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                seg[n + 1] = height - i * h;
                seg[n + 2] = j * w;
                // The left edge of the lower part spans frac of a column; with frac 0.5, valu 3
                // and valhx -1 the point is at i + 0.375.
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * h;
                counts[t] += 4;
                break;

              case 2:
              case 13:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                seg[n + 1] = height - i * h;
                seg[n + 2] = (j + 1) * w;
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * h;
                counts[t] += 4;
                break;

              case 3:
              case 12:
                seg[n] = j * w;
                seg[n + 1] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * h;
                seg[n + 2] = (j + 1) * w;
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * h;
                counts[t] += 4;
                break;

              case 4:
              case 11:
                seg[n] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * w;
                seg[n + 1] = height - y * h;
                seg[n + 2] = (j + 1) * w;
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * h;
                counts[t] += 4;
                break;

              case 5:
              case 10:
                // Saddle: the corners whose sign agrees with the sum are joined; mask 10 with sum
                // -2 takes the first branch.
                double sum = valu[j][i] + valu[j + 1][i] + valhx[j + 1] + valhx[j];
                if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                  {
                  seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * h;
                  seg[n + 4] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * w;
                  seg[n + 5] = height - y * h;
                  seg[n + 6] = j * w;
                  seg[n + 7] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * h;
                  }
                else
                  {
                  seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = j * w;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * h;
                  seg[n + 4] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * w;
                  seg[n + 5] = height - y * h;
                  seg[n + 6] = (j + 1) * w;
                  seg[n + 7] = height - (float) (i + frac * (Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valhx[j + 1])))) * h;
                  }
                // Saddle adds 8 floats, two segments.
                counts[t] += 8;
                break;

              case 6:
              case 9:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                seg[n + 1] = height - i * h;
                seg[n + 2] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * w;
                seg[n + 3] = height - y * h;
                counts[t] += 4;
                break;

              case 7:
              case 8:
                seg[n] = (float) (j + Math.abs(valhx[j]) / (Math.abs(valhx[j]) + Math.abs(valhx[j + 1]))) * w;
                seg[n + 1] = height - y * h;
                seg[n + 2] = j * w;
                seg[n + 3] = height - (float) (i + frac * (Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valhx[j])))) * h;
                counts[t] += 4;
                break;

              default:
                break;
              }
            }

          // Upper share of the split column; frac 0.5 leaves rest 0.5.
          float rest = 1.0F - frac;
          // Upper part of the split column: valv on the crossing row at the bottom, valu at column
          // i + 1 on top.
          for (int j = 0; j < vres; j++)
            {
            int up = 0;
            if (valv[j] > 0)
              up = 1;
            if (valv[j + 1] > 0)
              up += 2;
            if (valu[j + 1][i + 1] > 0)
              up += 4;
            if (valu[j][i + 1] > 0)
              up += 8;

            float[] seg = temp2d[t];
            int n = counts[t];
            switch (up)
              {
              case 1:
              case 14:
                seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * w;
                seg[n + 1] = height - y * h;
                seg[n + 2] = j * w;
                // With y 7.5, rest 0.5, valv -1 and valu 1 the left crossing is at 7.5 + 0.5 * 0.5
                // = 7.75.
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * h;
                counts[t] += 4;
                break;

              case 2:
              case 13:
                seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * w;
                seg[n + 1] = height - y * h;
                seg[n + 2] = (j + 1) * w;
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * h;
                counts[t] += 4;
                break;

              case 3:
              case 12:
                seg[n] = j * w;
                seg[n + 1] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * h;
                seg[n + 2] = (j + 1) * w;
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * h;
                counts[t] += 4;
                break;

              case 4:
              case 11:
                seg[n] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                seg[n + 1] = height - (i + 1) * h;
                seg[n + 2] = (j + 1) * w;
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * h;
                counts[t] += 4;
                break;

              case 5:
              case 10:
                // Saddle sum for the upper part, with valv as the bottom corners.
                double sum = valv[j] + valv[j + 1] + valu[j + 1][i + 1] + valu[j][i + 1];
                if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                  {
                  seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * w;
                  seg[n + 1] = height - y * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * h;
                  seg[n + 4] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                  seg[n + 5] = height - (i + 1) * h;
                  seg[n + 6] = j * w;
                  seg[n + 7] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * h;
                  }
                else
                  {
                  // Opposite pairing: joins the bottom-right and top-left corners of the upper
                  // part.
                  seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * w;
                  seg[n + 1] = height - y * h;
                  seg[n + 2] = j * w;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * h;
                  seg[n + 4] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                  seg[n + 5] = height - (i + 1) * h;
                  seg[n + 6] = (j + 1) * w;
                  seg[n + 7] = height - (float) (y + rest * (Math.abs(valv[j + 1]) / (Math.abs(valv[j + 1]) + Math.abs(valu[j + 1][i + 1])))) * h;
                  }
                counts[t] += 8;
                break;

              case 6:
              case 9:
                seg[n] = (float) (j + Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valv[j + 1]))) * w;
                seg[n + 1] = height - y * h;
                seg[n + 2] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                seg[n + 3] = height - (i + 1) * h;
                counts[t] += 4;
                break;

              case 7:
              case 8:
                seg[n] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                seg[n + 1] = height - (i + 1) * h;
                seg[n + 2] = j * w;
                seg[n + 3] = height - (float) (y + rest * (Math.abs(valv[j]) / (Math.abs(valv[j]) + Math.abs(valu[j][i + 1])))) * h;
                counts[t] += 4;
                break;

              default:
                break;
              }
            }
          }
        else
          {
          // Whole cell from i to i + 1 with all four corners taken from valu.
          for (int j = 0; j < vres; j++)
            {
            int up = 0;
            if (valu[j][i] > 0)
              up = 1;
            if (valu[j + 1][i] > 0)
              up += 2;
            if (valu[j + 1][i + 1] > 0)
              up += 4;
            if (valu[j][i + 1] > 0)
              up += 8;

            float[] seg = temp2d[t];
            int n = counts[t];
            switch (up)
              {
              case 1:
              case 14:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                seg[n + 1] = height - i * h;
                seg[n + 2] = j * w;
                // With valu[j][i] 2 and valu[j][i + 1] -2 the left crossing sits at the middle of
                // the column, i + 0.5.
                seg[n + 3] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * h;
                counts[t] += 4;
                break;

              case 2:
              case 13:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                seg[n + 1] = height - i * h;
                seg[n + 2] = (j + 1) * w;
                seg[n + 3] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * h;
                counts[t] += 4;
                break;

              case 3:
              case 12:
                seg[n] = j * w;
                seg[n + 1] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * h;
                seg[n + 2] = (j + 1) * w;
                seg[n + 3] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * h;
                counts[t] += 4;
                break;

              case 4:
              case 11:
                seg[n] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                seg[n + 1] = height - (i + 1) * h;
                seg[n + 2] = (j + 1) * w;
                seg[n + 3] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * h;
                counts[t] += 4;
                break;

              case 5:
              case 10:
                // Saddle choice on the four valu corners; a sum of exactly 0 takes the pairing for
                // non-positive sums.
                double sum = valu[j][i] + valu[j + 1][i] + valu[j + 1][i + 1] + valu[j][i + 1];
                if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                  {
                  seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * h;
                  seg[n + 4] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                  seg[n + 5] = height - (i + 1) * h;
                  seg[n + 6] = j * w;
                  seg[n + 7] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * h;
                  }
                else
                  {
                  seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = j * w;
                  seg[n + 3] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * h;
                  seg[n + 4] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                  seg[n + 5] = height - (i + 1) * h;
                  seg[n + 6] = (j + 1) * w;
                  seg[n + 7] = height - (float) (i + Math.abs(valu[j + 1][i]) / (Math.abs(valu[j + 1][i]) + Math.abs(valu[j + 1][i + 1]))) * h;
                  }
                counts[t] += 8;
                break;

              case 6:
              case 9:
                seg[n] = (float) (j + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j + 1][i]))) * w;
                seg[n + 1] = height - i * h;
                seg[n + 2] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                seg[n + 3] = height - (i + 1) * h;
                counts[t] += 4;
                break;

              case 7:
              case 8:
                seg[n] = (float) (j + Math.abs(valu[j][i + 1]) / (Math.abs(valu[j][i + 1]) + Math.abs(valu[j + 1][i + 1]))) * w;
                seg[n + 1] = height - (i + 1) * h;
                seg[n + 2] = j * w;
                seg[n + 3] = height - (float) (i + Math.abs(valu[j][i]) / (Math.abs(valu[j][i]) + Math.abs(valu[j][i + 1]))) * h;
                counts[t] += 4;
                break;

              default:
                break;
              }
            }
          }

        // Growth replaces only temp2d[t], leaving the other workers' rows untouched; the new
        // reference reaches the caller through the join.
        if (temp2d[t].length - counts[t] < vres * 10)
          {
          float[] buffer = new float[temp2d[t].length + vres * 10];
          System.arraycopy(temp2d[t], 0, buffer, 0, counts[t]);
          temp2d[t] = buffer;
          }

        // Reads the outer doubled field, which was set before this thread was started, so
        // Thread.start guarantees the worker sees the value for this trace.
        if (ContourTracer2.this.doubled && altvalu != null && altvalv != null && altvalhx != null)
          {
          if (x < 0 && x2 >= 0)
            {
            // Same split as the main pass of this column, recomputed from x and x2.
            float frac = (float) (-x / (-x + x2));
            float y = frac + i;

            // Lower part of the split column for the second set, built from altvalu and altvalhx.
            for (int j = 0; j < vres; j++)
              {
              int up = 0;
              if (altvalu[j][i] > 0)
                up = 1;
              if (altvalu[j + 1][i] > 0)
                up += 2;
              if (altvalhx[j + 1] > 0)
                up += 4;
              if (altvalhx[j] > 0)
                up += 8;

              float[] seg = temp2d[t];
              int n = counts[t];
              switch (up)
                {
                case 1:
                case 14:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = j * w;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * h;
                  counts[t] += 4;
                  break;

                case 2:
                case 13:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * h;
                  counts[t] += 4;
                  break;

                case 3:
                case 12:
                  seg[n] = j * w;
                  seg[n + 1] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * h;
                  counts[t] += 4;
                  break;

                case 4:
                case 11:
                  seg[n] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * w;
                  seg[n + 1] = height - y * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * h;
                  counts[t] += 4;
                  break;

                case 5:
                case 10:
                  // Saddle pairing from the second set's corner sum.
                  double sum = altvalu[j][i] + altvalu[j + 1][i] + altvalhx[j + 1] + altvalhx[j];
                  if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                    {
                    seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                    seg[n + 1] = height - i * h;
                    seg[n + 2] = (j + 1) * w;
                    seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * h;
                    seg[n + 4] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * w;
                    seg[n + 5] = height - y * h;
                    seg[n + 6] = j * w;
                    seg[n + 7] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * h;
                    }
                  else
                    {
                    seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                    seg[n + 1] = height - i * h;
                    seg[n + 2] = j * w;
                    seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * h;
                    seg[n + 4] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * w;
                    seg[n + 5] = height - y * h;
                    seg[n + 6] = (j + 1) * w;
                    seg[n + 7] = height - (float) (i + frac * (Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalhx[j + 1])))) * h;
                    }
                  counts[t] += 8;
                  break;

                case 6:
                case 9:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * w;
                  seg[n + 3] = height - y * h;
                  counts[t] += 4;
                  break;

                case 7:
                case 8:
                  seg[n] = (float) (j + Math.abs(altvalhx[j]) / (Math.abs(altvalhx[j]) + Math.abs(altvalhx[j + 1]))) * w;
                  seg[n + 1] = height - y * h;
                  seg[n + 2] = j * w;
                  seg[n + 3] = height - (float) (i + frac * (Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalhx[j])))) * h;
                  counts[t] += 4;
                  break;

                default:
                  break;
                }
              }

            // Upper share of the column for the second-set upper part.
            float rest = 1.0F - frac;
            // Upper part for the second set, built from altvalv and altvalu at column i + 1.
            for (int j = 0; j < vres; j++)
              {
              int up = 0;
              if (altvalv[j] > 0)
                up = 1;
              if (altvalv[j + 1] > 0)
                up += 2;
              if (altvalu[j + 1][i + 1] > 0)
                up += 4;
              if (altvalu[j][i + 1] > 0)
                up += 8;

              float[] seg = temp2d[t];
              int n = counts[t];
              switch (up)
                {
                case 1:
                case 14:
                  seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * w;
                  seg[n + 1] = height - y * h;
                  seg[n + 2] = j * w;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * h;
                  counts[t] += 4;
                  break;

                case 2:
                case 13:
                  seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * w;
                  seg[n + 1] = height - y * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * h;
                  counts[t] += 4;
                  break;

                case 3:
                case 12:
                  seg[n] = j * w;
                  seg[n + 1] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * h;
                  counts[t] += 4;
                  break;

                case 4:
                case 11:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                  seg[n + 1] = height - (i + 1) * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * h;
                  counts[t] += 4;
                  break;

                case 5:
                case 10:
                  // Saddle sum over altvalv and the column i + 1 values of altvalu.
                  double sum = altvalv[j] + altvalv[j + 1] + altvalu[j + 1][i + 1] + altvalu[j][i + 1];
                  if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                    {
                    seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * w;
                    seg[n + 1] = height - y * h;
                    seg[n + 2] = (j + 1) * w;
                    seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * h;
                    seg[n + 4] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                    seg[n + 5] = height - (i + 1) * h;
                    seg[n + 6] = j * w;
                    seg[n + 7] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * h;
                    }
                  else
                    {
                    seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * w;
                    seg[n + 1] = height - y * h;
                    seg[n + 2] = j * w;
                    seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * h;
                    seg[n + 4] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                    seg[n + 5] = height - (i + 1) * h;
                    seg[n + 6] = (j + 1) * w;
                    seg[n + 7] = height - (float) (y + rest * (Math.abs(altvalv[j + 1]) / (Math.abs(altvalv[j + 1]) + Math.abs(altvalu[j + 1][i + 1])))) * h;
                    }
                  counts[t] += 8;
                  break;

                case 6:
                case 9:
                  seg[n] = (float) (j + Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalv[j + 1]))) * w;
                  seg[n + 1] = height - y * h;
                  seg[n + 2] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                  seg[n + 3] = height - (i + 1) * h;
                  counts[t] += 4;
                  break;

                case 7:
                case 8:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                  seg[n + 1] = height - (i + 1) * h;
                  seg[n + 2] = j * w;
                  seg[n + 3] = height - (float) (y + rest * (Math.abs(altvalv[j]) / (Math.abs(altvalv[j]) + Math.abs(altvalu[j][i + 1])))) * h;
                  counts[t] += 4;
                  break;

                default:
                  break;
                }
              }
            }
          else
            {
            // Whole-column pass for the second set when the column does not cross zero.
            for (int j = 0; j < vres; j++)
              {
              int up = 0;
              if (altvalu[j][i] > 0)
                up = 1;
              if (altvalu[j + 1][i] > 0)
                up += 2;
              if (altvalu[j + 1][i + 1] > 0)
                up += 4;
              if (altvalu[j][i + 1] > 0)
                up += 8;

              float[] seg = temp2d[t];
              int n = counts[t];
              switch (up)
                {
                case 1:
                case 14:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = j * w;
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * h;
                  counts[t] += 4;
                  break;

                case 2:
                case 13:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * h;
                  counts[t] += 4;
                  break;

                case 3:
                case 12:
                  seg[n] = j * w;
                  seg[n + 1] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * h;
                  counts[t] += 4;
                  break;

                case 4:
                case 11:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                  seg[n + 1] = height - (i + 1) * h;
                  seg[n + 2] = (j + 1) * w;
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * h;
                  counts[t] += 4;
                  break;

                case 5:
                case 10:
                  // Saddle choice for a whole second-set cell.
                  double sum = altvalu[j][i] + altvalu[j + 1][i] + altvalu[j + 1][i + 1] + altvalu[j][i + 1];
                  if (sum > 0 && up == 5 || sum <= 0 && up == 10)
                    {
                    seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                    seg[n + 1] = height - i * h;
                    seg[n + 2] = (j + 1) * w;
                    seg[n + 3] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * h;
                    seg[n + 4] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                    seg[n + 5] = height - (i + 1) * h;
                    seg[n + 6] = j * w;
                    seg[n + 7] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * h;
                    }
                  else
                    {
                    seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                    seg[n + 1] = height - i * h;
                    seg[n + 2] = j * w;
                    seg[n + 3] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * h;
                    seg[n + 4] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                    seg[n + 5] = height - (i + 1) * h;
                    seg[n + 6] = (j + 1) * w;
                    seg[n + 7] = height - (float) (i + Math.abs(altvalu[j + 1][i]) / (Math.abs(altvalu[j + 1][i]) + Math.abs(altvalu[j + 1][i + 1]))) * h;
                    }
                  counts[t] += 8;
                  break;

                case 6:
                case 9:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j + 1][i]))) * w;
                  seg[n + 1] = height - i * h;
                  seg[n + 2] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                  seg[n + 3] = height - (i + 1) * h;
                  counts[t] += 4;
                  break;

                case 7:
                case 8:
                  seg[n] = (float) (j + Math.abs(altvalu[j][i + 1]) / (Math.abs(altvalu[j][i + 1]) + Math.abs(altvalu[j + 1][i + 1]))) * w;
                  seg[n + 1] = height - (i + 1) * h;
                  seg[n + 2] = j * w;
                  seg[n + 3] = height - (float) (i + Math.abs(altvalu[j][i]) / (Math.abs(altvalu[j][i]) + Math.abs(altvalu[j][i + 1]))) * h;
                  counts[t] += 4;
                  break;

                default:
                  break;
                }
              }
            }

          // Second growth check after the second-set pass, as in the inline path, so the next
          // column this worker takes starts with at least vres * 10 free floats.
          if (temp2d[t].length - counts[t] < vres * 10)
            {
            float[] buffer = new float[temp2d[t].length + vres * 10];
            System.arraycopy(temp2d[t], 0, buffer, 0, counts[t]);
            temp2d[t] = buffer;
            }
          }
        }
      }
    }

  }
