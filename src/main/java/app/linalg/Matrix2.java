package app.linalg;

import android.os.Looper;

import java.util.Arrays;

import stats.StoppableThread;

/**
 * Dense matrix. Static operations write into a caller-supplied result whose data must already have
 * the needed shape.
 */
public class Matrix2 {
    private boolean decomposed = false;
    private double[][] pivots, lower, upper;
    public double[][] data;
    public final int rows, cols;
    /**
     * Number of row exchanges made by the last decompose call.
     */
    private int swapCount;
    // LU decomposition with partial pivoting; near-zero entries are flushed to zero
    private void decompose() {
        swapCount = 0;
        initDecomposition();
        double lead, current;
        int leadpos;
        for(int c=0; c<rows-1; c++) {
            leadpos = c;
            lead = Math.abs(this.upper[c][c]);
            // Magnitudes under 1e-11 count as zero, so rounding residue is never chosen as a
            // pivot.
            if(lead < 1e-11) {
                lead = 0;
                this.upper[c][c] = 0;
            }
            for(int c2=c+1; c2< rows; c2++) {
                current = Math.abs(this.upper[c2][c]);
                if(current < 1e-11) {
                    current = 0;
                    this.upper[c2][c] = 0;
                }
                if(current>lead) {
                    leadpos = c2;
                    lead = current;
                }
            }
            // An all-zero column is skipped and leaves a zero on the diagonal of upper; solve
            // later divides by it, giving infinities or NaN.
            if(lead != 0) {
                if(leadpos != c) {
                    swapCount++;
                    // Swapping pivots, lower and upper together keeps P·A = L·U. pivots starts as
                    // the identity, and multipliers already stored move with their rows.
                    swapRows(c, leadpos);
                }
                for(int row = c+1; row < rows; row++) {
                    // Example: pivot 2 above an entry 6 gives -3, and lower records +3 so that L·U
                    // rebuilds the original row.
                    lead = -(this.upper[row][c]/this.upper[c][c]);
                    this.eliminate(c, row, lead);
                    lower[row][c] = -lead;
                }
            }
        }
        // Set only after all swaps, which would otherwise move these ones off the diagonal.
        for(int c=0; c<rows; c++) {
            lower[c][c] = 1.0f;
        }
    }
    private void eliminate(int from, int to, double scalar) {
        // Set exactly to zero so no rounding residue stays below the pivot; the loop variable
        // walks columns.
        this.upper[to][from] = 0;
        for(int row=from+1; row<this.cols; row++) {
            this.upper[to][row] += (scalar*this.upper[from][row]);
        }
    }
    public void swapRows(int a, int b) {
        double[] upperRow, lowerRow, pivotRow;
        pivotRow = this.pivots[a];
        this.pivots[a] = this.pivots[b];
        this.pivots[b] = pivotRow;

        lowerRow = this.lower[a];
        this.lower[a] = this.lower[b];
        this.lower[b] = lowerRow;

        upperRow = this.upper[a];
        this.upper[a] = this.upper[b];
        this.upper[b] = upperRow;
    }

