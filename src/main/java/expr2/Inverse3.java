/*
 * Wraps one operand whose value is passed through decomposeLU in evaluateWith. Both differentiate
 * and subDerivative give UNDEFINED, and isExact reports false.
 */
package expr2;

import expr.RealValue;
import expr.Value;

/**
 * Reports itself non-scalar, and every derivative of it is undefined. Only evaluateWith produces a
 * value.
 */
public class Inverse3 extends UnaryExpression {
    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public boolean isNonScalar() {
        return true;
    }

    @Override
    public Expression subDerivative(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression wrap(Expression newOperand) {
        return new Inverse3(newOperand);
    }

    @Override
    public Expression differentiate(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        // The operand is evaluated with the same x, y and z, and its Value result is handed
        // straight to decomposeLU.
        return this.operand.evaluateWith(x, y, z).decomposeLU();
    }

    public Inverse3(Expression expression) {
        super((char) 59921, 8700);
        this.operand = expression;
    }
}
