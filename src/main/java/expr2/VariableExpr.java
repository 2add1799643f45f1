/*
 * An atom that stands for the first evaluation variable. evaluate, evaluateWith and
 * accumulateGradient each pass the x input through, and evaluateWithError echoes its point and
 * error term. Its derivative, expansion and predicate methods each answer by integer case code v:
 * codes 0, 1, 3 and 6 give a derivative of one, 7 gives undefined and 8 gives a Variable2. The
 * sets of codes differ from method to method, so any new code has to be handled in each method
 * separately.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

public class VariableExpr extends Atom {

    public VariableExpr() { super('\ue8e7', 1300); }

    @Override
    public Expression newInstance() { return new VariableExpr(); }

    @Override
    public boolean containsX() { return true; }

    /**
     * Only the x replacement is used, and it becomes the whole result; y and z are ignored.
     */
    @Override
    public Expression replaceChildren(Expression x, Expression y, Expression z) { return x; }

    @Override
    public Expression differentiate(int v) {
        // Any code not listed, such as 2, 4, 5 or a negative value, gives a derivative of zero.
        if (v == 0 || v == 1 || v == 3 || v == 6) return new NumberExpr(IntegerValue.ONE);
        if (v == 7) return new NumberExpr(RealValue.UNDEFINED);
        if (v == 8) return new Variable2();
        return new NumberExpr(IntegerValue.ZERO);
    }

    @Override
    public Expression subDerivative(int v) {
        if (v == 0 || v == 1 || v == 3 || v == 6) return new NumberExpr(IntegerValue.ONE);
        if (v == 7) return new NumberExpr(RealValue.UNDEFINED);
        if (v == 8) return new Variable2();
        return new NumberExpr(IntegerValue.ZERO);
    }

    @Override
    public Expression zeroExpr() {
        // The result is ½·x², built over a fresh VariableExpr.
        Expression exp = new NumberExpr( Rational.HALF );
        Expression e = new VariableExpr();
        exp = new Product( exp, new Power3( e, new NumberExpr( IntegerValue.TWO ) ) );
        return exp;
    }

    @Override
    public Expression expandAt(int v, int ex) {
        // Codes 0, 1 and 3 use zeroExpr, and 7 gives undefined. Every other code, 6 and 8
        // included, gives x times operatorFor(v).
        if (v == 0 || v == 1 || v == 3) return zeroExpr();
        if (v == 7) return new NumberExpr(RealValue.UNDEFINED);
        return new Product(new VariableExpr(), operatorFor(v));
    }

    @Override
    public boolean isSimple() { return true; }


    @Override
    public boolean isNonScalar() { return false; }

    @Override
    public boolean hasPoleAt(int v) { return v == 0 || v == 1 || v == 3; }

    @Override
    public boolean isDifferentiableAt(int v) {
        // These are three of the codes for which differentiate returns zero.
        return v == 2 || v == 4 || v == 5;
    }

    @Override
    public boolean isDefinedAt(int v) {
        return v == 0 || v == 1 || v == 3 || v == 6;
    }

    @Override
    public boolean isComplex() { return false; }

    @Override
    public double edgeValueAt(int v) {
        // Codes 2, 4 and 5 give 0, and codes 7 and 8 give −1. Every other code, including 0, 1, 3
        // and 6, gives 1.
        if (v == 2 || v == 4 || v == 5) return 0;
        if (v == 7 || v == 8) return -1;
        return 1;
    }


    @Override
    public double[] evaluateWithError(double v, int errorTerm) {
        return new double[] {v, errorTerm};
    }

    @Override
    public double evaluate(double x, double y, double z, boolean cplx) {
        return x;
    }

    /**
     * Exact, constant and symbolic evaluation give 0, while numeric evaluation gives 1. evaluateAt
     * gives 1 only for code 1.
     */
    @Override
    public Value evaluateExact() { return IntegerValue.ZERO; }

    @Override
    public Value evaluateConstant() { return IntegerValue.ZERO; }

    @Override
    public Value evaluateNumeric() { return IntegerValue.ONE; }

    @Override
    public Value evaluateSymbolic() { return IntegerValue.ZERO; }

    @Override
    public Value evaluateAt(int v) {
        if (v == 1) return IntegerValue.ONE;
        return IntegerValue.ZERO;
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        return x;
    }

    @Override
    public void accumulateGradient(Accumulator xGrad, Accumulator yGrad, Accumulator zGrad, Accumulator out, boolean cplx) {
        // When no x accumulator is supplied, out is filled with NaN instead of being left as it
        // was.
        if (xGrad == null) Accumulator.setNaN(out);
        else Accumulator.copy(xGrad, out);
    }

    @Override
    public String toString() { return String.valueOf('\ue8e7'); }

}