    /**
     * A row vector keeps the caller's array as its only row, so later writes to either are shared;
     * a column vector copies.
     */
    public Matrix2(double[] data, boolean isRow) {
        if(isRow) {
            this.data = new double[1][data.length];
            this.data[0] = data;
            this.rows = 1;
            this.cols = data.length;
        }
        else {
            this.rows = data.length;
            this.cols = 1;
            this.data = new double[this.rows][1];
            for(int c=0; c<this.rows; c++)
                this.data[c][0] = data[c];
        }
    }
    public Matrix2(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.data = new double[rows][cols];
    }
    /**
     * Keeps the given array without copying; an empty outer array throws on data[0].
     */
    public Matrix2(double[][] data) {
        this.data = data;
        this.rows = data.length;
        this.cols = data[0].length;
    }
    /**
     * c = a·bᵀ; c needs a.rows by b.rows entries, and a needs at least b.cols columns.
     */
    public static void multiplyByTranspose(Matrix2 a, Matrix2 b, Matrix2 c) {
        // A write to a result clears its flag so solve does not reuse factors of old contents.
        c.decomposed = false;
        for(int i=0; i<a.rows; i++) {
            for(int j=0; j<b.rows; j++) {
                double sum = 0.0;
                for(int k=0; k<b.cols; k++) {
                    sum += (a.data[i][k]*b.data[j][k]);
                }
                c.data[i][j] = sum;
            }
            // a worker thread stops early once it has been asked to stop
            if(Looper.myLooper()!=Looper.getMainLooper() && ((StoppableThread)Thread.currentThread()).stopRequested)
                return;
        }
    }
    /**
     * c = aᵀ·b; c needs a.cols by b.cols entries.
     */
    public static void transposeMultiply(Matrix2 a, Matrix2 b, Matrix2 c) {
        c.decomposed = false;
        for(int i=0; i<a.cols; i++) {
            for(int j=0; j<b.cols; j++) {
                double sum = 0.0;
                for(int k=0; k<b.rows; k++) {
                    sum += (a.data[k][i]*b.data[k][j]);
                }
                c.data[i][j] = sum;
            }
            // Off the main thread, the caller must be a StoppableThread or the cast throws; a stop
            // leaves later rows of c unwritten.
            if(Looper.myLooper()!=Looper.getMainLooper() && ((StoppableThread)Thread.currentThread()).stopRequested)
                return;
        }
    }
    /**
     * b gets fresh row arrays, so it shares nothing with a afterwards; b needs at least a.rows
     * rows.
     */
    public static void copy(Matrix2 a, Matrix2 b) {
        b.decomposed = false;
        for(int i=0; i<a.rows; i++) {
            b.data[i] = Arrays.copyOf(a.data[i], a.cols);
        }
    }
    public static void add(Matrix2 a, Matrix2 b, Matrix2 c) {
        c.decomposed = false;
        for(int i=0; i<a.rows; i++)
            for(int j=0; j<a.cols; j++)
                c.data[i][j] = a.data[i][j]+b.data[i][j];
    }
    public static void scale(Matrix2 a, double p, Matrix2 b) {
        b.decomposed = false;
        for(int i=0; i<a.rows; i++) {
            for(int j=0; j<a.cols; j++) {
                b.data[i][j] = a.data[i][j]*p;
            }
        }
    }
    /**
     * 1×1 and 2×2 use closed forms, e.g. [[4,7],[2,6]] has det 10 and inverse
     * [[0.6,-0.7],[-0.2,0.4]]. A zero determinant gives infinities or NaN.
     */
    public static void invert(Matrix2 src, Matrix2 dst) {
        dst.decomposed = false;
        if(src.rows == 1) {
            dst.data[0][0] = 1/src.data[0][0];
        }
        else if(src.rows == 2) {
            double a = src.data[0][0];
            double b = src.data[0][1];
            double c = src.data[1][0];
            double d = src.data[1][1];
            double det = a*d-b*c;
            dst.data[0][0] = d/det;
            dst.data[0][1] = -b/det;
            dst.data[1][0] = -c/det;
            dst.data[1][1] = a/det;
        }
        else {
            solve(src, dst);
        }
    }
    /**
     * c must not be a or b: entries of c are written while the rows being read are still needed.
     */
    public static void multiply(Matrix2 a, Matrix2 b, Matrix2 c) {
        c.decomposed = false;
        for(int i=0; i<a.rows; i++) {
            for(int j=0; j<b.cols; j++) {
                double sum = 0.0;
                for(int k=0; k<b.rows; k++) {
                    sum += (a.data[i][k]*b.data[k][j]);
                }
                c.data[i][j] = sum;
            }
            if(Looper.myLooper()!=Looper.getMainLooper() && ((StoppableThread)Thread.currentThread()).stopRequested)
                return;
        }
    }
    // inverts A into B column by column via forward and back substitution on its LU factors
    private static void solve(Matrix2 A, Matrix2 B) {
        int dim = A.rows, j, k, row;
        if(!A.decomposed)
            A.decompose();

        for(j=0; j<A.cols; j++) {
            // Forward substitution on column j of the permutation; lower has a unit diagonal, so
            // no division is needed.
            for(row=0; row<A.rows; row++) {
                B.data[row][j] = A.pivots[row][j];
                for(k=0; k<row; k++) {
                    B.data[row][j] -= (A.lower[row][k]*B.data[k][j]);
                }
            }

            // Back substitution; a zero diagonal entry of upper turns this column into infinities
            // or NaN.
            for(row=dim-1; row>=0; row--) {
                for(k=row+1; k<dim; k++) {
                    B.data[row][j] -= B.data[k][j] * A.upper[row][k];
                }
                B.data[row][j] /= A.upper[row][row];
            }
        }
    }

    public boolean hasNaN() {
        boolean hasNaN = false;
        for(int i=0; i<this.rows; i++) {
            for(int j=0; j<this.cols; j++) {
                if(hasNaN || Double.isNaN(this.data[i][j]))
                    hasNaN = true;
            }
        }
        return hasNaN;
    }
    /**
     * Assumes a square matrix. pivots becomes the identity and upper a row-by-row copy, so
     * decompose never alters data.
     */
    public void initDecomposition() {
        this.pivots = new double[this.rows][this.cols];
        this.lower = new double[this.rows][this.cols];
        this.upper = new double[this.rows][this.cols];
        for(int c=0; c<rows; c++)
            this.upper[c] = Arrays.copyOf(this.data[c], this.data[c].length);
        for(int c=0; c<rows; c++)
            this.pivots[c][c] = 1.0f;
    }
    /**
     * b must be cols by rows and a different object from a; done in place, entries would be
     * overwritten before being read.
     */
    public static void transpose(Matrix2 a, Matrix2 b) {
        b.decomposed = false;
        for(int i=0; i<a.rows; i++) {
            for(int j=0; j<a.cols; j++) {
                b.data[j][i] = a.data[i][j];
            }
            if(Looper.myLooper()!=Looper.getMainLooper() && ((StoppableThread)Thread.currentThread()).stopRequested)
                return;
        }
    }
}
