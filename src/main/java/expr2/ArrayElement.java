/*
 * Turns the operand into a three-entry vector and hands every evaluation and differentiation
 * request to that vector. buildMatrix takes the operand's inner term, applies derivative(0), and
 * fills the vector from subDerivative(3), (4) and (5). The AppSettings vecDirec value picks column
 * or row layout. Each public method rebuilds the vector on every call, so nothing is kept between
 * calls, and a non-scalar inner term makes the result UNDEFINED. evaluateWith returns its result
 * as text rather than as a number.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import app.theme.AppSettings;

public class ArrayElement extends UnaryExpression {
    /**
     * Returns a Matrix2 after derivative(0), or an UNDEFINED number when the derived inner term is
     * non-scalar. The entries always come in the order 3, 4, 5, so the first vector entry holds
     * subDerivative(3).
     */
    private Expression buildMatrix() {

        Expression variable_part = this.operand.innerTerm().derivative(0);
        if (variable_part.isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        // column vector when the layout setting is 0, otherwise row vector
        if (AppSettings.getInstance().vecDirec == 0) {
            Expression[][] position = new Expression[3][1];
            position[0][0] = variable_part.copy().subDerivative(3);
            position[1][0] = variable_part.copy().subDerivative(4);
            position[2][0] = variable_part.copy().subDerivative(5);

            Expression retval_0 = new Matrix2(position);
            retval_0 = retval_0.derivative(0);
            return retval_0;
        } else {
            Expression[][] position = new Expression[1][3];
            position[0][0] = variable_part.copy().subDerivative(3);
            position[0][1] = variable_part.copy().subDerivative(4);
            position[0][2] = variable_part.copy().subDerivative(5);

            Expression retval_1 = new Matrix2(position);
            retval_1 = retval_1.derivative(0);
            return retval_1;
        }
    }

    @Override
    public Expression expandAt(int n, int n2) {
        return this.buildMatrix().expandAt(n, n2);
    }

    @Override
    public double[] evaluateWithError(double value, int decimals) {
        return this.buildMatrix().evaluateWithError(value, decimals);
    }

    @Override
    public Expression differentiate(int n) {
        return this.buildMatrix().differentiate(n);
    }

    @Override
    public double evaluate(double x, double y, double z, boolean exact) {
        return this.buildMatrix().evaluate(x, y, z, exact);
    }

    @Override
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, boolean isMinimizing) {
        // The matrix writes into the inherited accumulator field, and only its real and imaginary
        // parts are then copied into out.
        Expression matrix = this.buildMatrix();
        matrix.accumulateGradient(x, y, z, accumulator, isMinimizing);
        out.setReal(accumulator.getReal());
        out.setImag(accumulator.getImaginary());
    }

    @Override
    public boolean isEquivalentTo(Expression expression) {
        if (expression instanceof ArrayElement) {
            return this.operand.isEquivalentTo(((ArrayElement) expression).operand);
        }
        return false;
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {

        Expression matrix = this.buildMatrix();
        // An undefined result is reported as UNDEFINED.
        Expression matrix_simple = matrix.firstDerivative(0);
        if (matrix_simple.isUndefined()) {
            return RealValue.UNDEFINED;
        }

        Value retval;

        // isPositive on the simplified matrix chooses between toString and toPlainText with the
        // character 8722 placed after the prefix, the same split toString uses for the operand.
        if (matrix_simple.isPositive()) {
            // The result is returned as text, prefixed by a fixed character. Other results
            // also get the same prefix used by toString.
            retval = Value.fromStrings(new String[]{'\ue9d5' + matrix_simple.toString()});
        } else {
            retval = Value.fromStrings(new String[]{'\ue9d5' + "" + (char) 8722 + matrix_simple.toPlainText()});
        }
        return retval;
    }

    @Override
    public Expression subDerivative(int n) {
        return this.buildMatrix().subDerivative(n);
    }

    @Override
    public String toString() {

        // A non-positive operand is written as the symbol, then the character 8722, then its
        // toPlainText, then the closing character.
        if (this.operand.isPositive()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.symbol);
            stringBuilder.append(this.operand.toString());
            stringBuilder.append('\u1edb');
            return stringBuilder.toString();
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("" + this.symbol);
        stringBuilder.append((char) 8722);
        stringBuilder.append(this.operand.toPlainText());
        stringBuilder.append('\u1edb');
        return stringBuilder.toString();
    }

    @Override
    public Expression wrap(Expression newOperand) {
        return new ArrayElement(newOperand);
    }

    public ArrayElement(Expression expression) {
        super((char) 60286, 7860);
        this.operand = expression;
    }
}
