/*
 * Factorial node that computes operand! by table lookup for non-negative integers and by
 * DistributionMath.gammaFunction(x + 1) otherwise, clamping arguments above 200 to 200.
 * evaluateWithError adds handling for negative integers, where the sign of the operand's error
 * flag chooses which infinity is returned. Symbolic derivatives are delegated to a RealRoot tree
 * over operand + 1, which is rewritten and then differentiated.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;
import stats.FactorialTable;

public class FactorialNode extends UnaryExpression {
	public FactorialNode(Expression arg) {
		super('!', 1560, 100);
		operand = arg;
	}

	public Expression wrap(Expression arg) {
		return new FactorialNode(arg);
	}

	public double evaluate(double x, double y, double z, boolean realLine) {
		double d = operand.evaluate(x, y, z, realLine);
		// Clamping keeps the table index at or below 200; for example, 250 and +∞ both evaluate as
		// 200!.
		if (d > 200) {
			d = 200;
		}
		// d == -0 is true for -0.0 as well as 0.0, so this step turns negative zero into +0.0.
		if (d == -0) {
			d = 0;
		}
		double result;
		// For example, 5 reads factorials[5] and 2.5 computes gammaFunction(3.5). A negative
		// integer such as −3 falls through to gammaFunction(−2), because this path has no pole
		// handling.
		if ((d % 1 == 0) && (d >= 0)) {
			result = FactorialTable.factorials[(int) Math.round(d)].doubleValue();
		} else {
			result = DistributionMath.gammaFunction(d+1);
		}
		return result;
	}

	public void accumulateGradient(Accumulator wrt1, Accumulator wrt2, Accumulator wrt3, Accumulator output, boolean realLine) {
		operand.accumulateGradient(wrt1, wrt2, wrt3, accumulator, realLine);
		Accumulator.factorial(accumulator, output);
	}

	public Value evaluateWith(Value arg1, Value arg2, Value arg3) {
		Value operandValue = operand.evaluateWith(arg1, arg2, arg3);
		return operandValue.factorial();
	}

	public double[] evaluateWithError(double epsilon, int reductions) {
		double[] operand = this.operand.evaluateWithError(epsilon, reductions);
		double argument = operand[0];
		int errorFlag = (int) Math.round(operand[1]);
		double result;
		// For a negative even integer, flag −1 gives +∞ and flag 1 gives −∞; an odd one gives the
		// reverse; flag 0 gives NaN in both cases. For example, argument −3 with flag 1 gives +∞.
		if ((argument < 0) && (argument % 1 == 0)) {
			if (argument % 2 == 0) {
				if (errorFlag == -1) {
					result = Double.POSITIVE_INFINITY;
				} else if (errorFlag == 1) {
					result = Double.NEGATIVE_INFINITY;
				} else {
					result = Double.NaN;
				}
			} else {
				if (errorFlag == -1) {
					result = Double.NEGATIVE_INFINITY;
				} else if (errorFlag == 1) {
					result = Double.POSITIVE_INFINITY;
				} else {
					result = Double.NaN;
				}
			}
		} else {
			if (argument > 200) {
				argument = 200;
			}
			if (argument == -0) {
				argument = 0;
			}
			if ((argument % 1 == 0) && (argument >= 0)) {
				result = FactorialTable.factorials[(int) Math.round(argument)].doubleValue();
			} else {
				result = DistributionMath.gammaFunction(argument+1);
			}
		}
		double errorSign;
		if (errorFlag != 0) {
			errorSign = DistributionMath.compareAgainstLimit(this, epsilon, reductions, result);
		} else {
			errorSign = 0;
		}
		double[] resultArg = new double[2];
		resultArg[0] = result;
		// A NaN result always reports sign 0, even when compareAgainstLimit ran.
		resultArg[1] = !Double.isNaN(result) ? errorSign : 0;
		return resultArg;
	}

	public Expression differentiate(int variableID) {
		if (isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		} else {
			Expression function =
				new RealRoot(
					new SumExpression(
						operand,
						new NumberExpr(IntegerValue.ONE)));
			function = function.distribute();
			return function.differentiate(variableID);
		}
	}

	public Expression subDerivative(int variableID) {
		if (isDifferentiableAt(variableID)) {
			return new NumberExpr(IntegerValue.ZERO);
		} else {
			Expression function =
				new RealRoot(
					new SumExpression(
						operand,
						new NumberExpr(IntegerValue.ONE)));
			function = function.normalized();
			return function.subDerivative(variableID);
		}
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();
		String termString;
		// An operand that binds no tighter than '!' is put in parentheses, so the factorial
		// applies to the whole operand.
		if (operand.precedence <= precedence) {
			buffer.append('(');
		}
		if (operand.isPositive()) {
			termString = operand.toString();
		} else {
			buffer.append('\u2212');
			termString = operand.toPlainText();
		}
		buffer.append(termString);
		if (operand.precedence <= precedence) {
			buffer.append(')');
		}
		buffer.append('!');
		return buffer.toString();
	}
}
