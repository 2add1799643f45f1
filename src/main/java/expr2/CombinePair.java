/*
 * Evaluates a two-operand distribution function by passing the operands' numeric values to
 * DistributionMath.poissonCdf. There are four routes to a value: plain doubles, doubles carrying
 * error flags, Value objects converted to double, and gradient accumulation through two reusable
 * buffer fields. The node reports itself as not exact, and its symbolic derivative is always
 * undefined. toString writes the symbol followed by the operands, separated and closed by fixed
 * marker characters.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;

// Two-operand distribution function, specialty 0xEA8B
public class CombinePair
extends BinaryExpression {
    public CombinePair(Expression left, Expression right) {
        super('\uea8b', 6300);
        this.left = left;
        this.right = right;
    }

    // Combine two values with the distribution function
    public double combinePair(double a, double b, boolean c) {
        // The third argument is passed through unchanged: evaluateWithError and evaluateWith pass
        // true, while evaluate passes its own complex flag.
        return DistributionMath.poissonCdf(a, b, c);
    }

    // Whether this function supports exact evaluation
    @Override
    public boolean isExact() {
        return false;
    }

    // Falls back to a numeric estimate when either operand carries error flags
    @Override
    public double[] evaluateWithError(double x, int errorFlag) {
        double[] leftError = this.left.evaluateWithError(x, errorFlag);
        double a = leftError[0];
        int leftFlags = (int)Math.round(leftError[1]);
        double[] rightError = this.right.evaluateWithError(x, errorFlag);
        double b = rightError[0];
        int rightFlags = (int)Math.round(rightError[1]);
        // result starts as NaN, so a NaN in either operand leaves the output [NaN, 0].
        double result = Double.NaN;
        int errorFlags;
        if (!Double.isNaN(a) && !Double.isNaN(b)) {
            // If either operand carries flags, the direct call is skipped. The value comes from
            // DistributionMath.limit instead, and the flags from comparing against that limit.
            if (leftFlags != 0 || rightFlags != 0) {
                result = DistributionMath.limit(this, x, errorFlag);
                errorFlags = DistributionMath.compareAgainstLimit(this, x, errorFlag, result);
            } else {
                double combined = this.combinePair(a, b, true);
                // An infinite combined value is dropped, so the output becomes [NaN, 0] rather
                // than carrying infinity.
                if (!Double.isInfinite(combined)) {
                    result = combined;
                }
                errorFlags = 0;
            }
        } else {
            errorFlags = 0;
        }
        // Flags are cleared whenever the result is NaN, matching the other evaluateWithError
        // overrides.
        return new double[]{result, Double.isNaN(result) ? 0 : errorFlags};
    }

    // Evaluate both operands as doubles and call combinePair
    @Override
    public double evaluate(double x, double y, double grad, boolean complex) {
        double a = this.left.evaluate(x, y, grad, complex);
        double b = this.right.evaluate(x, y, grad, complex);
        return this.combinePair(a, b, complex);
    }

    // Propagate gradients through both operands and combine
    @Override
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator target, boolean complex) {
        // Each operand fills its own buffer field before poissonCdf combines them. The buffers are
        // reused on every call, so concurrent use of one node would share them.
        this.left.accumulateGradient(x, y, z, this.buffer1, complex);
        this.right.accumulateGradient(x, y, z, this.buffer2, complex);
        Accumulator.poissonCdf(this.buffer1, this.buffer2, target);
    }

    // Value evaluation through the cumulative distribution function
    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        // Both operands are reduced to doubles, so any exact Value form is lost before the result
        // is rebuilt with fromDouble.
        double a = this.left.evaluateWith(x, y, z).toDouble();
        double b = this.right.evaluateWith(x, y, z).toDouble();
        double result = DistributionMath.poissonCdf(a, b, true);
        return Value.fromDouble(result);
    }

    @Override
    public String toString() {
        // Layout: symbol, left operand, '⌟', right operand, closing mark. A non-positive operand
        // is written as a minus sign followed by its plain text.
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        if (this.left.isPositive()) {
            sb.append(this.left.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.left.toPlainText());
        }
        sb.append('\u231f');
        if (this.right.isPositive()) {
            sb.append(this.right.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.right.toPlainText());
        }
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override
    public Expression differentiate(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression copyWith(Expression left, Expression right) {
        return new CombinePair(left, right);
    }

    @Override
    public Expression subDerivative(int n) {
        // The result is zero when isDifferentiableAt(n) holds, and undefined otherwise.
        if (this.isDifferentiableAt(n)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }
}
