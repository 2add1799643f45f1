/*
 * Represents an exact rational multiple of π as a Fraction coefficient. Arithmetic with rationals
 * or other π multiples works on the coefficient and rewraps the result through scaleByPi, so the
 * result stays exact while it is rational. Sine, cosine and tangent return exact constants for
 * multiples of 30 and 45 degrees. Other operations fall back to the inherited code or to the
 * double approximation coefficient × Math.PI. format prints either a symbolic π form in one of
 * four radixes or a decimal.
 */
package expr;

import expr2.Expression;
import expr2.PiConstant;
import expr2.Product;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;
import app.theme.AppSettings;

public class PiMultiple extends RealValue2 {
    /**
     * Shared constants for common angles; each stores only its coefficient, so PI_OVER_4 holds
     * 1/4.
     */
    public static final PiMultiple PI;
    public static final PiMultiple TWO_PI;
    public static final PiMultiple PI_OVER_2;
    public static final PiMultiple PI_OVER_3;
    public static final PiMultiple PI_OVER_4;
    public static final PiMultiple PI_OVER_6;

    static {
        PI = new PiMultiple();
        TWO_PI = new PiMultiple(IntegerValue.TWO);
        PI_OVER_2 = new PiMultiple(Rational.HALF);
        PI_OVER_3 = new PiMultiple(new Rational(1L, 3L));
        PI_OVER_4 = new PiMultiple(new Rational(1L, 4L));
        PI_OVER_6 = new PiMultiple(new Rational(1L, 6L));
    }

    /**
     * Coefficient c of the represented number c·π; it is final, so every operation returns a new
     * instance.
     */
    final Fraction value;

    /**
     * The input is simplified first. A rational result becomes the coefficient of a new multiple,
     * so 1/2 gives π/2; anything else becomes a plain RealValue holding its double times Math.PI.
     */
    static Value scaleByPi(Value value) {
        Value simplified = value.simplify();
        if(simplified.isRational()) {
            return new PiMultiple((Fraction)simplified);
        }
        return new RealValue(simplified.toDouble() * Math.PI);
    }

    private PiMultiple() {
        // Every constructor passes tag 5 and sets kind to '2'; add, subtract and divide rely on
        // kind '2' to cast another value to PiMultiple.
        super(5);
        value = IntegerValue.ONE;
        kind = '2';
    }

    private PiMultiple(Fraction val) {
        super(5);
        value = val;
        kind = '2';
    }

    @Override
    public int compareTo(double compareWith) {
        // Compares the double approximation, so the ordering is only as fine as double precision.
        return Double.compare(toDouble(), compareWith);
    }

    PiMultiple(String strValue) {
        super(5);
        // The string must parse to a Fraction, otherwise the cast throws ClassCastException.
        value = (Fraction)Value.parse(strValue);
        kind = '2';
    }

    @Override
    public boolean isPosInfinity() {
        return value.isPosInfinity();
    }

    @Override
    public boolean isNegative() {
        // The sign comes from the raw numerator and denominator and is negative when exactly one
        // is below zero: -1/3 and 1/-3 are negative, while -1/-3 is not.
        return value.getNumerator().compareTo(BigInteger.ZERO) < 0 ^ value.getDenominator().compareTo(BigInteger.ZERO) < 0;
    }

    @Override
    public boolean isZero() {
        return value.isZero();
    }

    @Override
    public boolean isOne() {
        // A π multiple is not reported as one, minus one or an integer, even when its coefficient
        // is.
        return false;
    }

    @Override
    public boolean isMinusOne() {
        return false;
    }

    @Override
    public boolean isPositive() {
        return value.isPositive();
    }

    @Override
    public boolean isNegativeNum() {
        return value.isNegativeNum();
    }

    @Override
    public boolean isNegInfinity() {
        return value.isNegInfinity();
    }

    @Override
    public boolean isUndefined() {
        return value.isUndefined();
    }

    @Override
    public boolean isInteger() {
        return false;
    }

    public Fraction getValue() {
        return value;
    }

