/*
 * Runs DistributionMath.zStatisticUpper on a data vector from the right operand and on real values
 * from the middle and left operands. It returns the first two results as a vector. Inputs of the
 * wrong kind, fewer than two data entries, or a null result from zStatisticUpper each give an
 * undefined real. The node has no derivative.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class WeightedNode extends TripleExpr {

    public WeightedNode(Expression k, Expression mu0, Expression data) {
        super('\ueae4', 7420);
        this.left = k;
        this.middle = mu0;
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
        // The data must be a vector and both other operands must be real; for example, a scalar
        // data operand gives undefined.
        if (!v.isVector() || !v2.isReal() || !v1.isReal())
            return RealValue.UNDEFINED;
        double[] sample = ((VectorValue) v).toDoubleArray();
        if (sample.length < 2)
            return RealValue.UNDEFINED;
        double mean = DistributionMath.mean(sample);
        double size = sample.length;
        // The arguments go in the order mean, middle value, size, left value, which differs from
        // the operand order.
        double arg[] = DistributionMath.zStatisticUpper(mean, v2.toDouble(), size, v1.toDouble());
        if (arg == null)
            return RealValue.UNDEFINED;
        // Only indices 0 and 1 of the result are kept, and the second argument to fromArray is the
        // fixed 10.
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

    /**
     * Rebuilds the node with operand positions kept, so a0 becomes the left operand, whose value
     * is passed to zStatisticUpper last.
     */
    @Override
    public Expression withOperands(Expression a0, Expression a1, Expression a2) {
        return new WeightedNode(a0, a1, a2);
    }
}
