/*
 * Turns sampled field values into a flat triangle list by marching cubes. triangulate first fills
 * a 3D sample grid and two 2D planes using the sampler family chosen by graphType, optionally with
 * a second grid set for a second pass. It then walks the cubes slice by slice along j, looks up
 * each cube's corner sign pattern in MarchingTable, and writes one interpolated vertex per listed
 * edge. Slices go either to MeshWorker threads, which pull slice numbers from the synchronized
 * nextTask counter and append into their own buffer row, or are meshed inline when only one worker
 * is used. The rows are then joined into the returned array. The counter, failed and twoSided
 * fields hold per-call state, so one instance can run only one triangulate call at a time.
 */
package contour;

import android.os.Looper;

import zaltara.scientificcalculatorprofadfree.Graph3DActivity;

import stats.DistributionMath;
import stats.MarchingTable;
import app.theme.TreeBuilder;

// Builds a triangle mesh of an implicit surface with marching cubes; vertices are scaled into [-1, 1]
public class SurfaceMesher
{

    /**
     * Needs no setup: counter, failed and twoSided are all set again at the start of every
     * triangulate call, so one instance can be reused for successive calls.
     */
    public SurfaceMesher()
    {
    }

    /**
     * Meshes the zero surface of treeRoot's samples over cubeCount cubes per axis. Returns a flat
     * array of x, y, z floats in [-1, 1], three vertices per triangle. The parameter order is
     * zStart, yStart, xStart, xEnd, yEnd, zEnd, and the sampler calls below use the same order.
     * Slices run along the y range; a slice where y passes through zero is meshed as two halves
     * that meet at that plane. graphType is the editor's: 0 cartesian, 2 spherical, 3 cylindrical.
     * Any worker thread failure surfaces as OutOfMemoryError.
     */
    public float[] triangulate(TreeBuilder treeRoot,
                               double zStart, double yStart, double xStart,
                               double xEnd, double yEnd, double zEnd,
                               int cubeCount, boolean twoSided, int graphType)
    {
        // Kept on the instance because MeshWorker has no twoSided field of its own and reads this
        // one through the enclosing object. Thread.start makes this write visible to the workers
        // started further down.
        this.twoSided = twoSided;
        // Resets the slice dispenser so the first nextTask call returns 0. Without this, a second
        // call on the same instance would start past the slices of the previous run, and the
        // threaded path would skip them.
        counter = 0;
        // Cleared so that a failure recorded by an earlier call does not make this call throw;
        // only the uncaught-exception handlers installed below set it back to true.
        failed = false;
        // Width of one slice along the range that decides where the zero crossing lies. With
        // yStart = -1, yEnd = 1 and cubeCount = 4 it is 0.5, so the slice faces fall at -1, -0.5,
        // 0, 0.5 and 1. After sampling, only this range is used; the other two are handed to the
        // samplers and not read again here.
        double yStep = (yEnd - yStart) / cubeCount;

        // surfaceGrid is read as [i][j][k] with every index running up to cubeCount inclusive, so
        // each sampler must return at least cubeCount + 1 entries per axis. The second set stays
        // null unless a second pass is sampled, and a null surfaceGrid2 is what later skips that
        // pass.
        double[][][] surfaceGrid, surfaceGrid2 = null;
        // The second-pass planes are filled together with surfaceGrid2 and only on the branches
        // that test twoSided, so the three second-pass grids are either all set or all null.
        double[][] edgeGridX2 = null;
        double[][] edgeGridY2 = null;

        // Sample entire region at once
        double[][] edgeGridX, edgeGridY;
        // Three sampler families share one call shape. graphType 3 picks the cylinder samplers and
        // 2 the sphere samplers; every other value, 0 included, falls through to the plain surface
        // samplers. Each family fills one 3D grid and two 2D planes over the same arguments.
        if(graphType == 3) {
            // Cylindrical equations: r and θ from x and y, so θ jumps on the plane y = 0 as for
            // spherical ones. They have no second pass.
            surfaceGrid = DistributionMath.sampleCylinder3D(treeRoot, zStart, yStart, xStart, xEnd, yEnd, zEnd, cubeCount);
            // The two planes differ only in the boolean: the true result becomes edgeGridX and the
            // false result becomes edgeGridY. Meshing reads edgeGridY as the j+1 face of the lower
            // half of a split slice and edgeGridX as the j face of the upper half, so swapping
            // them would swap which half reads which plane.
            edgeGridX = DistributionMath.sampleCylinderGrid2D(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, true);
            edgeGridY = DistributionMath.sampleCylinderGrid2D(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, false);
        } else if(graphType != 2) {
            // The trailing false selects the first pass; the twoSided block below repeats the same
            // three calls with true to build the second grid set.
            surfaceGrid = DistributionMath.sampleSurface3D(treeRoot, zStart, yStart, xStart, xEnd, yEnd, zEnd, cubeCount, false);
            // The plane samplers take only the bounds of the two unsliced ranges, since a plane
            // has no extent along the sliced range.
            edgeGridX = DistributionMath.sampleGrid(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, true, false);
            edgeGridY = DistributionMath.sampleGrid(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, false, false);

            // Sampling the second set here, before any meshing starts, doubles both the sampling
            // work and the grid memory held during meshing whenever twoSided is set.
            if (twoSided) {
                surfaceGrid2 = DistributionMath.sampleSurface3D(treeRoot, zStart, yStart, xStart, xEnd, yEnd, zEnd, cubeCount, true);
                edgeGridX2 = DistributionMath.sampleGrid(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, true, true);
                edgeGridY2 = DistributionMath.sampleGrid(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, false, true);
            }
        } else {
            // The other path uses the sphere samplers with the same arguments; their
            // second pass reads each point with negative r. Everything after sampling treats the
            // paths alike.
            surfaceGrid = DistributionMath.sampleSphere3D(treeRoot, zStart, yStart, xStart, xEnd, yEnd, zEnd, cubeCount, false);
            // Same plane arguments and the same true/false split as the cartesian branch, so the
            // plane pair lines up with surfaceGrid in the same way and the meshing code needs no
            // change.
            edgeGridX = DistributionMath.sampleSphereGrid2D(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, true, false);
            edgeGridY = DistributionMath.sampleSphereGrid2D(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, false, false);

            if (twoSided) {
                // Only the last argument differs from the first-pass call above, so both passes
                // cover the same region on the same grid positions.
                surfaceGrid2 = DistributionMath.sampleSphere3D(treeRoot, zStart, yStart, xStart, xEnd, yEnd, zEnd, cubeCount, true);
                edgeGridX2 = DistributionMath.sampleSphereGrid2D(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, true, true);
                edgeGridY2 = DistributionMath.sampleSphereGrid2D(treeRoot, zStart, xStart, xEnd, zEnd, cubeCount, false, true);
            }
        }

        // Read once so that the cancellation flag can be checked on the thread that just did the
        // sampling.
        Thread currentThread = Thread.currentThread();
        // Calls on the main thread skip the check. Any other calling thread is cast to
        // Graph3DActivity.CancellableThread, so callers off the main thread must run on that
        // thread type or the cast fails.
        if(!(Looper.myLooper() == Looper.getMainLooper())) {
            // The flag is checked once, after all sampling and before meshing. A stop requested
            // after this point does not shorten the meshing; when it is seen here, the method
            // returns an empty array instead of a partial mesh.
            if(((Graph3DActivity.CancellableThread)currentThread).stopRequested) {
                return new float[]{};
            }
        }

        // One worker per available processor, capped at the slice count so there are never more
        // workers than slices. With 8 processors and cubeCount = 5, five workers are created.
        int coreCount = Runtime.getRuntime().availableProcessors();
        if(coreCount > cubeCount) coreCount = cubeCount;
        // One running float count per worker. Slot n is written only by worker n, or slot 0 by the
        // inline path, so no two threads ever write the same slot.
        int[] vertexCounter = new int[coreCount];
        // Each row starts with room for cubeCount * cubeCount * 13 floats, for example 10 * 10 *
        // 13 = 1300 when cubeCount = 10. That starting length also becomes the step by which a row
        // grows.
        float[][] vertices = new float[coreCount][cubeCount*cubeCount*13];
        // With a single worker the mesh is built inline on the calling thread, with no threads
        // started. The inline loop and MeshWorker.run contain the same vertex code, so any change
        // to one must be copied to the other or the two paths will mesh differently.
        if(coreCount > 1) {
            // All threads are created before any is started, so the threads array is complete
            // before the handler and start loop runs.
            Thread[] threads = new Thread[coreCount];
            for(int threadIdx = 0; threadIdx < coreCount; threadIdx++) {
                // Every worker gets the same grids and the same vertices and vertexCounter arrays;
                // threadIdx tells it which row and slot it owns. yStart and yStep let it redo the
                // zero-crossing test for whichever slice it draws.
                Thread newThread = new Thread(new MeshWorker(surfaceGrid, edgeGridX, edgeGridY, surfaceGrid2, edgeGridX2, edgeGridY2, vertices, cubeCount, vertexCounter, threadIdx, yStart, yStep));
                threads[threadIdx] = newThread;
            }

            for(int threadIdx = 0; threadIdx < coreCount; threadIdx++) {
                // The handler is installed before start so that no throwable from run goes
                // unrecorded. A throwable such as an out-of-bounds index or a failed buffer
                // allocation ends only that worker and only sets failed; the others keep drawing
                // slices.
                threads[threadIdx].setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        // Propagate failure information back to calling thread
                        SurfaceMesher.this.failed = true;
                    }
                });
                // Starting after the handler is set is what makes the handler apply from the
                // worker's first instruction.
                threads[threadIdx].start();
            }

            // Waits for every worker before the buffers are read. Join also makes each worker's
            // writes to vertices, vertexCounter and failed visible here. An interrupt while
            // waiting is caught and ignored, and the loop moves on to the next thread.
            for(int threadIdx = 0; threadIdx < coreCount; threadIdx++) {
                try {
                    threads[threadIdx].join();
                } catch (Exception e) {}
            }

            // Checked only after all joins, so one error is raised even when several workers fail,
            // and whatever vertices the other workers produced are dropped with it.
            if(failed) {
                throw new OutOfMemoryError();
            }

        } else {
            // Maps grid index 0..cubeCount onto -1..1: index n becomes n * scale - 1. With
            // cubeCount = 4 the scale is 0.5, so index 0 gives -1, index 2 gives 0 and index 4
            // gives 1.
            float scale = 2f/(float)cubeCount;
            // Captured before any growth so that each resize adds the starting capacity and not
            // the current one; the row grows linearly, by the same number of floats each time.
            int vertexChunkSize = vertices[0].length;
            vertexCounter[0] = 0;
            // Walks the slices in ascending j, so on this path the output holds slice 0's
            // triangles first. Each slice covers cubeCount by cubeCount cubes in i and k.
            for(int j = 0; j < cubeCount; j++) {
                // x1 and x2 are the values of the sliced range at the slice's two faces. They are
                // used only to detect a sign change from negative to non-negative; the vertices
                // themselves are placed in grid units.
                double x1 = yStart + j * yStep;
                double x2 = yStart + (j+1) * yStep;

                // Splits only when the lower face is strictly negative and the upper face is zero
                // or positive. With a positive yStep at most one slice qualifies, and with a
                // negative yStep none does. If zero falls exactly on a face, the slice below it is
                // split with crossFraction 1 and its upper half has zero height.
                if(x1 < 0.0 && x2 >= 0.0) {
                    // The slice crosses zero: it is split into two half-slices at the crossing
                    float crossFraction = (float)(-x1/(-x1 + x2));
                    // Position of the zero plane in grid units: 3.333 for j = 3 with the fraction
                    // above. Vertices lying on that plane take this as their j coordinate.
                    float xPos = j + crossFraction;
                    // Lower half: each cube takes its j face from surfaceGrid and its j+1 face
                    // from the edgeGridY plane at the crossing, so it is crossFraction tall
                    // instead of one.
                    for(int i = 0; i < cubeCount; i++) {
                        for(int k = 0; k < cubeCount; k++) {
                            // Bits 1, 2, 4 and 8 go to corners (i,j), (i+1,j), (i+1,j+1) and
                            // (i,j+1) on the k face, and 16 to 128 repeat that order on the k+1
                            // face. A corner counts only when strictly positive, so a zero sample
                            // counts like a negative one. Here the j+1 corners are read from
                            // edgeGridY.
                            int cubeID = 0;
                            if(surfaceGrid[i][j][k] > 0) cubeID += 1;
                            if(surfaceGrid[i+1][j][k] > 0) cubeID += 2;
                            // The plane has no j index, so the j+1 corners of the lower half read
                            // edgeGridY at [i+1][k] and [i][k] only.
                            if(edgeGridY[i+1][k] > 0) cubeID += 4;
                            if(edgeGridY[i][k] > 0) cubeID += 8;
                            if(surfaceGrid[i][j][k+1] > 0) cubeID += 16;
                            if(surfaceGrid[i+1][j][k+1] > 0) cubeID += 32;
                            if(edgeGridY[i+1][k+1] > 0) cubeID += 64;
                            if(edgeGridY[i][k+1] > 0) cubeID += 128;


                            // MarchingTable.entries[cubeID] lists edge numbers that end at -1, and
                            // each entry places one vertex, in table order. cubeID runs from 0 to
                            // 255, so the table needs a row for each of those values; a row
                            // holding only -1 adds nothing for that cube.
                            int edgeID = 0;
                            while(MarchingTable.entries[cubeID][edgeID] != -1) {
                                // Edges 0 to 3 lie on the k face, 4 to 7 repeat them on the k+1
                                // face, and 8 to 11 run along k from the four (i,j) corners. Each
                                // case fixes two coordinates at cube corners and interpolates the
                                // third.
                                switch(MarchingTable.entries[cubeID][edgeID]) {
                                    case 0:
                                        // Edge 0 runs along i at (j,k). The offset |a| / (|a| +
                                        // |b|) equals the linear zero point when a and b have
                                        // opposite signs: a = 0.3 and b = -0.1 give 0.75. With
                                        // cubeCount = 4 and i = 1, the x written is 1.75 * 0.5 - 1
                                        // = -0.125.
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i+1][j][k])))*scale - 1.0); //x
                                        // On the lower half the j face is still a full grid face,
                                        // so edges 0, 4, 8 and 9 sit at plain j.
                                        vertices[0][vertexCounter[0]+1] = j*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 1:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        // Edge 1 runs up j at (i+1,k) but only as far as the
                                        // crossing plane, so the unit offset is shrunk by
                                        // crossFraction. With crossFraction = 0.333, a = 0.2 and b
                                        // = -0.2, the ratio is 0.5 and the vertex sits at j +
                                        // 0.167.
                                        vertices[0][vertexCounter[0]+1] = (float)((j+crossFraction*(Math.abs(surfaceGrid[i+1][j][k])/(Math.abs(surfaceGrid[i+1][j][k]) + Math.abs(edgeGridY[i+1][k]))))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 2:
                                        // Edge 2 lies on the crossing plane and interpolates along
                                        // i between two edgeGridY samples; its j coordinate is the
                                        // plane position xPos, not j + 1.
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(edgeGridY[i][k])/(Math.abs(edgeGridY[i][k]) + Math.abs(edgeGridY[i+1][k])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = xPos*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 3:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        // Edge 3 mirrors edge 1 at column i, pairing surfaceGrid
                                        // at (i,j,k) with the plane sample at [i][k] and shrinking
                                        // the offset by crossFraction.
                                        vertices[0][vertexCounter[0]+1] = (float)((j+crossFraction*(Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(edgeGridY[i][k]))))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 4:
                                        // Edges 4 to 7 repeat edges 0 to 3 one step up in k,
                                        // reading the k+1 samples and writing k + 1 as the third
                                        // coordinate.
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(surfaceGrid[i][j][k+1])/(Math.abs(surfaceGrid[i][j][k+1]) + Math.abs(surfaceGrid[i+1][j][k+1])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = j*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 5:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        // Like edge 1, one step up in k: the j offset is the
                                        // plane-limited ratio times crossFraction. For
                                        // crossFraction 0.5 and a ratio of 0.6, it lands at j +
                                        // 0.3.
                                        vertices[0][vertexCounter[0]+1] = (float)((j+crossFraction*(Math.abs(surfaceGrid[i+1][j][k+1])/(Math.abs(surfaceGrid[i+1][j][k+1]) + Math.abs(edgeGridY[i+1][k+1]))))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 6:
                                        // Edge 6 interpolates along i on the plane at k + 1,
                                        // between edgeGridY[i][k+1] and edgeGridY[i+1][k+1].
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(edgeGridY[i][k+1])/(Math.abs(edgeGridY[i][k+1]) + Math.abs(edgeGridY[i+1][k+1])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = xPos*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 7:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = (float)((j+crossFraction*(Math.abs(surfaceGrid[i][j][k+1])/(Math.abs(surfaceGrid[i][j][k+1]) + Math.abs(edgeGridY[i][k+1]))))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 8:
                                        // Edges 8 to 11 run along k. Edges 8 and 9 start on the j
                                        // face and read surfaceGrid, while edges 10 and 11 start
                                        // on the crossing plane and read edgeGridY at height xPos.
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = j*scale - 1.0F; //y
                                        // Along k the offset is the same ratio: a = 1 and b = -3
                                        // give 1 / 4 = 0.25, so the vertex sits at k + 0.25.
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i][j][k+1])))*scale - 1.0); //z
                                        break;
                                    case 9:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = j*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(surfaceGrid[i+1][j][k])/(Math.abs(surfaceGrid[i+1][j][k]) + Math.abs(surfaceGrid[i+1][j][k+1])))*scale - 1.0); //z
                                        break;
                                    case 10:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = xPos*scale - 1.0F; //y
                                        // Edge 10 runs along k at column i + 1 on the plane, so x
                                        // is fixed at i + 1 and y at xPos.
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(edgeGridY[i+1][k])/(Math.abs(edgeGridY[i+1][k]) + Math.abs(edgeGridY[i+1][k+1])))*scale - 1.0); //z
                                        break;
                                    case 11:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = xPos*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(edgeGridY[i][k])/(Math.abs(edgeGridY[i][k]) + Math.abs(edgeGridY[i][k+1])))*scale - 1.0); //z
                                        break;
                                }
                                // Moves past the x, y and z just written, so the counter stays a
                                // multiple of 3 and the next cube continues from it.
                                vertexCounter[0] += 3;
                                edgeID++;
                            }

                            // Runs once per cube, not per vertex. When fewer than 50 floats, or 16
                            // whole vertices, remain after a cube, one chunk is added before the
                            // next cube starts.
                            if (vertices[0].length - vertexCounter[0] < 50) {
                                // The new row is the old length plus the starting capacity: 1300,
                                // then 2600, then 3900 for cubeCount = 10.
                                float[] newVertices = new float[vertices[0].length + vertexChunkSize];
                                // Copies only the filled prefix; the tail of the old row holds
                                // nothing that the merge will read.
                                System.arraycopy(vertices[0], 0, newVertices, 0, vertexCounter[0]);
                                // Stores the new row in the shared outer array so that the merge
                                // at the end, which reads vertices[0], sees the grown buffer
                                // rather than the old one.
                                vertices[0] = newVertices;
                            }
                        }
                    }
                    // Height of the upper half in grid units. With crossFraction = 0.333 it is
                    // 0.667, spanning xPos to j + 1.
                    float remaining = 1.0F - crossFraction;
                    // Upper half: each cube takes its j face from the edgeGridX plane and its j+1
                    // face from surfaceGrid, so the two halves together cover the whole slice and
                    // meet at xPos.
                    for(int i = 0; i < cubeCount; i++) {
                        for(int k = 0; k < cubeCount; k++) {
                            int cubeID = 0;
                            // Same bit layout as the lower half, but the four j-side corners now
                            // read edgeGridX and the j+1 corners read surfaceGrid at j + 1.
                            if(edgeGridX[i][k] > 0) cubeID += 1;
                            if(edgeGridX[i+1][k] > 0) cubeID += 2;
                            if(surfaceGrid[i+1][j+1][k] > 0) cubeID += 4;
                            if(surfaceGrid[i][j+1][k] > 0) cubeID += 8;
                            if(edgeGridX[i][k+1] > 0) cubeID += 16;
                            if(edgeGridX[i+1][k+1] > 0) cubeID += 32;
                            if(surfaceGrid[i+1][j+1][k+1] > 0) cubeID += 64;
                            if(surfaceGrid[i][j+1][k+1] > 0) cubeID += 128;


                            int edgeID = 0;
                            while(MarchingTable.entries[cubeID][edgeID] != -1) {
                                switch(MarchingTable.entries[cubeID][edgeID]) {
                                    case 0:
                                        // Edges 0, 4, 8 and 9 lie on the crossing plane in this
                                        // half, so they take xPos as their j coordinate and
                                        // interpolate between edgeGridX samples.
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(edgeGridX[i][k])/(Math.abs(edgeGridX[i][k]) + Math.abs(edgeGridX[i+1][k])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = xPos*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 1:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        // Edge 1 runs from the plane up to j + 1, so the offset
                                        // starts at xPos and is scaled by remaining. With xPos =
                                        // 3.333, remaining = 0.667, a = 0.1 and b = -0.3, the
                                        // ratio is 0.25 and the vertex sits at 3.333 + 0.167 =
                                        // 3.5.
                                        vertices[0][vertexCounter[0]+1] = (float)((xPos+remaining*(Math.abs(edgeGridX[i+1][k])/(Math.abs(edgeGridX[i+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k]))))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 2:
                                        // Edges 2, 6, 10 and 11 sit on the full grid face j + 1
                                        // and read surfaceGrid exactly as an unsplit slice would,
                                        // so they match the vertices of the next slice's j face.
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(surfaceGrid[i][j+1][k])/(Math.abs(surfaceGrid[i][j+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 3:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        // Edge 3 mirrors edge 1 at column i: plane sample
                                        // edgeGridX[i][k] against surfaceGrid[i][j+1][k], with the
                                        // offset scaled by remaining.
                                        vertices[0][vertexCounter[0]+1] = (float)((xPos+remaining*(Math.abs(edgeGridX[i][k])/(Math.abs(edgeGridX[i][k]) + Math.abs(surfaceGrid[i][j+1][k]))))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 4:
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(edgeGridX[i][k+1])/(Math.abs(edgeGridX[i][k+1]) + Math.abs(edgeGridX[i+1][k+1])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = xPos*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 5:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = (float)((xPos+remaining*(Math.abs(edgeGridX[i+1][k+1])/(Math.abs(edgeGridX[i+1][k+1]) + Math.abs(surfaceGrid[i+1][j+1][k+1]))))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 6:
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(surfaceGrid[i][j+1][k+1])/(Math.abs(surfaceGrid[i][j+1][k+1]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 7:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = (float)((xPos+remaining*(Math.abs(edgeGridX[i][k+1])/(Math.abs(edgeGridX[i][k+1]) + Math.abs(surfaceGrid[i][j+1][k+1]))))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 8:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = xPos*scale - 1.0F; //y
                                        // Along k on the plane, the ratio uses edgeGridX only; a =
                                        // -2 and b = 2 place the vertex at k + 0.5.
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(edgeGridX[i][k])/(Math.abs(edgeGridX[i][k]) + Math.abs(edgeGridX[i][k+1])))*scale - 1.0); //z
                                        break;
                                    case 9:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = xPos*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(edgeGridX[i+1][k])/(Math.abs(edgeGridX[i+1][k]) + Math.abs(edgeGridX[i+1][k+1])))*scale - 1.0); //z
                                        break;
                                    case 10:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = (j+1.0F)*scale - 1.0F; //y
                                        // Edge 10 runs along k at (i+1, j+1), a full-face edge
                                        // read from surfaceGrid at j + 1.
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(surfaceGrid[i+1][j+1][k])/(Math.abs(surfaceGrid[i+1][j+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //z
                                        break;
                                    case 11:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(surfaceGrid[i][j+1][k])/(Math.abs(surfaceGrid[i][j+1][k]) + Math.abs(surfaceGrid[i][j+1][k+1])))*scale - 1.0); //z
                                        break;
                                }
                                // One vertex per table entry, as in the lower half; both halves
                                // append to the same row, so one split slice can produce up to
                                // twice the triangles of an ordinary one.
                                vertexCounter[0] += 3;
                                edgeID++;
                            }

                            // The upper half has its own growth check because it can add as many
                            // vertices per cube as the lower half.
                            if (vertices[0].length - vertexCounter[0] < 50) {
                                float[] newVertices = new float[vertices[0].length + vertexChunkSize];
                                System.arraycopy(vertices[0], 0, newVertices, 0, vertexCounter[0]);
                                vertices[0] = newVertices;
                            }
                        }
                    }
                } else {
                    // Unsplit slice: all eight corners come from surfaceGrid at j and j + 1, and
                    // every edge spans one full grid step.
                    for(int i = 0; i < cubeCount; i++) {
                        for(int k = 0; k < cubeCount; k++) {
                            // Bits 1, 2, 16 and 32 read the j face; 4, 8, 64 and 128 read the j+1
                            // face. For example, if only (i,j,k) and (i+1,j,k) are positive,
                            // cubeID is 1 + 2 = 3.
                            int cubeID = 0;
                            if(surfaceGrid[i][j][k] > 0) cubeID += 1;
                            if(surfaceGrid[i+1][j][k] > 0) cubeID += 2;
                            if(surfaceGrid[i+1][j+1][k] > 0) cubeID += 4;
                            if(surfaceGrid[i][j+1][k] > 0) cubeID += 8;
                            if(surfaceGrid[i][j][k+1] > 0) cubeID += 16;
                            if(surfaceGrid[i+1][j][k+1] > 0) cubeID += 32;
                            if(surfaceGrid[i+1][j+1][k+1] > 0) cubeID += 64;
                            if(surfaceGrid[i][j+1][k+1] > 0) cubeID += 128;


                            int edgeID = 0;
                            while(MarchingTable.entries[cubeID][edgeID] != -1) {
                                switch(MarchingTable.entries[cubeID][edgeID]) {
                                    case 0:
                                        // Edge 0 along i: a = -0.4 and b = 0.6 give 0.4 / 1.0 =
                                        // 0.4, so the vertex sits at i + 0.4.
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i+1][j][k])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = j*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 1:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        // Edge 1 interpolates along j over a whole step, with no
                                        // crossFraction factor: a = -0.5 and b = 1.5 give j +
                                        // 0.25.
                                        vertices[0][vertexCounter[0]+1] = (float)((j+Math.abs(surfaceGrid[i+1][j][k])/(Math.abs(surfaceGrid[i+1][j][k]) + Math.abs(surfaceGrid[i+1][j+1][k])))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 2:
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(surfaceGrid[i][j+1][k])/(Math.abs(surfaceGrid[i][j+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 3:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        // Edge 3 along j at column i uses the same whole-step
                                        // ratio as edge 1.
                                        vertices[0][vertexCounter[0]+1] = (float)((j+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i][j+1][k])))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 4:
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(surfaceGrid[i][j][k+1])/(Math.abs(surfaceGrid[i][j][k+1]) + Math.abs(surfaceGrid[i+1][j][k+1])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = j*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 5:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = (float)((j+Math.abs(surfaceGrid[i+1][j][k+1])/(Math.abs(surfaceGrid[i+1][j][k+1]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 6:
                                        vertices[0][vertexCounter[0]] = (float)((i+Math.abs(surfaceGrid[i][j+1][k+1])/(Math.abs(surfaceGrid[i][j+1][k+1]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //x
                                        vertices[0][vertexCounter[0]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 7:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = (float)((j+Math.abs(surfaceGrid[i][j][k+1])/(Math.abs(surfaceGrid[i][j][k+1]) + Math.abs(surfaceGrid[i][j+1][k+1])))*scale - 1.0); //y
                                        vertices[0][vertexCounter[0]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 8:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = j*scale - 1.0F; //y
                                        // Along k the same formula holds: a = 2 and b = -2 put the
                                        // vertex midway, at k + 0.5.
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i][j][k+1])))*scale - 1.0); //z
                                        break;
                                    case 9:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = j*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(surfaceGrid[i+1][j][k])/(Math.abs(surfaceGrid[i+1][j][k]) + Math.abs(surfaceGrid[i+1][j][k+1])))*scale - 1.0); //z
                                        break;
                                    case 10:
                                        vertices[0][vertexCounter[0]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = (j+1.0F)*scale - 1.0F; //y
                                        // Edge 10 runs along k at (i+1, j+1), and edge 11 does the
                                        // same at (i, j+1); both read the j + 1 samples.
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(surfaceGrid[i+1][j+1][k])/(Math.abs(surfaceGrid[i+1][j+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //z
                                        break;
                                    case 11:
                                        vertices[0][vertexCounter[0]] = i*scale - 1.0F; //x
                                        vertices[0][vertexCounter[0]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[0][vertexCounter[0]+2] = (float)((k+Math.abs(surfaceGrid[i][j+1][k])/(Math.abs(surfaceGrid[i][j+1][k]) + Math.abs(surfaceGrid[i][j+1][k+1])))*scale - 1.0); //z
                                        break;
                                }
                                vertexCounter[0] += 3;
                                edgeID++;
                            }

                            // Same growth rule as in the split branches, so this row never gets
                            // fewer than one chunk of added room at a time.
                            if (vertices[0].length - vertexCounter[0] < 50) {
                                float[] newVertices = new float[vertices[0].length + vertexChunkSize];
                                System.arraycopy(vertices[0], 0, newVertices, 0, vertexCounter[0]);
                                vertices[0] = newVertices;
                            }
                        }
                    }
                }
                // The second pass for a slice runs after its first pass, so its triangles follow
                // the first pass's in the same row. It needs all three second-pass grids, which
                // exist only when twoSided was set and the path was not cylindrical; the twoSided
                // test alone would not cover the cylindrical case.
                if (twoSided && surfaceGrid2 != null && edgeGridX2 != null & edgeGridY2 != null) {
                    // Repeats the split test with the same x1 and x2, so the second grid set is
                    // split at the same plane as the first.
                    if (x1 < 0.0 && x2 >= 0.0) {
                        // Recomputed with the same formula, so it equals the first pass's value
                        // and both passes put their plane vertices at the same xPos.
                        float crossFraction = (float) (-x1 / (-x1 + x2));
                        float xPos = j + crossFraction;
                        for (int i = 0; i < cubeCount; i++) {
                            for (int k = 0; k < cubeCount; k++) {
                                int cubeID = 0;
                                // Lower half again, reading surfaceGrid2 and edgeGridY2 in the
                                // slots where the first pass read surfaceGrid and edgeGridY.
                                if (surfaceGrid2[i][j][k] > 0) cubeID += 1;
                                if (surfaceGrid2[i + 1][j][k] > 0) cubeID += 2;
                                if (edgeGridY2[i + 1][k] > 0) cubeID += 4;
                                if (edgeGridY2[i][k] > 0) cubeID += 8;
                                if (surfaceGrid2[i][j][k + 1] > 0) cubeID += 16;
                                if (surfaceGrid2[i + 1][j][k + 1] > 0) cubeID += 32;
                                if (edgeGridY2[i + 1][k + 1] > 0) cubeID += 64;
                                if (edgeGridY2[i][k + 1] > 0) cubeID += 128;


                                int edgeID = 0;
                                while(MarchingTable.entries[cubeID][edgeID] != -1) {
                                    switch (MarchingTable.entries[cubeID][edgeID]) {
                                        case 0:
                                            // The vertex formulas match the first pass case for
                                            // case; only the source arrays change to the
                                            // second-pass grids.
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i + 1][j][k]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = j * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 1:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            // Scaled by crossFraction as in the first pass, so
                                            // second-pass vertices on this edge stay below the
                                            // crossing plane.
                                            vertices[0][vertexCounter[0] + 1] = (float) ((j + crossFraction * (Math.abs(surfaceGrid2[i + 1][j][k]) / (Math.abs(surfaceGrid2[i + 1][j][k]) + Math.abs(edgeGridY2[i + 1][k])))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 2:
                                            // Plane edge of the second pass, interpolated between
                                            // edgeGridY2 samples at height xPos.
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(edgeGridY2[i][k]) / (Math.abs(edgeGridY2[i][k]) + Math.abs(edgeGridY2[i + 1][k]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = xPos * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 3:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (float) ((j + crossFraction * (Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(edgeGridY2[i][k])))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 4:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(surfaceGrid2[i][j][k + 1]) / (Math.abs(surfaceGrid2[i][j][k + 1]) + Math.abs(surfaceGrid2[i + 1][j][k + 1]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = j * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 5:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (float) ((j + crossFraction * (Math.abs(surfaceGrid2[i + 1][j][k + 1]) / (Math.abs(surfaceGrid2[i + 1][j][k + 1]) + Math.abs(edgeGridY2[i + 1][k + 1])))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 6:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(edgeGridY2[i][k + 1]) / (Math.abs(edgeGridY2[i][k + 1]) + Math.abs(edgeGridY2[i + 1][k + 1]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = xPos * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 7:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (float) ((j + crossFraction * (Math.abs(surfaceGrid2[i][j][k + 1]) / (Math.abs(surfaceGrid2[i][j][k + 1]) + Math.abs(edgeGridY2[i][k + 1])))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 8:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = j * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i][j][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 9:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = j * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(surfaceGrid2[i + 1][j][k]) / (Math.abs(surfaceGrid2[i + 1][j][k]) + Math.abs(surfaceGrid2[i + 1][j][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 10:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = xPos * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(edgeGridY2[i + 1][k]) / (Math.abs(edgeGridY2[i + 1][k]) + Math.abs(edgeGridY2[i + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 11:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = xPos * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(edgeGridY2[i][k]) / (Math.abs(edgeGridY2[i][k]) + Math.abs(edgeGridY2[i][k + 1]))) * scale - 1.0); //z
                                            break;
                                    }
                                    vertexCounter[0] += 3;
                                    edgeID++;
                                }

                                // Each pass and half keeps its own growth check, so the row is
                                // checked after every cube of every pass.
                                if (vertices[0].length - vertexCounter[0] < 50) {
                                    float[] newVertices = new float[vertices[0].length + vertexChunkSize];
                                    System.arraycopy(vertices[0], 0, newVertices, 0, vertexCounter[0]);
                                    vertices[0] = newVertices;
                                }
                            }
                        }
                        // Upper half of the second pass; edgeGridX2 supplies its j face just as
                        // edgeGridX did in the first pass.
                        float remaining = 1.0F - crossFraction;
                        for (int i = 0; i < cubeCount; i++) {
                            for (int k = 0; k < cubeCount; k++) {
                                int cubeID = 0;
                                // j-side corners from edgeGridX2 and j+1 corners from
                                // surfaceGrid2, matching the first pass's upper-half layout bit
                                // for bit.
                                if (edgeGridX2[i][k] > 0) cubeID += 1;
                                if (edgeGridX2[i + 1][k] > 0) cubeID += 2;
                                if (surfaceGrid2[i + 1][j + 1][k] > 0) cubeID += 4;
                                if (surfaceGrid2[i][j + 1][k] > 0) cubeID += 8;
                                if (edgeGridX2[i][k + 1] > 0) cubeID += 16;
                                if (edgeGridX2[i + 1][k + 1] > 0) cubeID += 32;
                                if (surfaceGrid2[i + 1][j + 1][k + 1] > 0) cubeID += 64;
                                if (surfaceGrid2[i][j + 1][k + 1] > 0) cubeID += 128;


                                int edgeID = 0;
                                while (MarchingTable.entries[cubeID][edgeID] != -1) {
                                    switch (MarchingTable.entries[cubeID][edgeID]) {
                                        case 0:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(edgeGridX2[i][k]) / (Math.abs(edgeGridX2[i][k]) + Math.abs(edgeGridX2[i + 1][k]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = xPos * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 1:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            // Offset from the plane toward j + 1, scaled by
                                            // remaining: a ratio of 0.4 with remaining 0.5 gives
                                            // xPos + 0.2.
                                            vertices[0][vertexCounter[0] + 1] = (float) ((xPos + remaining * (Math.abs(edgeGridX2[i + 1][k]) / (Math.abs(edgeGridX2[i + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k])))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 2:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(surfaceGrid2[i][j + 1][k]) / (Math.abs(surfaceGrid2[i][j + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 3:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (float) ((xPos + remaining * (Math.abs(edgeGridX2[i][k]) / (Math.abs(edgeGridX2[i][k]) + Math.abs(surfaceGrid2[i][j + 1][k])))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 4:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(edgeGridX2[i][k + 1]) / (Math.abs(edgeGridX2[i][k + 1]) + Math.abs(edgeGridX2[i + 1][k + 1]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = xPos * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 5:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (float) ((xPos + remaining * (Math.abs(edgeGridX2[i + 1][k + 1]) / (Math.abs(edgeGridX2[i + 1][k + 1]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1])))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 6:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(surfaceGrid2[i][j + 1][k + 1]) / (Math.abs(surfaceGrid2[i][j + 1][k + 1]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 7:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (float) ((xPos + remaining * (Math.abs(edgeGridX2[i][k + 1]) / (Math.abs(edgeGridX2[i][k + 1]) + Math.abs(surfaceGrid2[i][j + 1][k + 1])))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 8:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = xPos * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(edgeGridX2[i][k]) / (Math.abs(edgeGridX2[i][k]) + Math.abs(edgeGridX2[i][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 9:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = xPos * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(edgeGridX2[i + 1][k]) / (Math.abs(edgeGridX2[i + 1][k]) + Math.abs(edgeGridX2[i + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 10:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            // Full-face edge at j + 1 read from surfaceGrid2,
                                            // which lines up with the next slice's second-pass j
                                            // face.
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(surfaceGrid2[i + 1][j + 1][k]) / (Math.abs(surfaceGrid2[i + 1][j + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 11:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(surfaceGrid2[i][j + 1][k]) / (Math.abs(surfaceGrid2[i][j + 1][k]) + Math.abs(surfaceGrid2[i][j + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                    }
                                    vertexCounter[0] += 3;
                                    edgeID++;
                                }

                                if (vertices[0].length - vertexCounter[0] < 50) {
                                    float[] newVertices = new float[vertices[0].length + vertexChunkSize];
                                    System.arraycopy(vertices[0], 0, newVertices, 0, vertexCounter[0]);
                                    vertices[0] = newVertices;
                                }
                            }
                        }
                    } else {
                        // Unsplit slice of the second pass, reading only surfaceGrid2 for all
                        // eight corners.
                        for (int i = 0; i < cubeCount; i++) {
                            for (int k = 0; k < cubeCount; k++) {
                                int cubeID = 0;
                                // Same bit order as the first-pass unsplit slice; a second-pass
                                // cube with all corners positive gives 255.
                                if (surfaceGrid2[i][j][k] > 0) cubeID += 1;
                                if (surfaceGrid2[i + 1][j][k] > 0) cubeID += 2;
                                if (surfaceGrid2[i + 1][j + 1][k] > 0) cubeID += 4;
                                if (surfaceGrid2[i][j + 1][k] > 0) cubeID += 8;
                                if (surfaceGrid2[i][j][k + 1] > 0) cubeID += 16;
                                if (surfaceGrid2[i + 1][j][k + 1] > 0) cubeID += 32;
                                if (surfaceGrid2[i + 1][j + 1][k + 1] > 0) cubeID += 64;
                                if (surfaceGrid2[i][j + 1][k + 1] > 0) cubeID += 128;


                                int edgeID = 0;
                                while (MarchingTable.entries[cubeID][edgeID] != -1) {
                                    switch (MarchingTable.entries[cubeID][edgeID]) {
                                        case 0:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i + 1][j][k]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = j * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 1:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            // Whole-step j edge of the second pass: a = 0.3 and b
                                            // = -0.9 give j + 0.25.
                                            vertices[0][vertexCounter[0] + 1] = (float) ((j + Math.abs(surfaceGrid2[i + 1][j][k]) / (Math.abs(surfaceGrid2[i + 1][j][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k]))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 2:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(surfaceGrid2[i][j + 1][k]) / (Math.abs(surfaceGrid2[i][j + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 3:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (float) ((j + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i][j + 1][k]))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 4:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(surfaceGrid2[i][j][k + 1]) / (Math.abs(surfaceGrid2[i][j][k + 1]) + Math.abs(surfaceGrid2[i + 1][j][k + 1]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = j * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 5:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (float) ((j + Math.abs(surfaceGrid2[i + 1][j][k + 1]) / (Math.abs(surfaceGrid2[i + 1][j][k + 1]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 6:
                                            vertices[0][vertexCounter[0]] = (float) ((i + Math.abs(surfaceGrid2[i][j + 1][k + 1]) / (Math.abs(surfaceGrid2[i][j + 1][k + 1]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //x
                                            vertices[0][vertexCounter[0] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 7:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (float) ((j + Math.abs(surfaceGrid2[i][j][k + 1]) / (Math.abs(surfaceGrid2[i][j][k + 1]) + Math.abs(surfaceGrid2[i][j + 1][k + 1]))) * scale - 1.0); //y
                                            vertices[0][vertexCounter[0] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 8:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = j * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i][j][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 9:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = j * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(surfaceGrid2[i + 1][j][k]) / (Math.abs(surfaceGrid2[i + 1][j][k]) + Math.abs(surfaceGrid2[i + 1][j][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 10:
                                            vertices[0][vertexCounter[0]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(surfaceGrid2[i + 1][j + 1][k]) / (Math.abs(surfaceGrid2[i + 1][j + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 11:
                                            vertices[0][vertexCounter[0]] = i * scale - 1.0F; //x
                                            vertices[0][vertexCounter[0] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[0][vertexCounter[0] + 2] = (float) ((k + Math.abs(surfaceGrid2[i][j + 1][k]) / (Math.abs(surfaceGrid2[i][j + 1][k]) + Math.abs(surfaceGrid2[i][j + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                    }
                                    vertexCounter[0] += 3;
                                    edgeID++;
                                }

                                // Last growth check of the slice; the loop then moves on to j + 1.
                                if (vertices[0].length - vertexCounter[0] < 50) {
                                    float[] newVertices = new float[vertices[0].length + vertexChunkSize];
                                    System.arraycopy(vertices[0], 0, newVertices, 0, vertexCounter[0]);
                                    vertices[0] = newVertices;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Sums only the filled floats of each row, so spare capacity left by growth is not copied.
        // For example, rows holding 900 and 450 floats give 1350.
        int totalCount = 0;
        for(int i = 0; i < coreCount; i++) {
            totalCount += vertexCounter[i];
        }

        // Rows are appended in worker order, 0 first. In the threaded path each row holds the
        // slices that worker drew, in the order drawn, so the order of triangles across slices
        // depends on thread timing while the set of triangles does not.
        float[] finalVertices = new float[totalCount];
        int totalCounter = 0;
        for(int i = 0; i < coreCount; i++) {
            // vertices[i] is read here after the joins, which picks up any grown row that a worker
            // stored back into the outer array.
            System.arraycopy(vertices[i],0, finalVertices, totalCounter, vertexCounter[i]);
            totalCounter += vertexCounter[i];
        }

        // The length is always a multiple of 3, one float each for x, y and z, because every table
        // entry adds exactly three floats.
        return finalVertices;
    }

    /**
     * Meshes slices for one worker thread. It repeatedly draws a slice number from the enclosing
     * SurfaceMesher's nextTask and appends that slice's vertices to its own row of the shared
     * buffer. As an inner class it reads twoSided and the counter from the instance that created
     * it.
     */
    public class MeshWorker implements Runnable {
        /**
         * All workers share the same grids and only read them, so no worker sees a write from
         * another.
         */
        double[][][] surfaceGrid;
        double[][] edgeGridX;
        double[][] edgeGridY;
        /**
         * The second grid set, null when no second pass was sampled; run checks all three before
         * using them.
         */
        double[][][] surfaceGrid2;
        double[][] edgeGridX2;
        double[][] edgeGridY2;
        /**
         * Outer array shared by all workers; this worker reads and replaces only vertices[idx].
         */
        float[][] vertices;
        /**
         * Held as a float, so 2f / cubeCount divides in float; the loops compare their int indices
         * against it.
         */
        float cubeCount;
        /**
         * Shared count array; this worker touches only slot idx, which triangulate reads after
         * join.
         */
        int[] vertexCounter;
        /**
         * Worker number, from 0 to the worker count minus 1; it selects both the buffer row and
         * the counter slot.
         */
        int idx;
        /**
         * Receives yStart from triangulate; together with xScale, which receives yStep, it gives
         * the range values at each slice's faces.
         */
        double xStart;
        double xScale;

        /**
         * Stores references only, so the arrays stay shared with triangulate and the other
         * workers; pointCounter is kept as vertexCounter.
         */
        public MeshWorker(double[][][] surfaceGrid, double[][] edgeGridX, double[][] edgeGridY, double[][][] surfaceGrid2, double[][] edgeGridX2, double[][] edgeGridY2, float[][] vertices, int cubeCount, int[] pointCounter, int idx, double xStart, double xScale) {
            this.surfaceGrid = surfaceGrid;
            this.edgeGridX = edgeGridX;
            this.edgeGridY = edgeGridY;
            this.surfaceGrid2 = surfaceGrid2;
            this.edgeGridX2 = edgeGridX2;
            this.edgeGridY2 = edgeGridY2;
            this.vertices = vertices;
            this.cubeCount = cubeCount;
            this.vertexCounter = pointCounter;
            this.idx = idx;
            this.xStart = xStart;
            this.xScale = xScale;
        }

        @Override
        public void run() {
            // Same mapping as the inline path: with cubeCount = 8 the scale is 0.25, so index 8
            // lands on 1.
            float scale = 2f/cubeCount;
            // Every row starts at the same capacity, so each worker grows by cubeCount * cubeCount
            // * 13 floats at a time.
            int vertexChunkSize = vertices[idx].length;
            vertexCounter[idx] = 0;
            int j;
            // Slices are handed out one at a time until all are taken
            while((j = nextTask()) < cubeCount) {
                // The crossing test is repeated per slice because a worker may draw any slice; the
                // values match those of the inline path.
                double x1 = xStart + j * xScale;
                double x2 = xStart + (j+1) * xScale;
                // With a positive xScale at most one slice takes this branch, so only the worker
                // that draws that slice meshes the split.
                if(x1 < 0.0 && x2 >= 0.0) {
                    // Same fraction and plane position as the inline path: x1 = -0.3 and x2 = 0.1
                    // give 0.75, so xPos is j + 0.75.
                    float crossFraction = (float)(-x1/(-x1 + x2));
                    float xPos = j + crossFraction;
                    // Lower half of the split slice: j face from surfaceGrid, j+1 face from the
                    // edgeGridY plane.
                    for(int i = 0; i < cubeCount; i++) {
                        for(int k = 0; k < cubeCount; k++) {
                            int cubeID = 0;
                            if(surfaceGrid[i][j][k] > 0) cubeID += 1;
                            if(surfaceGrid[i+1][j][k] > 0) cubeID += 2;
                            if(edgeGridY[i+1][k] > 0) cubeID += 4;
                            if(edgeGridY[i][k] > 0) cubeID += 8;
                            if(surfaceGrid[i][j][k+1] > 0) cubeID += 16;
                            if(surfaceGrid[i+1][j][k+1] > 0) cubeID += 32;
                            if(edgeGridY[i+1][k+1] > 0) cubeID += 64;
                            if(edgeGridY[i][k+1] > 0) cubeID += 128;


                            int edgeID = 0;
                            while(MarchingTable.entries[cubeID][edgeID] != -1) {
                                switch(MarchingTable.entries[cubeID][edgeID]) {
                                    case 0:
                                        // Every write goes through vertices[idx], which is read
                                        // again each time, so after a resize the new row is used
                                        // at once.
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i+1][j][k])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = j*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 1:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        // The split-edge offset is scaled by crossFraction: a =
                                        // 0.2 and b = -0.3 give a ratio of 0.4, and 0.75 * 0.4 =
                                        // 0.3 above j.
                                        vertices[idx][vertexCounter[idx]+1] = (float)((j+crossFraction*(Math.abs(surfaceGrid[i+1][j][k])/(Math.abs(surfaceGrid[i+1][j][k]) + Math.abs(edgeGridY[i+1][k]))))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 2:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(edgeGridY[i][k])/(Math.abs(edgeGridY[i][k]) + Math.abs(edgeGridY[i+1][k])))*scale - 1.0); //x
                                        // Plane edges take xPos as their j coordinate, the same
                                        // value every worker would compute for this slice.
                                        vertices[idx][vertexCounter[idx]+1] = xPos*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 3:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (float)((j+crossFraction*(Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(edgeGridY[i][k]))))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 4:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(surfaceGrid[i][j][k+1])/(Math.abs(surfaceGrid[i][j][k+1]) + Math.abs(surfaceGrid[i+1][j][k+1])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = j*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 5:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (float)((j+crossFraction*(Math.abs(surfaceGrid[i+1][j][k+1])/(Math.abs(surfaceGrid[i+1][j][k+1]) + Math.abs(edgeGridY[i+1][k+1]))))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 6:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(edgeGridY[i][k+1])/(Math.abs(edgeGridY[i][k+1]) + Math.abs(edgeGridY[i+1][k+1])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = xPos*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 7:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (float)((j+crossFraction*(Math.abs(surfaceGrid[i][j][k+1])/(Math.abs(surfaceGrid[i][j][k+1]) + Math.abs(edgeGridY[i][k+1]))))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 8:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = j*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i][j][k+1])))*scale - 1.0); //z
                                        break;
                                    case 9:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = j*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(surfaceGrid[i+1][j][k])/(Math.abs(surfaceGrid[i+1][j][k]) + Math.abs(surfaceGrid[i+1][j][k+1])))*scale - 1.0); //z
                                        break;
                                    case 10:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = xPos*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(edgeGridY[i+1][k])/(Math.abs(edgeGridY[i+1][k]) + Math.abs(edgeGridY[i+1][k+1])))*scale - 1.0); //z
                                        break;
                                    case 11:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = xPos*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(edgeGridY[i][k])/(Math.abs(edgeGridY[i][k]) + Math.abs(edgeGridY[i][k+1])))*scale - 1.0); //z
                                        break;
                                }
                                vertexCounter[idx] += 3;
                                edgeID++;
                            }

                            // Same per-cube growth rule as the inline path, applied to this
                            // worker's row only; other workers' rows are left alone.
                            if (vertices[idx].length - vertexCounter[idx] < 50) {
                                float[] newVertices = new float[vertices[idx].length + vertexChunkSize];
                                System.arraycopy(vertices[idx], 0, newVertices, 0, vertexCounter[idx]);
                                vertices[idx] = newVertices;
                            }
                        }
                    }
                    // Upper-half height: with x1 = -0.3 and x2 = 0.1 it is 0.25.
                    float remaining = 1.0F - crossFraction;
                    // Upper half: the edgeGridX plane on the j side and surfaceGrid at j + 1 on
                    // the far side.
                    for(int i = 0; i < cubeCount; i++) {
                        for(int k = 0; k < cubeCount; k++) {
                            int cubeID = 0;
                            if(edgeGridX[i][k] > 0) cubeID += 1;
                            if(edgeGridX[i+1][k] > 0) cubeID += 2;
                            if(surfaceGrid[i+1][j+1][k] > 0) cubeID += 4;
                            if(surfaceGrid[i][j+1][k] > 0) cubeID += 8;
                            if(edgeGridX[i][k+1] > 0) cubeID += 16;
                            if(edgeGridX[i+1][k+1] > 0) cubeID += 32;
                            if(surfaceGrid[i+1][j+1][k+1] > 0) cubeID += 64;
                            if(surfaceGrid[i][j+1][k+1] > 0) cubeID += 128;


                            int edgeID = 0;
                            while(MarchingTable.entries[cubeID][edgeID] != -1) {
                                switch(MarchingTable.entries[cubeID][edgeID]) {
                                    case 0:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(edgeGridX[i][k])/(Math.abs(edgeGridX[i][k]) + Math.abs(edgeGridX[i+1][k])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = xPos*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 1:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        // Offsets from the plane toward j + 1: xPos = j + 0.75,
                                        // remaining 0.25 and a ratio of 0.5 give j + 0.875.
                                        vertices[idx][vertexCounter[idx]+1] = (float)((xPos+remaining*(Math.abs(edgeGridX[i+1][k])/(Math.abs(edgeGridX[i+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k]))))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 2:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(surfaceGrid[i][j+1][k])/(Math.abs(surfaceGrid[i][j+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k])))*scale - 1.0); //x
                                        // Full-face edges at j + 1 match the j-face vertices that
                                        // the next slice produces, whichever worker meshes it.
                                        vertices[idx][vertexCounter[idx]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 3:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (float)((xPos+remaining*(Math.abs(edgeGridX[i][k])/(Math.abs(edgeGridX[i][k]) + Math.abs(surfaceGrid[i][j+1][k]))))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 4:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(edgeGridX[i][k+1])/(Math.abs(edgeGridX[i][k+1]) + Math.abs(edgeGridX[i+1][k+1])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = xPos*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 5:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (float)((xPos+remaining*(Math.abs(edgeGridX[i+1][k+1])/(Math.abs(edgeGridX[i+1][k+1]) + Math.abs(surfaceGrid[i+1][j+1][k+1]))))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 6:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(surfaceGrid[i][j+1][k+1])/(Math.abs(surfaceGrid[i][j+1][k+1]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 7:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (float)((xPos+remaining*(Math.abs(edgeGridX[i][k+1])/(Math.abs(edgeGridX[i][k+1]) + Math.abs(surfaceGrid[i][j+1][k+1]))))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 8:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = xPos*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(edgeGridX[i][k])/(Math.abs(edgeGridX[i][k]) + Math.abs(edgeGridX[i][k+1])))*scale - 1.0); //z
                                        break;
                                    case 9:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = xPos*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(edgeGridX[i+1][k])/(Math.abs(edgeGridX[i+1][k]) + Math.abs(edgeGridX[i+1][k+1])))*scale - 1.0); //z
                                        break;
                                    case 10:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(surfaceGrid[i+1][j+1][k])/(Math.abs(surfaceGrid[i+1][j+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //z
                                        break;
                                    case 11:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(surfaceGrid[i][j+1][k])/(Math.abs(surfaceGrid[i][j+1][k]) + Math.abs(surfaceGrid[i][j+1][k+1])))*scale - 1.0); //z
                                        break;
                                }
                                vertexCounter[idx] += 3;
                                edgeID++;
                            }

                            if (vertices[idx].length - vertexCounter[idx] < 50) {
                                float[] newVertices = new float[vertices[idx].length + vertexChunkSize];
                                System.arraycopy(vertices[idx], 0, newVertices, 0, vertexCounter[idx]);
                                vertices[idx] = newVertices;
                            }
                        }
                    }
                } else {
                    // Unsplit slice, read entirely from surfaceGrid at j and j + 1.
                    for(int i = 0; i < cubeCount; i++) {
                        for(int k = 0; k < cubeCount; k++) {
                            int cubeID = 0;
                            if(surfaceGrid[i][j][k] > 0) cubeID += 1;
                            if(surfaceGrid[i+1][j][k] > 0) cubeID += 2;
                            if(surfaceGrid[i+1][j+1][k] > 0) cubeID += 4;
                            if(surfaceGrid[i][j+1][k] > 0) cubeID += 8;
                            if(surfaceGrid[i][j][k+1] > 0) cubeID += 16;
                            if(surfaceGrid[i+1][j][k+1] > 0) cubeID += 32;
                            if(surfaceGrid[i+1][j+1][k+1] > 0) cubeID += 64;
                            if(surfaceGrid[i][j+1][k+1] > 0) cubeID += 128;


                            int edgeID = 0;
                            while(MarchingTable.entries[cubeID][edgeID] != -1) {
                                switch(MarchingTable.entries[cubeID][edgeID]) {
                                    case 0:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i+1][j][k])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = j*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 1:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        // Whole-step j edge: a = 1 and b = -1 give j + 0.5.
                                        vertices[idx][vertexCounter[idx]+1] = (float)((j+Math.abs(surfaceGrid[i+1][j][k])/(Math.abs(surfaceGrid[i+1][j][k]) + Math.abs(surfaceGrid[i+1][j+1][k])))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 2:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(surfaceGrid[i][j+1][k])/(Math.abs(surfaceGrid[i][j+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 3:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (float)((j+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i][j+1][k])))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = k*scale - 1.0F; //z
                                        break;
                                    case 4:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(surfaceGrid[i][j][k+1])/(Math.abs(surfaceGrid[i][j][k+1]) + Math.abs(surfaceGrid[i+1][j][k+1])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = j*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 5:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (float)((j+Math.abs(surfaceGrid[i+1][j][k+1])/(Math.abs(surfaceGrid[i+1][j][k+1]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 6:
                                        vertices[idx][vertexCounter[idx]] = (float)((i+Math.abs(surfaceGrid[i][j+1][k+1])/(Math.abs(surfaceGrid[i][j+1][k+1]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //x
                                        vertices[idx][vertexCounter[idx]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 7:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (float)((j+Math.abs(surfaceGrid[i][j][k+1])/(Math.abs(surfaceGrid[i][j][k+1]) + Math.abs(surfaceGrid[i][j+1][k+1])))*scale - 1.0); //y
                                        vertices[idx][vertexCounter[idx]+2] = (k+1.0F)*scale - 1.0F; //z
                                        break;
                                    case 8:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = j*scale - 1.0F; //y
                                        // Along k: a = 0.25 and b = -0.75 give k + 0.25.
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(surfaceGrid[i][j][k])/(Math.abs(surfaceGrid[i][j][k]) + Math.abs(surfaceGrid[i][j][k+1])))*scale - 1.0); //z
                                        break;
                                    case 9:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = j*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(surfaceGrid[i+1][j][k])/(Math.abs(surfaceGrid[i+1][j][k]) + Math.abs(surfaceGrid[i+1][j][k+1])))*scale - 1.0); //z
                                        break;
                                    case 10:
                                        vertices[idx][vertexCounter[idx]] = (i+1.0F)*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(surfaceGrid[i+1][j+1][k])/(Math.abs(surfaceGrid[i+1][j+1][k]) + Math.abs(surfaceGrid[i+1][j+1][k+1])))*scale - 1.0); //z
                                        break;
                                    case 11:
                                        vertices[idx][vertexCounter[idx]] = i*scale - 1.0F; //x
                                        vertices[idx][vertexCounter[idx]+1] = (j+1.0F)*scale - 1.0F; //y
                                        vertices[idx][vertexCounter[idx]+2] = (float)((k+Math.abs(surfaceGrid[i][j+1][k])/(Math.abs(surfaceGrid[i][j+1][k]) + Math.abs(surfaceGrid[i][j+1][k+1])))*scale - 1.0); //z
                                        break;
                                }
                                vertexCounter[idx] += 3;
                                edgeID++;
                            }

                            if (vertices[idx].length - vertexCounter[idx] < 50) {
                                float[] newVertices = new float[vertices[idx].length + vertexChunkSize];
                                System.arraycopy(vertices[idx], 0, newVertices, 0, vertexCounter[idx]);
                                vertices[idx] = newVertices;
                            }
                        }
                    }
                }
                // Second pass for this slice, appended to the same row right after the first
                // pass's vertices; it is skipped whenever any second-pass grid is null.
                if (twoSided && surfaceGrid2 != null && edgeGridX2 != null & edgeGridY2 != null) {
                    if (x1 < 0.0 && x2 >= 0.0) {
                        // Same split fraction as the first pass, since x1 and x2 are unchanged.
                        float crossFraction = (float) (-x1 / (-x1 + x2));
                        float xPos = j + crossFraction;
                        for (int i = 0; i < cubeCount; i++) {
                            for (int k = 0; k < cubeCount; k++) {
                                int cubeID = 0;
                                // Lower half of the second pass, reading surfaceGrid2 and
                                // edgeGridY2.
                                if (surfaceGrid2[i][j][k] > 0) cubeID += 1;
                                if (surfaceGrid2[i + 1][j][k] > 0) cubeID += 2;
                                if (edgeGridY2[i + 1][k] > 0) cubeID += 4;
                                if (edgeGridY2[i][k] > 0) cubeID += 8;
                                if (surfaceGrid2[i][j][k + 1] > 0) cubeID += 16;
                                if (surfaceGrid2[i + 1][j][k + 1] > 0) cubeID += 32;
                                if (edgeGridY2[i + 1][k + 1] > 0) cubeID += 64;
                                if (edgeGridY2[i][k + 1] > 0) cubeID += 128;


                                int edgeID = 0;
                                while (MarchingTable.entries[cubeID][edgeID] != -1) {
                                    switch (MarchingTable.entries[cubeID][edgeID]) {
                                        case 0:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i + 1][j][k]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = j * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 1:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            // Plane-limited j offset, scaled by crossFraction
                                            // exactly as in the first pass.
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((j + crossFraction * (Math.abs(surfaceGrid2[i + 1][j][k]) / (Math.abs(surfaceGrid2[i + 1][j][k]) + Math.abs(edgeGridY2[i + 1][k])))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 2:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(edgeGridY2[i][k]) / (Math.abs(edgeGridY2[i][k]) + Math.abs(edgeGridY2[i + 1][k]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = xPos * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 3:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((j + crossFraction * (Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(edgeGridY2[i][k])))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 4:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(surfaceGrid2[i][j][k + 1]) / (Math.abs(surfaceGrid2[i][j][k + 1]) + Math.abs(surfaceGrid2[i + 1][j][k + 1]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = j * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 5:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((j + crossFraction * (Math.abs(surfaceGrid2[i + 1][j][k + 1]) / (Math.abs(surfaceGrid2[i + 1][j][k + 1]) + Math.abs(edgeGridY2[i + 1][k + 1])))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 6:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(edgeGridY2[i][k + 1]) / (Math.abs(edgeGridY2[i][k + 1]) + Math.abs(edgeGridY2[i + 1][k + 1]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = xPos * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 7:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((j + crossFraction * (Math.abs(surfaceGrid2[i][j][k + 1]) / (Math.abs(surfaceGrid2[i][j][k + 1]) + Math.abs(edgeGridY2[i][k + 1])))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 8:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = j * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i][j][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 9:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = j * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(surfaceGrid2[i + 1][j][k]) / (Math.abs(surfaceGrid2[i + 1][j][k]) + Math.abs(surfaceGrid2[i + 1][j][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 10:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = xPos * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(edgeGridY2[i + 1][k]) / (Math.abs(edgeGridY2[i + 1][k]) + Math.abs(edgeGridY2[i + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 11:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = xPos * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(edgeGridY2[i][k]) / (Math.abs(edgeGridY2[i][k]) + Math.abs(edgeGridY2[i][k + 1]))) * scale - 1.0); //z
                                            break;
                                    }
                                    vertexCounter[idx] += 3;
                                    edgeID++;
                                }

                                if (vertices[idx].length - vertexCounter[idx] < 50) {
                                    float[] newVertices = new float[vertices[idx].length + vertexChunkSize];
                                    System.arraycopy(vertices[idx], 0, newVertices, 0, vertexCounter[idx]);
                                    vertices[idx] = newVertices;
                                }
                            }
                        }
                        // Upper half of the second pass, using edgeGridX2 as its j face.
                        float remaining = 1.0F - crossFraction;
                        for (int i = 0; i < cubeCount; i++) {
                            for (int k = 0; k < cubeCount; k++) {
                                int cubeID = 0;
                                if (edgeGridX2[i][k] > 0) cubeID += 1;
                                if (edgeGridX2[i + 1][k] > 0) cubeID += 2;
                                if (surfaceGrid2[i + 1][j + 1][k] > 0) cubeID += 4;
                                if (surfaceGrid2[i][j + 1][k] > 0) cubeID += 8;
                                if (edgeGridX2[i][k + 1] > 0) cubeID += 16;
                                if (edgeGridX2[i + 1][k + 1] > 0) cubeID += 32;
                                if (surfaceGrid2[i + 1][j + 1][k + 1] > 0) cubeID += 64;
                                if (surfaceGrid2[i][j + 1][k + 1] > 0) cubeID += 128;


                                int edgeID = 0;
                                while (MarchingTable.entries[cubeID][edgeID] != -1) {
                                    switch (MarchingTable.entries[cubeID][edgeID]) {
                                        case 0:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(edgeGridX2[i][k]) / (Math.abs(edgeGridX2[i][k]) + Math.abs(edgeGridX2[i + 1][k]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = xPos * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 1:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            // Scaled by remaining, starting from xPos, as in the
                                            // first pass's upper half.
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((xPos + remaining * (Math.abs(edgeGridX2[i + 1][k]) / (Math.abs(edgeGridX2[i + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k])))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 2:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(surfaceGrid2[i][j + 1][k]) / (Math.abs(surfaceGrid2[i][j + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 3:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((xPos + remaining * (Math.abs(edgeGridX2[i][k]) / (Math.abs(edgeGridX2[i][k]) + Math.abs(surfaceGrid2[i][j + 1][k])))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 4:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(edgeGridX2[i][k + 1]) / (Math.abs(edgeGridX2[i][k + 1]) + Math.abs(edgeGridX2[i + 1][k + 1]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = xPos * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 5:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((xPos + remaining * (Math.abs(edgeGridX2[i + 1][k + 1]) / (Math.abs(edgeGridX2[i + 1][k + 1]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1])))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 6:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(surfaceGrid2[i][j + 1][k + 1]) / (Math.abs(surfaceGrid2[i][j + 1][k + 1]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 7:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((xPos + remaining * (Math.abs(edgeGridX2[i][k + 1]) / (Math.abs(edgeGridX2[i][k + 1]) + Math.abs(surfaceGrid2[i][j + 1][k + 1])))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 8:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = xPos * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(edgeGridX2[i][k]) / (Math.abs(edgeGridX2[i][k]) + Math.abs(edgeGridX2[i][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 9:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = xPos * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(edgeGridX2[i + 1][k]) / (Math.abs(edgeGridX2[i + 1][k]) + Math.abs(edgeGridX2[i + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 10:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(surfaceGrid2[i + 1][j + 1][k]) / (Math.abs(surfaceGrid2[i + 1][j + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 11:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(surfaceGrid2[i][j + 1][k]) / (Math.abs(surfaceGrid2[i][j + 1][k]) + Math.abs(surfaceGrid2[i][j + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                    }
                                    vertexCounter[idx] += 3;
                                    edgeID++;
                                }

                                if (vertices[idx].length - vertexCounter[idx] < 50) {
                                    float[] newVertices = new float[vertices[idx].length + vertexChunkSize];
                                    System.arraycopy(vertices[idx], 0, newVertices, 0, vertexCounter[idx]);
                                    vertices[idx] = newVertices;
                                }
                            }
                        }
                    } else {
                        // Unsplit second-pass slice, reading only surfaceGrid2.
                        for (int i = 0; i < cubeCount; i++) {
                            for (int k = 0; k < cubeCount; k++) {
                                int cubeID = 0;
                                if (surfaceGrid2[i][j][k] > 0) cubeID += 1;
                                if (surfaceGrid2[i + 1][j][k] > 0) cubeID += 2;
                                if (surfaceGrid2[i + 1][j + 1][k] > 0) cubeID += 4;
                                if (surfaceGrid2[i][j + 1][k] > 0) cubeID += 8;
                                if (surfaceGrid2[i][j][k + 1] > 0) cubeID += 16;
                                if (surfaceGrid2[i + 1][j][k + 1] > 0) cubeID += 32;
                                if (surfaceGrid2[i + 1][j + 1][k + 1] > 0) cubeID += 64;
                                if (surfaceGrid2[i][j + 1][k + 1] > 0) cubeID += 128;


                                int edgeID = 0;
                                while (MarchingTable.entries[cubeID][edgeID] != -1) {
                                    switch (MarchingTable.entries[cubeID][edgeID]) {
                                        case 0:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i + 1][j][k]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = j * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 1:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            // Whole-step j edge of the second pass, with the same
                                            // ratio as the first pass but read from surfaceGrid2.
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((j + Math.abs(surfaceGrid2[i + 1][j][k]) / (Math.abs(surfaceGrid2[i + 1][j][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k]))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 2:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(surfaceGrid2[i][j + 1][k]) / (Math.abs(surfaceGrid2[i][j + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 3:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((j + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i][j + 1][k]))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = k * scale - 1.0F; //z
                                            break;
                                        case 4:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(surfaceGrid2[i][j][k + 1]) / (Math.abs(surfaceGrid2[i][j][k + 1]) + Math.abs(surfaceGrid2[i + 1][j][k + 1]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = j * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 5:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((j + Math.abs(surfaceGrid2[i + 1][j][k + 1]) / (Math.abs(surfaceGrid2[i + 1][j][k + 1]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 6:
                                            vertices[idx][vertexCounter[idx]] = (float) ((i + Math.abs(surfaceGrid2[i][j + 1][k + 1]) / (Math.abs(surfaceGrid2[i][j + 1][k + 1]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //x
                                            vertices[idx][vertexCounter[idx] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 7:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (float) ((j + Math.abs(surfaceGrid2[i][j][k + 1]) / (Math.abs(surfaceGrid2[i][j][k + 1]) + Math.abs(surfaceGrid2[i][j + 1][k + 1]))) * scale - 1.0); //y
                                            vertices[idx][vertexCounter[idx] + 2] = (k + 1.0F) * scale - 1.0F; //z
                                            break;
                                        case 8:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = j * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(surfaceGrid2[i][j][k]) / (Math.abs(surfaceGrid2[i][j][k]) + Math.abs(surfaceGrid2[i][j][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 9:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = j * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(surfaceGrid2[i + 1][j][k]) / (Math.abs(surfaceGrid2[i + 1][j][k]) + Math.abs(surfaceGrid2[i + 1][j][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 10:
                                            vertices[idx][vertexCounter[idx]] = (i + 1.0F) * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(surfaceGrid2[i + 1][j + 1][k]) / (Math.abs(surfaceGrid2[i + 1][j + 1][k]) + Math.abs(surfaceGrid2[i + 1][j + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                        case 11:
                                            vertices[idx][vertexCounter[idx]] = i * scale - 1.0F; //x
                                            vertices[idx][vertexCounter[idx] + 1] = (j + 1.0F) * scale - 1.0F; //y
                                            vertices[idx][vertexCounter[idx] + 2] = (float) ((k + Math.abs(surfaceGrid2[i][j + 1][k]) / (Math.abs(surfaceGrid2[i][j + 1][k]) + Math.abs(surfaceGrid2[i][j + 1][k + 1]))) * scale - 1.0); //z
                                            break;
                                    }
                                    vertexCounter[idx] += 3;
                                    edgeID++;
                                }

                                // Last growth check of the slice; the while loop then draws the
                                // next slice number.
                                if (vertices[idx].length - vertexCounter[idx] < 50) {
                                    float[] newVertices = new float[vertices[idx].length + vertexChunkSize];
                                    System.arraycopy(vertices[idx], 0, newVertices, 0, vertexCounter[idx]);
                                    vertices[idx] = newVertices;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set by any worker's uncaught-exception handler and read by triangulate after all joins. The
     * joins supply the visibility, so the field is not volatile. It is reset at the start of each
     * call.
     */
    boolean failed = false;

    /**
     * Copy of the last triangulate argument. Every MeshWorker reads it through the enclosing
     * instance and uses it, together with the null checks on the second grids, to decide on the
     * second pass.
     */
    boolean twoSided;

    /**
     * Hands out slice numbers 0, 1, 2 and so on, one per call. Because the method is synchronized,
     * the read and the increment happen as one step, so no two workers get the same slice and none
     * is skipped. Any number of cubeCount or more tells the caller to stop.
     */
    public synchronized int nextTask() {
        int task = counter;
        counter++;
        return task;
    }
    /**
     * Next slice number to hand out; triangulate resets it to 0, and only nextTask advances it.
     */
    volatile int counter;
}
