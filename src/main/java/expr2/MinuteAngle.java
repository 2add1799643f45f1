/*
 * Converts an operand given in arc minutes to the current angle unit, read from Value.angleMode on
 * every call, and prints it with a trailing mark character. The numeric paths divide or scale the
 * operand directly. differentiate returns UNDEFINED, and subDerivative returns zero or UNDEFINED
 * depending on isDifferentiableAt.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

public class MinuteAngle extends UnaryExpression {
    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public double[] evaluateWithError(double value, int decimals) {
        double[] ret = this.operand.evaluateWithError(value, decimals);
        double val = ret[0];
        // The error indicator is rounded to a whole number, and a NaN result always carries 0.
        double err = (int) Math.round(ret[1]);
        // arc minutes to degrees, radians or gradians
        double newVal = switch (Value.angleMode) {
            case 0 -> val / 60.0;
            case 1 -> val * Math.PI / 10800.0;
            default -> val * 10.0 / 540.0;
        };
        return new double[]{newVal, Double.isNaN(newVal) ? 0.0 : err};
    }

    @Override
    public Expression differentiate(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(double x, double y, double z, boolean exact) {
        // For an operand of 30 this gives 0.5 in mode 0, 30π/10800 ≈ 0.00873 in mode 1, and
        // 300/540 ≈ 0.556 in any other mode.
        return switch (Value.angleMode) {
            case 0 -> this.operand.evaluate(x, y, z, exact) / 60.0;
            case 1 -> this.operand.evaluate(x, y, z, exact) * Math.PI / 10800.0;
            default -> this.operand.evaluate(x, y, z, exact) * 10.0 / 540.0;
        };
    }

    @Override
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, boolean isMinimizing) {
        this.operand.accumulateGradient(x, y, z, accumulator, isMinimizing);
        // isMinimizing is passed to toMinutes as well as to the operand.
        Accumulator.toMinutes(accumulator, out, isMinimizing);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        return this.operand.evaluateWith(x, y, z).toMinutes();
    }

    @Override
    public Expression subDerivative(int n) {
        return this.isDifferentiableAt(n) ? new NumberExpr(IntegerValue.ZERO) : new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Parentheses are added when the operand's precedence is not higher than this node's, so
        // an operand of equal precedence is also wrapped.
        if (this.operand.precedence <= this.precedence) {
            stringBuilder.append('(');
        }
        stringBuilder.append(this.operand.isPositive() ? this.operand.toString() : new StringBuilder().append((char) 8722).append(this.operand.toPlainText()).toString());
        if (this.operand.precedence <= this.precedence) {
            stringBuilder.append(')');
        }
        stringBuilder.append((char) 8217);
        return stringBuilder.toString();
    }

    @Override
    public Expression wrap(Expression newOperand) {
        return new MinuteAngle(newOperand);
    }

    public MinuteAngle(Expression expression) {
        super((char) 8217, 1520, 100);
        this.operand = expression;
    }
}
