/*
 * Three-operand node whose numeric value is DistributionMath.normalQuantile of left, middle and
 * right. The double path forwards the caller's mode flag, while the Value path always passes true.
 * It is never exact, and differentiate always yields the undefined constant.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Clamp extends TripleExpr {

	public Clamp(
			Expression p,
			Expression mean,
			Expression sigma) {
		super('\ue899', 6650);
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
	public double evaluate(double v0, double v1, double v2, boolean m) {
		return DistributionMath.normalQuantile(
				this.left.evaluate(v0, v1, v2, m),
				this.middle.evaluate(v0, v1, v2, m),
				this.right.evaluate(v0, v1, v2, m),
				m);
	}

	@Override
	public Value evaluateWith(Value v0, Value v1, Value v2) {
		double result = DistributionMath
				.normalQuantile(
						this.left.evaluateWith(v0, v1, v2).toDouble(),
						this.middle.evaluateWith(v0, v1, v2).toDouble(),
						this.right.evaluateWith(v0, v1, v2).toDouble(),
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
		return new Clamp(p, mean, sigma);
	}
}
