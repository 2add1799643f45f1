/*
 * Binary node that evaluates DistributionMath.polygamma, with the left child as an integer degree
 * from 0 to 100 and the right child as the argument. A coefficient table from
 * DistributionMath.buildCoefficientTable is memoised in n and cache. evaluatePower and
 * accumulateGradient both rebuild it when a new degree above 1 appears, and withOperands hands a
 * copy to the rebuilt node. evaluateWithError tracks a value and side marker near poles. expandAt
 * forms a term only for a numeric degree.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import java.util.Arrays;
import stats.DistributionMath;

public class Power extends BinaryNode {
    /**
     * n is the degree the cached table was built for, and -1 means none yet. With cache null, the
     * first degree above 1 always triggers a build.
     */
    private int n = -1;
    private double[][] cache = null;

    public Power(final Expression base, final Expression exponent) {
        super('\uEB37', 5080);
        this.left = base;
        this.right = exponent;
    }

    /**
     * Creates a node that starts with a copy of the given coefficient table.
     */
    public Power(final Expression base, final Expression exponent,
          final int nCache, final double[][] cacheIn) {
        super('\uEB37', 5080);
        this.left = base;
        this.right = exponent;
        this.n = nCache;
        if (cacheIn == null) {
            this.cache = null;
        } else {
            // Rows are copied one by one, so the two nodes hold separate arrays. A null table
            // stays null and is built on first use.
            this.cache = new double[cacheIn.length][];
            for (int i = 0; i < cacheIn.length; ++i) {
                this.cache[i] = Arrays.copyOf(cacheIn[i], cacheIn[i].length);
            }
        }
    }

    /**
     * Keeps the cached coefficient table in the new node.
     */
    @Override
    public Expression withOperands(final Expression a, final Expression b) {
        return new Power(a, b, this.n, this.cache);
    }

    @Override
    public Expression zeroExpr() {
        // Keeps the same argument and lowers the degree by one, built from copies of both
        // children.
        return new Power(
                new SumExpression(left.copy(), new NumberExpr(IntegerValue.MINUS_ONE)),
                right.copy()
        );
    }

    @Override
    public Expression expandAt(final int order, final int terms) {
        // At orders accepted by isDifferentiableAt, the result is this node times
        // operatorFor(order). Otherwise a term can only be formed for a numeric degree.
        if (isDifferentiableAt(order)) {
            return new Product(copy(), operatorFor(order));
        }
        // Only a constant degree can be expanded.
        if (left instanceof NumberExpr) {
            final RealValue undefined = RealValue.UNDEFINED;
            final Value degreeValue = left.evaluateWith(undefined, undefined, undefined);
            // A degree that is not an integer between 0 and 101 inclusive gives UNDEFINED.
            if (!degreeValue.isInteger() || degreeValue.toDouble() < 0 || degreeValue.toDouble() > 101) {
                return new NumberExpr(undefined);
            }
            // Degree zero is handed to LogNode's expansion of the argument instead of the general
            // formula below.
            if (degreeValue.isZero()) {
                return new LogNode(right.copy()).expandAt(order, terms);
            }
            final Expression exponent = right.subDerivative(order).normalized();
            if (exponent.hasPoleAt(order) || exponent.isUndefined()) {
                return new NumberExpr(undefined);
            }
            final Expression zero = zeroExpr();
            if (zero.isUndefined()) {
                return new NumberExpr(undefined);
            }
            // The general case multiplies Power3 of the normalised sub-derivative and −1 by the
            // node from zeroExpr.
            return new Product(new Power3(exponent, new NumberExpr(IntegerValue.MINUS_ONE)), zero);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isExact() {
        return left.isTrivial();
    }

    @Override
    public double[] evaluateWithError(final double x, final int order) {
        final double[] k = left.evaluateWithError(x, order);
        double value = k[0];
        int sign = (int) Math.round(k[1]);
        final double[] u = right.evaluateWithError(x, order);
        final int exponentSign = (int) Math.round(u[1]);
        double result = Double.NaN;
        // Work is done only when the degree carries no side. A degree with a side, or one that is
        // not an integer from 0 to 100, leaves the result NaN with side 0.
        if (sign == 0) {
            if (value % 1.0 == 0.0 && !(value < 0.0) && !(value > 100.0) && !Double.isNaN(u[0])) {
                double power = this.evaluatePower(value, u[0], true);
                final double exponent = u[0];
                // For an even degree at a non-positive integer argument, the result depends on the
                // argument's side. From below it is +infinity; from above, power is replaced by
                // −infinity; with no side it stays NaN. Example: degree 0 with argument −2
                // approached from below gives +infinity.
                if (value % 2 == 0) {
                    if (exponent <= 0 && (exponent % 1.0) == 0) {
                        if (exponentSign == -1) {
                            result = Double.POSITIVE_INFINITY;
                        } else if (exponentSign != 0) {
                            if (exponentSign == 1) {
                                power = Double.NEGATIVE_INFINITY;
                            }
                            result = power;
                        }
                    } else {
                        result = power;
                    }
                } else {
                    sign = -sign;

                    // For an odd degree at a non-positive integer argument with a side, the value
                    // is +infinity. Whenever a non-positive argument has a side, the returned side
                    // comes from compareAgainstLimit.
                    if (exponent <= 0) {
                        if ((exponent % 1.0) == 0) {
                            if (exponentSign != 0) {
                                result = Double.POSITIVE_INFINITY;
                            }
                        } else {
                            result = power;
                        }
                        if (exponentSign != 0) {
                            sign = DistributionMath.compareAgainstLimit(this, x, order, result);
                        }
                    } else {
                        result = power;
                    }
                }
            } else {
                result = Double.NaN;
                sign = 0;
            }
        }
        sign = Double.isNaN(result) ? 0 : sign;
        return new double[]{result,sign};
    }

    @Override
    public Expression differentiate(final int order) {
        if (isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        // Only a trivial degree is differentiated: the argument's derivative times the same node
        // with the degree raised by one. Other degrees, and non-scalar nodes, give UNDEFINED.
        if (left.isTrivial()) {
            return new Product(
                    right.differentiate(order),
                    new Power(
                            new SumExpression(left, new NumberExpr(IntegerValue.ONE)),
                            right
                    )
            );
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(final double alpha, final double gamma, final double lambda, final boolean exact) {
        final double base = left.evaluate(alpha, gamma, lambda, exact);
        final double power = right.evaluate(alpha, gamma, lambda, exact);
        return evaluatePower(base, power, exact);
    }

    @Override
    public void accumulateGradient(final app.linalg.Accumulator alpha, final app.linalg.Accumulator gamma, final app.linalg.Accumulator lambda, final app.linalg.Accumulator grad, final boolean exact) {
        left.accumulateGradient(alpha, gamma, lambda, leftBuffer, exact);
        right.accumulateGradient(alpha, gamma, lambda, rightBuffer, exact);
        if (leftBuffer.isZero()) {
            app.linalg.Accumulator.setNaN(grad);
            return;
        }
        // Only the real part of the degree buffer is checked. A non-integer or a value outside 0
        // to 100, such as 2.5 or 101, sets grad to NaN.
        final double base = leftBuffer.getReal();
        if (base % 1.0 != 0.0 || base < 0.0 || base > 100.0) {
            app.linalg.Accumulator.setNaN(grad);
            return;
        }
        // This shares n and cache with evaluatePower, so whichever runs first for a degree builds
        // the table and the other reuses it.
        if (base != n || cache == null) {
            if (base > 1) {
                n = (int) base;
                cache = DistributionMath.buildCoefficientTable(n);
            }
        }

        app.linalg.Accumulator.polygamma(rightBuffer, leftBuffer, grad, cache);
    }

    @Override
    public Value evaluateWith(final Value k, final Value x, final Value beta) {
        final Value degree = left.evaluateWith(k, x, beta), argument = right.evaluateWith(k, x, beta);
        // If either child yields a non-real Value, the result is UNDEFINED. Otherwise both doubles
        // go through evaluatePower with depth true.
        return degree.isReal() && argument.isReal() ? Value.fromDouble(evaluatePower(degree.toDouble(), argument.toDouble(), true)) : RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(final int order) {
        if (isDifferentiableAt(order)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        if (left instanceof NumberExpr) {
            final Value degreeValue = left.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            // The accepted degrees here are integers from 0 to 99, so 100 or 3.5 gives UNDEFINED.
            // Otherwise the result is the argument's sub-derivative times the node with the degree
            // raised by one.
            if (!degreeValue.isInteger() ||
                    !(degreeValue.toDouble() >= 0) || !(degreeValue.toDouble() < 100)) {
                return new NumberExpr(RealValue.UNDEFINED);
            }
            return new Product(this.right.subDerivative(order),
                    new Power(new SumExpression(this.left.copy(), new NumberExpr(IntegerValue.ONE)),
                            this.right.copy()));
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(this.symbol);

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
        builder.append('\u00A1');
        return builder.toString();
    }

    /**
     * Evaluates the node for an integer degree between 0 and 100.
     *
     * @param a the degree
     * @param b the argument
     * @param depth passed on to the table evaluation
     * @return the computed value, or NaN if a is not an integer between 0 and 100
     */
    public double evaluatePower(final double a, final double b, final boolean depth) {
        // Rejects any degree with a fractional part or outside 0 to 100, such as 2.5 or −1, before
        // the cache is touched.
        if (a % 1.0 != 0.0 || a < 0 || a > 100.0) {
            return Double.NaN;
        }
        // Rebuild the coefficient table for a new degree above 1.
        if (a != n || cache == null) {
            // A degree of 0 or 1 leaves n and cache as they were.
            if (a > 1) {
                n = (int) a;
                cache = DistributionMath.buildCoefficientTable(n);
            }
        }
        // For degree 0 or 1, polygamma receives whatever table is held, possibly null.
        return DistributionMath.polygamma(a, b, cache, depth);
    }
}
