/*
 * Wraps one operand and, on evaluation, passes the operand's value to
 * DistributionMath.randomExponential and returns that draw, so repeated evaluation need not give
 * the same result. It is marked inexact and has no derivative. isEquivalentTo returns false for
 * every argument, including the same node, and distribute rebuilds the node around the distributed
 * operand.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class FloorExpression extends UnaryExpression {
	public FloorExpression(Expression operand) {
		super('\uE91B', 6800);
		this.operand = operand;
	}
	@Override public boolean isExact() {
		return false;
	}
	@Override public Expression differentiate(int variableIndex) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override public boolean isEquivalentTo(Expression that) {
		return false;
	}
	@Override public Value evaluateWith(Value ax, Value ay, Value az) {
		// The incoming ax parameter is reused to hold the operand's value; ay and az are only
		// forwarded to the operand.
		ax = operand.evaluateWith(ax, ay, az);
		double res = DistributionMath.randomExponential(ax.toDouble());
		return Value.fromDouble(res);
	}
	@Override public Expression distribute() {
		return new FloorExpression(operand.distribute());
	}
	@Override public Expression subDerivative(int variableIndex) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		if (operand.isPositive()) b.append(symbol).append(operand.toString());
		else b.append(symbol).append('\u2212').append(operand.toPlainText());
		b.append('\u1EDB');
		return b.toString();
	}
	@Override public Expression wrap(Expression operand) {
		return new FloorExpression(operand);
	}
}
