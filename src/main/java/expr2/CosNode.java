/*
 * Evaluates cosine of one operand with exact, double, value-plus-sign and accumulator paths. The
 * derivative applies the chain rule as u'·(−1·sin u), and zeroExpr returns sin of a copy of the
 * operand. The double paths treat the operand as radians regardless of angle mode. For large
 * arguments they reduce by 2π and snap near-zero or quarter-turn results to exact values.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class CosNode extends UnaryExpression {


    public CosNode(Expression operand) {
        super('\ueb4b', 2330);
        this.operand = operand;
    }

    @Override
    public Expression differentiate(int var) {
        if (isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
        // This builds u'·(−1·sin u). For u = 2x it is 2·(−sin 2x) once the inner derivative
        // simplifies.
        return new Product(operand.differentiate(var), new Product(new NumberExpr(IntegerValue.MINUS_ONE), new SinExpr(operand)));
    }

    @Override
    public Expression zeroExpr() {
        return new SinExpr(operand.copy());
    }

    @Override
    public Expression subDerivative(int var) {
        // The sub-derivative is zero where the node is differentiable at var. Otherwise it has the
        // same chain-rule shape, built from the operand's sub-derivative and a copied operand.
        if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
        return new Product(operand.subDerivative(var), new Product(new NumberExpr(IntegerValue.MINUS_ONE), new SinExpr(operand.copy())));
    }

    @Override
    public Expression wrap(Expression newInner) {
        return new CosNode(newInner);
    }

    @Override
    public Value evaluateWith(Value xEnv, Value dEnv, Value mode) {
        Value v = operand.evaluateWith(xEnv, dEnv, mode);
        return v.cos();
    }

    @Override
    public double evaluate(double x, double dx, double precisionVal, boolean higher) {
        double value = operand.evaluate(x, dx, precisionVal, higher);
        // Arguments strictly between −1 and 1 go straight to Math.cos. Others are first reduced by
        // 2π, and a result within 1e-14 of zero (10E-15 equals 1e-14) becomes exactly 0. For
        // example, cos(π/2) computes to about 6e-17 and is returned as 0.
        if (value > -1.0 && value < 1.0) return Math.cos(value);
        value %= 2 * Math.PI;
        value = Math.cos(value);
        double threshold = 10E-15;
        return value > -threshold && value < threshold ? 0.0 : value;
    }

    /** 
 * Evaluates the expression at the given numeric value.
 * Returns an array containing the result value (index 0) and its sign (index 1). */
    @Override
    public double[] evaluateWithError(double x, int precisionVal) {
        double[] values = operand.evaluateWithError(x, precisionVal);
        double val = values[0];
        int sign = (int)Math.round(values[1]);
        // Reducing into [0, 2π) lets the exact checks below compare against 0, π/2, π and 3π/2.
        // For example, −1 becomes 2π − 1.
        val %= 2 * Math.PI;
        if (val < 0) val += 2 * Math.PI;
        double result = Math.cos(val);
        if (val == 0.0) result = 1.0;
        if (val == Math.PI / 2) result = 0;
        if (val == Math.PI * 3 / 2) result = 0;
        if (val == Math.PI) result = -1.0;
        // A nonzero operand sign is flipped on (0, π), where cosine decreases, and kept on (π,
        // 2π), where it increases. At exactly 0 it becomes −1 and at π it becomes 1, because
        // cosine has its maximum and minimum there.
        if (sign != 0) {
            val %= 2 * Math.PI;
            if (val < 0) val += 2 * Math.PI;
            if (val < Math.PI) sign = -sign;
            else if (val > Math.PI) sign = sign;
            else sign = 0;
            if (val == 0.0) sign = -1;;
            if (val == Math.PI) sign = 1;;
        }
        // A NaN result reports sign 0.
        return new double[] { result, Double.isNaN(result) ? 0 : sign };
    }

    @Override
    public void accumulateGradient(Accumulator retXMult, Accumulator retYMult, Accumulator retTMult,
                                    Accumulator res, boolean higher) {
        // The operand must fill the inherited accumulator before Accumulator.cos reads it into
        // res.
        operand.accumulateGradient(retXMult, retYMult, retTMult, accumulator, higher);
        Accumulator.cos(accumulator, res);
    }

}
