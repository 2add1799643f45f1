/*
 * Binary node whose value is DistributionMath.poissonQuantile applied to its two children's
 * results, each converted to a double, with the final flag fixed to true. It always reports itself
 * inexact and has no symbolic derivative. It prints as its symbol followed by both operands, with
 * a fixed separator between them and a closing character at the end.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Two-argument node evaluated through DistributionMath.poissonQuantile. Its differentiate always
 * returns UNDEFINED.
 */
public class Combine2 extends BinaryNode {

    public Combine2(final Expression k, final Expression n) {
        // withOperands rebuilds through this constructor, so every rebuilt node keeps the same
        // symbol and precedence.
        super('\uea8c', 6500);
        this.left = k;
        this.right = n;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Value evaluateWith(final Value k, final Value x, final Value beta) {
        return Value.fromDouble(DistributionMath.poissonQuantile(
                left.evaluateWith(k, x, beta).toDouble(), right.evaluateWith(k, x, beta).toDouble(), true
        ));
    }

    @Override
    public Expression differentiate(final int order) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(final int order) {
        // Zero is returned only for orders that isDifferentiableAt accepts. Every other order
        // yields UNDEFINED rather than a computed sub-derivative.
        if (isDifferentiableAt(order)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
            builder.append(this.symbol);

            // An operand that is not positive is written as a minus sign followed by its plain
            // text. A positive operand uses its usual toString form.
            if (!left.isPositive()) {
                builder.append('\u2212');
                builder.append(left.toPlainText());
            } else {
                builder.append(left.toString());
            }
            builder.append('\u231f');

            if (!right.isPositive()) {
                builder.append('\u2212');
                builder.append(right.toPlainText());
            } else {
                builder.append(right.toString());
            }

        builder.append('\u1EDB');
        return builder.toString();
    }

    @Override
    public Expression withOperands(final Expression left, final Expression right) {
        return new Combine2(left, right);
    }
}
