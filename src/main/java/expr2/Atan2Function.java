/*
 * A binary expression node whose value is DistributionMath.binomialSample applied to the double
 * values of its two operands, with a NaN result becoming RealValue.UNDEFINED. It reports itself as
 * not exact and not equivalent to any expression, and both derivative methods yield an UNDEFINED
 * constant, so it takes no part in symbolic calculus. distribute and withOperands rebuild the same
 * node type, and toString places both operands between the symbol, a separator character and a
 * closing character.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Atan2Function extends BinaryNode {
	public Atan2Function(Expression a, Expression b) {
		super('\uE892', 6800);
		left = a;
		right = b;
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public Expression differentiate(int a) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public boolean isEquivalentTo(Expression a) {
		return false;
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		double v = DistributionMath.binomialSample(
				left.evaluateWith(x, y, z).toDouble(),
				right.evaluateWith(x, y, z).toDouble());

		if (Double.isNaN(v)) {
			return RealValue.UNDEFINED;
		}

		return new NumberExpr(v).evaluateWith(x, y, z);
	}

	@Override
	public Expression distribute() {
		return new Atan2Function(left.distribute(), right.distribute());
	}

	@Override
	public Expression subDerivative(int a) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Expression withOperands(Expression a, Expression b) {
		return new Atan2Function(a, b);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		String str;
		if (left.isPositive()) {
			str = left.toString();
		}
		else {
			// An operand that does not report positive gets an explicit minus sign before its
			// plain-text form.
			sb.append('\u2212');
			str = left.toPlainText();
		}
		sb.append(str);
		sb.append('\u231F');
		if (right.isPositive()) {
			str = right.toString();
		}
		else {
			sb.append('\u2212');
			str = right.toPlainText();
		}
		sb.append(str);
		return sb.append('\u1EDB').toString();
	}
}
