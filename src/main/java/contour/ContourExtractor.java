/*
 * Turns a grid of function samples into screen polygons that cover, cell by cell, the part of each
 * cell where the sampled value is positive. It looks up the signs of the four corners in a
 * marching-squares table and places edge crossings by linear interpolation. extractContours
 * samples the expression through DistributionMath and returns early if the calling CalcThread has
 * been asked to stop. It then either walks every cell itself or starts one ContourWorker per
 * processor; the workers share the row cursor through takeNextRow and each writes only its own
 * slot of the shared output arrays. After joining the workers, the slots are concatenated into one
 * result, with runs of fully positive cells in a row merged into single rectangles.
 */
package contour;

import android.os.Looper;

import app.theme.TreeBuilder;
import stats.DistributionMath;
import zaltara.scientificcalculatorprofadfree.GraphActivity.CalcThread;

/**
 * Extracts the zero boundaries of a sampled function with the Marching Squares algorithm.
 * The grid is processed row by row, split over one worker thread per available processor
 * when more than one processor is present.
 */


public class ContourExtractor
{
	
	
	//MEMBERS
	public volatile int rowCursor; //shared by the many threads which will execute the run() method
	/**
	 * Reset at the start of every call and read only after all workers have been joined, where it
	 * turns any worker failure into an OutOfMemoryError.
	 */
	boolean runFailed = false; //set when a worker thread dies with an uncaught exception
	

	/**
	 * This method extracts zero-boundaries in a matrix, and returns zero-boundary line segments
	 * as a two-dimensional array of coordinates.
	 * 
	 * @param tree The expression to sample.
	 * @param xBegin The begin of the x interval we want to graph.
	 * @param xEnd The end of the x interval we want to graph.
	 * @param yBegin The begin of the y interval we want to graph.
	 * @param yEnd The end of the y interval we want to graph.
	 * @param xSteps The number of steps to sample in the x plane.
	 * @param ySteps The number of steps to sample in the y plane.
	 * @param xPxls The width of the rectangle we want to graph (pixels).
	 * @param yPxls The height of the rectangle we want to graph (pixels).
	 * 
	 * @return A list of polylines.  Each polyline is an array of alternating
	 * 	x and y pixel coordinates.
	 * @throws OutOfMemoryError if one of the worker threads fails.
	 */
	public float[][] extractContours( TreeBuilder tree, double xBegin, double xEnd, double yBegin, double yEnd, 
			int xSteps, int ySteps, int xPxls, int yPxls )
	{
		
		//initialize cursor variable
		this.rowCursor = 0;
		// Both pieces of state are reset per call, so an instance can be reused, but two calls
		// running at once on one instance would share the same cursor and flag.
		this.runFailed = false;
		// Pixels per grid step along x; for example xPxls=800 and xSteps=200 give 4, so grid index
		// i maps to pixel x = 4*i.
		final float DELTA_X = (float)xPxls/xSteps;
		// Combined with a y offset of yPxls, j=0 lands on the bottom pixel row and j=ySteps on row
		// 0; for example yPxls=400 and ySteps=100 give -4, so j=25 maps to 400-100=300.
		final float DELTA_Y = (float)-yPxls/ySteps; //y grows downwards on screen
		
		
		// Cell (i,j) reads zVal[i+1][j+1], so the grid must hold at least xSteps+1 by ySteps+1
		// samples, with the first index running along x.
		double[][] zVal;
		
		try
		{
			// The sampler takes both begin values first and then both end values, an order that
			// differs from this method's own parameter list.
			zVal = DistributionMath.sampleGridParallel(tree,xBegin, yBegin, xEnd, yEnd, xSteps, ySteps);
		} catch ( Exception e )
		{
			// Any exception from sampling reaches the caller as an unchecked RuntimeException with
			// the original as its cause.
			throw new RuntimeException(e);
		}
		
		//process interruption
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			// Off the main looper the current thread is cast to CalcThread, so this method must
			// run either on the main thread or on a CalcThread; on any other thread the cast
			// throws ClassCastException.
			CalcThread thread = ((CalcThread)Thread.currentThread());
			// The stop request is checked once, after sampling and before extraction; a request
			// made later does not cut the extraction short.
			if (thread.stopRequested)
			{
				// A stopped run yields a zero-length array rather than null, so callers can
				// iterate the result without a null check.
				int[] zeroSize =  {0,0};
				return new float[zeroSize[0]][zeroSize[1]];
			}
		}
		
