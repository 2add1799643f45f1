/*
 * Evaluates three operands. When the right one is a vector of at least two samples and the other
 * two are real, it passes the sample mean, the sample count and both reals to
 * DistributionMath.zStatistic. The two results are returned as a pair of values. Any other input
 * shape, or a null statistic, gives UNDEFINED, and so do differentiate and subDerivative. toString
 * writes the three operands between separator characters, each non-positive one prefixed by a
 * minus sign.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * A three-operand statistics node: the right operand is a vector of samples,
 * the left and middle operands are real parameters. Evaluates to a pair of
 * values.
 */
public class TernarySystem extends TripleExpr {

    public TernarySystem(Expression expr1, Expression expr2, Expression expr3) {
        super('\ueae0', 7430);
        this.left = expr1;
        this.middle = expr2;
        this.right = expr3;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        Value value1 = left.evaluateWith(x, y, z);
        Value value2 = middle.evaluateWith(x, y, z);
        Value value3 = right.evaluateWith(x, y, z);

        // All three operands are evaluated before their types are checked. A non-vector right
        // value or a non-real left or middle value gives UNDEFINED.
        if(!value3.isVector() || !value2.isReal() || !value1.isReal()) {
            return RealValue.UNDEFINED;
        }

        double[] samples = ((VectorValue) value3).toDoubleArray();
        // Fewer than two samples, including an empty vector, gives UNDEFINED.
        if(samples.length < 2) {
            return RealValue.UNDEFINED;
        }

        double mean = DistributionMath.mean(samples);
        // The count is passed as a double: five samples give n = 5.0.
        double n = samples.length;
        // The middle value is the second argument and the left value the fourth. A null result
        // from zStatistic also becomes UNDEFINED.
        double[] sigma = DistributionMath.zStatistic(mean, value2.toDouble(), n, value1.toDouble());
        if(sigma == null) {
            return RealValue.UNDEFINED;
        }

        // Packs sigma[0] and sigma[1] into a two-element value through fromArray, which is called
        // with 10 as its second argument.
        return Value.fromArray(new Value[] { Value.fromDouble(sigma[0]), Value.fromDouble(sigma[1]) }, 10);
    }

    @Override
    public Expression withOperands(Expression expr1, Expression expr2, Expression expr3) {
        // Rebuilds the node in the same operand order, so left, middle and right keep their roles.
        return new TernarySystem(expr1, expr2, expr3);
    }

    @Override
    public Expression subDerivative(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(symbol);

        String leftString = "";
        if(left.isPositive()) {
            leftString = left.toString();
        }
        else {
            result.append('\u2212');
            leftString = left.toPlainText();
        }
        result.append(leftString);
        result.append('\u231f');

        String middleString = "";
        if(middle.isPositive()) {
            middleString = middle.toString();
        }
        else {
            result.append('\u2212');
            middleString = middle.toPlainText();
        }
        result.append(middleString);
        result.append('\u231f');

        String rightString = "";
        if(right.isPositive()) {
            rightString = right.toString();
        }
        else {
            result.append('\u2212');
            rightString = right.toPlainText();
        }
        result.append(rightString);
        result.append('\u1edb');
        return result.toString();
    }

}
