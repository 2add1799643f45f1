/*
 * Expression-tree node with four operands whose value is DistributionMath.binomialIntervalProb
 * applied to the operands' values in the order first, second, third, fourth. evaluate feeds the
 * four double results straight in and forwards realLine. evaluateWith instead converts each
 * operand's Value to a double, always passes true, and wraps the result with Value.fromDouble.
 * There is no symbolic derivative: differentiate gives UNDEFINED, and subDerivative gives zero
 * only where the node is differentiable in the variable.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Blend4Node extends QuadNode {
	public Blend4Node(Expression arg1, Expression arg2, Expression arg3, Expression arg4) {
		// The symbol and precedence go to QuadNode, and the operand fields, which are not declared
		// here, are filled after the super call.
		super('\uE897', 6600);
		first = arg1;
		second = arg2;
		third = arg3;
		fourth = arg4;
	}

	public Expression make(
		Expression arg1,
		Expression arg2,
		Expression arg3,
		Expression arg4) {
		return new Blend4Node(arg1, arg2, arg3, arg4);
	}

	public Expression differentiate(int variableID) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public Value evaluateWith(Value arg1, Value arg2, Value arg3) {
		double l  = first.evaluateWith(arg1, arg2, arg3).toDouble();
		double u  = second.evaluateWith(arg1, arg2, arg3).toDouble();
		double n  = third.evaluateWith(arg1, arg2, arg3).toDouble();
		double p  = fourth.evaluateWith(arg1, arg2, arg3).toDouble();
		return Value.fromDouble(DistributionMath.binomialIntervalProb(l, u, n, p, true));
	}

	public double evaluate(double epsilon, double x, double y, boolean realLine) {
		double l  = first.evaluate(epsilon, x, y, realLine);
		double u  = second.evaluate(epsilon, x, y, realLine);
		double n  = third.evaluate(epsilon, x, y, realLine);
		double p  = fourth.evaluate(epsilon, x, y, realLine);
		return DistributionMath.binomialIntervalProb(l, u, n, p, realLine);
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
		if (first.isPositive()) {
			leftString = first.toString();
		} else {
			buffer.append('\u2212');
			leftString = first.toPlainText();
		}
		buffer.append(leftString);
		buffer.append('\u231F');
		String middleString;
		if (second.isPositive()) {
			middleString = second.toString();
		} else {
			buffer.append('\u2212');
			middleString = second.toPlainText();
		}
		buffer.append(middleString);
		buffer.append('\u231F');
		String rightString;
		if (third.isPositive()) {
			rightString = third.toString();
		} else {
			buffer.append('\u2212');
			rightString = third.toPlainText();
		}
		buffer.append(rightString);
		buffer.append('\u231F');
		String farRightString;
		if (fourth.isPositive()) {
			farRightString = fourth.toString();
		} else {
			buffer.append('\u2212');
			farRightString = fourth.toPlainText();
		}
		buffer.append(farRightString);
		buffer.append('\u1EDB');
		return buffer.toString();
	}

	public boolean isExact() {
		return false;
	}
}
