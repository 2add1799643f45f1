/*
 * Evaluates DistributionMath.lognormalCdf over the three operand values through four paths. The
 * double path forwards its rng flag as the choose argument, and the error-tracking path reports a
 * result with an error count. The gradient path goes through Accumulator.lognormalCdf, and the
 * Value path always passes true. When the first two operands are trivial and the node is scalar
 * and not complex, the derivative is the chain-rule product of the third operand's derivative and
 * a NormalDensityFunction over the same operands.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;

public class TernaryBlend2 extends TripleExpr {

    public TernaryBlend2(Expression mu, Expression sigma, Expression lambda) {
        super('\uea9d', 6270);
        this.left = mu;
        this.middle = sigma;
        this.right = lambda;
    }

    /**
     * Shared by evaluate and evaluateWithError; the choose flag goes straight to lognormalCdf.
     */
    public double blend(double mu, double sigma, double lambda, boolean choose) {
        return DistributionMath.lognormalCdf(mu, sigma, lambda, choose);
    }

    @Override
    public boolean isExact() {
        // The same four conditions gate the symbolic derivative, so exactness and
        // differentiability agree.
        return this.left.isTrivial() && this.middle.isTrivial()
            && !isNonScalar() && !isComplex();
    }

    @Override
    public double[] evaluateWithError(double var, int precision) {
        double[] left = this.left.evaluateWithError(var, precision);
        double leftVal = left[0];
        // Each child returns its value at index 0 and an error count at index 1, which is rounded
        // here to an int.
        int leftErr = (int)Math.round(left[1]);
        double[] middle = this.middle.evaluateWithError(var, precision);
        double middleVal = middle[0];
        int middleErr = (int)Math.round(middle[1]);
        double[] right = this.right.evaluateWithError(var, precision);
        double rightVal = right[0];
        int rightErr = (int)Math.round(right[1]);

        double result = Double.NaN;
        int errorTurns = 0;
        // A NaN from any child leaves the result NaN and the error count 0.
        if (!Double.isNaN(leftVal) && !Double.isNaN(middleVal) && !Double.isNaN(rightVal)) {
            if (leftErr == 0 && middleErr == 0 && rightErr == 0) {
                double blended = blend(leftVal, middleVal, rightVal, true);
                // An infinite blend is discarded and leaves NaN, so zero-error inputs that yield
                // infinity report {NaN, 0}.
                if (!Double.isInfinite(blended)) {
                    result = blended;
                }
            } else {
                // Otherwise the value falls back to limit, and compareAgainstLimit supplies the
                // error count.
                result = DistributionMath.limit(this, var, precision);
                errorTurns = DistributionMath.compareAgainstLimit(this, var, precision, result);
            }
        }
        // The error slot is forced to 0 whenever the result is NaN, whichever branch ran.
        return new double[]{result, Double.isNaN(result) ? 0.0 : errorTurns};
    }

    @Override public Expression differentiate(int target) {
        if (this.left.isTrivial() && this.middle.isTrivial() && !isNonScalar() && !isComplex()) {
            // With trivial first and middle operands, these evaluate to constants. They are frozen
            // as number nodes, and only the third operand is differentiated.
            Value mu = this.left.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            Value sigma = this.middle.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            NormalDensityFunction lead = new NormalDensityFunction(
                new NumberExpr(mu), new NumberExpr(sigma), this.right);
            return new Product(this.right.differentiate(target), lead);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(double mu, double sigma, double lambda, boolean rng) {
        double v1 = this.left.evaluate(mu, sigma, lambda, rng);
        double v2 = this.middle.evaluate(mu, sigma, lambda, rng);
        double v3 = this.right.evaluate(mu, sigma, lambda, rng);
        // rng is passed as the choose flag, unlike evaluateWith, which always passes true.
        return blend(v1, v2, v3, rng);
    }

    @Override public void accumulateGradient(Accumulator mu, Accumulator sigma, Accumulator lambda, Accumulator out, boolean rng) {
        this.left.accumulateGradient(mu, sigma, lambda, buffer1, rng);
        this.middle.accumulateGradient(mu, sigma, lambda, buffer2, rng);
        this.right.accumulateGradient(mu, sigma, lambda, buffer3, rng);
        // Children write into the three buffer fields, which lognormalCdf merges into out in
        // operand order.
        Accumulator.lognormalCdf(buffer1, buffer2, buffer3, out);
    }

    @Override public Value evaluateWith(Value mu, Value sigma, Value lambda) {
        Value l = this.left.evaluateWith(mu, sigma, lambda);
        Value m = this.middle.evaluateWith(mu, sigma, lambda);
        Value r = this.right.evaluateWith(mu, sigma, lambda);
        return Value.fromDouble(DistributionMath.lognormalCdf(l.toDouble(), m.toDouble(), r.toDouble(), true));
    }

    @Override public Expression subDerivative(int target) {
        if (isDifferentiableAt(target)) return new NumberExpr(IntegerValue.ZERO);
        // When the node itself is not differentiable at the target but both of the first two
        // operands are, the result is the third operand's sub-derivative times the density over
        // copies of all three operands.
        if (this.left.isDifferentiableAt(target) && this.middle.isDifferentiableAt(target)) {
            NormalDensityFunction lead = new NormalDensityFunction(
                this.left.copy(), this.middle.copy(), this.right.copy());
            return new Product(this.right.subDerivative(target), lead);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        if (left.isPositive()) sb.append(left.toString());
        else { sb.append('\u2212'); sb.append(left.toPlainText()); }
        sb.append('\u231f');
        if (middle.isPositive()) sb.append(middle.toString());
        else { sb.append('\u2212'); sb.append(middle.toPlainText()); }
        sb.append('\u231f');
        if (right.isPositive()) sb.append(right.toString());
        else { sb.append('\u2212'); sb.append(right.toPlainText()); }
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override public Expression withOperands(Expression a, Expression b, Expression c) {
        return new TernaryBlend2(a, b, c);
    }
}
