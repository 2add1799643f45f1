/*
 * Sums the right operand over whole-number steps. The left and middle operands give the start and
 * end, and they are evaluated with all three variables undefined; the right operand is evaluated
 * with its first variable set to each step value. A finite end runs an explicit loop. An infinite
 * end uses first/(1 − k) when the common ratio k has magnitude below one, and
 * DistributionMath.seriesLimit otherwise. The node is inexact, reports itself as scalar and has no
 * derivative.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;
import app.theme.WorkerThread;

public class ProductSeries extends TripleExpr {
    public ProductSeries(Expression left, Expression middle, Expression right) {
        super('\uE93C', 5600);
        this.left = left;
        this.middle = middle;
        this.right = right;
    }
    @Override public boolean isExact() {
        return false;
    }
    @Override public Expression differentiate(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    @Override public Value evaluateWith(Value x, Value y, Value z) {
        Value startVal = left.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        Value endVal = middle.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        if (!startVal.isReal() || !endVal.isReal())
            return RealValue.UNDEFINED;
        double a = startVal.toDouble();
        double b = endVal.toDouble();
        // The start must be a whole number no larger than the end, and the end must be whole or
        // positive infinity: start 1 with end 4 passes, while start 1.5, or start 5 with end 2,
        // gives undefined.
        if (a>b||a%1!=0||b%1!=0&&b!=Double.POSITIVE_INFINITY)
            return RealValue.UNDEFINED;
        // The term at the start value seeds both the finite sum and the infinite-series case.
        Value res = right.evaluateWith(startVal, RealValue.UNDEFINED, RealValue.UNDEFINED);
        if (b==Double.POSITIVE_INFINITY) {
            // An infinite end requires the term to vanish at positive infinity. For example, a
            // first term of 1 with k = 0.5 gives 1/(1 − 0.5) = 2.
            if (!DistributionMath.isZeroAtPositiveInfinity(right)) return RealValue.UNDEFINED;
            Value k = DistributionMath.commonRatio(right, startVal);
            if (k.abs().toDouble()<1.0) res = right.evaluateWith(startVal, RealValue.UNDEFINED, RealValue.UNDEFINED).divide(IntegerValue.ONE.subtract(k));
            else {
              double limit = DistributionMath.seriesLimit(right, (int)a);
              res = Value.fromDouble(limit);
            }
            return res;
        }
        // Terms run from start+1 to end inclusive on top of the seeded term, so start 1 and end 3
        // adds the terms at 2 and 3 to the term at 1. The cast requires the loop to run on a
        // WorkerThread, and a set cancelled flag ends the sum with undefined.
        for (int i = (int)a+1;i<=(int)b;i++) {
            startVal = startVal.add(IntegerValue.ONE);
            Value item = right.evaluateWith(startVal, RealValue.UNDEFINED, RealValue.UNDEFINED);
            res = res.add(item);
            if (((WorkerThread)Thread.currentThread()).cancelled)
                return RealValue.UNDEFINED;
        }
        return res;
    }
    @Override public Expression subDerivative(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    @Override public boolean isNonScalar() {
        return false;
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(symbol);
        if (left.isPositive()) b.append(left.toString());
        else {
            b.append('\u2212');
            b.append(left.toPlainText());
        }
        b.append('\u231F');
        if (middle.isPositive()) b.append(middle.toString());
        else {
            b.append('\u2212');
            b.append(middle.toPlainText());
        }
        b.append('\u231F');
        if (right.isPositive()) b.append(right.toString());
        else {
            b.append('\u2212');
            b.append(right.toPlainText());
        }
        b.append('\u1EDA');
        return b.toString();
    }
    @Override public Expression withOperands(Expression a, Expression b, Expression c) {
        return new ProductSeries(a,b,c);
    }
}
