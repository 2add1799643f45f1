package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * SYMBOL: \ue916.
 * Three-operand function evaluated by {@link DistributionMath#exponentialRangeProbability}.
 */
public class MinOf3 extends TripleExpr {

    /**
     * Creates a new MinOf3 Expression with symbol \ue916.
     *
     * @param operand0 is the first operand
     * @param operand1 is the second operand
     * @param operand2 is the third operand
     */
    public MinOf3(final Expression operand0, final Expression operand1, final Expression operand2) {
        super('\ue916', 6610);
        left = operand0;
        middle = operand1;
        right = operand2;
    }// end constructor

    @Override
    public boolean isExact() {
        // Always false: the value comes from DistributionMath in double precision.
        return false;
    }

    /**
     * @return DNE (simple)
     */
    @Override
    public Expression differentiate(final int variableIndex) {
        // No derivative is defined; the result is always UNDEFINED.
        return new NumberExpr(RealValue.UNDEFINED);
    }// end differentiate(int)

    @Override
    public double evaluate(final double x, final double y, final double z,
                final boolean asRadians) {
        // The operands are passed positionally (left, middle, right), so they must stay in the
        // order exponentialRangeProbability expects.
        return DistributionMath.exponentialRangeProbability(left.evaluate(x, y, z, asRadians),
                middle.evaluate(x, y, z, asRadians),
                right.evaluate(x, y, z, asRadians));
    }// end evaluate(double, double, double, boolean)

    @Override
    public Value evaluateWith(final Value x, final Value y, final Value z) {
        // Each operand is converted to double first, so exact Value results lose precision before
        // exponentialRangeProbability runs.
        return Value.fromDouble(DistributionMath.exponentialRangeProbability(
            left.evaluateWith(x, y ,z).toDouble(),
            middle.evaluateWith(x, y ,z).toDouble(),
            right.evaluateWith(x, y ,z).toDouble())
        );
    }// end evaluateWith(Value, Value, Value)

    /**
     * Returns the subderivative of this expression with respect to domain variable.
     * @param variableIndex the index of the variable.
     * @return expr subderivative expression
     */
    @Override
    public Expression subDerivative(final int variableIndex) {
        // 0 where the node is differentiable, otherwise UNDEFINED.
        if(this.isDifferentiableAt(variableIndex))
            return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * Returns this expression as a String.
     * @return this expression as a String
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        //Put operator symbol in the result
        sb.append(symbol);

        //First operand
        if(left.isPositive())
            sb.append(left.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(left.toPlainText());
        }
        sb.append('\u231F');

        //Second operand
        if(middle.isPositive())
            sb.append(middle.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(middle.toPlainText());
        }
        sb.append('\u231F');

        //Third operand
        if(right.isPositive())
            sb.append(right.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(right.toPlainText());
        }
        sb.append('\u1EDB');// closing character

        return sb.toString();
    }// end toString()

    /**
     * Returns a new MinOf3 with the given operands.
     * @param operand0 is the first operand
     * @param operand1 is the second operand
     * @param operand2 is the third operand
     * @return the new expression
     */
    @Override
    public Expression withOperands(final Expression operand0, final Expression operand1, final Expression operand2) {
        return new MinOf3(operand0, operand1, operand2);
    }
}// end class MinOf3
