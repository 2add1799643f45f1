/*
 * Binary node that treats each operand as a sample. For each sample it computes a mean, a sum of
 * squares and a sigma estimate with DistributionMath, then passes both sets of figures to
 * DistributionMath.pooledTTestUpper. The three numbers returned come back as a vector Value. Only
 * evaluateWith computes anything; both derivative methods return the undefined constant, and the
 * node is never exact.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * CurveFit — binary node over two vectors of observations, each of at least two entries.
 * Evaluates to a three-element result.
 */
public class CurveFit extends BinaryNode {

    public CurveFit(Expression a, Expression b) {
        super('\uEAEC', 7260);
        this.left = a;
        this.right = b;
    }

    @Override public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int x) {
        return new NumberExpr((Value) RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value vx, Value vd, Value vdx) {
        Value lv = this.left.evaluateWith(vx, vd, vdx);
        Value rv = this.right.evaluateWith(vx, vd, vdx);
        if (lv.isVector() && rv.isVector()) {
            double[] obs1 = ((VectorValue) lv).toDoubleArray();
            double[] obs2 = ((VectorValue) rv).toDoubleArray();
            if (obs1.length >= 2 && obs2.length >= 2) {
                double mean1 = DistributionMath.mean(obs1);
                double mean2 = DistributionMath.mean(obs2);
                // The lengths are widened to double so they can be passed alongside the other
                // double statistics.
                double n1 = obs1.length, n2 = obs2.length;
                double ss1 = DistributionMath.sumOfSquares(obs1);
                double ss2 = DistributionMath.sumOfSquares(obs2);
                // Each sigma estimate uses only its own sample's sum of squares, length and mean;
                // the two samples are combined only in pooledTTestUpper.
                double sigma1 = DistributionMath.sigmaEstimate(ss1, n1, mean1);
                double sigma2 = DistributionMath.sigmaEstimate(ss2, n2, mean2);
                double[] result = DistributionMath.pooledTTestUpper(
                    mean1, mean2, sigma1, sigma2, n1, n2);
                // The three entries from pooledTTestUpper are copied in order into the returned vector.
                return Value.fromArray(new Value[] {
                    Value.fromDouble(result[0]),
                    Value.fromDouble(result[1]),
                    Value.fromDouble(result[2])}, 9);
            }
        }
        return (Value) RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int x) {
        return new NumberExpr((Value) RealValue.UNDEFINED);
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

    @Override
    public Expression withOperands(Expression a, Expression b) {
        return new CurveFit(a, b);
    }
}
