package expr;

import expr2.ExprList;
import expr2.Expression;
import java.math.BigDecimal;
import java.util.Arrays;
import app.linalg.Accumulator;
import stats.DistributionMath;
import app.theme.AppSettings;

public class ExpressionList2 extends VectorValue {
    /**
     * Stored as passed, not copied. size mirrors elements.length after construction and bounds
     * every loop.
     */
    public final Value[] elements;
    public int size = 0;


    ExpressionList2(Value[] elements) {
        super(10);
        this.elements = elements;
        size = elements.length;
        kind = 'A';
    }

    ExpressionList2(String n) {
        super(10);
        int i = 0;
        char sizeValue;
        for (; i < n.length(); i++) {
            sizeValue = n.charAt(i);
            if (sizeValue == '\u20ac') {
                // If no separator is found, size stays 0 and the list is empty.
                size = Integer.parseInt(n.substring(0, i));
                i++;
                break;
            }
        }

        elements = new Value[size];
        String element = "";
        int open = 0;
        // each element is written as its kind followed by "(...)"
        for (int x = 0; x < size; x++) {
            // Starting at i + 1 skips the kind character. The open counter lets nested parentheses
            // inside a body pass through until the matching close.
            for (int j = i + 1; j < n.length(); j++) {
                if (n.charAt(j) == '(') {
                    open++;
                }
                if (n.charAt(j) == ')') {
                    open--;
                }
                if (n.charAt(j) == ')' && open == 0) {
                    // i + 2 skips the kind character and the opening parenthesis, so only the body
                    // reaches Value.parse.
                    element = n.substring(i + 2, j);
                    i = j + 1;
                    break;
                }
            }
            elements[x] = Value.parse(element);

        }
        kind = 'A';
    }

    @Override
    public boolean isNegInfinity() {
        return false;
    }

    @Override
    public boolean isMinusOne() {
        return false;
    }

    @Override
    public boolean isNegative() {
        // An empty list is not negative. Otherwise every element must be negative, and the
        // non-short-circuit & still visits all of them.
        if (size == 0) {
            return false;
        }
        boolean result = true;
        for (int i = 0; i < size; i++) {
            result = result & elements[i].isNegative();
        }
        return result;
    }

    @Override
    public Value roundTo(int precision) {
        Value[] results = new Value[size];
        for (int i = 0; i < size; i++) {
            results[i] = elements[i].roundTo(precision);
        }
        return new ExpressionList2(results);
    }

    @Override
    public String format(int displayMode, AppSettings settings, int digits, int fracDigits, boolean groupDigits, boolean arg, int prec) {
        // Output is the opening mark, then the elements joined by the separator mark, then the
        // closing mark. An empty list yields just the two marks.
        StringBuilder sb = new StringBuilder();
        sb.append('\u00a3');
        // The last element is written after the loop, so no separator follows it.
        for (int i = 0; i < size - 1; i++) {
            sb.append(elements[i].format(displayMode, settings, digits, fracDigits, groupDigits, arg, prec));
            sb.append('\u231f');
        }
        if (size > 0) {
            sb.append(elements[size - 1].format(displayMode, settings, digits, fracDigits, groupDigits, arg, prec));
        }
        sb.append('\u00bb');
        return sb.toString();
    }

    @Override
    public double[] toDoubleArray() {
        double[] values = new double[size];
        for (int i = 0; i < size; i++) {
            values[i] = elements[i].toDouble();
        }
        return values;
    }

    @Override
    public boolean isOne() {
        return false;
    }

    @Override
    public Value simplify() {
        return this;
    }

    @Override
    public boolean isPosInfinity() {
        return false;
    }

    @Override
    public Value copy() {
        // Arrays.copyOf copies only the array, so the new list shares the same element objects.
        return new ExpressionList2(Arrays.copyOf(elements, elements.length));
    }

    @Override
    public int compareTo(double n) {
        // The answer is -1 for any n, so a list never compares equal to or above a number.
        return -1;
    }

    @Override
    public boolean isNegativeNum() {
        return false;
    }

