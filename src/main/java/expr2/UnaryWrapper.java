/*
 * One-child node that passes its operand's exact Value to DistributionMath.factorize and returns
 * whatever that call produces. It has no derivative, always reports non-exact, and distribute
 * rebuilds it around the operand's distributed form.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class UnaryWrapper extends UnaryExpression {

    public UnaryWrapper(Expression ch1) {
        super('\uE9C2',8150);
        operand = ch1;
    }
    public Expression differentiate(int varCode) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    public Expression subDerivative(int varCode) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    public Value evaluateWith(Value x, Value y, Value z) {
        Value operandValue = operand.evaluateWith(x,y,z);
        // The factorize result is returned as it is, with no UNDEFINED check of its own.
        return DistributionMath.factorize(operandValue);
        
    }
    public Expression wrap(Expression eb) {
        return new UnaryWrapper(eb);
    }
    public boolean isExact() {
        return false;
    }
    public Expression distribute() {
        // Distributes inside the operand but keeps this wrapper as the outer node.
        return new UnaryWrapper(operand.distribute());
    }
    /**
     * Always reports non-scalar, whatever the operand is.
     */
    public boolean isNonScalar() {
        return true;
    }
    
}
