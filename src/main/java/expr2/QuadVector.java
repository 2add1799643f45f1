/*
 * Evaluation passes the four operand values to twoProportionZTestUpper in the order first, third,
 * second, fourth. It packs the two results into an array value, and isExact is always false.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Four-operand node with no symbolic derivative. Its value comes from DistributionMath.twoProportionZTestUpper
 * over integer-valued operands.
 */
public class QuadVector extends QuadNode {

    public QuadVector(Expression left, Expression midLeft, Expression midRight, Expression right) {
        super('\ueb06', 7330);
        this.first = left;
        this.second = midLeft;
        this.third = midRight;
        this.fourth = right;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override public Expression differentiate(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public Value evaluateWith(Value mu1, Value v1, Value mu2) {
        Value leftIndex = this.first.evaluateWith(mu1, v1, mu2);
        Value rightIndex = this.second.evaluateWith(mu1, v1, mu2);
        Value sign1 = this.third.evaluateWith(mu1, v1, mu2);
        Value sign2 = this.fourth.evaluateWith(mu1, v1, mu2);
        // All four values must be integers; a value of 3.5 in any position returns UNDEFINED
        // before the test is called.
        if (!leftIndex.isInteger() || !sign1.isInteger()
                || !rightIndex.isInteger() || !sign2.isInteger()) {
            return RealValue.UNDEFINED;
        }
        // The argument order interleaves the operands: first and third form one pair, second and
        // fourth the other, so swapping constructor arguments changes which pair is which.
        double[] r = DistributionMath.twoProportionZTestUpper(
                leftIndex.toDouble(), sign1.toDouble(),
                rightIndex.toDouble(), sign2.toDouble());
        // A null array from twoProportionZTestUpper means no result, reported as UNDEFINED.
        if (r == null) return RealValue.UNDEFINED;
        // Only r[0] and r[1] are read, so the returned array needs at least two entries; the 10 is
        // passed to fromArray as given.
        return Value.fromArray(new Value[]{
                Value.fromDouble(r[0]),
                Value.fromDouble(r[1])}, 10);
    }

    @Override public Expression subDerivative(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public String toString() {
        // Renders the symbol, then the four operands separated by the same mark, each operand that
        // is not positive as a minus sign plus its plain text, then a closing mark.
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        if (first.isPositive()) sb.append(first.toString());
        else { sb.append('\u2212'); sb.append(first.toPlainText()); }
        sb.append('\u231f');
        if (second.isPositive()) sb.append(second.toString());
        else { sb.append('\u2212'); sb.append(second.toPlainText()); }
        sb.append('\u231f');
        if (third.isPositive()) sb.append(third.toString());
        else { sb.append('\u2212'); sb.append(third.toPlainText()); }
        sb.append('\u231f');
        if (fourth.isPositive()) sb.append(fourth.toString());
        else { sb.append('\u2212'); sb.append(fourth.toPlainText()); }
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override public Expression make(Expression first, Expression second, Expression third, Expression fourth) {
        return new QuadVector(first, second, third, fourth);
    }
}
