/*
 * Evaluates its left expression at a point given by its right expression. The mode field chooses
 * how many times distribute and differentiate(0) are applied to the left side first. Symbolic
 * derivatives are always UNDEFINED, and both equivalence and toString depend on mode.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class SelectedPair extends BinaryNode {
    /**
     * Zero selects the single-application path and the symbol (char) 59707; any other value
     * selects the double path and (char) 59977.
     */
    int mode;

    public SelectedPair(Expression left, Expression right, int mode) {
        super((char) 59707, 7730);
        this.left = left;
        this.right = right;
        this.mode = mode;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isEquivalentTo(Expression expression) {
        // Two nodes with equal operands but different modes are not equivalent.
        return expression instanceof SelectedPair && this.left.isEquivalentTo(((SelectedPair) expression).left) && this.right.isEquivalentTo(((SelectedPair) expression).right) && this.mode == ((SelectedPair) expression).mode;
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        // The right side is evaluated with every variable UNDEFINED, so the x, y and z passed in
        // are never used.
        Value val = this.right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        if (!val.isDefined()) {
            return RealValue.UNDEFINED;
        }
        // Mode 0 only simplifies, while any other mode also applies distribute and
        // differentiate(0) here. The next line applies them again, so mode 0 gets one application
        // and any other mode gets two.
        Expression expr = this.mode == 0 ? this.left.simplify() : this.left.simplify().distribute().differentiate(0);
        // The left side is evaluated with the right side's value as x and the other two variables
        // UNDEFINED.
        Value val2 = expr.distribute().differentiate(0).evaluateWith(val, RealValue.UNDEFINED, RealValue.UNDEFINED);
        if (val2.isUndefined()) {
            return RealValue.UNDEFINED;
        }
        return val2;
    }

    @Override
    public Expression subDerivative(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        char c = this.mode == 0 ? (char) 59707 : (char) 59977;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(c);
        stringBuilder.append(this.left.isPositive() ? this.left.toString() : new StringBuilder().append((char) 8722).append(this.left.toPlainText()).toString());
        stringBuilder.append('\u231f');
        stringBuilder.append(this.right.isPositive() ? this.right.toString() : new StringBuilder().append((char) 8722).append(this.right.toPlainText()).toString());
        stringBuilder.append('\u1ed9');
        return stringBuilder.toString();
    }

    @Override
    public Expression withOperands(Expression newLeft, Expression newRight) {
        return new SelectedPair(newLeft, newRight, this.mode);
    }
}
