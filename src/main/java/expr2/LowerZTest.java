/*
 * Runs a one-sample z test of the mean with the alternative below mu0. It evaluates mu0, the known
 * sigma and the sample vector, checks their kinds, and passes the sample mean and count to
 * DistributionMath.zStatisticLower. The result is {p, z} as a two-element value, and both
 * derivative methods give undefined.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * One-sample z test of the mean with the alternative below mu0, beside TernarySystem (two-sided)
 * and WeightedNode (above): left is mu0, middle sigma, right the vector of samples.
 */
public class LowerZTest extends TripleExpr {

    public LowerZTest(Expression mu0, Expression sigma, Expression data) {
        super('\ueae2', 7410);
        this.left = mu0;
        this.middle = sigma;
        this.right = data;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        Value v1 = left.evaluateWith(a, b, c);
        Value v2 = middle.evaluateWith(a, b, c);
        Value v = right.evaluateWith(a, b, c);
        // Only a real mu0 and a real sigma together with a vector of data go on to the test.
        if (!v.isVector() || !v2.isReal() || !v1.isReal())
            return RealValue.UNDEFINED;
        double[] sample = ((VectorValue) v).toDoubleArray();
        if (sample.length < 2)
            return RealValue.UNDEFINED;
        double mean = DistributionMath.mean(sample);
        double size = sample.length;
        // The arguments go in the order mean, sigma, count, mu0: samples {1, 3} with mu0 = 3 and
        // sigma = 1 give z = (2 - 3)/(1/√2) ≈ -1.414 and p = Φ(z) ≈ 0.079.
        double arg[] = DistributionMath.zStatisticLower(mean, v2.toDouble(), size, v1.toDouble());
        // null comes back when z is NaN or infinite, as it is with sigma 0.
        if (arg == null)
            return RealValue.UNDEFINED;
        // Element 0 is the p-value and element 1 the z statistic.
        return Value.fromArray(new Value[]{Value.fromDouble(arg[0]), Value.fromDouble(arg[1])}, 10);
    }

    @Override
    public Expression subDerivative(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(symbol);
        if (left.isPositive())
            sb.append(left.toString());
        else
            sb.append('\u2212').append(left.toPlainText());
        sb.append('\u231f');
        if (middle.isPositive())
            sb.append(middle.toString());
        else
            sb.append('\u2212').append(middle.toPlainText());
        sb.append('\u231f');
        if (right.isPositive())
            sb.append(right.toString());
        else
            sb.append('\u2212').append(right.toPlainText());
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override
    public Expression withOperands(Expression a0, Expression a1, Expression a2) {
        return new LowerZTest(a0, a1, a2);
    }
}
