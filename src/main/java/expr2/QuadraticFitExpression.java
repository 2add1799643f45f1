/*
 * Takes a vector sample from right and a scalar from left. The sample's mean and a spread estimate
 * built from sumOfSquares and sigmaEstimate go, with the sample size and left's value, into
 * DistributionMath.tStatisticLower. Bad operand shapes or fewer than two entries give
 * RealValue.UNDEFINED, and both derivatives are undefined.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Right must evaluate to a vector and left to a scalar. The result is a three-element list from
 * DistributionMath.tStatisticLower.
 */
public class QuadraticFitExpression extends BinaryNode {
	
	public QuadraticFitExpression(Expression a, Expression b) {
		super('\uEAE1', 7190);
		left = a; right = b;
	}
	
	@Override
	public boolean isExact() { return false; }
	
	@Override
	public Expression differentiate(int x) { return new NumberExpr(RealValue.UNDEFINED); }
	
	@Override
	public Value evaluateWith(Value df, Value x, Value y) {
		// The parameters df, x and y are passed through unchanged as the three variable values,
		// and both operands are evaluated before either is checked.
		Value df2 = left.evaluateWith(df, x, y);
		Value val = right.evaluateWith(df, x, y);
		if (!val.isVector() || !df2.isScalar()) return RealValue.UNDEFINED;
		double[] x3 = ((VectorValue) val).toDoubleArray();
		// The size is kept as a double because both sigmaEstimate and tStatisticLower receive it.
		double size = x3.length;
		// A sample with zero or one entry returns UNDEFINED.
		if (size < 2) return RealValue.UNDEFINED;
		double mean = DistributionMath.mean(x3);
		// left supplies the final tStatisticLower argument. Only the first three entries of the
		// returned array are used.
		double[] fitCoeffs = DistributionMath.tStatisticLower(mean, DistributionMath.sigmaEstimate(
				DistributionMath.sumOfSquares(x3), size, mean), size, df2.toDouble());
		return Value.fromArray(new Value[] {Value.fromDouble(fitCoeffs[0]), Value.fromDouble(fitCoeffs[1]), 
				Value.fromDouble(fitCoeffs[2])}, 9);
	}

	@Override
	public Expression subDerivative(int x) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public Expression withOperands(Expression a, Expression b) { return new QuadraticFitExpression(a, b); }
	
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(symbol);
		if (left.isPositive()) ret.append(left.toString());
		else { ret.append('\u2212'); ret.append(left.toPlainText()); }
		ret.append('\u231F');
		if (right.isPositive()) ret.append(right.toString());
		else { ret.append('\u2212'); ret.append(right.toPlainText()); }
		ret.append('\u1EDB');
		return ret.toString(); }

}
