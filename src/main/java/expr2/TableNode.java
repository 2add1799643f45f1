/*
 * Three-operand node whose value is DistributionMath.binomialCdf of left, middle and right.
 * evaluate forwards realLine to combine, while evaluateWithError and evaluateWith always pass
 * true. accumulateGradient applies Accumulator.binomialCdf to the operands' gradients. There is no
 * symbolic derivative: differentiate returns UNDEFINED, and subDerivative returns zero only where
 * the whole node is differentiable.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TableNode extends TripleExpr {
	public TableNode(Expression arg1, Expression arg2, Expression arg3) {
		super('\uea7c', 6210);
		left = arg1;
		middle = arg2;
		right = arg3;
	}

	public double combine(double arg1, double arg2, double arg3, boolean realLine) {
		return DistributionMath.binomialCdf(arg1, arg2, arg3, realLine);
	}

	/**
	 * Returns {value, errorSign}. Each operand's second slot is rounded to an int flag. Any
	 * non-zero flag sends the whole node through limit and compareAgainstLimit instead of
	 * combining the operands directly.
	 */
	public double[] evaluateWithError(double epsilon, int reductions) {
		double[] operand1 = left.evaluateWithError(epsilon, reductions);
		double argument1 = operand1[0];
		// Rounding the stored sign gives an int flag; for example, 1.0 becomes flag 1 and 0.0
		// becomes flag 0.
		int errorFlag1 = (int) Math.round(operand1[1]);
		double[] operand2 = middle.evaluateWithError(epsilon, reductions);
		double argument2 = operand2[0];
		int errorFlag2 = (int) Math.round(operand2[1]);
		double[] operand3 = right.evaluateWithError(epsilon, reductions);
		double argument3 = operand3[0];
		int errorFlag3 = (int) Math.round(operand3[1]);
		int errorSign;
		double result;
		// A NaN operand is handled before any flag check, so limit is never called when an operand
		// is NaN.
		if ((Double.isNaN(argument1))
			|| (Double.isNaN(argument2))
			|| (Double.isNaN(argument3))) {
			result = Double.NaN;
			errorSign = 0;
		} else {
			if ((errorFlag1 != 0)
				|| (errorFlag2 != 0)
				|| (errorFlag3 != 0)) {
				result = DistributionMath.limit(this, epsilon, reductions);
				errorSign =
					DistributionMath.compareAgainstLimit(
						this,
						epsilon,
						reductions,
						result);
			} else {
				// An infinite direct value is turned into NaN; for example, combine returning +∞
				// yields {NaN, 0}.
				result = combine(argument1, argument2, argument3, true);
				if (Double.isInfinite(result)) {
					result = Double.NaN;
				}
				errorSign = 0;
			}
		}
		double[] resultArg = new double[2];
		resultArg[0] = result;
		// A NaN result always carries sign 0, including a NaN returned by limit.
		resultArg[1] = Double.isNaN(result) ? 0 : errorSign;
		return resultArg;
	}

	public Expression differentiate(int variableID) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public double evaluate(
		double epsilon,
		double x,
		double y,
		boolean realLine) {
		return combine(
			left.evaluate(epsilon, x, y, realLine),
			middle.evaluate(epsilon, x, y, realLine),
			right.evaluate(epsilon, x, y, realLine),
			realLine);
	}

	@Override
	public void accumulateGradient(Accumulator wrt1, Accumulator wrt2, Accumulator wrt3, Accumulator output, boolean realLine) {
		// Each operand writes into its own buffer field first. The buffers are reused on every
		// call, so all three must be filled before Accumulator.binomialCdf reads them.
		left.accumulateGradient(wrt1, wrt2, wrt3, buffer1, realLine);
		middle.accumulateGradient(wrt1, wrt2, wrt3, buffer2, realLine);
		right.accumulateGradient(wrt1, wrt2, wrt3, buffer3, realLine);
		Accumulator.binomialCdf(buffer1, buffer2, buffer3, output);
	}

	public Value evaluateWith(Value arg1, Value arg2, Value arg3) {
		double left = this.left.evaluateWith(arg1, arg2, arg3).toDouble();
		double middle = this.middle.evaluateWith(arg1, arg2, arg3).toDouble();
		double right = this.right.evaluateWith(arg1, arg2, arg3).toDouble();
		return Value.fromDouble(DistributionMath.binomialCdf(left, middle, right, true));
	}

	public Expression subDerivative(int variableID) {
		if (isDifferentiableAt(variableID)) {
			return new NumberExpr(IntegerValue.ZERO);
		} else {
			return new NumberExpr(RealValue.UNDEFINED);
		}
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(symbol);
		String leftString;
		if (left.isPositive()) {
			leftString = left.toString();
		} else {
			buffer.append('\u2212');
			leftString = left.toPlainText();
		}
		buffer.append(leftString);
		buffer.append('\u231F');
		String middleString;
		if (middle.isPositive()) {
			middleString = middle.toString();
		} else {
			buffer.append('\u2212');
			middleString = middle.toPlainText();
		}
		buffer.append(middleString);
		buffer.append('\u231F');
		String rightString;
		if (right.isPositive()) {
			rightString = right.toString();
		} else {
			buffer.append('\u2212');
			rightString = right.toPlainText();
		}
		buffer.append(rightString);
		buffer.append('\u1EDB');
		return buffer.toString();
	}

	public boolean isExact() {
		return false;
	}

	public Expression withOperands(Expression left, Expression middle, Expression right) {
		return new TableNode(left, middle, right);
	}
}
