package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

//quaternary node class
//example lognormal range probability

public class QuadOperation extends QuadNode {

	public QuadOperation(Expression a, Expression b, Expression c, Expression d) {
		super('\uEB9D', 6690);
		first = a;
		second = b;
		third = c;
		fourth = d;
	}

	public Expression differentiate(int variable) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public Expression subDerivative(int var) {
		// Zero comes back only when isDifferentiableAt reports true; every other case is
		// undefined.
		if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
		return new NumberExpr(RealValue.UNDEFINED);
	}

	//lognormal_(a,b,c,d)
	public double evaluate(double x, double y, double z, boolean fullReal) {
		return DistributionMath.lognormalRangeProbability(first.evaluate(x, y, z, fullReal), second.evaluate(x, y, z,
			fullReal), third.evaluate(x, y, z, fullReal), fourth.evaluate(x, y, z, fullReal), fullReal);
	}

	//same but return Value
	public Value evaluateWith(Value x, Value y, Value z) {
		return Value.fromDouble(DistributionMath.lognormalRangeProbability(first.evaluateWith(x, y, z).toDouble(),
			second.evaluateWith(x, y, z).toDouble(), third.evaluateWith(x, y, z).toDouble(),
			fourth.evaluateWith(x, y, z).toDouble(), true));
	}

	@Override
	public boolean isExact() {
		return false;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(symbol);
		if (first.isPositive()) {
			builder.append(first.toString());
		} else {
			builder.append('\u2212');
			builder.append(first.toPlainText());
		}
		builder.append('\u231F');
		if (second.isPositive()) {
			builder.append(second.toString());
		} else {
			builder.append('\u2212');
			builder.append(second.toPlainText());
		}
		builder.append('\u231F');
		if (third.isPositive()) {
			builder.append(third.toString());
		} else {
			builder.append('\u2212');
			builder.append(third.toPlainText());
		}
		builder.append('\u231F');
		if (fourth.isPositive()) {
			builder.append(fourth.toString());
		} else {
			builder.append('\u2212');
			builder.append(fourth.toPlainText());
		}
		builder.append('\u1EDB');
		return builder.toString();
	}

	@Override
	public Expression make(Expression a, Expression b, Expression c, Expression d) {
		return new QuadOperation(a, b, c, d);
	}
}
