/*
 * A unary node whose numeric, Value and gradient paths all apply the sine integral Si to the
 * operand. differentiate uses the chain rule to build operand′ · sin(operand) · operand^−1, the
 * derivative of Si. zeroExpr builds operand · Si(operand) plus a cosine term, which is the form of
 * an antiderivative of Si, with the cosine argument scaled by Expression.defaultRange().
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class SquareRootFunction extends UnaryExpression {
	public SquareRootFunction(Expression a) {
		super('\uEB3E', 2600);
		operand = a;
	}

	@Override
	public Expression zeroExpr() {
		return new SumExpression(new Product(operand.copy(), new SquareRootFunction(operand.copy())),
				new Cosine(new Product(Expression.defaultRange(), operand.copy())));
	}

	@Override
	public double[] evaluateWithError(double t, int variableCount) {
		double[] value = operand.evaluateWithError(t, variableCount);
		double next = value[0];
		int error = (int) Math.round(value[1]);
		next = DistributionMath.sineIntegral(next);
		// The limit comparison runs only when the operand raised a flag, and the flag is dropped
		// to 0 whenever the result is NaN.
		if (error != 0) {
			error = DistributionMath.compareAgainstLimit(this, t, variableCount, next);
		}

		return new double[] { next, Double.isNaN(next) ? 0 : error };
	}

	@Override
	public Expression differentiate(int a) {
		if (isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		} else {
			return new Product(operand.differentiate(a),
					new Product(new SinExpr(operand),
							new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))));
		}
	}

	@Override
	public double evaluate(double a, double b, double c, boolean csload) {
		// Uses the same sineIntegral as evaluateWithError, so both numeric paths agree.
		return DistributionMath.sineIntegral(operand.evaluate(a, b, c, csload));
	}

	
	@Override
	public void accumulateGradient(Accumulator nextGradient, Accumulator nextVal, Accumulator grad, Accumulator val, boolean contextswitch) {
		// The operand's result goes into the inherited accumulator first, and then Si is applied
		// into val.
		operand.accumulateGradient(nextGradient, nextVal, grad, accumulator, contextswitch);
		Accumulator.sineIntegral(accumulator, val);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).sineIntegral();
	}

	@Override
	public Expression subDerivative(int a) {
		// Unlike differentiate, this multiplies the operand by Expression.defaultRange() inside
		// the sine and builds from copies of the operand.
		if (isDifferentiableAt(a)) {
			return new NumberExpr(IntegerValue.ZERO);
		}

		return new Product(operand.subDerivative(a),
				new Product(new SineOp(new Product(Expression.defaultRange(), operand.copy())),
						new Power3(operand.copy(), new NumberExpr(IntegerValue.MINUS_ONE))));
	}

	@Override
	public Expression wrap(Expression arg) {
		return new SquareRootFunction(arg);
	}

}
