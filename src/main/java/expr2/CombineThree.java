/*
 * Expression node that evaluates three operands and, once they pass its shape checks, hands them
 * to DistributionMath.logisticRegressionWithLimit. Any failed check yields RealValue.UNDEFINED
 * rather than an exception. The node has no symbolic derivative: both derivative methods return
 * undefined for every variable.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import app.linalg.Matrix2;
import stats.DistributionMath;

/**
 * Takes two data vectors and a scalar. The vectors must be the same length and the scalar finite;
 * they reach logisticRegressionWithLimit as a two-row matrix.
 */
public class CombineThree extends TripleExpr
{
    public CombineThree(final Expression param, final Expression param0, final Expression param1)
    {
        super('\ueaf9', 8400);
        this.left = param;
        this.middle = param0;
        this.right = param1;
    } // CombineThree(Expression, Expression, Expression)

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
     * All three operands are evaluated before any check, and both data operands must be vectors. A
     * length mismatch, for example 3 y values against 4 x values, returns undefined. Row 0 of the
     * matrix holds the left operand's values and row 1 the middle operand's.
     */
    @Override
    public Value evaluateWith(final Value z1, final Value z2, final Value z3)
    {
        final Value yValues = left.evaluateWith(z1, z2, z3);
        final Value xValues = middle.evaluateWith(z1, z2, z3);
        final Value alpha = right.evaluateWith(z1, z2, z3);

        if ((!yValues.isVector()) || (!xValues.isVector()) || (!alpha.isScalar()) || alpha.isInfinite()
                || alpha.isUndefined())
            return RealValue.UNDEFINED;

        final double[] yValueArray = ((VectorValue) yValues).toDoubleArray();
        final double[] xValueArray = ((VectorValue) xValues).toDoubleArray();

        if (yValueArray.length != xValueArray.length)
            return RealValue.UNDEFINED;

        final var tuple = new Matrix2(new double[][] {yValueArray, xValueArray});

        return DistributionMath.logisticRegressionWithLimit(tuple, alpha);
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
     * Writes the symbol, then the three operands between separator characters; an operand that
     * isPositive rejects is written as U+2212 MINUS SIGN plus its plain text.
     */
    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();
        result.append(symbol);
        result.append(left.isPositive() ? left.toString() : ('\u2212' + left.toPlainText()));
        result.append('\u231f');
        result.append(middle.isPositive() ? middle.toString() : ('\u2212' + middle.toPlainText()));
        result.append('\u231f');
        result.append(right.isPositive() ? right.toString() : ('\u2212' + right.toPlainText()));
        result.append('\u1edb');

        return result.toString();
    } // toString()

    /**
     * Factory used to rebuild the node with replaced operands.
     */
    @Override
    public Expression withOperands(final Expression left, final Expression middle,
            final Expression right)
    {
        return new CombineThree(left, middle, right);
    } // withOperands(Expression, Expression, Expression)

} // class CombineThree
