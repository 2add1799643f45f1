/*
 * Passes the right operand's value through only while the left operand's magnitude is strictly
 * below 1, and otherwise yields NaN or UNDEFINED. The left operand acts purely as a condition.
 * Both derivative methods keep it unchanged and rebuild the guard around the right operand's
 * derivative. toString prints only the right operand.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class GuardedValue extends BinaryNode {

	public GuardedValue(Expression a, Expression b) {
		super('\ueb48', 2281);
		left = a;
		right = b;
	}

	@Override
	public Expression withOperands(Expression a, Expression b) {
		return new GuardedValue(a, b);
	}

	@Override
	public Expression differentiate(int var) {
		return new GuardedValue(left, right.differentiate(var));
	}

	@Override
	public double evaluate(double x, double y, double z, boolean reciprocal) {
		double a = left.evaluate(x, y, z, reciprocal);
		// The test is strict. A left value of 0.5 returns the right value, while 1 or -1 gives
		// NaN, and so does a NaN left value.
		if (Math.abs(a)<1)
			return right.evaluate(x, y, z, reciprocal);
		return Double.NaN;
	}

	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator target,boolean reciprocal) {
		left.accumulateGradient(x, y, z, leftBuffer, reciprocal);
		// The right gradient is computed only when this test passes. In complex mode with angle
		// mode 1 it passes whatever the left value is.
		if ((leftBuffer.isReal() && Math.abs(leftBuffer.getReal())<1) ||
			(Value.complexMode && Value.angleMode==1)) {
			right.accumulateGradient(x, y, z, rightBuffer, reciprocal);
		    Accumulator.copy(rightBuffer, target);
		}
		else
		    Accumulator.setNaN(target);
	}

	@Override
	public Value evaluateWith(Value x,Value y,Value z) {
		Value a = left.evaluateWith(x, y, z).simplify();
		// This tests the magnitude, as evaluate does. Complex mode skips the test.
		if (Math.abs(a.toDouble())<1 || Value.complexMode)
			return right.evaluateWith(x, y, z);
		return RealValue.UNDEFINED;
	}

	@Override
	public Expression subDerivative(int var) {
        if (isDifferentiableAt(var))
          return new NumberExpr(IntegerValue.ZERO);
        // A copy of the left operand stays as the guard, so the sub-derivative is limited by the
        // same condition.
        return new GuardedValue(left.copy(),right.subDerivative(var));
	}
	
	@Override
	public String toString() {
	    StringBuilder output = new StringBuilder();
	    output.append(right.isPositive() ? right.toString() : "\u2212"+right.toPlainText());
	    return output.toString();
	}

}
