/*
 * Runs DistributionMath.oneProportionZTestLower on three operands and returns its two numbers as a
 * Value array. Among the evaluators only evaluateWith is overridden, and both derivative methods
 * always give UNDEFINED. toString lists the operands between the symbol and a closing character.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TriangleSolve extends TripleExpr {
    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        Value left = this.left.evaluateWith(x, y, z);
        Value mid = this.middle.evaluateWith(x, y, z);
        Value right = this.right.evaluateWith(x, y, z);

        // The middle and right values must be real, while the left may be any numeric value. Any
        // failed check gives UNDEFINED before the library is called.
        if (!mid.isReal() || !right.isReal() || !left.isNumeric()) {
            return RealValue.UNDEFINED;
        }

        // The arguments are passed as middle, right, left rather than in operand order, so
        // reordering operands changes which value each parameter receives.
        double[] retval = DistributionMath.oneProportionZTestLower(mid.toDouble(), right.toDouble(), left.toDouble());
        // A null result from the library becomes UNDEFINED.
        if (retval == null) {
            return RealValue.UNDEFINED;
        }

        Value[] retval_2 = new Value[2];
        retval_2[0] = Value.fromDouble(retval[0]);
        retval_2[1] = Value.fromDouble(retval[1]);
        // retval[0] and retval[1] keep their positions in the two-element array.
        return Value.fromArray(retval_2, 10);
    }

    @Override
    public Expression subDerivative(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression withOperands(Expression newLeft, Expression newMiddle, Expression newRight) {
        return new TriangleSolve(newLeft, newMiddle, newRight);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        sb.append(this.left.isPositive() ? this.left.toString() : new StringBuilder().append((char) 8722).append(this.left.toPlainText()).toString());
        sb.append('\u231f');
        sb.append(this.middle.isPositive() ? this.middle.toString() : new StringBuilder().append((char) 8722).append(this.middle.toPlainText()).toString());
        sb.append('\u231f');
        sb.append(this.right.isPositive() ? this.right.toString() : new StringBuilder().append((char) 8722).append(this.right.toPlainText()).toString());
        sb.append('\u1edb');
        return sb.toString();
    }

    public TriangleSolve(Expression left, Expression middle, Expression right) {
        super((char) 60162, 7350);
        this.left = left;
        this.middle = middle;
        this.right = right;
    }
}
