/*
 * Builds a binary node that evaluates both operands to doubles and returns
 * DistributionMath.exponentialQuantile of the left and right values. The node is marked inexact
 * and has no symbolic derivative, and it prints as its symbol, then the two operands separated by
 * '⌟', then a closing character.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

// Distribution function of two scalar operands.
public class CrossExpr extends BinaryNode {
	public CrossExpr(Expression u, Expression v) {
		super('\uea83',6420);
		left = u;
		right = v;
	}

	@Override
	public boolean isExact() { return false; }

	@Override
	public Expression differentiate(int j) {
		// Every derivative is undefined, whatever j is.
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		// Both operands are evaluated at the same point, and their doubles go to
		// exponentialQuantile in left, right order, so swapping the operands changes the result.
		return Value.fromDouble(DistributionMath.exponentialQuantile(left.evaluateWith(x,y,z).toDouble(),
											   right.evaluateWith(x,y,z).toDouble()));
	}

	@Override
	public Expression subDerivative(int k) {
		return isDifferentiableAt(k) ? new NumberExpr(IntegerValue.ZERO) : new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(symbol);
		// An operand that is not positive is written as '−' followed by its plain text rather than
		// by its normal form; the same rule applies to the right operand.
		if (left.isPositive())
			s.append(left.toString());
		else {
			s.append('−');
			s.append(left.toPlainText());
		}
		s.append('⌟');
		if (right.isPositive())
			s.append(right.toString());
		else {
			s.append('−');
			s.append(right.toPlainText());
		}
		s.append('\u1edb');
		return s.toString();
	}

	@Override
	public Expression withOperands(Expression u, Expression v) {
		return new CrossExpr(u,v);
	}
}
