/*
 * Evaluation passes the operand's value straight to decomposePLU. differentiate and subDerivative
 * both return an undefined number node, isExact is always false, and wrap rebuilds the node around
 * a new operand.
 */
package expr2;

import expr.RealValue;
import expr.Value;

/**
 * The PLU decomposition of the operand's value. There is no symbolic derivative.
 */
public class NormalizeNode extends UnaryExpression {

    public NormalizeNode(Expression arg) {
        super('\uea10', 8710);
        this.operand = arg;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override public Expression differentiate(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * No shape check happens here before decomposePLU is called.
     */
    @Override public Value evaluateWith(Value mu, Value sigma, Value lambda) {
        return this.operand.evaluateWith(mu, sigma, lambda).decomposePLU();
    }

    @Override public Expression subDerivative(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public Expression wrap(Expression inner) {
        return new NormalizeNode(inner);
    }

    /**
     * Always reports non-scalar, whatever the operand.
     */
    @Override public boolean isNonScalar() { return true; }
}
