/*
 * Maximum of two child expressions. evaluate and evaluateWith take the larger child result through
 * Math.max and Value.max. evaluateWithError picks the larger side together with that side's error
 * power. accumulateGradient fills one buffer per child before Accumulator.max merges them.
 * differentiate defers the choice of branch to a ConditionalMax4 node that holds both children and
 * both derivatives.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class MaxOperator extends BinaryNode {

    public MaxOperator(Expression ch1, Expression ch2) {
        super('\uEA59',5300);
        left = ch1;
        right = ch2;
    }
    public Expression differentiate(int varCode) {
        // No derivative when the node is non-scalar or complex. Otherwise ConditionalMax4 receives
        // both operands and both derivatives.
        if (this.isNonScalar() || this.isComplex())
            return new NumberExpr(RealValue.UNDEFINED);
        return new ConditionalMax4(left,right,left.differentiate(varCode),
                                      right.differentiate(varCode));
    }
    public Expression subDerivative(int varCode) {
        // Returns 0 where isDifferentiableAt holds, and UNDEFINED otherwise.
        if (this.isDifferentiableAt(varCode))
            return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }
    /**
     * Returns {value, error power}. At most one of the three comparisons below is true. If either
     * side is NaN none of them is, and the result stays NaN with error power 0.
     */
    public double[] evaluateWithError(double x, int t) {
        double[] firstVal = left.evaluateWithError(x,t);
        double a = firstVal[0];
        int n = (int)Math.round(firstVal[1]);
        double[] secondVal = right.evaluateWithError(x,t);
        double b = secondVal[0];
        int m = (int)Math.round(secondVal[1]);
        double output = Double.NaN;
        int resultError = 0;

        // On a tie the two sides' error powers are ignored, and compareAgainstLimit decides the
        // error power from this node, x, t and the tied value.
        if (a == b) {
            output = a;
            resultError = DistributionMath.compareAgainstLimit(this,x,t,a);
        }
        // Example: a = 3 with error power 1 and b = 2 with error power −1 gives output 3 and error
        // power 1.
        if (a > b) {
            output = a;
            resultError = n;
        }
        if (a < b) {
            output = b;
            resultError = m;
        }
        return new double[] {output, Double.isNaN(output) ? 0 : resultError};
    }
    public double evaluate(double x, double y, double z, boolean epsilonEdge) {
        double a = left.evaluate(x,y,z,epsilonEdge);
        double b = right.evaluate(x,y,z,epsilonEdge);
        // Math.max returns NaN if either side is NaN.
        return Math.max(a,b);
    }
    public Value evaluateWith(Value x, Value y, Value z) {
        Value a = left.evaluateWith(x,y,z);
        Value b = right.evaluateWith(x,y,z);
        return a.max(b);
    }
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, 
               boolean epsilonEdge) {
        // The separate leftBuffer and rightBuffer stop the second child's gradient from
        // overwriting the first child's before the merge.
        left.accumulateGradient(x,y,z,leftBuffer,epsilonEdge);
        right.accumulateGradient(x,y,z,rightBuffer,epsilonEdge);
        Accumulator.max(leftBuffer,rightBuffer,out);
    }
    public Expression withOperands(Expression ch1, Expression ch2) {
        return new MaxOperator(ch1,ch2);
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
}
