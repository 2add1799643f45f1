/*
 * Base type of the calculator's values: the static factories build the concrete subclasses, parse
 * rebuilds a value from the string whose first character picks the class, and formatDouble prints
 * a double in one of four bases. Most instance operations here return RealValue.UNDEFINED or a
 * fixed default, and subclasses override those they support. The degree and gradian trigonometric
 * variants are defined once here: they convert the argument to radians (or the radian result back)
 * using PiMultiple.PI and call the radian form a subclass provides. The static angleMode and
 * complexMode are global settings shared by all values.
 */
package expr;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;

import app.linalg.Accumulator;
import app.theme.AppSettings;
import app.theme.Constants;
import expr2.Expression;
import expr2.NumberExpr;
import stats.BigFloat;
import stats.EngineeringDecimal;

/**
 * Base of every value the calculator handles. A value carries a kind character, which is also the
 * first character of its toString form ('6' integer, '0' rational, '1' double, '2' multiple of pi,
 * '3' radical, '4' complex, '8' imaginary, '9' power, '5' matrix, 'A' and 'B' vectors, '7' list),
 * and a rank that orders values of different classes. Operations a class does not support give
 * RealValue.UNDEFINED.
 */
public abstract class Value {
    /** Angle unit of every trigonometric call: 0 degrees, 1 radians, 2 gradians. */
    public static int angleMode = 0;
    /** When set, real operations without a real result (sqrt(-1), ln(-1)...) give complex values. */
    public static boolean complexMode = true;

    /**
     * Not set by this constructor: isMatrix, isVector, isList and isDecimalVector test it, so a
     * subclass must assign it for those tests to answer true.
     */
    public char kind;
    /**
     * compareValue looks at this alone, so two values of equal rank compare as 0 whatever their
     * numbers.
     */
    public final int rank;

    public Value(int rank) {
        this.rank = rank;
    }

    // ---- construction ----

    public static Value fromDouble(double d) {
        // Declared as Value because simplify may hand back any Value, not only a RealValue.
        return new RealValue(d).simplify();
    }

    public static IntegerValue fromLong(long l) {
        // Unlike the other factories, no simplify step: the caller always gets an IntegerValue.
        return new IntegerValue(l);
    }

    public static Value fraction(long numerator, long denominator) {
        // Built as a Rational first, then simplify gets to reduce it, e.g. fraction(2, 4).
        return new Rational(numerator, denominator).simplify();
    }

    /** An exact decimal becomes the fraction unscaled/10^scale, or a double when too large. */
    public static Value fromBigDecimal(BigDecimal d) {
        // A scale of zero or below means no digits after the point, e.g. 1.2E+3 has unscaled 12
        // and scale -2, so toBigIntegerExact gives 1200 with nothing to lose.
        if (d.scale() <= 0)
            return new IntegerValue(d.toBigIntegerExact()).simplify();
        // A positive scale becomes unscaled over 10^scale, e.g. 1.25 is 125/100, which simplify
        // may reduce.
        return new Rational(d.unscaledValue(), BigInteger.TEN.pow(d.scale())).simplify();
    }

    public static Value fromStrings(String[] parts) {
        return new ExpressionList(parts);
    }

    public static ExpressionList2 fromArray(Value[] values, boolean copy) {
        // clone copies only the array, so the elements stay shared; without copy, the list keeps
        // the caller's array and later writes to it show in the list.
        return new ExpressionList2(copy ? values.clone() : values);
    }

    /** A labelled row of results; the kind picks the labels and brackets Matrix2 prints. */
    public static Matrix2 fromArray(Value[] values, int kind) {
        return new Matrix2(values, kind);
    }

    public static Matrix2 fromArray(Value[] values) {
        return new Matrix2(values);
    }

    public static Matrix2 fromMatrix(Value[][] entries) {
        return new Matrix2(entries);
    }

    public static Matrix2 fromMatrix(Value[][] entries, int kind) {
        return new Matrix2(entries, kind);
    }

    public static DecimalVector fromDecimals(BigDecimal[] values, int kind) {
        return new DecimalVector(values, kind);
    }

