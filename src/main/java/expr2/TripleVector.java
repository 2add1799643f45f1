/*
 * Evaluates its operand and, when the result has components, returns its first three components as
 * a new value built with mode 2. A result without components gives undefined. The node is inexact
 * and has no derivative, and toString renders it as the undefined constant instead of showing the
 * operand.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class TripleVector extends UnaryExpression {
	public TripleVector(Expression operand) {
		super('\uE9E1', 7137);
		this.operand = operand;
	}
	@Override public boolean isExact() {
		return false;
	}
	@Override public Expression differentiate(int variableIndex) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override public Value evaluateWith(Value x, Value y, Value z) {
		Value func = operand.evaluateWith(x, y, z);
		if (!func.hasComponents())
		    return RealValue.UNDEFINED;
		Value[] res = {func.firstComponent(),func.secondComponent(),func.thirdComponent()};
		return Value.fromArray(res, 2);
	}
	@Override public Expression subDerivative(int variableIndex) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override public String toString() {
		return new NumberExpr(RealValue.UNDEFINED).toString();
	}
	@Override public Expression wrap(Expression operand) {
		return new TripleVector(operand);
	}
}
