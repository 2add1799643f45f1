/*
 * Holds an ordered list of serialized parts, each either a serialized Value or literal text
 * flagged by a leading marker character. The list presents itself as a non-numeric Value of kind
 * '7'. The string constructor splits on a separator character that ends each part, toString writes
 * the same separators after a leading '7', and format joins each part's display text. Parts stay
 * as strings and are reparsed with Value.parse whenever their values or display text are needed.
 */
package expr;

import java.util.Arrays;

import expr2.NumberExpr;
import expr2.Expression;

import app.linalg.Accumulator;
import app.theme.AppSettings;
import app.theme.ExpressionParser;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

public class ExpressionList extends Value {
    public final String[] parts; // Each element is serialized string

    ExpressionList(String str) {
        super(11);
        // The first pass counts separators to size parts exactly. Each separator ends a part, so
        // text after the last one is dropped and a string with no separator gives an empty list;
        // for example, A, sep, B, sep gives parts A and B.
        int count = 0;
        for (int i = 0 ; i < str.length(); i++) {
            if (str.charAt(i) == '\ue9d6') {
                count++;
            }
        }
        parts = new String[count];
        int idx = 0;
        int start = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\ue9d6') {
                String part = str.substring(start, i);
                parts[idx++] = part;
                start = i +  1;
            }
        }
        kind = '7';
    }

    ExpressionList(String[] parts) {
        super(11);
        // Keeps the caller's array itself, so later changes to that array show through.
        this.parts = parts;
        kind = '7';
    }

    @Override
    public boolean isInfinite() {
        return false;
    }

    @Override
    public boolean isZero() {
        return false;
    }

    @Override
    public boolean isNegInfinity() {
        return false;
    }

    @Override
    public boolean hasNoMixedNumber() {
        // Every part is parsed on each call. Any Rational part that is a mixed number makes the
        // result false.
        boolean hasMixed = false;
        for (String s : parts) {
            Value v = Value.parse(s);
            if (v.kind == '0') {
                hasMixed = hasMixed || ((Rational) v).isMixedNumber();
            }
        }
        return !hasMixed;
    }

    @Override
    public boolean isPosInfinity() {
        return false;
    }

    @Override
    public double realValue() {
        return Double.NaN;
    }

    @Override
    public double toDouble() {
        return Double.NaN;
    }

    @Override
    public boolean isNegative() {
        return false;
    }

    @Override
    public boolean isUndefined() {
        return false;
    }

    @Override
    public boolean isOne() {
        return false;
    }

    @Override
    public boolean isMinusOne() {
        return false;
    }

    @Override
    public boolean isPositive() {
        return false;
    }

    @Override
    public boolean isNegativeNum() {
        return false;
    }

    @Override
    public boolean isInteger() {
        return false;
    }

    @Override
    public boolean isBounded() {
        return false;
    }

    @Override
    public boolean hasUndefinedPart() {
        return false;
    }

    @Override
    public boolean equalsValue(Value v) {
        if (v instanceof ExpressionList) {
            // Equal only to another ExpressionList whose part strings match one for one in the
            // same order; parts that parse to equal values but are written differently do not
            // match.
            return Arrays.equals(parts, ((ExpressionList)v).parts);
        }
        return false;
    }

    @Override
    public int compareTo(double other) {
        // Every list compares as below any double.
        return -1;
    }

    @Override
    public int compareValue(Value v) {
        // Lists are ordered only by rank, so two lists of equal rank compare as 0 whatever their
        // parts.
        int t1 = this.rank;
        int t2 = v.rank;
        if (t1 == t2) {
            return 0;
        }
        return t1 < t2 ? -1 : 1;
    }

    @Override
    public Value simplify() {
        return this;
    }

    @Override
    public Accumulator toAccumulator() {
        return new Accumulator(Double.NaN, Double.NaN);
    }

    @Override
    public Value copy() {
        // Copies the array so the copy's slots are independent; the immutable strings themselves
        // are shared.
        return new ExpressionList(Arrays.copyOf(parts, parts.length));
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean isPolynomial() {
        return false;
    }

    @Override
    public Value roundTo(int n) {
        return RealValue.UNDEFINED;
    }

    @Override
    public Expression toTree() {
        // Formats the list to display text with the current answer format and settings, then
        // reparses that text into a tree. Any exception in either step yields a tree holding
        // RealValue.UNDEFINED.
        try {
            String s = format(
                    CalculatorActivity.answerFormat,
                    AppSettings.getInstance(),
                    1,
                    64,
                    false,
                    AppSettings.getInstance().defaultCompPolOutput,
                    15
            );
            return ExpressionParser.parse(s).root;
        }
        catch (Exception e) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
    }

    @Override
    public String toString() {
        // Writes a leading '7', then each part followed by its separator, so every part, including
        // the last, is terminated the way the string constructor expects.
        StringBuilder sb = new StringBuilder();
        sb.append('7');
        for (String part : parts) {
            sb.append(part);
            sb.append('\ue9d6');
        }
        return sb.toString();
    }

    @Override
    public String format(int format, AppSettings settings, int digits, int exp, boolean flag, boolean polarForm, int parenFlag) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // A part starting with the literal marker is copied without that marker. Any other
            // part is parsed and formatted with the caller's settings, but with a fixed last
            // argument of 15 instead of parenFlag.
            char marker = part.charAt(0);
            if (marker == '\ue9d5') {
                sb.append(part.substring(1));
            } else {
                Value v = Value.parse(part);
                sb.append(v.format(format, settings, digits, exp, flag, polarForm, 15));
            }
        }
        return sb.toString();
    }
}
