/*
 * Builds a flat array of vertex coordinates for the surface where a sampled 3D function changes
 * from positive to non-positive. triangulate samples the function on a grid and gives each cube a
 * corner mask. It looks up the cube's edge list in MarchingTable and places one interpolated
 * vertex per listed edge, scaled into the cube from -1 to 1 on every axis. With more than one
 * thread, SurfaceWorker instances pull y slices from the shared counter nextCell and each fill
 * their own growable buffer, which triangulate joins and concatenates. With one thread the same
 * cube logic runs inline, and any worker exception becomes an OutOfMemoryError after all joins.
 */
package contour;

import android.os.Looper;

import app.theme.TreeBuilder;
import stats.DistributionMath;
import stats.MarchingTable;
import zaltara.scientificcalculatorprofadfree.GraphActivityBase;

/**
 * One instance holds the shared slice counter and failure flag for a run, and triangulate resets
 * both at its start, so only one triangulate call may run on an instance at a time.
 */
public class MarchingCubes {
    /**
     * The next y slice to hand out: triangulate sets it to 0 and only nextCell reads or advances
     * it while workers run, so once every slice is taken it climbs past the resolution by one per
     * worker.
     */
    public volatile int nextSlice;
    /**
     * Set by any worker's uncaught exception handler and read only after every join has returned,
     * which makes the handler's write visible to the calling thread.
     */
    public boolean failed = false;

    /**
     * Processes whole y slices of cubes and appends three floats per table edge entry to its own
     * buffer, vertices[index], and count, counts[index]; workers share the arrays but never touch
     * another worker's slot.
     */
    public class SurfaceWorker implements Runnable {
        /**
         * Sampled values read by every worker and written by none; each axis needs size + 1
         * entries because a cube reads index + 1.
         */
        double[][][] grid;
        /**
         * Row index of this array belongs to this worker, and it may be replaced by a larger array
         * when it fills up.
         */
        float[][] vertices;
        /**
         * Cube count per axis, kept as a float because the loop bounds and step are computed in
         * float.
         */
        float size;
        /**
         * Number of floats written so far in each worker's buffer, which triangulate uses as the
         * valid length when concatenating.
         */
        int[] counts;
        /**
         * Slot of this worker in vertices and counts.
         */
        int index;

        public SurfaceWorker(double[][][] grid, float[][] vertices, int size, int[] counts, int index) {
            this.grid = grid;
            this.vertices = vertices;
            this.size = (float) size;
            this.counts = counts;
            this.index = index;
        }

