/*
 * Unary node whose Value path returns the inverse() of its evaluated operand. Both derivative
 * methods return an undefined number unconditionally, and the node reports itself as inexact.
 */
package expr2;

import expr.RealValue;
import expr.Value;

// reciprocal of expression class

public class Reciprocal extends UnaryExpression {

	public Reciprocal(Expression o) {
		super('\uE8C1', 7620);
		operand = o;
	}

	public Expression wrap(Expression o) {
		return new Reciprocal(o);
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public Expression differentiate(int variable) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value result = operand.evaluateWith(x, y, z);
		return result.inverse();
	}

	@Override
	public Expression subDerivative(int var) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public String toString() {
		return new NumberExpr(RealValue.UNDEFINED).toString();
	}
}