    /** An Accumulator result as the simplest value: real, pure imaginary or complex. */
    public static Value wrap(Accumulator a) {
        // NaN in either part gives UNDEFINED before any other test, so toAccumulator's default of
        // NaN, NaN reads back as UNDEFINED.
        if (Double.isNaN(a.re) || Double.isNaN(a.im))
            return RealValue.UNDEFINED;
        // An exactly zero imaginary part (including -0.0) gives a plain real rather than a complex
        // value.
        if (a.im == 0)
            return fromDouble(a.re);
        // Both parts go through fromDouble first, then the complex value gets its own simplify.
        return new ComplexValue(fromDouble(a.re), fromDouble(a.im)).simplify();
    }

    /** Reads the form toString writes; the first character is the kind. */
    public static Value parse(String s) {
        // Guards charAt(0) below, which would throw on an empty string.
        if (s == null || s.isEmpty())
            return RealValue.UNDEFINED;
        // Everything after the kind character is handed to the chosen class to read.
        String rest = s.substring(1);
        switch (s.charAt(0)) {
            case '0': return new Rational(rest);
            case '1': return new RealValue(rest);
            case '2': return new PiMultiple(rest);
            case '3': return new Radical(rest);
            case '4': return new ComplexValue(rest);
            case '5': return new Matrix2(rest);
            case '6': return new IntegerValue(rest);
            case '7': return new ExpressionList(rest);
            case '8': return new FunctionWrapper(rest);
            case '9': return new PowerValue(rest);
            case 'A': return new ExpressionList2(rest);
            // The rest is a 1-based number used both to pick the entry of Constants.fixedNumbers
            // and as the kind, e.g. "B3" takes fixedNumbers[2] with kind 3; a rest that is not an
            // integer makes parseInt throw NumberFormatException.
            case 'B': return fromDecimals(Constants.fixedNumbers[Integer.parseInt(rest) - 1], Integer.parseInt(rest));
            // An unknown first character is not an error: it reads as UNDEFINED.
            default: return RealValue.UNDEFINED;
        }
    }

    // ---- formatting ----

    /**
     * A double in the given base (0 binary, 1 octal, 2 decimal, 3 hexadecimal). A non-negative
     * digits count gives the significant digits; a negative one takes the settings: significant
     * figures (roundingMethod 0, precision) or decimal places (dps), and the notation of
     * decimalOutput (0 automatic, 1 scientific, 2 engineering, as "×10^n¿").
     */
    public static String formatDouble(double d, int mode, AppSettings settings, int digits) {
        // NaN, the infinities and zero are handled before any base conversion, so the bit decoding
        // below never sees them.
        if (Double.isNaN(d))
            return String.valueOf('\ue9e0');
        if (Double.isInfinite(d))
            return d > 0 ? "\u221e" : "-\u221e";
        // -0.0 equals 0 here as well, so it prints as "0" with no sign.
        if (d == 0)
            return "0";
        // The decimal path serves mode 2 and any mode outside 0..3.
        if (mode == 2 || mode < 0 || mode > 3) {
            EngineeringDecimal e = new EngineeringDecimal(d);
            // Decimal places apply only when digits is negative and roundingMethod is not 0;
            // otherwise the significant digits are clamped to 1..17, e.g. digits 25 gives 17 and
            // digits 0 gives 1.
            if (digits < 0 && settings.roundingMethod != 0)
                e = e.setScale(settings.dps, RoundingMode.HALF_UP);
            else
                e = e.round(new MathContext(Math.max(1, Math.min(digits < 0 ? settings.precision : digits, 17)), RoundingMode.HALF_UP));
            // Rounding to a fixed number of places can leave nothing, and that prints as plain
            // "0".
            if (e.signum() == 0)
                return "0";
            e = e.stripTrailingZeros();
            // An explicit digits count forces automatic notation and ignores decimalOutput.
            int notation = digits < 0 ? settings.decimalOutput : 0;
            double m = Math.abs(e.doubleValue());
            if (notation == 2)
                return e.toEngineeringString();
            // Automatic notation turns scientific when the rounded magnitude is 1e10 or more or
            // below 1e-5, e.g. 12345678901 prints in scientific form and 0.001 in plain form.
            if (notation == 1 || m >= 1e10 || m < 1e-5)
                return e.toScientificString();
            return e.toPlainString();
        }
        // The other bases work on the IEEE-754 fields: 11 exponent bits after the 52 mantissa
        // bits, the sign being added back as text.
        long bits = Double.doubleToLongBits(d);
        int exp = (int) ((bits >> 52) & 0x7ff);
        long mant = bits & 0xfffffffffffffL;
        // A zero exponent field is subnormal: no hidden bit, and it counts as field 1; any other
        // field gets the hidden 2^52 bit.
        if (exp == 0) exp++; else mant |= 1L << 52;
        // The value is mant / 2^(1075 - exp), e.g. 2.5 has field 1024 and mant 1.25·2^52, so
        // 1.25·2^52 / 2^51 = 2.5.
        BigFloat f = new BigFloat(BigInteger.valueOf(mant), 1075 - exp).normalize();
        String sign = d < 0 ? "-" : "";
        switch (mode) {
            case 0: {
                // Here exponent counts the bits after the binary point; a non-positive one means
                // the mantissa must be shifted left to get the whole part.
                BigInteger whole = f.exponent <= 0 ? f.mantissa.shiftLeft(-f.exponent) : f.mantissa.shiftRight(f.exponent);
                String str = whole.toString(2);
                if (f.exponent > 0) {
                    // The fraction bits are the mantissa less the whole part shifted back, e.g.
                    // mantissa 5 with exponent 1 gives whole 2 ("10") and fraction 5 - 4 = 1,
                    // printing "10.1".
                    String frac = f.mantissa.subtract(whole.shiftLeft(f.exponent)).toString(2);
                    while (frac.length() < f.exponent) frac = "0" + frac;
                    str += "." + frac;
                }
                // The base is marked by a glyph appended after the digits.
                return sign + str + '\ue9d8';
            }
            case 1:
                return sign + f.toOctalFloat().toOctalPlain() + '\ue9d9';
            default:
                // A fixed locale keeps the hex letters the same on every device.
                return sign + f.toHexFloat().toHexPlain().toUpperCase(Locale.ENGLISH) + '\ue9da';
        }
    }

