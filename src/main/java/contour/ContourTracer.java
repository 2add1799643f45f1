package contour;

import android.os.Looper;

import app.theme.TreeBuilder;
import stats.DistributionMath;
import zaltara.scientificcalculatorprofadfree.GraphActivity;

/**
 * A basic contour tracer.
 */
public class ContourTracer {

	boolean workerFailed = false;
	volatile int rowCounter;

	/**
	 * Get an array of segment endpoints describing the contour of the surface.
	 * The surface is described by a function that outputs a real number for
	 * every (x,y) pair in a specified bounded rectangular domain.
	 * 
	 * @param rootNode
	 *            Tree that defines the surface.
	 * @param xLower
	 *            Lower x-bound for the domain to draw contours over.
	 * @param yLower
	 *            Lower y-bound for the domain to draw contours over.
	 * @param xUpper
	 *            Upper x-bound for the domain to draw contours over.
	 * @param yUpper
	 *            Upper y-bound for the domain to draw contours over.
	 * @param sampleWidth
	 *            Number of sample intervals along x-axis needed to draw the
	 *            contours. (More intervals mean more segments used for
	 *            approximation.)
	 * @param sampleHeight
	 *            Number of sample intervals along y-axis needed to draw the
	 *            contours. (More intervals mean more segments used for
	 *            approximation.)
	 * @param drawWidth
	 *            The width in pixels on the screen that the contour map will be
	 *            scaled to so the segments fit.
	 * @param drawHeight
	 *            The height in pixels on the screen that the contour map will
	 *            be scaled to so the segments fit.
	 * @return An array of segment endpoints, where every four in a row
	 *         correspond to one segment, (x1,y1)-(x2,y2).
	 */
	public float[] traceContours(TreeBuilder rootNode, double xLower,
			double yLower, double xUpper, double yUpper, int sampleWidth,
			int sampleHeight, int drawWidth, int drawHeight) {

		// Reset so workers start from row 0. Two traces running at once on one instance would
		// share this counter and workerFailed.
		rowCounter = 0;
		workerFailed = false;
		// Pixels per sample interval: drawWidth 800 and sampleWidth 200 give 4 px per column.
		float xStepSize = (float) drawWidth / (float) sampleWidth;
		float yStepSize = (float) drawHeight / (float) sampleHeight;

		// Fill results with sample values of the surface over the grid
		double[][] results;
		try {
			results = DistributionMath.sampleGridParallel(rootNode, xLower, yLower,
					xUpper, yUpper, sampleWidth, sampleHeight);
		} catch (Exception e) {
			// Any failure while sampling is passed on to the caller with its cause.
			throw new RuntimeException(e);
		}

		if (results.length > 0) {
			// Coordinate used instead of 0 when the function is undefined
			// there
			double offset = 0.12324535654356736;
			double xInvalid = 0;
			double yInvalid = 0;
			// Grid spacing in function units; column i lies at xLower + i * xStep.
			double xStep = (xUpper - xLower) / sampleWidth;

			// Fix left side
			double estimatefxlower = rootNode.root.evaluate(xLower, 0, 0, false);
			if (Double.isInfinite(estimatefxlower)
					|| Double.isNaN(estimatefxlower)) {
				// check 1 step to right
				double estimatefxlower2 = rootNode.root.evaluate(xLower + xStep, 0, 0, false);
				if (Double.isInfinite(estimatefxlower2)
						|| Double.isNaN(estimatefxlower2)) {
					// If f is undefined both at (xLower, 0) and one step to the right, the probe
					// line moves off y = 0 to the offset. The same happens when f is NaN at the
					// origin.
					yInvalid = offset;
				}
			}
			// Fix center
			if (Double.isNaN(rootNode.root.evaluate(0, 0, 0, false))) {
				yInvalid = offset;
			}

			// Walk along x and flip the sign of whole columns where the
			// function changes sign and isJumpAlongX confirms it
			double xLast = xLower, fxLast = estimatefxlower;

			int sign = 1;
			// The sign accumulates. Each confirmed sign change toggles it, and it stays for all
			// later columns until the next one. Column 0 is never multiplied. The probe runs along
			// y = yInvalid, which need not be a grid row.
			for (int i = 1; i < results.length; i++) {
				double x = xLower + i * xStep;
				double fx = rootNode.root.evaluate(x, yInvalid, 0, false);

				// If the sign has changed, let isJumpAlongX decide whether
				// to flip
				if ((fxLast > 0 && fx < 0 || fxLast < 0 && fx > 0)
						&& DistributionMath.isJumpAlongX(xLast, x, fxLast,
								fx, yInvalid, rootNode)) {
					sign *= -1;
				}

				// set sign
				for (int j = 0; j < results[0].length; j++) {
					results[i][j] *= sign;
				}
				fxLast = fx;
				xLast = x;
			}

			double yStep = (yUpper - yLower) / sampleHeight;
			// Fix bottom side
			double estimatefylower = rootNode.root.evaluate(0, yLower, 0, false);
			if (Double.isInfinite(estimatefylower)
					|| Double.isNaN(estimatefylower)) {
				// check 1 step up
				double estimatefylower2 = rootNode.root.evaluate(0, yLower + yStep, 0, false);
				if (Double.isInfinite(estimatefylower2)
						|| Double.isNaN(estimatefylower2)) {
					// Same rule as the x pass: the probe column moves off x = 0 when f is
					// undefined at (0, yLower) and one step up.
					xInvalid = offset;
				}
			}
			if (Double.isNaN(rootNode.root.evaluate(0, 0, 0, false))) {
				xInvalid = offset;
			}

			// Same along y, flipping whole rows
			double yLast = yLower;
			double fyLast = estimatefylower;
			sign = 1;
			// This runs on columns the x pass has already multiplied, so each sample ends up
			// multiplied by both its column sign and its row sign. Row 0 is never multiplied here.
			for (int i = 1; i < results[0].length; i++) {
				double y = yLower + i * yStep;
				double fy = rootNode.root.evaluate(xInvalid, y, 0, false);

				if ((fyLast > 0 && fy < 0 || fyLast < 0 && fy > 0)
						&& DistributionMath.isJumpAlongY(yLast, y,
								fyLast, fy, xInvalid, rootNode)) {
					sign *= -1;
				}

				// set sign
				for (int j = 0; j < results.length; j++) {
					results[j][i] *= sign;
				}
				yLast = y;
				fyLast = fy;
			}
		}

		// bail if the thread is being canceled
		if (Looper.myLooper() == Looper.getMainLooper()
				|| !((GraphActivity.CalcThread) Thread.currentThread()).stopRequested) {

			int threadCount = Runtime.getRuntime().availableProcessors();
			// Each cell adds at most 8 floats (two segments in a saddle), so one row needs at most
			// 8 * sampleWidth. The initial 40 * sampleWidth holds five worst-case rows.
			float[][] results_separate = new float[threadCount][(5 * 8) * sampleWidth];
			int[] numResults_temp = new int[threadCount];
			// With one processor, the same pass runs inline into slot 0, without the shared row
			// counter.
			if (threadCount > 1) {

				Thread[] workers = new Thread[threadCount];

				for (int i = 0; i < threadCount; i++) {
					SegmentWorker worker = new SegmentWorker(results,
							results_separate, xStepSize, yStepSize,
							sampleWidth, sampleHeight, numResults_temp, i,
							drawHeight);
					workers[i] = new Thread(worker);
				}

				for (int i = 0; i < threadCount; i++) {
					workers[i]
							.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

								@Override
								public void uncaughtException(Thread thread,
										Throwable ex) {
									workerFailed = true;
								}
							});
					workers[i].start();
				}
				// Wait for worker threads to finish
				for (int i = 0; i < threadCount; i++) {
					try {
						// An interrupted join is ignored, and waiting moves on to the next worker.
						workers[i].join();
					} catch (Exception e) {
					}
				}

				// Any uncaught worker exception, whatever its type, is rethrown here as an
				// OutOfMemoryError, and only after every worker has been joined.
				if (workerFailed)
					throw new java.lang.OutOfMemoryError();
			} else {
				numResults_temp[0] = 0;
				int x, y, outcome;
				// go left to right if drawing one row at a time
				for (y = 0; y < sampleHeight; y++) {
					for (x = 0; x < sampleWidth; x++) {
						// Only whether each corner is greater than zero
						// matters.

						outcome = 0;
						// Corner bits: 1 is (x,y), 2 is (x+1,y), 4 is (x+1,y+1), 8 is (x,y+1). A
						// NaN sample is not greater than zero, so it counts like a negative one.
						// Indexing reaches x+1 and y+1, so results must hold at least
						// sampleWidth+1 columns of sampleHeight+1 values each.
						if (results[x][y] > 0) {
							outcome += 1;
						}
						if (results[x + 1][y] > 0) {
							outcome += 2;
						}
						if (results[x + 1][y + 1] > 0) {
							outcome += 4;
						}
						if (results[x][y + 1] > 0) {
							outcome += 8;
						}

						switch (outcome) {
						// Each case is paired with its complement (1 with 14, 2 with 13, and so
						// on). Flipping every corner's sign crosses the same edges, so the same
						// segment is drawn.
						case 1:
						case 14:
							// 1 segment
							results_separate[0][numResults_temp[0]++] = (float) (x + Math
									.abs(results[x][y])
									/ (Math.abs(results[x][y]) + Math
											.abs(results[x + 1][y])))
									* xStepSize;
							// Screen y grows downward, so sample row y is drawn at drawHeight - y
							// * yStepSize.
							results_separate[0][numResults_temp[0]++] = drawHeight
									- y * yStepSize;
							results_separate[0][numResults_temp[0]++] = x
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- (float) (y + Math.abs(results[x][y])
											/ (Math.abs(results[x][y]) + Math
													.abs(results[x][y + 1])))
									* yStepSize;
							break;

						case 2:
						case 13:
							// 1 segment
							results_separate[0][numResults_temp[0]++] = (float) (x + Math
									.abs(results[x][y])
									/ (Math.abs(results[x][y]) + Math
											.abs(results[x + 1][y])))
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- y * yStepSize;
							results_separate[0][numResults_temp[0]++] = (x + 1)
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- (float) (y + Math
											.abs(results[x + 1][y])
											/ (Math.abs(results[x + 1][y]) + Math
													.abs(results[x + 1][y + 1])))
									* yStepSize;
							break;

						case 3:
						case 12:
							// 1 segment
							results_separate[0][numResults_temp[0]++] = x
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- (float) (y + Math.abs(results[x][y])
											/ (Math.abs(results[x][y]) + Math
													.abs(results[x][y + 1])))
									* yStepSize;
							results_separate[0][numResults_temp[0]++] = (x + 1)
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- (float) (y + Math
											.abs(results[x + 1][y])
											/ (Math.abs(results[x + 1][y]) + Math
													.abs(results[x + 1][y + 1])))
									* yStepSize;
							break;

						case 4:
						case 11:
							// 1 segment
							results_separate[0][numResults_temp[0]++] = (float) (x + Math
									.abs(results[x][y + 1])
									/ (Math.abs(results[x][y + 1]) + Math
											.abs(results[x + 1][y + 1])))
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- (y + 1) * yStepSize;
							results_separate[0][numResults_temp[0]++] = (x + 1)
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- (float) (y + Math
											.abs(results[x + 1][y])
											/ (Math.abs(results[x + 1][y]) + Math
													.abs(results[x + 1][y + 1])))
									* yStepSize;
							break;

						case 5:
						case 10:
							// Saddle: two segments, paired by the sign of the
							// sum of the corners
							if (((results[x + 1][y] + results[x][y]
									+ results[x + 1][y + 1] + results[x][y + 1]) > 0 && outcome == 5)
									|| (((results[x + 1][y] + results[x][y]
											+ results[x + 1][y + 1] + results[x][y + 1]) <= 0) && outcome == 10)) {
								// connect bottom edge to right edge
								results_separate[0][numResults_temp[0]++] = (float) (x + Math
										.abs(results[x][y])
										/ (Math.abs(results[x][y]) + Math
												.abs(results[x + 1][y])))
										* xStepSize;
								results_separate[0][numResults_temp[0]++] = drawHeight
										- y * yStepSize;
								results_separate[0][numResults_temp[0]++] = (x + 1)
										* xStepSize;
								results_separate[0][numResults_temp[0]++] = drawHeight
										- (float) (y + Math
												.abs(results[x + 1][y])
												/ (Math.abs(results[x + 1][y]) + Math
														.abs(results[x + 1][y + 1])))
										* yStepSize;

								// connect top edge to left edge
								results_separate[0][numResults_temp[0]++] = (float) (x + Math
										.abs(results[x][y + 1])
										/ (Math.abs(results[x][y + 1]) + Math
												.abs(results[x + 1][y + 1])))
										* xStepSize;
								results_separate[0][numResults_temp[0]++] = drawHeight
										- (y + 1) * yStepSize;
								results_separate[0][numResults_temp[0]++] = x
										* xStepSize;
								results_separate[0][numResults_temp[0]++] = drawHeight
										- (float) (y + Math
												.abs(results[x][y])
												/ (Math.abs(results[x][y]) + Math
														.abs(results[x][y + 1])))
										* yStepSize;
							} else {
								// connect bottom edge to left edge
								results_separate[0][numResults_temp[0]++] = (float) (x + Math
										.abs(results[x][y])
										/ (Math.abs(results[x][y]) + Math
												.abs(results[x + 1][y])))
										* xStepSize;
								results_separate[0][numResults_temp[0]++] = drawHeight
										- y * yStepSize;
								results_separate[0][numResults_temp[0]++] = x
										* xStepSize;
								results_separate[0][numResults_temp[0]++] = drawHeight
										- (float) (y + Math.abs(results[x][y])
												/ (Math.abs(results[x][y]) + Math
														.abs(results[x][y + 1])))
										* yStepSize;

								// connect top edge to right edge
								results_separate[0][numResults_temp[0]++] = (float) (x + Math
										.abs(results[x][y + 1])
										/ (Math.abs(results[x][y + 1]) + Math
												.abs(results[x + 1][y + 1])))
										* xStepSize;
								results_separate[0][numResults_temp[0]++] = drawHeight
										- (y + 1) * yStepSize;
								results_separate[0][numResults_temp[0]++] = (x + 1)
										* xStepSize;
								results_separate[0][numResults_temp[0]++] = drawHeight
										- (float) (y + Math
												.abs(results[x + 1][y])
												/ (Math.abs(results[x + 1][y]) + Math
														.abs(results[x + 1][y + 1])))
										* yStepSize;
							}

							break;

						case 6:
						case 9:
							// 1 segment
							results_separate[0][numResults_temp[0]++] = (float) (x + Math
									.abs(results[x][y])
									/ (Math.abs(results[x][y]) + Math
											.abs(results[x + 1][y])))
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- y * yStepSize;
							results_separate[0][numResults_temp[0]++] = (float) (x + Math
									.abs(results[x][y + 1])
									/ (Math.abs(results[x][y + 1]) + Math
											.abs(results[x + 1][y + 1])))
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- (y + 1) * yStepSize;
							break;

						case 7:
						case 8:
							// 1 segment
							results_separate[0][numResults_temp[0]++] = (float) (x + Math
									.abs(results[x][y + 1])
									/ (Math.abs(results[x][y + 1]) + Math
											.abs(results[x + 1][y + 1])))
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- (y + 1) * yStepSize;
							results_separate[0][numResults_temp[0]++] = x
									* xStepSize;
							results_separate[0][numResults_temp[0]++] = drawHeight
									- (float) (y + Math.abs(results[x][y])
											/ (Math.abs(results[x][y]) + Math
													.abs(results[x][y + 1])))
									* yStepSize;
							break;

						default:
							// 0 segments
							break;
						}
					}
					// Grow the buffer so the next row fits
					if (results_separate[0].length - numResults_temp[0] < 10 * sampleWidth) {
						float[] temp = new float[results_separate[0].length
								+ 10 * sampleWidth];
						System.arraycopy(results_separate[0], 0, temp, 0,
								numResults_temp[0]);
						results_separate[0] = temp;
					}
				}
			}

