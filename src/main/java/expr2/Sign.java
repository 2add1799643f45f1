/*
 * Maps an operand to -1, 0 or 1 by its sign, in double, error-tracked, Value and Accumulator form.
 * The error-tracked form resolves an exact zero to a side using the operand's error sign, and its
 * own error sign is always 0.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class Sign extends UnaryExpression{
	
	public Sign(Expression d) {
		super('\ue949', 5220);
        this.operand=d;
	}

	
	@Override
	public  Expression zeroExpr() {
		// Builds operand times Sign(operand), each from a new copy.
		return new Product(operand.copy(), new Sign(operand.copy()));
	}
	
	
	@Override
	public double[] evaluateWithError(double threshold, int order) {
		double []result = operand.evaluateWithError(threshold, order);
		
		double val = result[0];
		int sign = (int)Math.round(result[1]);
		
		// at an exact zero the error sign tells the side
		if(val==0)
		{
			if(sign==-1)
			{
				val=-1;
			}
			else if(sign==1)
			{
				val=1;
			}
			else
			{
				val=0;
			}
		}
		else
		{
			// Non-zero values go through Math.signum, so NaN stays NaN. For example, {-3.2, 0}
			// becomes {-1, 0}, and {0, -1} also becomes {-1, 0}.
			val = Math.signum(val);
		}
		return new double[] {val, 0};	
	}
	
	@Override
	public Expression differentiate(int i) {
		if(isNonScalar() || isComplex())
			return new NumberExpr(RealValue.UNDEFINED);
		// The derivative is GuardedSelect(operand, 0); it is UNDEFINED when isNonScalar or
		// isComplex holds.
		return new GuardedSelect(operand, new NumberExpr(IntegerValue.ZERO));
	}

@Override
public double evaluate(double x,double y, double z, boolean det) {
	double value = operand.evaluate(x, y, z, det);
	// The NaN check must come first: every comparison with NaN is false, so without it NaN would
	// fall through to return 1.
	if(Double.isNaN(value)) return Double.NaN;
	if(value < 0) return -1;
	if(value == 0) return 0;
	return 1;
}

@Override
public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator delta, boolean detailed) {
	operand.accumulateGradient(x, y, z, accumulator, detailed);
	Accumulator.sign(accumulator, delta);
}

@Override
public Value evaluateWith(Value left, Value middle, Value right) {
	return operand.evaluateWith(left, middle, right).sign();
}

@Override
public Expression subDerivative(int i) {
	// Returns zero for every i without consulting isDifferentiableAt.
	return new NumberExpr(IntegerValue.ZERO);
}

@Override
public Expression wrap(Expression of) {
	return new Sign(of);
}
}
