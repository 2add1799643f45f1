/*
 * Fits y = c/(1 + a·e^(-bx)) to an x list and a y list with the limit c fixed, and returns the
 * equation value that DistributionMath builds. Evaluation checks the operand kinds and lengths,
 * packs the two lists as the rows of a matrix, and hands it with c to logisticRegressionWithLimit.
 * The node has no derivatives.
 */
package expr2;

import app.linalg.Matrix2;
import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Logistic regression y = c/(1 + a·e^(-bx)) with the limit c given: two equal-length data vectors
 * and a real scalar, through DistributionMath.logisticRegressionWithLimit.
 */
public class LogisticLimitFit extends TripleExpr {

	public LogisticLimitFit(Expression a, Expression b, Expression c) {
		super('\ueafb', 8460);
		left = a; middle = b; right = c; }

	@Override
	public boolean isExact() { return false; }

	@Override
	public Expression differentiate(int x) { return new NumberExpr(RealValue.UNDEFINED); }

	@Override
	public Expression subDerivative(int x) { return new NumberExpr(RealValue.UNDEFINED); }

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value v0 = left.evaluateWith(x, y, z);
		Value v1 = middle.evaluateWith(x, y, z);
		Value v2 = right.evaluateWith(x, y, z);
		// Any other kind of operand, including a complex or undefined limit, ends in undefined
		// before a fit is tried.
		if (!v0.isVector() || ! v1.isVector() || !v2.isScalar() || v2.isComplex() || v2.isUndefined()) return RealValue.UNDEFINED;
		double[] t0 = ((VectorValue) v0).toDoubleArray();
		double[] t1 = ((VectorValue) v1).toDoubleArray();
		if (t0.length != t1.length) return RealValue.UNDEFINED;
		// The fit is a line through ln(c/y - 1) against x: with c = 10, the points (0, 5) and (1,
		// 7.3106) give 0 and -1, so a = 1 and b = 1; any y at or outside 0..c gives undefined.
		return DistributionMath.logisticRegressionWithLimit(new Matrix2(new double[][] {t0, t1}), v2);
	}

	@Override
	public Expression withOperands(Expression a, Expression b, Expression c) {
		return new LogisticLimitFit(a, b, c); }

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(symbol);
		if (left.isPositive()) ret.append(left.toString());
		else { ret.append('\u2212'); ret.append(left.toPlainText()); }
		ret.append('\u231F');
		if (middle.isPositive()) ret.append(middle.toString());
		else { ret.append('\u2212'); ret.append(middle.toPlainText()); }
		ret.append('\u231F');
		if (right.isPositive()) ret.append(right.toString());
		else { ret.append('\u2212'); ret.append(right.toPlainText()); }
		ret.append('\u1EDB');
		return ret.toString(); }

}