    @Override
    public String format(int kind, AppSettings appSettings, int separatorMode, int separatorDistance, boolean isNegExp, boolean constantSci, int decimalPlaces) {
        // The coefficient is normalised to a positive denominator before any text is produced.
        PiMultiple noDenominator = withoutDenominator();
        // A zero numerator prints "0" regardless of settings or kind.
        if(noDenominator.value.getNumerator().compareTo(BigInteger.ZERO) == 0) {
            return "0";
        }
        // If rootPiOutput is set (the root and π row set to decimal), or separatorMode is 0, decimal output is used. Only separator
        // modes 1 and 2 produce the symbolic form; any other mode yields an empty string.
        if(!appSettings.rootPiOutput && separatorMode != 0) {
            if(separatorMode == 1 || separatorMode == 2) {
                StringBuilder builder;
                if(noDenominator.value.getDenominator().compareTo(BigInteger.ONE) != 0) {
                    BigInteger[] parts = noDenominator.value.toFraction();
                    // The sign is computed once from the parts, and every number after it is
                    // written as an absolute value.
                    String signStr = parts[0].compareTo(BigInteger.ZERO) < 0 ^ parts[1].compareTo(BigInteger.ZERO) < 0 ? "-" : "";
                    if(noDenominator.value.getNumerator().abs().compareTo(BigInteger.ONE) == 0) {
                        // kind selects the radix: 0 is binary, 1 octal, 2 decimal with no marker
                        // and 3 upper-case hexadecimal; the non-decimal radixes add their own
                        // marker character after each number.
                        if(kind == 0) {
                            builder = new StringBuilder();
                            builder.append(signStr).append('{').append('\u03C0').append('\u231F').append(parts[1].abs().toString(2)).append('\uE9D8').append('}');
                            return builder.toString();
                        }
                        if(kind == 1) {
                            builder = new StringBuilder();
                            builder.append(signStr).append('{').append('\u03C0').append('\u231F').append(parts[1].abs().toString(8)).append('\uE9D9').append('}');
                            return builder.toString();
                        }
                        if(kind == 2) {
                            builder = new StringBuilder();
                            builder.append(signStr).append('{').append('\u03C0').append('\u231F').append(parts[1].abs().toString()).append('}');
                            return builder.toString();
                        }
                        if(kind == 3) {
                            builder = new StringBuilder();
                            // Upper-casing uses a fixed locale so the hex digits do not depend on
                            // the default locale.
                            builder.append(signStr).append('{').append('\u03C0').append('\u231F').append(parts[1].abs().toString(16).toUpperCase(Locale.ENGLISH)).append('\uE9DA').append('}');
                            return builder.toString();
                        }
                    } else {
                        if(kind == 0) {
                            builder = new StringBuilder();
                            builder.append(signStr).append('{').append(parts[0].abs().toString(2)).append('\uE9D8').append('\u03C0').append('\u231F').append(parts[1].abs().toString(2)).append('\uE9D8').append('}');
                            return builder.toString();
                        }
                        if(kind == 1) {
                            builder = new StringBuilder();
                            builder.append(signStr).append('{').append(parts[0].abs().toString(8)).append('\uE9D9').append('\u03C0').append('\u231F').append(parts[1].abs().toString(8)).append('\uE9D9').append('}');
                            return builder.toString();
                        }
                        if(kind == 2) {
                            builder = new StringBuilder();
                            builder.append(signStr).append('{').append(parts[0].abs().toString()).append('\u03C0').append('\u231F').append(parts[1].abs().toString()).append('}');
                            return builder.toString();
                        }
                        if(kind == 3) {
                            builder = new StringBuilder();
                            builder.append(signStr).append('{').append(parts[0].abs().toString(16).toUpperCase(Locale.ENGLISH)).append('\uE9DA').append('\u03C0').append('\u231F').append(parts[1].abs().toString(16).toUpperCase(Locale.ENGLISH)).append('\uE9DA').append('}');
                            return builder.toString();
                        }
                    }
                } else {
                    // Whole coefficients 1 and -1 print as π and -π in every kind. Other whole
                    // coefficients print the signed numerator in the kind's radix just before π,
                    // so 2π in kind 2 gives "2π".
                    if(noDenominator.value.getNumerator().compareTo(BigInteger.ONE) == 0) {
                        return String.valueOf('\u03C0');
                    }
                    if(noDenominator.value.getNumerator().compareTo(new BigInteger("-1")) == 0) {
                        return "-\u03C0";
                    }
                    if(kind == 0) {
                        builder = new StringBuilder();
                        builder.append(noDenominator.value.getNumerator().toString(2)).append('\uE9D8').append('\u03C0');
                        return builder.toString();
                    }
                    if(kind == 1) {
                        builder = new StringBuilder();
                        builder.append(noDenominator.value.getNumerator().toString(8)).append('\uE9D9').append('\u03C0');
                        return builder.toString();
                    }
                    if(kind == 2) {
                        builder = new StringBuilder();
                        builder.append(noDenominator.value.getNumerator().toString()).append('\u03C0');
                        return builder.toString();
                    }
                    if(kind == 3) {
                        builder = new StringBuilder();
                        builder.append(noDenominator.value.getNumerator().toString(16).toUpperCase(Locale.ENGLISH)).append('\uE9DA').append('\u03C0');
                        return builder.toString();
                    }
                }
                // A kind outside 0 to 3 yields an empty string.
                return "";
            }
        } else {
            // Decimal output is formatted from the double approximation.
            return formatDouble(toDouble(), kind, appSettings, decimalPlaces);
        }
        return "";
    }

