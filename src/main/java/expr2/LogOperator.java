/*
 * Combines two operands through DistributionMath.studentTCdf, which logOf wraps, rather than
 * through any logarithm. The evaluators differ in the flag they pass: evaluate forwards the
 * caller's reciprocal flag, while evaluateWith and the direct branch of evaluateWithError pass
 * true. Derivatives are a Product of the right operand's derivative with an Atan2Expr over the
 * base and the right operand. The node prints as its symbol, then both operands split by a
 * separator character, then a closing character.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class LogOperator extends BinaryNode {

	public LogOperator(Expression a, Expression b) {
		super('\uea8e', 6310);
		left = a;
		right = b;
	}

	@Override
	public Expression withOperands(Expression a, Expression b) {
		return new LogOperator(a, b);
	}

	@Override
	public boolean isExact() {
		// This is exact under the same conditions differentiate needs: a trivial base and a node
		// that is neither non-scalar nor complex.
		return left.isTrivial() && !isNonScalar() && !isComplex();
	}

	@Override
	public double[] evaluateWithError(double x, int range) {
		double[] baseResult = left.evaluateWithError(x, range);
		double base = baseResult[0];
		int baseRange = (int) Math.round(baseResult[1]);

		double[] exponentResult = right.evaluateWithError(x, range);
		double exponent = exponentResult[0];
		int exponentRange = (int) Math.round(exponentResult[1]);

		double result = Double.NaN;
		int resultRange = 0;
		// A NaN operand leaves the result NaN with range 0. A nonzero range on either operand
		// switches to DistributionMath.limit and compareAgainstLimit. Otherwise the direct value
		// is used with range 0, and an infinite value turns into NaN.
		if (!Double.isNaN(base) && !Double.isNaN(exponent)) {
			if (baseRange!=0 || exponentRange!=0) {
				result = DistributionMath.limit(this, x, range);
				resultRange = DistributionMath.compareAgainstLimit(this, x, range, result);
			}
			else {
				double value = logOf(base, exponent, true);
				if (!Double.isInfinite(value))
					result = value;
			}
		}
		return new double[] {result, Double.isNaN(result) ? 0 : resultRange};
	}

	@Override
	public Expression differentiate(int var) {
		if (!left.isTrivial() || isNonScalar() || isComplex())
			return new NumberExpr(RealValue.UNDEFINED);
		// The base is trivial here, so it is evaluated with UNDEFINED for every variable and
		// folded into a constant NumberExpr.
		Value base = left.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
		Expression oneOverNatlog = new Product(right.differentiate(var),new Atan2Expr(new NumberExpr(base),right));
        return oneOverNatlog;
	}

	@Override
	public double evaluate(double x, double y, double z, boolean reciprocal) {
		return logOf(left.evaluate(x, y, z, reciprocal),right.evaluate(x, y, z, reciprocal), reciprocal);
	}

	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator target,boolean reciprocal) {
		left.accumulateGradient(x, y, z, leftBuffer, reciprocal);
		right.accumulateGradient(x, y, z, rightBuffer, reciprocal);
		Accumulator.studentTCdf(leftBuffer, rightBuffer, target);
	}

	@Override
	public Value evaluateWith(Value x,Value y,Value z) {
		return Value.fromDouble(DistributionMath.studentTCdf(left.evaluateWith(x, y, z).toDouble(),right.evaluateWith(x, y, z).toDouble(), true));
	}

	@Override
	public Expression subDerivative(int var) {
        if (isDifferentiableAt(var))
          return new NumberExpr(IntegerValue.ZERO);
        // Unlike differentiate, this keeps the base as a copied expression rather than folding it
        // to a constant.
        if (!left.isDifferentiableAt(var))
        	return new NumberExpr(RealValue.UNDEFINED);
        return new Product(right.subDerivative(var), new Atan2Expr(left.copy(), right.copy()));
	}
	
	@Override
	public String toString() {
	    StringBuilder output = new StringBuilder();
	    output.append(symbol);
	    output.append(left.isPositive() ? left.toString() : "\u2212"+left.toPlainText());
	    output.append('\u231f');
	    output.append(right.isPositive() ? right.toString() : "\u2212"+right.toPlainText());
	    output.append('\u1edb');
	    return output.toString();
	}

    public double logOf(double x,double y,boolean reciprocal) {
        return DistributionMath.studentTCdf(x,y,reciprocal);
    }

}
