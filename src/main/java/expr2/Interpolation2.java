/*
 * Runs a chi-square test with DistributionMath.chiSquareTest. The first vector supplies counts,
 * the second supplies expected values, and the scalar operand is passed as the third argument. The
 * first three entries of the test result come back as a value built with mode 8, while a wrong
 * operand type, mismatched or too-short vectors, or an invalid entry gives undefined. The node is
 * inexact and has no derivative.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class Interpolation2 extends TripleExpr {
    public Interpolation2(Expression left, Expression middle, Expression right) {
        super('\uEAD5', 7020);
        this.left = left;
        this.middle = middle;
        this.right = right;
    }
    @Override public boolean isExact() {
        return false;
    }
    @Override public Expression differentiate(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    @Override public Value evaluateWith(Value x, Value y, Value z) {
        Value vec1 = left.evaluateWith(x, y, z);
        Value vec2 = middle.evaluateWith(x, y, z);
        Value scalar = right.evaluateWith(x, y, z);
        if (!vec1.isVector() || !vec2.isVector() || !scalar.isScalar())
            return RealValue.UNDEFINED;
        double[] obs = ((VectorValue)vec1).toDoubleArray();
        double[] exp = ((VectorValue)vec2).toDoubleArray();
        // Both vectors must have the same length of at least two: lengths 3 and 3 pass, but 3 and
        // 4, or 1 and 1, give undefined.
        if (obs.length!=exp.length||obs.length<2)
            return RealValue.UNDEFINED;
        // Every obs entry must be a non-negative whole number and every exp entry must be strictly
        // positive; obs {2, 1.5} fails on 1.5 and exp {0, 4} fails on 0.
        for (int i = 0;i<obs.length;i++)
            if (obs[i]<0||obs[i]%1!=0||exp[i]<=0)
                return RealValue.UNDEFINED;
        double[] res = DistributionMath.chiSquareTest(obs, exp, scalar.toDouble());
        // Only the first three entries of the test result are read.
        Value[] out = {Value.fromDouble(res[0]),Value.fromDouble(res[1]),Value.fromDouble(res[2])};
        return Value.fromArray(out, 8);
    }
    @Override public Expression subDerivative(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(symbol);
        if (left.isPositive()) b.append(left.toString());
        else {
            b.append('\u2212');
            b.append(left.toPlainText());
        }
        b.append('\u231F');
        if (middle.isPositive()) b.append(middle.toString());
        else {
            b.append('\u2212');
            b.append(middle.toPlainText());
        }
        b.append('\u231F');
        if (right.isPositive()) b.append(right.toString());
        else {
            b.append('\u2212');
            b.append(right.toPlainText());
        }
        b.append('\u1EDB');
        return b.toString();
    }
    @Override public Expression withOperands(Expression a, Expression b, Expression c) {
        return new Interpolation2(a,b,c);
    }
}
