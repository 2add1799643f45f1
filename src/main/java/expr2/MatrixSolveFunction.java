/*
 * Solves a system of three equations given as the first three operands; the last three operands
 * are used only when a direct solve is not possible. Each equation is first simplified, collapsed
 * and normalized. If all three pass isSimple, their coefficients form a 3x3 matrix whose inverse
 * multiplies the negated constants. Otherwise the distributed equations go to
 * DistributionMath.solveSystem together with the values of the last three operands.
 * Differentiation returns undefined, and the node always reports itself non-scalar.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Six-operand expression that solves a system of three equations. When all three equations are
 * linear, the 3x3 linear system is solved directly; otherwise DistributionMath.solveSystem
 * is used with the values of the last three operands.
 */
public class MatrixSolveFunction extends SextetExpr {
    public MatrixSolveFunction(Expression first, Expression second, Expression third,
                               Expression fourth, Expression fifth, Expression sixth) {
        super('\ueb65', 8067);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int varIndex) {
        NumberExpr UNDEF = new NumberExpr(RealValue.UNDEFINED);
        return UNDEF;
    }

    @Override
    public Value evaluateWith(Value value, Value extra, Value more) {
        // The arguments value, extra and more are never used; every value comes from the operands
        // themselves.
        Expression a = Expression.normalizeOf(first.simplify().collapse());
        Expression b = Expression.normalizeOf(second.simplify().collapse());
        Expression c = Expression.normalizeOf(third.simplify().collapse());
        if(a.isSimple() && b.isSimple() && c.isSimple()) {
            // Each equation gives one matrix row from evaluateNumeric, evaluateSymbolic and
            // evaluateExact, and its negated evaluateConstant is the right-hand side.
            Value a1 = a.evaluateNumeric();
            Value a2 = a.evaluateSymbolic();
            Value a3 = a.evaluateExact();
            Value a4 = a.evaluateConstant().negate();
            Value b1 = b.evaluateNumeric();
            Value b2 = b.evaluateSymbolic();
            Value b3 = b.evaluateExact();
            Value b4 = b.evaluateConstant().negate();
            Value c1 = c.evaluateNumeric();
            Value c2 = c.evaluateSymbolic();
            Value c3 = c.evaluateExact();
            Value c4 = c.evaluateConstant().negate();
            // The 3x1 product of the inverse and the right-hand side is transposed into a single
            // row; if the rows form the identity and the constants are −1, −2 and −3, the result
            // is the row [1 2 3].
            return Value.fromMatrix(new Value[][] {
                    {a1, a2, a3},
                    {b1, b2, b3},
                    {c1, c2, c3}
            }).inverse().multiply(Value.fromMatrix(new Value[][] {
                    {a4}, {b4}, {c4}
            })).transpose();
        } else {
            // search
            Value valFour = fourth.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            // Like the fourth operand, the fifth and sixth are evaluated with UNDEFINED for every
            // variable, so only their constant content counts.
            Value valFive = fifth.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            Value valSix = sixth.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            // A complex equation, or a zero among the last three values, makes the search
            // undefined before it starts.
            if (a.isComplex() || b.isComplex() || c.isComplex() ||
                    valFour.isZero() || valFive.isZero() || valSix.isZero())
                return RealValue.UNDEFINED;
            // Equations are distributed only on this path, after the checks and just before
            // solveSystem.
            a = a.distribute();
            b = b.distribute();
            c = c.distribute();
            Value rval = DistributionMath.solveSystem(a, b, c, valFour, valFive, valSix);
            // A zero result from solveSystem is returned as undefined.
            if(rval.isZero())
                return RealValue.UNDEFINED;
            else
                return rval;
        }
    }

    @Override
    public Expression subDerivative(int varIndex) {
        NumberExpr derivative = new NumberExpr(RealValue.UNDEFINED);
        return derivative;
    }

    @Override
    public Expression create(Expression first, Expression second, Expression third,
                             Expression fourth, Expression fifth, Expression sixth) {
        return new MatrixSolveFunction(first, second, third, fourth, fifth, sixth);
    }

    @Override
    public boolean isNonScalar() {
        // Always reports itself non-scalar, whatever the operands.
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(symbol);
        String x;
        if (first.isPositive())
            x = first.toString();
        else {
            builder.append('\u2212');
            x = first.toPlainText();
        }
        builder.append(x);
        builder.append('\u231f');
        x = new NumberExpr(IntegerValue.ZERO).toString();
        builder.append(x);
        builder.append('\u231f');
        if (second.isPositive())
            x = second.toString();
        else {
            builder.append('\u2212');
            x = second.toPlainText();
        }
        builder.append(x);
        builder.append('\u231f');
        x = new NumberExpr(IntegerValue.ZERO).toString();
        builder.append(x);
        builder.append('\u231f');
        if (third.isPositive())
            x = third.toString();
        else {
            builder.append('\u2212');
            x = third.toPlainText();
        }
        builder.append(x);
        builder.append('\u231f');
        x = new NumberExpr(IntegerValue.ZERO).toString();
        builder.append(x);
        builder.append('\u231f');
        if (fourth.isPositive())
            x = fourth.toString();
        else {
            builder.append('\u2212');
            x = fourth.toPlainText();
        }
        builder.append(x);
        builder.append('\u231f');
        if (fifth.isPositive())
            x = fifth.toString();
        else {
            builder.append('\u2212');
            x = fifth.toPlainText();
        }
        builder.append(x);
        builder.append('\u231f');
        if (sixth.isPositive())
            x = sixth.toString();
        else {
            builder.append('\u2212');
            x = sixth.toPlainText();
        }
        builder.append(x);
        builder.append('\u1edb');
        return builder.toString();
    }
}
