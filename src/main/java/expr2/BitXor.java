/*
 * Combines two operands bitwise within a word of CalculatorActivity.logBits bits and returns the
 * complement of their exclusive or. The double path (evaluate) and the Value path (evaluateWith,
 * through bitXor then bitNot) both do this. Both paths also set the static
 * CalculatorActivity.logicActive flag. The node has no derivative: differentiate, subDerivative
 * and markChanged return an undefined number.
 */
package expr2;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

public class BitXor extends BinaryNode {

	public BitXor(Expression e, Expression f) {
		super('\uE89F',1950,30);
		this.left=e;
		this.right=f;
	}

	@Override
	public boolean isExact() {
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public Expression differentiate(int axis) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public double evaluate(double x, double y, double z, boolean check) {
		CalculatorActivity.logicActive = true;
		final double i = left.evaluate(x, y, z, check);
		final double j = right.evaluate(x, y, z, check);
		// NaN or infinite operands cannot be turned into integers, so they make the result NaN.
		if (!Double.isNaN(i)&&!Double.isInfinite(i)&&!Double.isNaN(j)&&!Double.isInfinite(j)) {
			// Each operand is truncated to an integer and reduced modulo 2^logBits, which
			// BigInteger.mod keeps non-negative; with 8 bits, -1 becomes 255, and 5 and 3 give 5
			// xor 3 = 6.
			BigInteger tmp = BigDecimal.valueOf(i).toBigInteger().mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits)).xor(BigDecimal.valueOf(j).toBigInteger().mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits)));
			// Complement of the XOR within the configured word size
			if (CalculatorActivity.logDecimalOutput) {
		    	final BigInteger inverted = tmp.add(BigInteger.ONE).negate();
		    	// For decimal output the complement is read as a signed value: with 8 bits and tmp
		    	// = 6 it is -7, returned at once; with tmp = 200 (top bit set), -201 mod 256 gives
		    	// 55. Otherwise 6 xor 255 gives the unsigned 249.
		    	if (tmp.compareTo(BigInteger.valueOf(2).pow(CalculatorActivity.logBits-1))<0)
		    		return inverted.doubleValue();
		    	tmp = inverted.mod(BigInteger.valueOf(2).pow( CalculatorActivity.logBits));
		    } else {
		    	tmp = tmp.xor(BigInteger.valueOf(2).pow(CalculatorActivity.logBits).subtract(BigInteger.ONE));
		    }
			return tmp.doubleValue();
		}
		return Double.NaN;
	}
	
	@Override
	public boolean isEquivalentTo(Expression other) {
		// Operands match in either order, so a xor b is equivalent to b xor a.
		return (other instanceof BitXor)?(left.isEquivalentTo(((BitXor)other).left)&&right.isEquivalentTo(((BitXor)other).right))||(left.isEquivalentTo(((BitXor)other).right)&&right.isEquivalentTo(((BitXor)other).left)):false;
	}
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		CalculatorActivity.logicActive = true;
		return left.evaluateWith(x, y, z).bitXor(right.evaluateWith(x, y, z)).bitNot();
	}
	
	@Override
	public Expression distribute() {
		return new BitXor(left.distribute(),right.distribute());
	}
	
	/**
	 * For this expression, this is simply the same thing as differentiate().
	 */
	@Override
	public Expression subDerivative(int axis) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public Expression markChanged() {
		pending = true;
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		final StringBuilder str = new StringBuilder();
		if (left.precedence<this.precedence) str.append('(');
		str.append(left.isPositive()?left.toString():('\u2212'+left.toPlainText()));
		if (left.precedence<this.precedence) str.append(')');
		str.append('\uE89F');
		if (right.precedence<this.precedence) str.append('(');
		str.append(right.isPositive()?right.toString():('\u2212'+right.toPlainText()));
		if (right.precedence<this.precedence) str.append(')');
		return str.toString();
	}

	@Override
	public Expression withOperands(Expression e0, Expression f0) {
		return new BitXor(e0,f0);
	}
}
