package expr2;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

/** Implements A \ue89c B (bitwise exclusive or). */
public class BitwiseXor extends BinaryNode {

    /**
     * Creates a new xor expression.
     *
     * @param L the Left operand expression
     * @param R the Right operand expression
     */
    public BitwiseXor(final Expression L, final Expression R) {
        super('\ue89c',
            1920, 30);
        left = L;
        right = R;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(final int domainVar) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * Returns the xor of both operands, each truncated to an integer and reduced modulo 2^logBits,
     * or NaN if an operand is NaN or infinite.
     */
    @Override
    public double evaluate(final double x, final double y, final double sqrt2t, final boolean asRadians) {
        // The flag is set on every call, including calls that return NaN.
        CalculatorActivity.logicActive = true;

        final double Xval = left.evaluate(x, y, sqrt2t, asRadians);
        final double Yval = right.evaluate(x, y, sqrt2t, asRadians);

        // NaN and infinite operands are rejected before BigDecimal.valueOf, which throws
        // NumberFormatException for them.
        if (Double.isNaN(Xval) || Double.isInfinite(Xval) ||
            Double.isNaN(Yval) || Double.isInfinite(Yval)) return Double.NaN;

        // toBigInteger truncates toward zero and mod 2^logBits is never negative. With logBits 8,
        // −1.5 becomes −1 and then 255, and 255 xor 1 = 254.
        final BigInteger precision = BigInteger.valueOf(2).pow(CalculatorActivity.logBits);
        return (new BigInteger(BigDecimal.valueOf(Xval).toBigInteger().mod(//Force positive value
                                          precision).toString())).xor(//xor Y with X
                                      new BigInteger(BigDecimal.valueOf(Yval).toBigInteger().mod(
                                          //Force positive value
                                          precision).toString())
                                  ).doubleValue();
    }// end evaluate(double, double, double, boolean)

    /**
     * Direction of this comparison doesn't matter.
     */
    @Override
    public boolean isEquivalentTo(final Expression expr) {
        // Xor is commutative, so (A, B) matches both (A, B) and (B, A).
        return ((expr instanceof BitwiseXor) &&
            (
                ((left.isEquivalentTo(((BitwiseXor) expr).left)) &&
                 (right.isEquivalentTo(((BitwiseXor) expr).right))) ||
                ((left.isEquivalentTo(((BitwiseXor) expr).right)) &&
                 (right.isEquivalentTo(((BitwiseXor) expr).left)))
            )
        );
    }// end isEquivalentTo(Expression)

    @Override
    public Value evaluateWith(final Value val1, final Value val2, final Value val3) {
        // This sets the same flag as the double path before Value.xor runs.
        CalculatorActivity.logicActive = true;
        return left.evaluateWith(val1, val2, val3).bitXor(right.evaluateWith(val1, val2, val3));
    }

    @Override
    public Expression distribute() {
        return new BitwiseXor(left.distribute(), right.distribute());
    }

    @Override
    public Expression subDerivative(final int domainVar) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression markChanged() {
        // This sets pending and always returns UNDEFINED.
        pending = true;
        return new NumberExpr(RealValue.UNDEFINED);
    }


    /**
     * @return a string with the following format:
     * 		X\ue89cY (where X and Y are the operands)
     * Operands with lower precedence than this expression are parenthesized.
     */
    @Override
    public String toString() {
        // Only an operand with strictly lower precedence is parenthesized; equal precedence is
        // written bare.
        final StringBuilder sb = new StringBuilder();

        // parentheses are needed for an operand with lower precedence than this expression
        if(left.precedence < precedence) sb.append('(');

        if(left.isPositive())
            sb.append(left.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(left.toPlainText());
        }

        if(left.precedence < precedence) sb.append(')');
        sb.append('\ue89c');

        if(right.precedence < precedence) sb.append('(');

        if(right.isPositive())
            sb.append(right.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(right.toPlainText());
        }


        if(right.precedence < precedence) sb.append(')');

        return sb.toString();
    }// end toString()

    /**
     * Returns a new BitwiseXor, with given operands.
     * @param operand0 is operand0 of the returned BitwiseXor
     * @param operand1 is operand1 of the returned BitwiseXor
     * @return a BitwiseXor function with the given operands
     */
    @Override
    public Expression withOperands(final Expression operand0, final Expression operand1) {
        return new BitwiseXor(operand0, operand1);
    }
}// end class BitwiseXor
