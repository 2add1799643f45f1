/*
 * Builds a three-entry vector of partial derivatives of the first operand with respect to targets
 * 3, 4 and 5, evaluated at the values of the other three operands. Those three operands are
 * evaluated with undefined inputs, so only real constants let evaluation continue, and the first
 * operand is distributed before it is differentiated. The vector is a column or a row depending on
 * the vecDirec setting, and any undefined entry makes the whole result undefined.
 */
package expr2;

import app.theme.AppSettings;
import expr.RealValue;
import expr.Value;

public class MatrixSelect3 extends QuadNode {

    public MatrixSelect3(Expression expr, Expression varA, Expression varB, Expression varC) {
        super('\uea53', 7710);
        this.first = expr;
        this.second = varA;
        this.third = varB;
        this.fourth = varC;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override public Expression differentiate(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * The three parameters are ignored; the evaluation point comes only from the operands.
     */
    @Override public Value evaluateWith(Value chiSq, Value df, Value level) {
        RealValue u = RealValue.UNDEFINED;
        Value dfVal = this.second.evaluateWith(u, u, u);
        Value levelVal = this.third.evaluateWith(u, u, u);
        Value nVal = this.fourth.evaluateWith(u, u, u);
        // Any point value that is not real stops evaluation before any derivative is taken.
        if (!dfVal.isReal() || !levelVal.isReal() || !nVal.isReal()) return u;
        Expression toWork = this.first.distribute();
        // There is no shape check on the first operand; only a non-scalar distributed form stops
        // evaluation here.
        if (toWork.isNonScalar()) return u;
        // mode 0 uses a column vector, otherwise a row vector
        if (AppSettings.getInstance().vecDirec == 0) {
            Value[][] matrix = new Value[3][1];
            // Each entry differentiates the distributed form again and evaluates it at (dfVal,
            // levelVal, nVal): entry 0 by target 3, entry 1 by target 4, entry 2 by target 5.
            matrix[0][0] = toWork.differentiate(3).evaluateWith(dfVal, levelVal, nVal);
            matrix[1][0] = toWork.differentiate(4).evaluateWith(dfVal, levelVal, nVal);
            matrix[2][0] = toWork.differentiate(5).evaluateWith(dfVal, levelVal, nVal);
            if (matrix[0][0].isUndefined() || matrix[1][0].isUndefined() || matrix[2][0].isUndefined()) return u;
            return Value.fromMatrix(matrix);
        } else {
            // Same three entries as the column case, laid out as one row of three.
            Value[][] matrix = new Value[1][3];
            matrix[0][0] = toWork.differentiate(3).evaluateWith(dfVal, levelVal, nVal);
            matrix[0][1] = toWork.differentiate(4).evaluateWith(dfVal, levelVal, nVal);
            matrix[0][2] = toWork.differentiate(5).evaluateWith(dfVal, levelVal, nVal);
            if (matrix[0][0].isUndefined() || matrix[0][1].isUndefined() || matrix[0][2].isUndefined()) return u;
            return Value.fromMatrix(matrix);
        }
    }

    /**
     * Always reports non-scalar, independent of the operands.
     */
    @Override public boolean isNonScalar() { return true; }

    @Override public Expression subDerivative(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public String toString() {
        // Writes the symbol, then each operand separated by the same mark, with a minus sign and
        // plain text for an operand that is not positive, then a closing mark.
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
        return new MatrixSelect3(first, second, third, fourth);
    }
}
