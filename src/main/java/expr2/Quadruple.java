/*
 * Computes DistributionMath.weibullRangeProbability from four operand expressions, passed in
 * first-to-fourth order. evaluate works on doubles and evaluateWith reduces each Value to a double
 * first, so both reach the same function. differentiate always gives UNDEFINED, and subDerivative
 * gives zero or UNDEFINED. toString lists the four operands between the symbol and a closing
 * character.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Quadruple extends QuadNode {
    /**
     * make and this constructor store the operands in the same order, so rebuilding a node keeps
     * each argument in its position.
     */
    public Quadruple(Expression first, Expression second, Expression third, Expression fourth) {
        super((char) 60331, 6720);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression make(Expression first, Expression second, Expression third, Expression fourth) {
        return new Quadruple(first, second, third, fourth);
    }

    @Override
    public Expression differentiate(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(double x, double y, double z, boolean exact) {
        // The exact flag is used for each operand's evaluation but is not passed to
        // weibullRangeProbability itself.
        return DistributionMath.weibullRangeProbability(this.first.evaluate(x, y, z, exact), this.second.evaluate(x, y, z, exact), this.third.evaluate(x, y, z, exact), this.fourth.evaluate(x, y, z, exact));
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        // Each operand is reduced to a double before the call, so only the real result of
        // weibullRangeProbability is kept.
        double first = this.first.evaluateWith(x, y, z).toDouble();
        double second = this.second.evaluateWith(x, y, z).toDouble();
        double third = this.third.evaluateWith(x, y, z).toDouble();
        double fourth = this.fourth.evaluateWith(x, y, z).toDouble();

        double result = DistributionMath.weibullRangeProbability(first, second, third, fourth);

        Value retval = Value.fromDouble(result);
        return retval;
    }

    @Override
    public Expression subDerivative(int n) {
        // Gives a constant zero when isDifferentiableAt(n) reports true, otherwise UNDEFINED; the
        // operands are never differentiated.
        return this.isDifferentiableAt(n) ? new NumberExpr(IntegerValue.ZERO) : new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        sb.append(this.first.isPositive() ? this.first.toString() : new StringBuilder().append((char) 8722).append(this.first.toPlainText()).toString());
        sb.append('\u231f');
        sb.append(this.second.isPositive() ? this.second.toString() : new StringBuilder().append((char) 8722).append(this.second.toPlainText()).toString());
        sb.append('\u231f');
        sb.append(this.third.isPositive() ? this.third.toString() : new StringBuilder().append((char) 8722).append(this.third.toPlainText()).toString());
        sb.append('\u231f');
        sb.append(this.fourth.isPositive() ? this.fourth.toString() : new StringBuilder().append((char) 8722).append(this.fourth.toPlainText()).toString());
        sb.append('\u1edb');
        return sb.toString();
    }
}
