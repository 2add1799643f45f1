/*
 * Defines a node whose Value is the cofactorMatrix of the operand's value and which always reports
 * non-scalar. Both derivative paths build Prime of AbsoluteValueFunction(operand, 2)·operand^(-1).
 * differentiate distributes that product before differentiating it, while subDerivative normalizes
 * it first. innerTerm turns a Matrix2 inner term into its Matrix2.inverse.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class Squared extends UnaryExpression {
    public Squared(Expression expr) {
	super('\ue8a3', 10000);
	operand = expr;
    }

    public Expression differentiate(int varIndex) {
	Expression df = new Product(new AbsoluteValueFunction(operand, 2),
				    new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE)));
	// The built product contains the operand instance itself, not a copy.
	return new Prime(df).distribute().differentiate(varIndex);
    }
    public Value evaluateWith(Value x, Value y, Value z)
	{ return operand.evaluateWith(x, y, z).cofactorMatrix(); }
    public Expression innerTerm() {
	// pending stays set on every return path. Any inner term that is not a Matrix2 becomes
	// UNDEFINED.
	pending = true;
	Expression expr = operand.innerTerm();
	if (expr instanceof Matrix2)
	    return Matrix2.inverse((Matrix2) expr);
	return new NumberExpr(RealValue.UNDEFINED);
    }
    public Expression subDerivative(int varIndex) {
	if (isDifferentiableAt(varIndex))
	    return new NumberExpr(IntegerValue.ZERO);
	Expression df = new Product(new AbsoluteValueFunction(operand, 2),
				    new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE)));
	return new Prime(df).normalized().subDerivative(varIndex);
    }
    /**
     * Always reports non-scalar, overriding the operand-based check.
     */
    public boolean isNonScalar() { return true; }

    public Expression wrap(Expression expr)
	{ return new Squared(expr); }
}
