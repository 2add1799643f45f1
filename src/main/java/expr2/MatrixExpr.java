/*
 * Evaluates its operand to a matrix with at least 2 rows and 2 columns, in which every entry is a
 * vector of at least two numbers. It passes that three-level array to DistributionMath.twoWayAnova
 * and returns the first fourteen numbers of the result as one value. Any failed check returns
 * RealValue.UNDEFINED before the statistics run. Derivatives are undefined and isExact is false.
 */
package expr2;

import expr.Matrix2;
import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class MatrixExpr extends UnaryExpression {

    public MatrixExpr(Expression x) { super('\ueb1f', 7010); this.operand = x; }

    @Override
    public Expression wrap(Expression x) { return new MatrixExpr(x); }

    @Override
    public boolean isExact() { return false; }

    @Override
    public Expression differentiate(int v) { return new NumberExpr(RealValue.UNDEFINED); }

    @Override
    public Expression subDerivative(int v) { return new NumberExpr(RealValue.UNDEFINED); }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        Value eval = operand.evaluateWith(x, y, z);
        if (!eval.isMatrix()) return RealValue.UNDEFINED;

        Matrix2 mx = (Matrix2) eval;
        if (mx.rows < 2 || mx.cols < 2) return RealValue.UNDEFINED;

        // data[m][n] holds the numbers of cell (m, n): a 2×3 matrix of 4-element vectors gives a
        // 2×3×4 array. The inner arrays may differ in length.
        double[][][] data = new double[mx.rows][mx.cols][];
        for (int m = 0; m < mx.rows; m++) {
            for (int n = 0; n < mx.cols; n++) {
                Value v = mx.entries[m][n];
                // The loop returns on the first entry that is not a vector, so a partly filled
                // data array is never passed on.
                if (!v.isVector()) return RealValue.UNDEFINED;

                data[m][n] = ((VectorValue) v).toDoubleArray();
                if (data[m][n].length < 2) return RealValue.UNDEFINED;
            }
        }
        // The result is read at indices 0 to 13, so twoWayAnova must return at least fourteen
        // numbers.
        double[] result = DistributionMath.twoWayAnova(data);
        return Value.fromArray( new Value[] {
                Value.fromDouble( result[0] ), Value.fromDouble( result[1] ),
                Value.fromDouble( result[2] ), Value.fromDouble( result[3] ),
                Value.fromDouble( result[4] ), Value.fromDouble( result[5] ),
                Value.fromDouble( result[6] ), Value.fromDouble( result[7] ),
                Value.fromDouble( result[8] ), Value.fromDouble( result[9] ),
                Value.fromDouble( result[10] ), Value.fromDouble( result[11] ),
                Value.fromDouble( result[12] ), Value.fromDouble( result[13] )
        }, 17 );
    }

    @Override
    public String toString() {
        StringBuilder sb;
        String s;
        // Both branches start with the same symbol. A non-positive operand adds a U+2212 minus
        // sign and uses toPlainText.
        if (operand.isPositive()) {
            sb = new StringBuilder();
            sb.append('\ueb1f');
            s = operand.toString();
        }
        else {
            sb = new StringBuilder();
            sb.append( String.valueOf('\ueb1f') );
            sb.append( '\u2212' );
            s = operand.toPlainText();
        }
        sb.append(s);
        sb.append('\u1edb');
        return sb.toString();
    }

}