    @Override
    public boolean isPositive() {
        return false;
    }

    @Override
    public boolean isUndefined() {
        // True only when all elements are undefined. With no elements the loop never runs and the
        // result is true.
        boolean isUndefined = true;
        for (int i = 0; i < size; i++) {
            isUndefined = isUndefined && elements[i].isUndefined();
        }
        return isUndefined;
    }

    @Override
    public boolean isZero() {
        return false;
    }

    @Override
    public Value mean() {
        // Sum over count, e.g. [1, 3] gives 4 divided by 2.
        return sum().divide(count());
    }

    @Override
    public Value count() {
        return new IntegerValue(size);
    }

    @Override
    public Value lcm() {
        // Starts at 1 and folds DistributionMath.lcm over the elements as doubles, so an empty
        // list hands 1 to fromBigDecimal. A NaN result gives UNDEFINED.
        double result = 1;
        for (int i = 0; i < size; i++) {
            double next = elements[i].toDouble();
            result = DistributionMath.lcm(result, next);
        }
        if (Double.isNaN(result)) {
            return RealValue.UNDEFINED;
        }
        return fromBigDecimal(new BigDecimal(result));
    }

    @Override
    public Value sampleStdDev() {
        // Sample correction: sqrt(n / (n - 1)) times the population deviation. For [1, 3] that is
        // sqrt(2 / 1)·1 = sqrt(2).
        return count().divide(count().subtract(IntegerValue.ONE)).sqrt().multiply(populationStdDev());
    }

    @Override
    public Value populationStdDev() {
        // Uses mean of squares minus squared mean. For [1, 3], sumOfSquares = 10, so 10 / 2 - 2·2
        // = 1 and the root is 1.
        return sumOfSquares().divide(count()).subtract(mean().multiply(mean())).sqrt();
    }

    @Override
    public Value zero() {
        return IntegerValue.ZERO;
    }

    @Override
    public Value sum() {
        Value result = IntegerValue.ZERO;
        for (int i = 0; i < size; i++) {
            result = result.add(elements[i]);
        }
        return result;
    }

    @Override
    public Value sumOfSquares() {
        Value result = IntegerValue.ZERO;
        for (int i = 0; i < size; i++) {
            result = result.add(elements[i].multiply(elements[i]));
        }
        return result;
    }

    @Override
    public Value divide(Value divisor) {
        // Every element is divided by the same scalar. A non-numeric divisor gives UNDEFINED
        // instead of a list.
        if (!divisor.isNumeric()) {
            return RealValue.UNDEFINED;
        }
        Value[] results = new Value[size];
        for (int i = 0; i < size; i++) {
            results[i] = elements[i].divide(divisor);
        }
        return new ExpressionList2(results);
    }

