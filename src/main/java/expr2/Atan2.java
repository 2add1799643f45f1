/*
 * Binary node whose numeric value is the Pochhammer function of left and right from
 * DistributionMath, in plain, flagged, accumulator and Value forms. Its derivatives are not formed
 * directly: the node is rewritten as a product of RealRoot terms, and that product is
 * differentiated instead. toString prints both operands between the node symbol and a closing
 * mark.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Atan2 extends BinaryNode {

    public Atan2(Expression p, Expression r) {
        super('\ueb60',1160);
        this.left = p;
        this.right = r;
    }

    @Override
    public double[] evaluateWithError(double independent, int et) {
        double[] yValue = left.evaluateWithError(independent,et);
        double y = yValue[0];
        int yError = (int)Math.round(yValue[1]);
        double[] xValue = right.evaluateWithError(independent,et);
        double x = xValue[0];
        int xError = (int)Math.round(xValue[1]);
        // Left is the first Pochhammer argument and right the second; the result is computed
        // before either operand flag is looked at.
        double returnValue = DistributionMath.pochhammer(y,x);
        int error = 0;
        // With an operand flag, an infinite or NaN value is replaced by limit and the flag is
        // recomputed by compareAgainstLimit. Without a flag, an infinite value becomes NaN.
        if (yError != 0 || xError != 0) {
            if (Double.isInfinite(returnValue) || Double.isNaN(returnValue)) {
                returnValue = DistributionMath.limit(this,independent,et);
            }
            error = DistributionMath.compareAgainstLimit(this,independent,et,returnValue);
        } else {
            if (Double.isInfinite(returnValue)) {
                returnValue = Double.NaN;
            }
        }
        // A NaN result always carries flag 0, whatever limit or compareAgainstLimit produced.
        return new double[] {returnValue,Double.isNaN(returnValue) ? 0 : error};
    }

    @Override
    public Expression differentiate(int variableNumber) {
        if (isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        } else {
            // Builds RealRoot(left + right) · RealRoot(left)^(−1), distributes it and
            // differentiates that tree.
            return new Product(new RealRoot(new SumExpression(left,right)),new Power3(new RealRoot(left),new NumberExpr(IntegerValue.MINUS_ONE))).distribute().differentiate(variableNumber);
        }
    }

    @Override
    public double evaluate(double independent, double dependent, double point, boolean et) {
        return DistributionMath.pochhammer(left.evaluate(independent,dependent,point,et),right.evaluate(independent,dependent,point,et));
    }

    @Override
    public void accumulateGradient(Accumulator v1, Accumulator v2, Accumulator x, Accumulator y, boolean et2) {
        // Both operands are filled into the inherited leftBuffer and rightBuffer before pochhammer
        // combines them into y.
        left.accumulateGradient(v1, v2, x, leftBuffer, et2);
        right.accumulateGradient(v1, v2, x, rightBuffer, et2);
        Accumulator.pochhammer(leftBuffer, rightBuffer, y);
    }

    @Override
    public Value evaluateWith(Value v1, Value v2, Value x) {
        return left.evaluateWith(v1,v2,x).pochhammer(right.evaluateWith(v1,v2,x));
    }

    @Override
    public Expression subDerivative(int variableNumber) {
        if (isDifferentiableAt(variableNumber)) {
            return new NumberExpr(IntegerValue.ZERO);
        } else {
            // Same rewrite as differentiate, but passed through normalized instead of distribute
            // before subDerivative is taken.
            return new Product(new RealRoot(new SumExpression(left,right)),new Power3(new RealRoot(left),new NumberExpr(IntegerValue.MINUS_ONE))).normalized().subDerivative(variableNumber);
        }
    }

    @Override
    public String toString() {
        StringBuilder result1 = new StringBuilder();
        result1.append(symbol);
        // An operand whose isPositive is false is printed as U+2212 followed by its toPlainText.
        // The full layout is symbol, left, separator U+231F, right, then U+00A1.
        result1.append(left.isPositive() ? left.toString() : ("\u2212")+(left.toPlainText()));
        result1.append('\u231f');
        result1.append(right.isPositive() ? right.toString() : ("\u2212")+(right.toPlainText()));
        result1.append('\u00a1');
        return result1.toString();
    }

    @Override
    public Expression withOperands(Expression left, Expression right) {
        return new Atan2(left,right);
    }
}
