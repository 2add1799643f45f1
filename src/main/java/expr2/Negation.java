/*
 * Unary node that keeps only the imaginary part of its operand. On the double paths a real
 * result's imaginary part is zero, so they give 0 and pass NaN through. On the Value path imagPart
 * is called, and the gradient path applies Accumulator.imagPart.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

/**
 * Unary node whose exact value is the imaginary part of its operand.
 */
public class Negation
        extends UnaryExpression {

    public Negation(Expression oper) {
        super('\uE91F', 2500);
        operand = oper;
    }

    @Override
    public Expression wrap(Expression inner) {
        return new Negation(inner);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public double[] evaluateWithError(double p, int mode) {
        // Only NaN from the operand survives. Any finite or infinite value becomes 0.0, and the
        // error flag is always 0.
        return new double[]{Double.isNaN(operand.evaluateWithError(p, mode)[0]) ? Double.NaN : 0.0, 0.0};
    }

    @Override
    public Expression differentiate(int op) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(double p, double i, double j, boolean gradient) {
        return Double.isNaN(operand.evaluate(p, i, j, gradient)) ? Double.NaN : 0.0d;
    }

    @Override
    public void accumulateGradient(Accumulator curValues, Accumulator curIndices, Accumulator coeffs, Accumulator bitmask, boolean rev) {
        // The operand writes into this node's accumulator buffer. imagPart then writes from that
        // buffer into the fourth argument.
        operand.accumulateGradient(curValues, curIndices, coeffs, accumulator, rev);
        Accumulator.imagPart(accumulator, bitmask);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        return operand.evaluateWith(a, b, c).imagPart();
    }

    @Override
    public Expression subDerivative(int constant) {
        // A differentiable operand gives a derivative of zero, and otherwise the result is
        // UNDEFINED.
        if (isDifferentiableAt(constant)) return new NumberExpr(IntegerValue.ZERO);
        else return new NumberExpr(RealValue.UNDEFINED);
    }

}
