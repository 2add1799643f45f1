/*
 * Builds, evaluates and differentiates arctangent of a single operand as an expression node. The
 * double-based paths take the radian result of Math.atan and rescale it according to the shared
 * Value.angleMode: mode 0 degrees, mode 1 radians, any other value gradians. The symbolic
 * derivative applies the chain rule and multiplies by the matching unit factor. zeroExpr supplies
 * the antiderivative tree, and wrap rebuilds the node around a new operand.
 */
package expr2;

import expr.IntegerValue;
import expr.PiMultiple;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

// Arc tangent (specialty 0xE879)
// Derivative: 1/(1+x^2) (with degree/gradian conversion)
public class ArcTangent
extends UnaryExpression {
    public ArcTangent(Expression operand) {
        super((char)59513, 2220); // \uE879
        this.operand = operand;
    }

    /** Antiderivative form: x·arctan(x) − ½·ln|1+x²| */
    @Override
    public Expression zeroExpr() {
        // The tree is defaultRange × (x · (alternateRange · arctan x) + (−½) · ln|1 + x²|), and
        // each use of the operand goes through copy().
        return new Product(
            Expression.defaultRange(),
            new SumExpression(
                new Product(operand.copy(), new Product(
                    Expression.alternateRange(),
                    new ArcTangent(operand.copy())
                )),
                new Product(
                    new NumberExpr(Rational.NEG_HALF),
                    new NaturalLog(new AbsoluteValueFunction(
                        new SumExpression(
                            new NumberExpr(IntegerValue.ONE),
                            new Power3(operand.copy(), new NumberExpr(IntegerValue.TWO))
                        ), 0
                    ))
                )
            ));
    }

    // Value with error flags, converted to the current angle unit
    @Override
    public double[] evaluateWithError(double x, int errorFlag) {
        double[] operandError = this.operand.evaluateWithError(x, errorFlag);
        double value = operandError[0];
        // The operand reports its error flags as a double in slot 1, and rounding turns them back
        // into an int.
        int errorFlags = (int)Math.round(operandError[1]);
        double result = Math.atan(value);
        switch (Value.angleMode) {
            case 0: { // degrees
                // Example: an operand of 1 gives atan = π/4 rad, which becomes 45 in degrees or 50
                // in gradians.
                result = result * 180.0 / Math.PI;
                break;
            }
            case 1: { // radians
                break;
            }
            default: { // gradians
                result = result * 200.0 / Math.PI;
            }
        }
        // A NaN result is reported with flags 0, so flags are returned only alongside a number.
        return new double[]{result, Double.isNaN(result) ? 0.0 : (double)errorFlags};
    }

    @Override
    public Expression differentiate(int n) {
        // A non-scalar operand has no derivative here, and the result is the undefined constant.
        if (this.isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        // Radians (mode 1) has no case, so the factor stays 1. Degrees is the last case, so it
        // needs no break.
        Value angleFactor = IntegerValue.ONE;
        switch (Value.angleMode) {
            case 2: { // gradians
                angleFactor = Value.fromLong(200L).divide(PiMultiple.PI);
                break;
            }
            case 0: { // degrees
                angleFactor = Value.fromLong(180L).divide(PiMultiple.PI);
            }
        }
        // Chain rule: factor · x′ · (1 + x²)^−1. In degrees with x′ = 1 at x = 0, this gives 180/π
        // ≈ 57.3.
        return new Product(new NumberExpr(angleFactor), new Product(this.operand.differentiate(n), new Power3(new SumExpression(new NumberExpr(IntegerValue.ONE), new Power3(this.operand, new NumberExpr(IntegerValue.TWO))), new NumberExpr(IntegerValue.MINUS_ONE))));
    }

    @Override
    public double evaluate(double x, double y, double z, boolean useRadians) {
        // Modes other than 0 and 1 fall through to the gradian scaling after the switch.
        switch (Value.angleMode) {
            case 0: {
                double result = Math.atan(this.operand.evaluate(x, y, z, useRadians));
                return result * 180.0 / Math.PI;
            }
            case 1: {
                return Math.atan(this.operand.evaluate(x, y, z, useRadians));
            }
        }
        double result = Math.atan(this.operand.evaluate(x, y, z, useRadians));
        return result * 200.0 / Math.PI;
    }

    @Override
    public Value evaluateWith(Value value, Value value2, Value value3) {
        // No angle-mode scaling is applied in this method; the result is whatever Value.arcTan
        // returns.
        Value result = this.operand.evaluateWith(value, value2, value3).arcTan();
        return result;
    }

    @Override
    public Expression subDerivative(int n) {
        // When isDifferentiableAt(n) holds, the result is zero. Otherwise it is the chain-rule
        // form led by defaultRange instead of the unit factor.
        if (this.isDifferentiableAt(n)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        return new Product(Expression.defaultRange(), new Product(this.operand.subDerivative(n), new Power3(new SumExpression(new NumberExpr(IntegerValue.ONE), new Power3(this.operand.copy(), new NumberExpr(IntegerValue.TWO))), new NumberExpr(IntegerValue.MINUS_ONE))));
    }

    @Override
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator target, boolean complex) {
        // The operand's gradient is written into this node's own accumulator first, because
        // Accumulator.arcTan reads it from there to fill target.
        this.operand.accumulateGradient(x, y, z, this.accumulator, complex);
        Accumulator.arcTan(this.accumulator, target, complex);
    }

    @Override
    public Expression wrap(Expression expression) {
        return new ArcTangent(expression);
    }
}
