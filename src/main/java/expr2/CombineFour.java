/*
 * Expression node that combines four operands with DistributionMath.betaRangeProbability, either
 * from doubles in evaluate or from Value results converted to doubles in evaluateWith. It has no
 * symbolic derivative: differentiate always gives undefined, and subDerivative gives zero or
 * undefined. make rebuilds the node from new operands. toString writes the symbol, then the
 * operands between fixed separator characters.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Takes four operands, evaluates each one, and passes the results to betaRangeProbability in the
 * same order.
 */
public class CombineFour extends QuadNode
{
    public CombineFour(final Expression param, final Expression param0,
            final Expression param1, final Expression param2)
    {
        super('\uebad', 6740);
        this.first = param;
        this.second = param0;
        this.third = param1;
        this.fourth = param2;
    } // CombineFour(Expression, Expression, Expression, Expression)

    /**
     * Reported as inexact because every result passes through a double-valued probability routine.
     */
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

    @Override
    public double evaluate(final double x, final double y, final double z, final boolean global)
    {
        // The caller's global flag goes both to each operand and to betaRangeProbability.
        return DistributionMath.betaRangeProbability(
                first.evaluate(x, y, z, global), second.evaluate(x, y, z, global),
                third.evaluate(x, y, z, global), fourth.evaluate(x, y, z, global),
                global);
    } // evaluate(double, double, double, boolean)

    @Override
    public Value evaluateWith(final Value z1, final Value z2, final Value z3)
    {
        return Value.fromDouble(DistributionMath
                .betaRangeProbability(first.evaluateWith(z1, z2, z3).toDouble(), second.evaluateWith(z1, z2, z3).toDouble(),
                        third.evaluateWith(z1, z2, z3).toDouble(), fourth.evaluateWith(z1, z2, z3).toDouble(), true));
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
     * An operand that isPositive rejects is written as U+2212 MINUS SIGN followed by its plain
     * text; a positive one uses its own toString.
     */
    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();
        result.append(symbol);
        result.append(first.isPositive() ? first.toString() : ('\u2212' + first.toPlainText()));
        result.append('\u231f');
        result.append(
                second.isPositive() ? second.toString() : ('\u2212' + second.toPlainText()));
        result.append('\u231f');
        result.append(third.isPositive() ? third.toString() : ('\u2212' + third.toPlainText()));
        result.append('\u231f');
        result.append(
                fourth.isPositive() ? fourth.toString() : ('\u2212' + fourth.toPlainText()));
        result.append('\u1edb');

        return result.toString();
    } // toString()

    /**
     * Factory used to rebuild the node with replaced operands.
     */
    @Override
    public Expression make(final Expression one, final Expression two,
            final Expression three, final Expression four)
    {
        return new CombineFour(one, two, three, four);
    } // make(Expression, Expression, Expression, Expression)

} // class CombineFour
