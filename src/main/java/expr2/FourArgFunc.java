/*
 * Evaluates a hypergeometric quantile from four operands. Each operand is converted to a double
 * and passed in order to DistributionMath.hypergeometricQuantile with a final true argument, and
 * the result is wrapped as a Value. There is no symbolic derivative: differentiate returns an
 * undefined number, and subDerivative returns zero only when isDifferentiableAt(axis) holds.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class FourArgFunc extends QuadNode {

	public FourArgFunc(Expression a, Expression b, Expression c, Expression d) {
		super('\uEA98',6460);
		this.first = a;
		this.second = b;
		this.third = c;
		this.fourth = d;
	}
	
	@Override
	public boolean isExact() {
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public Expression differentiate(int axis) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return Value.fromDouble(DistributionMath.hypergeometricQuantile(first.evaluateWith(x, y, z).toDouble(),second.evaluateWith(x, y, z).toDouble(),third.evaluateWith(x, y, z).toDouble(),fourth.evaluateWith(x, y, z).toDouble(),true));
	}
	
	@Override
	public Expression subDerivative(int axis) {
		if (isDifferentiableAt(axis)) return new NumberExpr(IntegerValue.ZERO);
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		// Renders the symbol, then the four operands separated by U+231F and closed by U+1EDB; an
		// operand whose isPositive is false is written as U+2212 followed by its plain text.
		final StringBuilder str = new StringBuilder();
		str.append(symbol);
		str.append(first.isPositive()?first.toString():('\u2212'+first.toPlainText()));
		str.append('\u231F');
		str.append(second.isPositive()?second.toString():('\u2212'+second.toPlainText()));
		str.append('\u231F');
		str.append(third.isPositive()?third.toString():('\u2212'+third.toPlainText()));
		str.append('\u231F');
		str.append(fourth.isPositive()?fourth.toString():('\u2212'+fourth.toPlainText()));
		str.append('\u1EDB');
		return str.toString();
	}

	@Override
	public Expression make(Expression e0, Expression f0, Expression g0, Expression h0) {
		return new FourArgFunc(e0,f0,g0,h0);
	}
}
