/*
 * Computes a binary node's double value as DistributionMath.upperIncompleteGamma, with left as the
 * first argument and right as the second. evaluateWithError follows the same NaN, exact and
 * limit-fallback steps as Addition2, and accumulateGradient combines the operand buffers through
 * Accumulator.upperIncompleteGamma. A symbolic derivative is built only when left is trivial
 * (differentiate) or differentiable (subDerivative). It is right's derivative times -1 times
 * right^(left-1) times e^(-right); otherwise the result is UNDEFINED.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class PowerFunction extends BinaryNode {

	
	
	
	public PowerFunction(Expression arg1, Expression arg2) {
		super('\uea74', 5030);
		left=arg1;
		right=arg2;
	}

	
	
	@Override
	public boolean isExact() {return left.isTrivial();}

	
	@Override
	public double[] evaluateWithError(double x, int par) {
		
		double[] term1 = left.evaluateWithError(x, par);
		double value1 = term1[0];
		int err1 = (int) Math.round(term1[1]);
		double[] term2 = right.evaluateWithError(x, par);
		double value2 =  term2[0];
		int err2 = (int) Math.round(term2[1]);
		
		if(Double.isNaN(value1) || Double.isNaN(value2)) return (new double[] {Double.NaN, 0});

		
	
		
		if(err1==0 && err2 ==0) {
			// This path always passes true for the flag, whereas evaluate forwards the caller's
			// value.
			double checkInt = combine(value1,value2, true);
			double value = Double.isInfinite(checkInt) ? Double.NaN : checkInt;
			return (new double[] {value,Double.isNaN(value) ? 0 : 0});
		}
			
		else {
			double value = DistributionMath.limit(this, x, par);
			int err = DistributionMath.compareAgainstLimit(this, x, par,value);
			return (new double[] {value,Double.isNaN(value) ? 0 : err});
		}

	}
	
	
	@Override
	public Expression differentiate(int par) {
		
		// A non-scalar node is rejected before the trivial-left test, so it never gets a symbolic
		// derivative.
		if(this.isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
	
		// chain rule: d/dx of the function is -x^(s-1) * e^(-x)
		else if(left.isTrivial())	return new Product(
				right.differentiate(par),
				new Product(
						new NumberExpr(IntegerValue.MINUS_ONE),
							new Product(
								new Power3(
										right,
										new SumExpression(left,new NumberExpr(IntegerValue.MINUS_ONE))
										),
								new Power3(new NumberExpr(Math.E),
										new Product(new NumberExpr(IntegerValue.MINUS_ONE),right))
								)
						)
				);
		else return new NumberExpr(RealValue.UNDEFINED);
	
	}
	
	
	@Override
	public double evaluate(double x, double y, double z,boolean t) {
		// The caller's t is passed through both operands and into combine unchanged.
		return combine(left.evaluate(x, y, z, t),right.evaluate(x, y, z,t),t);
	}
	
	@Override
	public void accumulateGradient(Accumulator x, Accumulator t, Accumulator out, Accumulator w, boolean c) {
			
		// The buffers belong to this node and are overwritten on every call, so the gamma step
		// must follow both operand calls.
		left.accumulateGradient(x,t,out,leftBuffer,c);
		right.accumulateGradient(x,t,out,rightBuffer,c);
		
		Accumulator.upperIncompleteGamma(leftBuffer,rightBuffer,w);
		
		
	}
	
	
	

	

	


	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value value1 = left.evaluateWith(x, y, z);
		Value value2 = right.evaluateWith(x, y, z);
		
		// Both operand Values must be real, or the result is UNDEFINED. The flag is fixed at true
		// here as well.
		return value1.isReal() && value2.isReal() ? Value.fromDouble(combine(value1.toDouble(), value2.toDouble(), true)) : RealValue.UNDEFINED;


	}

	
	

	
	@Override
	public Expression subDerivative(int par) {

		// A node that is differentiable as a whole gives zero. Only otherwise is the product
		// built, and then only if left is differentiable.
		if(this.isDifferentiableAt(par)) return new NumberExpr(IntegerValue.ZERO);
		
		else if(left.isDifferentiableAt(par)) {
			
			// This builds the same product as differentiate but uses right.subDerivative,
			// right.copy() and left.copy(), whereas differentiate places the operands themselves
			// into the new tree.
			return new Product(
					right.subDerivative(par),
					new Product(
							new NumberExpr(IntegerValue.MINUS_ONE),
								new Product(
									new Power3(
											right.copy(),
											new SumExpression(left.copy(),new NumberExpr(IntegerValue.MINUS_ONE))
											),
									new Power3(new NumberExpr(Math.E),
											new Product(new NumberExpr(IntegerValue.MINUS_ONE),right.copy()))
									)
							)
					);}
		else return new NumberExpr(RealValue.UNDEFINED);

		
	}

	
	
	@Override
	public String toString() {
		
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
		return new PowerFunction(ops1,ops2);
	}
	
	
	 /**
	  * Delegates to upperIncompleteGamma, passing t through unchanged.
	  */
	 public double combine(double x,double y, boolean t) {
		 // evaluate, evaluateWith and the exact branch of evaluateWithError all reach the gamma
		 // routine through this method.
		 return DistributionMath.upperIncompleteGamma(x,y,t);
				 
				 
	 }
	
}
