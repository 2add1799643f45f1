package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

/**
 * SYMBOL: \ue88d.
 * Takes one operand expression and computes arsinh(1/x).
 */
public class InverseArsinh extends UnaryExpression {

    /**
     * Creates a new expression that takes the operand expression.
     * @param operand0 The operand expression
     */
    public InverseArsinh(final Expression operand0) {
        super('\ue88d', 2290);
        operand = operand0;
    }// end constructor

    /**
     * The derivative of x·arsinh(1/x) is arsinh(1/x) − sign(x)/√(x² + 1), and that of |arsinh(x)|
     * is sign(x)/√(x² + 1). Their sum is arsinh(1/x), so this is an antiderivative of this node.
     */
    @Override
    public Expression zeroExpr() {
        // x * arsinh(1/x) + |arsinh(x)|
        return new SumExpression(
            new Product(
                operand.copy(),// <- x
                new InverseArsinh(
                    operand.copy()
                )
            ),
        	new AbsoluteValueFunction(new ArcSinh(operand.copy()),0)
        );

    }

    @Override
    public double[] evaluateWithError(double x, int round) {
        double[] opRes = operand.evaluateWithError(x, round);
        double val = opRes[0];
        int sign = (int) Math.round(opRes[1]);

        double result;
        // A zero operand maps to −Infinity for sign −1, +Infinity for sign 1, and NaN for any
        // other sign.
        if (val == 0) {
            switch (sign) {
                case -1: result = Double.NEGATIVE_INFINITY; break;
                case  1: result = Double.POSITIVE_INFINITY; break;
                default: result = Double.NaN; break;
            }
        } else {
            // invert operand
            double d = 1.0 / val;

            // arsinh(d)
            if (d < 0) {
                // arsinh is odd, so a negative d is computed on its magnitude and negated.
                // Directly, d = −1e9 gives d + √(d² + 1) = 0 in double and log(0) = −Infinity.
                double mag = -d;
                result = -Math.log(mag + Math.sqrt(mag*mag + 1.0));
            } else {
                result = Math.log(d + Math.sqrt(d*d + 1.0));
            }
        }

        // The result sign is the operand sign negated; a NaN result carries 0.
        int outSign = Double.isNaN(result) ? 0 : -sign;
        return new double[]{result, outSign};
    }



    /**
     * Returns the differentiation of this expression with respect to variable with index.
     * @param variableIndex is the index of the differential variable
     * @return expr differential expression
     */
    @Override
    public Expression differentiate(final int variableIndex) {
        //Non-scalar check
        if(isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);

        // differentiate arsinh(x^(-1)) after distributing
        return new ArcSinh(new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))).distribute().differentiate(variableIndex);
    }

    @Override
    public double evaluate(final double x, final double y, final double sqrt2t, final boolean asRadians) {
        final double operandVal = operand.evaluate(x, y, sqrt2t, asRadians);
        // A zero operand makes d infinite: 0.0 gives +Infinity and −0.0 gives −Infinity. A NaN
        // operand gives NaN.
        final double d = 1/operandVal;

        // arsinh(d)
        if (d < 0) {
            double mag = -d;
            return -Math.log(mag + Math.sqrt(mag*mag + 1.0));
        } else {
            return Math.log(d + Math.sqrt(d*d + 1.0));
        }
    }

    @Override
    public void accumulateGradient(final Accumulator num1, final Accumulator num2, final Accumulator num3, final Accumulator real, final boolean real2) {
        // The operand result goes into accumulator first. It then divides 1 + 0i into real, and
        // asinh runs in place on real.
        operand.accumulateGradient(num1, num2, num3, accumulator, real2);
        // 1 / operand, then arsinh
        Accumulator.divide(1.0, 0.0, accumulator.getReal(), accumulator.getImaginary(), real);
        Accumulator.arcSinh(real, real);
    }

    @Override
    public Value evaluateWith(final Value val1, final Value val2, final Value val3) {
        // Reciprocal first, then asinh, matching arsinh(1/x).
        return IntegerValue.ONE.divide(operand.evaluateWith(val1,val2,val3)).arcSinh();
    }

    /**
     * Returns the subderivative of this expression.
     *
     * @param variableIndex the index of the differential variable
     * @return the subderivative or DNE
     */
    @Override
    public Expression subDerivative(final int variableIndex) {
        // 0 where the node is differentiable. Otherwise the subderivative of the normalized
        // arsinh(x^(−1)) is used.
        if(isDifferentiableAt(variableIndex)) return new NumberExpr(IntegerValue.ZERO);

        // subderivative of the normalized arsinh(x^(-1))
        return new ArcSinh(new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))).normalized().subDerivative(variableIndex);

    }

    /**
     * Returns an expression with the given expression as the operand.
     * @return f(x)
     */
    @Override
    public Expression wrap(final Expression operand0) {
        return new InverseArsinh(operand0);
    }

}// end class InverseArsinh
