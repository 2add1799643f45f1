/*
 * Three-operand node that combines its operands only through evaluateWith, as described below.
 * differentiate always yields UNDEFINED. subDerivative yields zero where the node is
 * differentiable and UNDEFINED elsewhere. withOperands rebuilds the same node type for tree
 * rewrites, and isExact is always false.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Three-operand node valued only through evaluateWith, which converts each operand to a double and
 * calls DistributionMath.gammaQuantile with realLine true.
 */
public class Interp3Node extends TripleExpr {
	public Interp3Node(Expression arg1, Expression arg2, Expression arg3) {
		super('\uEAA1', 6440);
		left = arg1;
		middle = arg2;
		right = arg3;
	}

	public Expression differentiate(int variableID) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public Value evaluateWith(Value arg1, Value arg2, Value arg3) {
		double left = this.left.evaluateWith(arg1, arg2, arg3).toDouble();
		double middle = this.middle.evaluateWith(arg1, arg2, arg3).toDouble();
		double right = this.right.evaluateWith(arg1, arg2, arg3).toDouble();
		return Value.fromDouble(DistributionMath.gammaQuantile(left, middle, right, true));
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
		return new Interp3Node(left, middle, right);
	}
}
