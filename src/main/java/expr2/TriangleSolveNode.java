/*
 * Runs DistributionMath.pooledTTest on two data lists. Each list supplies its mean, its length,
 * and a sigmaEstimate computed from its sum of squares, length and mean. A non-list operand or a
 * list with fewer than two values returns UNDEFINED. Otherwise the first three test results are
 * returned as a list. Both derivative methods return UNDEFINED unconditionally.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Two-sample test on two lists of at least two values each; evaluates to a
 * three-element list, or UNDEFINED otherwise.
 */
public class TriangleSolveNode extends BinaryExpression {

    public TriangleSolveNode(Expression left, Expression right) {
        super('\ueaea', 7270);
        this.left = left;
        this.right = right;
    }

    @Override
    public Expression copyWith(Expression newLeft, Expression newRight) {
        return new TriangleSolveNode(newLeft, newRight);
    }

    @Override
    public Value evaluateWith(Value xEnv, Value dEnv, Value mode) {
        Value lv = left.evaluateWith(xEnv, dEnv, mode);
        Value rv = right.evaluateWith(xEnv, dEnv, mode);
        if (!lv.isVector() || !rv.isVector()) return RealValue.UNDEFINED;
        double[] sampleA = ((VectorValue) lv).toDoubleArray();
        double[] sampleB = ((VectorValue) rv).toDoubleArray();
        // The lengths may differ, but each must be at least 2. For example, sizes 5 and 2 pass,
        // while 5 and 1 fail.
        if (sampleA.length < 2 || sampleB.length < 2) return RealValue.UNDEFINED;
        double meanA = DistributionMath.mean(sampleA);
        double meanB = DistributionMath.mean(sampleB);
        // The mean is computed first because sigmaEstimate takes it as an argument, along with the
        // sum of squares and the length.
        double sd1 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(sampleA), sampleA.length, meanA);
        double sd2 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(sampleB), sampleB.length, meanB);
        double[] r = DistributionMath.pooledTTest(meanA, meanB, sd1, sd2, sampleA.length, sampleB.length);
        // Only r[0] to r[2] are read, so pooledTTest must return at least three entries.
        Value[] out = new Value[] { Value.fromDouble(r[0]), Value.fromDouble(r[1]), Value.fromDouble(r[2]) };
        // The three results keep the order pooledTTest returns them in.
        return Value.fromArray(out, 9);
    }

    @Override
    public Expression differentiate(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(symbol);
        // After the symbol, each operand is written as U+2212 plus plain text when not positive.
        // The operands are separated by U+231F and the string is closed by U+1EDB.
        sb.append(left.isPositive() ? left.toString() : "\u2212" + left.toPlainText());
        sb.append('\u231f');
        sb.append(right.isPositive() ? right.toString() : "\u2212" + right.toPlainText());
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override
    public boolean isExact() { return false; }

}
