/*
 * Runs a chi-square test on a two-row matrix operand. The first row must hold non-negative
 * integers and the second row positive values. The two rows go to DistributionMath.chiSquareTest,
 * and its three results are returned as a vector. Any other shape gives UNDEFINED, and so do
 * derivatives. The text form is always that of an UNDEFINED number.
 */
package expr2;

import expr.Matrix2;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Spline extends UnaryExpression {


    public Spline(Expression inner) {
        super('\uE9E7', 7030);
        operand = inner;
    }
    @Override
    public Expression wrap(Expression inner) {
        return new Spline(inner);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        Value inner = operand.evaluateWith(a, b, c);
        if (!inner.isMatrix()) return RealValue.UNDEFINED;
        Matrix2 m = (Matrix2) inner;
        // At least two columns and two rows are required. Rows beyond the second pass the checks
        // and are then ignored.
        if (m.cols < 2 || m.entries.length < 2) return RealValue.UNDEFINED;
        for (int i = 0; i < m.cols; i++) {
            // The second-row test rejects both negative values and zero. For example, a column of
            // (3, 0) makes the whole result UNDEFINED.
            if (m.entries[0][i].isNegative() || !m.entries[0][i].isInteger() || m.entries[1][i].isNegative() || m.entries[1][i].isZero()) {
                return RealValue.UNDEFINED;
            }
        }
        double[][] pts = m.toDoubleArray();
        double[] stats = DistributionMath.chiSquareTest(pts[0], pts[1], 0.0);
        // The three statistics are packed in order, with 8 passed to Value.fromArray.
        return Value.fromArray(new Value[]{Value.fromDouble(stats[0]), Value.fromDouble(stats[1]), Value.fromDouble(stats[2])}, 8);
    }

    @Override
    public Expression subDerivative(int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression differentiate(int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public String
    toString() {
        return new NumberExpr(RealValue.UNDEFINED).toString();
    }
}
