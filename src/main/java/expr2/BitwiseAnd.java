/*
 * Computes a bitwise AND of two operands. The double path reduces each operand's value to a
 * BigInteger modulo 2^CalculatorActivity.logBits and ANDs the two results, while the Value path
 * defers to Value.bitAnd. Both paths set the shared static CalculatorActivity.logicActive flag
 * before they evaluate any operand. Derivatives are UNDEFINED. Equivalence accepts swapped
 * operands, and toString prints the operands on either side of the symbol.
 */
package expr2;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

/**
 * Bitwise AND of two operands, each taken modulo 2^bits.
 */
public class BitwiseAnd extends BinaryExpression {
    public BitwiseAnd(Expression expr1, Expression expr2) {
	super('\ue89a', 1900, 40);
	left = expr1; right = expr2;
    }

    public boolean isExact() { return false; }

    public Expression differentiate(int varIndex)
	{ return new NumberExpr(RealValue.UNDEFINED); }
    public double evaluate(double x, double y, double z,
			   boolean complexMode) {
	CalculatorActivity.logicActive = true;
	double a = left.evaluate(x, y, z, complexMode);
	double b = right.evaluate(x, y, z, complexMode);
	// BigDecimal.valueOf throws NumberFormatException for NaN or infinity, so those inputs are
	// turned into NaN before any conversion.
	if (Double.isNaN(a) || Double.isInfinite(a) ||
	    Double.isNaN(b) || Double.isInfinite(b))
	    return Double.NaN;
	// toBigInteger drops the fraction first, so 6.9 counts as 6. A positive modulus never yields a
	// negative remainder, so with logBits 8 the value −1 becomes 255, and 255 AND 6 gives 6. With
	// logBits 0 the modulus is 1 and every result is 0.
	BigInteger m = BigInteger.valueOf(2).pow(CalculatorActivity.logBits);
	return BigDecimal.valueOf(a).toBigInteger().mod(m)
	    .and(BigDecimal.valueOf(b).toBigInteger().mod(m)).doubleValue();
    }
    public boolean isEquivalentTo(Expression expr) {
	// AND is commutative, so the operands may match in either order: a AND b is equivalent to b
	// AND a.
	return expr instanceof BitwiseAnd &&
	    ((left.isEquivalentTo(((BinaryExpression)
				   expr).left) &&
	      right.isEquivalentTo(((BinaryExpression)
				    expr).right)) ||
	     (left.isEquivalentTo(((BinaryExpression)
				  expr).right)) &&
	     right.isEquivalentTo(((BinaryExpression)
				   expr).left));
    }
    public Value evaluateWith(Value x, Value y, Value z) {
	CalculatorActivity.logicActive = true;
	return left.evaluateWith(x, y, z).
	    bitAnd(right.evaluateWith(x, y, z));
    }
    public Expression distribute()
	{ return new BitwiseAnd(left.distribute(), right.distribute()); }
    public Expression subDerivative(int varIndex)
	{ return new NumberExpr(RealValue.UNDEFINED); }
    public Expression markChanged() {
	pending = true;
	return new NumberExpr(RealValue.UNDEFINED);
    }
    public String toString() {
	StringBuilder sb = new StringBuilder();
	// Each side is parenthesised only when its precedence is lower than this node's. A
	// non-positive operand is written as a minus sign followed by its plain text.
	if (left.precedence < precedence)
	    sb.append('(');
	if (left.isPositive())
	    sb.append(left);
	else { sb.append('\u2212'); sb.append(left.toPlainText()); }
	if (left.precedence < precedence)
	    sb.append(')');
	sb.append(symbol);
	if (right.precedence < precedence)
	    sb.append('(');
	if (right.isPositive())
	    sb.append(right);
	else { sb.append('\u2212'); sb.append(right.toPlainText()); }
	if (right.precedence < precedence)
	    sb.append(')');
	return sb.toString();
    }

    public Expression copyWith(Expression expr, Expression newExpr)
	{ return new BitwiseAnd(expr, newExpr); }
}
