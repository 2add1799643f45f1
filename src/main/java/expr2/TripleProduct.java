/*
 * Evaluates the divergence-style sum ∂f₁ + ∂f₂ + ∂f₃ of a three-component vector, using
 * differentiation indices 3, 4 and 5 for the three components. The first operand must distribute
 * to a 3×1 matrix when AppSettings vecDirec is 0, or to a 1×3 matrix otherwise. The sum is
 * evaluated at a point formed from the other three operands, each evaluated with no variable
 * values. A numeric constant vector of the accepted shape gives 0, and every other case gives the
 * undefined constant, as do the symbolic derivatives.
 */
package expr2;

import app.theme.AppSettings;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

// 4-operand vector operation (specialty 0xEA54): sums the first-order partials
// of a three-component vector, evaluated at the point given by the other operands.
// The vector layout setting decides whether a column or a row vector is expected.
public class TripleProduct
extends QuadNode {
    public TripleProduct(Expression first, Expression second, Expression zpoint, Expression vector) {
        super('\uea54', 7700);
        this.first = first;
        this.second = second;
        this.third = zpoint;
        this.fourth = vector;
    }

    @Override
    public Expression make(Expression first, Expression second, Expression third, Expression fourth) {
        return new TripleProduct(first, second, third, fourth);
    }

    @Override
    public boolean isNonScalar() {
        // The operation yields one number, so the node reports itself as scalar.
        return false;
    }

    // Differentiate each component by its own variable, add them and evaluate at the point.
    @Override
    public Value evaluateWith(Value value, Value value2, Value value3) {
        // The point comes only from operands two to four; the arguments value, value2 and value3
        // are not read.
        Value xFuncs = this.second.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        Value yFuncs = this.third.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        Value zFuncs = this.fourth.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        // Any unbounded coordinate skips both checks and returns undefined.
        if (xFuncs.isBounded() && yFuncs.isBounded() && zFuncs.isBounded()) {
            Expression funcVector = this.first.distribute();
            if (funcVector instanceof Matrix2) {
                Matrix2 funcMatrix = (Matrix2)funcVector;
                // The setting is read on every call, so changing it between evaluations changes
                // which shape is accepted.
                boolean is3D = AppSettings.getInstance().vecDirec == 0;
                if (is3D) {
                    // Column vector
                    if (funcMatrix.rows == 3 && funcMatrix.columns == 1) {
                        // Component i is differentiated by index 3 + i, and the three partials are
                        // summed before evaluation.
                        Expression dfDx = funcMatrix.entries[0][0].differentiate(3);
                        Expression dfDy = funcMatrix.entries[1][0].differentiate(4);
                        Expression dfDz = funcMatrix.entries[2][0].differentiate(5);
                        Value result = new SumExpression(dfDx, new SumExpression(dfDy, dfDz)).evaluateWith(xFuncs, yFuncs, zFuncs);
                        // A result that is infinite or still a matrix is reported as undefined.
                        if (result.isInfinite() || result.isMatrix()) {
                            return RealValue.UNDEFINED;
                        }
                        return result;
                    }
                } else if (funcMatrix.rows == 1 && funcMatrix.columns == 3) {
                    Expression dfDx = funcMatrix.entries[0][0].differentiate(3);
                    Expression dfDy = funcMatrix.entries[0][1].differentiate(4);
                    Expression dfDz = funcMatrix.entries[0][2].differentiate(5);
                    Value result = new SumExpression(dfDx, new SumExpression(dfDy, dfDz)).evaluateWith(xFuncs, yFuncs, zFuncs);
                    if (result.isInfinite() || result.isMatrix()) {
                        return RealValue.UNDEFINED;
                    }
                    return result;
                }
            }
            // An already numeric vector has constant components, so all its partials vanish and
            // the answer is 0 for either accepted shape.
            if (funcVector instanceof NumberExpr && ((NumberExpr)funcVector).value.isMatrix()) {
                expr.Matrix2 numericMatrix = (expr.Matrix2)((NumberExpr)funcVector).value;
                boolean is3D = AppSettings.getInstance().vecDirec == 0;
                if (is3D) {
                    if (numericMatrix.rows == 3 && numericMatrix.cols == 1) {
                        return IntegerValue.ZERO;
                    }
                } else if (numericMatrix.rows == 1 && numericMatrix.cols == 3) {
                    return IntegerValue.ZERO;
                }
            }
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Expression differentiate(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public String toString() {
        // Layout: symbol, then the four operands separated by '⌟' and closed with a final mark.
        // Non-positive operands are written as a minus sign followed by their plain text.
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        if (this.first.isPositive()) {
            sb.append(this.first.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.first.toPlainText());
        }
        sb.append('\u231f');
        if (this.second.isPositive()) {
            sb.append(this.second.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.second.toPlainText());
        }
        sb.append('\u231f');
        if (this.third.isPositive()) {
            sb.append(this.third.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.third.toPlainText());
        }
        sb.append('\u231f');
        if (this.fourth.isPositive()) {
            sb.append(this.fourth.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.fourth.toPlainText());
        }
        sb.append('\u1ed9');
        return sb.toString();
    }
}
