/*
 * Evaluates DistributionMath.inverseFCdf on the scalar values of three operands and wraps the
 * result as a Value. The node is not exact, and differentiate always gives an undefined constant.
 * subDerivative gives zero or undefined. It prints in function form, with its operands separated
 * by U+231F.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/** The operator is a function with three arguments.
  */
public class TernaryOpExpr extends TripleExpr
{
    public TernaryOpExpr(Expression a, Expression k1, Expression k2)
    {
        super('\uEA80', 6430);
        this.left = a;
        this.middle = k1;
        this.right = k2;
    } //new TernaryOpExpr

    public boolean isExact() {return false;}
    public Expression differentiate(int which) {return new NumberExpr(RealValue.UNDEFINED);}
    public Value evaluateWith(Value e0x, Value e0y, Value e0z)
    {
        return Value.fromDouble(
            DistributionMath.inverseFCdf(
            left.evaluateWith(e0x, e0y, e0z).toDouble(),
            middle.evaluateWith(e0x, e0y, e0z).toDouble(),
            right.evaluateWith(e0x, e0y, e0z).toDouble()));
    } //evaluateWith

    /**
     * Gives zero when all three operands report isDifferentiableAt; otherwise gives an undefined
     * constant.
     */
    public Expression subDerivative(int which)
    {
        if (isDifferentiableAt(which))
            return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    } //subDerivative

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Prints the symbol, the three operands separated by U+231F, then a closing character, the
        // same layout PairStatExpr uses for two operands.
        buffer.append(symbol);
        buffer.append(left.isPositive() ? left.toString() : ('\u2212' + left.toPlainText()));
        buffer.append('\u231F');
        buffer.append(middle.isPositive() ? middle.toString() : ('\u2212' + middle.toPlainText()));
        buffer.append('\u231F');
        buffer.append(right.isPositive() ? right.toString() : ('\u2212' + right.toPlainText()));
        buffer.append('\u1edb');
        return buffer.toString();
    } //toString

    public Expression withOperands(Expression newLeft, Expression newMiddle, Expression newRight) {
        return new TernaryOpExpr(newLeft, newMiddle, newRight);
    } //withOperands
} //class TernaryOpExpr