    public PiMultiple withoutDenominator() {
        return new PiMultiple(value.withPositiveDenominator());
    }

    public boolean isWholeMultiple() {
        // Delegates to the coefficient's exceedsLimit; when it is true, simplify replaces the
        // multiple with a double.
        return value.exceedsLimit();
    }

    @Override
    public Value copy() {
        Fraction frac  = value.copy();
        return new PiMultiple(frac);
    }

    @Override
    public Value simplify() {
        // Zero becomes integer zero, the exceedsLimit case becomes a RealValue, and everything
        // else keeps the exact form.
        if(isZero())
            return IntegerValue.ZERO;
        if(isWholeMultiple()) {
            return new RealValue(toDouble());
        }
        return this;
    }

    // exact values for multiples of 30 and 45 degrees
    @Override
    public Value cosRadians() {
        // Only denominators of magnitude 1, 2, 3, 4 or 6 map to multiples of 30 or 45 degrees;
        // others use the inherited approximation.
        if(value.getDenominator().abs().compareTo(BigInteger.ONE) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("2")) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("3")) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("4")) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("6")) == 0) {
            // The coefficient times 180 gives degrees, and 180 is divisible by each accepted
            // denominator, so the integer division is exact: 5/6 gives 150.
            BigInteger numdeg = value.getNumerator().multiply(new BigInteger("180")).divide(value.getDenominator());
            BigInteger amount = new BigInteger("360");
            // BigInteger.mod returns a value in [0, 360) even for negative numerators, so -π/3
            // gives -60 mod 360 = 300 and the cosine is 1/2.
            int numdegInt = numdeg.mod(amount).intValue();
            // All sixteen residues that these denominators can produce are listed, so the fallback
            // below is reached only for other denominators.
            if(numdegInt == 0)
                return IntegerValue.ONE;
            if(numdegInt == 30 || numdegInt == 330)
                return Radical.SQRT3_HALF;
            if(numdegInt == 45 || numdegInt == 315)
                return Radical.SQRT2_HALF;
            if(numdegInt == 60 || numdegInt == 300)
                return Rational.HALF;
            if(numdegInt == 90 || numdegInt == 270)
                return IntegerValue.ZERO;
            if(numdegInt == 120 || numdegInt == 240)
                return Rational.HALF.negate();
            if(numdegInt == 135 || numdegInt == 225)
                return Radical.SQRT2_HALF.negate();
            if(numdegInt == 150 || numdegInt == 210)
                return Radical.SQRT3_HALF.negate();
            if(numdegInt == 180)
                return IntegerValue.ONE.negate();
        }
        return super.cosRadians();
    }

    @Override
    public Value multiply(Value value) {
        // Non-rational factors use the inherited product; rational factors scale the coefficient,
        // so (π/6) × 3 gives π/2.
        if(!value.isRational())
            return super.multiply(value);
        return scaleByPi(PiMultiple.this.value.multiply(value)).simplify();
    }

    @Override
    public Expression toTree() {
        // The expression tree is the coefficient's tree multiplied by the π constant node.
        return new Product(value.toTree(), new PiConstant());
    }

    @Override
    public Value add(Value value) {
        // Values of kind '2' are cast to PiMultiple; all other kinds use the inherited addition.
        if(value.kind != '2') {
            return super.add(value);
        }
        if(value.isZero())
            return this;
        if(isZero())
            return value;
        PiMultiple piMul = (PiMultiple)value;
        // The coefficients are summed, so π/3 + π/6 gives π/2, and the sum is then rewrapped and
        // simplified.
        return scaleByPi(PiMultiple.this.value.add(piMul.value)).simplify();
    }

    @Override
    public boolean hasNoMixedNumber() {
        return true;
    }

    @Override
    public Value truncate() {
        if(!isInfinite() && !isUndefined()) {
            // Rounds toward zero, with ceil for negatives and floor otherwise, so -π truncates to
            // -3 and π to 3.
            return (isNegative() ? new RealValue(Math.ceil(toDouble())) : new RealValue(Math.floor(toDouble()))).simplify();
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public boolean isInfinite() {
        return value.isInfinite();
    }

    @Override
    public Value subtract(Value value) {
        if(value.kind != '2') {
            return super.subtract(value);
        }
        if(value.isZero())
            return this;
        // 0 - x returns the negation of the other value.
        if(isZero())
            return value.negate();
        PiMultiple piMul = (PiMultiple)value;
        // The coefficients are subtracted, so π/2 - π/3 gives π/6.
        return scaleByPi(PiMultiple.this.value.subtract(piMul.value)).simplify();
    }

    @Override
    public Value divide(Value value) {
        if(value.isRational() || value.kind == '2') {
            Value divideBy;
            if(value.isRational()) {
                // A rational divisor scales the coefficient, so (π/2) / 2 gives π/4.
                divideBy = scaleByPi(PiMultiple.this.value.divide(value));
            } else {
                PiMultiple piMul = (PiMultiple)value;
                // Dividing two π multiples cancels π, leaving the plain coefficient ratio: (π/2) /
                // (π/4) gives 2.
                divideBy = PiMultiple.this.value.divide(piMul.value);
            }
            return divideBy.simplify();
        }
        return super.divide(value);
    }

    @Override
    public Value mod(BigInteger divisor) {
        if(!isUndefined() && !isInfinite()) {
            // The double approximation is truncated to a BigInteger before BigInteger.mod, so 2π ≈
            // 6.283 becomes 6, and mod 4 gives 2.
            return new IntegerValue(BigDecimal.valueOf(toDouble()).toBigInteger().mod(divisor));
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Value negate() {
        // Negation goes through scaleByPi so the result is rebuilt and simplified like other
        // results.
        return scaleByPi(value.negate());
    }

    @Override
    public double toDouble() {
        // The value is approximated as coefficient × Math.PI in double precision.
        return PiMultiple.this.value.toDouble() * Math.PI;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean hasUndefinedPart() {
        return value.hasUndefinedPart();
    }

    @Override
    public Value pow(Value exponent) {
        // Only exponents of kind '6' get the handling below and are cast to IntegerValue; all
        // others use the inherited power.
        if(exponent.kind != '6') {
            return super.pow(exponent);
        }
        if(isUndefined() || exponent.isUndefined()) {
            return RealValue.UNDEFINED;
        }
        if(exponent.isZero()) {
            // x^0 is one except for infinite bases, which give undefined.
            if(isInfinite()) {
                return RealValue.UNDEFINED;
            }
            return IntegerValue.ONE;
        }
        // Exponent 1 keeps the exact value; any other integer exponent works on the double
        // approximation.
        Value pow = ((IntegerValue)exponent).value.compareTo(BigInteger.ONE) == 0 ? (Value)this : new RealValue(toDouble()).pow(exponent);
        // An undefined real result is retried in polar form only when complexMode is set.
        if(pow.isUndefined() && complexMode) {
            // polar form: |x|^n * (cos(n * arg) + i * sin(n * arg)), tiny parts rounded to zero
            Value v = this.abs().pow(exponent);
            Value mul = this.argRadians().multiply(exponent);
            Value re = mul.cosRadians();
            // Components within 1e-14 of zero are set to exact zero, so rounding noise from cos
            // and sin does not leave tiny parts.
            if(re.compareTo(1e-14d) < 0 && re.compareTo(-1e-14d) > 0) {
                re = IntegerValue.ZERO;
            }
            Value im = mul.sinRadians();
            if(im.compareTo(1e-14d) < 0 && im.compareTo(-1e-14d) > 0) {
                im = IntegerValue.ZERO;
            }
            Value complex = new ComplexValue(v.multiply(re), v.multiply(im));
            pow =  complex.simplify();
        } else {
            pow =  pow.simplify();
        }
        return pow;
    }

    @Override
    public double realValue() {
        return value.toDouble() * Math.PI;
    }

    @Override
    public String toString() {
        // The text is the kind character followed by the coefficient's text.
        return "2" + value.toString();
    }

    @Override
    public boolean equalsValue(Value value) {
        // Only another PiMultiple can be equal, by comparing coefficients; an equal number of any
        // other type gives false.
        if(value instanceof PiMultiple) {
            return PiMultiple.this.value.equalsValue(((PiMultiple)value).value);
        }
        return false;
    }

    @Override
    public Value tanRadians() {
        if(value.getDenominator().abs().compareTo(BigInteger.ONE) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("2")) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("3")) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("4")) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("6")) == 0) {
            // The degree conversion is the same as in cosRadians, so -π/4 maps to 315 and gives
            // -1.
            BigInteger numdeg = value.getNumerator().multiply(new BigInteger("180")).divide(value.getDenominator());
            BigInteger amount = new BigInteger("360");
            int numdegInt = numdeg.mod(amount).intValue();
            if(numdegInt == 0 || numdegInt == 180) {
                return IntegerValue.ZERO;
            }
            if(numdegInt == 30 || numdegInt == 210) {
                return Radical.SQRT3_THIRD;
            }
            if(numdegInt == 45 || numdegInt == 225) {
                return IntegerValue.ONE;
            }
            if(numdegInt == 60 || numdegInt == 240) {
                return Radical.SQRT3;
            }
            // 90 and 270 degrees give positive and negative infinity rather than undefined.
            if(numdegInt == 90) {
                return RealValue.POS_INFINITY;
            }
            if(numdegInt == 270) {
                return RealValue.NEG_INFINITY;
            }
            if(numdegInt == 120 || numdegInt == 300) {
                return Radical.SQRT3.negate();
            }
            if(numdegInt == 135 || numdegInt == 315) {
                return IntegerValue.ONE.negate();
            }
            if(numdegInt == 150 || numdegInt == 330) {
                return Radical.SQRT3_THIRD.negate();
            }
        }
        return super.tanRadians();
    }

    @Override
    public Value sinRadians() {
        if(value.getDenominator().abs().compareTo(BigInteger.ONE) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("2")) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("3")) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("4")) == 0 ||
           value.getDenominator().abs().compareTo(new BigInteger("6")) == 0) {
            // The degree conversion is the same as in cosRadians, so 7π/6 maps to 210 and gives
            // -1/2.
            BigInteger numdeg = value.getNumerator().multiply(new BigInteger("180")).divide(value.getDenominator());
            BigInteger amount = new BigInteger("360");
            int numdegInt = numdeg.mod(amount).intValue();
            if(numdegInt == 0 || numdegInt == 180) {
                Value result = IntegerValue.ZERO;
                return result;
            }
            if(numdegInt == 30 || numdegInt == 150) {
                Value result = Rational.HALF;
                return result;
            }
            if(numdegInt == 45 || numdegInt == 135) {
                Value result = Radical.SQRT2_HALF;
                return result;
            }
            if(numdegInt == 60 || numdegInt == 120) {
                Value result = Radical.SQRT3_HALF;
                return result;
            }
            if(numdegInt == 90) {
                Value result = IntegerValue.ONE;
                return result;
            }
            if(numdegInt == 210 || numdegInt == 330) {
                Value result = Rational.HALF.negate();
                return result;
            }
            if(numdegInt == 225 || numdegInt == 315) {
                Value result = Radical.SQRT2_HALF.negate();
                return result;
            }
            if(numdegInt == 240 || numdegInt == 300) {
                Value result = Radical.SQRT3_HALF.negate();
                return result;
            }
            if(numdegInt == 270) {
                Value result = IntegerValue.ONE.negate();
                return result;
            }
        }
        return super.sinRadians();
    }

    @Override
    public BigDecimal toBigDecimal() {
        // Built from the double approximation, so it carries only double precision.
        return BigDecimal.valueOf(toDouble());
    }
}
