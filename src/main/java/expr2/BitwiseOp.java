/*
 * Builds a two-operand tree node that combines its operands bit by bit as a NOR: the OR of both
 * operands is complemented within CalculatorActivity.logBits bits. The double path in evaluate
 * does this with BigInteger, and the Value path in evaluateWith does it with bitOr and bitNot.
 * Both paths set the shared CalculatorActivity.logicActive flag. Derivatives and markChanged give
 * an UNDEFINED number.
 */
package expr2;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

public class BitwiseOp
        extends BinaryNode {
    public BitwiseOp(Expression l, Expression r) {
        super('\uE89E', 1940, 20);
        left = l;
        right = r;
    }
    @Override
    public Expression withOperands(Expression a, Expression b) {
        return new BitwiseOp(a, b);
    }

    @Override
    public boolean isEquivalentTo(Expression e) {
        // Operand order is ignored, so a NOR b matches b NOR a.
        return e instanceof BitwiseOp &&
                (left.isEquivalentTo(((BitwiseOp) e).left) && right.isEquivalentTo(((BitwiseOp) e).right) ||
                        left.isEquivalentTo(((BitwiseOp) e).right) && right.isEquivalentTo(((BitwiseOp) e).left));
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public double evaluate(double p, double i, double j, boolean gradient) {
        // Set before the operands are evaluated, so it is already true when NaN is returned.
        CalculatorActivity.logicActive = true;
        double v = left.evaluate(p, i, j, gradient);
        double w = right.evaluate(p, i, j, gradient);
        if (Double.isNaN(v) || Double.isInfinite(v) || Double.isNaN(w) || Double.isInfinite(w)) return Double.NaN;
        // toBigInteger truncates toward zero, and BigInteger.mod never returns a negative value.
        // With logBits 8, −3 becomes 253 and 2.7 becomes 2.
        BigInteger l = BigDecimal.valueOf(v).toBigInteger().mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        BigInteger r = BigDecimal.valueOf(w).toBigInteger().mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        l = l.or(r);
        // Signed output: the complement is read as a two's-complement value of logBits bits.
        if (CalculatorActivity.logDecimalOutput) {
            BigInteger inverted = l.add(BigInteger.ONE).negate();
            // With logBits 8 and operands 5 and 2, the OR is 7 and inverted is −8. Since 7 < 128,
            // −8 is returned. For an OR of 200, −201 mod 256 gives 55.
            if (l.compareTo(BigInteger.valueOf(2).pow(CalculatorActivity.logBits - 1)) < 0)
                return inverted.doubleValue();
            else return inverted.mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits)).doubleValue();
        } else return l.xor(BigInteger.valueOf(2).pow(CalculatorActivity.logBits).subtract(BigInteger.ONE)).doubleValue();
    }

    @Override
    public Expression differentiate(int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }


    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        CalculatorActivity.logicActive = true;
        Value l = left.evaluateWith(a, b, c);
        Value r = right.evaluateWith(a, b, c);
        return l.bitOr(r).bitNot();
    }

    @Override
    public Expression distribute() {
        return new BitwiseOp(left.distribute(), right.distribute());
    }

    @Override
    public Expression subDerivative(int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression markChanged() {
        pending = true;
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String
    toString() {
        StringBuilder sb = new StringBuilder();
        // Operands of lower precedence are parenthesised. A non-positive operand is written as a
        // minus sign followed by its toPlainText.
        if (left.precedence < precedence) sb.append('(');
        if (left.isPositive()) sb.append(left.toString());
        else {
            sb.append('\u2212');
            sb.append(left.toPlainText());
        }
        if (left.precedence < precedence) sb.append(')');
        sb = sb.append('\uE89E');
        if (right.precedence < precedence) sb.append('(');
        if (right.isPositive()) sb.append(right.toString());
        else {
            sb.append('\u2212');
            sb.append(right.toPlainText());
        }
        if (right.precedence < precedence) sb.append(')');
        return sb.toString();
    }


}
