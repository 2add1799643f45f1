/*
 * Leaf node standing for the dependent value: evaluate returns the dependent argument,
 * evaluateWith returns v2, and accumulateGradient copies v2. Its behaviour at each integer index p
 * is fixed by tables in expandAt, isDifferentiableAt, isDefinedAt, edgeValueAt, differentiate,
 * subDerivative and usesZeroExprAt. differentiate and subDerivative give the same mapping, and
 * expandAt and usesZeroExprAt share the set {2, 4, 7}, so a change to one table must be mirrored
 * in its partner to keep them agreeing.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Rational;
import expr.Value;

public class Variable extends Atom {

    public Variable() {
        super('\ue900',1400);
    }

    @Override
    public boolean containsY() {
        return true;
    }

    @Override
    public Expression replaceChildren(Expression parent, Expression oldChild, Expression newChild) {
        // Has no children, so the old child is returned unchanged.
        return oldChild;
    }

    @Override
    public Expression zeroExpr() {
        // ½·y², whose derivative in y is y itself.
        return new Product(new NumberExpr(Rational.HALF),new Power3(new Variable(),new NumberExpr(IntegerValue.TWO)));
    }

    @Override
    public Expression expandAt(int p, int t) {
        switch (p) {
            case 0:
                return new NumberExpr(RealValue.UNDEFINED);
            case 2:
            case 4:
            case 7:
                return zeroExpr();
        }
        // Indexes 0, 2, 4 and 7 are handled above. For any other index, for example 3, the result
        // is a new Variable times operatorFor(3).
        return new Product(new Variable(),operatorFor(p));
    }

    @Override
    public boolean isSimple() {
        return true;
    }

    @Override
    public boolean isDifferentiableAt(int p) {
        return (p == 1 || p == 3 || p == 5);
    }

    @Override
    public boolean isDefinedAt(int p) {
        return (p == 2 || p == 4 || p == 7 || p == 8);
    }

    @Override
    public double edgeValueAt(int p) {
        // Gives 0 at 1, 3 and 5, −1 at 0 and 6, and 1 at every other index, including 2, 4, 7, 8
        // and negatives.
        switch (p) {
            case 1: case 3: case 5:
                return 0.;
            case 0: case 6:
                return -1.;
            default:
                return 1.;
        }
    }

    @Override
    public Expression differentiate(int variableNumber) {
        switch (variableNumber) {
            case 0:
                return new NumberExpr(RealValue.UNDEFINED);
            case 2:
            case 4:
            case 7:
            case 8:
                return new NumberExpr(IntegerValue.ONE);
        }
        // Index 6 yields a Variable2 node; indexes 1, 3, 5 and any unlisted index give 0.
        if (variableNumber == 6) {
            return new Variable2();
        } else {
            return new NumberExpr(IntegerValue.ZERO);
        }
    }

    @Override
    public double evaluate(double independent, double dependent, double point, boolean et) {
        return dependent;
    }

    @Override
    public void accumulateGradient(Accumulator v1, Accumulator v2, Accumulator x, Accumulator y, boolean et2) {
        // A null v2 gives NaN instead of a copy.
        if (v2 == null) {
            Accumulator.setNaN(y);
        } else {
            Accumulator.copy(v2,y);
        }
    }

    @Override
    public Value evaluateWith(Value v1, Value v2, Value x) {
        return v2;
    }

    @Override
    public Value evaluateConstant() {
        // The constant and numeric forms are 0, while evaluateSymbolic below gives 1.
        return IntegerValue.ZERO;
    }

    @Override
    public Value evaluateNumeric() {
        return IntegerValue.ZERO;
    }

    @Override
    public Value evaluateSymbolic() {
        return IntegerValue.ONE;
    }

    @Override
    public Expression subDerivative(int variableNumber) {
        if (variableNumber == 0) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        if (variableNumber == 2 || variableNumber == 4 || variableNumber == 7 || variableNumber == 8) {
            return new NumberExpr(IntegerValue.ONE);
        }
        if (variableNumber == 6) {
            return new Variable2();
        } else {
            return new NumberExpr(IntegerValue.ZERO);
        }
    }

    @Override
    public Value evaluateExact() {
        return IntegerValue.ZERO;
    }

    @Override
    public String toString() {
        return String.valueOf('\ue900');
    }

    @Override
    public Expression newInstance() {
        return new Variable();
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

    
    public boolean usesZeroExprAt(int p) {
        return (p == 2 || p == 4 || p == 7);
    }
}
