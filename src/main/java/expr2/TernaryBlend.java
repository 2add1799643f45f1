/*
 * Three-operand node whose value is DistributionMath.lognormalQuantile of left, middle and right,
 * computed only through evaluateWith with mode true. It is never exact. differentiate is always
 * undefined, and subDerivative gives zero or undefined depending on differentiability.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TernaryBlend extends TripleExpr {

	public TernaryBlend(
			Expression p,
			Expression mean,
			Expression sigma) {
		super('\uea9e', 6470);
		this.left = p;
		this.middle = mean;
		this.right = sigma;
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public Expression differentiate(int var) {
		return new NumberExpr(
				(Value) RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(
			Value p, Value mean, Value sigma) {
		double result = DistributionMath
				.lognormalQuantile(
						this.left.evaluateWith(
								p, mean, sigma).toDouble(),
						this.middle.evaluateWith(
								p, mean, sigma).toDouble(),
						this.right.evaluateWith(
								p, mean, sigma).toDouble(),
						true);
		return Value.fromDouble(result);
	}

	@Override
	public Expression subDerivative(int var) {
		if (this.isDifferentiableAt(var)) {
			return new NumberExpr(
					IntegerValue.ZERO);
		}
		return new NumberExpr(
				(Value) RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.symbol);
		if (this.left.isPositive()) {
			sb.append((CharSequence) this.left.toString());
		} else {
			sb.append('\u2212');
			sb.append(this.left.toPlainText());
		}
		sb.append('\u231f');
		if (this.middle.isPositive()) {
			sb.append((CharSequence) this.middle.toString());
		} else {
			sb.append('\u2212');
			sb.append(this.middle.toPlainText());
		}
		sb.append('\u231f');
		if (this.right.isPositive()) {
			sb.append((CharSequence) this.right.toString());
		} else {
			sb.append('\u2212');
			sb.append(this.right.toPlainText());
		}
		sb.append('\u1edb');
		return sb.toString();
	}

	@Override
	public Expression withOperands(
			Expression p, Expression mean, Expression sigma) {
		return new TernaryBlend(p, mean, sigma);
	}
}
