/*
 * Pairs a gate expression with a value expression and yields the value only when the gate is
 * nonzero and defined, otherwise NaN or UNDEFINED. Derivatives keep the gate and transform only
 * the value. toString prints only the value.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

public class GuardedSelect extends BinaryNode {
    public GuardedSelect(Expression gate, Expression value) {
        super((char) 60249, 5221);
        this.left = gate;
        this.right = value;
    }

    @Override
    public Expression differentiate(int n) {
        return new GuardedSelect(this.left, this.right.differentiate(n));
    }

    @Override
    public double evaluate(double x, double y, double z, boolean exact) {
        double val = this.left.evaluate(x, y, z, exact);
        // Any nonzero gate passes, including negatives: a gate of −3 returns the value, while a
        // gate of 0 returns NaN.
        if (val == 0.0 || Double.isNaN(val)) {
            return Double.NaN;
        }
        return this.right.evaluate(x, y, z, exact);
    }

    @Override
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, boolean isMinimizing) {
        this.left.accumulateGradient(x, y, z, leftBuffer, isMinimizing);
        // Both sides are evaluated before the test, so a NaN value also produces NaN even when the
        // gate passes.
        this.right.accumulateGradient(x, y, z, rightBuffer, isMinimizing);
        if (leftBuffer.isNaN() || rightBuffer.isNaN() || leftBuffer.isZero() || leftBuffer.isZero()) {
            Accumulator.setNaN(out);
            return;
        }
        Accumulator.copy(rightBuffer, out);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        Value gate = this.left.evaluateWith(x, y, z);
        // evaluateWith also needs a numeric gate, so a non-numeric gate value gives UNDEFINED.
        return gate.isNumeric() && !gate.isZero() && !gate.isUndefined() ? this.right.evaluateWith(x, y, z) : RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int n) {
        return this.isDifferentiableAt(n) ? new NumberExpr(IntegerValue.ZERO) : new GuardedSelect(this.left.copy(), this.right.subDerivative(n));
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
        return new GuardedSelect(newLeft, newRight);
    }
}
