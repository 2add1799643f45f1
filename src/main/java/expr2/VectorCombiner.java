/*
 * Evaluates all three operands, then checks that left and middle are vectors of one length and
 * that right is a defined real scalar. It stacks the two vectors as the rows of a Matrix2 and
 * returns whatever sineRegressionFixedPeriod yields for that matrix and right's value. Any failed
 * check gives RealValue.UNDEFINED, and isExact is false.
 */
package expr2;

import app.linalg.Matrix2;
import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Combines two equal-length vectors and a real scalar through DistributionMath.sineRegressionFixedPeriod. It
 * has no derivative.
 */
public class VectorCombiner extends TripleExpr {
	
	public VectorCombiner(Expression a, Expression b, Expression c) {
		super('\uEAF8', 8440);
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
		// Right must be a real, defined scalar, so a complex scalar or an undefined value returns
		// UNDEFINED before any array is built.
		if (!v0.isVector() || ! v1.isVector() || !v2.isScalar() || v2.isComplex() || v2.isUndefined()) return RealValue.UNDEFINED;
		double[] t0 = ((VectorValue) v0).toDoubleArray();
		double[] t1 = ((VectorValue) v1).toDoubleArray();
		// The two vectors become the rows of one matrix, so their lengths must match: lengths 3
		// and 4, for example, return UNDEFINED.
		if (t0.length != t1.length) return RealValue.UNDEFINED;
		// Row 0 is left's data and row 1 is middle's; right is passed on as the Value itself, not
		// as a double.
		return DistributionMath.sineRegressionFixedPeriod(new Matrix2(new double[][] {t0, t1}), v2); 
	}

	@Override
	public Expression withOperands(Expression a, Expression b, Expression c) { 
		return new VectorCombiner(a, b, c); }
	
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
