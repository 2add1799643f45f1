/*
 * Builds a binary node over two numeric lists, each of which must be a vector of at least two
 * entries, otherwise the result is undefined. For each list it computes the mean and a
 * sigmaEstimate from the sum of squares, count and mean. It then passes the two estimates and the
 * two counts to DistributionMath.fTestLower and returns the numbers that call yields as one array
 * value. The node is inexact, non-scalar and has no derivative.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

// Compares the spread of two data lists; yields four results.
public class ProductExpr extends BinaryNode {
	public ProductExpr(Expression u, Expression v) {
		super('\ueb13',7090);
		left = u;
		right = v;
	}

	@Override
	public boolean isExact() { return false; }

	@Override
	public Expression differentiate(int j) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value u = left.evaluateWith(x,y,z);
		Value v = right.evaluateWith(x,y,z);
		// Both operands are evaluated before either one is checked, so a scalar on either side
		// yields undefined.
		if (!u.isVector() || !v.isVector())
			return RealValue.UNDEFINED;
		double[] w = ((VectorValue)u).toDoubleArray();
		double[] data = ((VectorValue)v).toDoubleArray();
		// Short lists are refused before any statistic is formed; for example, w of length 1 gives
		// undefined even when data is long.
		if (w.length < 2 || data.length < 2)
			return RealValue.UNDEFINED;

		// n and m are the list lengths, used both in the sigma estimates and as counts in
		// fTestLower.
		double n = w.length;
		double m = data.length;
		double mu1 = DistributionMath.mean(w);
		double mu2 = DistributionMath.mean(data);
		double s1 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(w), n, mu1);
		double s2 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(data), m, mu2);
		// fTestLower supplies four numbers, and all four are passed on in the order given.
		double[] vals = DistributionMath.fTestLower(s1, s2, n, m);
		Value[] rvs = {Value.fromDouble(vals[0]), Value.fromDouble(vals[1]), Value.fromDouble(vals[2]), Value.fromDouble(vals[3])};
		return Value.fromArray(rvs, 0x0f);
	}

	@Override
	public Expression subDerivative(int i) {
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
		return new ProductExpr(u,v);
	}

	/**
	 * Reporting non-scalar matches the array that evaluateWith returns.
	 */
	@Override
	public boolean isNonScalar() { return true; }
}