    public String format(int mode, AppSettings settings, int fractionMode, int logBits, boolean entering, boolean polar, int decimals) {
        return formatDouble(toDouble(), mode, settings, decimals);
    }

    public Expression toTree() {
        // The value becomes a single leaf of an expression tree.
        return new NumberExpr(this);
    }

    // ---- kinds and tests ----

    public boolean isNumeric() { return this instanceof AbstractSymbolic; }
    /**
     * These class tests use instanceof, while isMatrix and the vector tests below read kind
     * instead.
     */
    public boolean isReal() { return this instanceof RealValue2; }
    public boolean isComplex() { return this instanceof AbstractFunction; }
    public boolean isRational() { return this instanceof Fraction; }
    public boolean isIntegerType() { return this instanceof IntegerValue; }
    public boolean isMatrix() { return kind == '5'; }
    public boolean isVector() { return kind == 'A' || kind == 'B'; }
    /**
     * isList and isExpressionList test the same kind and always agree.
     */
    public boolean isList() { return kind == 'A'; }
    public boolean isExpressionList() { return kind == 'A'; }
    public boolean isDecimalVector() { return kind == 'B'; }
    /** A single number, neither matrix, vector nor list. */
    public boolean isScalar() { return isNumeric(); }

    public boolean isZero() { return false; }
    public boolean isOne() { return toDouble() == 1; }
    public boolean isMinusOne() { return toDouble() == -1; }
    public boolean isInteger() { return false; }
    public boolean isUndefined() { return false; }
    public boolean isInfinite() { return Double.isInfinite(toDouble()); }
    public boolean isPosInfinity() { return toDouble() == Double.POSITIVE_INFINITY; }
    public boolean isNegInfinity() { return toDouble() == Double.NEGATIVE_INFINITY; }
    /** Defined and not infinite. */
    public boolean isBounded() { return false; }
    /**
     * False by default because isBounded is.
     */
    public boolean isLinear() { return isBounded(); }
    /** Sign shown in front of the value. */
    public boolean isNegative() { return toDouble() < 0; }
    /** A real number below zero. */
    public boolean isNegativeNum() { return isReal() && toDouble() < 0; }
    public boolean isPositive() { return isReal() && toDouble() > 0; }
    public boolean isNonNegative() { return !isNegative(); }
    /** False when the value shows as a mixed number. */
    public boolean hasNoMixedNumber() { return true; }
    public boolean hasUndefinedPart() { return isUndefined(); }
    public boolean isExact() { return false; }
    public boolean isSymbolic() { return false; }
    public boolean isConstant() { return false; }
    public boolean isIrrational() { return false; }
    public boolean isPolynomial() { return false; }
    public boolean isSymmetric() { return false; }
    public boolean isZeroMatrix() { return false; }
    public boolean isZeroEntry() { return false; }
    public boolean isAllPositive() { return false; }
    public boolean isAnyPositive() { return false; }
    public boolean allNonNegative() { return false; }
    public boolean anyNegative() { return false; }
    public boolean isAllUnit() { return false; }
    public boolean isPercentage() { return false; }
    public boolean isAngle() { return false; }
    public boolean isIdentity() { return false; }
    public boolean isEmpty() { return false; }
    public boolean isDefined() { return !isUndefined(); }
    public boolean isComplete() { return false; }
    public boolean isSpecial() { return isComplex(); }

