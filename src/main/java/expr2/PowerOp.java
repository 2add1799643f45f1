/*
 * Builds a two-operand expression node whose numeric value, in every evaluation path here, comes
 * from DistributionMath.regularizedLowerGamma through powReal, with the left operand as its first
 * argument and the right as its second. evaluate and evaluateWith compute both operands and pass
 * them to powReal. evaluateWithError calls powReal directly when both operand flags are zero and
 * otherwise hands the node to DistributionMath.limit. The symbolic derivatives are built only when
 * the left operand is trivial or differentiable at the variable; other cases give UNDEFINED.
 * accumulateGradient fills the node's leftBuffer and rightBuffer before combining them into the
 * caller's accumulator.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * SYMBOL: \uEA75
 * Implements the power operation of operands.
 */
public class PowerOp extends BinaryNode {

    /**
     * Default constructor.
     *
     * @param L the left operand expression
     * @param R the right operand expression
     */
    public PowerOp(final Expression L, final Expression R) {
        super('\uEA75',
            5040);
        left = L;
        right = R;
    }

    @Override
    public boolean isExact() {
        // Exactness depends only on the left operand; the right operand is not consulted.
        return this.left.isTrivial();
    }

    @Override
    public double[] evaluateWithError(final double x, final int round) {
        final double[] res0 = left.evaluateWithError(x, round);
        final double base = res0[0];
        // The second slot of each result is rounded to an int flag; below, only zero versus
        // nonzero matters for choosing the path.
        final int signBase = (int) Math.round(res0[1]);

        final double[] res1 = right.evaluateWithError(x, round);
        final double exp = res1[0];
        final int signExp = (int) Math.round(res1[1]);

        double result = Double.NaN;
        int fallback = 0;

        if (!Double.isNaN(base) && !Double.isNaN(exp)) {

            // Example: flags (0, 0) with finite operands call powReal directly; flags (1, 0) go
            // through DistributionMath.limit instead.
            if (signBase == 0 && signExp == 0) {
                result = powReal(base, exp, true);
                // Avoid producing ±Infinity
                if (Double.isInfinite(result)) {
                    // An infinite direct result is reported as NaN with flag 0 rather than as a
                    // signed infinity.
                    result = Double.NaN;
                    fallback = 0;
                } else {
                    fallback = 0;
                }
            } else {
                result = DistributionMath.limit( this, x, round);

                // The flag for the limit path comes from compareAgainstLimit, which is given the
                // limit value just computed.
                fallback = DistributionMath.compareAgainstLimit(this, x, round, result);
            }
        }

        // Any NaN result, including one from the limit path, ends with flag 0.
        if(Double.isNaN(result)) fallback = 0;
        return new double[] { result, fallback };
    }




    /**
     * Returns the differentiation of this expression with respect to variable with index.
     * @param variableIndex is the index of the differential variable
     * @return expr differential expression
     */
    @Override
    public Expression differentiate(final int variableIndex) {
        if(isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);

        // With a trivial left L and right R the result is the product R' · R^(L − 1) · e^(−R) ·
        // (RealRoot(L))^(−1); the operands are shared with this node rather than copied.
        if(left.isTrivial()) {
            return new Product(
                right.differentiate(variableIndex),
                new Product(
                    new Product(
                            // R^(L + (-1))
                            new Power3(
                                    right,
                                    new SumExpression(left, new NumberExpr(
                                        IntegerValue.MINUS_ONE
                                    ))
                            ),
                            // e^(-R)
                            new Power3(
                                    new NumberExpr(2.718281828459045),
                                    new Product(
                                        new NumberExpr(IntegerValue.MINUS_ONE),
                                        right
                                    )
                            )
                    ),
                    new Power3(
                        new RealRoot(left),
                        new NumberExpr(IntegerValue.MINUS_ONE)
                    )
                )
            );//END PRODUCT
        }

        // No derivative is built when the left operand is not trivial.
        return new NumberExpr(RealValue.UNDEFINED);
    }// end differentiate(int)

    @Override
    public double evaluate(final double x, final double y, final double sqrt2t, final boolean asRadians) {
        final double leftVal = left.evaluate(x, y, sqrt2t, asRadians);
        final double rightVal = right.evaluate(x, y, sqrt2t, asRadians);

        // asRadians is forwarded here, whereas evaluateWithError and evaluateWith always pass
        // true.
        return powReal(leftVal, rightVal, asRadians);
    }

    @Override
    public void accumulateGradient(
            final Accumulator num1, final Accumulator num2, final Accumulator num3,
            final Accumulator real, final boolean real2 ) {
        // Both children must write into the buffers first, because
        // Accumulator.regularizedLowerGamma then reads them and writes its result into real.
        left.accumulateGradient(num1, num2, num3, leftBuffer,  real2);
        right.accumulateGradient(num1, num2, num3, rightBuffer, real2);
        Accumulator.regularizedLowerGamma(leftBuffer, rightBuffer, real);
    }// end accumulateGradient(...)

    @Override
    public Value evaluateWith(final Value val1, final Value val2, final Value val3) {
        final Value s = left.evaluateWith(val1,val2,val3), x = right.evaluateWith(val1,val2,val3);
        // Operands are converted to double, so exact values lose precision, and any non-real
        // operand yields UNDEFINED without calling powReal.
        return s.isReal() && x.isReal() ? Value.fromDouble(powReal(s.toDouble(), x.toDouble(), true)) : RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(final int variableIndex) {
        // Zero when the whole expression is differentiable at the variable; otherwise, if the left
        // operand is differentiable there, the same product as in differentiate is built from
        // copies of the operands.
        if(isDifferentiableAt(variableIndex)) return new NumberExpr(IntegerValue.ZERO);
        if(left.isDifferentiableAt(variableIndex)) {
            return new Product(
                right.subDerivative(variableIndex),
                new Product(
                    new Product(
                            // R^(L + (-1))
                            new Power3(
                                    right.copy(),
                                    new SumExpression(left.copy(), new NumberExpr(
                                        IntegerValue.MINUS_ONE
                                    ))
                            ),
                            // e^(-R)
                            new Power3(
                                    new NumberExpr(2.718281828459045),
                                    new Product(
                                        new NumberExpr(IntegerValue.MINUS_ONE),
                                        right.copy()
                                    )
                            )
                    ),
                    new Power3(
                        new RealRoot(left.copy()),
                        new NumberExpr(IntegerValue.MINUS_ONE)
                    )
                )
            );//END PRODUCT
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * Returns this operator expr as a character sequence.
     * @return CharSequence that represents this expression
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        //Put exponentiation operator symbol in the result
        sb.append(symbol);

        // A negative operand is written as the math minus sign followed by its plain text; the
        // separator and closing character delimit the two operands.
        if(left.isPositive())
            sb.append(left.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(left.toPlainText());
        }
        sb.append('\u231F');

        if(right.isPositive())
            sb.append(right.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(right.toPlainText());
        }
        sb.append('\u1EDB');// closing character
        return sb.toString();
    }// end toString()

    @Override
    public Expression withOperands(final Expression operand0, final Expression operand1) {
        return new PowerOp(operand0, operand1);
    }

    /**
     * Both evaluation paths compute the power through this method, which delegates to
     * DistributionMath.regularizedLowerGamma.
     */
    public double powReal(double x, double y, boolean asRadians) {
        // The third argument is passed through unchanged, so its meaning is whatever
        // regularizedLowerGamma gives it.
        return DistributionMath.regularizedLowerGamma(x, y, asRadians);
    }
}// end class PowerOp
