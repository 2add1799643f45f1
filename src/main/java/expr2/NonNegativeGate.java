package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class NonNegativeGate extends BinaryNode {

	public NonNegativeGate(Expression condition, Expression body) {
		super('\ueb4d', 5710);
		this.left=condition;
		this.right=body;
	}
	
	@Override
	public Expression expandAt(int free, int depth) {return right.expandAt(free, depth);}
	
	@Override
	public Expression differentiate(int free) {
		return new NonNegativeGate(left, right.differentiate(free));
	}
	
	@Override
	public double evaluate(double x, double y, double z, boolean det) {
		// The body is evaluated only when the condition is >= 0; a NaN condition also yields NaN,
		// since NaN >= 0 is false.
		double value = left.evaluate(x, y, z, det);
		if(value >= 0)
			return right.evaluate(x, y, z, det);
		return Double.NaN;
	}

	@Override
	public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, boolean det) {

		left.accumulateGradient(x, y, z, leftBuffer, det);

		// An invalid condition buffer, or a negative first value, clears out instead of copying
		// the body's gradient.
		if(leftBuffer.isValid() && leftBuffer.firstValue()>=0) {
			right.accumulateGradient(x, y, z, rightBuffer, det);
			Accumulator.copyInto(rightBuffer, out);
		} else {
			Accumulator.clearInto(out);
		}
	}
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		// The condition interval is collapsed to a double before the test; a negative value gives
		// UNDEFINED.
		if(left.evaluateWith(x, y, z).toDouble() >= 0)
			return right.evaluateWith(x, y, z);
		return RealValue.UNDEFINED;
	}
	
	@Override
	public Expression subDerivative(int i) {
		if(isDifferentiableAt(i)) return new NumberExpr(IntegerValue.ZERO);
		return new NonNegativeGate(left, right.subDerivative(i));
	}
	
	@Override
	public String toString() {
		// Only the body is printed; the condition never appears in the text.
		if(right.isPositive()) 
			return right.toString();
		else 
			return "\u2212" + right.toPlainText();
	}

	@Override
	public Expression withOperands(Expression left, Expression right) {
		return new NonNegativeGate(left, right);
	}
}
