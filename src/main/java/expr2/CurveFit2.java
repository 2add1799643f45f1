/*
 * Evaluates three operands and checks them: the third must be a vector of at least two numbers and
 * the other two must be real. It then passes the data mean, the second operand, the element count
 * and the first operand to DistributionMath.zInterval. The two bounds come back as a two-element
 * list. Both derivative forms are undefined, and the node reports itself as inexact.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Interval around the mean of a data vector (third operand); the first two operands must be
 * real numbers. The result is a two-element list of the interval bounds.
 */
public class CurveFit2 extends TripleExpr {

    public CurveFit2(Expression first, Expression second, Expression third) {
        super('\ueade', 7280);
        this.left = first;
        this.middle = second;
        this.right = third;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int depth) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value realVariable, Value imaginaryVariable, Value constants) {
        Value confidenceValue = this.left.evaluateWith(realVariable, imaginaryVariable, constants);
        Value stdDevValue = this.middle.evaluateWith(realVariable, imaginaryVariable, constants);
        Value dataValue = this.right.evaluateWith(realVariable, imaginaryVariable, constants);
        // An operand of the wrong kind yields UNDEFINED before any data is read.
        if (!dataValue.isVector() || !stdDevValue.isReal() || !confidenceValue.isReal()) {
            return RealValue.UNDEFINED;
        }
        double[] data = ((VectorValue) dataValue).toDoubleArray();
        // Zero or one data points are rejected here, so zInterval always receives a count of at
        // least 2.
        if (data.length < 2) {
            return RealValue.UNDEFINED;
        }
        double mean = DistributionMath.mean(data);
        double[] interval = DistributionMath.zInterval(
                mean, stdDevValue.toDouble(), (double) data.length, confidenceValue.toDouble());
        if (interval == null) {
            // A null interval from zInterval becomes UNDEFINED instead of an empty list.
            return RealValue.UNDEFINED;
        }
        return Value.fromArray(
                new Value[]{Value.fromDouble(interval[0]), Value.fromDouble(interval[1])}, 3);
    }

    @Override
    public Expression subDerivative(int depth) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        // Each operand that is not positive is written as a '−' followed by its plain-text form.
        // The same rule is applied in turn to the middle and right operands, with a separator
        // after the first two.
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

    @Override
    public Expression withOperands(Expression first, Expression second, Expression third) {
        // Rebuilds the node with the new operands in the same left, middle, right order.
        return new CurveFit2(first, second, third);
    }
}
