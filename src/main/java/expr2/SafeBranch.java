package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

/**
 * Yields the right operand's value only where the left operand's value is defined and its
 * fractional part is not exactly one half. The left value itself never reaches the result.
 */
public class SafeBranch extends BinaryNode {

    public SafeBranch(Expression left, Expression right) {
        super('\ueb58', 1631);
        this.left = left;
        this.right = right;
    }

    @Override
    public double evaluate(double d, double realNum, double imaginaryNum, boolean interpretAsComplex) {
        double temp = left.evaluate(d, realNum, imaginaryNum, interpretAsComplex);
        // Java's % keeps the dividend's sign, so −1.5 % 1.0 is −0.5. Math.abs lets both 2.5 and
        // −1.5 hit the guard.
        if (Math.abs(temp % 1.0) == 0.5 || Double.isNaN(temp)) {
            return Double.NaN;
        }
        return right.evaluate(d, realNum, imaginaryNum, interpretAsComplex);
    }

    @Override
    public void accumulateGradient(Accumulator v0, Accumulator realGradient, Accumulator imaginaryGradient, Accumulator real, boolean interpretAsComplex) {
        left.accumulateGradient(v0, realGradient, imaginaryGradient, leftBuffer, interpretAsComplex);
        right.accumulateGradient(v0, realGradient, imaginaryGradient, rightBuffer, interpretAsComplex);

        // Undefined inputs are rejected. So is a left accumulator reported wide, and one centered
        // on a half-integer. Only then is the right accumulator copied out.
        if (leftBuffer.isNaN() || rightBuffer.isNaN() || leftBuffer.isWide()
                || Math.abs(leftBuffer.getReal() % 1.0) == 0.5) {
            Accumulator.setNaN(real);
        } else {
            Accumulator.copy(rightBuffer, real);
        }
    }

    @Override
    public Value evaluateWith(Value realVariable, Value imaginaryVariable, Value constants) {
        Value floorValue = this.left.evaluateWith(realVariable, imaginaryVariable, constants);
        if (!floorValue.isReal() || floorValue.isUndefined() ||
                floorValue.fractionalPart().toDouble() == 0.5) {
            return RealValue.UNDEFINED;
        }
        return this.right.evaluateWith(realVariable, imaginaryVariable, constants);
    }

    @Override
    public Expression subDerivative(int depth) {
        if (this.isDifferentiableAt(depth)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        // The left operand is copied and kept as the guard. Only the right operand is
        // differentiated.
        return new SafeBranch(this.left.copy(), this.right.subDerivative(depth));
    }

    @Override
    public Expression differentiate(int depth) {
        // Unlike subDerivative, this shares the left operand with this node instead of copying it.
        return new SafeBranch(this.left, this.right.differentiate(depth));
    }

    @Override
    public Expression withOperands(Expression first, Expression second) {
        return new SafeBranch(first, second);
    }

    @Override
    public String toString() {
        // Only the right operand is printed. The left guard does not appear in the text.
        if (this.right.isPositive()) {
            return this.right.toString();
        }
        return "\u2212" + this.right.toPlainText();
    }
}
