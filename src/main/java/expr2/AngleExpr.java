/*
 * Computes the inverse cosine of one operand as an expression node, scaled by the global
 * Value.angleMode: mode 0 multiplies the radian result by 180/π, mode 1 keeps radians, and any
 * other mode multiplies by 200/π. evaluate and evaluateWithError apply that scale themselves, and
 * differentiate multiplies in the same factor as an exact Value. evaluateWith, subDerivative and
 * zeroExpr apply no scale of their own. Each symbolic method builds a new tree of Product,
 * SumExpression, Power3 and NumberExpr nodes around the operand.
 */
package expr2;

import expr.IntegerValue;
import expr.PiMultiple;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

public class AngleExpr extends UnaryExpression
{
    public AngleExpr(final Expression arg)
    {
        super('\ue878', 2210);
        this.operand = arg;

    } // AngleExpr(Expression)

    /**
     * Builds defaultRange · (f·(alternateRange·acos f) − √(1 − f²)) with f the operand; without
     * the two range factors the sum has acos f as its derivative. Each use of f is a fresh copy,
     * so the new tree shares no nodes with this one.
     */
    @Override
    public Expression zeroExpr()
    {
        return new Product(
                Expression.defaultRange(),
                new SumExpression(
                        new Product(operand.copy(), new Product(Expression.alternateRange(), new AngleExpr(operand.copy()))),
                        new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Power3(
                                new SumExpression(
                                        new NumberExpr(IntegerValue.ONE),
                                        new Product(
                                                new NumberExpr(IntegerValue.MINUS_ONE),
                                                new Power3(operand.copy(), new NumberExpr(IntegerValue.TWO)))),
                                new NumberExpr(Rational.HALF)))));
    } // zeroExpr()

    /**
     * Reads the operand's value and side marker and treats the ends of [−1, 1] specially. At z =
     * −1, marker −1 gives NaN and any other marker gives acos(−1) in the current unit. At z = 1,
     * marker 1 gives NaN and any other marker gives 0. The marker is negated on return because
     * acos falls as its input rises, and a NaN result carries marker 0.
     */
    @Override
    public double[] evaluateWithError(final double x, final int varIndex)
    {
        final double[] z1 = operand.evaluateWithError(x, varIndex);
        final double z = z1[0];
        final int order = (int) Math.round(z1[1]);

        // The starting value is acos(−1) under the 200/π scale, so mode 2 at z = −1 needs no case
        // of its own.
        double result = 200.0;

        if ((z == -1.0) || (z == 1.0))
        {
            if (z == -1)
            {
                if (order != -1)
                {
                    switch (Value.angleMode)
                    {
                        case 0:
                            result = 180.0;
                            break;

                        case 1:
                            result = 3.141592653589793;
                            break;

                        default: // case 2
                            break;
                    }
                }
                else
                    result = Double.NaN;
            } // if z == -1.0
            else
            {
                if (order != 1)
                    result = 0.0;
                else
                    result = Double.NaN;
            } // if z == 1.0.
        } // if z == -1.0 or 1.0
        else
        {
            // Inside the domain the scale is applied directly: z = 0.5 in mode 0 gives 180·(π/3)/π
            // = 60.0. For |z| > 1, Math.acos returns NaN, so the returned marker becomes 0.
            switch (Value.angleMode)
            {
                case 0:
                    result = (180.0 * Math.acos(z)) / Math.PI;
                    break;

                case 1:
                    result = Math.acos(z);
                    break;

                default: // case 2:
                    result = (200.0 * Math.acos(z)) / Math.PI;
                    break;

            } // switch

        }

        return new double[] {result, (Double.isNaN(result)) ? 0 : -order};
    } // evaluateWithError(double, int)

    /**
     * Undefined for a non-scalar node. Otherwise it applies the chain rule, factor · f′ · (−1)·(1
     * − f²)^(−1/2), where factor turns the radian derivative into the current unit; an angle mode
     * other than 0, 1 or 2 leaves factor at one.
     */
    @Override
    public Expression differentiate(final int varIndex)
    {
        if (isNonScalar())
            return new NumberExpr(RealValue.UNDEFINED);

        Value factor = IntegerValue.ONE;

        // conversion factor from radians to the current angle unit
        switch (Value.angleMode)
        {
            case 0:
                factor = Value.fromLong(180L).divide(PiMultiple.PI);
                break;

            case 1:
                factor = IntegerValue.ONE;
                break;

            case 2:
                factor = Value.fromLong(200L).divide(PiMultiple.PI);
                break;

        } // switch

        final Expression expr = new Product(
                operand.differentiate(varIndex),
                new Product(
                        new NumberExpr(IntegerValue.MINUS_ONE),
                        new Power3(
                                new SumExpression(
                                        new NumberExpr(IntegerValue.ONE),
                                        new Product(
                                                new NumberExpr(IntegerValue.MINUS_ONE),
                                                new Power3(operand, new NumberExpr(IntegerValue.TWO)))),
                                new NumberExpr(Rational.NEG_HALF))));

        return new Product(new NumberExpr(factor), expr);
    } // differentiate(int)

    @Override
    public double evaluate(final double x, final double y, final double z,
            final boolean global)
    {
        switch (Value.angleMode)
        {
            case 0:
                return (180.0 * Math.acos(operand.evaluate(x, y, z, global))) / Math.PI;

            case 1:
                return Math.acos(operand.evaluate(x, y, z, global));

            default: // case 2
                return (200.0 * Math.acos(operand.evaluate(x, y, z, global))) / Math.PI;
        }
    } // evaluate(double, double, double, boolean)

    /**
     * The operand writes into the inherited accumulator buffer first, and Accumulator.arcCos then
     * reads that buffer to fill accum_u, so the two calls must stay in this order.
     */
    @Override
    public void accumulateGradient(final Accumulator accum_x, final Accumulator accum_y,
            final Accumulator accum_z, final Accumulator accum_u,
            final boolean global)
    {
        operand.accumulateGradient(accum_x, accum_y, accum_z, accumulator, global);
        Accumulator.arcCos(accumulator, accum_u, global);
    } // accumulateGradient(Accumulator, Accumulator, Accumulator, Accumulator, boolean)

    /**
     * Delegates the inverse cosine to the operand value's arcCos, with no angleMode switch here.
     */
    @Override
    public Value evaluateWith(final Value z1, final Value z2, final Value z3)
    {
        final var fz = operand.evaluateWith(z1, z2, z3);

        return fz.arcCos();
    } // evaluateWith(Value, Value, Value)

    /**
     * Zero when isDifferentiableAt reports true for varIndex. Otherwise it builds defaultRange ·
     * f′ · (−1)·(1 − f²)^(−1/2) from the operand's subDerivative, without the unit factor that
     * differentiate applies.
     */
    @Override
    public Expression subDerivative(final int varIndex)
    {

        if (isDifferentiableAt(varIndex))
            return new NumberExpr(IntegerValue.ZERO);

        return new Product(
                Expression.defaultRange(),
                new Product(
                        operand.subDerivative(varIndex),
                        new Product(
                                new NumberExpr(IntegerValue.MINUS_ONE),
                                new Power3(
                                        new SumExpression(
                                                new NumberExpr(IntegerValue.ONE),
                                                new Product(
                                                        new NumberExpr(IntegerValue.MINUS_ONE),
                                                        new Power3(operand.copy(), new NumberExpr(IntegerValue.TWO)))),
                                        new NumberExpr(Rational.NEG_HALF)))));

    } // partialDerivative(int)

    /**
     * Rebuilds this node type around a new operand, leaving this instance unchanged.
     */
    @Override
    public Expression wrap(final Expression z)
    {
        return new AngleExpr(z);
    } // wrap(Expression)

} // AngleExpr
