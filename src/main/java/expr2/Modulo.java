/*
 * Binary remainder node built on Java's % for doubles and on Value.remainder for symbolic values.
 * evaluateWithError returns a pair of value and side marker, and falls back on
 * DistributionMath.limit when either operand carries a side. accumulateGradient fills two scratch
 * buffers from the children before combining them into grad. The derivative is UNDEFINED, and the
 * node prints in infix form with the letter R, wrapping children of lower precedence in
 * parentheses.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Modulo extends BinaryNode {

    public Modulo(final Expression left, final Expression right) {
        super('R', 1780, 63);
        this.left = left;
        this.right = right;
    }

    @Override
    public double evaluate(final double alpha, final double gamma, final double lambda, final boolean exact) {
        // Java's % keeps the sign of the dividend: -7 % 3 is -1 and 7 % -3 is 1. A zero divisor
        // gives NaN.
        return left.evaluate(alpha, gamma, lambda, exact) % right.evaluate(alpha, gamma, lambda, exact);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Value evaluateWith(final Value alpha, final Value gamma, final Value lambda) {
        return left.evaluateWith(alpha, gamma, lambda).remainder(
                right.evaluateWith(alpha, gamma, lambda)
        );
    }

    @Override
    public double[] evaluateWithError(final double x, final int order) {
        final double[] k = left.evaluateWithError(x, order),
                u = right.evaluateWithError(x, order),
                computed = new double[2];

        // NaN is the default result, so a NaN value from either operand leaves the pair as NaN
        // with side 0.
        computed[0] = Double.NaN;

        if (!Double.isNaN(k[0]) && !Double.isNaN(u[0])) {
            // With no side on either operand the plain remainder is used. Otherwise the value
            // comes from DistributionMath.limit and its side from compareAgainstLimit.
            if ((int) Math.round(k[1]) == 0 && (int) Math.round(u[1]) == 0) {
                computed[0] = k[0]%u[0];
                computed[1] = 0.0;

                if (Double.isInfinite(computed[0])) {
                    computed[0] = Double.NaN;
                }
            } else {
                computed[0] = DistributionMath.limit(this, x, order);
                computed[1] = DistributionMath.compareAgainstLimit(this, x, order, computed[0]);
            }
        }
        // Whichever branch ran, a NaN value always leaves with side 0, so callers can test the
        // value alone.
        computed[1] = (Double.isNaN(computed[0])) ? 0.0 : computed[1];

        return computed;
    }

    @Override
    public Expression differentiate(final int order) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(final int order) {
        if (isDifferentiableAt(order)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public void accumulateGradient(final app.linalg.Accumulator alpha, final app.linalg.Accumulator gamma, final app.linalg.Accumulator lambda, final app.linalg.Accumulator grad, final boolean exact) {
        // The children write into the leftBuffer and rightBuffer held by this node.
        // Accumulator.remainder then combines those two buffers into grad.
        left.accumulateGradient(alpha, gamma, lambda, leftBuffer, exact);
        right.accumulateGradient(alpha, gamma, lambda, rightBuffer, exact);
        // Both children must fill leftBuffer and rightBuffer before accumulateBinary combines them.
        app.linalg.Accumulator.remainder(leftBuffer, rightBuffer, grad);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // A child with lower precedence than this node is wrapped in parentheses. The closing
        // parenthesis is appended in both the negative and the positive branch, so the pair always
        // balances.
        if (left.precedence < precedence) {
            builder.append('(');
        }
        if (!left.isPositive()) {
            builder.append('\u2212');
            builder.append(left.toPlainText());
            if (left.precedence < precedence) {
                builder.append(')');
            }
        } else {
            builder.append(left.toString());
            if (left.precedence < precedence) {
                builder.append(')');
            }
        }

        builder.append('R');

        if (right.precedence < precedence) {
            builder.append('(');
        }
        if (!right.isPositive()) {
            builder.append('\u2212');
            builder.append(right.toPlainText());
            if (right.precedence < precedence) {
                builder.append(')');
            }
        } else {
            builder.append(right.toString());
            if (right.precedence < precedence) {
                builder.append(')');
            }
        }
        return builder.toString();
    }

    @Override
    public Expression withOperands(final Expression left, final Expression right) {
        return new Modulo(left, right);
    }
}
