/*
 * Computes DistributionMath.fCdf of left, middle and right, through combine in the double paths
 * and directly in Value and accumulator forms. A symbolic derivative exists only in right. When
 * left and middle are trivial, they are fixed as numbers and the derivative becomes right's
 * derivative times a TripleCombination of the three; any other case gives UNDEFINED.
 * evaluateWithError switches to DistributionMath.limit when an operand carries a flag.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TernarySum extends TripleExpr {

    public TernarySum(Expression left, Expression middle, Expression right) {
        super('\uea7f',6230);
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    @Override
    public boolean isExact() {
        // Exact only when left and middle are trivial and the node is neither non-scalar nor
        // complex. differentiate repeats this test before fixing left and middle as numbers.
        return left.isTrivial() && middle.isTrivial() && !isNonScalar() && !isComplex();
    }

    @Override
    public double[] evaluateWithError(double independent, int et) {
        double[] leftValue = left.evaluateWithError(independent,et);
        double leftValue2 = leftValue[0];
        int leftError = (int)Math.round(leftValue[1]);
        double[] middleValue = middle.evaluateWithError(independent,et);
        double middleValue2 = middleValue[0];
        int middleError = (int)Math.round(middleValue[1]);
        double[] rightValue = right.evaluateWithError(independent,et);
        double rightValue2 = rightValue[0];
        int rightError = (int)Math.round(rightValue[1]);
        double returnValue = Double.NaN;
        int error = 0;
        // Any NaN operand leaves the result NaN with flag 0, before the flags are looked at.
        if (!(Double.isNaN(leftValue2) || Double.isNaN(middleValue2) || Double.isNaN(rightValue2))) {
            if (leftError == 0 && middleError == 0 && rightError == 0 ) {
                // The flag-free path always calls combine with true rather than et. An infinite
                // result is discarded, so the initial NaN is returned.
                double result = combine(leftValue2,middleValue2,rightValue2,true);
                if (!Double.isInfinite(result)) {
                    returnValue = result;
                }
            } else {
                // If any operand carries a flag, the value comes from limit and the flag from
                // compareAgainstLimit.
                returnValue = DistributionMath.limit(this,independent,et);
                error = DistributionMath.compareAgainstLimit(this,independent,et,returnValue);
            }
        }
        // NaN results always report flag 0.
        return new double[] {returnValue,Double.isNaN(returnValue) ? 0 : error};
    }

    @Override
    public Expression differentiate(int variableNumber) {
        if (left.isTrivial() && middle.isTrivial() && !isNonScalar() && !isComplex()) {
            // Left and middle are evaluated with all three inputs UNDEFINED and frozen as
            // NumberExpr constants. Right is kept as a live operand, so only it is differentiated.
            Value leftValue = left.evaluateWith(RealValue.UNDEFINED,RealValue.UNDEFINED,RealValue.UNDEFINED);
            Value middleValue = middle.evaluateWith(RealValue.UNDEFINED,RealValue.UNDEFINED,RealValue.UNDEFINED);
            return new Product(right.differentiate(variableNumber),new TripleCombination(new NumberExpr(leftValue), new NumberExpr(middleValue),right));
        } else {
            return new NumberExpr(RealValue.UNDEFINED);
        }
    }

    @Override
    public double evaluate(double independent, double dependent, double point, boolean et) {
        return combine(left.evaluate(independent,dependent,point,et),
                middle.evaluate(independent,dependent,point,et),
                right.evaluate(independent,dependent,point,et),
                et);
    }

    @Override
    public void accumulateGradient(Accumulator v1, Accumulator v2, Accumulator x, Accumulator y, boolean et2) {
        // Each operand fills its own inherited buffer in order, then fCdf combines buffer1,
        // buffer2 and buffer3 into y.
        left.accumulateGradient(v1,v2,x,buffer1,et2);
        middle.accumulateGradient(v1,v2,x,buffer2,et2);
        right.accumulateGradient(v1,v2,x,buffer3,et2);
        Accumulator.fCdf(buffer1,buffer2,buffer3,y);
    }

    @Override
    public Value evaluateWith(Value v1, Value v2, Value x) {
        return Value.fromDouble(DistributionMath.fCdf(left.evaluateWith(v1,v2,x).toDouble(),middle.evaluateWith(v1,v2,x).toDouble(),right.evaluateWith(v1,v2,x).toDouble(),true));
    }

    @Override
    public Expression subDerivative(int variableNumber) {
        if (isDifferentiableAt(variableNumber)) {
            return new NumberExpr(IntegerValue.ZERO);
        } else {
            // Unlike differentiate, left and middle are kept as copies rather than evaluated,
            // provided isDifferentiableAt holds for both at this index.
            if (left.isDifferentiableAt(variableNumber) && middle.isDifferentiableAt(variableNumber)) {
                return new Product(right.subDerivative(variableNumber),new TripleCombination(left.copy(),middle.copy(),right.copy()));
            } else {
                return new NumberExpr(RealValue.UNDEFINED);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder result1 = new StringBuilder();
        result1.append(symbol);
        // Printed as symbol, left, U+231F, middle, U+231F, right, U+1EDB, with U+2212 and
        // toPlainText for an operand whose isPositive is false.
        result1.append(left.isPositive() ? left.toString() : ("\u2212")+(left.toPlainText()));
        result1.append('\u231f');
        result1.append(middle.isPositive() ? middle.toString() : ("\u2212")+(middle.toPlainText()));
        result1.append('\u231f');
        result1.append(right.isPositive() ? right.toString() : ("\u2212")+(right.toPlainText()));
        result1.append('\u1edb');
        return result1.toString();
    }

    @Override
    public Expression withOperands(Expression left2, Expression middle2, Expression right2) {
        return new TernarySum(left2,middle2,right2);
    }

    /**
     * The single place where the double paths call fCdf, with x, y and z taken as left, middle and
     * right.
     */
    public double combine(double x, double y, double z, boolean et) {
        return DistributionMath.fCdf(x,y,z,et);
    }
}
