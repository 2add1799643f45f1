/*
 * Wraps a double as a Value of kind '1', with its tests and comparisons following IEEE double
 * rules. Work the double can answer directly is done here. pow with a non-Rational exponent, arc
 * tangents of finite values, and remainders by non-real divisors go to the superclass. simplify
 * turns whole numbers below 1e9 in magnitude into IntegerValue, so many results leave as integers.
 * Shared constants such as UNDEFINED (NaN) are defined at the end.
 */
package expr;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr2.Expression;
import expr2.NumberExpr;

import app.theme.AppSettings;

public class RealValue extends RealValue2 {
    final double value;

    RealValue(double d) {
        super(3);
        value = d;
        kind = '1';
    }

    // Constructor from string
    RealValue(String str) {
        super(3);
        // Parses the whole string with Double.parseDouble, so it must hold only number text;
        // malformed text throws NumberFormatException.
        value = Double.parseDouble(str);
        kind = '1';
    }

    @Override
    public double toDouble() {
        return value;
    }

    @Override
    public double realValue() {
        return value;
    }

    @Override
    public boolean isPositive() {
        return value > 0;
    }

    @Override
    public boolean isNegativeNum() {
        return value < 0;
    }

    @Override
    public boolean isNegative() {
        return value < 0.0;
    }

    @Override
    public boolean isUndefined() {
        return Double.isNaN(value);
    }

    @Override
    public boolean isOne() {
        return value == 1.0;
    }

    @Override
    public boolean isMinusOne() {
        return value == -1.0;
    }

    @Override
    public boolean isZero() {
        return value == 0.0;
    }

    @Override
    public boolean isInteger() {
        // NaN and infinities give NaN from %, so they are not integers; 3.0 is an integer and 3.5
        // is not.
        return value % 1 == 0;
    }

    @Override
    public boolean isPosInfinity() {
        return value == Double.POSITIVE_INFINITY;
    }

    @Override
    public boolean isNegInfinity() {
        return value == Double.NEGATIVE_INFINITY;
    }

    @Override
    public boolean equalsValue(Value v) {
        // NaN equals NaN here, unlike ==, so two undefined reals match, and 0.0 and -0.0 match
        // through ==. Other Value types never match, even with the same number.
        if (v instanceof RealValue) {
            // Special case: both are NaN (undefined) - treat as equal
            if (Double.isNaN(value) && Double.isNaN(((RealValue)v).value)) {
                return true;
            }
            return value == ((RealValue)v).value;
        }
        return false;
    }

    @Override
    public int compareTo(double v) {
        // Double.compare orders -0.0 below 0.0 and NaN above every other double, positive infinity
        // included.
        return Double.compare(value, v);
    }

    @Override
    public String toString() {
        // Serialized as the kind char '1' followed by Double.toString of the value.
        return ""+'1'+value;
    }

    @Override
    public String format(int displayFormat, AppSettings settings, int maxDigits, int decimalPlaces, boolean fixedFormat, boolean polarForm, int wrapParen) {
        // Zero of either sign prints as "0" without calling formatDouble.
        return value == 0
                ? "0"
                : formatDouble(value, displayFormat, settings, wrapParen);
    }

    @Override
    public Expression toTree() {
        return new NumberExpr(this);
    }

