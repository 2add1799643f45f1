/*
 * Combine computes DistributionMath.chiSquareCdf(left, right) along several paths: plain doubles
 * (evaluate), doubles with an error flag (evaluateWithError), Value objects (evaluateWith) and
 * gradient accumulators. evaluatePair is the shared double-level call. A derivative is built only
 * when the left operand is trivial and the node is scalar and not complex; otherwise an undefined
 * constant is returned.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Binary node whose numeric value is DistributionMath.chiSquareCdf of left and right, in that
 * order.
 */
public class Combine extends BinaryNode {

	public Combine(Expression x, Expression y) {
		super((char) 60049, 6330);
		left = x;
		right = y;
	}

	public boolean isExact() {
		// Exact only with a trivial left operand and when the node is neither non-scalar nor
		// complex. differentiate applies the same test.
		return (left.isTrivial() && !isNonScalar() && !isComplex());
	}

	public double[] evaluateWithError(double x, int variable) {
		double[] vx = left.evaluateWithError(x, variable);
		double M = vx[0];
		int E = (int) Math.round(vx[1]);
		double[] vy = right.evaluateWithError(x, variable);
		double K = vy[0];
		int F = (int) Math.round(vy[1]);
		if (Double.isNaN(M) || Double.isNaN(K))
			return new double[] { Double.NaN, 0.0D };
		double y;
		int c;
		// A nonzero flag on either operand switches to DistributionMath.limit, and
		// compareAgainstLimit supplies the flag to return. With both flags 0 the value is computed
		// directly and the flag is 0.
		if (E != 0 || F != 0) {
			y = DistributionMath.limit(this, x, variable);
			c = DistributionMath.compareAgainstLimit(this, x, variable, y);
		} else {
			y = evaluatePair(M, K, true);
			// An infinite direct result is reported as NaN.
			if (Double.isInfinite(y))
				y = Double.NaN;
			c = 0;
		}
		// A NaN result always carries flag 0, so an undefined value is never returned with a
		// nonzero flag.
		double E1 = (Double.isNaN(y)) ? 0.0D : c;
		return new double[] { y, E1 };
	}

	public Expression differentiate(int variable) {
		if (!left.isTrivial() || isNonScalar() || isComplex())
			return new NumberExpr(RealValue.UNDEFINED);
		// The left operand is evaluated with undefined inputs to get a constant, which relies on
		// the trivial-left test above. The result is right' times a CompoundExpr of that constant
		// and right.
		RealValue rv = RealValue.UNDEFINED;
		Value kx = left.evaluateWith(rv, rv, rv);
		return new Product(right.differentiate(variable), new CompoundExpr(new NumberExpr(kx), right));
	}

	public double evaluate(double x, double u, double v, boolean b) {
		return evaluatePair(left.evaluate(x, u, v, b), right.evaluate(x, u, v, b), b);
	}

	public Expression subDerivative(int variable) {
		if (isDifferentiableAt(variable))
			return new NumberExpr(IntegerValue.ZERO);
		// When the node as a whole is not differentiable but left is, the chain-rule form is built
		// from copies of both operands.
		if (left.isDifferentiableAt(variable))
			return new Product(right.subDerivative(variable), new CompoundExpr(left.copy(), right.copy()));
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public void accumulateGradient(Accumulator pdsdx, Accumulator pdsdy, Accumulator pdsdz, Accumulator out, boolean b) {
		// Both operand gradients are staged in the inherited leftBuffer and rightBuffer before
		// Accumulator.chiSquareCdf combines them into out.
		left.accumulateGradient(pdsdx, pdsdy, pdsdz, leftBuffer, b);
		right.accumulateGradient(pdsdx, pdsdy, pdsdz, rightBuffer, b);
		Accumulator.chiSquareCdf(leftBuffer, rightBuffer, out);
	}

	public Value evaluateWith(Value x, Value y, Value z) {
		double ri = left.evaluateWith(x, y, z).toDouble();
		double sj = right.evaluateWith(x, y, z).toDouble();
		return Value.fromDouble(DistributionMath.chiSquareCdf(ri, sj, true));
	}

	/**
	 * Renders as symbol, left, a char 8991 separator, right and a closing char 7899. A
	 * non-positive operand is written as char 8722 followed by its plain text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		sb.append(left.isPositive() ? left.toString() : ((char) 8722 + left.toPlainText()));
		sb.append((char) 8991);
		sb.append(right.isPositive() ? right.toString() : ((char) 8722 + right.toPlainText()));
		sb.append((char) 7899);
		return sb.toString();
	}

	@Override
	public Expression withOperands(Expression p, Expression q) {
		return new Combine(p, q);
	}

	public double evaluatePair(double x, double y, boolean flag) {
		return DistributionMath.chiSquareCdf(x, y, flag);
	}
	
}
