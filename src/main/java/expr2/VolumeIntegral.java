/*
 * Evaluates a triple integral of the seventh child over three pairs of limits. It first tries a
 * symbolic route: the integrand is rewritten into dExpr, and when that is defined, dExpr at the
 * upper first-axis limit minus dExpr at the lower one becomes the integrand of a ContourAreaNode
 * over the other four limits. When dExpr is undefined, a Matrix2 integrand is integrated entry by
 * entry. Any other integrand is sampled on a grid and summed with composite Simpson weights,
 * either by GridWorker threads writing shared arrays or by the calling thread. The calling thread
 * must be a WorkerThread, because the cast reads its cancelled flag.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;
import app.theme.WorkerThread;

/**
 * A triple-integral node. Either reduces the integral to a double integral
 * or estimates it numerically with Simpson's rule on a 151 x 151 x 151 grid.
 */
public class VolumeIntegral extends SevenChildNode {

    public VolumeIntegral(Expression _θ, Expression _ω, Expression _x1, Expression _x2,
            Expression _y1, Expression _y2, Expression expr) {
        // Storage order differs from parameter order: _y1 and _y2 become first and second (the x
        // axis of sampling), _x1 and _x2 third and fourth, and _θ and _ω fifth and sixth.
        super('\ue92f', 7780);
        this.first = _y1;
        this.second = _y2;
        this.third = _x1;
        this.fourth = _x2;
        this.fifth = _θ;
        this.sixth = _ω;
        this.seventh = expr;
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public Expression differentiate(int varIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        // The integrand is simplified, reduced by innerTerm and distributed before both the checks
        // and the derivative below use it.
        Expression expr = seventh.simplify().innerTerm().distribute();
        
        // A complex limit or integrand, or an undefined integrand, gives UNDEFINED.
        if(first.isComplex() || second.isComplex() || third.isComplex() || fourth.isComplex() ||
                fifth.isComplex() || sixth.isComplex() || expr.isComplex() || expr.isUndefined()) {
            return RealValue.UNDEFINED;
        }
        
        // If dExpr is undefined the integral is estimated numerically. Otherwise it is reduced to a
        // double integral below.
        Expression dExpr = expr.derivative(3).scaleBy(3).expand().expandAt(3, 1).distribute();
        if(dExpr.isUndefined()) {
            if(expr instanceof Matrix2) {
                Expression[][] entries = new Expression[((Matrix2) expr).rows][((Matrix2) expr).columns];
                for(int i = 0; i < ((Matrix2) expr).rows; i++) {
                    for(int j = 0; j < ((Matrix2) expr).columns; j++) {
                        // Arguments are passed in constructor order so that each entry node ends
                        // up with the same limits in the same fields as this node.
                        entries[i][j] = new VolumeIntegral(fifth, sixth, third, fourth, first, second,
                                ((Matrix2) expr).entries[i][j]);
                    }
                }
                Matrix2 matrix = new Matrix2(entries);
                // The matrix of per-entry integrals is evaluated with no variables bound.
                return matrix.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            }

            // Sample the integrand on a grid, together with the Simpson weights of each point.
            int threads = Runtime.getRuntime().availableProcessors();

            // n is the number of intervals per axis, which composite Simpson needs to be even. 150
            // gives 151 points per axis, 3,442,951 samples in all.
            int n = 150;

            // The sampled x axis runs from first to second, y from third to fourth and z from
            // fifth to sixth. For example, limits 0 and 3 give dx = 3 / 150 = 0.02.
            double x1 = second.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
            double x0 = first.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
            double dx = (x1 - x0) / n;
            double y1 = fourth.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
            double y0 = third.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
            double dy = (y1 - y0) / n;
            double z1 = sixth.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
            double z0 = fifth.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
            double dz = (z1 - z0) / n;
            // Both arrays are shared by every worker, and each worker writes only its own range of
            // first-index slabs.
            double[][][] fgrid = new double[(n + 1)][(n + 1)][(n + 1)];
            int[][][] kgrid = new int[(n + 1)][(n + 1)][(n + 1)];
            if(threads > 1) {
                // Splits the 151 first-axis indices into inclusive ranges. Worker 0 takes 0 to
                // span, middle workers take i*span+1 to (i+1)*span, and the last takes the rest up
                // to n. With 4 threads, span is 37, giving 0-37, 38-74, 75-111 and 112-150.
                int span = (n + 1) / threads;
                GridWorker[] workers = new GridWorker[threads];
                // Each worker gets its own copy of the integrand for evaluation.
                workers[0] = new GridWorker(expr.copy(), x0, dx, y0, dy, z0, dz, 0, span, n + 1, fgrid, kgrid);
                for(int i = 1; i < threads - 1; i++) {
                    workers[i] = new GridWorker(expr.copy(), x0, dx, y0, dy, z0, dz, i * span + 1,
                            (i + 1) * span, n + 1, fgrid, kgrid);
                }
                workers[threads - 1] = new GridWorker(expr.copy(), x0, dx, y0, dy, z0, dz,
                        (threads - 1) * span + 1, n, n + 1, fgrid, kgrid);
                for(int i = 0; i < threads; i++) {
                    workers[i].start();
                }

                // Wait for workers...
                boolean complete = false;
                // Polls every millisecond. complete ends true only once every worker has stopped
                // running.
                while(!complete) {
                    try {
                        Thread.sleep(1);
                    }
                    catch(Exception e) {}
                    // On cancellation each worker's stopped flag is set and UNDEFINED is returned
                    // at once, without waiting for the workers to end.
                    if(((WorkerThread) Thread.currentThread()).cancelled) {
                        for(int i = 0; i < threads; i++) {
                            if(workers[i] != null) {
                                workers[i].stopped = true;
                            }
                        }
                        return RealValue.UNDEFINED;
                    }
                    complete = !workers[0].isAlive();
                    for(int i = 1; i < threads; i++) {
                        if(complete && !workers[i].isAlive()) {
                            complete = true;
                        }
                        else {
                            complete = false;
                        }
                    }
                }

            }
            else {
                // Same sampling and weights as the workers, done by the calling thread, with
                // cancellation checked after each innermost row.
                for(int i = 0; i < n + 1; i++) {
                    for(int j = 0; j < n + 1; j++) {
                        for(int k = 0; k < n + 1; k++) {
                            // The weight is the product of per-axis Simpson factors: 1 at either
                            // end, 4 at odd inner indices and 2 at even ones. For example, indices
                            // (1, 2, 3) give 4 * 2 * 4 = 32.
                            fgrid[i][j][k] = expr.evaluate(x0 + i * dx, y0 + j * dy, z0 + k * dz, true);
                            // @formatter:off
                            kgrid[i][j][k] = ((i == 0 || i == n) ? 1 : (i % 2 == 0) ? 2 : 4) *
                                    ((j == 0 || j == n) ? 1 : (j % 2 == 0) ? 2 : 4) *
                                    ((k == 0 || k == n) ? 1 : (k % 2 == 0) ? 2 : 4);
                            // @formatter:on
                        }
                        if(((WorkerThread) Thread.currentThread()).cancelled) {
                            return RealValue.UNDEFINED;
                        }
                    }
                }

            }

            double finalSum = 0.0;
            double dm = (n + 1);
            // Adds each sample times its weight, checking for cancellation after each innermost
            // row.
            for(int i = 0; i < dm; i++) {
                for(int j = 0; j < dm; j++) {
                    for(int k = 0; k < dm; k++) {
                        finalSum += fgrid[i][j][k] * kgrid[i][j][k];
                    }
                    if(((WorkerThread) Thread.currentThread()).cancelled) {
                        return RealValue.UNDEFINED;
                    }
                }
            }
            // Simpson's rule scales by step/3 on each axis, hence the product of the three steps
            // divided by 27.
            finalSum *= (dx * dy * dz) / 27;
            // The sum is rounded by roundSignificant2 with 10 as its second argument before it is
            // converted and simplified.
            return Value.fromDouble(DistributionMath.roundSignificant2(finalSum, 10)).simplify();
        }

        // Reduce to a double integral over the remaining two variables.
        Expression lower = first.replaceChildren(new NumberExpr(RealValue.UNDEFINED), new Variable(), new Variable2());
        Expression upper = second.replaceChildren(new NumberExpr(RealValue.UNDEFINED), new Variable(), new Variable2());
        // The integrand of the remaining double integral is dExpr with the upper limit
        // substituted, minus dExpr with the lower one.
        Expression inner = new SumExpression(dExpr.replaceChildren(upper, new Variable(), new Variable2()),
                new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                        dExpr.replaceChildren(lower, new Variable(), new Variable2())));
        // The z limits, the rewritten y limits and the rewritten difference go to a
        // ContourAreaNode, which is evaluated with the caller's x, y and z.
        return new ContourAreaNode(fifth, sixth,
                third.replaceChildren(new NumberExpr(RealValue.UNDEFINED), new NumberExpr(RealValue.UNDEFINED),
                        new Variable()),
                fourth.replaceChildren(new NumberExpr(RealValue.UNDEFINED), new NumberExpr(RealValue.UNDEFINED),
                        new Variable()),
                inner.replaceChildren(new NumberExpr(RealValue.UNDEFINED), new VariableExpr(), new Variable()))
                .evaluateWith(x, y, z);
    }

