/*
 * A unary node whose value is the operand's Value passed through rootsOfUnity. It reports itself
 * as not exact, and both derivative methods give UNDEFINED. toString places the operand between
 * the symbol and a closing character, with a minus sign before the plain text of an operand that
 * does not report positive.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class PrefixOperator extends UnaryExpression {
	public PrefixOperator(Expression a) {
		super('\uE9BD', 8100);
		operand = a;
	}

	@Override
	public boolean isExact() {
		return false;
	}

	/**
	 * Every instance reports non-scalar regardless of its operand. Both derivative methods return
	 * UNDEFINED to match.
	 */
	@Override
	public boolean isNonScalar() {
		return true;
	}
	
	@Override
	public Expression differentiate(int a) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).rootsOfUnity();
	}
	
	@Override
	public Expression subDerivative(int a) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		StringBuilder sb;
		String str;
		if (operand.isPositive()) {
			sb = new StringBuilder();
			sb.append('\uE9BD');
			str = operand.toString();
		}
		else {
			sb = new StringBuilder();
			// String.valueOf here and the char append in the other branch produce the same prefix.
			sb.append(String.valueOf('\uE9BD'));
			sb.append('\u2212');
			str = operand.toPlainText();
		}
		return sb.append(str).append('\u1EDB').toString();
	}
	
	@Override
	public Expression wrap(Expression arg) {
		return new PrefixOperator(arg);
	}
}
