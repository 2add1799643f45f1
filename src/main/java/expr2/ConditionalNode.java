/*
 * Gates one expression by another: every evaluation path computes the left operand first and
 * yields the right operand only when the condition passes. Derivatives keep the left operand as
 * the condition and differentiate only the right one. The gradient path uses the parent's
 * leftBuffer and rightBuffer as scratch space, and the left result is written there before it is
 * tested.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

/**
 * Takes the value of the right operand where the left one is a nonzero real,
 * and is undefined elsewhere.
 */
public class ConditionalNode extends BinaryNode {

    public ConditionalNode(Expression p, Expression q) {
        super('\ueb46', 1601);
        this.left = p;
        this.right = q;
    }

    @Override
    public Expression withOperands(Expression a, Expression b) {
        return new ConditionalNode(a, b);
    }

    @Override
    public Expression differentiate(int variableIndex) {
        // The condition itself is not differentiated, so the result stays undefined wherever the
        // original is.
        return new ConditionalNode(left, right.differentiate(variableIndex));
    }

    @Override
    public double evaluate(double a, double b, double c, boolean tied) {
        double x = left.evaluate(a, b, c, tied);
        // Zero or NaN gives NaN, and any other value, negative too, gives right unchanged.
        if (Double.isNaN(x) || x == 0.0)
            return Double.NaN;
        if (x < 0.0)
            return right.evaluate(a, b, c, tied);
        return right.evaluate(a, b, c, tied);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        Value v1 = left.evaluateWith(a, b, c);
        // On this path a non-real left value is undefined as well, not only zero or NaN.
        if (v1.isReal() && !v1.isUndefined()) {
            if (!v1.isZero())
                return right.evaluateWith(a, b, c);
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public void accumulateGradient(Accumulator gradientBuffer,
                                   Accumulator xGradientBuffer,
                                   Accumulator yGradientBuffer,
                                   Accumulator zGradientBuffer, boolean i) {
        left.accumulateGradient(gradientBuffer, xGradientBuffer,
                yGradientBuffer, leftBuffer, i);
        // When the condition fails, the right operand is never evaluated and the output buffer is
        // set to NaN instead.
        if (!leftBuffer.isReal() || leftBuffer.isNaN() || leftBuffer.isZero()) {
            Accumulator.setNaN(zGradientBuffer);
            return;
        }
        right.accumulateGradient(gradientBuffer, xGradientBuffer,
                yGradientBuffer, rightBuffer, i);
        if (leftBuffer.isReal())
            Accumulator.copy(rightBuffer, zGradientBuffer);
        else
            Accumulator.copy(rightBuffer, zGradientBuffer);
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

    @Override
    public Expression subDerivative(int i) {
        if (isDifferentiableAt(i))
            return new NumberExpr(IntegerValue.ZERO);
        // Outside the points where isDifferentiableAt holds, the condition wraps the right
        // operand's sub-derivative.
        return new ConditionalNode(left, right.subDerivative(i));
    }

    @Override
    public String toString() {
        // Only the right operand is printed; the condition does not appear in the text.
        if (right.isPositive())
            return right.toString();
        return "\u2212" + right.toPlainText();
    }
}
