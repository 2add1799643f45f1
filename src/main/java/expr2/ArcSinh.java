/*
 * Computes the inverse hyperbolic sine of one operand in four ways: plain double evaluation,
 * double evaluation that carries an error count, exact Value evaluation and gradient accumulation.
 * The symbolic derivatives multiply the operand's derivative by (operand² + 1)^(−1/2). zeroExpr
 * builds an expression whose derivative is this node.
 */
package expr2;

import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

public class ArcSinh extends UnaryExpression {

    public ArcSinh(Expression expression) {
        super('\ue87d', 2260);
        this.operand = expression;
    }

    @Override
    public double evaluate(double d, double realNum, double imaginaryNum, boolean interpretAsComplex) {
        double realPart = this.operand.evaluate(d, realNum, imaginaryNum, interpretAsComplex);
        // Uses ln(x + √(x²+1)). For negative x it evaluates the positive mirror and negates the
        // result, because asinh is odd and x + √(x²+1) cancels toward zero for large negative x.
        // Example: x = −3 gives √10 ≈ 3.1623; adding 3 gives 6.1623, whose ln is about 1.8184, so
        // the method returns −1.8184.
        if (realPart < 0.0) {
            return -Math.log(Math.sqrt(realPart * realPart + 1.0) + (-realPart));
        }
        return Math.log(Math.sqrt(realPart * realPart + 1.0) + realPart);
    }

    @Override
    public double[] evaluateWithError(double d, int maxError) {
        double[] operandResult = this.operand.evaluateWithError(d, maxError);
        double realValue = operandResult[0];
        int error = (int) Math.round(operandResult[1]);
        double result;
        if (realValue < 0.0) {
            result = -Math.log(Math.sqrt(realValue * realValue + 1.0) + (-realValue));
        } else {
            result = Math.log(Math.sqrt(realValue * realValue + 1.0) + realValue);
        }
        // The operand's error count, rounded back to an int, passes through unchanged unless the
        // result is NaN, in which case 0 is reported.
        return new double[] { result, Double.isNaN(result) ? 0.0 : (double) error };
    }

    @Override
    public Value evaluateWith(Value realVariable, Value imaginaryVariable, Value constants) {
        Value arg = this.operand.evaluateWith(realVariable, imaginaryVariable, constants);
        return arg.arcSinh();
    }

    @Override
    public void accumulateGradient(Accumulator v0, Accumulator realGradient, Accumulator imaginaryGradient, Accumulator real, boolean interpretAsComplex) {
        // The operand first writes into this node's own accumulator, and only then does
        // Accumulator.arcSinh map that into the caller's accumulator, so the two calls must stay
        // in this order.
        this.operand.accumulateGradient(v0, realGradient, imaginaryGradient, accumulator, interpretAsComplex);
        Accumulator.arcSinh(this.accumulator, real);
    }

    @Override
    public Expression subDerivative(int depth) {
        // When isDifferentiableAt(depth) holds, the result is the constant 0 and no subtree is
        // built.
        if (this.isDifferentiableAt(depth)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        // Chain rule d/dx arsinh(u) = u′ · (u² + 1)^(−1/2); inside the power the operand is a
        // copy, not the node's own subtree.
        return new Product(
            this.operand.subDerivative(depth),
            new Power3(
                new SumExpression(
                    new Power3(this.operand.copy(), new NumberExpr(IntegerValue.TWO)),
                    new NumberExpr(IntegerValue.ONE)),
                new NumberExpr(Rational.NEG_HALF)));
    }

    @Override
    public Expression differentiate(int depth) {
        // A non-scalar node yields UNDEFINED instead of a derivative.
        if (this.isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        return new Product(
            this.operand.differentiate(depth),
            new Power3(
                new SumExpression(
                    new Power3(this.operand, new NumberExpr(IntegerValue.TWO)),
                    new NumberExpr(IntegerValue.ONE)),
                new NumberExpr(Rational.NEG_HALF)));
    }

    @Override
    public Expression zeroExpr() {
        // Builds u·arsinh(u) − (u² + 1)^(1/2) from a fresh copy of the operand at each occurrence;
        // differentiating it with respect to u gives back arsinh(u).
        return new SumExpression(
            new Product(this.operand.copy(), new ArcSinh(this.operand.copy())),
            new Product(
                new NumberExpr(IntegerValue.MINUS_ONE),
                new Power3(
                    new SumExpression(
                        new Power3(this.operand.copy(), new NumberExpr(IntegerValue.TWO)),
                        new NumberExpr(IntegerValue.ONE)),
                    new NumberExpr(Rational.HALF))));
    }

    @Override
    public Expression wrap(Expression expression) {
        return new ArcSinh(expression);
    }
}
