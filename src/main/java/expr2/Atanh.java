/*
 * Represents the inverse hyperbolic tangent of one operand, with numeric values from evaluate,
 * evaluateWithError and evaluateWith. The symbolic derivative is the operand's derivative divided
 * by one minus the operand squared. zeroExpr builds an antiderivative form, differentiate wraps
 * its result in a GuardedValue tied to the operand, and isExact always reports false.
 */
package expr2;

import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

public class Atanh extends UnaryExpression {
    @Override
    public boolean isExact() {
        return false;
    }

    // x * atanh(x) + 1/2 * ln(1 - x^2)
    @Override
    public Expression zeroExpr() {

        Product product = new Product(this.operand.copy(), new Atanh(this.operand.copy()));
        Product logTerm = new Product(new NumberExpr(Rational.HALF), new NaturalLog(new SumExpression(new NumberExpr(IntegerValue.ONE), new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Power3(this.operand.copy(), new NumberExpr(IntegerValue.TWO))))));

        return new SumExpression(product, logTerm);
    }

    @Override
    public double[] evaluateWithError(double value, int decimals) {
        // ret[0] is the operand value and ret[1] an error indicator, which is rounded to a whole
        // number before it is compared.
        double[] ret = this.operand.evaluateWithError(value, decimals);
        double val = ret[0];
        double err = (int) Math.round(ret[1]);
        // At exactly ±1 the rounded indicator picks the result: for val 1.0 an indicator of 1 or 0
        // gives NaN and any other gives positive infinity, and -1.0 mirrors this with -1 and
        // negative infinity. Elsewhere the formula gives, for val 0.5, 0.5 × ln(1.5/0.5) ≈ 0.5493.
        double newVal = val == -1.0 || val == 1.0 ? val == -1.0 ? (err == -1.0 || err == 0.0 ? Double.NaN : Double.NEGATIVE_INFINITY) : (err == 1.0 || err == 0.0 ? Double.NaN : Double.POSITIVE_INFINITY) : Math.log((val + 1.0) / (1.0 - val)) * 0.5;
        // A NaN result always carries indicator 0.
        return new double[]{newVal, Double.isNaN(newVal) ? 0.0 : err};
    }

    @Override
    public Expression differentiate(int n) {

        if (this.isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        }

        NumberExpr one = new NumberExpr(IntegerValue.ONE);
        NumberExpr minusOne = new NumberExpr(IntegerValue.MINUS_ONE);
        // The tree reads operand′ × (1 + (−1) × operand²)^(−1); for operand x this is 1/(1 − x²),
        // for example 4/3 at x = 0.5.
        Power3 square = new Power3(this.operand, new NumberExpr(IntegerValue.TWO));
        Product negatedSquare = new Product(minusOne, square);
        SumExpression oneMinusSquare = new SumExpression(one, negatedSquare);
        NumberExpr exponent = new NumberExpr(IntegerValue.MINUS_ONE);
        Power3 reciprocal = new Power3(oneMinusSquare, exponent);
        Product derivative = new Product(this.operand.differentiate(n), reciprocal);

        // The GuardedValue keeps the original operand alongside the derivative.
        return new GuardedValue(this.operand, derivative);
    }

    @Override
    public double evaluate(double x, double y, double z, boolean exact) {
        double val = this.operand.evaluate(x, y, z, exact);
        return Math.log((val + 1.0) / (1.0 - val)) * 0.5;
    }

    @Override
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, boolean isMinimizing) {
        // The operand is evaluated into the inherited accumulator field first, and arcTanh then
        // maps that buffer into out.
        this.operand.accumulateGradient(x, y, z, accumulator, isMinimizing);
        Accumulator.arcTanh(accumulator, out);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        return this.operand.evaluateWith(x, y, z).arcTanh();
    }

    @Override
    public Expression subDerivative(int n) {
        // When isDifferentiableAt(n) reports true the result is a constant zero. Otherwise it
        // builds the same quotient as differentiate, from a copy of the operand and the operand's
        // subDerivative(n), without a GuardedValue wrapper.
        if (this.isDifferentiableAt(n)) {
            return new NumberExpr(IntegerValue.ZERO);
        }

        NumberExpr one = new NumberExpr(IntegerValue.ONE);
        NumberExpr minusOne = new NumberExpr(IntegerValue.MINUS_ONE);
        Power3 square = new Power3(this.operand.copy(), new NumberExpr(IntegerValue.TWO));
        Product negatedSquare = new Product(minusOne, square);
        SumExpression oneMinusSquare = new SumExpression(one, negatedSquare);
        NumberExpr exponent = new NumberExpr(IntegerValue.MINUS_ONE);
        Power3 reciprocal = new Power3(oneMinusSquare, exponent);

        return new Product(this.operand.subDerivative(n), reciprocal);
    }

    @Override
    public Expression wrap(Expression newOperand) {
        return new Atanh(newOperand);
    }

    public Atanh(Expression expression) {
        super((char) 59519, 2280);
        this.operand = expression;
    }
}
