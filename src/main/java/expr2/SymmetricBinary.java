/*
 * Applies DistributionMath.beta to its two operands on the numeric, Value, gradient and flagged
 * paths. Derivatives are not formed directly. They come from the rewritten product
 * RealRoot(a)·RealRoot(b)·RealRoot(a+b)^(-1), which is distributed for differentiate and
 * normalized for subDerivative. Equivalence ignores operand order.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class SymmetricBinary extends BinaryNode {
	public SymmetricBinary(Expression left, Expression right) {
		super('\u0392', 5100);
		this.left = left;
		this.right = right;
	}
	private double applyBinary(double leftValue, double rightValue) {
		return DistributionMath.beta(leftValue, rightValue);
	}
	@Override public double[] evaluateWithError(double x, int variableIndex) {
		double[] aRes = left.evaluateWithError(x, variableIndex);
		double a = aRes[0];
		int err = (int) Math.round(aRes[1]);
		double[] bRes = right.evaluateWithError(x, variableIndex);
		double b = bRes[0];
		int err2 = (int) Math.round(bRes[1]);
		double res = applyBinary(a,b);
		// With a flagged operand, a non-finite beta is replaced by the limit value, and the
		// flag is always recomputed.
		if (err != 0 || err2 != 0) {
			if (Double.isInfinite(res) || Double.isNaN(res))
				res = DistributionMath.limit(this, x, variableIndex);
			err = DistributionMath.compareAgainstLimit(this, x, variableIndex, res);
		} else {
			// Without flags an infinite result becomes NaN, and the NaN check on return then
			// forces flag 0.
			if (Double.isInfinite(res))
				res = Double.NaN;
			err = 0;
		}
		return new double[] {res, Double.isNaN(res) ? 0 : err};
	}
	@Override public Expression differentiate(int variableIndex) {
		if (isNonScalar())
			return new NumberExpr(RealValue.UNDEFINED);
		// The rewritten tree uses left and right directly rather than copies, and differentiate
		// returns undefined before building it when the node is non-scalar.
		Expression expr =  new Product(new RealRoot(left), new RealRoot(right));
		Expression expr2 = new SumExpression(left,right);
		expr2 = new Power3(new RealRoot(expr2), new NumberExpr(IntegerValue.MINUS_ONE));
		expr = new Product(expr, expr2).distribute();
		return expr.differentiate(variableIndex);
	}
	@Override public double evaluate(double x, double y, double z, boolean deg) {
		return applyBinary(left.evaluate(x, y, z, deg),right.evaluate(x, y, z, deg));
	}
	@Override public void accumulateGradient(Accumulator aX, Accumulator aY, Accumulator aZ, Accumulator out, boolean deg) {
		// Each operand writes to its own buffer field, so neither gradient overwrites the other
		// before Accumulator.beta combines them.
		left.accumulateGradient(aX, aY, aZ, leftBuffer, deg);
		right.accumulateGradient(aX, aY, aZ, rightBuffer, deg);
		Accumulator.beta(leftBuffer, rightBuffer, out);
	}
	@Override public boolean isEquivalentTo(Expression that) {
		// Either operand order matches, so beta(p, q) is equivalent to beta(q, p) when the
		// operands match pairwise.
		return (that instanceof SymmetricBinary &&
				(left.isEquivalentTo(((SymmetricBinary) that).left) && right.isEquivalentTo(((SymmetricBinary) that).right) ||
						(left.isEquivalentTo(((SymmetricBinary) that).right) && right.isEquivalentTo(((SymmetricBinary) that).left))));
	}
	@Override public Value evaluateWith(Value x, Value y, Value z) {
		return left.evaluateWith(x, y, z).beta(right.evaluateWith(x, y, z));
	}
	@Override public Expression subDerivative(int variableIndex) {
		// A constant zero is returned when isDifferentiableAt holds; otherwise the same rewritten
		// product is used, normalized rather than distributed.
		if (isDifferentiableAt(variableIndex))
			return new NumberExpr(IntegerValue.ZERO);
		Expression expr =  new Product(new RealRoot(left), new RealRoot(right));
		Expression expr2 = new SumExpression(left,right);
		expr2 = new Power3(new RealRoot(expr2), new NumberExpr(IntegerValue.MINUS_ONE));
		expr = new Product(expr, expr2).normalized();
		return expr.subDerivative(variableIndex);
	}
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(symbol);
		if (left.isPositive()) b.append(left.toString());
		else {
		    b.append('\u2212');
		    b.append(left.toPlainText());
		}
		b.append('\u231F');
		if (right.isPositive()) b.append(right.toString());
		else {
		    b.append('\u2212');
		    b.append(right.toPlainText());
		}
		b.append('\u1EDB');
		return b.toString();
	}
	@Override public Expression withOperands(Expression a, Expression b) {
		return new SymmetricBinary(a,b);
	}
}
