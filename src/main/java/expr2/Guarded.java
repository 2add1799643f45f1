/*
 * Guarded yields its right operand's value only where the left operand, the guard, passes;
 * elsewhere the result is NaN or UNDEFINED. Each evaluation path (doubles, gradients, Values)
 * checks the guard first. Derivatives keep the same guard over the right operand's derivative.
 * toString shows only the right operand, so the guard never appears in text.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class Guarded extends BinaryNode {
	public Guarded(Expression x, Expression y) {
		super((char) 60240, 5201);
		left = x;
		right = y;
	}

	public Expression differentiate(int variable) {
		return new Guarded(left, right.differentiate(variable));
	}

	// the right side only counts where the guard is non-zero and defined
	public double evaluate(double x, double u, double v, boolean b) {
		double guard = left.evaluate(x, u, v, b);
		// For example, a guard of 0 returns NaN even when right would evaluate to 5.
		return (guard == 0.0D || Double.isNaN(guard)) ? Double.NaN
				: right.evaluate(x, u, v, b);
	}

	public Expression subDerivative(int variable) {
		return (isDifferentiableAt(variable)) ? new NumberExpr(IntegerValue.ZERO)
				: new Guarded(left.copy(), right.subDerivative(variable));
	}

	public void accumulateGradient(Accumulator pdsdx, Accumulator pdsdy, Accumulator pdsdz, Accumulator out, boolean b) {
		left.accumulateGradient(pdsdx, pdsdy, pdsdz, leftBuffer, b);
		// The right gradient is computed only when the guard passes; otherwise out is set to NaN.
		if (!leftBuffer.isDefined() || leftBuffer.isZero() || leftBuffer.isNaN())
			Accumulator.setNaN(out);
		else {
			right.accumulateGradient(pdsdx, pdsdy, pdsdz, rightBuffer, b);
			Accumulator.copy(rightBuffer, out);
		}
	}

	public Value evaluateWith(Value x, Value y, Value z) {
		Value guard = left.evaluateWith(x, y, z);
		// Here a non-real guard also fails, whereas the double path checks only for 0 and NaN.
		return (!guard.isReal() || guard.isZero() || guard.isUndefined()) ?
                RealValue.UNDEFINED : right.evaluateWith(x, y, z);
	}

	public String toString() {
		return right.isPositive() ? right.toString() : ((char) 8722 + right.toPlainText());
	}

	@Override
	public Expression withOperands(Expression p, Expression q) {
		return new Guarded(p, q);
	}
	
}
