/*
 * Evaluates to a root of the right operand that lies near a start value given by the left operand.
 * A non-exact right side goes to a numerical root finder. An exact one is first reduced by
 * composing away nested inner terms. Then the degree and coefficients read from
 * Expression.derivativeOf choose between a closed formula for degree one, two or three and
 * solveNear. Symbolic operations give UNDEFINED or the node unchanged.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * A {@link BinaryExpression} subclass that solves the right operand for a
 * root, starting from the value of the left operand. Polynomials of degree
 * one to three are solved directly and the root nearest to the start value
 * is returned.
 */
public class Select extends BinaryExpression {

    public Select(Expression expr1, Expression expr2) {
        super('\ueb61', 8015);
        this.left = expr1;
        this.right = expr2;
    }

    @Override
    public Expression replaceChildren(Expression var, Expression subValue, Expression expr) {
        return this;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        // Simplifies and collapses the right operand before normalizing, so both the exactness
        // test and the solvers below see that one form.
        Expression expr = Expression.normalizeOf(right.simplify().collapse());
        // The start value is taken with no variables bound; the x, y and z passed to this method
        // are not used anywhere.
        Value guess = left.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);

        // An unbounded, undefined or infinite start gives UNDEFINED before any solving is tried.
        if(!guess.isBounded() || guess.isUndefined() || guess.isInfinite()) {
            return RealValue.UNDEFINED;
        }

        if(!expr.isExact()) {
            return DistributionMath.findRoot(expr, guess.realValue());
        }

        // Each pass composes the working expression with its inner term until inner returns null.
        // root stays true only if there was nothing to compose.
        Expression working = expr.copy();
        Expression i = working.inner();
        boolean root = true;
        while(i != null) {
            working = working.compose(i);
            i = working.inner();
            root = false;
        }

        Expression dy = Expression.derivativeOf(working, 0);
        // A composed expression never reaches the closed formulas below.
        if(!root) {
            return DistributionMath.solveNear(dy.distribute(), guess, expr.distribute());
        }

        // edgeValueAt(0) gives the degree. Anything below 1, above 3 or not whole, for example 2.5
        // or 4, goes to solveNear.
        double order = dy.edgeValueAt(0);
        if(order < 1 || order > 3 || order % 1.0 != 0) {
            return DistributionMath.solveNear(dy.distribute(), guess, expr.distribute());
        }

        Value a = dy.evaluateAt(0);
        Value b = dy.evaluateAt(1);
        if(order == 1) {
            // Linear case: with a at index 0 and b at index 1 the root is -a/b. For example, a = 6
            // and b = 3 give -2.
            return a.negate().divide(b);
        }

        Value c = dy.evaluateAt(2);
        if(order == 2) {
            // Coefficients are passed highest first: c, then b, then a.
            Value[] roots = DistributionMath.quadraticRoots(c, b, a);
            // Only roots[0] is checked for being complex.
            if(roots[0].isComplex() && !Value.complexMode) {
                return RealValue.UNDEFINED;
            }

            double fR1 = roots[0].subtract(guess).abs().toDouble();
            double fR2 = roots[1].subtract(guess).abs().toDouble();

            // Returns the root nearer the guess; equal distances pick roots[1].
            if(fR1 < fR2) {
                return roots[0];
            }
            return roots[1];
        }

        // Cubic case: d is the coefficient at index 3.
        Value d = dy.evaluateAt(3);
        if(order != 3) {
            return DistributionMath.solveNear(dy.distribute(), guess, expr.distribute());
        }

        // Coefficients are again passed highest first, d down to a.
        Value[] roots = DistributionMath.buildDerivativeSet(d, c, b, a);
        // If roots[1] is non-real (complex, or undefined as it is outside complex mode) and
        // undefined values are not ignored, roots[0] is returned without comparing distances.
        if((roots[1].isComplex() || roots[1].isUndefined()) && !Value.complexMode) {
            return roots[0];
        }

        double fR1 = roots[0].subtract(guess).abs().toDouble();
        double fR2 = roots[1].subtract(guess).abs().toDouble();
        double fR3 = roots[2].subtract(guess).abs().toDouble();

        // Picks the root nearest the guess. On a tie, the later index of the compared pair wins:
        // distances 1, 2, 1 give roots[2].
        if(fR1 < fR2) {
            if(fR1 < fR3) {
                return roots[0];
            }
            return roots[2];
        }
        else {
            if(fR2 < fR3) {
                return roots[1];
            }
            return roots[2];
        }

    }

    @Override
    public Expression distribute() {
        // Unlike replaceChildren, which leaves the node as it is, distribute rebuilds it from both
        // distributed operands.
        return new Select(left.distribute(), right.distribute());
    }

    @Override
    public Expression subDerivative(int varIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Writes the symbol, then each operand followed by a separator character. A non-positive
        // operand is preceded by a minus sign and written with toPlainText.
        result.append(symbol);

        String leftString = "";
        if(left.isPositive()) {
            leftString = left.toString();
        }
        else {
            result.append('\u2212');
            leftString = left.toPlainText();
        }
        result.append(leftString);
        result.append('\u231f');

        String rightString = "";
        if(right.isPositive()) {
            rightString = right.toString();
        }
        else {
            result.append('\u2212');
            rightString = right.toPlainText();
        }
        result.append(rightString);
        result.append('\u231f');

        // The third slot is always a literal zero, followed by the closing character.
        NumberExpr originExpr = new NumberExpr(IntegerValue.ZERO);
        result.append(originExpr.toString());
        result.append('\u1edb');
        return result.toString();
    }

    @Override
    public Expression copyWith(Expression expr1, Expression expr2) {
        return new Select(expr1, expr2);
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

}
