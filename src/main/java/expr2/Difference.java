/*
 * Binary node whose value is the zeta derivative from DistributionMath of the left operand,
 * defined only when the right operand is one. Symbolic operations shift the right operand:
 * zeroExpr lowers it by one (ending at Rounding of the left side when it is one), differentiate
 * raises it by one under the chain rule, and expandAt combines both. Numeric, Value and gradient
 * evaluation each follow their own path through the two children.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;

public class Difference extends BinaryNode {

    public Difference(Expression a, Expression b) {
        super((char) 0xeb5a, 5180);
        left = a;
        right = b;
    }

    @Override
    public Expression zeroExpr() {
        // A constant right side equal to one gives Rounding of a copy of the left side. The
        // variables are passed as UNDEFINED, relying on the isTrivial check just before.
        if (right.isTrivial() && right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).isOne())
            return new Rounding(left.copy());
        // Any other right side is lowered by one: right = 3 yields Difference(left, 3 + (-1)). The
        // sum is built but not simplified here, and right is passed in directly rather than
        // copied.
        return new Difference(left.copy(), new SumExpression(right, new NumberExpr(IntegerValue.MINUS_ONE)));
    }

    @Override
    public Expression expandAt(int order, int depth) {
        // When differentiable at this order, the result is a copy of this node multiplied by
        // operatorFor(order).
        if (isDifferentiableAt(order))
            return new Product(copy(), operatorFor(order));
        if (right.isTrivial()) {
            // Only a constant right side is handled: its normalized subDerivative must be defined
            // and free of a pole at this order.
            Expression alt = right.subDerivative(order).normalized();
            if (!alt.hasPoleAt(order) && !alt.isUndefined()) {
                // An undefined zeroExpr gives UNDEFINED. Otherwise the
                // result is alt raised to -1, times zeroExpr.
                if (zeroExpr().isUndefined()) return new NumberExpr(RealValue.UNDEFINED);
                return new Product(new Power3(alt, new NumberExpr(IntegerValue.MINUS_ONE)), zeroExpr());
            }
        }
        // Every other case, including a non-constant right side, is undefined.
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression differentiate(int var) {
        // Non-scalar nodes have no derivative here.
        if (isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
        // Chain rule with a constant right side: left' times this function with the right side
        // raised by one, e.g. right = 1 gives left' · Difference(left, 1 + 1). left and right are
        // reused, not copied.
        if (right.isTrivial())
            return new Product(left.differentiate(var), new Difference(left, new SumExpression(right, new NumberExpr(IntegerValue.ONE))));
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(double dx, double dy, double range, boolean drawScale) {
        // Numeric evaluation is defined only when the right side evaluates to exactly 1.0; any
        // other value gives NaN.
        if (right.evaluate(dx, dy, range, drawScale) != 1.) return Double.NaN;
        return DistributionMath.zetaDerivative(left.evaluate(dx, dy, range, drawScale), drawScale);
    }

    @Override
    public void accumulateGradient(Accumulator a, Accumulator b, Accumulator c, Accumulator tmp, boolean drawScale) {
        // Each child writes into its own buffer, so neither result overwrites the other before
        // Accumulator.subtract combines them into tmp, and tmp is never handed to a child.
        left.accumulateGradient(a, b, c, leftBuffer, drawScale);
        right.accumulateGradient(a, b, c, rightBuffer, drawScale);
        Accumulator.subtract(leftBuffer, rightBuffer, tmp, drawScale);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        // ζ'(left), as in evaluate: defined only when the right side is 1.
        Value s = left.evaluateWith(x, y, z);
        // The right side is evaluated only when the left result is real.
        return s.isReal() && right.evaluateWith(x, y, z).isOne() ? Value.fromDouble(DistributionMath.zetaDerivative(s.toDouble(), false)) : RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Layout: symbol, left operand, separator char 0x231f, right operand, closing char 0x1edb;
        // an operand that is not positive is written as a minus sign followed by its plain-text
        // form.
        sb.append(symbol);
        String fs;
        if (left.isPositive()) fs = left.toString();
        else {
            sb.append('\u2212');
            fs = left.toPlainText();
        }
        sb.append(fs);
        sb.append((char) 0x231f);
        if (right.isPositive()) fs = right.toString();
        else {
            sb.append('\u2212');
            fs = right.toPlainText();
        }
        sb.append(fs);
        sb.append((char) 0x1edb);
        return sb.toString();
    }

    @Override
    public Expression withOperands(Expression a, Expression b) {
        return new Difference(a, b);
    }

}