    // ---- conversions and comparison ----

    public double toDouble() { return Double.NaN; }
    public double realValue() { return toDouble(); }
    public double approxDouble() { return toDouble(); }
    /**
     * Both parts NaN, which wrap turns back into UNDEFINED.
     */
    public Accumulator toAccumulator() { return new Accumulator(Double.NaN, Double.NaN); }
    /**
     * A real is its own real part with a zero imaginary part; any non-real class that does not
     * override these gets UNDEFINED for both.
     */
    public Value realPart() { return isReal() ? this : RealValue.UNDEFINED; }
    public Value imagPart() { return isReal() ? IntegerValue.ZERO : RealValue.UNDEFINED; }
    /** The zero of this value's kind, the derivative of a constant. */
    public Value zero() { return IntegerValue.ZERO; }
    public int compareTo(double d) { return Double.compare(toDouble(), d); }
    /** Orders by rank first. */
    public int compareValue(Value v) { return rank == v.rank ? 0 : (rank < v.rank ? -1 : 1); }
    /**
     * Without an override a value is not equal even to itself.
     */
    public boolean equalsValue(Value v) { return false; }
    /**
     * Returns the same object, so the copy and the original share state unless a subclass
     * overrides this.
     */
    public Value copy() { return this; }
    public Value duplicate() { return copy(); }
    public Value simplify() { return this; }
    public Value toExact() { return this; }
    public Value undefinedValue() { return RealValue.UNDEFINED; }
    public Value termAt(int i) { return RealValue.UNDEFINED; }
    public int indexOf(double x) { return -1; }

    // ---- arithmetic ----

    public Value add(Value v) { return RealValue.UNDEFINED; }
    public Value subtract(Value v) { return RealValue.UNDEFINED; }
    public Value multiply(Value v) { return RealValue.UNDEFINED; }
    public Value divide(Value v) { return RealValue.UNDEFINED; }
    public Value pow(Value v) { return RealValue.UNDEFINED; }
    public Value negate() { return RealValue.UNDEFINED; }
    public Value abs() { return RealValue.UNDEFINED; }
    public Value conjugate() { return RealValue.UNDEFINED; }
    public Value sqrt() { return RealValue.UNDEFINED; }
    /**
     * Only works where the subclass defines multiply; otherwise UNDEFINED.
     */
    public Value squared() { return multiply(this); }
    /**
     * The result depends on how IntegerValue.ONE divides by this class.
     */
    public Value inverse() { return IntegerValue.ONE.divide(this); }
    public Value inverseValue() { return RealValue.UNDEFINED; }
    public Value rootPower(Value base) { return RealValue.UNDEFINED; }
    public Value power(Value v) { return RealValue.UNDEFINED; }
    public Value powReal(Value v) { return RealValue.UNDEFINED; }
    public Value remainder(Value v) { return RealValue.UNDEFINED; }
    public Value modulo(Value v) { return RealValue.UNDEFINED; }
    public Value mod(BigInteger m) { return RealValue.UNDEFINED; }
    public Value multiplyComplex(Value v) { return RealValue.UNDEFINED; }
    public Value combineWith(Value v, boolean subtract) { return RealValue.UNDEFINED; }
    public Value hypotenuse(Value v, boolean subtract) { return RealValue.UNDEFINED; }
    public Value atan2(Value v) { return RealValue.UNDEFINED; }

