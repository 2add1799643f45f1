/*
 * Builds a binary node whose left operand must be a scalar and whose right operand must be a
 * vector of at least two numbers. It takes the vector's mean and a sigmaEstimate from its sum of
 * squares, count and mean. It then passes mean, estimate, count and the left value to
 * DistributionMath.tInterval and returns the first two numbers as a two-entry array value. The
 * node is inexact and has no derivative.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

// Interval for the mean of the data list in the right operand, at the level given by the left operand.
public class SolveExpr extends BinaryNode {
	public SolveExpr(Expression u, Expression v) {
		super('\uead3',7060);
		left = u;
		right = v;
	}

	@Override
	public boolean isExact() { return false; }

	@Override
	public Expression differentiate(int i) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value u = left.evaluateWith(x,y,z);
		Value data = right.evaluateWith(x,y,z);
		// Both operands are evaluated before the checks, so a non-vector right side or a
		// non-scalar left side yields undefined.
		if (!data.isVector() || !u.isScalar())
			return RealValue.UNDEFINED;
		double[] v = ((VectorValue)data).toDoubleArray();
		// One-element lists are refused; for example, [5] gives undefined, while [4, 6] goes on
		// with mean 5 and n 2.
		if (v.length < 2)
			return RealValue.UNDEFINED;

		double mu = DistributionMath.mean(v);
		double n = v.length;
		double s = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(v), n, mu);
		double[] w = DistributionMath.tInterval(mu, s, n, u.toDouble());
		// A null from tInterval is reported as undefined instead of being indexed.
		if (w == null)
			return RealValue.UNDEFINED;
		// Only w[0] and w[1] are used, in that order.
		Value[] vals = {Value.fromDouble(w[0]), Value.fromDouble(w[1])};
		return Value.fromArray(vals, 0x03);
	}

	@Override
	public Expression subDerivative(int j) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(symbol);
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
		return new SolveExpr(u,v);
	}
}
