/*
 * Evaluates the left operand and feeds its double value to the right operand's flagged evaluation
 * with index 1. The value part is then rounded with DistributionMath.roundSignificant2 and the
 * argument 10. The node is real, scalar and inexact, and it has no derivative.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class RoundNode extends BinaryNode {

    public RoundNode(Expression left, Expression right) {
        super('\ueb29', 8220);
        this.left = left;
        this.right = right;
    }

    @Override
    public Expression withOperands(Expression a, Expression b) {
        return new RoundNode(a, b);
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
    public boolean isNonScalar() {
        return false;
    }

    @Override
    public Expression differentiate(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        Value v = left.evaluateWith(a, b, c);
        // Only the left operand sees a, b and c; the right one is evaluated at the left's value.
        // The flag at arg[1] is ignored, so a flagged result is rounded like any other.
        double[] arg = right.evaluateWithError(v.toDouble(), 1);
        return Value.fromDouble(DistributionMath.roundSignificant2(arg[0], 10));
    }

    @Override
    public Expression subDerivative(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        // Each operand is printed as its text, or as a minus sign and its toPlainText form when it
        // is not positive.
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
