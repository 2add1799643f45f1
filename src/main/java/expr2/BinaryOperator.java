/*
 * Two-argument tree node that turns both children into doubles and returns
 * DistributionMath.chiSquareQuantile of them as a new Value, with the left child first. It prints
 * as the node symbol followed by each child, with a closing mark after each child.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Two-argument node evaluated by DistributionMath.chiSquareQuantile. It has no derivative.
 */
public class BinaryOperator extends BinaryNode {
    
    public BinaryOperator(Expression ch1, Expression ch2) {
        super('\uEA92',6530);
        left = ch1;
        right = ch2;
    }
    public Expression differentiate(int varCode) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    /**
     * Returns 0 only where isDifferentiableAt holds for varCode, and UNDEFINED everywhere else.
     */
    public Expression subDerivative(int varCode) {
        if (this.isDifferentiableAt(varCode))
            return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }
    public Value evaluateWith(Value x, Value y, Value z) {
        // Both children are reduced to doubles, so any exact form of their Values is lost; isExact
        // reports false to match.
        double ch1Val = left.evaluateWith(x,y,z).toDouble();
        double ch2Val = right.evaluateWith(x,y,z).toDouble();
        double v = DistributionMath.chiSquareQuantile(ch1Val,ch2Val,true);
        return Value.fromDouble(v);
    }
    public boolean isExact() {
        return false;
    }
    public String toString() {
        StringBuilder build = new StringBuilder();
        build.append(symbol);
        if (left.isPositive()) {
            build.append(left.toString()).append('\u231F');
        } else {
            build.append('\u2212').append(left.toPlainText()).append('\u231F');
        }
        if (right.isPositive()) {
            build.append(right.toString()).append('\u1EDB');
        } else {
            build.append('\u2212').append(right.toPlainText()).append('\u1EDB');
        }
        return build.toString();
    }
    /**
     * Builds a fresh node of the same kind over the new children.
     */
    public Expression withOperands(Expression ch1, Expression ch2) {
        return new BinaryOperator(ch1,ch2);
    }
}
