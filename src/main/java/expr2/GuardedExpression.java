/*
 * Evaluates right only when left passes a guard: a left value of exactly −0.5, 0.5 or NaN makes
 * the result NaN or UNDEFINED. The double, gradient and Value paths each apply this check, and the
 * Value path also rejects non-scalar or infinite left values. The derivatives keep left as the
 * guard and transform only right, and toString shows only right.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class GuardedExpression extends BinaryNode {
	
	public GuardedExpression(Expression a, Expression b) { 
		super('\uEB57', 5211);
		left = a; right = b; }
	
	@Override
	public Expression differentiate(int x) { 
		// Left is kept as the guard and only right is differentiated.
		return new GuardedExpression(left, right.differentiate(x)); }
	
	@Override
	public double evaluate(double x, double y, double z, boolean isZ) {
		double a = left.evaluate(x, y, z, isZ);
		// The comparisons are exact, so a = 0.5 gives NaN while a = 0.5000001 passes through to
		// right.
		if (a == -.5 || a == .5 || Double.isNaN(a)) return Double.NaN;
		return right.evaluate(x, y, z, isZ); }

	@Override
	public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator w, 
			boolean is) {
		left.accumulateGradient(x, y, z, leftBuffer, is);
		right.accumulateGradient(x, y, z, rightBuffer, is);
		// Both buffers are filled by the two calls above before they are read; a NaN gradient from
		// right also makes w NaN, and otherwise right's result is copied into w.
		if (leftBuffer.isNaN() || rightBuffer.isNaN() || leftBuffer.getReal() == -.5 || 
			leftBuffer.getReal() == .5) Accumulator.setNaN(w);
		else Accumulator.copy(rightBuffer, w);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value a = left.evaluateWith(x, y, z);
		if (!a.isScalar() || a.isInfinite() || Double.isNaN(a.toDouble()) || a.toDouble() == -.5 || a.toDouble() == .5) return RealValue.UNDEFINED;
		return right.evaluateWith(x, y, z);
	}
	
	@Override
	public Expression subDerivative(int x) {
		// When not differentiable at x, the result is a new guard around right's subderivative,
		// with left copied.
		if (isDifferentiableAt(x)) return new NumberExpr(IntegerValue.ZERO);
		return new GuardedExpression(left.copy(), right.subDerivative(x));
	}
	
	@Override
	public Expression withOperands(Expression a, Expression b) { return new GuardedExpression(a, b); }
	
	@Override
	public String toString() {
		// Left is not rendered at all.
		if (right.isPositive()) return right.toString();
		return "\u2212" + right.toPlainText(); }

}
