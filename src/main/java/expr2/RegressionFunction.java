/*
 * A binary node that evaluates both operands to values and, when both are vectors, summarizes them
 * as a three-element array; every other case yields UNDEFINED. Two lists of equal size are stacked
 * as the rows of a matrix, and its crossNorm, cross and dot results are returned. Other vector
 * pairs are converted to double arrays and summarized with DistributionMath. The node is not exact
 * and has no derivative.
 */
package expr2;

import expr.ExpressionList2;
import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class RegressionFunction extends BinaryNode {
	public RegressionFunction(Expression u, Expression v) {
		super('\uEAD2', 7133);
		left = u;
		right = v;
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
	public Value evaluateWith(Value x, Value y, Value z) {
		Value u = left.evaluateWith(x, y, z);
		Value v = right.evaluateWith(x, y, z);

		// Both values must be lists, or the result is UNDEFINED.
		if (u.isVector() && v.isVector()) {
			// The else branch is taken unless both values are lists, and it casts both of them to
			// VectorValue.
			if (u.isList() && v.isList()) {
				ExpressionList2 ul = (ExpressionList2) u, vl = (ExpressionList2) v;
				// Lists of different sizes skip this return and end at UNDEFINED below.
				if (ul.size == vl.size) {

					// two-row matrix of the paired values
					expr.Matrix2 mat = Value.fromMatrix(new Value[][] { ul.elements, vl.elements });

					return Value.fromArray(new Value[] { mat.crossNorm(), mat.cross(), mat.dot() }, 2);
				}
			} else {
				double[] a = ((VectorValue) u).toDoubleArray();
				double[] b = ((VectorValue) v).toDoubleArray();

				// Arrays of different lengths leave this empty branch and fall through to
				// UNDEFINED at the end, and zero-length arrays are rejected before any mean is
				// taken.
				if (a.length != b.length) {
				} else if (a.length == 0) {
					return RealValue.UNDEFINED;
				} else {
					Value[] vx = new Value[3];
					double dot = DistributionMath.dotProduct(a, b);
					double meanA = DistributionMath.mean(a);
					double meanB = DistributionMath.mean(b);
					// Order matters here: correction needs the dot product and both means, and
					// correlation needs correction. The output order is correction, angle, dot.
					double correction = DistributionMath.covariance(dot, a.length, meanA, meanB);
					double angle = DistributionMath.correlation(a, b, correction, meanA, meanB);
					vx[0] = Value.fromDouble(correction);
					vx[1] = Value.fromDouble(angle);
					vx[2] = Value.fromDouble(dot);
					return Value.fromArray(vx, 2);
				}
			}
		}
		return RealValue.UNDEFINED;
	}

	@Override
	public Expression subDerivative(int a) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Expression withOperands(Expression a, Expression b) {
		return new RegressionFunction(a, b);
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
