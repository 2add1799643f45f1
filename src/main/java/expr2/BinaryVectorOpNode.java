/*
 * Treats two list operands as paired data and passes them to one of nine DistributionMath
 * regression routines, chosen by the op code fixed at construction. Both operands are evaluated
 * first. A non-list operand or a length mismatch returns UNDEFINED before any regression runs.
 * Both derivative methods return UNDEFINED unconditionally, and the node reports itself inexact.
 */
package expr2;

import app.linalg.Matrix2;
import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Applies the paired-list analysis selected by the op code to two lists.
 * Non-list operands or lists of different lengths evaluate to UNDEFINED.
 */
public class BinaryVectorOpNode extends BinaryExpression {

    /**
     * This code picks the regression in evaluateWith. toString writes it first in place of the
     * inherited symbol, and isEquivalentTo compares it, so two nodes with equal operands but
     * different codes are not equivalent.
     */
    private char opCode;

    public BinaryVectorOpNode(char opCode, Expression left, Expression right) {
        super('\ueb5b', 8420);
        this.opCode = opCode;
        this.left = left;
        this.right = right;
    }

    @Override
    public Expression copyWith(Expression newLeft, Expression newRight) {
        return new BinaryVectorOpNode(opCode, newLeft, newRight);
    }

    @Override
    public Value evaluateWith(Value xEnv, Value dEnv, Value mode) {
        Value lv = left.evaluateWith(xEnv, dEnv, mode);
        Value rv = right.evaluateWith(xEnv, dEnv, mode);
        if (!lv.isVector() || !rv.isVector()) return RealValue.UNDEFINED;
        double[] a = ((VectorValue) lv).toDoubleArray();
        double[] b = ((VectorValue) rv).toDoubleArray();
        if (a.length != b.length) return RealValue.UNDEFINED;
        // The lists become the two rows of a 2×n matrix, first list in row 0. For example, {1,2,3}
        // and {2,4,6} give [[1,2,3],[2,4,6]].
        Matrix2 pairs = new Matrix2(new double[][] { a, b });
        switch (opCode) {
            case '\uead8':
                return DistributionMath.linearRegression(pairs);
            case '\uead9':
                return DistributionMath.quadraticRegression(pairs);
            case '\ueada':
                return DistributionMath.cubicRegression(pairs);
            case '\ueadb':
                return DistributionMath.exponentialRegression(pairs);
            case '\ueadc':
                return DistributionMath.powerRegression(pairs);
            case '\ueadd':
                return DistributionMath.logarithmicRegression(pairs);
            case '\ueaf5':
                return DistributionMath.sineRegression(pairs);
            case '\ueaf7':
                return DistributionMath.medianMedianRegression(pairs);
            case '\ueaf9':
                return DistributionMath.logisticRegression(pairs);
            // An op code other than the nine listed evaluates to UNDEFINED rather than throwing.
            default:
                return RealValue.UNDEFINED;
        }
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
        // The op code is written, not the symbol passed to the superclass. An operand that is not
        // positive is written as U+2212 followed by its plain text. The operands are separated by
        // U+231F and the string is closed by U+1EDB.
        sb.append(opCode);
        sb.append(left.isPositive() ? left.toString() : "\u2212" + left.toPlainText());
        sb.append('\u231f');
        sb.append(right.isPositive() ? right.toString() : "\u2212" + right.toPlainText());
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override
    public boolean isExact() { return false; }

    @Override
    public boolean isEquivalentTo(Expression e) {
        // Equivalence needs the same class, an equivalent left and an equivalent right in the same
        // positions, and an equal op code. Swapped operands do not match.
        return e instanceof BinaryVectorOpNode
                && left.isEquivalentTo(((BinaryVectorOpNode) e).left)
                && right.isEquivalentTo(((BinaryVectorOpNode) e).right)
                && opCode == ((BinaryVectorOpNode) e).opCode;
    }

}
