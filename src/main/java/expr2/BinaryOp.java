/*
 * Evaluates the left operand, feeds its double value as x into the right operand's
 * evaluateWithError with par -1, and rounds that value with DistributionMath.roundSignificant2.
 * The node reports itself as real, scalar and inexact, and both derivative forms are UNDEFINED.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class BinaryOp extends BinaryNode {

	
	public BinaryOp(Expression arg1, Expression arg2) {
		super('\ueb2a', 8210);
		left=arg1;
		right=arg2;
	}
	


	@Override
	public boolean isComplex() {return false;}
	@Override
	public boolean isNonScalar() {return false;}
	@Override
	public boolean isExact() {return false;}
	
	@Override
	public Expression differentiate(int par) {
		
		return new NumberExpr(RealValue.UNDEFINED);
	
	}
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value term1 = left.evaluateWith(x,y,z);
		// Only the value slot of the right operand's result is kept. Its error flag is not looked
		// at, and y and z never reach the right operand.
		double value2 = right.evaluateWithError(term1.toDouble(),-1)[0];
		double rounded = DistributionMath.roundSignificant2(value2,10);
		return Value.fromDouble(rounded);
	}
	
	
	@Override
	public Expression subDerivative(int par) {

		return new NumberExpr(RealValue.UNDEFINED);
		
	}

	
	
	@Override
	public String toString() {
		
		StringBuilder stb = new StringBuilder();
		// The layout matches Addition2.toString: symbol, left, separator, right, closing
		// character, with a minus sign and plain text for any operand that is not positive.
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
		return new BinaryOp(ops1,ops2);
	}
}
