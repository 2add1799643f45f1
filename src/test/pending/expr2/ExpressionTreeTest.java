package expr2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Staged until expr2 is in the build (it needs expr.Value, stats.DistributionMath and the static
 * fields of CalculatorActivity): move to src/test/java/expr2 then.
 */
public class ExpressionTreeTest {

    @Test
    public void evaluatesATreeAtTheVariable() {
        // 2 + 3·x at x = 4
        Expression tree = new SumExpression(new NumberExpr(2.0), new Product(new NumberExpr(3.0), new VariableExpr()));
        assertEquals(14.0, tree.evaluate(4.0, 0.0, 0.0, false), 1e-12);
    }

    @Test
    public void differentiatesAPowerWithAConstantExponent() {
        // d/dx x³ = 3·x², which is 12 at x = 2
        Expression derivative = new Power3(new VariableExpr(), new NumberExpr(3.0)).differentiate(0);
        assertEquals(12.0, derivative.evaluate(2.0, 0.0, 0.0, false), 1e-12);
    }
}
