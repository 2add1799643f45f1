/*
 * Guards the right operand with the left one: the result is the right operand's value only when
 * the left evaluates to a real non-integer, and NaN or undefined otherwise. The double,
 * Accumulator and Value paths apply the same test. Derivatives keep the guard and differentiate
 * only the right operand.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class IfNonInteger extends BinaryNode {

	public IfNonInteger(Expression e, Expression f) {
		super('\uEB4E',1621);
		this.left=e;
		this.right=f;
	}
	
	@Override
	public Expression differentiate(int axis) {
		return new IfNonInteger(left,right.differentiate(axis));
	}
	
	/** {@inheritDoc} */
	@Override
	public double evaluate(double x, double y, double z, boolean check) {
		final double d = left.evaluate(x, y, z, check);
		// d % 1 is zero for whole numbers, so 2.0 yields NaN while 2.5 yields the right operand's
		// value.
		return d%1D==0D||Double.isNaN(d)?Double.NaN:right.evaluate(x, y, z, check);
	}
	
	@Override
	public void accumulateGradient(Accumulator xAxis, Accumulator yAxis, Accumulator zAxis, Accumulator dest, boolean check) {
		left.accumulateGradient(xAxis,yAxis,zAxis,leftBuffer,check);
		// The right operand is evaluated into its buffer only after the guard passes.
		if (!leftBuffer.isReal()||leftBuffer.isInteger()||leftBuffer.isNaN()) Accumulator.setNaN(dest);
		else {
			right.accumulateGradient(xAxis,yAxis,zAxis,rightBuffer,check);
			Accumulator.copy(rightBuffer, dest);
		}
	}
	
	/**
	 * Evaluates this IfNonInteger object, using the operands' evaluate
	 * methods.
	 */
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		final Value val = left.evaluateWith(x, y, z);
		return !val.isReal()||val.isInteger()||val.isUndefined()?RealValue.UNDEFINED:right.evaluateWith(x, y, z);
	}

	@Override
	public Expression subDerivative(int axis) {
		if (isDifferentiableAt(axis)) return new NumberExpr(IntegerValue.ZERO);
		return new IfNonInteger(left.copy(),right.subDerivative(axis));
	}

	@Override
	public String toString() {
		return (right.isPositive()?right.toString():('\u2212'+right.toPlainText()));
	}

	@Override
	public Expression withOperands(Expression e0, Expression f0) {
		return new IfNonInteger(e0,f0);
	}
}
