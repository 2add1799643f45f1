/*
 * Computes a three-component vector from a three-entry vector operand, in the curl pattern over
 * targets 3, 4 and 5, evaluated at the point given by the other three operands. Those operands are
 * evaluated with undefined inputs and must all be real. A symbolic matrix of the configured shape
 * is differentiated entry by entry, and a constant matrix of that shape yields its zero matrix.
 * Every other input yields undefined. Whether the shape is a column or a row follows the vecDirec
 * setting.
 */
package expr2;

import app.theme.AppSettings;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class MatrixSelect4 extends QuadNode {

    public MatrixSelect4(Expression rowIndex, Expression colIndex, Expression perRows, Expression perCols) {
        super('\uea55', 7720);
        this.first = rowIndex;
        this.second = colIndex;
        this.third = perRows;
        this.fourth = perCols;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override public Expression differentiate(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * Parameters are unused; the point is taken from the second, third and fourth operands,
     * evaluated as constants.
     */
    @Override public Value evaluateWith(Value chiSq, Value df, Value level) {
        RealValue u = RealValue.UNDEFINED;
        Value dfVal = this.second.evaluateWith(u, u, u);
        Value levelVal = this.third.evaluateWith(u, u, u);
        Value nVal = this.fourth.evaluateWith(u, u, u);
        if (!dfVal.isReal() || !levelVal.isReal() || !nVal.isReal()) return u;
        // The shape checks below see this distributed form, not the operand as written.
        Expression toWork = this.first.distribute();
        if (toWork instanceof Matrix2 m) {
            // each component is the difference of two partial derivatives of the other entries;
            // mode 0 uses a column vector, otherwise a row vector
            if (AppSettings.getInstance().vecDirec == 0) {
                Value[][] matrix = new Value[3][1];
                // A Matrix2 of any other shape skips this block and, not being a NumberExpr, ends
                // at the final undefined return.
                if (m.rows == 3 && m.columns == 1) {
                // f4 and f5 are derivatives of entry 0, df3 and df5 of entry 1, and dfr3 and dfr4
                // of entry 2, each by the target in its name.
                Expression f4 = m.entries[0][0].differentiate(4);
                Expression f5 = m.entries[0][0].differentiate(5);
                Expression df3 = m.entries[1][0].differentiate(3);
                Expression df5 = m.entries[1][0].differentiate(5);
                Expression dfr3 = m.entries[2][0].differentiate(3);
                Expression dfr4 = m.entries[2][0].differentiate(4);
                // Component 0 is dfr4 minus df5, component 1 is f5 minus dfr3, and component 2 is
                // df3 minus f4. Each subtraction is built as a sum with a product by minus one.
                // For example, if only dfr4 is 1 and the other five derivatives are 0, the result
                // is (1, 0, 0).
                matrix[0][0] = new SumExpression(dfr4,
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE), df5)).evaluateWith(dfVal, levelVal, nVal);
                matrix[1][0] = new SumExpression(f5,
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE), dfr3)).evaluateWith(dfVal, levelVal, nVal);
                matrix[2][0] = new SumExpression(df3,
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE), f4)).evaluateWith(dfVal, levelVal, nVal);
                if (matrix[0][0].isUndefined() || matrix[1][0].isUndefined() || matrix[2][0].isUndefined()) return u;
                return Value.fromMatrix(matrix);
                }
            } else {
                Value[][] matrix = new Value[1][3];
                // Row layout: entries are read from row 0, columns 0 to 2, and combined exactly as
                // in the column case.
                if (m.rows == 1 && m.columns == 3) {
                Expression f4 = m.entries[0][0].differentiate(4);
                Expression f5 = m.entries[0][0].differentiate(5);
                Expression df3 = m.entries[0][1].differentiate(3);
                Expression df5 = m.entries[0][1].differentiate(5);
                Expression dfr3 = m.entries[0][2].differentiate(3);
                Expression dfr4 = m.entries[0][2].differentiate(4);
                matrix[0][0] = new SumExpression(dfr4,
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE), df5)).evaluateWith(dfVal, levelVal, nVal);
                matrix[0][1] = new SumExpression(f5,
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE), dfr3)).evaluateWith(dfVal, levelVal, nVal);
                matrix[0][2] = new SumExpression(df3,
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE), f4)).evaluateWith(dfVal, levelVal, nVal);
                if (matrix[0][0].isUndefined() || matrix[0][1].isUndefined() || matrix[0][2].isUndefined()) return u;
                return Value.fromMatrix(matrix);
                }
            }
        }
        // A constant matrix of the configured shape returns m.zero() directly; other shapes fall
        // through to undefined.
        if (toWork instanceof NumberExpr n && n.value.isMatrix()) {
            expr.Matrix2 m = (expr.Matrix2)n.value;
            if (AppSettings.getInstance().vecDirec == 0) {
                if (m.rows == 3 && m.cols == 1) {
                    return m.zero();
                }
            } else if (m.rows == 1 && m.cols == 3) {
                return m.zero();
            }
        }
        // Reached for operands that are not matrices, for wrong shapes, and for a matrix whose
        // layout does not match vecDirec.
        return u;
    }

    /**
     * Always reports non-scalar, independent of the operands.
     */
    @Override public boolean isNonScalar() { return true; }

    @Override public Expression subDerivative(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        if (first.isPositive()) sb.append(first.toString());
        else { sb.append('\u2212'); sb.append(first.toPlainText()); }
        sb.append('\u231f');
        if (second.isPositive()) sb.append(second.toString());
        else { sb.append('\u2212'); sb.append(second.toPlainText()); }
        sb.append('\u231f');
        if (third.isPositive()) sb.append(third.toString());
        else { sb.append('\u2212'); sb.append(third.toPlainText()); }
        sb.append('\u231f');
        if (fourth.isPositive()) sb.append(fourth.toString());
        else { sb.append('\u2212'); sb.append(fourth.toPlainText()); }
        sb.append('\u1ed9');
        return sb.toString();
    }

    @Override public Expression make(Expression first, Expression second, Expression third, Expression fourth) {
        return new MatrixSelect4(first, second, third, fourth);
    }
}
