/*
 * Binary node computing DistributionMath.lowerIncompleteGamma of left and right with a mode flag.
 * The double and gradient paths forward the caller's mode, while evaluateWith and the
 * error-tracked path fix it at true. The error-tracked path falls back to DistributionMath.limit
 * when either child carries an error level. Derivatives differentiate only the right operand: it
 * is multiplied by Power3(right, left − 1) and Power3(e, −1·right).
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Binary node whose numeric value is DistributionMath.lowerIncompleteGamma(left, right, mode).
 */
public class Exponentiation extends BinaryNode {

	public Exponentiation(Expression x, Expression a) {
		super('\uea73', 5020);
		this.left = x;
		this.right = a;
	}

	@Override
	public boolean isExact() {
		return this.left.isTrivial();
	}

	@Override
	public double[] evaluateWithError(double x, int maxN) {
		double[] lr = this.left.evaluateWithError(x, maxN);
		double l = lr[0];
		int li = (int) Math.round(lr[1]);
		double[] rr = this.right.evaluateWithError(x, maxN);
		double r = rr[0];
		int ri = (int) Math.round(rr[1]);
		double value = Double.NaN;
		int error = 0;
		if (!Double.isNaN(l) && !Double.isNaN(r)) {
			// Operands carrying an error level are evaluated through the numeric fallback
			if (li != 0 || ri != 0) {
				value = DistributionMath.limit(this, x, maxN);
				error = DistributionMath.compareAgainstLimit(
						this, x, maxN, value);
			} else {
				double v = applyOp(l, r, true);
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
		if (this.isNonScalar()) {
			return new NumberExpr(
					(Value) RealValue.UNDEFINED);
		}
		if (this.left.isTrivial()) {
			Expression dl = this.right.differentiate(t);
			Expression uf = new Product(
					new Power3(this.right,
							new SumExpression(this.left, new NumberExpr(
									(Value) IntegerValue.MINUS_ONE))),
					new Power3(
							new NumberExpr(Math.E),
							new Product(new NumberExpr(
									(Value) IntegerValue.MINUS_ONE),
									this.right)));
			return new Product(dl, uf);
		}
		return new NumberExpr(
				(Value) RealValue.UNDEFINED);
	}

	@Override
	public double evaluate(double t, double value, double t2, boolean mode) {
		double left = this.left.evaluate(t, value, t2, mode);
		double right = this.right.evaluate(t, value, t2, mode);
		return applyOp(left, right, mode);
	}

	@Override
	public void accumulateGradient(Accumulator t, Accumulator t2, Accumulator value,
			Accumulator result, boolean mode) {
		this.left.accumulateGradient(t, t2, value, this.leftBuffer, mode);
		this.right.accumulateGradient(t, t2, value, this.rightBuffer, mode);
		// The children fill leftBuffer and rightBuffer before lowerIncompleteGamma combines them into result.
		Accumulator.lowerIncompleteGamma(this.leftBuffer, this.rightBuffer, result, mode);
	}

	@Override
	public Value evaluateWith(Value v0, Value v1, Value v2) {
		Value s = this.left.evaluateWith(v0, v1, v2), x = this.right.evaluateWith(v0, v1, v2);
		return s.isReal() && x.isReal() ? Value.fromDouble(applyOp(s.toDouble(), x.toDouble(), true)) : RealValue.UNDEFINED;
	}

	@Override
	public Expression subDerivative(int t) {
		if (this.isDifferentiableAt(t)) {
			return new NumberExpr(
					IntegerValue.ZERO);
		} else if (this.left.isDifferentiableAt(t)) {
			Expression or = this.right.subDerivative(t);
			return new Product(
					or,
					new Product(
							new Power3(
									this.right.copy(),
									new SumExpression(this.left
											.copy(),
											new NumberExpr(
													(Value) IntegerValue.MINUS_ONE))),
							new Power3(new NumberExpr(Math.E),
									new Product(new NumberExpr(
											(Value) IntegerValue.MINUS_ONE),
											this.right.copy()))));
		} else {
			return new NumberExpr(
					(Value) RealValue.UNDEFINED);
		}

	}

	@Override
	public Expression withOperands(Expression left,
			Expression right) {
		return new Exponentiation(left, right);
	}

	/**
	 * The error-tracked and Value paths call this with mode true. evaluate passes its caller's
	 * mode instead.
	 */
	public double applyOp(double x, double a, boolean mode) {
		return DistributionMath.lowerIncompleteGamma(x, a, mode);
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
