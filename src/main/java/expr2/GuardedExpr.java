/*
 * Builds a binary node whose value is the right operand's value wherever the left operand is not
 * negative, and undefined otherwise; the left operand serves only as a guard and never gives its
 * own value. The double, accumulator and Value evaluation paths each test the guard before
 * touching the right operand. Derivatives keep the same guard around the derivative of the right
 * operand.
 */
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

	@Override
	public Expression expandAt(int n, int dim) { return right.expandAt(n,dim); }

	@Override
	public Expression differentiate(int d) {
		// The new node holds this node's left operand itself, not a copy of it.
		return new GuardedExpr(left,right.differentiate(d));
	}

	@Override
	public double evaluate(double x, double y, double z, boolean exact) {
		double u = left.evaluate(x,y,z,exact);
		// A NaN guard also fails here, because NaN < 0.0 is false and so needs its own test. This
		// double path ignores Value.complexMode, unlike the other two paths.
		if (u < 0.0 || Double.isNaN(u))
			return Double.NaN;
		return right.evaluate(x,y,z,exact);
	}

	@Override
	public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator result, boolean exact) {
		// leftBuffer and rightBuffer are fields reused on every call rather than locals, so the
		// left result is read before the right operand writes its own buffer.
		left.accumulateGradient(x,y,z,leftBuffer,exact);
		// In complex mode a negative guard does not block the value.
		if (leftBuffer.isNegative() && !Value.complexMode)
			Accumulator.setNaN(result);
		else {
			right.accumulateGradient(x,y,z,rightBuffer,exact);
			Accumulator.copy(rightBuffer,result);
		}
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		if (left.evaluateWith(x,y,z).isNegative() && !Value.complexMode)
			return RealValue.UNDEFINED;
		return right.evaluateWith(x,y,z);
	}

	@Override
	public Expression subDerivative(int k) {
		return isDifferentiableAt(k) ? new NumberExpr(IntegerValue.ZERO) :
				new GuardedExpr(left.copy(),right.subDerivative(k));
	}

	@Override
	public String toString() {
		// Only the right operand is printed; the guard never appears in the text.
		if (right.isPositive())
			return right.toString();
		return '−' + right.toPlainText();
	}

	@Override
	public Expression withOperands(Expression u, Expression v) {
		return new GuardedExpr(u,v);
	}
}
