/*
 * Binary node computing DistributionMath.regularizedUpperGamma of left and right, with children
 * always evaluated before they are combined. The double and gradient paths forward the caller's
 * mode flag, while evaluateWith and the error-tracked path use true. Derivatives treat only the
 * right operand as variable. They multiply its derivative by −1·Power3(right, left − 1)·Power3(e,
 * −1·right) and by Power3(RealRoot(left), −1).
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Binary node whose numeric value is DistributionMath.regularizedUpperGamma(left, right, mode).
 */
public class PowerLog extends BinaryNode {

    public PowerLog(Expression upper, Expression alpha) {
        super('\uEA76', 5050);
        this.left = upper;
        this.right = alpha;
    }

    /**
     * Exact whenever the left operand is trivial. Non-scalar nodes are not excluded here, although
     * differentiate rejects them.
     */
    @Override public boolean isExact() {
        return this.left.isTrivial();
    }

    @Override
    public double[] evaluateWithError(double x, int approx) {
        double[] lh = this.left.evaluateWithError(x, approx);
        double lv = lh[0];
        int le = (int) Math.round(lh[1]);
        double[] rh = this.right.evaluateWithError(x, approx);
        double rv = rh[0];
        int re = (int) Math.round(rh[1]);
        double v = Double.NaN;
        int error = 0;
        if (!Double.isNaN(lv) && !Double.isNaN(rv)) {
            // Operands carrying an error level are evaluated through the numeric fallback
            if (le != 0 || re != 0) {
                v = DistributionMath.limit(this, x, approx);
                error = DistributionMath.compareAgainstLimit(
                    this, x, approx, v);
            } else {
                double r = applyOp(lv, rv, true);
                if (!Double.isInfinite(r)) v = r;
            }
        }
        return new double[] {v, Double.isNaN(v) ? 0 : error};
    }

    @Override
    public Expression differentiate(int x) {
        // A non-scalar node, or a left that is not trivial, yields the undefined constant before
        // any tree is built.
        if (this.isNonScalar())
            return new NumberExpr((Value) RealValue.UNDEFINED);
        if (!this.left.isTrivial())
            return new NumberExpr((Value) RealValue.UNDEFINED);
        // this.left and this.right are placed into the tree directly, whereas subDerivative uses
        // copies.
        Expression df = new Product(this.right.differentiate(x),
            new Product(
                new Product(
                    new NumberExpr((Value) IntegerValue.MINUS_ONE),
                    new Product(
                        new Power3(this.right,
                            new SumExpression(this.left,
                                new NumberExpr((Value) IntegerValue.MINUS_ONE))),
                        new Power3(
                            new NumberExpr(Math.E),
                            new Product(
                                new NumberExpr((Value) IntegerValue.MINUS_ONE),
                                this.right)))),
                new Power3(
                    new RealRoot(this.left),
                    new NumberExpr((Value) IntegerValue.MINUS_ONE))));
        return df;
    }

    @Override
    public double evaluate(double x, double y, double z, boolean mod) {
        double lv = this.left.evaluate(x, y, z, mod);
        double rv = this.right.evaluate(x, y, z, mod);
        return applyOp(lv, rv, mod);
    }

    @Override
    public void accumulateGradient(Accumulator x, Accumulator d,
            Accumulator dx, Accumulator into, boolean mod) {
        this.left.accumulateGradient(x, d, dx, this.leftBuffer, mod);
        this.right.accumulateGradient(x, d, dx, this.rightBuffer, mod);
        // The children fill leftBuffer and rightBuffer before Accumulator.regularizedUpperGamma writes their combination to into.
        Accumulator.regularizedUpperGamma(this.leftBuffer, this.rightBuffer, into, mod);
    }

    @Override
    public Value evaluateWith(Value vx, Value vd, Value vdx) {
        Value lv = this.left.evaluateWith(vx, vd, vdx);
        Value rv = this.right.evaluateWith(vx, vd, vdx);
        return lv.isReal() && rv.isReal() ? Value.fromDouble(applyOp(lv.toDouble(), rv.toDouble(), true)) : RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int x) {
        if (this.isDifferentiableAt(x))
            return new NumberExpr(IntegerValue.ZERO);
        if (!this.left.isDifferentiableAt(x))
            return new NumberExpr((Value) RealValue.UNDEFINED);
        Expression df = new Product(this.right.subDerivative(x),
            new Product(
                new Product(
                    new NumberExpr((Value) IntegerValue.MINUS_ONE),
                    new Product(
                        new Power3(this.right.copy(),
                            new SumExpression(this.left.copy(),
                                new NumberExpr((Value) IntegerValue.MINUS_ONE))),
                        new Power3(
                            new NumberExpr(Math.E),
                            new Product(
                                new NumberExpr((Value) IntegerValue.MINUS_ONE),
                                this.right.copy())))),
                new Power3(
                    new RealRoot(this.left.copy()),
                    new NumberExpr((Value) IntegerValue.MINUS_ONE))));
        return df;
    }

    @Override
    public Expression withOperands(Expression x, Expression a) {
        return new PowerLog(x, a);
    }

    /**
     * evaluate, evaluateWithError and evaluateWith all route through here. The gradient path calls
     * Accumulator.regularizedUpperGamma instead and would not follow a change here.
     */
    public double applyOp(double x, double a, boolean mod) {
        return DistributionMath.regularizedUpperGamma(x, a, mod);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        if (this.left.isPositive()) sb.append(this.left.toString());
        else { sb.append('\u2212'); sb.append(this.left.toPlainText()); }
        sb.append('\u231F');
        if (this.right.isPositive()) sb.append(this.right.toString());
        else { sb.append('\u2212'); sb.append(this.right.toPlainText()); }
        sb.append('\u1EDB');
        return sb.toString();
    }
}
