/*
 * Computes the bitwise complement of the AND of two sub-expressions, working in a window of
 * CalculatorActivity.logBits bits. The double path reduces both operands modulo 2^logBits and ANDs
 * them. It then returns either a signed or an unsigned value, depending on
 * CalculatorActivity.logDecimalOutput. The Value path hands the work to bitAnd followed by bitNot.
 * Derivatives are UNDEFINED, and toString puts the operator between the operands, bracketing any
 * child that binds more loosely.
 */
package expr2;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

/**
 * Despite the name, both evaluation paths return the bitwise complement of the AND of the two
 * operands. Every evaluation sets CalculatorActivity.logicActive.
 */
public class BitwiseAndFunction extends BinaryNode{

    public BitwiseAndFunction(Expression op1, Expression op2){
        super('\uE89D', 1930, 40);
        this.left = op1;
        this.right = op2;
    }

    public Expression withOperands(Expression newLeft, Expression newRight) {
        return new BitwiseAndFunction(newLeft, newRight);
    }

    public boolean isExact(){
        return false;
    }

    public Expression differentiate(int variableIndex){
        return new NumberExpr(RealValue.UNDEFINED);
    }

    public double evaluate(double value1, double value2, double value3, boolean symbolizeRand){
		CalculatorActivity.logicActive = true;
        double leftValue = left.evaluate(value1, value2, value3, symbolizeRand);
        double rightValue = right.evaluate(value1, value2, value3, symbolizeRand);

        // BigDecimal cannot represent NaN or infinity, so non-finite operands return NaN before
        // any conversion is attempted.
        if(Double.isNaN(leftValue) || Double.isInfinite(leftValue) || Double.isNaN(rightValue) || Double.isInfinite(rightValue))
            return Double.NaN;

        // toBigInteger drops the fractional part toward zero, so 5.9 becomes 5 and -5.9 becomes
        // -5.
        BigInteger left = BigDecimal.valueOf(leftValue).toBigInteger();
        BigInteger right = BigDecimal.valueOf(rightValue).toBigInteger();
        // BigInteger.mod with a positive modulus is never negative, so a negative operand becomes
        // its two's-complement pattern in logBits bits; with logBits 8, -1 becomes 255.
        BigInteger result = left.mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits)).and(right.mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits)));

        if(CalculatorActivity.logDecimalOutput){
            // -(result+1) is the complement read as a signed number; with logBits 8, 12 AND 10
            // gives 8, so notResult is -9.
            BigInteger notResult = result.add(BigInteger.ONE).negate();

            // If result is below 2^(logBits-1), the negative complement is returned unchanged;
            // otherwise it is wrapped into the window, so with logBits 8 a result of 200 gives
            // -201 mod 256 = 55.
            if(result.compareTo(BigInteger.valueOf(2).pow(CalculatorActivity.logBits - 1)) < 0)
                return notResult.doubleValue();
            else
                return notResult.mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits)).doubleValue();
        } else{
            // XOR with logBits one-bits flips every bit in the window, so with logBits 8 a result
            // of 8 becomes 247.
            result = result.xor(BigInteger.valueOf(2).pow(CalculatorActivity.logBits).subtract(BigInteger.ONE));
            return result.doubleValue();
        }
    }

    public boolean isEquivalentTo(Expression other){
        // Operands may match in either order, because both evaluation paths are symmetric in left
        // and right.
        if (other instanceof BitwiseAndFunction)
            return (left.isEquivalentTo(((BitwiseAndFunction) other).left) && right.isEquivalentTo(((BitwiseAndFunction) other).right))
                    || (left.isEquivalentTo(((BitwiseAndFunction) other).right) && right.isEquivalentTo(((BitwiseAndFunction) other).left));
        return false;
    }

    public Value evaluateWith(Value value1, Value value2, Value value3){
		CalculatorActivity.logicActive = true;
        Value intLeft = left.evaluateWith(value1, value2, value3);
        Value intRight = right.evaluateWith(value1, value2, value3);
        Value result = intLeft.bitAnd(intRight);
        return result.bitNot();
    }

    public Expression distribute(){
        return new BitwiseAndFunction(left.distribute(), right.distribute());
    }

    public Expression subDerivative(int variableIndex){
        return new NumberExpr(RealValue.UNDEFINED);
    }

	public Expression markChanged(){
		// Sets the pending flag and returns an UNDEFINED number expression instead of a rewritten
		// tree.
		pending = true;
		return new NumberExpr(RealValue.UNDEFINED);
	}

    public String toString(){
        StringBuilder sb = new StringBuilder();

        // A bracket is added only when a child's precedence is lower than this node's, which keeps
        // looser sub-expressions grouped.
        if(left.precedence < precedence)
            sb.append('(');

        // A child that is not positive is written as a minus sign followed by its plain-text form.
        if(left.isPositive()){
            sb.append(left.toString());
        } else{
            sb.append('\u2212');
            sb.append(left.toPlainText());
        }

        if(left.precedence < precedence)
            sb.append(')');

        sb.append('\uE89D');

        if(right.precedence < precedence)
            sb.append('(');

        if(right.isPositive()){
            sb.append(right.toString());
        } else{
            sb.append('\u2212');
            sb.append(right.toPlainText());
        }

        if(right.precedence < precedence)
            sb.append(')');

        return sb.toString();
    }
}
