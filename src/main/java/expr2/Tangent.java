/*
 * Tangent node for the angle modes read from Value.angleMode. Each numeric path reduces the angle
 * by one full turn and answers exactly at multiples of a half turn, so tan 180° is 0 rather than a
 * tiny rounding error. The error-aware path uses a side flag from the operand to choose the sign
 * of infinity at poles. The derivatives scale by the angle unit's factor and divide by cos².
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.RealValue;
import expr.Value;

// tangent class
//angle modes: 0 degrees, 1 radians, otherwise gradians

public class Tangent extends UnaryExpression {

	public Tangent(Expression o) {
		super('\uE876', 2020);
		operand = o;
	}

	public Expression zeroExpr() {
		return new Product(defaultRange(), new NaturalLog(new AbsoluteValueFunction(new Power3(new Cosine(
			operand.copy()), new NumberExpr(IntegerValue.MINUS_ONE)), 0)));
	}

	public Expression wrap(Expression o) {
		return new Tangent(o);
	}

	public double[] evaluateWithError(double value, int error) {
		double[] operandValues = operand.evaluateWithError(value, error);
		double x = operandValues[0];
		int operandError = (int) Math.round(operandValues[1]);
		double result;
		// Java's % keeps the sign of the dividend, so degree and gradian angles are shifted up
		// after reduction; for example, −90° becomes 270°.
		switch (Value.angleMode) {
		case 1:
			double sine;
			// Small radian arguments go straight to Math.sin. Larger ones are first reduced by 2π,
			// and sine values within 1e−14 of zero are snapped to 0, so an argument of π gives an
			// exact zero.
			if (x > -1 && x < 1) sine = Math.sin(x);
			else {
				x %= 6.283185307179586;
				sine = Math.sin(x);
				if (sine > -1e-14 && sine < 1e-14) sine = 0;
			}
			double cosine;
			if (x > -1 && x < 1) cosine = Math.cos(x);
			else {
				// x was already reduced above, so this second reduction leaves it unchanged.
				// Snapping the cosine near a quarter turn makes sine/cosine infinite.
				cosine = Math.cos(x % 6.283185307179586);
				if (cosine > -1e-14 && cosine < 1e-14) cosine = 0;
			}
			result = sine / cosine;
			// An infinite quotient is a pole: flag −1 gives +infinity, flag 1 gives −infinity, and
			// anything else gives NaN.
			if (Double.isInfinite(result)) switch (operandError) {
			case -1:
				result = Double.POSITIVE_INFINITY;
				break;
			case 1:
				result = Double.NEGATIVE_INFINITY;
				break;
			default:
				result = Double.NaN;
			}
			break;
		case 0:
			x %= 360;
			if (x < 0) x += 360;
			if (x == 90 || x == 270) switch (operandError) {
			case -1:
				result = Double.POSITIVE_INFINITY;
				break;
			case 1:
				result = Double.NEGATIVE_INFINITY;
				break;
			default:
				result = Double.NaN;
			}
			else if (x == 0) result = 0;
			else if (x == 180) result = 0;
			else result = Math.tan(x * Math.PI / 180);
			break;
		default:
			x %= 400;
			if (x < 0) x += 400;
			if (x == 100 || x == 300) switch (operandError) {
			case -1:
				result = Double.POSITIVE_INFINITY;
				break;
			case 1:
				result = Double.NEGATIVE_INFINITY;
				break;
			default:
				result = Double.NaN;
			}
			else result = x == 0 ? 0 : x == 200 ? 0 : Math.tan(x * Math.PI / 200);
		}
		// The side flag passes through unchanged unless the result is NaN, in which case it is 0.
		return new double[]{result, !Double.isNaN(result) ? operandError : 0.0};
	}

	public Expression differentiate(int variable) {
		if (isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
		Value coefficient = IntegerValue.ONE;
		// The chain-rule factor converts to radians: π/180 for mode 0, π/200 for mode 2, and 1 for
		// any other mode.
		switch (Value.angleMode) {
		case 0:
			coefficient = PiMultiple.PI.divide(Value.fromLong(180));
			break;
		case 2:
			coefficient = PiMultiple.PI.divide(Value.fromLong(200));
			break;
		}
		return new Product(new NumberExpr(coefficient), new Product(operand.differentiate(variable),
			new Power3(new Cosine(operand), new NumberExpr(IntegerValue.MINUS_TWO))));
	}

	public double evaluate(double value, double y, double z, boolean fullReal) {
		double r = operand.evaluate(value, y, z, fullReal);
		switch (Value.angleMode) {
		case 1:
			if (r > -1 && r < 1) return Math.tan(r);
			r = Math.tan(r % 6.283185307179586);
			return r > -1e-14 && r < 1e-14 ? 0 : r;
		case 0:
			r %= 360;
			if (r < 0) r += 360;
			// Here poles are fixed: 90° gives +infinity and 270° gives −infinity, with no side
			// flag involved.
			return r == 0 ? 0 : r == 90 ? Double.POSITIVE_INFINITY : r == 180 ? 0 : r == 270
			       ? Double.NEGATIVE_INFINITY : Math.tan(r * Math.PI / 180);
		default:
			r %= 400;
			if (r < 0) r += 400;
			return r == 0 ? 0 : r == 100 ? Double.POSITIVE_INFINITY : r == 200 ? 0 : r == 300 ? Double.NEGATIVE_INFINITY
			       : Math.tan(r * Math.PI / 200);
		}
	}

	@Override
	public void accumulateGradient(Accumulator wrtX, Accumulator wrtY, Accumulator wrtZ,
			Accumulator tmp, boolean fullReal) {
		operand.accumulateGradient(wrtX, wrtY, wrtZ, accumulator, fullReal);
		Accumulator.tan(accumulator, tmp, fullReal);
	}

	@Override
	public Expression collapse() {
		// Collapsing rewrites tan u as sin u · (cos u)^−1, collapsing the operand separately for
		// each factor.
		return new Product(new SineOp(operand.collapse()), new Power3(new Cosine(operand.collapse()),
			new NumberExpr(IntegerValue.MINUS_ONE)));
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).tan();
	}

	@Override
	public Expression subDerivative(int var) {
		if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
		// The sub-derivative takes alternateRange() as its factor, whereas differentiate computes
		// the mode constant.
		return new Product(alternateRange(), new Product(operand.subDerivative(var), new Power3(new Cosine(
			operand.copy()), new NumberExpr(IntegerValue.MINUS_TWO))));
	}
}
