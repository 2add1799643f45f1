/*
 * Combines two operand values with DistributionMath.atLeastOneSuccessProbability. Plain doubles go
 * through combine, exact values are converted to doubles first, and accumulators use the matching
 * Accumulator routine. The value-plus-sign path checks for NaN first. It hands off to
 * DistributionMath.limit when either operand reports a sign, and calls combine only otherwise.
 * differentiate returns UNDEFINED, and subDerivative returns zero only where isDifferentiableAt
 * holds.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class PairFunctionNode extends BinaryExpression {

    public PairFunctionNode(Expression a, Expression b) {
        super('\uea85', 6250);
        this.left = a;
        this.right = b;
    }

    /** Combines the two operand values. */
    public double combine(double pV, double qV) {
        // evaluate and the no-sign branch of evaluateWithError go through this method.
        // evaluateWith calls the same routine directly, so changing only this method would make
        // the paths disagree.
        return DistributionMath.atLeastOneSuccessProbability(pV, qV);
    }

    @Override
    public double evaluate(double xVal, double dVal, double precisionVal, boolean higher) {
        double lv = left.evaluate(xVal, dVal, precisionVal, higher);
        double rv = right.evaluate(xVal, dVal, precisionVal, higher);
        return combine(lv, rv);
    }

    @Override
    public double[] evaluateWithError(double x, int sign) {
        // The int parameter is forwarded unchanged to both operands and to limit and
        // compareAgainstLimit.
        double[] vlsn = left.evaluateWithError(x, sign);
        double leftValue = vlsn[0];
        int leftSign = (int)Math.round(vlsn[1]);
        double[] vrsn = right.evaluateWithError(x, sign);
        double rightValue = vrsn[0];
        int rightSign = (int)Math.round(vrsn[1]);
        // A NaN on either side gives NaN with sign 0 before any sign checks.
        if (Double.isNaN(leftValue) || Double.isNaN(rightValue)) return new double[] {Double.NaN, 0};
        // If either operand reports a nonzero sign, the value and sign come from limit and
        // compareAgainstLimit on this node, not from combine.
        if (leftSign != 0 || rightSign != 0) {
            double value = DistributionMath.limit(this, x, sign);
            int computedSign = DistributionMath.compareAgainstLimit(this, x, sign, value);
            return new double[] {value, Double.isNaN(value) ? 0 : computedSign};
        }
        double value = combine(leftValue, rightValue);
        // An infinite combination is turned into NaN. This branch always reports sign 0, since the
        // conditional yields 0 either way.
        if (Double.isInfinite(value)) value = Double.NaN;
        return new double[] {value, Double.isNaN(value) ? 0 : 0};
    }

    @Override
    public Value evaluateWith(Value xEnv, Value dEnv, Value mode) {
        double dep = left.evaluateWith(xEnv, dEnv, mode).toDouble();
        double atrisk = right.evaluateWith(xEnv, dEnv, mode).toDouble();
        double result = DistributionMath.atLeastOneSuccessProbability(dep, atrisk);
        return Value.fromDouble(result);
    }

    @Override
    public Expression copyWith(Expression newInner1, Expression newInner2) {
        return new PairFunctionNode(newInner1, newInner2);
    }

    @Override
    public void accumulateGradient(Accumulator accA, Accumulator accB, Accumulator accC,
                                   Accumulator res, boolean precisionCriterion) {
        // Both buffers must be filled before atLeastOneSuccessProbability reads them into res.
        left.accumulateGradient(accA, accB, accC, buffer1, precisionCriterion);
        right.accumulateGradient(accA, accB, accC, buffer2, precisionCriterion);
        Accumulator.atLeastOneSuccessProbability(buffer1, buffer2, res);
    }

    @Override
    public Expression differentiate(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(int var) {
        if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(symbol);
        // The inherited symbol comes first. Then each operand follows, written as U+2212 plus
        // plain text when not positive, separated by U+231F and closed by U+1EDB.
        sb.append(left.isPositive() ? left.toString() : "\u2212" + left.toPlainText());
        sb.append('\u231f');
        sb.append(right.isPositive() ? right.toString() : "\u2212" + right.toPlainText());
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override
    public boolean isExact() { return false; }

}
