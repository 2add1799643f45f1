package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Binary node whose operands are compared directly. When the two are equal, the node falls back to
 * a range check on itself.
 */
public class MinOperator extends BinaryNode {

	public MinOperator(Expression a, Expression b) {
		super('\uea58', 5310);
		first = a;
		second = b;
	}

	@Override
	public Expression withOperands(Expression a, Expression b) {
		return new MinOperator(a, b);
	}

	@Override
	public double[] evaluateWithError(double x, int range) {
		double[] firstResult = first.evaluateWithError(x, range);
		double firstValue = firstResult[0];
		// The range comes back as a double in slot 1. Rounding turns it back into the integer
		// code.
		int firstRange = (int) Math.round(firstResult[1]);

		double[] secondResult = second.evaluateWithError(x, range);
		double secondValue = secondResult[0];
		int secondRange = (int) Math.round(secondResult[1]);

		double result = Double.NaN;
		double resultRange = 0;

		// On a tie either branch could be the minimum, so neither operand's range is used. The
		// range is computed against this whole node instead.
		if (firstValue == secondValue)  {
			result = firstValue;
			resultRange = DistributionMath.compareAgainstLimit(this, x, range, result);
		}
		// All three tests are strict comparisons. If either value is NaN, none of them matches and
		// the result stays NaN.
		if (firstValue<secondValue) {
			result = firstValue;
			resultRange = firstRange;
		}
		if (firstValue>secondValue) {
			result = secondValue;
			resultRange = secondRange;
		}
		// A NaN result always reports range 0, whatever a branch set.
		return new double[] { result, Double.isNaN(result) ? 0 : resultRange};
	}

	@Override
	public Expression differentiate(int var) {
		if (isUndefined() || isBounded())
			return new NumberExpr(RealValue.UNDEFINED);
		// compute derivative using conditional expression
		return new SelectMinNode(first, second, first.differentiate(var), second.differentiate(var)); 
	}

	@Override
	public double evaluate(double x, double y, double z, boolean reciprocal) {
		return Math.min(first.evaluate(x, y, z, reciprocal), second.evaluate(x, y, z, reciprocal));
	}

	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator target,boolean reciprocal) {
		// Each operand fills its own buffer before Accumulator.min combines them. Sharing one
		// buffer would overwrite the first operand's bounds.
		first.accumulateGradient(x, y, z, leftBuffer, reciprocal);
		second.accumulateGradient(x, y, z, rightBuffer, reciprocal);
		Accumulator.min(leftBuffer, rightBuffer, target);
	}

	@Override
	public Value evaluateWith(Value x,Value y,Value z) {
		return first.evaluateWith(x, y, z).min(second.evaluateWith(x, y, z));
	}

	@Override
	public Expression subDerivative(int var) {
        if (isDifferentiableAt(var))
          return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
	    StringBuilder output = new StringBuilder();
	    output.append(symbol);
	    output.append(first.isAtomic() ? first.toString() : "\u2212"+first.toPlainText());
	    output.append('\u231f');
	    output.append(second.isAtomic() ? second.toString() : "\u2212"+second.toPlainText());
	    output.append('\u1edb');
	    return output.toString();
	}

}
