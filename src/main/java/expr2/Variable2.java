/*
 * Defines an atom that takes its value from the third argument in every path: double and Value
 * evaluation, gradient accumulation and substitution. Differentiation indices fall into three
 * groups. Indices 0, 1, 2, 6, 7 and 8 give undefined, index 5 gives 1, and any other index gives
 * 0. Several fixed-value hooks return constants, and zeroExpr gives ½·z² as the antiderivative.
 */
package expr2;

import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

// Third variable symbol: evaluates to the third argument in all contexts.
// Its derivative for index 5 is 1, for indices 3 and 4 it is 0.
public class Variable2
extends Atom {
    public Variable2() {
        super((char)59642, 1500); // \uE8FA
    }

    @Override
    public double evaluate(double z1, double z2, double z3, boolean polar) {
        return z3;
    }

    @Override
    public double edgeValueAt(int region) {
        // Uses the same grouping as differentiate: −1 for 0, 1, 2, 6, 7 and 8; 0 for 3 and 4; 1
        // for 5 and for any other region.
        switch (region) {
            case 0: case 1: case 2: case 6: case 7: case 8: {
                return -1.0;
            }
            case 3: case 4: {
                return 0.0;
            }
            case 5: {
                return 1.0;
            }
        }
        return 1.0;
    }

    @Override
    public Value evaluateWith(Value value, Value value2, Value value3) {
        return value3;
    }

    @Override
    public Expression differentiate(int n) {
        // Any index not listed and not 5, for example 3, 4 or 9, gives zero.
        if (n == 0 || n == 1 || n == 2 || n == 6 || n == 7 || n == 8) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        if (n == 5) {
            return new NumberExpr(IntegerValue.ONE);
        }
        return new NumberExpr(IntegerValue.ZERO);
    }

    @Override
    public Expression subDerivative(int n) {
        if (n == 0 || n == 1 || n == 2 || n == 6 || n == 7 || n == 8) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        if (n == 5) {
            return new NumberExpr(IntegerValue.ONE);
        }
        return new NumberExpr(IntegerValue.ZERO);
    }

    @Override
    public boolean isDifferentiableAt(int n) {
        // True only for 3 and 4, the indices whose derivative is zero.
        return n == 3 || n == 4;
    }

    @Override
    public boolean isDefinedAt(int region) {
        return region == 5;
    }

    @Override
    public boolean hasPoleAt(int region) {
        // Both isDefinedAt and hasPoleAt are true only for region 5.
        return region == 5;
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public boolean isSimple() {
        return true;
    }

    @Override
    public boolean containsZ() {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf('\ue8fa');
    }

    @Override
    public Expression zeroExpr() {
        // ½·z² differentiates by index 5 to z, matching the derivative of 1 given above.
        return new Product(new NumberExpr(Rational.HALF), new Power3(new Variable2(), new NumberExpr(IntegerValue.TWO)));
    }

    @Override
    public Expression expandAt(int n, int variable) {
        // Only 0, 1, 2 and 7 are undefined here. Index 5 gives the antiderivative, and every other
        // index gives the variable times operatorFor(n).
        if (n == 0 || n == 1 || n == 2 || n == 7) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        if (n == 5) {
            return this.zeroExpr();
        }
        return new Product(new Variable2(), this.operatorFor(n));
    }

    @Override
    public Value evaluateConstant() {
        return IntegerValue.ZERO;
    }

    @Override
    public Value evaluateNumeric() {
        return IntegerValue.ZERO;
    }

    @Override
    public Value evaluateExact() {
        // evaluateExact returns 1, while the neighbouring constant hooks return 0.
        return IntegerValue.ONE;
    }

    @Override
    public Value evaluateSymbolic() {
        return IntegerValue.ZERO;
    }

    @Override
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator target, boolean complex) {
        // Without a third accumulator, the target is filled with NaN instead of a copy.
        if (z == null) {
            Accumulator.setNaN(target);
        } else {
            Accumulator.copy(z, target);
        }
    }

    // Substitution replaces this variable by the third expression
    @Override
    public Expression replaceChildren(Expression expression, Expression expression2, Expression expression3) {
        // Substitution returns the third replacement itself in place of this node.
        return expression3;
    }

    @Override
    public Expression newInstance() {
        return new Variable2();
    }
}
