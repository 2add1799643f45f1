/*
 * Evaluates a node with six operand expressions by packing four of them into a 2x2 matrix and two
 * into a column, then returning the inverse times that column as a row. No derivative is offered:
 * both derivative methods return an undefined number, and the node reports itself inexact and
 * non-scalar. distribute and create rebuild the node from six new operands. toString writes the
 * operands in a fixed order between the node's symbol and a closing character.
 */
package expr2;

import expr.RealValue;
import expr.Value;

/*
 * Solves the 2x2 system [[first, second], [fourth, fifth]] * x = [third, sixth]
 * and returns x as a row.
 */
public class BlockMatrixNode extends SextetExpr {

    /**
     * Operands are stored in argument order, so a, b, d and e form the matrix rows, and c and f
     * form the right-hand side.
     */
    public BlockMatrixNode(Expression a, Expression b, Expression c, Expression d, Expression e, Expression f) {
        super('\ue9c7', 8050);
        this.first = a;
        this.second = b;
        this.third = c;
        this.fourth = d;
        this.fifth = e;
        this.sixth = f;
    }

    @Override
    public Expression create(Expression a, Expression b, Expression c, Expression d, Expression e, Expression f) {
        return new BlockMatrixNode(a, b, c, d, e, f);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public boolean isNonScalar() {
        return true;
    }

    @Override
    public Expression differentiate(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        Value v1, v2, v3, v4;
        v1 = first.evaluateWith(a, b, c);
        v2 = second.evaluateWith(a, b, c);
        v3 = fourth.evaluateWith(a, b, c);
        v4 = fifth.evaluateWith(a, b, c);
        // v1 and v2 are reassigned for the right-hand side next, so this matrix has to be built
        // from them first.
        expr.Matrix2 term1 = Value.fromMatrix(new Value[][]{
                {v1, v2},
                {v3, v4}
        });
        v1 = third.evaluateWith(a, b, c);
        v2 = sixth.evaluateWith(a, b, c);
        expr.Matrix2 term2 = Value.fromMatrix(new Value[][]{
                {v1},
                {v2}
        });
        // Example: the matrix [[2,0],[0,4]] with right side [6,8] gives the inverse
        // [[0.5,0],[0,0.25]] and the product column [3,2], which is returned as the row [3 2].
        return term1.inverse().multiply(term2).transpose();
    }

    @Override
    public Expression distribute() {
        return new BlockMatrixNode(first.distribute(), second.distribute(), third.distribute(),
                fourth.distribute(), fifth.distribute(), sixth.distribute());
    }

    @Override
    public Expression subDerivative(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each operand that is not positive is written as a minus sign followed by its toPlainText
        // form, and all six operands are separated by the same character.
        sb.append(symbol);
        if (first.isPositive())
            sb.append(first.toString());
        else
            sb.append('\u2212').append(first.toPlainText());
        sb.append('\u231f');
        if (second.isPositive())
            sb.append(second.toString());
        else
            sb.append('\u2212').append(second.toPlainText());
        sb.append('\u231f');
        if (third.isPositive())
            sb.append(third.toString());
        else
            sb.append('\u2212').append(third.toPlainText());
        sb.append('\u231f');
        if (fourth.isPositive())
            sb.append(fourth.toString());
        else
            sb.append('\u2212').append(fourth.toPlainText());
        sb.append('\u231f');
        if (fifth.isPositive())
            sb.append(fifth.toString());
        else
            sb.append('\u2212').append(fifth.toPlainText());
        sb.append('\u231f');
        if (sixth.isPositive())
            sb.append(sixth.toString());
        else
            sb.append('\u2212').append(sixth.toPlainText());
        sb.append('\u1edb');
        return sb.toString();
    }

}
