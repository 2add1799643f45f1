/*
 * Takes the smaller of two operands on every evaluation path: Math.min for doubles, Value.min for
 * values and Accumulator.min for gradients. The error-tracking evaluator also decides whose range
 * flag to return. The symbolic derivative is a SelectMinNode that keeps both operands next to both
 * derivatives, so the choice can be made when it is evaluated. Non-scalar or complex nodes get an
 * undefined derivative.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class MinOperator extends BinaryNode {

	public MinOperator(Expression a, Expression b) {
		super('\uea58', 5310);
		left = a;
		right = b;
	}

	@Override
	public Expression withOperands(Expression a, Expression b) {
		return new MinOperator(a, b);
	}

	@Override
	public double[] evaluateWithError(double x, int range) {
		double[] firstResult = left.evaluateWithError(x, range);
		double firstValue = firstResult[0];
		int firstRange = (int) Math.round(firstResult[1]);

		double[] secondResult = right.evaluateWithError(x, range);
		double secondValue = secondResult[0];
		int secondRange = (int) Math.round(secondResult[1]);

		double result = Double.NaN;
		double resultRange = 0;

		// The three tests are exclusive. A tie takes its range from compareAgainstLimit, and
		// otherwise the smaller side's range comes along; for 2 and 5 the result is 2 with the
		// first range. If either value is NaN no test holds, so the result stays NaN with range 0.
		if (firstValue == secondValue)  {
			result = firstValue;
			resultRange = DistributionMath.compareAgainstLimit(this, x, range, result);
		}
		if (firstValue<secondValue) {
			result = firstValue;
			resultRange = firstRange;
		}
		if (firstValue>secondValue) {
			result = secondValue;
			resultRange = secondRange;
		}
		return new double[] { result, Double.isNaN(result) ? 0 : resultRange};
	}

	@Override
	public Expression differentiate(int var) {
		if (isNonScalar() || isComplex())
			return new NumberExpr(RealValue.UNDEFINED);
		// compute derivative using conditional expression
		return new SelectMinNode(left, right, left.differentiate(var), right.differentiate(var)); 
	}

	@Override
	public double evaluate(double x, double y, double z, boolean reciprocal) {
		// Math.min returns NaN when either side is NaN.
		return Math.min(left.evaluate(x, y, z, reciprocal), right.evaluate(x, y, z, reciprocal));
	}

	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator target,boolean reciprocal) {
		left.accumulateGradient(x, y, z, leftBuffer, reciprocal);
		right.accumulateGradient(x, y, z, rightBuffer, reciprocal);
		Accumulator.min(leftBuffer, rightBuffer, target);
	}

	@Override
	public Value evaluateWith(Value x,Value y,Value z) {
		return left.evaluateWith(x, y, z).min(right.evaluateWith(x, y, z));
	}

	@Override
	public Expression subDerivative(int var) {
        // Returns zero when isDifferentiableAt(var) holds, and otherwise leaves the sub-derivative
        // undefined.
        if (isDifferentiableAt(var))
          return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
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

}
