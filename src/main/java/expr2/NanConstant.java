/*
 * An atom whose double paths give NaN with error 0, whose Value path returns
 * FunctionWrapper.INSTANCE, and whose gradient writes into w alone. It reports itself as constant,
 * trivial, real-valued and complex all at once. simplify replaces it with a NumberExpr holding
 * that Value.
 */
package expr2;

import app.linalg.Accumulator;
import expr.FunctionWrapper;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

/**
 * The imaginary unit i. Its double evaluations give NaN, and its derivatives are always zero.
 */
public class NanConstant extends Atom {
	
	
	public NanConstant() {
		super('\ue8a7',1010);
	}
	
	@Override
	public Expression simplify() {return new NumberExpr(this.evaluateWith(RealValue.UNDEFINED,RealValue.UNDEFINED, RealValue.UNDEFINED));}
	
	
	@Override
	public boolean isUnit() {return true;}
	/**
	 * The atom has no fields to carry over, so a fresh instance is equivalent to this one.
	 */
	@Override
	public Expression newInstance() {return new NanConstant();}
	@Override
	public double evaluate(double x,double y,double z,boolean c) {return Double.NaN;}
	@Override
	public double[] evaluateWithError(double x, int y) {return (new double[] {Double.NaN,0});}
	/**
	 * Only w is written, with the value i = 0 + 1i. The other accumulators are left untouched.
	 */
	@Override
	public void accumulateGradient(Accumulator x, Accumulator t, Accumulator out, Accumulator w, boolean c) {
		w.setReal(0.0); w.setImag(1.0);
	}
	
	
	@Override
	public boolean isConstant() { return true;}
	@Override
	public boolean isRealValued() {return true;}
	@Override
	public boolean isTrivial() {return true;}
	@Override
	public boolean isComplex() {return true;}
	
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {return FunctionWrapper.INSTANCE;}
		
	
	@Override
	public boolean isNonScalar() {return false;}
	
    @Override
    public Expression differentiate(int par) {
		return new NumberExpr(IntegerValue.ZERO);
	}

	
	@Override
	public Expression subDerivative(int par) {

		return new NumberExpr(IntegerValue.ZERO);
		
	}

	@Override
	public String toString() {
		// Only the symbol is written, with no separator or closing character, unlike the
		// multi-operand nodes.
		return String.valueOf('\ue8a7');

	}
}