    @Override
    public Expression subDerivative(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        // Prints as an UNDEFINED number rather than as the integral.
        return new NumberExpr(RealValue.UNDEFINED).toString();
    }

    @Override
    public Expression rebuild(Expression _x1, Expression _x2, Expression _y1, Expression _y2,
            Expression _z1, Expression _z2, Expression expr) {
        // The constructor's reordering means the six limits given here land in first through sixth
        // in the order passed.
        return new VolumeIntegral(_z1, _z2, _y1, _y2, _x1, _x2, expr);
    }

    // Fills the grid slabs id..id2 with samples and Simpson weights.
    static class GridWorker extends Thread {

        /**
         * a and b are the first and last first-axis indices, both included. n is the point count
         * per axis (151), not the interval count.
         */
        public GridWorker(Expression exp, double x0, double dx, double y0, double dy, double z0,
                double dz, int a, int b, int n, double[][][] gridp, int[][][] ggridp) {
            this.expr = exp;
            this.x0 = x0;
            this.y0 = y0;
            this.z0 = z0;
            this.dy1 = dy;
            this.dz1 = dz;
            this.id = a;
            this.id2 = b;
            this.dx1 = dx;
            this.fgrid = gridp;
            this.kgrid = ggridp;
            this.dim = n;
        }