			// Join the per-thread results
			int totalResults = 0;
			// Output is grouped by thread, not by row, because threads take rows in whatever order
			// they reach takeNextRow. Only the grouping of four floats per segment is kept.
			for (int i = 0; i < threadCount; i++)
				totalResults += numResults_temp[i];
			float[] results_compiled = new float[totalResults];
			int indexPtr = 0;
			for (int i = 0; i < threadCount; i++) {
				System.arraycopy(results_separate[i], 0, results_compiled,
						indexPtr, numResults_temp[i]);
				indexPtr += numResults_temp[i];
			}
			return results_compiled;
		} else {
			// Returned when the calling CalcThread was cancelled. On the main looper the cancel
			// flag is never read and the cast is skipped.
			return new float[0];
		}
	}

	// Hands out the next row to a worker thread.
	synchronized public int takeNextRow() {
		// Synchronized so each row index goes to exactly one worker. An index of sampleHeight or
		// more tells the worker to stop.
		int y = rowCounter;
		rowCounter++;
		return y;
	}

	/**
	 * Runs the same case table as the single-thread path, on rows taken from the shared counter,
	 * writing only into slot threadNo.
	 */
	public class SegmentWorker implements Runnable {

		double[][] results;
		float[][] results_separate;
		int[] numResults_temp;
		float xStepSize, yStepSize;
		int sampleWidth, sampleHeight;
		int drawHeight;
		int threadNo;

		public SegmentWorker(double[][] results, float[][] results_separate,
				float xStepSize, float yStepSize, int sampleWidth,
				int sampleHeight, int[] numResults_temp, int threadNo,
				int drawHeight) {
			this.results = results;
			this.results_separate = results_separate;
			this.xStepSize = xStepSize;
			this.yStepSize = yStepSize;
			this.sampleWidth = sampleWidth;
			this.sampleHeight = sampleHeight;
			this.numResults_temp = numResults_temp;
			this.threadNo = threadNo;
			this.drawHeight = drawHeight;
		}

		@Override
		public void run() {
			// Each worker writes only its own slot of numResults_temp and results_separate, so no
			// locking is needed. The caller reads them only after join.
			numResults_temp[threadNo] = 0;
			int x, y, outcome;
			while (true) {
				// go left to right if drawing one row at a time
				y = takeNextRow();
				if (y >= sampleHeight)
					break;
				for (x = 0; x < sampleWidth; x++) {
					// Only whether each corner is greater than zero matters.

					outcome = 0;
					if (results[x][y] > 0) {
						outcome += 1;
					}
					if (results[x + 1][y] > 0) {
						outcome += 2;
					}
					if (results[x + 1][y + 1] > 0) {
						outcome += 4;
					}
					if (results[x][y + 1] > 0) {
						outcome += 8;
					}

					switch (outcome) {
					case 1:
					case 14:
						// 1 segment
						results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
								.abs(results[x][y])
								/ (Math.abs(results[x][y]) + Math
										.abs(results[x + 1][y])))
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- y * yStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = x
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- (float) (y + Math.abs(results[x][y])
										/ (Math.abs(results[x][y]) + Math
												.abs(results[x][y + 1])))
								* yStepSize;
						break;

					case 2:
					case 13:
						// 1 segment
						results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
								.abs(results[x][y])
								/ (Math.abs(results[x][y]) + Math
										.abs(results[x + 1][y])))
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- y * yStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = (x + 1)
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- (float) (y + Math.abs(results[x + 1][y])
										/ (Math.abs(results[x + 1][y]) + Math
												.abs(results[x + 1][y + 1])))
								* yStepSize;
						break;

					case 3:
					case 12:
						// 1 segment
						results_separate[threadNo][numResults_temp[threadNo]++] = x
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- (float) (y + Math.abs(results[x][y])
										/ (Math.abs(results[x][y]) + Math
												.abs(results[x][y + 1])))
								* yStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = (x + 1)
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- (float) (y + Math.abs(results[x + 1][y])
										/ (Math.abs(results[x + 1][y]) + Math
												.abs(results[x + 1][y + 1])))
								* yStepSize;
						break;

					case 4:
					case 11:
						// 1 segment
						results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
								.abs(results[x][y + 1])
								/ (Math.abs(results[x][y + 1]) + Math
										.abs(results[x + 1][y + 1])))
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- (y + 1) * yStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = (x + 1)
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- (float) (y + Math.abs(results[x + 1][y])
										/ (Math.abs(results[x + 1][y]) + Math
												.abs(results[x + 1][y + 1])))
								* yStepSize;
						break;

					case 5:
					case 10:
						// Saddle: two segments, paired by the sign of the sum
						// of the corners
						if (((results[x + 1][y] + results[x][y]
								+ results[x + 1][y + 1] + results[x][y + 1]) > 0 && outcome == 5)
								|| (((results[x + 1][y] + results[x][y]
										+ results[x + 1][y + 1] + results[x][y + 1]) <= 0) && outcome == 10)) {
							// connect bottom edge to right edge
							results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
									.abs(results[x][y])
									/ (Math.abs(results[x][y]) + Math
											.abs(results[x + 1][y])))
									* xStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
									- y * yStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = (x + 1)
									* xStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
									- (float) (y + Math.abs(results[x + 1][y])
											/ (Math.abs(results[x + 1][y]) + Math
													.abs(results[x + 1][y + 1])))
									* yStepSize;

							// connect top edge to left edge
							results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
									.abs(results[x][y + 1])
									/ (Math.abs(results[x][y + 1]) + Math
											.abs(results[x + 1][y + 1])))
									* xStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
									- (y + 1) * yStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = x
									* xStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
									- (float) (y + Math.abs(results[x][y])
											/ (Math.abs(results[x][y]) + Math
													.abs(results[x][y + 1])))
									* yStepSize;
						} else {
							// connect bottom edge to left edge
							results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
									.abs(results[x][y])
									/ (Math.abs(results[x][y]) + Math
											.abs(results[x + 1][y])))
									* xStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
									- y * yStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = x
									* xStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
									- (float) (y + Math.abs(results[x][y])
											/ (Math.abs(results[x][y]) + Math
													.abs(results[x][y + 1])))
									* yStepSize;

							// connect top edge to right edge
							results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
									.abs(results[x][y + 1])
									/ (Math.abs(results[x][y + 1]) + Math
											.abs(results[x + 1][y + 1])))
									* xStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
									- (y + 1) * yStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = (x + 1)
									* xStepSize;
							results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
									- (float) (y + Math.abs(results[x + 1][y])
											/ (Math.abs(results[x + 1][y]) + Math
													.abs(results[x + 1][y + 1])))
									* yStepSize;
						}
						break;

					case 6:
					case 9:
						// 1 segment
						results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
								.abs(results[x][y])
								/ (Math.abs(results[x][y]) + Math
										.abs(results[x + 1][y])))
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- y * yStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
								.abs(results[x][y + 1])
								/ (Math.abs(results[x][y + 1]) + Math
										.abs(results[x + 1][y + 1])))
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- (y + 1) * yStepSize;
						break;

					case 7:
					case 8:
						// 1 segment
						results_separate[threadNo][numResults_temp[threadNo]++] = (float) (x + Math
								.abs(results[x][y + 1])
								/ (Math.abs(results[x][y + 1]) + Math
										.abs(results[x + 1][y + 1])))
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- (y + 1) * yStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = x
								* xStepSize;
						results_separate[threadNo][numResults_temp[threadNo]++] = drawHeight
								- (float) (y + Math.abs(results[x][y])
										/ (Math.abs(results[x][y]) + Math
												.abs(results[x][y + 1])))
								* yStepSize;
						break;

					default:
						// 0 segments
						break;
					}
				}
				// Grow the buffer so the next row fits
				if (results_separate[threadNo].length - numResults_temp[threadNo] < 10 * sampleWidth) {
					// This replaces the array in this thread's slot. The caller sees the new array
					// because it reads only after join.
					float[] temp = new float[results_separate[threadNo].length
							+ 10 * sampleWidth];
					System.arraycopy(results_separate[threadNo], 0, temp, 0,
							numResults_temp[threadNo]);
					results_separate[threadNo] = temp;
				}
				
			}
		}
	}
}
