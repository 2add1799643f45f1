/*
 * Reduces one operand's value to an unsigned integer of CalculatorActivity.logBits bits. When
 * decimal output is on and answerFormat is 2, the result is read back as a signed two's complement
 * value. Both evaluation paths first set the static flag CalculatorActivity.logicActive, so
 * evaluating the node changes shared calculator state. The Value path hands the work to asBits on
 * the operand's value, and both derivative forms are UNDEFINED.
 */
package expr2;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

public class BitWrap extends UnaryExpression {
	

	public BitWrap(Expression argument) {
		super('\ue9db', 1890);
		operand=argument;
	}
	

	
	
	@Override
	public boolean isExact() {return false;}

	@Override
	public Expression differentiate(int par) {
		
		return new NumberExpr(RealValue.UNDEFINED);
	
	}
	
	
	

	@Override
	public double evaluate(double x, double y, double z,boolean t) {
		
	CalculatorActivity.logicActive=true;
		
	double termVal = operand.evaluate(x,y,z,t);
	
	if(Double.isNaN(termVal) || Double.isInfinite(termVal)) return Double.NaN;
	
	// BigDecimal.valueOf followed by toBigInteger truncates toward zero, so 5.9 becomes 5 and -5.9
	// becomes -5.
	BigInteger digitseq = BigDecimal.valueOf(termVal).toBigInteger();
	// BigInteger.mod always gives a non-negative result, so negative input wraps around. With
	// logBits 8, -5 becomes 251.
	digitseq  = digitseq.mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
	
	if(CalculatorActivity.logDecimalOutput) {
		int outputType = CalculatorActivity.answerFormat;
		// This reinterpretation happens only when both settings hold. With 8 bits, 251 is at least
		// 128, so it becomes -(256 - 251) = -5.
		if(outputType==2) {
			 // upper half of the bit range reads as a negative two's complement value
			 if(digitseq.compareTo(BigInteger.valueOf(2).pow(CalculatorActivity.logBits-1))>=0) digitseq = BigInteger.valueOf(2).pow(CalculatorActivity.logBits).subtract(digitseq).negate();
				 
		}
	}
		return digitseq.doubleValue();
	}

	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		
	CalculatorActivity.logicActive=true;
	
	return operand.evaluateWith(x,y,z).asBits();

	}
	
	

	
	@Override
	public Expression distribute()  {
		
		return new BitWrap(operand.distribute());
		
	}
	

	
	@Override
	public Expression subDerivative(int par) {

		return new NumberExpr(RealValue.UNDEFINED);
		
	}
	
	/**
	 * Sets pending and returns UNDEFINED instead of a rebuilt node.
	 */
	@Override
	public  Expression markChanged() {pending=true;return new NumberExpr(RealValue.UNDEFINED);}


	@Override
	public Expression wrap(Expression innards) {
		return new BitWrap(innards);
	}
}
