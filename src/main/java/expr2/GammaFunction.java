/*
 * A unary node whose numeric paths compute the double factorial of the operand's value: evaluate
 * directly, evaluateWith through Value.doubleFactorial, and the gradient pass through
 * Accumulator.doubleFactorial. evaluate uses a lookup table for non-negative whole numbers, and
 * otherwise a closed form built from powers of 2 and π and DistributionMath.gammaFunction. Both
 * derivative methods build that closed form as an expression tree, with a RealRoot node as the
 * last factor, and hand the work on to it. toString prints the symbol after the operand.
 */
package expr2;

import expr.IntegerValue;
import expr.PiMultiple;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;
import stats.FactorialTable;

public class GammaFunction extends UnaryExpression {
	public GammaFunction(Expression a) {
		super('\uE9EB', 1570, 100);
		operand = a;
	}

	@Override
	public Expression differentiate(int axis) {
		// Vector or matrix operands get no derivative.
		if (isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		} else {
			// 2^((1 + 2x - cos(pi x)) / 4) * pi^((cos(pi x) - 1) / 4) * gamma(1 + x/2)
			return new Product(
					new Product(
							new Power3(new NumberExpr(IntegerValue.TWO),
									new Product(
											new SumExpression(
													new SumExpression(new NumberExpr(IntegerValue.ONE), new Product(new NumberExpr(IntegerValue.TWO), operand)),
													new Product(new NumberExpr(IntegerValue.MINUS_ONE), new CosNode(new Product(new NumberExpr(PiMultiple.PI), operand)))),
											new Power3(new NumberExpr(4.0), new NumberExpr(IntegerValue.MINUS_ONE)))),
							new Power3(new NumberExpr(PiMultiple.PI),
									new Product(
											new SumExpression(new CosNode(new Product(new NumberExpr(PiMultiple.PI), operand)), new NumberExpr(IntegerValue.MINUS_ONE)),
											new Power3(new NumberExpr(4.0), new NumberExpr(IntegerValue.MINUS_ONE))))),
					new RealRoot(new SumExpression(new NumberExpr(IntegerValue.ONE), new Product(new NumberExpr(Rational.HALF), operand)))
					).distribute().differentiate(axis);
		}
	}

	@Override
	public double evaluate(double x, double y, double z, boolean contextswitch) {
		x = operand.evaluate(x, y, z, contextswitch);
		// Arguments above 320 are clamped to 320, which bounds the table index used below.
		if (x > 320) {
			x = 320;
		}
		// Folds −0.0 into 0 before the whole-number test; the comparison is also true for +0.0,
		// which stays unchanged.
		if (x == -0.0) {
			x = 0;
		}
		// A non-negative whole number such as x = 5 reads entry 5 of oddEvenFactorials; negative,
		// fractional and NaN values all fail this test and reach the closed form.
		if (x % 1.0 == 0 && x >= 0) {
			return FactorialTable.oddEvenFactorials[(int) Math.round(x)].doubleValue();
		}

		// closed form for non-integer arguments
		double cosxpi = Math.cos(x * Math.PI);

		// At x = 1 this gives 2^1 · π^(−1/2) · Γ(1.5) = 2 · π^(−1/2) · √π/2 = 1, which matches
		// 1!!, although whole numbers take the table path.
		return Math.pow(2.0, (1.0 + 2.0 * x - cosxpi) / 4.0) * Math.pow(Math.PI, (cosxpi - 1.0) / 4.0) * DistributionMath.gammaFunction(1.0 + 0.5 * x);
	}

	@Override
	public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator t, boolean s) {
		// The operand writes into the inherited accumulator, and that result is then mapped into
		// t.
		operand.accumulateGradient(x, y, z, accumulator, s);
		Accumulator.doubleFactorial(accumulator, t);

	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).doubleFactorial();
	}
	
	@Override
	public Expression subDerivative(int axis) {
		// When isDifferentiableAt(axis) holds the result is the constant zero; otherwise
		// subDerivative is taken of the normalized closed-form tree.
		if (isDifferentiableAt(axis)) {
			return new NumberExpr(IntegerValue.ZERO);
		} else {
			return new Product(
					new Product(
							new Power3(new NumberExpr(IntegerValue.TWO),
									new Product(
											new SumExpression(
													new SumExpression(new NumberExpr(IntegerValue.ONE), new Product(new NumberExpr(IntegerValue.TWO), operand)),
													new Product(new NumberExpr(IntegerValue.MINUS_ONE), new CosNode(new Product(new NumberExpr(PiMultiple.PI), operand)))),
											new Power3(new NumberExpr(4.0), new NumberExpr(IntegerValue.MINUS_ONE)))),
							new Power3(new NumberExpr(PiMultiple.PI),
									new Product(
											new SumExpression(new CosNode(new Product(new NumberExpr(PiMultiple.PI), operand)), new NumberExpr(IntegerValue.MINUS_ONE)),
											new Power3(new NumberExpr(4.0), new NumberExpr(IntegerValue.MINUS_ONE))))),
					new RealRoot(new SumExpression(new NumberExpr(IntegerValue.ONE), new Product(new NumberExpr(Rational.HALF), operand)))
					).normalized().subDerivative(axis);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// An operand whose precedence is not above this node's is wrapped in parentheses before
		// the postfix symbol.
		if (operand.precedence <= precedence) {
			sb.append('(');
		}
		String str;
		if (operand.isPositive()) {
			str = operand.toString();
		}
		else {
			sb.append('\u2212');
			str = operand.toPlainText();
		}
		sb.append(str);
		if (operand.precedence <= precedence) {
			sb.append(')');
		}
		return sb.append('\uE9EB').toString();
	}
	
	@Override
	public Expression wrap(Expression arg) {
		return new GammaFunction(arg);
	}

}
