/*
 * Treats both operands as data samples. Each must evaluate to a vector of at least two entries,
 * from which a mean and a sigma estimate are computed and passed, along with both sizes, to
 * DistributionMath.welchTTestLeft. The first three entries of that result come back as a vector,
 * and any other input gives an undefined real. The node has no derivative and prints as its symbol
 * followed by both operands between separators.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Runs welchTTestLeft on the two samples and returns its first three results as a vector.
 */
public class CovarianceNode extends BinaryNode {

    public CovarianceNode(Expression x, Expression y) {
        super('\ueae8', 7160);
        this.left = x;
        this.right = y;
    }

    @Override
    public Expression withOperands(Expression a, Expression b) {
        return new CovarianceNode(a, b);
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
        Value t1 = left.evaluateWith(a, b, c);
        Value t2 = right.evaluateWith(a, b, c);
        // Any operand that is not a vector, a scalar included, makes the whole result undefined.
        if (!t1.isVector() || !t2.isVector())
            return RealValue.UNDEFINED;
        double[] sample1 = ((VectorValue) t1).toDoubleArray();
        double[] sample2 = ((VectorValue) t2).toDoubleArray();
        // Each sample needs at least two entries; for example, vectors of lengths 1 and 5 give
        // undefined.
        if (sample1.length < 2 || sample2.length < 2)
            return RealValue.UNDEFINED;
        double mean1 = DistributionMath.mean(sample1);
        double mean2 = DistributionMath.mean(sample2);
        double size1 = sample1.length;
        // sigmaEstimate takes the raw sum of squares together with the sample size and mean, so
        // these are computed separately for each sample.
        double sigma1 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(sample1), size1, mean1);
        double size2 = sample2.length;
        double sigma2 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(sample2), size2, mean2);
        double arg[] = DistributionMath.welchTTestLeft(mean1, mean2, sigma1, sigma2, size1, size2);
        // Only indices 0 to 2 of the welchTTestLeft result are used, and the second argument to
        // fromArray is the fixed 9.
        return Value.fromArray(new Value[]{Value.fromDouble(arg[0]), Value.fromDouble(arg[1]),
                Value.fromDouble(arg[2])}, 9);
    }

    @Override
    public Expression subDerivative(int variableIndex) {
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
        if (right.isPositive())
            sb.append(right.toString());
        else
            sb.append('\u2212').append(right.toPlainText());
        sb.append('\u1edb');
        return sb.toString();
    }

}