    @Override
    public Value subtract(Value subtrahend) {
        // A zero right operand returns this list itself, not a copy.
        if (subtrahend.isZero()) {
            return this;
        }
        char rightKind = subtrahend.kind;
        // Only kind 'A' lists or DecimalVectors (kind 'B', turned into this class by toVector) can
        // be subtracted. Any other kind, scalars included, gives UNDEFINED.
        if (rightKind != 'A' && rightKind != 'B') {
            return RealValue.UNDEFINED;
        }
        ExpressionList2 rightVec;
        if (rightKind == 'A') {
            rightVec = (ExpressionList2) subtrahend;
        } else {
            rightVec = ((DecimalVector) subtrahend).toVector();
        }
        // Elements pair by index, so lengths must match: [1, 2] minus [3] is UNDEFINED.
        if (size == rightVec.size) {
            Value[] newValues = new Value[size];
            for (int i = 0; i < size; i++) {
                newValues[i] = elements[i].subtract(rightVec.elements[i]);
            }
            return new ExpressionList2(newValues);
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public boolean equalsValue(Value o2) {
        if (o2 instanceof ExpressionList2) {
            ExpressionList2 v2 = (ExpressionList2) o2;
            // Only another ExpressionList2 can be equal, so a DecimalVector holding the same
            // values is not. The loop stops at the first unequal pair.
            boolean result = size == v2.size;
            for (int i = 0; result && i < size; i++) {
                result = result & elements[i].equalsValue(v2.elements[i]);
                if (!result) {
                    break;
                }
            }
            return result;
        }
        return false;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public double toDouble() {
        return Double.NaN;
    }

    @Override
    public Value multiply(Value multiplier) {
        if (!multiplier.isNumeric()) {
            return RealValue.UNDEFINED;
        }
        // A zero scalar collapses the product to the scalar IntegerValue.ZERO, not a list of
        // zeros, but only when every element is bounded. Otherwise each element is multiplied in
        // turn.
        if (multiplier.isZero() && isBounded()) {
            return IntegerValue.ZERO;
        }
        Value[] results = new Value[size];
        for (int i = 0; i < size; i++) {
            results[i] = elements[i].multiply(multiplier);
        }
        return new ExpressionList2(results);
    }

    @Override
    public Accumulator toAccumulator() {
        return new Accumulator(Double.NaN, Double.NaN);
    }

    @Override
    public Value gcd() {
        // Folds DistributionMath.gcdReal starting from 0. An empty list leaves 0, and either 0 or
        // NaN returns UNDEFINED.
        double result = 0;
        for (int i = 0; i < size; i++) {
            result = DistributionMath.gcdReal(result, elements[i].toDouble());
        }
        if (Double.isNaN(result) || result == 0) {
            return RealValue.UNDEFINED;
        }
        return fromBigDecimal(new BigDecimal(result));
    }

    @Override
    public Expression toTree() {
        Expression[] results = new Expression[size];
        for (int i = 0; i < size; i++) {
            // One subtree per element, in list order.
            results[i] = elements[i].toTree();
        }
        return new ExprList(results);
    }

    @Override
    public Value negate() {
        Value[] results = new Value[size];
        for (int i = 0; i < size; i++) {
            results[i] = elements[i].negate();
        }
        return new ExpressionList2(results);
    }

    @Override
    public Value add(Value augend) {
        // Same rules as subtract: a zero operand returns this, only kinds 'A' and 'B' are
        // accepted, and lengths must match.
        if (augend.isZero()) {
            return this;
        }
        char rightKind = augend.kind;
        if (rightKind != 'A' && rightKind != 'B') {
            return RealValue.UNDEFINED;
        }
        ExpressionList2 rightVec;
        if (rightKind == 'A') {
            rightVec = (ExpressionList2) augend;
        } else {
            rightVec = ((DecimalVector) augend).toVector();
        }
        if (size == rightVec.size) {
            Value[] newValues = new Value[size];
            for (int i = 0; i < size; i++) {
                newValues[i] = elements[i].add(rightVec.elements[i]);
            }
            return new ExpressionList2(newValues);
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public boolean hasNoMixedNumber() {
        // The flag turns true once any Rational element (kind
        // '0') has isMixedNumber set, and the method returns its negation.
        boolean hasMixed = false;
        for (int i = 0; i < size; i++) {
            Value v = elements[i];
            if (v.kind == '0') {
                hasMixed = hasMixed | ((Rational) v).isMixedNumber();
            }
        }
        return !hasMixed;
    }

    @Override
    public boolean hasUndefinedPart() {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('A');
        sb.append(size);
        sb.append("\u20ac");
        for (int i = 0; i < size; i++) {
            sb.append(elements[i].kind);
            sb.append('(');
            sb.append(elements[i].toString());
            sb.append(')');
        }
        return sb.toString();
    }

    @Override
    public boolean isBounded() {
        // Every element must be bounded, so an empty list counts as bounded.
        boolean result = true;
        for (int i = 0; i < size; i++) {
            result &= elements[i].isBounded();
        }
        return result;
    }

    @Override
    public boolean isInfinite() {
        // True when any element is infinite. The loop still visits all of them.
        boolean result = false;
        for (int i = 0; i < size; i++) {
            result |= elements[i].isInfinite();
        }
        return result;
    }

    @Override
    public double realValue() {
        return Double.NaN;
    }

    @Override
    public boolean isInteger() {
        return false;
    }
}
