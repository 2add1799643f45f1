/*
 * Evaluates two vector operands and two real operands, then passes the two sample means, the two
 * reals and the two vector lengths to DistributionMath.twoSampleZTestUpper. Its two results are
 * returned as a two-element value built with mode 10. The node is numeric only: it reports itself
 * as inexact, and both differentiate and subDerivative give an undefined constant. toString writes
 * the symbol, then the four operands joined by a fixed separator character and closed by another
 * character, using a minus sign and plain text for any operand that is not positive.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Takes two vectors and two reals and returns the two numbers from twoSampleZTestUpper as components
 * with mode 10.
 */
public class ConicIntersection extends QuadNode {
    public ConicIntersection(Expression a, Expression b, Expression c, Expression d) {
        super('\uEAEF', 7390);
        this.first = a;
        this.second = b;
        this.third = c;
        this.fourth = d;
    }
    @Override public boolean isExact() {
        return false;
    }
    @Override public Expression differentiate(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    @Override public Value evaluateWith(Value x, Value y, Value z) {
        Value vecVal1 = first.evaluateWith(x, y, z);
        Value vecVal2 = second.evaluateWith(x, y, z);
        Value oneDouble = third.evaluateWith(x, y, z);
        Value twoDouble = fourth.evaluateWith(x, y, z);
        // All four operands are evaluated before the type check, so one operand of the wrong kind
        // gives undefined, for example a real where a vector is expected.
        if (!vecVal1.isVector()||!vecVal2.isVector()||!oneDouble.isReal()||!twoDouble.isReal())
            return RealValue.UNDEFINED;
        double[] arr1 = ((VectorValue)vecVal1).toDoubleArray();
        double[] arr2 = ((VectorValue)vecVal2).toDoubleArray();
        // Each sample needs at least two elements, so a one-element vector in either position
        // yields undefined.
        if (arr1.length<2||arr2.length<2)
            return RealValue.UNDEFINED;
        double a = DistributionMath.mean(arr1);
        double b = DistributionMath.mean(arr2);
        double onec = oneDouble.toDouble();
        double twoc = twoDouble.toDouble();
        // The sample sizes are passed as doubles: vectors of lengths 3 and 5 give oneb = 3.0 and
        // twob = 5.0.
        double oneb = arr1.length;
        double twob = arr2.length;
        double[] res = DistributionMath.twoSampleZTestUpper(a, b, onec, twoc, oneb, twob);
        // A null result from twoSampleZTestUpper means undefined.
        if (res==null)
            return RealValue.UNDEFINED;
        // Only res[0] and res[1] are read from the test result.
        Value[] out = {Value.fromDouble(res[0]),Value.fromDouble(res[1])};
        return Value.fromArray(out, 10);
    }
    @Override public Expression subDerivative(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(symbol);
        if (first.isPositive()) b.append(first.toString());
        else {
            b.append('\u2212');
            b.append(first.toPlainText());
        }
        b.append('\u231F');
        if (second.isPositive()) b.append(second.toString());
        else {
            b.append('\u2212');
            b.append(second.toPlainText());
        }
        b.append('\u231F');
        if (third.isPositive()) b.append(third.toString());
        else {
            b.append('\u2212');
            b.append(third.toPlainText());
        }
        b.append('\u231F');
        if (fourth.isPositive()) b.append(fourth.toString());
        else {
            b.append('\u2212');
            b.append(fourth.toPlainText());
        }
        b.append('\u1EDB');
        return b.toString();
    }
    @Override public Expression make(Expression a, Expression b, Expression c, Expression d) {
        return new ConicIntersection(a,b,c,d);
    }
}
