/*
 * Evaluates the fractional part of one operand, operand − floor(operand), in exact, double,
 * value-plus-sign and accumulator paths. The derivative is u'·1 guarded by NonIntegerGuard.
 * zeroExpr builds ½u² minus the zeroExpr of Floor over the operand. The sign path returns 1 at an
 * integer when the operand's sign is −1. toString writes a custom prefix and ends with ';'.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

public class FractionNode extends UnaryExpression {

    public FractionNode(Expression operand) {
        super('\ue92d', 1640);
        this.operand = operand;
    }

    @Override
    public Expression differentiate(int var) {
        // A complex or non-scalar node gives UNDEFINED. Otherwise the slope u'·1 is wrapped in
        // NonIntegerGuard over the operand.
        if (isComplex() || isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
        return new NonIntegerGuard(operand, new Product(operand.differentiate(var), new NumberExpr(IntegerValue.ONE)));
    }

    @Override
    public Expression zeroExpr() {
        // The expression is built term by term: ½u² for the u part, and Floor's own zeroExpr for
        // the floor part, subtracted by multiplying it by −1.
        return new SumExpression(new Product(new NumberExpr(Rational.HALF), new Power3(operand.copy(), new NumberExpr(IntegerValue.TWO))),
                new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Floor(operand.copy()).zeroExpr()));
    }

    @Override
    public Expression wrap(Expression newInner) {
        return new FractionNode(newInner);
    }

    @Override
    public Value evaluateWith(Value xEnv, Value dEnv, Value mode) {
        Value operandValue = operand.evaluateWith(xEnv, dEnv, mode);
        return operandValue.fractionalPart();
    }

    @Override
    public double evaluate(double x, double dx, double precisionVal, boolean higher) {
        double val = operand.evaluate(x, dx, precisionVal, higher);
        // For negative inputs this still lands in [0, 1). For example, −2.3 − floor(−2.3) = −2.3 −
        // (−3), about 0.7.
        return val - Math.floor(val);
    }

    @Override
    public double[] evaluateWithError(double x, int precisionVal) {
        double[] values = operand.evaluateWithError(x, precisionVal);
        double val = values[0];
        int sign = (int)Math.round(values[1]);
        double result;
        // At an integer with sign −1 the result is 1, the left-hand limit of x − floor x there.
        // For example, val 3.0 gives 1.0 with sign −1 and 0.0 with any other sign. The sign is
        // passed through unchanged.
        if (val % 1.0 == 0.0 && sign == -1) result = 1.0;
        else result = val - Math.floor(val);
        return new double[] { result, Double.isNaN(result) ? 0 : sign };
    }

    @Override
    public Expression subDerivative(int var) {
        if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
        // Where the node is not differentiable at var, the result is the constant 1 whatever the
        // operand.
        return new NumberExpr(IntegerValue.ONE);
    }

    @Override
    public void accumulateGradient(Accumulator retXMult, Accumulator retYMult, Accumulator retTMult,
                                    Accumulator res, boolean higher) {
        // The operand fills the inherited accumulator first, and Accumulator.fractionalPart then
        // reads it into res.
        operand.accumulateGradient(retXMult, retYMult, retTMult, accumulator, higher);
        Accumulator.fractionalPart(accumulator, res);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An operand that is not positive is written as U+2212 plus its plain text. A ';' closes
        // the string.
        if (operand.isPositive()) {
            sb.append('\ue92d');
            sb.append(operand.toString());
        } else {
            sb.append('\ue92d' + "\u2212" + operand.toPlainText());
        }
        sb.append(';');
        return sb.toString();
    }

}
