/*
 * Each evaluation path evaluates the four operands in order, first to fourth, and hands the
 * doubles to gammaRangeProbability as its first four arguments. No derivative is ever formed:
 * differentiate and subDerivative can only give UNDEFINED or zero. toString joins the operands
 * with separators between the symbol and a closing mark.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Four-operand node computing DistributionMath.gammaRangeProbability. It is never exact.
 */
public class Quaternary extends QuadNode {

    public Quaternary(Expression one, Expression two, Expression three, Expression four) {
        super('\uebac',6730);
        this.first = one;
        this.second = two;
        this.third = three;
        this.fourth = four;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int variableNumber) {
        // Always UNDEFINED, whatever the variable index or the operands.
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(double independent, double dependent, double point, boolean et) {
        return DistributionMath.gammaRangeProbability(first.evaluate(independent,dependent,point,et),
                second.evaluate(independent,dependent,point,et),
                third.evaluate(independent,dependent,point,et),
                fourth.evaluate(independent,dependent,point,et),
                et);
    }

    @Override
    public Value evaluateWith(Value v1, Value v2, Value x) {
        return Value.fromDouble(DistributionMath.gammaRangeProbability(first.evaluateWith(v1,v2,x).toDouble(),second.evaluateWith(v1,v2,x).toDouble(),third.evaluateWith(v1,v2,x).toDouble(),fourth.evaluateWith(v1,v2,x).toDouble(),true));
    }

    @Override
    public Expression subDerivative(int variableNumber) {
        // Zero when isDifferentiableAt reports true for the index, otherwise UNDEFINED.
        if (isDifferentiableAt(variableNumber)) {
            return new NumberExpr(IntegerValue.ZERO);
        } else {
            return new NumberExpr(RealValue.UNDEFINED);
        }
    }

    @Override
    public String toString() {
        StringBuilder result1 = new StringBuilder();
        result1.append(symbol);
        // An operand whose isPositive is false is written as U+2212 and its toPlainText. Operands
        // are separated by U+231F, and the text ends with U+1EDB.
        result1.append(first.isPositive() ? first.toString() : ("\u2212")+(first.toPlainText()));
        result1.append('\u231f');
        result1.append(second.isPositive() ? second.toString() : ("\u2212")+(second.toPlainText()));
        result1.append('\u231f');
        result1.append(third.isPositive() ? third.toString() : ("\u2212")+(third.toPlainText()));
        result1.append('\u231f');
        result1.append(fourth.isPositive() ? fourth.toString() : ("\u2212")+(fourth.toPlainText()));
        result1.append('\u1edb');
        return result1.toString();
    }

    @Override
    public Expression make(Expression one, Expression two, Expression three, Expression four) {
        return new Quaternary(one,two,three,four);
    }
}
