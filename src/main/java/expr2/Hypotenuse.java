/*
 * Evaluates both operands and returns a random integer drawn between their values by
 * DistributionMath.randomIntBetween, so repeated evaluation can give different results.
 * isEquivalentTo is always false, and both derivative forms are UNDEFINED. distribute and
 * withOperands rebuild the node around new operands.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Hypotenuse extends BinaryNode {

	
	public Hypotenuse(Expression arg1, Expression arg2) {
		super('\ue891', 6800);
		left=arg1;
		right=arg2;
	}

	


	
	@Override
	public boolean isExact() {return false;}
	
	
	@Override
	public Expression differentiate(int par) {
		
		return new NumberExpr(RealValue.UNDEFINED);
	
	}
	
	
	

	@Override
	public boolean isEquivalentTo(Expression other) {
		return false;
	}




	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		
		double value = DistributionMath.randomIntBetween(left.evaluateWith(x,y,z).toDouble(),right.evaluateWith(x,y,z).toDouble());
		// A NaN draw is reported as UNDEFINED rather than as a NaN double.
		if(Double.isNaN(value)) return RealValue.UNDEFINED;
		// The drawn double is wrapped in a NumberExpr and evaluated again, so the returned Value
		// is built the same way any numeric literal's Value is.
		Expression converted = new NumberExpr(value);
		return converted.evaluateWith(x,y,z);

	}
	
	
	

	
	@Override
	public Expression distribute() {
		
		// Only the operands are distributed. The node itself stays a single random draw.
		return new Hypotenuse(left.distribute(),right.distribute());
		
	}
	

	
	@Override
	public Expression subDerivative(int par) {

		return new NumberExpr(RealValue.UNDEFINED);
		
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
		return new Hypotenuse(ops1,ops2);
	}




}
