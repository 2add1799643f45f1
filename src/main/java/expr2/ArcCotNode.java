/*
 * Evaluates the arc-cotangent of one operand as arctan(1/operand) in four ways: exact values,
 * plain doubles scaled to the global Value.angleMode, a value-plus-sign pair, and accumulators.
 * Neither derivative is worked out here. Both rebuild the node as ArcTangent of the operand to the
 * power −1 and hand off to that tree. zeroExpr builds operand·arccot(operand) + ½·ln|1 + operand²|
 * with the two range factors multiplied in, which has the form of the standard antiderivative of
 * arccot x. The double paths read the static angleMode on every call, so their results change when
 * it changes.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

public class ArcCotNode extends UnaryExpression {

    public ArcCotNode(Expression operand) {
        super('\ue889', 2250);
        this.operand = operand;
    }

    @Override
    public Expression differentiate(int var) {
        // A complex-free non-scalar node stops here with UNDEFINED before any rewrite tree is
        // built.
        if (isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
        // arccot u is rewritten as arctan(u⁻¹), so the chain rule for u⁻¹ comes from Power3 and
        // ArcTangent and is not coded here. distribute() is applied to that tree before it is
        // differentiated.
        Expression power1arg = new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE));
        ArcTangent xcotDef = new ArcTangent(power1arg);
        return xcotDef.distribute().differentiate(var);
    }

    @Override
    public Expression subDerivative(int var) {
        // If the node is differentiable at var, the sub-derivative is zero. Only otherwise is the
        // arctan(u⁻¹) tree built, normalized and asked for its sub-derivative.
        if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
        Expression power1arg = new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE));
        ArcTangent xcotDef = new ArcTangent(power1arg);
        return xcotDef.normalized().subDerivative(var);
    }

    @Override
    public Expression zeroExpr() {
        return new Product(Expression.defaultRange(), new SumExpression(new Product(operand.copy(),
                new Product(Expression.alternateRange(), new ArcCotNode(operand.copy()))),
                new Product(new NumberExpr(Rational.HALF), new NaturalLog(new AbsoluteValueFunction(
                        new SumExpression(new NumberExpr(IntegerValue.ONE), new Power3(operand.copy(),
                        new NumberExpr(IntegerValue.TWO))), 0)))));
    }

    @Override
    public Expression wrap(Expression newInner) {
        return new ArcCotNode(newInner);
    }

    @Override
    public Value evaluateWith(Value xEnv, Value dEnv, Value mode) {
        Value leftV = operand.evaluateWith(xEnv, dEnv, mode);
        // The exact path divides one by the operand value and then takes arcTan. For example,
        // operand 1 gives 1/1 = 1 and then arcTan(1).
        Value result = IntegerValue.ONE.divide(leftV);
        return result.arcTan();
    }

    @Override
    public void accumulateGradient(Accumulator retXMult, Accumulator retYMult, Accumulator retTMult,
                                    Accumulator res, boolean higher) {
        // The operand writes into the inherited accumulator field. That value is then treated as a
        // complex divisor of 1+0i, with the quotient written to res, and arcTan is applied to res
        // in place. The three steps must run in this order.
        operand.accumulateGradient(retXMult, retYMult, retTMult, accumulator, higher);
        Accumulator.divide(1.0, 0.0, accumulator.getReal(), accumulator.getImaginary(), res);
        Accumulator.arcTan(res, res, higher);
    }

    // Angle mode 0 is degrees, 1 is radians, anything else gradians.
    @Override
    public double evaluate(double x, double dx, double precisionVal, boolean higher) {
        switch (Value.angleMode) {
            // Example for operand 1: atan(1) = π/4. That becomes 45 in degree mode, π/4 in radian
            // mode and 50 in gradian mode.
            case 0 : return Math.atan(1 / operand.evaluate(x, dx, precisionVal, higher)) * 180 / Math.PI;
            case 1 : return Math.atan(1 / operand.evaluate(x, dx, precisionVal, higher));
            default : return Math.atan(1 / operand.evaluate(x, dx, precisionVal, higher)) * 200 / Math.PI;
        }
    }

    @Override
    public double[] evaluateWithError(double x, int precisionVal) {
        double[] values = operand.evaluateWithError(x, precisionVal);
        double val = values[0];
        int sign = (int)Math.round(values[1]);
        double result;
        // A zero operand would make 1/val infinite. Instead the result is set directly to a
        // quarter turn in the current unit (90, π/2 or 100), and made negative when the operand's
        // sign is −1.
        if (val == 0.0) {
            switch (Value.angleMode) {
                case 0  : result = 90.0; break;
                case 1  : result = Math.PI / 2; break;
                default : result = 100.0; break;
            }
            if (sign == -1) result = -result;

        } else {
            switch (Value.angleMode) {
                case 0 : result = Math.atan(1 / val) * 180 / Math.PI; break;
                case 1 : result = Math.atan(1 / val); break;
                default : result = Math.atan(1 / val) * 200 / Math.PI; break;
            }
        }
        // The operand's sign is returned negated, because atan(1/u) falls as u rises on each side
        // of zero. A NaN result reports sign 0.
        return new double[] { result, Double.isNaN(result) ? 0 : -sign };
    }

}
