/*
 * Expression node that reduces a data vector to summary statistics and returns
 * DistributionMath.tStatisticUpper's results as an array Value. It is inexact and has no symbolic
 * derivative.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Takes a scalar alpha and a data vector, and returns three values from tStatisticUpper of the
 * sample mean, variance estimate and sample size.
 */
public class QuadraticFit extends BinaryNode
{
    public QuadraticFit(final Expression p, final Expression q)
    {
        super('\ueae3', 7200);
        this.left = p;
        this.right = q;
    } // QuadraticFit(Expression, Expression)

    @Override
    public boolean isExact()
    {
        return false;
    } // isExact()

    @Override
    public Expression differentiate(final int varIndex)
    {
        return new NumberExpr(RealValue.UNDEFINED);
    } // differentiate(int)

    /**
     * Only operand kinds are checked: the right operand must be a vector and the left a scalar,
     * with no finiteness test. Fewer than two entries give undefined, so a single sample never
     * reaches sigmaEstimate. For [1, 2, 3] the mean is 2 and n = 3, and sigmaEstimate receives the
     * sum of squares, n and that mean.
     */
    @Override
    public Value evaluateWith(final Value z1, final Value z2, final Value z3)
    {
        final Value alpha = left.evaluateWith(z1, z2, z3);
        final Value vector = right.evaluateWith(z1, z2, z3);

        if (!vector.isVector() || (!alpha.isScalar()))
            return RealValue.UNDEFINED;

        final double[] xValues = ((VectorValue) vector).toDoubleArray();

        if (xValues.length < 2)
            return RealValue.UNDEFINED;

        final double mean = DistributionMath.mean(xValues);
        final double n = (double) xValues.length;

        final double variance = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(xValues), n, mean);

        final double[] vec = DistributionMath.tStatisticUpper(mean, variance, n, alpha.toDouble());

        // The three doubles are wrapped one by one into Values and packed with Value.fromArray in
        // their returned order.
        return Value.fromArray(
                new Value[] {
                        Value.fromDouble(vec[0]),
                        Value.fromDouble(vec[1]),
                        Value.fromDouble(vec[2])
                }, 9);
    } // evaluateWith(Value, Value, Value)

    /**
     * Always undefined, whatever varIndex is.
     */
    @Override
    public Expression subDerivative(final int varIndex)
    {
        return new NumberExpr(RealValue.UNDEFINED);
    } // partialDerivative(int)

    /**
     * Symbol, then the two operands split by a separator character, then a closing character; an
     * operand that isPositive rejects is written as U+2212 MINUS SIGN plus its plain text.
     */
    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();
        result.append(symbol);
        result.append(left.isPositive() ? left.toString() : ('\u2212' + left.toPlainText()));
        result.append('\u231f');
        result.append(right.isPositive() ? right.toString() : ('\u2212' + right.toPlainText()));
        result.append('\u1edb');

        return result.toString();
    } // toString()

    @Override
    public Expression withOperands(final Expression left, final Expression right)
    {
        return new QuadraticFit(left, right);
    } // withOperands(Expression, Expression)

} // class QuadraticFit
