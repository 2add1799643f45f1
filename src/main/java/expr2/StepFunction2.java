/*
 * Both double evaluators compute a unit step of the operand. The Value and gradient paths instead
 * delegate to complement. zeroExpr builds operand · step(operand), the ramp whose derivative is
 * the step. For real scalars, differentiate returns a Guarded zero tied to the operand, and
 * subDerivative returns zero in every case.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

/**
 * Step function of a:
 * 0 if a<0
 * 1 if a>0
 * 1/2 if a=0
 */
public class StepFunction2 extends UnaryExpression {

	public StepFunction2(Expression a) {
		super('\uE947', 5200);
		operand = a;
	}

	@Override
	public Expression zeroExpr() {
		return new Product(operand.copy(), new StepFunction2(operand.copy()));
	}

	@Override
	public double[] evaluateWithError(double t, int variableCount) {
		double[] a = operand.evaluateWithError(t, variableCount);
		double value = a[0];
		int size = (int) Math.round(a[1]);
		// ret keeps 1 for any positive value.
		double ret = 1f;

		if (value != 0) {
			double otherwise = value < 0 ? 0f : Double.NaN;
			// This is also true when value is NaN, so then a negative value gives 0 and a NaN
			// value gives NaN.
			if (!(value > 0)) {
				ret = otherwise;
			}
		} else {
			// At exactly zero the operand's flag picks the result: −1 gives 0, 1 gives 1, and any
			// other flag (for example 0) gives 1/2.
			switch (size) {
				case -1:
					ret = 0f;
					break;
				case 1:
					ret = 1f;
					break;
				default:
					ret = 0.5f;
			}
		}

		// The output flag is 0 in every case, so no limit information passes upward from this
		// node.
		return new double[] { ret, 0f };
	}

	@Override
	public Expression differentiate(int a) {
		if (isComplex() || isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		}

		return new Guarded(operand, new NumberExpr(IntegerValue.ZERO));
	}

	@Override
	public double evaluate(double a, double b, double c, boolean csload) {
		a = operand.evaluate(a, b, c, csload);
		// NaN must be caught first, because both comparisons below are false for NaN and it would
		// otherwise reach the final return of 1.
		if (Double.isNaN(a)) {
			return Double.NaN;
		}

		if (a < 0) {
			return 0f;
		} else if (a == 0) {
			return 0.5f;
		} else {
			return 1f;
		}
	}

	@Override
	public void accumulateGradient(Accumulator grad1, Accumulator value1, Accumulator grad2, Accumulator value2, boolean contextswitch) {
		operand.accumulateGradient(grad1, value1, grad2, accumulator, contextswitch);
		Accumulator.complement(accumulator, value2);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).complement();
	}

	@Override
	public Expression subDerivative(int a) {
		return new NumberExpr(IntegerValue.ZERO);
	}

	@Override
	public Expression wrap(Expression arg) {
		return new StepFunction2(arg);
	}
}
