/*
 * Computes the bitwise complement of a number's integer part within a word whose width is read
 * from CalculatorActivity.logBits on each call. The double path does this with BigInteger, while
 * evaluateWith hands the value to bitNot; both set CalculatorActivity.logicActive first.
 */
package expr2;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

/**
 * Bitwise complement of the integer part of the operand within a word of
 * CalculatorActivity.logBits bits. When CalculatorActivity.logDecimalOutput is set, the result
 * is read as a signed two's complement value.
 */
public class IntegerWrapFunction extends UnaryExpression {

    public IntegerWrapFunction(Expression operand) {
        super('\ue8a0', 1880);
        this.operand = operand;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int varIndex) {
        Expression UNDEF = new NumberExpr(RealValue.UNDEFINED);
        return UNDEF;
    }

    @Override
    public double evaluate(double value, double extra, double more, boolean evenly) {
        // The shared flag is set before any early return, so even a NaN operand sets it.
        CalculatorActivity.logicActive = true;
        double r = operand.evaluate(value, extra, more, evenly);
        if (Double.isNaN(r) || Double.isInfinite(r))
            return Double.NaN;
        // toBigInteger drops the fraction toward zero, and mod moves the result into 0 … 2^logBits
        // − 1; with 8 bits, −3.7 becomes −3 and then 253.
        BigInteger bi = BigDecimal.valueOf(r).toBigInteger().mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        BigInteger output;
        // Unsigned output XORs with an all-ones mask, so 5 becomes 250 with 8 bits.
        if (!CalculatorActivity.logDecimalOutput) {
            BigInteger maxPow2 = BigInteger.valueOf(2).pow(CalculatorActivity.logBits);
            output = bi.xor(maxPow2.subtract(BigInteger.ONE));
        } else {
            // Signed output is −(bi + 1); below 2^(logBits−1) it returns directly, so 5 gives −6,
            // while 250 gives −251 mod 256 = 5.
            BigInteger outputTmp = bi.add(BigInteger.ONE).negate();
            if(bi.compareTo(BigInteger.valueOf(2).pow(CalculatorActivity.logBits-1))<0)
                return outputTmp.doubleValue();
            output = outputTmp.mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        }
        return output.doubleValue();
    }

    @Override
    public Value evaluateWith(Value value, Value extra, Value more) {
        CalculatorActivity.logicActive = true;
        Value r = operand.evaluateWith(value, extra, more).bitNot();
        return r;
    }

    @Override
    public Expression distribute() {
        Expression INTWRAP = new IntegerWrapFunction(operand.distribute());
        return INTWRAP;
    }

    @Override
    public Expression subDerivative(int varIndex) {
        Expression derivative = new NumberExpr(RealValue.UNDEFINED);
        return derivative;
    }

    @Override
    public Expression markChanged() {
        // Raises pending and replaces this node with an undefined number.
        pending = true;
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression wrap(Expression operand) {
        return new IntegerWrapFunction(operand);
    }
}