		// One output slot per processor; the runtime reports at least one, and exactly one selects
		// the single-threaded path below.
		int availableProcessors = Runtime.getRuntime().availableProcessors();
		
		//initialize output array
		float[][][] segmentArray = 
			new float[availableProcessors][xSteps*ySteps][];
		
		// segmentCount[k] tells how many leading entries of segmentArray[k] are filled; each slot
		// has room for xSteps*ySteps entries because every cell yields at most one polygon and one
		// worker may end up taking every row.
		int segmentCount[] = new int[availableProcessors];
		
		//initialize thread objects
		if (segmentArray.length>1)
		{
			Thread[] threadArray = new Thread[segmentArray.length ];
			
			for (int i = 0; i < segmentArray.length; i++)
			{
				// Every worker shares zVal and both output arrays but writes only at its own index
				// i, so no lock is needed apart from the row cursor; yPxls becomes the worker's y
				// offset.
				Runnable worker = new ContourWorker(zVal,segmentArray,DELTA_X,DELTA_Y,xSteps,ySteps,segmentCount,i,
						yPxls);
				threadArray[i] = new Thread(worker);
			}
	
			for ( int i = 0; i < threadArray.length; i++)
			{
				// A worker that throws still terminates, so the joins below return normally and
				// the failure only shows up through runFailed.
				threadArray[i].setUncaughtExceptionHandler(
						new Thread.UncaughtExceptionHandler()
						{
							@Override
							public void uncaughtException(Thread t,
								Throwable e) {
								
								runFailed = true;
							}
		
						});
				// Threads start only after every handler is set, so an early failure cannot be
				// missed.
				threadArray[i].start();
			}
	    
			for ( int i = 0; i < threadArray.length; i++ )
			{
				try {
					// Outputs are read only after every join returns; an InterruptedException from
					// join is caught and the loop moves on to the next thread.
					threadArray[i].join();
				} catch (Exception e) {
		            //do nothing
				} 
			}
			
			// Whatever the worker actually threw, the caller sees an OutOfMemoryError, and the
			// partial results are discarded.
			if (runFailed) throw new OutOfMemoryError();
		}
		else
		{
			//single threaded path
			segmentCount[0]=0;
			// Shifts every y so that j=0 sits at the bottom edge, yPxls.
			float yOffset = yPxls;
			
			// The outer index walks cells along x; merge is declared inside it, so a rectangle
			// never stretches across two values of i.
			for (int i = 0; i < xSteps; i++)
			{
				//a fully positive cell directly after another one extends the previous rectangle
				boolean merge = false;
				
				// Within one i the cells go from j=0 upward on screen, which is the direction in
				// which full cells are merged.
				for (int j = 0; j<ySteps; j++)
				{

						// Corner bits are 1 for (i,j) bottom-left, 2 for (i+1,j) bottom-right, 4
						// for (i+1,j+1) top-right and 8 for (i,j+1) top-left. Only values strictly
						// above zero count, so zero and NaN count as outside. For example 0.5, -1,
						// 2, -0.2 give 1+4=5.
						int gridKey =  (zVal[i][j]>0?1:0 ) + (zVal[i+1][j  ]>0?2:0 )
								 +(zVal[i+1][j+1]>0?4 :0 ) + (zVal[i  ][j+1]>0?8  :0 );
						
						// Each case stores the positive part of the cell as alternating x,y
						// vertices: the positive corners plus crossings on sign-changing edges. A
						// crossing between a and b lies |a|/(|a|+|b|) of the way from a, so a=1,
						// b=-3 gives 0.25. The divisor is never zero on a crossed edge because one
						// end is above zero.
						switch (gridKey)
						{
							// An empty cell emits nothing but still ends any run of merged
							// rectangles.
							case 0: merge = false;
								break;
							case 1: merge = false;
								// Triangle at the bottom-left corner, bounded by the crossings on
								// the left and bottom edges.
								segmentArray[0][segmentCount[0]] = 
									new float[]{i*DELTA_X,j*DELTA_Y+yOffset,
									i*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 2: merge = false;
								// Triangle at the bottom-right corner, bounded by the crossings on
								// the bottom and right edges.
								segmentArray[0][segmentCount[0]] = 
									new float[]{(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,j*DELTA_Y+yOffset,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(i+1)*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 3: merge = false;
								// Strip along the bottom edge, bounded by the crossings on the
								// left and right edges.
								segmentArray[0][segmentCount[0]] =
									new float[]{i*DELTA_X,j*DELTA_Y+yOffset,
									i*DELTA_X,(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y+yOffset,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(i+1)*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 4: merge = false;
								// Triangle at the top-right corner, bounded by the crossings on
								// the top and right edges.
								segmentArray[0][segmentCount[0]] = 
									new float[]{(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y};
								segmentCount[0]++;
								break;
							case 5: merge = false;
								// Saddle cell whose bottom-left and top-right corners are
								// positive; they are joined into one hexagon instead of two
								// separate triangles.
								segmentArray[0][segmentCount[0]] = 
									new float[]{i*DELTA_X,j*DELTA_Y+yOffset,
									i*DELTA_X,(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 6: merge = false;
								// Strip along the right edge, bounded by the crossings on the
								// bottom and top edges.
								segmentArray[0][segmentCount[0]] =
									new float[]{(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,j*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 7: merge = false;
								// Pentagon with only the top-left corner cut off.
								segmentArray[0][segmentCount[0]] =
									new float[]{i*DELTA_X,j*DELTA_Y+yOffset,
									i*DELTA_X,(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 8: merge = false;
								// Triangle at the top-left corner, bounded by the crossings on the
								// left and top edges.
								segmentArray[0][segmentCount[0]] =
									new float[]{i*DELTA_X,(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y+yOffset,
									i*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,(j+1)*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 9: merge = false;
								// Strip along the left edge, bounded by the crossings on the top
								// and bottom edges.
								segmentArray[0][segmentCount[0]] =	
									new float[]{i*DELTA_X,j*DELTA_Y+yOffset,
									i*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 10: merge = false;
								// The other saddle: bottom-right and top-left corners are positive
								// and are joined into one hexagon.
								segmentArray[0][segmentCount[0]] =	
									new float[]{i*DELTA_X,(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y+yOffset,
									i*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y+yOffset,
									(i+1)*DELTA_X,j*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 11: merge = false;
								// Pentagon with only the top-right corner cut off.
								segmentArray[0][segmentCount[0]] =
									new float[]{i*DELTA_X,j*DELTA_Y+yOffset,
									i*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(i+1)*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 12: merge = false;
								// Strip along the top edge, bounded by the crossings on the left
								// and right edges.
								segmentArray[0][segmentCount[0]] =
									new float[]{i*DELTA_X,(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y+yOffset,
									i*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y};
								segmentCount[0]++;
								break;
							case 13: merge = false;
								// Pentagon with only the bottom-right corner cut off.
								segmentArray[0][segmentCount[0]] =
									new float[]{i*DELTA_X,j*DELTA_Y+yOffset,
									i*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 14: merge = false;
								// Pentagon with only the bottom-left corner cut off.
								segmentArray[0][segmentCount[0]] =
									new float[]{i*DELTA_X,(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y+yOffset,
									i*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,(j+1)*DELTA_Y+yOffset,
									(i+1)*DELTA_X,j*DELTA_Y+yOffset,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,j*DELTA_Y+yOffset};
								segmentCount[0]++;
								break;
							case 15:	//MERGE
								// merge is true only when the previous cell of this same i was
								// also full, so the last stored entry is an eight-value rectangle.
								if ( merge )
								{
									//extend the previous rectangle up to this cell's upper edge
									segmentCount[0]--;
									// Entries 2-5 hold the top-left and top-right corners, while
									// the bottom corners stay at the first cell of the run; for
									// example full cells at j=3, 4 and 5 become one rectangle from
									// yOffset+3*DELTA_Y to yOffset+6*DELTA_Y.
									float[] previous = segmentArray[0][segmentCount[0]];
									previous[2] = i*DELTA_X;
									previous[3] = yOffset+(j+1)*DELTA_Y;
									previous[4] = (i+1)*DELTA_X;
									previous[5] = previous[3];
								}
								else
								{
									// Corners are stored in the order bottom-left, top-left,
									// top-right, bottom-right.
									segmentArray[0][segmentCount[0]] = new float[8];
									segmentArray[0][segmentCount[0]][0] = i*DELTA_X;
									segmentArray[0][segmentCount[0]][1] = j*DELTA_Y+yOffset;
									segmentArray[0][segmentCount[0]][2] = i*DELTA_X;
									segmentArray[0][segmentCount[0]][3] = yOffset+(j+1)*DELTA_Y;
									segmentArray[0][segmentCount[0]][4] = (i+1)*DELTA_X;
									segmentArray[0][segmentCount[0]][5] = segmentArray[0][segmentCount[0]][3];
									segmentArray[0][segmentCount[0]][6] = (i+1)*DELTA_X;
									segmentArray[0][segmentCount[0]][7] = segmentArray[0][segmentCount[0]][1];
								}
								// In the merge branch this undoes the decrement above, leaving the
								// count unchanged; otherwise it counts the new rectangle.
								segmentCount[0]++;
								merge = true;
								break;
							// Never reached, because the four corner bits can only sum to 0
							// through 15.
							default:
								break;
						}
				}
			}

		}
		
		//count the number of segments in all of the thread instances
		int totalCount = 0;
		for (int i = 0; i<segmentArray.length; i++)
		{
			// On the single-threaded path only slot 0 exists, so the total is just its count.
			totalCount += segmentCount[i];
		}
		float[][] segmentOut = new float[totalCount][];
		
		
		//copy the segments counted in all threads to a one-dimensional array
		int position = 0;
		for (int i = 0; i<segmentArray.length; i++)
		{
			// Only references to the polygon arrays are copied; slots go in worker order, so in a
			// parallel run the polygon order depends on which rows each worker happened to take.
			System.arraycopy(segmentArray[i],0,segmentOut,position,segmentCount[i]);
			position += segmentCount[i];
		}
		
		return segmentOut;
	}
	
	/**
	 * Thread-safe row dispenser.  Each call returns the next unprocessed row.
	 * 
	 * @return int
	 */
	public synchronized int takeNextRow()
	{
		
		// Being synchronized, no two workers ever receive the same row; the value before the
		// increment is returned, so the first call after a reset yields 0.
		int rowValue = rowCursor;
		rowCursor++;
		
		return rowValue;
	}
	
	
	/**
	 * Being an inner class, takeNextRow here reaches the cursor of the extractor that created the
	 * worker, so every worker of one call draws rows from the same sequence.
	 */
	public class ContourWorker implements Runnable
	{
		double[][] zVal;
		float[][][] segmentArray;
		float DELTA_X, DELTA_Y;
		int xSteps;
		int ySteps;
		/**
		 * Shared with every other worker, but this one reads and writes only position index.
		 */
		int[] segmentCount;
		int index;
		/**
		 * Holds the pixel height, so j=0 maps to y=yPxls, just as on the single-threaded path.
		 */
		int yOffset;
		
		
		public ContourWorker(double[][] zVal,
		float[][][] segmentArray,
		float DELTA_X, float DELTA_Y,
		int xSteps, int ySteps,
		int[] segmentCount,
		int index,
		int yOffset )
		{
			this.zVal = zVal;
			this.segmentArray = segmentArray;
			this.DELTA_X = DELTA_X;
			this.DELTA_Y = DELTA_Y;
			this.xSteps = xSteps;
			this.ySteps = ySteps;
			this.segmentCount = segmentCount;
			this.index = index;
			this.yOffset = yOffset;
		}

		@Override
		public void run()
		{
			
			int i;
			// The count for this slot is reset here, so earlier contents of the shared arrays are
			// simply overwritten.
			segmentCount[index]=0;
			
			boolean merge;
			
			while (true) 
			{
				// Rows are handed out one at a time, so a worker that finishes early keeps taking
				// more rows, which balances uneven cells across the threads.
				i = takeNextRow();
				// Only rows 0 to xSteps-1 form cells, because row i also reads samples at i+1.
				if (i >= xSteps ) return;

				// Resetting here keeps a rectangle from being extended by a cell in another row
				// this worker takes later.
				merge = false;
			
				for (int j = 0; j<ySteps; j++)
				{

						int gridKey =  (zVal[i][j]>0?1:0 ) + (zVal[i+1][j  ]>0?2:0 )
								 +(zVal[i+1][j+1]>0?4 :0 ) + (zVal[i  ][j+1]>0?8  :0 );
						
						// Each case here must produce exactly the same output as the matching case
						// on the single-threaded path, so any change has to be made in both
						// places.
						switch (gridKey)
						{
							case 0: merge = false;
								break;
							case 1: merge = false;
								segmentArray[index][segmentCount[index]] = 
									new float[]{i*DELTA_X,yOffset+j*DELTA_Y,
									i*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 2: merge = false;
								segmentArray[index][segmentCount[index]] = 
									new float[]{(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,yOffset+j*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(i+1)*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 3: merge = false;
								segmentArray[index][segmentCount[index]] =
									new float[]{i*DELTA_X,yOffset+j*DELTA_Y,
									i*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(i+1)*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 4: merge = false;
								segmentArray[index][segmentCount[index]] = 
									new float[]{(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y};
								segmentCount[index]++;
								break;
							case 5: merge = false;
								segmentArray[index][segmentCount[index]] = 
									new float[]{i*DELTA_X,yOffset+j*DELTA_Y,
									i*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 6: merge = false;
								segmentArray[index][segmentCount[index]] =
									new float[]{(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,yOffset+j*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 7: merge = false;
								segmentArray[index][segmentCount[index]] =
									new float[]{i*DELTA_X,yOffset+j*DELTA_Y,
									i*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 8: merge = false;
								segmentArray[index][segmentCount[index]] =
									new float[]{i*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y,
									i*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,yOffset+(j+1)*DELTA_Y};
								segmentCount[index]++;
								break;
							case 9: merge = false;
								segmentArray[index][segmentCount[index]] =	
									new float[]{i*DELTA_X,yOffset+j*DELTA_Y,
									i*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 10: merge = false;
								segmentArray[index][segmentCount[index]] =	
									new float[]{i*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y,
									i*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(i+1)*DELTA_X,yOffset+j*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 11: merge = false;
								segmentArray[index][segmentCount[index]] =
									new float[]{i*DELTA_X,yOffset+j*DELTA_Y,
									i*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j+1])/(Math.abs(zVal[i][j+1])+Math.abs(zVal[i+1][j+1])))*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(i+1)*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 12: merge = false;
								segmentArray[index][segmentCount[index]] =
									new float[]{i*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y,
									i*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y};
								segmentCount[index]++;
								break;
							case 13: merge = false;
								segmentArray[index][segmentCount[index]] =
									new float[]{i*DELTA_X,yOffset+j*DELTA_Y,
									i*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i+1][j])/(Math.abs(zVal[i+1][j])+Math.abs(zVal[i+1][j+1])))*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 14: merge = false;
								segmentArray[index][segmentCount[index]] =
									new float[]{i*DELTA_X,yOffset+(float)(j+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i][j+1])))*DELTA_Y,
									i*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+(j+1)*DELTA_Y,
									(i+1)*DELTA_X,yOffset+j*DELTA_Y,
									(float)(i+Math.abs(zVal[i][j])/(Math.abs(zVal[i][j])+Math.abs(zVal[i+1][j])))*DELTA_X,yOffset+j*DELTA_Y};
								segmentCount[index]++;
								break;
							case 15:	//MERGE
								// As on the single-threaded path, the previous entry is this row's
								// last rectangle, and only its top corners move up to j+1.
								if ( merge )
								{
									//extend the previous rectangle up to this cell's upper edge
									segmentCount[index]--;
									float[] previous = segmentArray[index][segmentCount[index]];
									previous[2] = i*DELTA_X;
									previous[3] = yOffset+(j+1)*DELTA_Y;
									previous[4] = (i+1)*DELTA_X;
									previous[5] = yOffset+(j+1)*DELTA_Y;
								}
								else
								{
									// A new rectangle for the first full cell of a run, stored in
									// the order bottom-left, top-left, top-right, bottom-right.
									segmentArray[index][segmentCount[index]] = new float[8];
									segmentArray[index][segmentCount[index]][0] = i*DELTA_X;
									segmentArray[index][segmentCount[index]][1] = yOffset+j*DELTA_Y;
									segmentArray[index][segmentCount[index]][2] = i*DELTA_X;
									segmentArray[index][segmentCount[index]][3] = yOffset+(j+1)*DELTA_Y;
									segmentArray[index][segmentCount[index]][4] = (i+1)*DELTA_X;
									segmentArray[index][segmentCount[index]][5] = yOffset+(j+1)*DELTA_Y;
									segmentArray[index][segmentCount[index]][6] = (i+1)*DELTA_X;
									segmentArray[index][segmentCount[index]][7] = yOffset+j*DELTA_Y;
								}
								// Restores the count after a merge, or counts the new rectangle.
								segmentCount[index]++;
								merge = true;
								break;
							default:
								break;
						}
				}
			}
		}
		
	}

}