        @Override
        public void run() {
            // Width of one cube in output units, so grid index i maps to i * step - 1; with size
            // 8, step is 0.25, index 0 gives -1 and index 8 gives +1.
            float step = 2.0f / this.size;
            // Initial buffer length, captured once so every growth adds this same amount rather
            // than doubling.
            int length = this.vertices[this.index].length;
            // Starting from zero makes the count the write position into this worker's buffer.
            this.counts[this.index] = 0;
            while (true) {
                // Each worker takes the next free y slice until all slices are done
                int y = MarchingCubes.this.nextCell();
                float yf = (float) y;
                // Once the counter reaches size no slices are left, and since it only increases
                // this worker is done for good.
                if (yf < this.size) {
                    for (int x = 0; ((float) x) < this.size; x++) {
                        for (int z = 0; ((float) z) < this.size; z++) {
                            // Bit mask of the cube corners with a positive value
                            int cubeIndex = (this.grid[x][y][z] > 0.0d ? 1 : 0) + (this.grid[x + 1][y][z] > 0.0d ? 2 : 0);
                            // Corner bits: 1 (x,y,z), 2 (x+1,y,z), 4 (x+1,y+1,z), 8 (x,y+1,z), 16
                            // (x,y,z+1), 32 (x+1,y,z+1), 64 (x+1,y+1,z+1), 128 (x,y+1,z+1); a zero
                            // value counts as not positive, so if only (x,y,z) and (x+1,y+1,z+1)
                            // are positive the index is 1 + 64 = 65.
                            int y1 = y + 1;
                            if (this.grid[x + 1][y1][z] > 0.0d) {
                                cubeIndex += 4;
                            }
                            if (this.grid[x][y1][z] > 0.0d) {
                                cubeIndex += 8;
                            }
                            int z1 = z + 1;
                            if (this.grid[x][y][z1] > 0.0d) {
                                cubeIndex += 16;
                            }
                            if (this.grid[x + 1][y][z1] > 0.0d) {
                                cubeIndex += 32;
                            }
                            if (this.grid[x + 1][y1][z1] > 0.0d) {
                                cubeIndex += 64;
                            }
                            if (this.grid[x][y1][z1] > 0.0d) {
                                cubeIndex += 128;
                            }
                            // Position in the table row for this cube; each entry names one of the
                            // twelve cube edges.
                            int n = 0;
                            while (true) {
                                // Edge list of the cube's triangles, ended by -1
                                int edge = MarchingTable.triangles[cubeIndex][n];
                                // A row with -1 first adds nothing, as when all eight corners have
                                // the same sign.
                                if (edge == -1) {
                                    break;
                                }
                                // Edges 0 to 3 lie on the z face and 4 to 7 on the z + 1 face, in
                                // the order x along the bottom, y on the right, x along the top, y
                                // on the left; edges 8 to 11 run along z from corners 1, 2, 4 and
                                // 8 of the mask. The varying axis is placed at fraction |a| / (|a|
                                // + |b|) between the edge's two samples, and the other two axes
                                // sit on grid lines.
                                switch (edge) {
                                    case 0:
                                        // With a = -1 at x, b = 3 at x + 1, x = 2 and step 0.25,
                                        // the fraction is 1 / 4 and the coordinate is (2 + 0.25) *
                                        // 0.25 - 1 = -0.4375.
                                        this.vertices[this.index][this.counts[this.index]] = (float) (((((double) x) + (Math.abs(this.grid[x][y][z]) / (Math.abs(this.grid[x][y][z]) + Math.abs(this.grid[x + 1][y][z])))) * ((double) step)) + -1.0d);
                                        this.vertices[this.index][this.counts[this.index] + 1] = (yf * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 2] = (((float) z) * step) + -1.0f;
                                        break;
                                    case 1:
                                        this.vertices[this.index][this.counts[this.index]] = (((float) (x + 1)) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 1] = (float) (((((double) y) + (Math.abs(this.grid[x + 1][y][z]) / (Math.abs(this.grid[x + 1][y][z]) + Math.abs(this.grid[x + 1][y1][z])))) * ((double) step)) + -1.0d);
                                        this.vertices[this.index][this.counts[this.index] + 2] = (((float) z) * step) + -1.0f;
                                        break;
                                    case 2:
                                        this.vertices[this.index][this.counts[this.index]] = (float) (((((double) x) + (Math.abs(this.grid[x][y1][z]) / (Math.abs(this.grid[x][y1][z]) + Math.abs(this.grid[x + 1][y1][z])))) * ((double) step)) + -1.0d);
                                        this.vertices[this.index][this.counts[this.index] + 1] = ((yf + 1.0f) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 2] = (((float) z) * step) + -1.0f;
                                        break;
                                    case 3:
                                        this.vertices[this.index][this.counts[this.index]] = (((float) x) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 1] = (float) (((((double) y) + (Math.abs(this.grid[x][y][z]) / (Math.abs(this.grid[x][y][z]) + Math.abs(this.grid[x][y1][z])))) * ((double) step)) + -1.0d);
                                        this.vertices[this.index][this.counts[this.index] + 2] = (((float) z) * step) + -1.0f;
                                        break;
                                    case 4:
                                        this.vertices[this.index][this.counts[this.index]] = (float) (((((double) x) + (Math.abs(this.grid[x][y][z1]) / (Math.abs(this.grid[x][y][z1]) + Math.abs(this.grid[x + 1][y][z1])))) * ((double) step)) + -1.0d);
                                        this.vertices[this.index][this.counts[this.index] + 1] = (yf * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 2] = (((float) (z + 1)) * step) + -1.0f;
                                        break;
                                    case 5:
                                        this.vertices[this.index][this.counts[this.index]] = (((float) (x + 1)) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 1] = (float) (((((double) y) + (Math.abs(this.grid[x + 1][y][z1]) / (Math.abs(this.grid[x + 1][y][z1]) + Math.abs(this.grid[x + 1][y1][z1])))) * ((double) step)) + -1.0d);
                                        this.vertices[this.index][this.counts[this.index] + 2] = (((float) (z + 1)) * step) + -1.0f;
                                        break;
                                    case 6:
                                        this.vertices[this.index][this.counts[this.index]] = (float) (((((double) x) + (Math.abs(this.grid[x][y1][z1]) / (Math.abs(this.grid[x][y1][z1]) + Math.abs(this.grid[x + 1][y1][z1])))) * ((double) step)) + -1.0d);
                                        this.vertices[this.index][this.counts[this.index] + 1] = ((yf + 1.0f) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 2] = (((float) (z + 1)) * step) + -1.0f;
                                        break;
                                    case 7:
                                        this.vertices[this.index][this.counts[this.index]] = (((float) x) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 1] = (float) (((((double) y) + (Math.abs(this.grid[x][y][z1]) / (Math.abs(this.grid[x][y][z1]) + Math.abs(this.grid[x][y1][z1])))) * ((double) step)) + -1.0d);
                                        this.vertices[this.index][this.counts[this.index] + 2] = (((float) (z + 1)) * step) + -1.0f;
                                        break;
                                    case 8:
                                        this.vertices[this.index][this.counts[this.index]] = (((float) x) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 1] = (yf * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 2] = (float) (((((double) z) + (Math.abs(this.grid[x][y][z]) / (Math.abs(this.grid[x][y][z]) + Math.abs(this.grid[x][y][z1])))) * ((double) step)) + -1.0d);
                                        break;
                                    case 9:
                                        this.vertices[this.index][this.counts[this.index]] = (((float) (x + 1)) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 1] = (yf * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 2] = (float) (((((double) z) + (Math.abs(this.grid[x + 1][y][z]) / (Math.abs(this.grid[x + 1][y][z]) + Math.abs(this.grid[x + 1][y][z1])))) * ((double) step)) + -1.0d);
                                        break;
                                    case 10:
                                        this.vertices[this.index][this.counts[this.index]] = (((float) (x + 1)) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 1] = ((yf + 1.0f) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 2] = (float) (((((double) z) + (Math.abs(this.grid[x + 1][y1][z]) / (Math.abs(this.grid[x + 1][y1][z]) + Math.abs(this.grid[x + 1][y1][z1])))) * ((double) step)) + -1.0d);
                                        break;
                                    case 11:
                                        this.vertices[this.index][this.counts[this.index]] = (((float) x) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 1] = ((yf + 1.0f) * step) + -1.0f;
                                        this.vertices[this.index][this.counts[this.index] + 2] = (float) (((((double) z) + (Math.abs(this.grid[x][y1][z]) / (Math.abs(this.grid[x][y1][z]) + Math.abs(this.grid[x][y1][z1])))) * ((double) step)) + -1.0d);
                                        break;
                                }
                                // Each table entry adds one vertex of three floats, written at the
                                // current count before it moves on.
                                this.counts[this.index] += 3;
                                n++;
                            }
                            // Grow the buffer before it can overflow on the next cube
                            if (this.vertices[this.index].length - this.counts[this.index] < 50) {
                                // Example: with size 10 the buffer starts at 10 * 10 * 13 = 1300
                                // floats and grows to 2600, then 3900, as needed.
                                int newLength = this.vertices[this.index].length + length;
                                float[] grown = new float[newLength];
                                // Only the filled part is copied; the rest of the new array stays
                                // zero until written.
                                System.arraycopy(this.vertices[this.index], 0, grown, 0, this.counts[this.index]);
                                this.vertices[this.index] = grown;
                            }
                        }
                    }
                } else {
                    // Leaving run lets the thread end, which is what triangulate's join waits for.
                    return;
                }
            }
        }
    }