    /** The direction of the point (x, this) in [0, 2π), turned by π when reversed, in the angle unit. */
    public Value atan2(Value x, boolean reversed) {
        // Only two reals have a direction here; anything else gives UNDEFINED.
        if (!isReal() || !x.isReal())
            return RealValue.UNDEFINED;
        // Math.atan2 gives (-π, π] and reversing adds π, so the sum lies in (-π, 2π] and one
        // correction brings it into [0, 2π).
        double a = Math.atan2(toDouble(), x.toDouble()) + (reversed ? Math.PI : 0);
        // e.g. the point x = -1, y = -1 gives -3π/4, which becomes 5π/4; x = -1, y = 0 reversed
        // gives 2π, which becomes 0.
        if (a < 0)
            a += 2 * Math.PI;
        else if (a >= 2 * Math.PI)
            a -= 2 * Math.PI;
        // The radian angle is converted by the result's toAngleUnit, which the real subclass must
        // provide.
        return fromDouble(a).toAngleUnit();
    }
    public Value min(Value v) { return RealValue.UNDEFINED; }
    public Value max(Value v) { return RealValue.UNDEFINED; }
    public Value permutations(Value v) { return RealValue.UNDEFINED; }
    public Value binomialCoefficient(Value v) { return RealValue.UNDEFINED; }
    public Value betaRegularized(Value b, Value c) { return RealValue.UNDEFINED; }
    public Value sign() { return RealValue.UNDEFINED; }
    public Value positive() { return RealValue.UNDEFINED; }
    public Value complement() { return RealValue.UNDEFINED; }

    /** The complex number with this modulus and the given argument (in the angle unit). */
    public Value polar(Value angle) {
        // r·cos θ + r·sin θ·i, with FunctionWrapper.INSTANCE as the imaginary unit; cos and sin
        // follow angleMode, so the angle is read in the current unit.
        return multiply(angle.cos()).add(multiply(angle.sin()).multiply(FunctionWrapper.INSTANCE));
    }

    // ---- rounding ----

    public Value truncate() { return RealValue.UNDEFINED; }
    public Value round() { return RealValue.UNDEFINED; }
    public Value roundTo(int digits) { return RealValue.UNDEFINED; }
    public Value roundBinary() { return RealValue.UNDEFINED; }
    public Value ceil() { return RealValue.UNDEFINED; }
    public Value floor() { return RealValue.UNDEFINED; }
    public Value fractionalPart() { return RealValue.UNDEFINED; }
    /** Rounds to the given number of decimal places. */
    public Value shiftLeft(Value digits) { return RealValue.UNDEFINED; }
    /** Rounds to the given number of significant digits. */
    public Value shiftRight(Value digits) { return RealValue.UNDEFINED; }

    // ---- bits ----

    public Value asBits() { return RealValue.UNDEFINED; }
    public Value bitAnd(Value v) { return RealValue.UNDEFINED; }
    public Value bitOr(Value v) { return RealValue.UNDEFINED; }
    public Value bitXor(Value v) { return RealValue.UNDEFINED; }
    public Value bitNot() { return RealValue.UNDEFINED; }

    // ---- exponential, logarithm, special functions ----

