/*
 * Unary node that evaluates its operand and converts the result with Value.toConstant. Its
 * derivative and sub-derivative are UNDEFINED for every order. toString prints the text of an
 * UNDEFINED number node whatever the operand is, and wrap places a new operand under a fresh node
 * of the same kind.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class Constant extends UnaryExpression {

    public Constant(final Expression operand) {
        super('\uE8C2', 7640);
        this.operand = operand;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Value evaluateWith(final Value alpha, final Value gamma, final Value lambda) {
        return operand.evaluateWith(alpha, gamma, lambda).toConstant();
    }

    @Override
    public Expression differentiate(final int order) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(final int order) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        return new NumberExpr(RealValue.UNDEFINED).toString();
    }

    @Override
    public Expression wrap(final Expression operand) {
        return new Constant(operand);
    }
}
