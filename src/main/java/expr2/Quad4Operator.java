/*
 * Four-child node whose evaluateWith requires all four child values to be integers and passes them
 * to DistributionMath.twoProportionZTest, returning the two numbers it produces as an array Value.
 * The argument order differs from child order: first, third, second, fourth. Any non-integer child
 * or a null result gives UNDEFINED. Both derivative methods always give UNDEFINED.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Four-argument node evaluated through DistributionMath.twoProportionZTest. It has no derivative.
 */
public class Quad4Operator extends QuadNode {
    
    public Quad4Operator(Expression ch0, Expression ch1, Expression ch2, Expression ch3 ) {
        super('\uEB04',7340);
        first = ch0;
        second = ch1;
        third = ch2;
        fourth = ch3;
    }
    public Expression differentiate(int varCode) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    public Expression subDerivative(int varCode) {
        // Gives UNDEFINED without consulting isDifferentiableAt.
        return new NumberExpr(RealValue.UNDEFINED);
    }
    public Value evaluateWith(Value x, Value y, Value z) {
        // All four children are evaluated before any check, so each child's evaluation runs even
        // when an earlier child fails the integer test.
        Value h = first.evaluateWith(x,y,z);
        Value k = second.evaluateWith(x,y,z);
        Value d = third.evaluateWith(x,y,z);
        Value r = fourth.evaluateWith(x,y,z);
        // Any non-integer child makes the whole result UNDEFINED.
        if (!h.isInteger()) 
            return RealValue.UNDEFINED;
        if (!d.isInteger()) 
            return RealValue.UNDEFINED;
        if (!k.isInteger()) 
            return RealValue.UNDEFINED;
        if (!r.isInteger()) 
            return RealValue.UNDEFINED;
        // Arguments go in as first, third, second, fourth. Example: children (h, k, d, r) = (12,
        // 40, 9, 35) reach twoProportionZTest as (12, 9, 40, 35).
        double[] range = DistributionMath.twoProportionZTest(h.toDouble(),
            d.toDouble(),k.toDouble(),r.toDouble());
        // A null array from twoProportionZTest maps to UNDEFINED.
        if (range == null) return RealValue.UNDEFINED;
        // range[0] and range[1] are wrapped, in that order, as the two elements of an array Value.
        return Value.fromArray(new Value[] {
            Value.fromDouble(range[0]),
            Value.fromDouble(range[1])
        },10);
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
        return new Quad4Operator(ch1,ch2,ch3,ch4);
    }
}