    @Override
    public Value copy() {
        return new RealValue(value);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Value negate() {
        return new RealValue(-value);
    }

    @Override
    public boolean hasNoMixedNumber() {
        return true;
    }

    @Override
    public boolean hasUndefinedPart() {
        return false;
    }

    @Override
    public boolean isInfinite() {
        return Double.isInfinite(value);
    }

    @Override
    public Value pow(Value v) {
        char exp = v.kind;
        // Only a Rational exponent (kind '0') is handled here; any other exponent uses the
        // superclass pow.
        if (exp != '0') {
            return super.pow(v);
        }

        if (isUndefined()) {
            return UNDEFINED;
        }
        if (v.isUndefined()) {
            return UNDEFINED;
        }
        // x^0 is 1, except for an infinite base, which is undefined.
        if (v.isZero()) {
            if (isInfinite()) {
                return UNDEFINED;
            }
            return IntegerValue.ONE;
        }

        Rational vRat = (Rational)v;
        Value result;
        // Negative base with an odd denominator other than 1: take the real root
        if (value < 0 && vRat.denominator.remainder(new BigInteger("2")).compareTo(BigInteger.ZERO) != 0 && !vRat.denominator.equals(BigInteger.ONE)) {
            double r = -Math.pow(-value, 1.0/vRat.denominator.doubleValue());
            result = new RealValue(Math.pow(r, vRat.numerator.doubleValue()));
        } else {
            result = new RealValue(Math.pow(value, v.toDouble()));
        }

        // Math.pow(-4, 0.5) is NaN. In complex mode the result is rebuilt as r^v·(cos vθ + i sin
        // vθ) from abs() and argRadians(), with near-zero cos and sin snapped to 0. Otherwise the
        // NaN passes through simplify unchanged.
        if (result.isUndefined() && Value.complexMode) {
            // Fall back to complex calculation
            Value r = abs().pow(v);
            Value theta = argRadians().multiply(v);
            Value cosTheta = theta.cosRadians();
            Value sinTheta = theta.sinRadians();
            final double eps = 1e-14;
            if (cosTheta.compareTo(eps) < 0 && cosTheta.compareTo(-eps) > 0) cosTheta = IntegerValue.ZERO;
            if (sinTheta.compareTo(eps) < 0 && sinTheta.compareTo(-eps) > 0) sinTheta = IntegerValue.ZERO;
            return new ComplexValue(r.multiply(cosTheta), r.multiply(sinTheta)).simplify();
        }

        return result.simplify();
    }

    @Override
    public Value mod(BigInteger m) {
        // Truncates toward zero through BigDecimal before BigInteger.mod, whose result is never
        // negative: -7.5 mod 3 uses -7 and gives 2. BigInteger.mod throws ArithmeticException for
        // a non-positive m.
        if (!isUndefined() && !isInfinite()) {
            return new IntegerValue(BigDecimal.valueOf(value).toBigInteger().mod(m));
        }
        return UNDEFINED;
    }

    @Override
    public Value simplify() {
        // Whole doubles below 1e9 in magnitude become IntegerValue, so 42.0 becomes 42 while 2e9
        // stays a RealValue. NaN fails the magnitude test and is returned as it is.
        if (Math.abs(value) < 1e9) {
            // Check if it's a whole number - from here onwards it will be treated as an integer
            if ((value % 1.0) == 0) {
                return new IntegerValue((long)value);
            }
        } if (isZero()) {
            return IntegerValue.ZERO;
        } return this;
    }

    @Override
    public BigDecimal toBigDecimal() {
        return BigDecimal.valueOf(value);
    }

    @Override
    public Value arcTanRadians() {
        // Infinite arguments map to exact limits: ±π/2 here, ±90 in degrees and ±100 in gradians
        // below.
        if (value == Double.POSITIVE_INFINITY) {
            return PiMultiple.PI_OVER_2;
        }
        if (value == Double.NEGATIVE_INFINITY) {
            return PiMultiple.PI_OVER_2.negate();
        } return super.arcTanRadians();
    }

    @Override
    public Value arcTanDegrees() {
        if (value == Double.POSITIVE_INFINITY) {
            return new IntegerValue(90L);
        }
        if (value == Double.NEGATIVE_INFINITY) {
            return new IntegerValue(-90L);
        } return super.arcTanDegrees();
    }

    @Override
    public Value arcTanGradians() {
        if (value == Double.POSITIVE_INFINITY) {
            return new IntegerValue(100L);
        }
        if (value == Double.NEGATIVE_INFINITY) {
            return new IntegerValue(-100L);
        } return super.arcTanGradians();
    }

    @Override
    public Value truncate() {
        if (!isInfinite() && !isUndefined()) {
            Value r;
            // Ceil for negatives and floor otherwise both move toward zero: -2.7 gives -2 and 2.7
            // gives 2, and simplify then makes them IntegerValue.
            if (isNegative()) {
                r = new RealValue(Math.ceil(value));
            } else {
                r = new RealValue(Math.floor(value));
            } return r.simplify();
        }
        return UNDEFINED;
    }

    @Override
    public Value remainder(Value v) {
        if (!v.isReal()) {
            return super.remainder(v);
        }
        // Java's % keeps the dividend's sign, so -7.5 remainder 2 gives -1.5; a whole result such
        // as 7.0 % 2 = 1.0 simplifies to an integer.
        Value r = new RealValue(value % v.toDouble());
        return r.simplify();
    }

    // Note: E constant should be accessed as RealValue.E_CONSTANT
    public static final RealValue E_CONSTANT = new RealValue(2.718281828459045);
    /**
     * UNDEFINED is the shared NaN result returned by many methods across these value types, and
     * isUndefined detects it.
     */
    public static final RealValue UNDEFINED = new RealValue(Double.NaN);
    public static final RealValue SMALL_STEP = new RealValue(0.01);
    public static final RealValue POS_INFINITY = new RealValue(Double.POSITIVE_INFINITY);
    public static final RealValue NEG_INFINITY = new RealValue(Double.NEGATIVE_INFINITY);
}
