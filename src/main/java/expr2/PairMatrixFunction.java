/*
 * Takes two data vectors, reduces each to its mean, size and a sigmaEstimate value, and passes
 * these to DistributionMath.welchTTestRight. The three numbers it returns come back as one vector
 * Value. An operand that is not a vector, or that has fewer than two entries, gives undefined, and
 * so do derivatives.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * A two-sample test on two data vectors, computed by DistributionMath.welchTTestRight;
 * returns its three results as a vector.
 */
public class PairMatrixFunction extends BinaryNode {
    public PairMatrixFunction(Expression left, Expression right) {
        super('\ueae9', 7170);
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int varIndex) {
        NumberExpr UNDEF = new NumberExpr(RealValue.UNDEFINED);
        return UNDEF;
    }

    @Override
    public Value evaluateWith(Value value, Value extra, Value more) {
        Value sample1 = left.evaluateWith(value, extra, more);
        Value sample2 = right.evaluateWith(value, extra, more);
        // Both operands must be vectors before the casts to VectorValue below.
        if(!sample1.isVector() || !sample2.isVector())
            return RealValue.UNDEFINED;
        double[] vals1 = ((VectorValue) sample1).toDoubleArray();
        double[] vals2 = ((VectorValue) sample2).toDoubleArray();
        // Each sample needs at least two entries; [1, 2] with [3] gives undefined because the
        // second sample has only one.
        if(vals1.length >= 2 && vals2.length >= 2) {
            double mean1 = DistributionMath.mean(vals1);
            double mean2 = DistributionMath.mean(vals2);
            double sqsum1 = DistributionMath.sumOfSquares(vals1);
            double sqsum2 = DistributionMath.sumOfSquares(vals2);
            // The sample sizes are held as doubles and passed to both sigmaEstimate and
            // welchTTestRight.
            double n1 = vals1.length;
            double n2 = vals2.length;
            // From here sqsum1 and sqsum2 hold the sigmaEstimate results, not the raw sums of
            // squares, and welchTTestRight receives those.
            sqsum1 = DistributionMath.sigmaEstimate(sqsum1, n1, mean1);
            sqsum2 = DistributionMath.sigmaEstimate(sqsum2, n2, mean2);
            double[] arr = DistributionMath.welchTTestRight(mean1, mean2,
                    sqsum1, sqsum2, n1, n2);
            // The three results keep the order of the array returned by welchTTestRight.
            return Value.fromArray(new Value[] {Value.fromDouble(arr[0]),
                    Value.fromDouble(arr[1]), Value.fromDouble(arr[2])}, 9);
        } else
            return RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int varIndex) {
        NumberExpr derivative = new NumberExpr(RealValue.UNDEFINED);
        return derivative;
    }

    @Override
    public Expression withOperands(Expression left, Expression right) {
        return new PairMatrixFunction(left, right);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(symbol);
        String x;
        if (left.isPositive())
            x = left.toString();
        else {
            builder.append('\u2212');
            x = left.toPlainText();
        }
        builder.append(x);
        builder.append('\u231f');
        if (right.isPositive())
            x = right.toString();
        else {
            builder.append('\u2212');
            x = right.toPlainText();
        }
        builder.append(x);
        builder.append('\u1edb');
        return builder.toString();
    }
}
