/*
 * Computes DistributionMath.chiSquareRangeProbability from three operands, passed in left, middle,
 * right order. evaluate passes on its exact flag, while evaluateWith reduces each Value to a
 * double and always passes true. differentiate always gives UNDEFINED. toString lists the operands
 * between the symbol and a closing character.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Triple extends TripleExpr {
    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression subDerivative(int n) {
        // Gives zero when isDifferentiableAt(n) reports true, otherwise UNDEFINED; no operand is
        // differentiated.
        return this.isDifferentiableAt(n) ? new NumberExpr(IntegerValue.ZERO) : new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression withOperands(Expression newLeft, Expression newMiddle, Expression newRight) {
        return new Triple(newLeft, newMiddle, newRight);
    }

    @Override
    public Expression differentiate(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(double x, double y, double z, boolean exact) {
        // The same exact flag is used for each operand and for the library call.
        return DistributionMath.chiSquareRangeProbability(this.left.evaluate(x, y, z, exact), this.middle.evaluate(x, y, z, exact), this.right.evaluate(x, y, z, exact), exact);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {

        double value_1 = this.left.evaluateWith(x, y, z).toDouble();
        double value_2 = this.middle.evaluateWith(x, y, z).toDouble();
        double value_3 = this.right.evaluateWith(x, y, z).toDouble();
        // Here the flag is always true, whatever flag the double-based evaluate path receives.
        double result = DistributionMath.chiSquareRangeProbability(value_1, value_2, value_3, true);

        Value retval = Value.fromDouble(result);
        return retval;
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

    public Triple(Expression left, Expression middle, Expression right) {
        super((char) 59658, 6680);
        this.left = left;
        this.middle = middle;
        this.right = right;
    }
}
