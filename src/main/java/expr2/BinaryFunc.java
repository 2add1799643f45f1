/*
 * Models a two-operand node whose value comes from DistributionMath.randomUniform applied to the
 * operands' double values. It is treated as inexact, is never equivalent to any expression (itself
 * included), and has an undefined derivative and sub-derivative. toString writes the symbol, then
 * both operands split by a separator, then a closing character.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class BinaryFunc extends BinaryNode {
	public BinaryFunc(Expression a, Expression b) {
		super('\uE895', 6800);
		left = a;
		right = b;
	}
	public boolean isExact() { return false; }
	public Expression differentiate(int varId) { return new NumberExpr(RealValue.UNDEFINED); }
	public Expression subDerivative(int varId) { return new NumberExpr(RealValue.UNDEFINED); }
	public boolean isEquivalentTo(Expression other) { return false; }
	/**
	 * Both operands get the same three argument values, and each result is turned into a double
	 * before the call, so any exact form is lost.
	 */
	public Value evaluateWith(Value a, Value b, Value c) {
		return Value.fromDouble(DistributionMath.randomUniform(
				left.evaluateWith(a, b, c).toDouble(),
				right.evaluateWith(a, b, c).toDouble()));
	}
	public Expression distribute() { return new BinaryFunc(left.distribute(), right.distribute()); }
	public Expression withOperands(Expression a, Expression b) { return new BinaryFunc(a, b); }
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		if (left.isPositive()) sb.append(left.toString());
		else { sb.append('\u2212'); sb.append(left.toPlainText()); }
		sb.append('\u231F');
		if (right.isPositive()) sb.append(right.toString());
		else { sb.append('\u2212'); sb.append(right.toPlainText()); }
		sb.append('\u1EDB');
		return sb.toString();
	}
}
