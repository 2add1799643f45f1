/*
 * Expression node whose value is DistributionMath.chiSquareDensity of its two operands, with the
 * left as the parameter k and the right as the point y, as differentiate's log-density shows.
 * Numeric evaluation goes through combine, and evaluateWith calls the same routine on converted
 * Values. evaluateWithError switches to DistributionMath.limit when an operand reports a side
 * marker. The symbolic paths rebuild the density from elementary nodes, so they need a trivial or
 * differentiable left operand.
 */
package expr2;

import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;

public class CompoundExpr extends BinaryNode
{
    public CompoundExpr(final Expression left, final Expression right)
    {
        super('\uea90', 6130);
        this.left = left;
        this.right = right;
    } // CompoundExpr(Expression, Expression)

    /**
     * Builds a Combine node over the same left and right operand objects, without copying them.
     */
    @Override
    public Expression zeroExpr()
    {
        return new Combine(left, right);
    } // zeroExpr()

    /**
     * When isDifferentiableAt reports true, returns a copy of this node times
     * operatorFor(varIndex). Otherwise, with a differentiable left operand, it divides zeroExpr()
     * by the normalized subDerivative of the right operand, as long as that derivative is defined
     * and has no pole at varIndex. Every other case returns undefined.
     */
    @Override
    public Expression expandAt(final int varIndex, final int varIndex0)
    {
        if (isDifferentiableAt(varIndex))
            return new Product(copy(), operatorFor(varIndex));

        if (left.isDifferentiableAt(varIndex))
        {
            final Expression temp = right.subDerivative(varIndex).normalized();

            if ((!temp.hasPoleAt(varIndex)) && (!temp.isUndefined()))
            {
                final Expression g = zeroExpr();

                // An undefined zeroExpr gives undefined.
                if (g.isUndefined())
                    return new NumberExpr(RealValue.UNDEFINED);

                // g divided by the derivative of the second operand
                return new Product(
                        new Power3(temp, new NumberExpr(IntegerValue.MINUS_ONE)),
                        g);

            } // if temp is OK

            return new NumberExpr(RealValue.UNDEFINED);

        } // if left is differentiable at the given index

        return new NumberExpr(RealValue.UNDEFINED);
    } // secondDerivative(int, int)

    @Override
    public boolean isExact()
    {
        // Exact only when the left operand is trivial and the node is neither non-scalar nor
        // complex. differentiate tests the same condition.
        return left.isTrivial() && (!isNonScalar()) && (!isComplex());
    } // isExact()

    /**
     * A NaN from either operand gives NaN. A nonzero marker on either operand takes the value from
     * DistributionMath.limit and the marker from compareAgainstLimit. Otherwise combine is used,
     * and an infinite density is turned into NaN. A NaN result always carries marker 0.
     */
    @Override
    public double[] evaluateWithError(final double x, final int varIndex)
    {
        final double[] givenResult = left.evaluateWithError(x, varIndex);
        final double fx = givenResult[0];
        final int fxError = (int) Math.round(givenResult[1]);

        final double[] result = right.evaluateWithError(x, varIndex);
        final double gx = result[0];
        final int gxError = (int) Math.round(result[1]);

        double value = Double.NaN;
        int order = 0;

        if ((!Double.isNaN(fx)) && (!Double.isNaN(gx)))
        {
            if ((fxError != 0) || (gxError != 0))
            {
                // at least one operand sits on a one-sided limit
                value = DistributionMath.limit(this, x, varIndex);
                order = DistributionMath.compareAgainstLimit(this, x, varIndex, value);
            }
            else
            {
                final double term = combine(fx, gx);

                if (!Double.isInfinite(term))
                    value = term;
            }
        } // if both operands are defined

        return new double[] {value, Double.isNaN(value) ? 0 : order};

    } // evaluateWithError(double, int)

