/*
 * Expression node whose value is DistributionMath.geometricQuantile of its left and right
 * operands. Both operands are converted to doubles, and the result is wrapped back into a Value.
 * It is inexact and has no symbolic derivative.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class CombineTwo extends BinaryNode
{
    public CombineTwo(final Expression left, final Expression right)
    {
        super('\uea86', 6450);
        this.left = left;
        this.right = right;
    } // CombineTwo(Expression, Expression)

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
     * Argument order follows operand order: left first, right second.
     */
    @Override
    public Value evaluateWith(final Value z1, final Value z2, final Value z3)
    {
        return Value.fromDouble((DistributionMath
                .geometricQuantile(left.evaluateWith(z1, z2, z3).toDouble(),
                        right.evaluateWith(z1, z2, z3).toDouble())));
    } // evaluateWith(Value, Value, Value)

    /**
     * Zero when isDifferentiableAt reports true for varIndex, undefined otherwise.
     */
    @Override
    public Expression subDerivative(final int varIndex)
    {
        if (isDifferentiableAt(varIndex))
            return new NumberExpr(IntegerValue.ZERO);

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
        return new CombineTwo(left, right);
    } // withOperands(Expression, Expression)

} // class CombineTwo
