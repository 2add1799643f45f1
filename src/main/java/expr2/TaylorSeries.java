package expr2;

import java.util.ArrayList;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

// Series expansion of the left operand around 0, up to the order given by the right operand.
// The result is built as a list of display tokens.
public class TaylorSeries
extends BinaryExpression {
    /**
     * The left operand is the function being expanded and the right operand is the order. Only the
     * right operand is evaluated with the caller's arguments.
     */
    public TaylorSeries(Expression zeta, Expression point) {
        super((char)60212, 8500); // \uEB34
        this.left = zeta;
        this.right = point;
    }

    @Override
    public Value evaluateWith(Value value, Value value2, Value value3) {
        int k;
        Value order = this.right.evaluateWith(value, value2, value3);
        if (!order.isInteger()) return RealValue.UNDEFINED;
        double orderD = order.toDouble();
        // Order must lie between 0 and 100
        if (orderD < 0.0) return RealValue.UNDEFINED;
        if (orderD > 100.0) return RealValue.UNDEFINED;
        // The cast cannot lose a fraction, because the order has already been checked to be an
        // integer value in 0..100.
        int maxOrder = (int)orderD;
        ArrayList<String> terms = new ArrayList<String>();
        // This flag stays false until a term has been emitted. Only the first non-zero term is
        // written without a leading '+', and skipped zero terms leave the flag unchanged.
        boolean firstTerm = false;
        Expression dCopy = this.left;
        // The bound is inclusive, so order 3 produces up to four terms (k = 0..3). Each pass
        // differentiates the previous pass's expression, so the steps cannot be reordered.
        for (k = 0; k <= maxOrder; ++k) {
            if (k > 0) {
                // Differentiate the expression of the previous term
                dCopy = dCopy.distribute().differentiate(0);
            }
            // Coefficient of the k-th term, evaluated at 0
            Value coeff = dCopy.evaluateWith(IntegerValue.ZERO, RealValue.UNDEFINED, RealValue.UNDEFINED);
            Value factK = Value.fromLong(k);
            // The coefficient is divided by the expanded value of k before any sign or zero test
            // is made.
            coeff = coeff.divide(factK.factorial()).simplify();
            // A single non-finite coefficient makes the whole series undefined, not just that
            // term.
            if (coeff.isUndefined() || coeff.isInfinite() || !coeff.isBounded()) {
                return RealValue.UNDEFINED;
            }
            if (coeff.isZero()) continue;
            // Determine sign
            String sign = coeff.isRational() ? (coeff.realPart().isNegative() ? "\u2212" : (firstTerm ? "+" : "")) : (coeff.realPart().isNegative() ? "\u2212" : (firstTerm ? "+" : ""));
            terms.add("\ue9d5" + sign);
            // Coefficient (skip if 1 for non-constant terms)
            boolean skipCoeff = k > 0 && coeff.realPart().toDouble() == 1.0 && !coeff.hasFactor();
            if (!skipCoeff) {
                if (coeff.needsParentheses()) {
                    terms.add(String.valueOf('\ue9d5') + "(");
                }
                // The sign token already carries the minus, so only the magnitude is appended
                // here.
                if (coeff.isRational() ? coeff.realPart().isNegative() : coeff.realPart().isNegative()) {
                    terms.add(coeff.negate().toString());
                } else {
                    terms.add(coeff.toString());
                }
                if (coeff.needsParentheses()) {
                    terms.add(String.valueOf('\ue9d5') + ")");
                }
            }
            // Power of the variable (skipped for k=0)
            if (k > 0) {
                if (k == 1) {
                    terms.add(String.valueOf('\ue9d5') + '\ue8e7');
                } else {
                    terms.add(String.valueOf('\ue9d5') + '\ue8e7' + "^" + k + '\u00bf');
                }
            }
            firstTerm = true;
        }
        // If every coefficient is zero, the result is the single token "0" rather than an empty
        // list.
        if (terms.isEmpty()) {
            terms.add(IntegerValue.ZERO.toString());
        }
        return Value.fromStrings(terms.toArray(new String[0]));
    }

    @Override
    public Expression differentiate(int n) {
        // The series result has no derivative, so it is reported as undefined.
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        if (this.left.isPositive()) {
            sb.append(this.left.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.left.toPlainText());
        }
        sb.append('\u231f');
        if (this.right.isPositive()) {
            sb.append(this.right.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.right.toPlainText());
        }
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override
    public Expression copyWith(Expression left, Expression right) {
        return new TaylorSeries(left, right);
    }

    @Override
    public Expression subDerivative(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
}
