/*
 * Evaluates the gamma density at the right operand, with shape left and scale middle, by passing
 * the three evaluated operands to DistributionMath.gammaPdf, both in double evaluation and through
 * Values. Derivatives are not symbolic: differentiate gives undefined, and subDerivative gives
 * zero only where isDifferentiableAt holds.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Gamma-density node over three operands, beside the gamma cdf ThreeArgNode: left is the shape,
 * middle the scale, right the point evaluated, through DistributionMath.gammaPdf.
 */
public class GammaDensityNode extends TripleExpr {

	public GammaDensityNode(Expression a, Expression b, Expression c) {
		super('\uea9f', 6040);
		left = a; middle = b; right = c;
	}

	@Override
	public boolean isExact() { return false; }

	@Override
	public Expression differentiate(int x) { return new NumberExpr(RealValue.UNDEFINED); }

	@Override
	public Expression subDerivative(int x) {
		if (isDifferentiableAt(x)) return new NumberExpr(IntegerValue.ZERO);
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public double evaluate(double x, double y, double z, boolean isZ) {
		// gammaPdf rescales the point by the scale: shape 1, scale 2 at x = 2 gives e^(-1)/2 ≈
		// 0.184, a scale that is not above zero gives NaN, and a negative x gives 0.
		return DistributionMath.gammaPdf(left.evaluate(x, y, z, isZ), middle.evaluate(x, y, z, isZ), right.evaluate(x, y, z, isZ));
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		// Each operand is reduced to a double before the call, so the result comes back through
		// Value.fromDouble.
		return Value.fromDouble(DistributionMath.gammaPdf(left.evaluateWith(x, y, z).toDouble(),
				middle.evaluateWith(x, y, z).toDouble(), right.evaluateWith(x, y, z).toDouble())); }

	@Override
	public Expression withOperands(Expression a, Expression b, Expression c) {
		return new GammaDensityNode(a, b, c); }

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(symbol);
		if (left.isPositive()) ret.append(left.toString());
		else { ret.append('\u2212'); ret.append(left.toPlainText()); }
		ret.append('\u231F');
		if (middle.isPositive()) ret.append(middle.toString());
		else { ret.append('\u2212'); ret.append(middle.toPlainText()); }
		ret.append('\u231F');
		if (right.isPositive()) ret.append(right.toString());
		else { ret.append('\u2212'); ret.append(right.toPlainText()); }
		ret.append('\u1EDB');
		return ret.toString(); }

}
