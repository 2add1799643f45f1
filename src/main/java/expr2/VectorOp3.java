/*
 * Takes a real number and a vector of samples, and computes the samples' mean, count and standard
 * deviation. These are passed with the number to DistributionMath.tStatistic, and its first three
 * results are returned as an array Value. Any other operand types give an undefined result.
 * differentiate and subDerivative always return an undefined number.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class VectorOp3 extends BinaryNode {

	public VectorOp3(Expression e, Expression f) {
		super('\uEADF',7210);
		this.left=e;
		this.right=f;
	}

	@Override
	public boolean isExact() {
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public Expression differentiate(int axis) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		final Expression e0 = left;
		final Expression f0 = right;
		final Value argE = e0.evaluateWith(x, y, z);
		final Value argF = f0.evaluateWith(x, y, z);
		// The second operand must be a vector of samples and the first a real number
		if (!argF.isVector() || !argE.isReal())
			return RealValue.UNDEFINED;
		final VectorValue vector = (VectorValue)argF;
		final double[] arr = vector.toDoubleArray();
		// Fewer than two samples give an undefined result, so a single-element vector such as {4}
		// is rejected.
		if (arr.length<2)
			return RealValue.UNDEFINED;
		final double sampleMean = DistributionMath.mean(arr);
		final double sampleSize = arr.length;
		// The deviation is computed from the sum of squares, the count and the mean; for {1, 2, 3}
		// the mean is 2 and the count is 3.
		final double sampleStdev = DistributionMath.standardDeviation(DistributionMath.sumOfSquares(arr), sampleSize, sampleMean);
		final double[] summary = DistributionMath.tStatistic(sampleMean, sampleStdev, sampleSize, argE.toDouble());
		return Value.fromArray(new Value[] {Value.fromDouble(summary[0]),Value.fromDouble(summary[1]),Value.fromDouble(summary[2])},9);
	}
	
	/**
	 * For this expression, this is simply the same thing as differentiate().
	 */
	@Override
	public Expression subDerivative(int axis) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		final StringBuilder str = new StringBuilder();
		str.append(symbol);
		str.append(left.isPositive()?left.toString():('\u2212'+left.toPlainText()));
		str.append('\u231F');
		str.append(right.isPositive()?right.toString():('\u2212'+right.toPlainText()));
		str.append('\u1EDB');
		return str.toString();
	}

	@Override
	public Expression withOperands(Expression e0, Expression f0) {
		return new VectorOp3(e0,f0);
	}
}
