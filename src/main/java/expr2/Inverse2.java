/*
 * Unary node whose only computation is evaluateWith, which returns the operand's Value after
 * inverse(). It is never exact, both derivative methods give the undefined constant, and toString
 * renders an undefined NumberExpr instead of the operand.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class Inverse2 extends UnaryExpression {

    public Inverse2(Expression operand) {
        super('\ue8bf', 7600);
        this.operand = operand;
    }

    @Override public boolean isExact() { return false; }

    @Override
    public Expression differentiate(int x) {
        return new NumberExpr((Value) RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value vx, Value vd, Value vdx) {
        return this.operand.evaluateWith(vx, vd, vdx).inverse();
    }

    @Override
    public Expression subDerivative(int x) {
        return new NumberExpr((Value) RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        return new NumberExpr((Value) RealValue.UNDEFINED).toString();
    }

    @Override
    public Expression wrap(Expression x) {
        return new Inverse2(x);
    }
}
