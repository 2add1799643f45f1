/*
 * Builds the display text of a Taylor polynomial: the left operand is the function, the middle is
 * the expansion point and the right is the order. Each coefficient comes from the n-th derivative,
 * made by differentiating the previous one, evaluated at the point and divided by n!. The terms
 * are collected as strings and returned through Value.fromStrings, so the result is text, not a
 * number. Derivatives of the node itself are UNDEFINED.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import java.util.ArrayList;
import java.util.List;

public class SeriesSum extends TripleExpr {

    public SeriesSum(Expression first, Expression second, Expression third) {
        super('\ueb39', 8510);
        this.left = first;
        this.middle = second;
        this.right = third;
    }

    @Override
    public Expression subDerivative(int depth) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value realVariable, Value imaginaryVariable, Value constants) {
        Value upper = this.right.evaluateWith(realVariable, imaginaryVariable, constants);
        // The order must be an integer from 0 to 100 inclusive; anything else gives UNDEFINED
        // before any derivative is taken.
        if (!upper.isInteger()) {
            return RealValue.UNDEFINED;
        }
        double endD = upper.toDouble();
        if (endD < 0.0) {
            return RealValue.UNDEFINED;
        }
        if (endD > 100.0) {
            return RealValue.UNDEFINED;
        }
        // Terms run from n = 0 up to and including the order, so an order of 3 gives maxN = 4
        // passes.
        int maxN = (int) endD + 1;
        Value coeffs = this.middle.evaluateWith(realVariable, imaginaryVariable, constants);
        String coeffSign;
        String coeffStr;
        // The point's sign is folded into the operator written inside each power base. A point of
        // 3 gives '−' with "3", and a point of −2 gives '+' with "2". For a complex point, the
        // sign of the imaginary part decides.
        if ((coeffs.isComplex() && coeffs.imagPart().isNegative())
                || (!coeffs.isComplex() && coeffs.realPart().isNegative())) {
            coeffSign = String.valueOf('+');
            coeffStr = coeffs.negate().toString();
        } else {
            coeffSign = String.valueOf('−');
            coeffStr = coeffs.toString();
        }
        List<String> parts = new ArrayList<>();
        boolean needsSign = false;
        Expression deriv = this.left;
        for (int n = 0; n < maxN; n++) {
            // Coefficient of the n-th term: the n-th derivative at the expansion point divided by n!
            if (n > 0) {
                // distribute runs before each differentiation. After n passes, deriv holds the
                // n-th derivative of the left operand.
                deriv = deriv.distribute().differentiate(0);
            }
            Value nthDeriv = deriv
                    .evaluateWith(coeffs, imaginaryVariable, constants);
            Value nFact = Value.fromLong(n);
            Value c_n = nthDeriv.divide(nFact.factorial()).simplify();
            // One undefined, infinite or unbounded coefficient makes the whole result undefined,
            // even if the other terms are fine.
            if (c_n.isUndefined() || c_n.isInfinite()) {
                return RealValue.UNDEFINED;
            }
            if (!c_n.isBounded()) {
                return RealValue.UNDEFINED;
            }
            // Zero terms are left out.
            if (c_n.isZero()) {
                continue;
            }
            // Each part starts with the same marker char. A negative coefficient gets '−'; any
            // other coefficient gets '+', except the first term written. needsSign is set only
            // after a term is emitted, and skipped zero terms leave it unchanged.
            parts.add("\ue9d5" + (((c_n.isComplex() && c_n.imagPart().isNegative())
                    || (!c_n.isComplex() && c_n.realPart().isNegative())) ? String.valueOf('−') : (needsSign ? String
                    .valueOf('+') : "")));
            // A coefficient of 1 is not written after the first term.
            boolean suppressCoeff = (n != 0) && c_n.realPart().toDouble() == 1.0
                    && !c_n.isComplex();
            if (!suppressCoeff) {
                if (c_n.isComplex()) {
                    parts.add(String.valueOf('\ue9d5') + "(");
                }
                // The sign is already in the previous part, so a negative coefficient is written
                // negated: −3/2 appears as '−' followed by 3/2.
                parts.add((c_n.isComplex() && c_n.imagPart().isNegative())
                        || (!c_n.isComplex() && c_n.realPart().isNegative())
                        ? c_n.negate().toString() : c_n.toString());
                if (c_n.isComplex()) {
                    parts.add(String.valueOf('\ue9d5') + ")");
                }
            }
            // The first power is written without an exponent.
            if (n > 0) {
                // For n = 1 the base's closing parenthesis has no exponent. For n ≥ 2 it is
                // followed by '^', n and a closing char, so n = 3 appends ")^3" and that char.
                if (n == 1) {
                    parts.add(String.valueOf('\ue9d5') + '(' + '\ue8e7' + coeffSign);
                    if (coeffs.isComplex()) {
                        parts.add(String.valueOf('\ue9d5') + "(");
                    }
                    parts.add(coeffStr);
                    if (coeffs.isComplex()) {
                        parts.add(String.valueOf('\ue9d5') + ")");
                    }
                    parts.add(String.valueOf('\ue9d5') + ')');
                } else {
                    parts.add(String.valueOf('\ue9d5') + '(' + '\ue8e7' + coeffSign);
                    if (coeffs.isComplex()) {
                        parts.add(String.valueOf('\ue9d5') + "(");
                    }
                    parts.add(coeffStr);
                    if (coeffs.isComplex()) {
                        parts.add(String.valueOf('\ue9d5') + ")");
                    }
                    parts.add(String.valueOf('\ue9d5') + ')' + '^' + n + '\u00bf');
                }
            }
            needsSign = true;
        }
        if (parts.isEmpty()) {
            // All coefficients are zero: the result is 0.
            parts.add(IntegerValue.ZERO.toString());
        }
        // The parts stay as separate strings, in term order.
        return Value.fromStrings(parts.toArray(new String[0]));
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
        sb.append('⌟');
        if (this.middle.isPositive()) {
            sb.append(this.middle.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.middle.toPlainText());
        }
        sb.append('⌟');
        if (this.right.isPositive()) {
            sb.append(this.right.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.right.toPlainText());
        }
        sb.append('ớ');
        return sb.toString();
    }

    @Override
    public Expression differentiate(int depth) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression withOperands(Expression first, Expression second, Expression third) {
        return new SeriesSum(first, second, third);
    }

    @Override
    public boolean isExact() {
        return false;
    }
}
