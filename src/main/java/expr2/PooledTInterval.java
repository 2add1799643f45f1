package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Takes a confidence level and two vectors, and returns the two-element confidence interval for
 * the difference of their means with a pooled standard deviation (the key beside LinearSolve,
 * which estimates each sample's spread on its own).
 */
public class PooledTInterval extends TripleExpr {

	public PooledTInterval(Expression a, Expression b, Expression c) {
		super('\ueafd', 7150);
		left = a;
		middle = b;
		right = c;
	}

	@Override
	public boolean isNonScalar() {return true;}

	@Override
	public boolean isExact() {return false;}

	@Override
	public Expression differentiate(int par) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value value1 = left.evaluateWith(x, y, z);
		Value value2 = middle.evaluateWith(x, y, z);
		Value value3 = right.evaluateWith(x, y, z);
		if (value2.isVector() && value3.isVector() && value1.isScalar()) {
			double[] view2 = ((VectorValue) value2).toDoubleArray();
			double[] view3 = ((VectorValue) value3).toDoubleArray();
			if (view2.length < 2 || view3.length < 2) return RealValue.UNDEFINED;
			double mean1 = DistributionMath.mean(view2);
			double mean2 = DistributionMath.mean(view3);
			double len1 = view2.length;
			double len2 = view3.length;
			double sigma1 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(view2), len1, mean1);
			double sigma2 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(view3), len2, mean2);
			// Pooled variance on len1 + len2 - 2 degrees of freedom. tInterval works on one sample
			// of size n (n - 1 degrees of freedom, standard error s / sqrt(n)), so it is handed
			// n = len1 + len2 - 1 and the s that gives the standard error sp·sqrt(1/len1 + 1/len2).
			double pooled = ((len1 - 1) * sigma1 * sigma1 + (len2 - 1) * sigma2 * sigma2) / (len1 + len2 - 2);
			double n = len1 + len2 - 1;
			double s = Math.sqrt(pooled * (1 / len1 + 1 / len2) * n);
			double[] fiducial = DistributionMath.tInterval(mean1 - mean2, s, n, value1.toDouble());
			if (fiducial == null) return RealValue.UNDEFINED;
			Value[] interval = new Value[] {Value.fromDouble(fiducial[0]), Value.fromDouble(fiducial[1])};
			return Value.fromArray(interval, 11);
		}
		return RealValue.UNDEFINED;
	}

	@Override
	public Expression subDerivative(int par) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		StringBuilder stb = new StringBuilder();
		stb.append(symbol);
		if (left.isPositive()) stb.append(left.toString());
		else {stb.append('\u2212'); stb.append(left.toPlainText());}
		stb.append('\u231F');
		if (middle.isPositive()) stb.append(middle.toString());
		else {stb.append('\u2212'); stb.append(middle.toPlainText());}
		stb.append('\u231F');
		if (right.isPositive()) stb.append(right.toString());
		else {stb.append('\u2212'); stb.append(right.toPlainText());}
		stb.append('\u1edb');
		return stb.toString();
	}

	@Override
	public Expression withOperands(Expression ops1, Expression ops2, Expression ops3) {
		return new PooledTInterval(ops1, ops2, ops3);
	}
}
