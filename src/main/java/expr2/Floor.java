/*
 * Unary node applying floor: Math.floor on doubles, Value.floor on Values and Accumulator.floor
 * for gradients. The error-tracked path reads the operand's error level to decide which side of an
 * integer the result lands on, and always reports level 0 itself. differentiate returns
 * IfNonInteger over the operand and zero, and subDerivative returns zero.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Rational;
import expr.Value;

/**
 * Floor — floor function f(x) = ⌊x⌋.
 */
public class Floor extends UnaryExpression {

	public Floor(Expression operand) {
		super('\u230a', 1620);
		this.operand = operand;
	}

	@Override
	public Expression zeroExpr() {
		Expression twoX = new Product(
				new NumberExpr(Rational.HALF),
				new Product(
						new SumExpression(
								new Product(
										new NumberExpr(IntegerValue.TWO),
										this.operand.copy()),
								new Product(
										new NumberExpr(IntegerValue.MINUS_ONE),
										new SumExpression(
												new Floor(
														this.operand.copy()),
												new NumberExpr(
														IntegerValue.ONE)))),
						new Floor(this.operand.copy())));
		return twoX;
	}

	@Override
	public double[] evaluateWithError(double x, int derivLevel) {
		double[] r = this.operand.evaluateWithError(x, derivLevel);
		double rv = r[0];
		int re = (int) Math.round(r[1]);
		double value;
		// An integer result with error level -1 steps down to the integer below
		if (rv % 1.0 == 0.0 && re == -1) {
			value = rv - 1.0;
		} else {
			value = Math.floor(rv);
		}
		return new double[] { value, 0.0 };
	}

	@Override
	public Expression differentiate(int t) {
		if (this.isComplex() || this.isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		}
		return new IfNonInteger(this.operand,
				new NumberExpr(IntegerValue.ZERO));
	}

	@Override
	public double evaluate(double x, double y, double t, boolean b) {
		double a = this.operand.evaluate(x, y, t, b);
		return Math.floor(a);
	}

	@Override
	public void accumulateGradient(
			Accumulator p1, Accumulator p2, Accumulator p3,
			Accumulator result, boolean b) {
		this.operand.accumulateGradient(p1, p2, p3, this.accumulator, b);
		Accumulator.floor(this.accumulator, result);
	}

	@Override
	public Value evaluateWith(Value v1, Value v2, Value v3) {
		Value a = this.operand.evaluateWith(v1, v2, v3);
		return a.floor();
	}

	@Override
	public Expression subDerivative(int t) {
		return new NumberExpr(IntegerValue.ZERO);
	}

	@Override
	public String toString() {
		if (this.operand.isPositive()) {
			return new StringBuilder().append('\u230a')
					.append(this.operand.toString()).append(';').toString();
		}
		return new StringBuilder()
				.append(String.valueOf('\u230a'))
				.append('\u2212')
				.append(this.operand.toPlainText())
				.append(';').toString();
	}

	@Override
	public Expression wrap(Expression e) {
		return new Floor(e);
	}
}
