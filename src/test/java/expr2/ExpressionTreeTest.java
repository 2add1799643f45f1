/*
 * Tests the expr2 expression tree two ways: from tokenized text through TreeBuilder, and from
 * nodes built by hand. The cases cover implied multiplication, derivatives, integrals,
 * simplification, matrices, confidence intervals, series, root finding and statistics. Hand-built
 * trees are evaluated with value(), which leaves every variable slot UNDEFINED.
 */
package expr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.theme.AppSettings;
import app.theme.ExpressionParser;
import app.theme.TreeBuilder;
import expr.RealValue;
import expr.Value;

public class ExpressionTreeTest {

    /**
     * All three variable slots are UNDEFINED, so any x in a tested tree must get its value from
     * the node being tested.
     */
    private static double value(Expression e) {
        return e.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
    }

    private static Expression x() {
        return new VariableExpr();
    }

    private static Expression n(double d) {
        return new NumberExpr(d);
    }

    @Test
    public void parsesAndEvaluatesTypedText() {
        // 2+3×4 = 14, so × binds tighter than +.
        assertEquals(14.0, new TreeBuilder(ExpressionParser.tokenize("2+3\u00d74")).evaluate().toDouble(), 1e-12);
        assertEquals(0.25, new TreeBuilder(ExpressionParser.tokenize("1\u00f74")).evaluate().toDouble(), 1e-12);
    }

    @Test
    public void juxtaposedOperandsMultiply() {
        // like CAS the hidden multiply ranks with ÷, like TeX it binds tighter
        AppSettings.hiddenMultiplier = true;
        // On: read left to right as (6÷2)·3 = 9; 2π likewise gives 2·π.
        assertEquals(9.0, new TreeBuilder(ExpressionParser.tokenize("6\u00f72(3)")).evaluate().toDouble(), 1e-12);
        assertEquals(2 * Math.PI, new TreeBuilder(ExpressionParser.tokenize("2\u03c0")).evaluate().toDouble(), 1e-12);
        AppSettings.hiddenMultiplier = false;
        // Off: the implied product is taken first, 6÷(2·3) = 1.
        assertEquals(1.0, new TreeBuilder(ExpressionParser.tokenize("6\u00f72(3)")).evaluate().toDouble(), 1e-12);
        // no multiply inside a power's group: 2^3 then 4
        assertEquals(32.0, new TreeBuilder(ExpressionParser.tokenize("2^3\u00bf4")).evaluate().toDouble(), 1e-12);
        // hiddenMultiplier is static, so it is set back to true, the value the first case used.
        AppSettings.hiddenMultiplier = true;
    }

    @Test
    public void derivativeAtAPoint() {
        // d/dx x³ = 3x² and d²/dx² x³ = 6x, both 12 at x = 2
        Expression cube = new Power3(x(), n(3));
        assertEquals(12.0, value(new SelectedPair(cube, n(2), 0)), 1e-12);
        assertEquals(12.0, value(new SelectedPair(cube, n(2), 3)), 1e-12);
    }

    @Test
    public void definiteIntegral() {
        // ∫₀¹ 3x² dx = 1 through the antiderivative
        assertEquals(1.0, value(new SolveNode(n(0), n(1), new Product(n(3), new Power3(x(), n(2))))), 1e-12);
    }

    @Test
    public void simplifiesLikeTerms() {
        // x + x becomes 2·x
        Expression simplified = new SumExpression(x(), x()).normalized();
        // x + x normalizes to a Product; evaluated with x = 3 as the first argument, it gives 2·3
        // = 6.
        assertTrue(simplified instanceof Product);
        assertEquals(6.0, simplified.evaluate(3.0, 0.0, 0.0, false), 1e-12);
    }

    @Test
    public void matrixOfExpressions() {
        Matrix2 m = new Matrix2(new Expression[][] {{n(1), n(2)}, {n(3), n(4)}});
        // det [[1,2],[3,4]] = −2; m·m evaluates to an expr.Matrix2 whose entry [1][1] is 3·2 + 4·4
        // = 22.
        assertEquals(-2.0, value(Matrix2.determinant(m)), 1e-12);
        expr.Matrix2 square = (expr.Matrix2) Matrix2.multiply(m, m).evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        assertEquals(22.0, square.entries[1][1].toDouble(), 1e-12);
    }

    @Test
    public void pooledTwoSampleInterval() {
        // samples 1..4 and 2,4,6,8: pooled s² = 25/6, 6 degrees of freedom, -2.5 ± 2.447·√(25/12)
        Value a = Value.fromArray(new Value[] {Value.fromDouble(1), Value.fromDouble(2), Value.fromDouble(3), Value.fromDouble(4)}, true);
        Value b = Value.fromArray(new Value[] {Value.fromDouble(2), Value.fromDouble(4), Value.fromDouble(6), Value.fromDouble(8)}, true);
        // Means are 2.5 and 5; the squared deviations sum to 5 and 20, so s² = 25/(3+3) = 25/6. SE
        // = √(25/6·(1/4+1/4)) ≈ 1.4434, and 2.447·1.4434 ≈ 3.532. The result is a one-row matrix:
        // −2.5 − 3.532 ≈ −6.0318 in [0][0] and −2.5 + 3.532 ≈ 1.0318 in [0][1].
        expr.Matrix2 interval = (expr.Matrix2) new PooledTInterval(n(0.95), new NumberExpr(a), new NumberExpr(b))
                .evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        assertEquals(-6.0318, interval.entries[0][0].toDouble(), 1e-4);
        assertEquals(1.0318, interval.entries[0][1].toDouble(), 1e-4);
    }
    @Test
    public void infiniteSeries() {
        // Σ 1/k² for k from 1 to ∞ = π²/6
        Expression series = new ProductSeries(n(1), new NumberExpr(RealValue.POS_INFINITY), new Power3(x(), n(-2)));
        // The summand x^−2 is 1/k², starting from the lower bound 1; π²/6 ≈ 1.644934 must be
        // matched within 1e-9.
        assertEquals(Math.PI * Math.PI / 6, value(series), 1e-9);
    }

    /**
     * x² − 2 changes sign on [0, 3], from −2 at 0 to 7 at 3, and its only root there is √2.
     */
    @Test
    public void solvesAnEquationInAnInterval() {
        // x² - 2 = 0 between 0 and 3
        assertEquals(Math.sqrt(2), value(new IntervalRoot(n(0), n(3), new SumExpression(new Power3(x(), n(2)), n(-2)))), 1e-9);
    }

    @Test
    public void oneVariableStatistics() {
        Value[] data = {Value.fromDouble(1), Value.fromDouble(2), Value.fromDouble(3), Value.fromDouble(4)};
        // Statistics returns a one-row matrix. For 1..4 the mean is 2.5 and the sample variance is
        // (2.25+0.25+0.25+2.25)/3 = 5/3, so s ≈ 1.2909944. The lower quartile 1.5 is the median of
        // the lower half {1, 2}.
        expr.Matrix2 summary = (expr.Matrix2) new Statistics(new NumberExpr(Value.fromArray(data, true)))
                .evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        assertEquals(2.5, summary.entries[0][0].toDouble(), 1e-12); // mean
        assertEquals(1.2909944, summary.entries[0][4].toDouble(), 1e-6); // sample standard deviation
        assertEquals(1.5, summary.entries[0][7].toDouble(), 1e-12); // lower quartile
    }
}