    public Value exp() { return RealValue.UNDEFINED; }
    public Value expNeg() { return RealValue.UNDEFINED; }
    public Value ln() { return RealValue.UNDEFINED; }
    public Value invLn() { return RealValue.UNDEFINED; }
    public Value log10() { return RealValue.UNDEFINED; }
    public Value logBase(Value base) { return RealValue.UNDEFINED; }
    public Value factorial() { return RealValue.UNDEFINED; }
    public Value doubleFactorial() { return RealValue.UNDEFINED; }
    public Value gamma() { return RealValue.UNDEFINED; }
    public Value logGamma() { return RealValue.UNDEFINED; }
    public Value digamma() { return RealValue.UNDEFINED; }
    public Value zeta() { return RealValue.UNDEFINED; }
    public Value sineIntegral() { return RealValue.UNDEFINED; }
    public Value exponentialIntegral() { return RealValue.UNDEFINED; }
    public Value toSeries() { return RealValue.UNDEFINED; }
    public Value beta(Value v) { return RealValue.UNDEFINED; }
    public Value pochhammer(Value v) { return RealValue.UNDEFINED; }
    public Value bernoulli() { return RealValue.UNDEFINED; }
    public Value rootsOfUnity() { return RealValue.UNDEFINED; }

    // ---- angles: sin, cos, tan, arcSin, arcCos, arcTan and arg follow angleMode ----

    public Value sin() { return RealValue.UNDEFINED; }
    public Value cos() { return RealValue.UNDEFINED; }
    public Value tan() { return RealValue.UNDEFINED; }
    public Value arcSin() { return RealValue.UNDEFINED; }
    public Value arcCos() { return RealValue.UNDEFINED; }
    public Value arcTan() { return RealValue.UNDEFINED; }
    public Value arg() { return RealValue.UNDEFINED; }

    public Value sinRadians() { return RealValue.UNDEFINED; }
    public Value cosRadians() { return RealValue.UNDEFINED; }
    public Value tanRadians() { return RealValue.UNDEFINED; }
    public Value arcSinRadians() { return RealValue.UNDEFINED; }
    public Value arcCosRadians() { return RealValue.UNDEFINED; }
    public Value arcTanRadians() { return RealValue.UNDEFINED; }
    public Value argRadians() { return RealValue.UNDEFINED; }

    /**
     * Scales by π over a half turn in the unit: 180 for degrees, 200 for gradians, e.g. 90 degrees
     * becomes 90π/180 = π/2.
     */
    private Value radiansOf(int halfTurn) {
        return multiply(PiMultiple.PI).divide(new IntegerValue(halfTurn));
    }

    /**
     * The inverse of radiansOf, e.g. an arcsine of π/2 times 180 over π gives 90.
     */
    private Value fromRadians(Value v, int halfTurn) {
        return v.multiply(new IntegerValue(halfTurn)).divide(PiMultiple.PI);
    }

    /**
     * These fixed-unit forms ignore angleMode; they all depend on the subclass's radian forms.
     */
    public Value sinDegrees() { return radiansOf(180).sinRadians(); }
    public Value sinGradians() { return radiansOf(200).sinRadians(); }
    public Value cosDegrees() { return radiansOf(180).cosRadians(); }
    public Value cosGradians() { return radiansOf(200).cosRadians(); }
    public Value tanDegrees() { return radiansOf(180).tanRadians(); }
    public Value tanGradians() { return radiansOf(200).tanRadians(); }
    public Value arcSinDegrees() { return fromRadians(arcSinRadians(), 180); }
    public Value arcSinGradians() { return fromRadians(arcSinRadians(), 200); }
    public Value arcCosDegrees() { return fromRadians(arcCosRadians(), 180); }
    public Value arcCosGradians() { return fromRadians(arcCosRadians(), 200); }
    public Value arcTanDegrees() { return fromRadians(arcTanRadians(), 180); }
    public Value arcTanGradians() { return fromRadians(arcTanRadians(), 200); }
    public Value argDegrees() { return fromRadians(argRadians(), 180); }
    public Value argGradians() { return fromRadians(argRadians(), 200); }

    public Value sinh() { return RealValue.UNDEFINED; }
    public Value cosh() { return RealValue.UNDEFINED; }
    public Value tanh() { return RealValue.UNDEFINED; }
    public Value arcSinh() { return RealValue.UNDEFINED; }
    public Value arcCosh() { return RealValue.UNDEFINED; }
    public Value arcTanh() { return RealValue.UNDEFINED; }