    /**
     * The six limits are passed unchanged to the grid sampler, and resolution is the number of
     * cubes per axis; the result holds three floats per vertex in table order, or is empty when a
     * stop was requested.
     */
    public float[] triangulate(TreeBuilder function, double limit1, double limit2, double limit3, double limit4, double limit5, double limit6, int resolution) {
        // Must be reset before any worker starts, or a previous run's counter would make every
        // worker return at once with no slices done.
        this.nextSlice = 0;
        this.failed = false;
        // The cube loops read indices up to resolution on every axis, so this grid must have at
        // least resolution + 1 samples per axis.
        double[][][] sampleFunctionGrid3D = DistributionMath.sampleFunctionGrid3D(function, limit1, limit2, limit3, limit4, limit5, limit6, resolution);
        // Off the main thread the caller must be a GraphActivityBase.ViewBase thread, since the
        // cast would otherwise throw; a pending stop skips the triangulation after the sampling is
        // done.
        if (Looper.myLooper() != Looper.getMainLooper()
                && ((GraphActivityBase.ViewBase) Thread.currentThread()).stopRequested) {
            return new float[0];
        }
        // At most one worker per slice, so with 8 processors and resolution 4 only 4 workers are
        // made, and each still gets at least one slice.
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        if (availableProcessors > resolution) {
            availableProcessors = resolution;
        }
        int[] counts = new int[availableProcessors];
        // Each buffer starts at 13 floats per x-z cell of one slice, e.g. 5200 floats for
        // resolution 20, and each worker grows its own as needed.
        float[][] vertices = new float[availableProcessors][resolution * resolution * 13];
        // One processor, or a resolution of 1, takes the inline path below and starts no threads.
        if (availableProcessors > 1) {
            Thread[] threads = new Thread[availableProcessors];
            for (int t = 0; t < availableProcessors; t++) {
                // Workers share the grid, the array of buffers and the counts array, each using
                // only its own slot.
                threads[t] = new Thread(new SurfaceWorker(sampleFunctionGrid3D, vertices, resolution, counts, t));
            }
            for (int t = 0; t < availableProcessors; t++) {
                // Handlers are set before start so that an exception at any point in run is caught
                // and recorded.
                threads[t].setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        // A worker that throws stops mid-slice, and the slices it had taken are
                        // not processed by any other worker.
                        MarchingCubes.this.failed = true;
                    }
                });
                threads[t].start();
            }
            // All workers must finish before counts and vertices are read, since the buffers may
            // still be growing or being replaced.
            for (int t = 0; t < availableProcessors; t++) {
                try {
                    threads[t].join();
                } catch (Exception ignored) {
                }
            }
            // Whatever a worker threw, the caller sees an OutOfMemoryError, and no partial result
            // is returned.
            if (this.failed) {
                throw new OutOfMemoryError();
            }
        } else {
            // Same corner mask, edge layout and growth rule as SurfaceWorker.run, writing to slot
            // 0; a change to either copy must be made in both to keep output the same.
            float step = 2.0f / ((float) resolution);
            int length = vertices[0].length;
            counts[0] = 0;
            // Slices run in y order here, so the output is ordered by slice, unlike the threaded
            // path.
            for (int y = 0; y < resolution; y++) {
                for (int x = 0; x < resolution; x++) {
                    for (int z = 0; z < resolution; z++) {
                        // Bit mask of the cube corners with a positive value
                        int cubeIndex = (sampleFunctionGrid3D[x][y][z] > 0.0d ? 1 : 0) + (sampleFunctionGrid3D[x + 1][y][z] > 0.0d ? 2 : 0);
                        int y1 = y + 1;
                        if (sampleFunctionGrid3D[x + 1][y1][z] > 0.0d) {
                            cubeIndex += 4;
                        }
                        if (sampleFunctionGrid3D[x][y1][z] > 0.0d) {
                            cubeIndex += 8;
                        }
                        int z1 = z + 1;
                        if (sampleFunctionGrid3D[x][y][z1] > 0.0d) {
                            cubeIndex += 16;
                        }
                        if (sampleFunctionGrid3D[x + 1][y][z1] > 0.0d) {
                            cubeIndex += 32;
                        }
                        if (sampleFunctionGrid3D[x + 1][y1][z1] > 0.0d) {
                            cubeIndex += 64;
                        }
                        if (sampleFunctionGrid3D[x][y1][z1] > 0.0d) {
                            cubeIndex += 128;
                        }
                        int n = 0;
                        while (true) {
                            // Edge list of the cube's triangles, ended by -1
                            int edge = MarchingTable.triangles[cubeIndex][n];
                            if (edge == -1) {
                                break;
                            }
                            switch (edge) {
                                case 0:
                                    vertices[0][counts[0]] = (float) (((((double) x) + (Math.abs(sampleFunctionGrid3D[x][y][z]) / (Math.abs(sampleFunctionGrid3D[x][y][z]) + Math.abs(sampleFunctionGrid3D[x + 1][y][z])))) * ((double) step)) + -1.0d);
                                    vertices[0][counts[0] + 1] = (((float) y) * step) + -1.0f;
                                    vertices[0][counts[0] + 2] = (((float) z) * step) + -1.0f;
                                    break;
                                case 1:
                                    vertices[0][counts[0]] = (((float) (x + 1)) * step) + -1.0f;
                                    vertices[0][counts[0] + 1] = (float) (((((double) y) + (Math.abs(sampleFunctionGrid3D[x + 1][y][z]) / (Math.abs(sampleFunctionGrid3D[x + 1][y][z]) + Math.abs(sampleFunctionGrid3D[x + 1][y1][z])))) * ((double) step)) + -1.0d);
                                    vertices[0][counts[0] + 2] = (((float) z) * step) + -1.0f;
                                    break;
                                case 2:
                                    vertices[0][counts[0]] = (float) (((((double) x) + (Math.abs(sampleFunctionGrid3D[x][y1][z]) / (Math.abs(sampleFunctionGrid3D[x][y1][z]) + Math.abs(sampleFunctionGrid3D[x + 1][y1][z])))) * ((double) step)) + -1.0d);
                                    vertices[0][counts[0] + 1] = (((float) (y + 1)) * step) + -1.0f;
                                    vertices[0][counts[0] + 2] = (((float) z) * step) + -1.0f;
                                    break;
                                case 3:
                                    vertices[0][counts[0]] = (((float) x) * step) + -1.0f;
                                    vertices[0][counts[0] + 1] = (float) (((((double) y) + (Math.abs(sampleFunctionGrid3D[x][y][z]) / (Math.abs(sampleFunctionGrid3D[x][y][z]) + Math.abs(sampleFunctionGrid3D[x][y1][z])))) * ((double) step)) + -1.0d);
                                    vertices[0][counts[0] + 2] = (((float) z) * step) + -1.0f;
                                    break;
                                case 4:
                                    vertices[0][counts[0]] = (float) (((((double) x) + (Math.abs(sampleFunctionGrid3D[x][y][z1]) / (Math.abs(sampleFunctionGrid3D[x][y][z1]) + Math.abs(sampleFunctionGrid3D[x + 1][y][z1])))) * ((double) step)) + -1.0d);
                                    vertices[0][counts[0] + 1] = (((float) y) * step) + -1.0f;
                                    vertices[0][counts[0] + 2] = (((float) (z + 1)) * step) + -1.0f;
                                    break;
                                case 5:
                                    vertices[0][counts[0]] = (((float) (x + 1)) * step) + -1.0f;
                                    vertices[0][counts[0] + 1] = (float) (((((double) y) + (Math.abs(sampleFunctionGrid3D[x + 1][y][z1]) / (Math.abs(sampleFunctionGrid3D[x + 1][y][z1]) + Math.abs(sampleFunctionGrid3D[x + 1][y1][z1])))) * ((double) step)) + -1.0d);
                                    vertices[0][counts[0] + 2] = (((float) (z + 1)) * step) + -1.0f;
                                    break;
                                case 6:
                                    vertices[0][counts[0]] = (float) (((((double) x) + (Math.abs(sampleFunctionGrid3D[x][y1][z1]) / (Math.abs(sampleFunctionGrid3D[x][y1][z1]) + Math.abs(sampleFunctionGrid3D[x + 1][y1][z1])))) * ((double) step)) + -1.0d);
                                    vertices[0][counts[0] + 1] = (((float) (y + 1)) * step) + -1.0f;
                                    vertices[0][counts[0] + 2] = (((float) (z + 1)) * step) + -1.0f;
                                    break;
                                case 7:
                                    vertices[0][counts[0]] = (((float) x) * step) + -1.0f;
                                    vertices[0][counts[0] + 1] = (float) (((((double) y) + (Math.abs(sampleFunctionGrid3D[x][y][z1]) / (Math.abs(sampleFunctionGrid3D[x][y][z1]) + Math.abs(sampleFunctionGrid3D[x][y1][z1])))) * ((double) step)) + -1.0d);
                                    vertices[0][counts[0] + 2] = (((float) (z + 1)) * step) + -1.0f;
                                    break;
                                case 8:
                                    vertices[0][counts[0]] = (((float) x) * step) + -1.0f;
                                    vertices[0][counts[0] + 1] = (((float) y) * step) + -1.0f;
                                    vertices[0][counts[0] + 2] = (float) (((((double) z) + (Math.abs(sampleFunctionGrid3D[x][y][z]) / (Math.abs(sampleFunctionGrid3D[x][y][z]) + Math.abs(sampleFunctionGrid3D[x][y][z1])))) * ((double) step)) + -1.0d);
                                    break;
                                case 9:
                                    vertices[0][counts[0]] = (((float) (x + 1)) * step) + -1.0f;
                                    vertices[0][counts[0] + 1] = (((float) y) * step) + -1.0f;
                                    vertices[0][counts[0] + 2] = (float) (((((double) z) + (Math.abs(sampleFunctionGrid3D[x + 1][y][z]) / (Math.abs(sampleFunctionGrid3D[x + 1][y][z]) + Math.abs(sampleFunctionGrid3D[x + 1][y][z1])))) * ((double) step)) + -1.0d);
                                    break;
                                case 10:
                                    vertices[0][counts[0]] = (((float) (x + 1)) * step) + -1.0f;
                                    vertices[0][counts[0] + 1] = (((float) (y + 1)) * step) + -1.0f;
                                    vertices[0][counts[0] + 2] = (float) (((((double) z) + (Math.abs(sampleFunctionGrid3D[x + 1][y1][z]) / (Math.abs(sampleFunctionGrid3D[x + 1][y1][z]) + Math.abs(sampleFunctionGrid3D[x + 1][y1][z1])))) * ((double) step)) + -1.0d);
                                    break;
                                case 11:
                                    vertices[0][counts[0]] = (((float) x) * step) + -1.0f;
                                    vertices[0][counts[0] + 1] = (((float) (y + 1)) * step) + -1.0f;
                                    vertices[0][counts[0] + 2] = (float) (((((double) z) + (Math.abs(sampleFunctionGrid3D[x][y1][z]) / (Math.abs(sampleFunctionGrid3D[x][y1][z]) + Math.abs(sampleFunctionGrid3D[x][y1][z1])))) * ((double) step)) + -1.0d);
                                    break;
                            }
                            counts[0] += 3;
                            n++;
                        }
                        // Grow the buffer before it can overflow on the next cube
                        if (vertices[0].length - counts[0] < 50) {
                            int newLength = vertices[0].length + length;
                            float[] grown = new float[newLength];
                            System.arraycopy(vertices[0], 0, grown, 0, counts[0]);
                            vertices[0] = grown;
                        }
                    }
                }
            }
        }
        // Sum of the valid float counts across all worker buffers, which sets the exact size of
        // the result.
        int total = 0;
        for (int t = 0; t < availableProcessors; t++) {
            total += counts[t];
        }
        // Sized exactly, so no unused space from the grown buffers is carried into the result.
        float[] result = new float[total];
        int offset = 0;
        // Buffers are appended in worker index order; since slices were taken on demand, output
        // order between slices can differ from run to run, though each worker's own vertices stay
        // in the order written.
        for (int t = 0; t < availableProcessors; t++) {
            System.arraycopy(vertices[t], 0, result, offset, counts[t]);
            offset += counts[t];
        }
        return result;
    }

    /**
     * Synchronization makes the read and the increment one atomic step, which the volatile field
     * alone would not, so no two workers get the same slice and none is skipped.
     */
    public synchronized int nextCell() {
        int current = this.nextSlice;
        this.nextSlice++;
        return current;
    }
}
