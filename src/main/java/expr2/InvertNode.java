/*
 * Wraps one operand and evaluates it through Value.inverse. Derivatives and the text form are
 * those of UNDEFINED, and the node reports itself inexact.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class InvertNode extends UnaryExpression {

    public InvertNode(Expression operand) {
        super('\ue913', 7650);
        this.operand = operand;
    }

    @Override
    public Expression wrap(Expression newInner) {
        // wrap keeps the same class, so a rebuilt node still evaluates through inverse.
        return new InvertNode(newInner);
    }

    @Override
    public Value evaluateWith(Value xEnv, Value dEnv, Value mode) {
        return operand.evaluateWith(xEnv, dEnv, mode).inverse();
    }

    @Override
    public Expression differentiate(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        // The text is that of an UNDEFINED number and does not include the operand, so it cannot
        // be told apart from UNDEFINED by its string.
        return new NumberExpr(RealValue.UNDEFINED).toString();
    }

    @Override
    public boolean isExact() { return false; }

}
