/*
 * Evaluates both operands and requires two vectors of equal length, each with at least three
 * entries. It passes their entries to DistributionMath.regressionTwoSidedTest and returns that
 * routine's first three numbers as one three-part value. Any other input, or a null result from
 * the test, gives RealValue.UNDEFINED. Derivatives are undefined and isExact is false.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class CrossProductExpr extends BinaryExpression {

    public CrossProductExpr(Expression L, Expression R) {
        super('\ueb1c', 7240);
        this.left = L; this.right = R;
    }

    @Override
    public Expression copyWith(Expression x, Expression y) { return new CrossProductExpr(x, y); }

    @Override
    public boolean isExact() { return false; }

    @Override
    public Expression differentiate(int v) { return new NumberExpr(RealValue.UNDEFINED); }

    @Override
    public Expression subDerivative(int v) { return new NumberExpr(RealValue.UNDEFINED); }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        Value vL = left.evaluateWith(x, y, z);
        Value vR = right.evaluateWith(x, y, z);
        // Both operands must be vectors before the VectorValue casts below.
        if (!vL.isVector() || !vR.isVector()) return RealValue.UNDEFINED;

        VectorValue vl = (VectorValue) vL;
        VectorValue vr = (VectorValue) vR;

        double[] X = vl.toDoubleArray();
        double[] Y = vr.toDoubleArray();
        // Three is the smallest length accepted: lengths 5 and 5 pass, while 2 and 2, or 5 and 4,
        // give undefined.
        if (X.length < 3 || X.length != Y.length) return RealValue.UNDEFINED;

        double[] result = DistributionMath.regressionTwoSidedTest(X, Y);
        // A null return from the test is mapped to undefined and is not read.
        if (result == null) return RealValue.UNDEFINED;

        Value rx = Value.fromDouble(result[0]);
        Value ry = Value.fromDouble(result[1]);
        Value rz = Value.fromDouble(result[2]);
        return Value.fromArray( new Value[] { rx, ry, rz }, 9 );
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(symbol);

        String s;
        if (left.isPositive()) s = left.toString();
        else { sb.append('\u2212'); s = left.toPlainText(); }
        sb.append(s);
        sb.append('\u231f');

        if (right.isPositive()) s = right.toString();
        else { sb.append('\u2212'); s = right.toPlainText(); }
        sb.append(s);
        sb.append('\u1edb');
        return sb.toString();
    }

}
