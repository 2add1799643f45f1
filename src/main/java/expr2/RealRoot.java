/*
 * Unary node whose value is the gamma function of its operand. evaluate uses
 * DistributionMath.gammaFunction, evaluateWith uses Value.gamma, and accumulateGradient routes
 * through Accumulator.gamma. evaluateWithError treats the non-positive integers separately,
 * choosing a signed infinity from the operand's side. differentiate and subDerivative build the
 * operand's derivative times this node times LogNode of the operand.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class RealRoot extends UnaryExpression {

    public RealRoot(final Expression operand) {
        super('\u0393', 5000);
        this.operand = operand;
    }

    // ---- Evaluation ----

    @Override
    public double evaluate(final double k, final double x, final double y, final boolean exact) {
        return DistributionMath.gammaFunction(operand.evaluate(k, x, y, exact));
    }

    @Override
    public Value evaluateWith(final Value k, final Value x, final Value beta) {
        return operand.evaluateWith(k, x, beta).gamma();
    }

    @Override
    public double[] evaluateWithError(final double x, final int order) {
        double[] u = this.operand.evaluateWithError(x, order),
                computed = new double[2];
        computed[0] = u[0];
        int sign = (int) Math.round(u[1]);
        // At a non-positive integer, the sign of the infinity depends on parity and side. An even
        // point such as −2 gives −infinity from below and +infinity from above, an odd point such
        // as −1 gives the reverse, and no side gives NaN.
        if (computed[0] <= 0.0 && (computed[0]  % 1.0) == 0) {
            if ((computed[0] % 2.0) == 0) {
                if (sign == -1) {
                    computed[0] = Double.NEGATIVE_INFINITY;
                } else if (sign == 1) {
                    computed[0] = Double.POSITIVE_INFINITY;
                } else {
                    computed[0] = Double.NaN;
                }
            } else {
                if (sign == -1) {
                    computed[0] = Double.POSITIVE_INFINITY;
                } else if (sign == 1) {
                    computed[0] = Double.NEGATIVE_INFINITY;
                } else {
                    computed[0] = Double.NaN;
                }
            }
        } else {
            computed[0] = DistributionMath.gammaFunction(u[0]);

        }
        computed[1] = 0.0;

        // A side is computed only when the operand had one, and a NaN value always ends with side
        // 0.
        if (sign != 0) {
            computed[1] = DistributionMath.compareAgainstLimit(this, x, order, computed[0]);
        }
        computed[1] = Double.isNaN(computed[0]) ? 0.0 : computed[1];

        return computed;
    }

    // ---- Differentiation ----

    @Override
    public Expression differentiate(final int order) {
        if (isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        // differentiate puts the operand itself into the new nodes, while subDerivative uses
        // copies of it.
        return new Product(
                operand.differentiate(order),
                new Product(new RealRoot(operand), new LogNode(operand))
        );
    }

    @Override
    public Expression subDerivative(final int order) {
        if (isDifferentiableAt(order)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        return new Product(
                operand.subDerivative(order),
                new Product(new RealRoot(operand.copy()), new LogNode(operand.copy()))
        );
    }

    // ---- AutoDiff ----

    @Override
    public void accumulateGradient(final app.linalg.Accumulator k, final app.linalg.Accumulator x, final app.linalg.Accumulator y, final app.linalg.Accumulator grad, final boolean exact) {
        // The operand's gradient goes into this node's accumulator field first, and
        // Accumulator.gamma then writes the result into grad.
        operand.accumulateGradient(k, x, y, accumulator, exact);
        app.linalg.Accumulator.gamma(accumulator, grad);
    }

    @Override
    public Expression wrap(final Expression operand) {
        return new RealRoot(operand);
    }
}
