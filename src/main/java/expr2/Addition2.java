/*
 * Computes a binary node's value with DistributionMath.geometricProbability, taking the left and
 * right operand values as its two arguments. evaluate, evaluateWith and the error-free branch of
 * evaluateWithError all reach that same formula. evaluateWithError also reads each operand's error
 * flag and switches to a limit estimate when either flag is set. accumulateGradient fills the
 * node's inherited leftBuffer and rightBuffer and combines them into w. differentiate always gives
 * UNDEFINED, while subDerivative gives zero wherever the node is differentiable.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Addition2 extends BinaryNode {

	@Override
	public boolean isExact() {return false;}

	public Addition2(Expression arg1, Expression arg2) {
		super('\uea84', 6050);
		left=arg1;
		right=arg2;
	}

	
	
	@Override
	public double[] evaluateWithError(double x, int par) {
		
		// Each operand returns {value, error}. The error slot is rounded to an int, so only a flag
		// that rounds to 0 counts as error-free.
		double[] term1 = left.evaluateWithError(x,par);
		double value1 = term1[0];
		int err1 = (int) Math.round(term1[1]);
		double[] term2 = right.evaluateWithError(x,par);
		double value2 = term2[0];
		int err2 = (int) Math.round(term2[1]);
	
		// A NaN from either operand ends the evaluation with error 0 before any limit work is
		// done.
		if(Double.isNaN(value1) || Double.isNaN(value2)) return (new double[] {Double.NaN,0});
		
		if(err1 ==0 && err2==0) {
			double checkInt = combine(value1,value2);
			// An infinite direct result is reported as NaN, and the error slot is 0 on this branch
			// whatever the value.
			double value = Double.isInfinite(checkInt) ? Double.NaN : checkInt;
			return (new double[] {value,Double.isNaN(value) ? 0 : 0});
		}
		else {
			// When either operand carries an error, the value comes from DistributionMath.limit on
			// this whole node at x. compareAgainstLimit then supplies the error code, which a NaN
			// value forces back to 0.
			double value = DistributionMath.limit(this,x,par);
			int err = DistributionMath.compareAgainstLimit(this, x, par,value);
			return (new double[] {value,Double.isNaN(value) ? 0 : err});
		}
		

	}
	@Override
	public Expression differentiate(int par) {
		
		return new NumberExpr(RealValue.UNDEFINED);
	
	}
	
	
	@Override
	public double evaluate(double x, double y, double z,boolean t) {
		return combine(left.evaluate(x, y, z,t),right.evaluate(x, y, z,t));
	}
	
	@Override
	public void accumulateGradient(Accumulator x, Accumulator t, Accumulator out, Accumulator w, boolean c) {
		
		// Both operands write into this node's own buffers, which are overwritten on every call,
		// so the combine step must run after both calls.
		left.accumulateGradient(x,t,out,leftBuffer,c);
		right.accumulateGradient(x,t,out,rightBuffer,c);
		
		Accumulator.geometricProbability(leftBuffer,rightBuffer,w);
		
		
	}
	

	

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		
		double value1 = left.evaluateWith(x,y,z).toDouble();
		double value2 = right.evaluateWith(x,y,z).toDouble();
		double result = DistributionMath.geometricProbability(value1,value2);
		return Value.fromDouble(result);
	}

	
	

	
	@Override
	public Expression subDerivative(int par) {

		// Only the node-level differentiability test decides the result, so the answer is either
		// integer zero or UNDEFINED, never a symbolic derivative.
		if(isDifferentiableAt(par)) return new NumberExpr(IntegerValue.ZERO);
		else return new NumberExpr(RealValue.UNDEFINED);
	
	}

	
	
	@Override
	public String toString() {
		
		// The output is the symbol, the left operand, a separator, the right operand and a closing
		// character. An operand that is not positive is written as a minus sign followed by its
		// plain text.
		StringBuilder stb = new StringBuilder();
		stb.append(symbol);
		
		if(left.isPositive()) stb.append(left.toString());
		else  {stb.append('\u2212'); stb.append(left.toPlainText());}
		
		stb.append('\u231F');
		
		if(right.isPositive()) stb.append(right.toString());
		else {stb.append('\u2212'); stb.append(right.toPlainText());}
		
		stb.append('\u1edb');
		
		return stb.toString();

	}


	@Override
	public Expression withOperands(Expression ops1, Expression ops2) {
		return new Addition2(ops1,ops2);
	}
	
	 /**
	  * This is the single double formula shared by evaluate and the exact branch of
	  * evaluateWithError.
	  */
	 public double combine(double x,double y) {
		return DistributionMath.geometricProbability(x,y);
	}

	
}
