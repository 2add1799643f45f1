/*
 * Leaf for the constant π. It gives Math.PI on the double paths, real part π with imaginary part 0
 * on the gradient path, and the exact PiMultiple.PI as a Value, and every derivative is zero.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.RealValue;
import expr.Value;

public class PiConstant extends Atom {
	public PiConstant() {
		super('\u03C0', 1000);
	}

	public Expression newInstance() {
		return new PiConstant();
	}

	public Expression simplify() {
		// evaluateWith ignores its arguments, so UNDEFINED only fills the parameters; the result
		// is the exact NumberExpr of PiMultiple.PI.
		RealValue argument1 = RealValue.UNDEFINED;
		RealValue argument2 = argument1;
		RealValue argument3 = argument1;
		return new NumberExpr(evaluateWith(argument1, argument2, argument3));
	}

	public Expression differentiate(int variableID) {
		return new NumberExpr(IntegerValue.ZERO);
	}

	public double evaluate(double epsilon, double x, double y, boolean realLine) {
		return Math.PI;
	}

	@Override
	public void accumulateGradient(Accumulator wrt1, Accumulator wrt2, Accumulator wrt3, Accumulator output, boolean realLine) {
		output.setReal(Math.PI);
		output.setImag(0);
	}

	public Value evaluateWith(Value arg1, Value arg2, Value arg3) {
		return PiMultiple.PI;
	}

	public double[] evaluateWithError(double epsilon, int reductions) {
		// π is returned as a fixed value, so the error sign is always 0.
		return new double[] { Math.PI, 0 };
	}

	public boolean isComplex() {
		return false;
	}

	public boolean isTrivial() {
		return true;
	}

	public boolean isNonScalar() {
		return false;
	}

	public boolean isUnit() {
		return true;
	}

	public boolean isConstant() {
		return true;
	}

	public boolean isRealValued() {
		return true;
	}

	public Expression subDerivative(int variableID) {
		return new NumberExpr(IntegerValue.ZERO);
	}

	public String toString() {
		return String.valueOf('\u03C0');
	}
}
