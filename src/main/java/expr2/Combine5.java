package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Five-argument node evaluated through DistributionMath.hypergeometricRangeProbability, with the children passed in
 * order from first to fifth.
 */
public class Combine5 extends QuinaryExpr {

    public Combine5(final Expression alpha, final Expression gamma, final Expression lambda, final Expression m, final Expression r) {

        super('\uEB9F', 6710);

        // The parameters map in order onto first through fifth. Both evaluation paths hand them to
        // the math call in that same order, so reordering them here changes which argument each
        // child feeds.
        this.first = alpha;
        this.second = gamma;

        this.third = lambda;

        this.fourth = m;
        this.fifth = r;
    }


    /**
     * The exact flag reaches hypergeometricRangeProbability unchanged, while evaluateWith always passes true.
     */
    @Override
    public double evaluate(final double alpha, final double gamma, final double lambda, final boolean exact) {

        // Each child is evaluated with the same three inputs and the same exact flag, and the five
        // doubles are passed on unchanged. A NaN from any child therefore reaches the math routine
        // as is.
        return DistributionMath.hypergeometricRangeProbability(first.evaluate(alpha, gamma, lambda, exact),
                second.evaluate(alpha, gamma, lambda, exact), third.evaluate(alpha, gamma, lambda,
                        exact), fourth.evaluate(alpha, gamma, lambda, exact), fifth.evaluate(alpha, gamma, lambda,
                                exact), exact);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Value evaluateWith(final Value alpha, final Value gamma, final Value lambda) {
        return Value.fromDouble(DistributionMath.hypergeometricRangeProbability(
                first.evaluateWith(alpha, gamma, lambda).toDouble(), second.evaluateWith(alpha, gamma,
                        lambda).toDouble(), third.evaluateWith(alpha, gamma, lambda).toDouble(),
                          fourth.evaluateWith(alpha, gamma, lambda).toDouble(), fifth.evaluateWith(alpha,
                                  gamma, lambda).toDouble(), true
        ));
    }

    @Override
    public Expression differentiate(final int order) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(final int order) {
        // Only orders accepted by isDifferentiableAt get a zero; all others give UNDEFINED.
        if (isDifferentiableAt(order)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(this.symbol);

        // Every operand follows the same rule: a non-positive child is printed as a minus sign
        // plus its plain text, otherwise through toString. Only the fifth operand is followed by
        // the closing character instead of the separator.
        if (!first.isPositive()) {
            builder.append('\u2212');
            builder.append(first.toPlainText());
        } else {
            builder.append(first.toString());
        }
        builder.append('\u231f');

        if (!second.isPositive()) {
            builder.append('\u2212');
            builder.append(second.toPlainText());
        } else {
            builder.append(second.toString());
        }
        builder.append('\u231f');

        if (!third.isPositive()) {
            builder.append('\u2212');
            builder.append(third.toPlainText());
        } else {
            builder.append(third.toString());
        }
        builder.append('\u231f');

        if (!fourth.isPositive()) {
            builder.append('\u2212');
            builder.append(fourth.toPlainText());
        } else {
            builder.append(fourth.toString());
        }
        builder.append('\u231f');

        if (!fifth.isPositive()) {
            builder.append('\u2212');
            builder.append(fifth.toPlainText());
        } else {
            builder.append(fifth.toString());
        }
        builder.append('\u1EDB');
        return builder.toString();
    }

    @Override
    public Expression withOperands(final Expression alpha, final Expression gamma, final Expression lambda,
                                  final Expression m, final Expression r) {
        return new Combine5(alpha, gamma, lambda, m, r);
    }
}
