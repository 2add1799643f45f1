/*
 * Applies trace to an operand, numerically through Value.trace and symbolically through
 * Matrix2.trace. It reports a scalar result even though the operand is a matrix, and derivatives
 * pass through the wrapper.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class ListWrapper extends UnaryExpression {
    public ListWrapper(Expression expression) {
        super((char) 60228, 9010);
        this.operand = expression;
    }

    @Override
    public Expression differentiate(int n) {
        return new ListWrapper(this.operand.differentiate(n));
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        return this.operand.evaluateWith(x, y, z).trace();
    }

    @Override
    public Expression innerTerm() {
        // The pending flag is set before the operand is reduced, even when the result turns out
        // UNDEFINED.
        this.pending = true;
        Expression expression = this.operand.innerTerm();
        // Only a Matrix2 inner term has a symbolic trace; anything else becomes UNDEFINED.
        if (!(expression instanceof Matrix2)) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        return Matrix2.trace((Matrix2) expression);
    }

    @Override
    public Expression subDerivative(int n) {
        return this.isDifferentiableAt(n) ? new NumberExpr(IntegerValue.ZERO) : new ListWrapper(this.operand.subDerivative(n));
    }

    @Override
    public Expression wrap(Expression newOperand) {
        return new ListWrapper(newOperand);
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }
}