    /**
     * Default is UNDEFINED, so atan2 above gives UNDEFINED unless the result's class overrides
     * this.
     */
    public Value toAngleUnit() { return RealValue.UNDEFINED; }
    public Value toOtherAngleUnit() { return RealValue.UNDEFINED; }
    public Value gradiansToAngleUnit() { return RealValue.UNDEFINED; }
    public Value toMinutes() { return RealValue.UNDEFINED; }
    public Value toArcSeconds() { return RealValue.UNDEFINED; }

    // ---- vectors and lists ----

    public Value count() { return RealValue.UNDEFINED; }
    public Value sum() { return RealValue.UNDEFINED; }
    public Value sumOfSquares() { return RealValue.UNDEFINED; }
    public Value mean() { return RealValue.UNDEFINED; }
    public Value populationStdDev() { return RealValue.UNDEFINED; }
    public Value sampleStdDev() { return RealValue.UNDEFINED; }
    public Value gcd() { return RealValue.UNDEFINED; }
    public Value lcm() { return RealValue.UNDEFINED; }

    // ---- matrices ----

    public Value transpose() { return RealValue.UNDEFINED; }
    /**
     * applyPostfix relies on this, so a class without it gives UNDEFINED for the postfix as well.
     */
    public Value conjugateTranspose() { return RealValue.UNDEFINED; }
    /** The postfix ᴴ: the conjugate transpose. */
    public Value applyPostfix() { return conjugateTranspose(); }
    /** σx, the population standard deviation. */
    public Value toConstant() { return populationStdDev(); }
    /** Paired data: a matrix of two rows, the x values and the y values. */
    public boolean hasComponents() { return isMatrix() && ((Matrix2) this).rows == 2; }
    /** The covariance of paired data. */
    public Value firstComponent() { return crossNorm(); }
    /** The correlation coefficient r of paired data. */
    public Value secondComponent() { return cross(); }
    /** Σxy of paired data. */
    public Value thirdComponent() { return dot(); }
    /** The dot product of two lists of the same length; of two scalars, their product. */
    public Value dot(Value v) {
        // Lists are tested before vectors and scalars, so two lists never fall through to
        // multiply.
        if (this instanceof ExpressionList2 && v instanceof ExpressionList2) {
            Value[] a = ((ExpressionList2) this).elements, b = ((ExpressionList2) v).elements;
            // Two equal-length lists become the rows of a two-row matrix, whose no-argument dot is
            // the Σxy of paired data, i.e. the sum of the products; unequal lengths give
            // UNDEFINED.
            return a.length == b.length ? fromMatrix(new Value[][] {a, b}).dot() : RealValue.UNDEFINED;
        }
        if (this instanceof VectorValue && v instanceof VectorValue) {
            double[] a = ((VectorValue) this).toDoubleArray(), b = ((VectorValue) v).toDoubleArray();
            // Vectors are compared as doubles, so exact entries lose their exact form here.
            return a.length == b.length ? fromDouble(stats.DistributionMath.dotProduct(a, b)) : RealValue.UNDEFINED;
        }
        // Two single numbers just multiply; any other pairing, such as a list with a scalar, falls
        // to UNDEFINED.
        if (isScalar() && v.isScalar()) return multiply(v);
        return RealValue.UNDEFINED;
    }
    public Value determinant() { return RealValue.UNDEFINED; }
    public Value trace() { return RealValue.UNDEFINED; }
    public Value cofactorMatrix() { return RealValue.UNDEFINED; }
    public Value decomposeLU() { return RealValue.UNDEFINED; }
    public Value decomposePLU() { return RealValue.UNDEFINED; }
    public Value kronecker(Value v) { return RealValue.UNDEFINED; }
    public Value multiplyElementwise(Value v) { return RealValue.UNDEFINED; }
    public Value quotient(Value v) { return RealValue.UNDEFINED; }
    /**
     * The no-argument dot, cross and crossNorm back thirdComponent, secondComponent and
     * firstComponent, so a class without them gives UNDEFINED for those too.
     */
    public Value dot() { return RealValue.UNDEFINED; }
    public Value cross() { return RealValue.UNDEFINED; }
    public Value crossNorm() { return RealValue.UNDEFINED; }
    public Value norm() { return RealValue.UNDEFINED; }
}
