/*
 * A leaf that ignores its three inputs and evaluates to a fresh Math.random() value, between 0
 * inclusive and 1 exclusive, on each evaluation. It is real, scalar and inexact, and it has no
 * derivative.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class RandomNode extends Atom {

    public RandomNode() {
        super('\ue890', 6800, 1000);
    }

    @Override
    public Expression newInstance() {
        return new RandomNode();
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

    @Override
    public Expression differentiate(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isEquivalentTo(Expression e) {
        // Returning false for every expression, including another RandomNode or this one, keeps
        // two draws from being treated as the same value.
        return false;
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        return Value.fromDouble(Math.random());
    }

    @Override
    public Expression subDerivative(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        return String.valueOf('\ue890');
    }
}
