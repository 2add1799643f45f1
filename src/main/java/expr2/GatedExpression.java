/*
 * Pairs a gate expression with a value expression and yields the value only while the gate
 * evaluates to a number from 0 to 1 inclusive, otherwise NaN or UNDEFINED. Differentiation and
 * expansion act on the value alone and keep the gate unchanged. toString prints only the value.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

public class GatedExpression extends BinaryNode {

    public GatedExpression(Expression gate, Expression value) {
        super((char) 60236, 5700);
        this.left = gate;
        this.right = value;
    }

    @Override
    public Expression expandAt(int i, int j) {
        // The gate is dropped here, so an expanded entry is no longer limited by the gate's range.
        return this.right.expandAt(i, j);
    }

    @Override
    public Expression differentiate(int i) {
        return new GatedExpression(this.left, this.right.differentiate(i));
    }

    @Override
    public double evaluate(double x, double y, double z, boolean exact) {
        double val = this.left.evaluate(x, y, z, exact);
        // Both ends are included: a gate of 1.0 passes, 1.0001 does not, and a NaN gate fails both
        // comparisons.
        if (val >= 0.0 && val <= 1.0) {
            return this.right.evaluate(x, y, z, exact);
        }
        return Double.NaN;
    }

    @Override
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, boolean isMinimizing) {
        this.left.accumulateGradient(x, y, z, leftBuffer, isMinimizing);
        // The gradient path also checks isDefined on the gate before the same range test.
        if (leftBuffer.isDefined() && leftBuffer.getReal() >= 0.0 && leftBuffer.getReal() <= 1.0) {
            this.right.accumulateGradient(x, y, z, rightBuffer, isMinimizing);
            Accumulator.copy(rightBuffer, out);
            return;
        }
        Accumulator.setNaN(out);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        double bound = this.left.evaluateWith(x, y, z).toDouble();
        if (bound >= 0.0 && bound <= 1.0) {
            return this.right.evaluateWith(x, y, z);
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int i) {
        return this.isDifferentiableAt(i) ? new NumberExpr(IntegerValue.ZERO) : new GatedExpression(this.left.copy(), this.right.subDerivative(i));
    }

    @Override
    public String toString() {
        if (this.right.isPositive()) {
            return this.right.toString();
        }
        return String.valueOf((char) 8722) + this.right.toPlainText();
    }

    @Override
    public Expression withOperands(Expression newLeft, Expression newRight) {
        return new GatedExpression(newLeft, newRight);
    }
}
