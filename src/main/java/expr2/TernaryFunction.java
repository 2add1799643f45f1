/*
 * Evaluates DistributionMath.normalCdf over three operands, taken in left, middle, right order. It
 * does so along four paths: plain double, double with an error count, exact Value and gradient
 * accumulation. The derivative follows the chain rule through the right operand only: its
 * derivative times a Gaussian node built over the operands. That derivative exists only when the
 * left and middle operands allow it. isExact uses the same test as differentiate.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;

public class TernaryFunction extends TripleExpr {

    public TernaryFunction(Expression middle, Expression right, Expression left) {
        super('\uea88', 6290);
        // The first argument is stored in left, the second in middle and the third in right, which
        // is the order withOperands passes them in.
        this.left = middle;
        this.middle = right;
        this.right = left;
    }

    /**
     * Passes its arguments to DistributionMath.normalCdf in the same order. Callers supply the
     * left, middle and right values in that order.
     */
    public double cdf(double realNum, double d, double realNum2, boolean interpretAsComplex) {
        return DistributionMath.normalCdf(realNum, d, realNum2, interpretAsComplex);
    }

    @Override
    public double[] evaluateWithError(double d, int maxError) {
        double[] meanResult = this.left.evaluateWithError(d, maxError);
        double realValue = meanResult[0];
        // Each operand's error count is rounded to an int. A NaN from any operand returns NaN with
        // error 0 before the error counts are checked.
        int meanError = (int) Math.round(meanResult[1]);
        double[] stdDevResult = this.middle.evaluateWithError(d, maxError);
        double imaginaryValue = stdDevResult[0];
        int stdDevError = (int) Math.round(stdDevResult[1]);
        double[] evalPointResult = this.right.evaluateWithError(d, maxError);
        double realValue2 = evalPointResult[0];
        int evalPointError = (int) Math.round(evalPointResult[1]);
        if (Double.isNaN(realValue) || Double.isNaN(imaginaryValue) || Double.isNaN(realValue2)) {
            return new double[] { Double.NaN, 0.0 };
        }
        // When any operand carries a nonzero error count, the value comes from
        // DistributionMath.limit and the error count from compareAgainstLimit against that value.
        // The count is reported as 0 if the value is NaN.
        if (meanError != 0 || stdDevError != 0 || evalPointError != 0) {
            double rounded = DistributionMath.limit(this, d, maxError);
            int extraError = DistributionMath.compareAgainstLimit(this, d, maxError, rounded);
            return new double[] { rounded, Double.isNaN(rounded) ? 0.0 : (double) extraError };
        }
        // This path always passes true to cdf, and it maps an infinite result to NaN with error 0.
        double result = this.cdf(realValue, imaginaryValue, realValue2, true);
        if (Double.isInfinite(result)) {
            result = Double.NaN;
        }
        return new double[] { result, 0.0 };
    }

    @Override
    public double evaluate(double d, double realNum, double imaginaryNum, boolean interpretAsComplex) {
        double meanValue = this.left.evaluate(d, realNum, imaginaryNum, interpretAsComplex);
        double stdDevValue = this.middle.evaluate(d, realNum, imaginaryNum, interpretAsComplex);
        double evalPointValue = this.right.evaluate(d, realNum, imaginaryNum, interpretAsComplex);
        // Here the caller's interpretAsComplex flag is passed through instead of a fixed true.
        return this.cdf(meanValue, stdDevValue, evalPointValue, interpretAsComplex);
    }

    @Override
    public Value evaluateWith(Value realVariable, Value imaginaryVariable, Value constants) {
        Value leftResult = this.left.evaluateWith(realVariable, imaginaryVariable, constants);
        Value middleResult = this.middle.evaluateWith(realVariable, imaginaryVariable, constants);
        Value rightResult = this.right.evaluateWith(realVariable, imaginaryVariable, constants);
        // Each operand is reduced to a double before the call, so the exact path still yields a
        // double-based Value. For example, operands 0, 1 and 0 give Value.fromDouble(normalCdf(0,
        // 1, 0, true)).
        double result = DistributionMath.normalCdf(leftResult.toDouble(), middleResult.toDouble(), rightResult.toDouble(), true);
        return Value.fromDouble(result);
    }

    @Override
    public void accumulateGradient(Accumulator v0, Accumulator realGradient, Accumulator imaginaryGradient, Accumulator real, boolean interpretAsComplex) {
        // Each operand fills its own buffer field, and the three buffers are combined only after
        // all of them are filled.
        this.left.accumulateGradient(v0, realGradient, imaginaryGradient, buffer1, interpretAsComplex);
        this.middle.accumulateGradient(v0, realGradient, imaginaryGradient, this.buffer2, interpretAsComplex);
        this.right.accumulateGradient(v0, realGradient, imaginaryGradient, this.buffer3, interpretAsComplex);
        Accumulator.normalCdf(this.buffer1, this.buffer2, this.buffer3, real);
    }

    @Override
    public Expression subDerivative(int depth) {
        // When isDifferentiableAt(depth) holds for the node itself, the result is the constant 0.
        if (this.isDifferentiableAt(depth)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        // Only the right operand is differentiated, multiplied by a Gaussian over copies of all
        // three operands. If left or middle fails isDifferentiableAt, the result is UNDEFINED.
        if (this.left.isDifferentiableAt(depth) && this.middle.isDifferentiableAt(depth)) {
            return new Product(
                this.right.subDerivative(depth),
                new Gaussian(this.left.copy(), this.middle.copy(), this.right.copy()));
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression differentiate(int depth) {
        // Requires left and middle to be trivial and the node to be scalar and non-complex. Those
        // two operands are then evaluated with UNDEFINED for every input and folded into number
        // nodes inside the Gaussian.
        if (this.left.isTrivial() && this.middle.isTrivial()
                && !this.isNonScalar() && !this.isComplex()) {
            RealValue undef = RealValue.UNDEFINED;
            Value meanValue = this.left.evaluateWith(undef, undef, undef);
            Value stdDevValue = this.middle.evaluateWith(undef, undef, undef);
            return new Product(
                this.right.differentiate(depth),
                new Gaussian(
                    new NumberExpr(meanValue),
                    new NumberExpr(stdDevValue),
                    this.right));
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isExact() {
        // Uses the same condition that differentiate uses to decide whether it can build a
        // derivative.
        return this.left.isTrivial() && this.middle.isTrivial()
                && !this.isNonScalar() && !this.isComplex();
    }

    @Override
    public Expression withOperands(Expression first, Expression second, Expression third) {
        return new TernaryFunction(first, second, third);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        // An operand that is not positive is written as '−' followed by its plain-text form, with
        // a separator between operands.
        if (this.left.isPositive()) {
            sb.append(this.left.toString());
        } else {
            sb.append('−');
            sb.append(this.left.toPlainText());
        }
        sb.append('⌟');
        if (this.middle.isPositive()) {
            sb.append(this.middle.toString());
        } else {
            sb.append('−');
            sb.append(this.middle.toPlainText());
        }
        sb.append('⌟');
        if (this.right.isPositive()) {
            sb.append(this.right.toString());
        } else {
            sb.append('−');
            sb.append(this.right.toPlainText());
        }
        sb.append('ớ');
        return sb.toString();
    }
}
