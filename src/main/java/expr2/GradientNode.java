/*
 * Wraps one operand and evaluates to the norm of its value. The derivative is built symbolically
 * from the operand, its derivative, and this node raised through Power3 to minus one. innerTerm
 * maps a Matrix2 inner term to Matrix2.norm, and every other inner term becomes undefined.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class GradientNode extends UnaryExpression {

    public GradientNode(Expression operand) {
        super('\uea3e', 9060);
        this.operand = operand;
    }

    @Override
    public Expression wrap(Expression operand) {
        return new GradientNode(operand);
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

    @Override
    public Expression differentiate(int variableIndex) {
        // Each call wraps the same operand object in a fresh GradientNode and passes it straight
        // into the result.
        return new Product(new Product3(operand, operand.differentiate(variableIndex)),
                new Power3(new GradientNode(operand), new NumberExpr(
                        IntegerValue.MINUS_ONE)));
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        return operand.evaluateWith(a, b, c).norm();
    }

    @Override
    public Expression innerTerm() {
        // pending is set before descending into the operand, whatever the operand turns out to be.
        pending = true;
        Expression e1 = operand.innerTerm();
        if (e1 instanceof Matrix2)
            return Matrix2.norm((Matrix2) e1);
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(int i) {
        if (isDifferentiableAt(i))
            return new NumberExpr(IntegerValue.ZERO);
        // Same shape as differentiate, but built from operand.copy() and the operand's
        // subDerivative.
        Expression g = new Product(new Product3(operand.copy(), operand.subDerivative(i)),
                new Power3(new GradientNode(operand.copy()), new NumberExpr(
                        IntegerValue.MINUS_ONE)));
        return g;
    }

    @Override
    public String toString() {
        // An operand that is not positive is written as a minus sign and its toPlainText form, and
        // the text ends with a semicolon.
        if (operand.isPositive())
            return new StringBuilder(). //
                    append('\uea3e'). //
                    append(operand.toString()). //
                    append(';'). //
                    toString();
        else
            return new StringBuilder(). //
                    append('\uea3e'). //
                    append('\u2212'). //
                    append(operand.toPlainText()). //
                    append(';'). //
                    toString();
    }

}
