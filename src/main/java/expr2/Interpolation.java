/*
 * Numeric node over four operands whose double path forwards the caller's mode flag to
 * DistributionMath.fRangeProbability, while the Value path always passes true. It is never exact.
 * differentiate yields the undefined constant, and subDerivative yields zero where the node is
 * differentiable and undefined elsewhere.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Four-operand node whose value is DistributionMath.fRangeProbability of first through fourth, in
 * that order.
 */
public class Interpolation extends QuadNode {

	public Interpolation(
			Expression dist, Expression upper,
			Expression dist2, Expression lower) {
		super('\ue909', 6630);
		this.first = dist;
		this.second = upper;
		this.third = dist2;
		this.fourth = lower;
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
	public double evaluate(double v0, double v1,
			double v2, boolean m) {
		return DistributionMath.fRangeProbability(
				this.first.evaluate(v0, v1, v2, m),
				this.second.evaluate(v0, v1, v2, m),
				this.third.evaluate(v0, v1, v2, m),
				this.fourth.evaluate(v0, v1, v2, m),
				m);
	}

	@Override
	public Value evaluateWith(Value v0, Value v1, Value v2) {
		double result = DistributionMath
				.fRangeProbability(
						this.first.evaluateWith(v0, v1, v2).toDouble(),
						this.second.evaluateWith(v0, v1, v2).toDouble(),
						this.third.evaluateWith(v0, v1, v2).toDouble(),
						this.fourth.evaluateWith(v0, v1, v2).toDouble(),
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
		if (this.first.isPositive()) {
			sb.append((CharSequence) this.first.toString());
		} else {
			sb.append('\u2212');
			sb.append(this.first.toPlainText());
		}
		sb.append('\u231f');
		if (this.second.isPositive()) {
			sb.append((CharSequence) this.second.toString());
		} else {
			sb.append('\u2212');
			sb.append(this.second.toPlainText());
		}
		sb.append('\u231f');
		if (this.third.isPositive()) {
			sb.append((CharSequence) this.third.toString());
		} else {
			sb.append('\u2212');
			sb.append(this.third.toPlainText());
		}
		sb.append('\u231f');
		if (this.fourth.isPositive()) {
			sb.append((CharSequence) this.fourth.toString());
		} else {
			sb.append('\u2212');
			sb.append(this.fourth.toPlainText());
		}
		sb.append('\u1edb');
		return sb.toString();
	}

	@Override
	public Expression make(
			Expression dist, Expression upper,
			Expression dist2, Expression lower) {
		return new Interpolation(dist, upper, dist2, lower);
	}
}
