/*
 * Guarded node that yields right's value only when both left and middle are non-negative, and an
 * undefined result otherwise. The double path also rejects NaN guards. The Value and gradient
 * paths ignore a negative middle when Value.complexMode is on. Derivatives keep the two guards
 * unchanged and differentiate only right. toString prints right alone, so the guards never appear
 * in text.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class ConditionalNode2 extends TripleExpr {
	public ConditionalNode2(Expression arg1, Expression arg2, Expression arg3) {
		super('\uEB53', 2521);
		left = arg1;
		middle = arg2;
		right = arg3;
	}

	public Expression differentiate(int variableID) {
		return new ConditionalNode2(
			left,
			middle,
			right.differentiate(variableID));
	}

	public double evaluate(double epsilon, double x, double y, boolean realLine) {
		double sideCondition = left.evaluate(epsilon, x, y, realLine);
		double mainCondition = middle.evaluate(epsilon, x, y, realLine);
		double result;
		// -0.0 < 0 is false, so a guard equal to negative zero still lets right through. When a
		// guard fails, right is not evaluated at all.
		if ((mainCondition < 0)
			|| (sideCondition < 0)
			|| (Double.isNaN(mainCondition))
			|| (Double.isNaN(sideCondition))) {
			result = Double.NaN;
		} else {
			result = right.evaluate(epsilon, x, y, realLine);
		}
		return result;
	}

	@Override
	public void accumulateGradient(Accumulator wrt1, Accumulator wrt2, Accumulator wrt3, Accumulator output, boolean realLine) {
		left.accumulateGradient(wrt1, wrt2, wrt3, buffer1, realLine);
		middle.accumulateGradient(wrt1, wrt2, wrt3, buffer2, realLine);
		// buffer1 holds left's value and buffer2 holds middle's. Right's gradient is computed only
		// after both checks pass; otherwise output is set to NaN.
		boolean sideNegative = (buffer2.isNegative() && !Value.complexMode) ? true : false;
		boolean mainNegative = buffer1.isNegative();
		if ((mainNegative) || (sideNegative)) {
			Accumulator.setNaN(output);
		} else {
			right.accumulateGradient(wrt1, wrt2, wrt3, buffer3, realLine);
			Accumulator.copy(buffer3, output);
		}
	}

	public Value evaluateWith(Value arg1, Value arg2, Value arg3) {
		Value rightValue = left.evaluateWith(arg1, arg2, arg3);
		Value sideCondition = middle.evaluateWith(arg1, arg2, arg3);
		boolean sideNegative = (sideCondition.isNegative() && !Value.complexMode) ? true : false;
		if ((rightValue.isNegative()) || (sideNegative)) {
			return RealValue.UNDEFINED;
		}
		return right.evaluateWith(arg1, arg2, arg3);
	}

	public Expression subDerivative(int variableID) {
		if (isDifferentiableAt(variableID)) {
			return new NumberExpr(IntegerValue.ZERO);
		} else {
			return new ConditionalNode2(
				left.copy(),
				middle.copy(),
				right.subDerivative(variableID));
		}
	}

	public String toString() {
		String rightString;
		if (right.isPositive()) {
			rightString = right.toString();
		} else {
			rightString = "\u2212" + right.toPlainText();
		}
		return rightString;
	}

	public Expression withOperands(Expression left, Expression middle, Expression right) {
		return new ConditionalNode2(left, middle, right);
	}
}