        @Override
        public void run() {
            // dim counts points, so the end-weight tests use dim - 1 where the single-threaded
            // loop uses n.
            int dim = this.dim;
            for(int k = this.id; k < (this.id2 + 1); k++) {
                for(int i = 0; i < dim; i++) {
                    for(int j = 0; j < dim; j++) {
                        fgrid[k][i][j] =
                                expr.evaluate(x0 + k * dx1, y0 + i * dy1, z0 + j * dz1, true);

                        // @formatter:off
                        kgrid[k][i][j] = ((k == 0 || k == dim - 1) ? 1 : (k % 2 == 0) ? 2 : 4) *
                                   ((i == 0 || i == dim - 1) ? 1 : (i % 2 == 0) ? 2 : 4) *
                                   ((j == 0 || j == dim - 1) ? 1 : (j % 2 == 0) ? 2 : 4);
                        // @formatter:on
                    }
                    // stopped is only read after each innermost row, so a stopped worker can
                    // finish the row it is on first.
                    if(stopped) {
                        return;
                    }
                }
            }
        }

        // Storage arrays
        double[][][] fgrid;
        int[][][] kgrid;
        /**
         * Points per axis, which is one more than the number of intervals.
         */
        int dim;
        // Integrand and grid origin and spacing
        Expression expr;
        double x0, y0, z0;
        double dx1, dy1, dz1;
        // First and last slab index
        int id;
        int id2;
        // stop
        volatile boolean stopped = false;
    }

}
