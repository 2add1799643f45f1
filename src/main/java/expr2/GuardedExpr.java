package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

// Value of the right operand, undefined where the left operand is negative.
public class GuardedExpr extends BinaryNode {
	public GuardedExpr(Expression u, Expression v) {
		super('\ueb52',2511);
		left = u;
		right = v;
	}

	/**
	 * Restriction drops the guard and keeps only the right operand.
	 */
	@Override
	public Expression restrict(int n, int dim) { return right.restrict(n,dim); }

	/**
	 * The derivative keeps the same guard, so it stays undefined wherever the left operand is
	 * negative.
	 */
	@Override
	public Expression differentiate(int d) {
		return new GuardedExpr(left,right.differentiate(d));
	}

	/**
	 * NaN in the guard is treated like a negative value. This path does not check
	 * Value.guardsDisabled.
	 */
	@Override
	public double evaluateReal(double x, double y, double z, boolean exact) {
		double u = left.evaluateReal(x,y,z,exact);
		if (u < 0.0 || Double.isNaN(u))
			return Double.NaN;
		return right.evaluateReal(x,y,z,exact);
	}

	@Override
	public void evaluateInterval(Accumulator x, Accumulator y, Accumulator z, Accumulator result, boolean exact) {
		// The guard interval goes into t1. Only the right operand's interval, held in t2, is
		// copied into result.
		left.evaluateInterval(x,y,z,t1,exact);
		if (t1.isNegative() && !Value.complexMode)
			Accumulator.setNaN(result);
		else {
			right.evaluateInterval(x,y,z,t2,exact);
			Accumulator.copy(t2,result);
		}
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		if (left.evaluateWith(x,y,z).isNegative() && !Value.complexMode)
			return RealValue.UNDEFINED;
		return right.evaluateWith(x,y,z);
	}

	@Override
	public Expression secondDerivative(int k) {
		return isDifferentiableAt(k) ? new NumberExpr(IntegerValue.ZERO) :
				new GuardedExpr(left.copy(),right.secondDerivative(k));
	}

	/**
	 * Only the right operand appears in the text. The guard itself is never printed.
	 */
	@Override
	public String toString() {
		if (right.isAtomic())
			return right.toString();
		return '−' + right.toPlainText();
	}

	@Override
	public Expression withOperands(Expression u, Expression v) {
		return new GuardedExpr(u,v);
	}
}