    /**
     * Defined only for a trivial, scalar, non-complex left operand, whose value k is read by
     * evaluating it at zero. The density exp(t0s + (k/2 − 1)·ln y − y/2) is then distributed and
     * differentiated symbolically, and the result is wrapped in a NonNegativeGate on y. For k = 2
     * it reduces to exp(−ln 2 − y/2) = ½·e^(−y/2).
     */
    @Override
    public Expression differentiate(final int varIndex)
    {
        if ((!left.isTrivial()) || isNonScalar() || isComplex())
            return new NumberExpr(RealValue.UNDEFINED);

        final Expression x = left;
        final Expression y = right;

        final IntegerValue zero = IntegerValue.ZERO;
        final double kz = x.evaluateWith(zero, zero, zero).toDouble();

        final double p = kz / 2.0;

        /**
         * Logarithm of the density:
         * -(k/2) ln(2) - ln(Gamma(k/2)) + (k/2 - 1) ln(y) - y/2
         */
        final double t0s = -kz / 2.0 * Math.log(2.0) - DistributionMath.logGamma(p);

        final Expression e = new Product(new NumberExpr(p - 1.0), new NaturalLog(y));

        final Expression k = new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                new Product(y, new NumberExpr(Rational.HALF)));

        final Expression c = new SumExpression(new SumExpression(new NumberExpr(t0s), e), k);

        final Expression diff = new Power3(new NumberExpr(Math.E), c).distribute().differentiate(varIndex);

        return new NonNegativeGate(y, diff);
    } // differentiate(int)

    @Override
    public double evaluate(final double d1, final double d2, final double d3,
            final boolean b)
    {
        return combine(left.evaluate(d1, d2, d3, b), right.evaluate(d1, d2, d3, b));
    } // evaluate(double, double, double, boolean)

    /**
     * Each operand writes into its own inherited buffer, leftBuffer or rightBuffer, before
     * Accumulator.chiSquareDensity combines them into accum_u.
     */
    @Override
    public void accumulateGradient(final Accumulator accum_x, final Accumulator accum_y,
            final Accumulator accum_z, final Accumulator accum_u, final boolean global)
    {
        left.accumulateGradient(accum_x, accum_y, accum_z, leftBuffer, global);
        right.accumulateGradient(accum_x, accum_y, accum_z, rightBuffer, global);

        Accumulator.chiSquareDensity(leftBuffer, rightBuffer, accum_u);
    } // accumulateGradient(Accumulator, Accumulator, Accumulator, Accumulator, boolean)

    @Override
    public Value evaluateWith(final Value z1, final Value z2, final Value z3)
    {
        return Value.fromDouble(
                DistributionMath.chiSquareDensity(
                        left.evaluateWith(z1, z2, z3).toDouble(),
                        right.evaluateWith(z1, z2, z3).toDouble()));

    } // evaluateWith(Value, Value, Value)

    /**
     * Zero when isDifferentiableAt reports true. With a differentiable left operand, it builds
     * right^(left/2 − 1) · e^(−right/2) divided by 2^(left/2) · RealRoot(left/2), normalizes the
     * product and returns its subDerivative. Otherwise it returns undefined.
     */
    @Override
    public Expression subDerivative(final int varIndex)
    {
        if (isDifferentiableAt(varIndex))
            return new NumberExpr(IntegerValue.ZERO);

        if (left.isDifferentiableAt(varIndex))
        {
            final Rational rat_0 = Rational.HALF;

            final IntegerValue int_1 = IntegerValue.MINUS_ONE;

            /**
             * First factor in the denominator.
             */
            final Power3 factor_0 = new Power3(new NumberExpr(IntegerValue.TWO), new Product(new NumberExpr(rat_0), left));

            /**
             * Second factor in the denominator.
             */
            final RealRoot factor_1 = new RealRoot(new Product(new NumberExpr(rat_0), left));

            final Power3 denom = new Power3(new Product(factor_0, factor_1), new NumberExpr(int_1));

            final Power3 numer_0 = new Power3(right, new SumExpression(new Product(new NumberExpr(rat_0), left), new NumberExpr(int_1)));

            final Product factor = new Product(denom, numer_0);

            /**
             * The exponential decay factor.
             */
            final Power3 decay = new Power3(new EulerConstant(), new Product(new NumberExpr(Rational.NEG_HALF), right));

            final Product denormal = new Product(factor, decay);

            final Expression result = denormal.normalized();

            return result.subDerivative(varIndex);

        } // if left is differentiable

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
        return new CompoundExpr(left, right);
    } // withOperands(Expression, Expression)

    /**
     * Shared scalar kernel: evaluate and the no-marker branch of evaluateWithError both call it
     * with the left value first.
     */
    public double combine(final double gx, final double hx)
    {
        return DistributionMath
                .chiSquareDensity(gx, hx);
    } // combine(double, double)

} // class CompoundExpr
