/*
 * Represents the constant e as a leaf with no operands. Every evaluation path returns Math.E or
 * RealValue.E_CONSTANT without reading its arguments, and the gradient path sets a zero imaginary
 * part. Both derivative methods return zero, and simplify collapses the node into a NumberExpr
 * that holds the constant.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class EulerConstant extends Atom{

    public EulerConstant(){
        super('\uE94A', 1015);
    }

    public boolean isUnit() {
        return true;
    }

    public boolean isConstant(){
        return true;
    }

    public boolean isRealValued(){
        return true;
    }

    public boolean isTrivial(){
        return true;
    }

    public boolean isComplex(){
        return false;
    }

    public boolean isNonScalar(){
        return false;
    }

    public double[] evaluateWithError(double value1, int symbolizeRand){
        return new double[]{Math.E, 0};
    }

    public Expression newInstance() {
        return new EulerConstant();
    }

    public Expression differentiate(int variableIndex){
        return new NumberExpr(IntegerValue.ZERO);
    }

    public double evaluate(double value1, double value2, double value3, boolean symbolizeRand){
        return Math.E;
    }

    public void accumulateGradient(Accumulator input1, Accumulator input2, Accumulator input3, Accumulator output, boolean randomize){
        output.setReal(Math.E);
        output.setImag(0);
    }

    public Value evaluateWith(Value value1, Value value2, Value value3){
        return RealValue.E_CONSTANT;
    }

    public Expression subDerivative(int variableIndex){
        return new NumberExpr(IntegerValue.ZERO);
    }

    public Expression simplify(){
        // The arguments are never read, so UNDEFINED placeholders are enough to obtain the
        // constant's value.
        return new NumberExpr(evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
    }

    public String toString(){
        return String.valueOf('\uE94A');
    }

}
