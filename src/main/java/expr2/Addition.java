/*
 * Expression-tree node that combines its two operands through DistributionMath.exponentialCdf,
 * with left and right as the two arguments. The plain double, error-tracked, Value and gradient
 * paths each evaluate the left child, then the right child, and only then combine the two results.
 * The error-tracked path switches to DistributionMath.limit when either child reports a nonzero
 * error level. The derivative builders produce Product and BinaryPower trees, or the undefined
 * constant when their conditions fail.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Addition extends BinaryNode {

	public Addition(Expression left, Expression right) {
		super('\uea82', 6220); // ea82
		this.left = left;
		this.right = right;
	}

	/**
	 * Exact only when the left operand is trivial and the node is neither non-scalar nor complex.
	 * The same test gates differentiate.
	 */
	@Override
	public boolean isExact() {
		return left.isTrivial() && !isNonScalar()
				&& !isComplex();
	}

	@Override
	public double[] evaluateWithError(double t, int approx) {
		double[] lr = this.left.evaluateWithError(t, approx);
		double l = lr[0];
		int li = (int) Math.round(lr[1]);
		double[] rr = this.right.evaluateWithError(t, approx);
		double r = rr[0];
		int ri = (int) Math.round(rr[1]);
		double value = Double.NaN;
		int error = 0;
		if (!Double.isNaN(l) && !Double.isNaN(r)) {
			// Operands carrying an error level are evaluated through the numeric fallback
			if (li != 0 || ri != 0) {
				value = DistributionMath.limit(this, t, approx);
				// The error level comes from comparing this node against the value that
				// DistributionMath.limit just produced, so limit has to run first.
				error = DistributionMath.compareAgainstLimit(this, t, approx, value);
			} else {
				double v = applyOp(l, r);
				if (!Double.isInfinite(v)) {
					value = v;
				}
			}
		}
		double[] result = new double[2];
		result[0] = value;
		result[1] = Double.isNaN(value) ? 0 : (double) error;
		return result;
	}

	@Override
	public Expression differentiate(int t) {
		if (this.left.isTrivial() && !isNonScalar() && !isComplex()) {
			Expression dl = this.right.differentiate(t);
			Expression uf = new BinaryPower(
					new NumberExpr((Value) this.left.evaluateWith(
							(Value) RealValue.UNDEFINED,
							(Value) RealValue.UNDEFINED,
							(Value) RealValue.UNDEFINED)),
					this.right);
			return new Product(dl, uf);
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public double evaluate(double t, double value, double t2,
			boolean mode) {
		double left = this.left.evaluate(t, value, t2, mode);
		double right = this.right.evaluate(t, value, t2, mode);
		return applyOp(left, right);
	}

	@Override
	public void accumulateGradient(Accumulator t, Accumulator t2,
			Accumulator value, Accumulator result,
			boolean mode) {
		this.left.accumulateGradient(t, t2, value,
				this.leftBuffer, mode);
		this.right.accumulateGradient(t, t2, value,
				this.rightBuffer, mode);
		// The children must write into this node's leftBuffer and rightBuffer before the two are added
		// into result.
		Accumulator.exponentialCdf(this.leftBuffer, this.rightBuffer, result);
	}

	@Override
	public Value evaluateWith(Value value, Value value2,
			Value value3) {
		return Value.fromDouble(
				DistributionMath.exponentialCdf(
						this.left.evaluateWith(
								value, value2,
								value3).toDouble(),
						this.right.evaluateWith(
								value, value2,
								value3).toDouble()));
	}

	@Override
	public Expression subDerivative(int t) {
		if (isDifferentiableAt(t)) {
			return new NumberExpr(
					IntegerValue.ZERO);
		} else if (this.left.isDifferentiableAt(t)) {
			Expression ol = this.right.subDerivative(t);
			return new Product(ol,
					new BinaryPower(
							this.left.copy(),
							this.right.copy()));
		} else {
			return new NumberExpr(
					(Value) RealValue.UNDEFINED);
		}

	}

	@Override
	public Expression withOperands(Expression left,
			Expression right) {
		return new Addition(left, right);
	}

	/**
	 * Both evaluate and evaluateWithError route through here. evaluateWith does not, so a change
	 * here does not reach the Value path.
	 */
	public double applyOp(double t, double lambda) {
		return DistributionMath.exponentialCdf(t, lambda);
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
		if (this.right.isPositive()) {
			sb.append((CharSequence) this.right.toString());
		} else {
			sb.append('\u2212');
			sb.append(this.right.toPlainText());
		}
		sb.append('\u1edb');
		return sb.toString();
	}
}
