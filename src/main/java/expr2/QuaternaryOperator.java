/*
 * Four-child node that returns DistributionMath.negativeBinomialRangeProbability of its children.
 * evaluate passes the caller's epsilonEdge flag to the children and to that call. evaluateWith
 * converts each child's Value to a double and always passes true, so the exact path also yields an
 * approximate Value. It prints as its symbol followed by each child, each with a closing mark.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Four-argument node evaluated by DistributionMath.negativeBinomialRangeProbability, with arguments in child
 * order. It has no derivative.
 */
public class QuaternaryOperator extends QuadNode {
    
    public QuaternaryOperator(Expression ch1, Expression ch2, Expression ch3, Expression ch4) {
        super('\uEB9E',6700);
        first = ch1;
        second = ch2;
        third = ch3;
        fourth = ch4;
    }
    public Expression differentiate(int varCode) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    public Expression subDerivative(int varCode) {
        // Returns 0 where isDifferentiableAt holds, and UNDEFINED otherwise.
        if (this.isDifferentiableAt(varCode))
            return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }
    /**
     * No argument checks are made here: NaN or non-integer child values go to the distribution
     * function as they are.
     */
    public double evaluate(double x, double y, double z, boolean epsilonEdge) {
        double ch1Val = first.evaluate(x,y,z,epsilonEdge);
        double ch2Val = second.evaluate(x,y,z,epsilonEdge);
        double ch3Val = third.evaluate(x,y,z,epsilonEdge);
        double ch4Val = fourth.evaluate(x,y,z,epsilonEdge);
        return DistributionMath.negativeBinomialRangeProbability(ch1Val,ch2Val,ch3Val,ch4Val,epsilonEdge);
    }
    public Value evaluateWith(Value x, Value y, Value z) {
        double ch1Val = first.evaluateWith(x,y,z).toDouble();
        double ch2Val = second.evaluateWith(x,y,z).toDouble();
        double ch3Val = third.evaluateWith(x,y,z).toDouble();
        double ch4Val = fourth.evaluateWith(x,y,z).toDouble();
        return Value.fromDouble(DistributionMath.negativeBinomialRangeProbability(ch1Val,ch2Val,ch3Val,ch4Val,true));
    }
    public boolean isExact() {
        return false;
    }
    public String toString() {
        StringBuilder build = new StringBuilder();
        build.append(symbol);
        if (first.isPositive()) {
            build.append(first.toString()).append('\u231F');
        } else {
            build.append('\u2212').append(first.toPlainText()).append('\u231F');
        }
        if (second.isPositive()) {
            build.append(second.toString()).append('\u231F');
        } else {
            build.append('\u2212').append(second.toPlainText()).append('\u231F');
        }
        if (third.isPositive()) {
            build.append(third.toString()).append('\u231F');
        } else {
            build.append('\u2212').append(third.toPlainText()).append('\u231F');
        }
        if (fourth.isPositive()) {
            build.append(fourth.toString()).append('\u1EDB');
        } else {
            build.append('\u2212').append(fourth.toPlainText()).append('\u1EDB');
        }
        return build.toString();
    }
    /**
     * Builds a fresh node of the same kind over the four new children.
     */
    public Expression make(Expression ch1, Expression ch2, Expression ch3, Expression ch4) {
        return new QuaternaryOperator(ch1,ch2,ch3,ch4);
    }
    
}
