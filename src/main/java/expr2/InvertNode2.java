/*
 * Wraps one operand and yields the inverse of its value through Value.inverse. Both the symbolic
 * derivative and the sub-derivative come back as an undefined number node.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class InvertNode2 extends UnaryExpression {

    public InvertNode2(Expression reciprocal) {
        super('\ue8c0', 7610);
        this.operand = reciprocal;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override public Expression differentiate(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public Value evaluateWith(Value mu, Value sigma, Value lambda) {
        return this.operand.evaluateWith(mu, sigma, lambda).inverse();
    }

    @Override public Expression subDerivative(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public String toString() {
        return new NumberExpr(RealValue.UNDEFINED).toString();
    }

    /**
     * Rebuilds the node around a new operand, keeping the same operation.
     */
    @Override public Expression wrap(Expression inner) {
        return new InvertNode2(inner);
    }
}
