package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class IfNonInteger extends BinaryNode {

	public IfNonInteger(Expression e, Expression f) {
		super('\uEB4E',1621);
		this.lhs=e;
		this.rhs=f;
	}
	
	@Override
	public Expression differentiate(int axis) {
		// The condition stays as it is; only the guarded value is differentiated.
		return new IfNonInteger(lhs,rhs.differentiate(axis));
	}
	
	/** {@inheritDoc} */
	@Override
	public double evaluate(double x, double y, double z, boolean check) {
		final double d = lhs.evaluate(x, y, z, check);
		// An integer or NaN condition gives NaN, so 3.0 gives NaN while 2.5 yields rhs. An
		// infinite condition gives a NaN remainder, which is not 0, so rhs is returned.
		return d%1D==0D||Double.isNaN(d)?Double.NaN:rhs.evaluate(x, y, z, check);
	}
	
	@Override
	public void accumulateGradient(Accumulator xAxis, Accumulator yAxis, Accumulator zAxis, Accumulator dest, boolean check) {
		lhs.accumulateGradient(xAxis,yAxis,zAxis,lhsBuffer,check);
		// The gradient of the guarded value is computed only when the condition is real,
		// non-integer and not NaN.
		if (!lhsBuffer.isReal()||lhsBuffer.isInteger()||lhsBuffer.isNaN()) Accumulator.setNaN(dest);
		else {
			rhs.accumulateGradient(xAxis,yAxis,zAxis,rhsBuffer,check);
			Accumulator.copy(rhsBuffer, dest);
		}
	}
	
	/**
	 * Evaluates this IfNonInteger object, using the operands' evaluate
	 * methods.
	 */
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		final Value val = lhs.evaluateWith(x, y, z);
		return !val.isReal()||val.isInteger()||val.isUndefined()?RealValue.UNDEFINED:rhs.evaluateWith(x, y, z);
	}

	@Override
	public Expression subDerivative(int axis) {
		if (isDifferentiableAt(axis)) return new NumberExpr(IntegerValue.ZERO);
		return new IfNonInteger(lhs.copy(),rhs.subDerivative(axis));
	}

	@Override
	public String toString() {
		// Only the guarded value is printed; the condition never appears in the text.
		return (rhs.isPositive()?rhs.toString():('\u2212'+rhs.toPlainText()));
	}

	@Override
	public Expression withOperands(Expression e0, Expression f0) {
		return new IfNonInteger(e0,f0);
	}
}
