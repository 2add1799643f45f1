/*
 * Expression node for a unit box of its operand: 1 strictly between −0.5 and 0.5, 0 beyond, and
 * 0.5 exactly at either edge. evaluate and evaluateWithError compute it from doubles, and
 * evaluateWith computes it from exact Values. The derivative methods treat the box as flat and
 * give zero.
 */
package expr2;

import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

public class StepFunction extends UnaryExpression
{
    public StepFunction(final Expression operand)
    {
        super('\ue948', 5210);
        this.operand = operand;

    } // StepFunction(Expression)

    /**
     * Builds (f + ½)·StepFunction(f) + StepFunction2(f − ½) from fresh copies of the operand f.
     */
    @Override
    public Expression zeroExpr()
    {
        return new SumExpression(
                new Product(
                        new SumExpression(operand.copy(), new NumberExpr(Rational.HALF)),
                        new StepFunction(operand.copy())),
                new StepFunction2(
                        new SumExpression(operand.copy(), new NumberExpr(Rational.NEG_HALF)))
        );
    } // zeroExpr()

    /**
     * Uses the operand's side marker only at the edges. At −0.5, marker −1 gives 0, marker 1 keeps
     * the starting 1, and any other marker gives 0.5. At 0.5, marker 1 gives 0, marker −1 keeps 1,
     * and any other marker gives 0.5. Away from the edges, z = 0.2 gives 1 and z = 0.7 gives 0.
     * The returned marker is always 0.
     */
    @Override
    public double[] evaluateWithError(final double x, final int varIndex)
    {
        final double[] kernelErrorResult = operand.evaluateWithError(x, varIndex);

        final double z = kernelErrorResult[0];
        final int order = (int) Math.round(kernelErrorResult[1]);

        double result = 1;

        if ((z == -0.5) || (z == 0.5))
        {
            if (z == -0.5)
            {
                if (order == -1)
                    result = 0;
                else if (order != 1)
                    result = (double) 0.5;
            } // if at the lower edge
            else
            {
                if (order != -1)
                {
                    if (order == 1)
                        result = 0;
                    else
                        result = 0.5;
                }
            } // if at the upper edge
        } // if we're at a discontinuity
        else
        {
            // A NaN z fails every comparison here, so it stays NaN.
            result = (z < -0.5) ? 0.0 : Double.NaN;

            if ((z > -0.5) && (z < 0.5))
                result = 1.0;

            if (z > 0.5)
                result = 0.0;
        }

        return new double[] {result, 0.0};

    } // evaluateWithError(double, int)

    /**
     * Undefined for non-scalar or complex nodes; otherwise the result is f′ times zero, wrapped in
     * a GuardedExpression on the operand.
     */
    @Override
    public Expression differentiate(final int varIndex)
    {
        if (isNonScalar() || isComplex())
            return new NumberExpr(RealValue.UNDEFINED);

        final Expression x = operand;

        final Expression result = new Product(x.differentiate(varIndex), new NumberExpr(IntegerValue.ZERO));

        return new GuardedExpression(x, result);

    } // differentiate(int)

    /**
     * The checks run in this order: NaN, below the lower edge, each edge, then above the upper
     * edge. Whatever remains lies strictly inside and gives 1.0.
     */
    @Override
    public double evaluate(final double x, final double y, final double z,
            final boolean global)
    {
        final double t = operand.evaluate(x, y, z, global);

        if (Double.isNaN(t))
            return Double.NaN;

        if (t < -0.5)
            return 0.0;

        if (t == -0.5)
            return 0.5;

        if (t == 0.5)
            return 0.5;

        if (t > 0.5)
            return 0.0;

        return 1.0;
    } // evaluate(double, double, double, boolean)

    /**
     * The operand fills the inherited accumulator buffer first, then Accumulator.rect reads it
     * into accum_u.
     */
    @Override
    public void accumulateGradient(final Accumulator accum_x, final Accumulator accum_y,
            final Accumulator accum_z, final Accumulator accum_u,
            final boolean global)
    {
        operand.accumulateGradient(accum_x, accum_y, accum_z, accumulator, global);
        Accumulator.rect(accumulator, accum_u);
    } // accumulateGradient(Accumulator, Accumulator, Accumulator, Accumulator, boolean)

    @Override
    public Value evaluateWith(final Value z1, final Value z2, final Value z3)
    {
        // The step at x + 1/2 less the step at x - 1/2.
        final Value v = operand.evaluateWith(z1, z2, z3);
        return v.add(Rational.HALF).complement().subtract(v.subtract(Rational.HALF).complement());
    } // evaluateWith(Value, Value, Value)

    /**
     * Returns zero for every varIndex, without the isDifferentiableAt test the other nodes make.
     */
    @Override
    public Expression subDerivative(final int varIndex)
    {
        /**
         * Derivative on plateaus is zero.
         */
        return new NumberExpr(IntegerValue.ZERO);
    } // partialDerivative(int)

    @Override
    public Expression wrap(final Expression z)
    {
        return new StepFunction(z);
    } // wrap(Expression)
} // class StepFunction
