/*
 * Binary node over two vector operands that reduces each one to its mean and a sigmaEstimate from
 * its sum of squares. It then returns the first three entries of
 * DistributionMath.welchTTestTwoSided as an array value. It has no derivative, reports itself
 * inexact, and prints with the same symbol, separator and closing layout as Difference.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class VectorCorrelation extends BinaryNode {

	public VectorCorrelation(Expression a, Expression b) {
		super((char) 0xeae7, 7180);
		left = a;
		right = b;
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public Expression differentiate(int var) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value v1 = left.evaluateWith(x, y, z);
		Value v2 = right.evaluateWith(x, y, z);
		// Scalars or any other non-vector value on either side give UNDEFINED.
		if (!v1.isVector() || !v2.isVector())
			return RealValue.UNDEFINED;
		// compares the two samples by their means and variances; the result holds three values
		double[] xs = ((VectorValue) v1).toDoubleArray();
		double[] ys = ((VectorValue) v2).toDoubleArray();
		// Each sample needs at least two entries; a one-element vector on either side gives
		// UNDEFINED.
		if (xs.length < 2 || ys.length < 2)
			return RealValue.UNDEFINED;
		double meanX = DistributionMath.mean(xs);
		double meanY = DistributionMath.mean(ys);
		double varX = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(xs), xs.length, meanX);
		double varY = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(ys), ys.length, meanY);
		double[] res = DistributionMath.welchTTestTwoSided(meanX, meanY, varX, varY, xs.length, ys.length);
		// Each of the three results is wrapped as a Value and packed with fromArray, whose second
		// argument is 9.
		return Value.fromArray(new Value[] { Value.fromDouble(res[0]), Value.fromDouble(res[1]), Value.fromDouble(res[2]) },
				9);
	}

	@Override
	public Expression subDerivative(int var) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		// Same layout as Difference.toString: symbol, left, separator 0x231f, right, closing
		// 0x1edb.
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		String fs;
		if (left.isPositive())
			fs = left.toString();
		else {
			sb.append('\u2212');
			fs = left.toPlainText();
		}
		sb.append(fs);
		sb.append((char) 0x231f);
		if (right.isPositive())
			fs = right.toString();
		else {
			sb.append('\u2212');
			fs = right.toPlainText();
		}
		sb.append(fs);
		sb.append((char) 0x1edb);
		return sb.toString();
	}

	@Override
	public Expression withOperands(Expression a, Expression b) {
		return new VectorCorrelation(a, b);
	}

}
