/*
 * Represents bitwise inclusive OR as a node in an expression tree, with one path for plain doubles
 * and one for Value objects. Both paths set the shared static CalculatorActivity.logicActive flag
 * before they evaluate either operand. The double path truncates each operand to an integer,
 * reduces it modulo 2 to the power logBits, ORs the two results and converts back to double.
 * Equivalence accepts the operands in either order. Both derivative methods give an undefined
 * constant, and markChanged discards the operands.
 */
package expr2;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

/** The operator is bitwise inclusive OR.  This is a function
  * applied to two arguments.
  */
public class BitOrExpr extends BinaryExpression
{
    public BitOrExpr(Expression a, Expression k)
    {
        super('\uE89B', 1910, 20);
        this.left = a;
        this.right = k;
    } //new BitOrExpr

    public boolean isExact() {return false;}
    /**
     * The result is always an undefined constant, whatever the operands are.
     */
    public Expression differentiate(int which) {return new NumberExpr(RealValue.UNDEFINED);}
    public double evaluate(double x, double y, double z, boolean excZ)
    {
        CalculatorActivity.logicActive = true;
        double v1 = left.evaluate(x, y, z, excZ);
        double v2 = right.evaluate(x, y, z, excZ);
        // BigDecimal.valueOf throws NumberFormatException for NaN or infinite doubles, so those
        // inputs are mapped to NaN before conversion.
        if (Double.isNaN(v1) || Double.isInfinite(v1) ||
            Double.isNaN(v2) || Double.isInfinite(v2))
            return Double.NaN;
        // toBigInteger truncates toward zero, and BigInteger.mod never returns a negative value,
        // so a negative operand wraps into logBits bits. For example, with logBits 8, v1 = -1
        // becomes 255 and v2 = 5.7 becomes 5, and 255 OR 5 gives 255. logBits must not be
        // negative, because pow throws ArithmeticException for a negative exponent.
        return BigDecimal.valueOf(v1).
            toBigInteger().mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits)).
            or(BigDecimal.valueOf(v2).
            toBigInteger().mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits))).doubleValue();
    } //evaluate

    public boolean isEquivalentTo(Expression other) {
        // Both operand orders are tried, so a OR b matches b OR a.
        return other instanceof BitOrExpr &&
            ((left.isEquivalentTo(((BitOrExpr) other).left) && right.isEquivalentTo(((BitOrExpr) other).right)) ||
            (left.isEquivalentTo(((BitOrExpr) other).right) && right.isEquivalentTo(((BitOrExpr) other).left)));
    } //isEquivalentTo

    public Value evaluateWith(Value e0x, Value e0y, Value e0z)
    {
        CalculatorActivity.logicActive = true;
        // The actual OR is done by Value.bitOr; this path makes no NaN or infinity check of its
        // own.
        return left.evaluateWith(e0x, e0y, e0z).bitOr(right.evaluateWith(e0x, e0y, e0z));
    } //evaluateWith

    public Expression distribute()
    {
        return new BitOrExpr(left.distribute(), right.distribute());
    } //distribute

    public Expression subDerivative(int which) {return new NumberExpr(RealValue.UNDEFINED);}

    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        // An operand is wrapped in parentheses only when its precedence is strictly lower than
        // this node's, so an operand of equal precedence prints bare.
        if (left.precedence < precedence)
            buffer.append('(');
        // An operand that is not positive is printed as a U+2212 minus sign followed by its
        // toPlainText form, instead of its toString form.
        buffer.append(left.isPositive() ? left.toString() : ('\u2212' + left.toPlainText()));
        if (left.precedence < precedence)
            buffer.append(')');
        buffer.append('\uE89B');
        if (right.precedence < precedence)
            buffer.append('(');
        buffer.append(right.isPositive() ? right.toString() : ('\u2212' + right.toPlainText()));
        if (right.precedence < precedence)
            buffer.append(')');
        return buffer.toString();
    } //toString

    public Expression copyWith(Expression newLeft, Expression newRight)
    {
        return new BitOrExpr(newLeft, newRight);
    } //withOperands

    public Expression markChanged()
    {
        // The node is flagged pending and replaced by an undefined constant, without visiting
        // either operand.
        pending = true;
        return new NumberExpr(RealValue.UNDEFINED);
    } //markChanged

} //class BitOrExpr
