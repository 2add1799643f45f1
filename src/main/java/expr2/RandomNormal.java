package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * A sample of the normal distribution whose mean is left and whose standard deviation is right,
 * drawn anew at each evaluation (the random key between randBin and the Poisson sample).
 */
public class RandomNormal extends BinaryNode {
	public RandomNormal(Expression a, Expression b) {
		super('\uE893', 6800);
		left = a;
		right = b;
	}
	public boolean isExact() { return false; }
	public Expression differentiate(int varId) { return new NumberExpr(RealValue.UNDEFINED); }
	public Expression subDerivative(int varId) { return new NumberExpr(RealValue.UNDEFINED); }
	/**
	 * Never equivalent, so two draws are never merged into one.
	 */
	public boolean isEquivalentTo(Expression other) { return false; }
	public Value evaluateWith(Value a, Value b, Value c) {
		return Value.fromDouble(DistributionMath.gaussianSample(
				left.evaluateWith(a, b, c).toDouble(),
				right.evaluateWith(a, b, c).toDouble()));
	}
	public Expression distribute() { return new RandomNormal(left.distribute(), right.distribute()); }
	public Expression withOperands(Expression a, Expression b) { return new RandomNormal(a, b); }
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		if (left.isPositive()) sb.append(left.toString());
		else { sb.append('\u2212'); sb.append(left.toPlainText()); }
		sb.append('\u231F');
		if (right.isPositive()) sb.append(right.toString());
		else { sb.append('\u2212'); sb.append(right.toPlainText()); }
		sb.append('\u1EDB');
		return sb.toString();
	}
}
