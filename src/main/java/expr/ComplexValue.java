/*
 * Represents a complex number as a pair of Value parts and implements the Value operations over
 * it. Arithmetic dispatches on the other operand's kind char. Another ComplexValue combines part
 * by part, and a FunctionWrapper (kind '8') is treated as a purely imaginary number holding its
 * imaginary coefficient. Any other accepted value is treated as real, while some kinds give
 * RealValue.UNDEFINED. Most results pass through simplify(), so callers can get back a real value
 * or a FunctionWrapper instead of a ComplexValue. Angles and roots use double math when either
 * part is a RealValue (kind '1') and exact Value operations otherwise.
 */
package expr;

import expr2.Expression;
import expr2.NanConstant;
import expr2.Product;
import expr2.SumExpression;

import app.theme.AppSettings;

import stats.DistributionMath;

/**
 * Kind '4' marks this type in its serialized text, and the arithmetic methods below test for it to
 * recognise another complex operand.
 */
public class ComplexValue extends AbstractFunction {
    final Value real;
    final Value imag;

    // Constructor
    ComplexValue(Value real, Value imag) {
        super(6);
        this.real = real;
        this.imag = imag;
        kind = '4';
    }

    // Constructor from string: the real part runs from index 2 to the last '\u00ac', the imaginary part follows it
    ComplexValue(String str) {
        super(6);
        // Only the last NOT sign at or after index 2 counts, so any earlier one stays inside the
        // real-part text handed to Value.parse.
        int sep = 0;
        for (int i = 2; i < str.length(); i++) {
            if (str.charAt(i) == '\u00ac') {
                sep = i;
            }
        }
        String realStr = str.substring(2, sep);
        String imagStr = str.substring(sep + 1);
        real = Value.parse(realStr);
        imag = Value.parse(imagStr);
        kind = '4';
    }

    @Override
    public int compareTo(double val) {
        // A value with a zero imaginary part compares by its real part with Double.compare, so
        // 3+0i against 3.0 gives 0.
        if (imag.isZero()) {
            return Double.compare(real.toDouble(), val);
        }
        // With a nonzero imaginary part only the real part decides, and never as equal
        return (real.toDouble() >= val) ? 1 : -1;
    }

    @Override
    public double toDouble() {
        // Any nonzero imaginary part gives NaN, so callers that only handle doubles see an
        // undefined value: 2+0i gives 2.0, while 2+1i gives NaN.
        if (imag.isZero()) {
            return real.toDouble();
        }
        return Double.NaN;
    }

    @Override
    public double realValue() {
        return real.toDouble();
    }

    @Override
    public Value realPart() {
        return real;
    }

    @Override
    public Value imagPart() {
        return imag;
    }

    /**
     * Both sign tests report false for every complex value, even one with a zero imaginary part;
     * isNegative below looks only at the real part.
     */
    @Override
    public boolean isPositive() {
        return false;
    }

    @Override
    public boolean isNegativeNum() {
        return false;
    }

    @Override
    public boolean isZero() {
        return real.isZero() && imag.isZero();
    }

    @Override
    public boolean isInteger() {
        return imag.isZero() && real.isInteger();
    }

    /**
     * The infinity and ±1 tests require a zero imaginary part, while isUndefined and isInfinite
     * accept either part being undefined or infinite.
     */
    @Override
    public boolean isNegInfinity() {
        return real.isNegInfinity() && imag.isZero();
    }

    @Override
    public boolean hasUndefinedPart() {
        return real.hasUndefinedPart() || imag.hasUndefinedPart();
    }

    @Override
    public boolean isOne() {
        return real.isOne() && imag.isZero();
    }

    @Override
    public boolean isMinusOne() {
        return real.isMinusOne() && imag.isZero();
    }

    @Override
    public boolean isPosInfinity() {
        return real.isPosInfinity() && imag.isZero();
    }

    @Override
    public boolean isUndefined() {
        return real.isUndefined() || imag.isUndefined();
    }

    @Override
    public boolean isInfinite() {
        return real.isInfinite() || imag.isInfinite();
    }

    @Override
    public boolean isNegative() {
        // The sign follows the real part alone, so -1+5i counts as negative.
        return real.isNegative();
    }

    @Override
    public boolean hasNoMixedNumber() {
        // A Rational part (type '0') that is a mixed number makes the result false.
        return !(real.kind == '0' && ((Rational)real).isMixedNumber())
                && !(imag.kind == '0' && ((Rational)imag).isMixedNumber());
    }

    @Override
    public boolean equalsValue(Value v) {
        // Only another ComplexValue can be equal, part by part, so an unsimplified 2+0i never
        // equals a plain real 2.
        return v instanceof ComplexValue
                && real.equalsValue(((ComplexValue)v).real)
                && imag.equalsValue(((ComplexValue)v).imag);
    }

    @Override
    public int compareValue(Value v) {
        // Orders by rank first. For two ComplexValues of equal rank, the real parts' doubles
        // decide and the imaginary parts break ties, with the result clamped to -1, 0 or 1. For
        // example, 1+5i against 2+0i gives -1 from the real parts alone.
        int otherRank = v.rank; int result;
        if (rank == otherRank && v instanceof ComplexValue) {
            int compReal = Double.compare(real.toDouble(), ((ComplexValue)v).real.toDouble());
            result = compReal != 0 ? compReal : Double.compare(imag.toDouble(), ((ComplexValue)v).imag.toDouble());
            result = Math.max(result, -1); result = Math.min(result, 1);
        } else result = rank < otherRank ? -1 : 1; return result;
    }

    @Override
    public Value negate() {
        return new ComplexValue(real.negate(), imag.negate());
    }

    @Override
    public Value exp() {
        // exp(a+bi) = exp(a) * (cos(b) + i*sin(b))
        final double EPS = 1e-14;
        // Cos and sin of the imaginary part within 1e-14 of zero are snapped to exact zero. For
        // exp(iπ), the sine is only rounding error and becomes 0, so simplify returns the real
        // part alone.
        Value cosB = imag.cosRadians();
        // Zero out near-zero parts to avoid floating-point noise
        if (cosB.compareTo(EPS) < 0 && cosB.compareTo(-EPS) > 0) {
            cosB = IntegerValue.ZERO;
        }
        Value sinB = imag.sinRadians();
        if (sinB.compareTo(EPS) < 0 && sinB.compareTo(-EPS) > 0) {
            sinB = IntegerValue.ZERO;
        }
        return new ComplexValue(real.exp().multiply(cosB), real.exp().multiply(sinB)).simplify();
    }

    @Override
    public Value conjugate() {
        return new ComplexValue(real, imag.negate());
    }

    @Override
    public Value abs() {
        // |a+bi| = hypot(real, imag)
        // Special case: either part is a floating-point value -> use Math.hypot
        if (real.kind == '1' || imag.kind == '1') {
            // Math.hypot avoids overflow and underflow in the intermediate squares.
            return new RealValue(Math.hypot(real.toDouble(), imag.toDouble()));
        }
        // Else: |a+bi| = sqrt(a^2+b^2)
        Value r2 = real.multiply(real);
        Value i2 = imag.multiply(imag);
        return r2.add(i2).sqrt();
    }

    @Override
    public Value argRadians() {
        // arg(z) = atan2(imag, real)
        // Special case: either part is a floating-point value -> use Math.atan2
        if (real.kind == '1' || imag.kind == '1') {
            // Math.atan2 returns a value in [-π, π]. Only angles that land exactly on these
            // doubles become PiMultiple values, and both ±π become PI so that angle is reported as
            // positive.
            double a = Math.atan2(imag.toDouble(), real.toDouble());
            // Check for common values
            if (a == Math.PI || a == -Math.PI) return PiMultiple.PI;
            if (a == Math.PI / 2) return PiMultiple.PI_OVER_2;
            if (a == Math.PI / 4) return PiMultiple.PI_OVER_4;
            if (a == 3 * Math.PI / 4) return new IntegerValue(3L).multiply(PiMultiple.PI_OVER_4);
            if (a == -Math.PI / 2) return PiMultiple.PI_OVER_2.negate();
            if (a == -Math.PI / 4) return PiMultiple.PI_OVER_4.negate();
            if (a == -3 * Math.PI / 4) return new IntegerValue(3L).multiply(PiMultiple.PI_OVER_4).negate();
            // General case: return as radians
            return new RealValue(Math.atan2(imag.toDouble(), real.toDouble())).simplify();
        }
        // Else: arccos(a/|z|), negated when b < 0
        Value a = real, b = imag;
        Value absZ = abs();
        Value cosTheta = a.divide(absZ);
        // Arccos gives an angle in [0, π], so the sign of b picks the half-plane. For -1-1i, the
        // upper-half angle is negated to lie below the real axis, and a b of 0 counts as
        // non-negative.
        Value theta = b.toDouble() >= 0
            ? cosTheta.arcCosRadians()
            : cosTheta.arcCosRadians().negate();
        return theta;
    }

    @Override
    public Value argDegrees() {
        if (real.kind == '1' || imag.kind == '1') {
            // The same atan2 angle is rescaled by 180 per π, so an angle of π/2 becomes 90
            // degrees.
            return new RealValue(Math.atan2(imag.toDouble(), real.toDouble())).divide(PiMultiple.PI).multiply(new IntegerValue(180L));
        }
        // Exact path mirrors argRadians with the degree form of arccos, negated for a negative
        // imaginary part.
        Value cosTheta = real.divide(abs());
        return imag.toDouble() >= 0
            ? cosTheta.arcCosDegrees()
            : cosTheta.arcCosDegrees().negate();
    }

    @Override
    public Value argGradians() {
        if (real.kind == '1' || imag.kind == '1') {
            // Rescales by 200 per π for gradians, so π/2 becomes 100.
            return new RealValue(Math.atan2(imag.toDouble(), real.toDouble())).divide(PiMultiple.PI).multiply(new IntegerValue(200L));
        }
        Value cosTheta = real.divide(abs());
        return imag.toDouble() >= 0
            ? cosTheta.arcCosGradians()
            : cosTheta.arcCosGradians().negate();
    }

    @Override
    public Value add(Value v) {
        char vt = v.kind;
        // These four kinds give RealValue.UNDEFINED when added; '7' is the ExpressionList kind.
        if (vt == '7' || vt == '5' || vt == 'A' || vt == 'B') {
            return RealValue.UNDEFINED;
        }
        // A zero operand returns the other side as is, without simplify, so adding 0 returns this
        // same object.
        if (v.isZero()) {
            return this;
        }
        if (isZero()) {
            return v;
        }

        ComplexValue r;
        if (vt == '8') {
            // A FunctionWrapper carries only an imaginary coefficient, so it joins the imaginary
            // part: (1+2i) + 3i gives 1+5i.
            FunctionWrapper fw = (FunctionWrapper) v;
            r = new ComplexValue(real, imag.add(fw.inner));
        }
        else if (vt == '4') {
            ComplexValue other = (ComplexValue)v;
            r = new ComplexValue(real.add(other.real), imag.add(other.imag));
        } else {
            // Any other value is treated as real and joins the real part.
            r = new ComplexValue(real.add(v), imag);
        } return r.simplify();
    }

    @Override
    public Value subtract(Value v) {
        char vt = v.kind;
        if (vt == '7' || vt == '5' || vt == 'A' || vt == 'B') {
            return RealValue.UNDEFINED;
        }
        if (v.isZero()) {
            return this;
        }
        // With this value zero the result is v negated; with v zero it is this object unchanged.
        // Neither shortcut is simplified.
        if (isZero()) {
            return v.negate();
        }

        ComplexValue r;
        if (vt == '8') {
            FunctionWrapper fw = (FunctionWrapper) v;
            r = new ComplexValue(real, imag.subtract(fw.inner));
        }
        else if (vt == '4') {
            ComplexValue other = (ComplexValue)v;
            r = new ComplexValue(real.subtract(other.real), imag.subtract(other.imag));
        } else {
            r = new ComplexValue(real.subtract(v), imag);
        } return r.simplify();
    }

    @Override
    public Value multiply(Value v) {
        char vt = v.kind;
        // Kinds '7' and 'B' are rejected, while '5' and 'A' hand the product to the other
        // operand's multiply with this as its argument.
        if (vt == '7' || vt == 'B') {
            return RealValue.UNDEFINED;
        }
        if (vt == '5') {
            return v.multiply(this);
        }
        if (vt == 'A') {
            return v.multiply(this); // Commutative
        }

        ComplexValue r;
        if (vt == '8') {
            FunctionWrapper fw = (FunctionWrapper) v;
            // (a+bi)(ci) = -bc + aci
            r = new ComplexValue(imag.multiply(fw.inner).negate(), real.multiply(fw.inner));
        } else if (vt == '4') {
            ComplexValue other = (ComplexValue)v;
            // (a+bi)(c+di) = (ac-bd) + (ad+bc)i
            Value newReal = real.multiply(other.real).subtract(imag.multiply(other.imag));
            // For example, (1+2i)(3+4i) gives 3-8 = -5 for the real part and 4+6 = 10 for the
            // imaginary part.
            Value newImag = real.multiply(other.imag).add(imag.multiply(other.real));
            r = new ComplexValue(newReal, newImag);
        } else {
            // A real factor scales both parts: (1+2i)*3 gives 3+6i.
            r = new ComplexValue(real.multiply(v), imag.multiply(v));
        } return r.simplify();
    }

    @Override
    public Value divide(Value v) {
        char vt = v.kind;
        if (vt == '7' || vt == '5' || vt == 'A' || vt == 'B') {
            return RealValue.UNDEFINED;
        }
        // A bounded value over an infinite divisor short-circuits to exact zero before any
        // dispatch on kind.
        if (isBounded() && v.isInfinite()) {
            return IntegerValue.ZERO;
        }

        ComplexValue r;
        if (vt == '8') {
            FunctionWrapper fw = (FunctionWrapper) v;
            // (a+bi)/(ci) = b/c - (a/c)i, so (4+6i)/(2i) gives 3-2i.
            r = new ComplexValue(imag.divide(fw.inner), real.divide(fw.inner).negate());
        }
        else if (vt == '4') {
            // (a+bi)/(c+di) = [(ac+bd) + (bc-ad)i] / (c^2+d^2)
            ComplexValue other = (ComplexValue)v;
            // Example (1+2i)/(3+4i): denom = 9+16 = 25, the real part is (3+8)/25 = 11/25, and the
            // imaginary part is (6-4)/25 = 2/25.
            Value denom = other.real.multiply(other.real).add(other.imag.multiply(other.imag));
            Value newReal = real.multiply(other.real).add(imag.multiply(other.imag)).divide(denom);
            Value newImag = imag.multiply(other.real).subtract(other.imag.multiply(real)).divide(denom);
            r = new ComplexValue(newReal, newImag);
        } else {
            // A real divisor divides each part.
            r = new ComplexValue(real.divide(v), imag.divide(v));
        } return r.simplify();
    }

    @Override
    public Value shiftLeft(Value digits) {
        // Only integer digit counts on a finite, defined value whose parts are both RealValue2
        // reach the rounding; every other case returns RealValue.UNDEFINED. Each part goes through
        // BigDecimal and DistributionMath.roundToScale separately, and the new pair is returned
        // without simplify.
        if (digits.isInteger() && !isInfinite() && !isUndefined()) {
            if (real instanceof RealValue2 && imag instanceof RealValue2) {
                RealValue2 realValue = (RealValue2)real;
                RealValue2 imagValue = (RealValue2)imag;
                // At most 500 digits
                int n = (int) Math.min(digits.toDouble(), 500.0);
                Value roundedReal = Value.fromBigDecimal(DistributionMath.roundToScale(realValue.toBigDecimal(), n));
                Value roundedImag = Value.fromBigDecimal(DistributionMath.roundToScale(imagValue.toBigDecimal(), n));
                return new ComplexValue(roundedReal, roundedImag);
            }
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Value shiftRight(Value digits) {
        // Works like shiftLeft, but the digit count must also be positive and each part is rounded
        // by DistributionMath.roundSignificant.
        if (digits.isInteger() && digits.isPositive() && !isInfinite() && !isUndefined()) {
            if (real instanceof RealValue2 && imag instanceof RealValue2) {
                RealValue2 realValue = (RealValue2)real;
                RealValue2 imagValue = (RealValue2)imag;
                // At most 50 digits
                int n = (int) Math.min(digits.toDouble(), 50.0);
                Value roundedReal = Value.fromBigDecimal(DistributionMath.roundSignificant(realValue.toBigDecimal(), n));
                Value roundedImag = Value.fromBigDecimal(DistributionMath.roundSignificant(imagValue.toBigDecimal(), n));
                return new ComplexValue(roundedReal, roundedImag);
            }
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Value simplify() {
        // Order matters: a non-numeric or undefined part wins first. Then a zero imaginary part
        // returns the real part alone, so 0+0i becomes the real zero. A zero real part returns a
        // FunctionWrapper of the imaginary coefficient, so 0+3i becomes a wrapper of 3.
        if (!real.isNumeric() || !imag.isNumeric() || isUndefined()) {
            return RealValue.UNDEFINED;
        }

        if (imag.isZero()) return real;
        if (real.isZero()) return new FunctionWrapper(imag);
        if (isZero()) return IntegerValue.ZERO;

        return this;
    }

    @Override
    public Value copy() {
        // Each part is copied through its own copy(), and clone() returns the same kind of copy.
        return new ComplexValue(real.copy(), imag.copy());
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Value roundTo(int precision) {
        // Rounds each part independently and does not simplify, so a part rounded to zero stays in
        // the pair.
        return new ComplexValue(real.roundTo(precision), imag.roundTo(precision));
    }

    @Override
    public String toString() {
        // Serialized as the type char '4', the kind chars of both parts, the real part's
        // serialization, a NOT sign, and the imaginary part's serialization.
        return ""+'4'+real.kind+imag.kind+real.toString()+"\u00ac"+imag.toString();
    }

    @Override
    public String format(int displayFormat, AppSettings settings, int maxDigits, int decimalPlaces, boolean fixedFormat, boolean polarForm, int wrapParen) {
        // Polar form: magnitude∠angle followed by the angle unit
        if (polarForm) {
            // Polar text is the magnitude, the angle sign, then arg(); if either is undefined, the
            // whole text is replaced by a single marker character.
            Value r = abs();
            Value theta = arg();

            if (r.isUndefined() || theta.isUndefined()) {
                return String.valueOf('\ue9e0');
            }

            String rFmt = r.format(displayFormat, settings, maxDigits, decimalPlaces, fixedFormat, true, wrapParen);
            String thetaFmt = theta.format(displayFormat, settings, maxDigits, decimalPlaces, fixedFormat, true, wrapParen);

            String res = rFmt + "\u2220" + thetaFmt;

            // Add angle unit suffix
            switch (Value.angleMode) {
                case 0 -> res += ""+'\u00b0';
                case 1 -> res += ""+'\ue8e1';
                case 2 -> res += ""+'\ue8e0';
            } return res;
        }
        String out = "";
        Value drawImag = imag;
        // With a nonzero real part, the imaginary sign is written as the separator and drawImag
        // loses its minus, so 3-2i prints 3, a minus sign, then 2. With a zero real part, the
        // imaginary part keeps its own sign.
        if (!real.isZero()) {
            out = real.format(displayFormat, settings, maxDigits, decimalPlaces, fixedFormat, false, wrapParen);
            if (!imag.isNegative()) {
                out += ""+'+';
            } else {
                drawImag = drawImag.negate();
                out += ""+'\u2212';
            }
        }
        // A coefficient of exactly ±1 prints no digits: 1+1i prints "1+" then the marker, and -1i
        // with a zero real part prints "-" then the marker. After the negation above, drawImag is
        // never -1 when the real part is nonzero.
        if (drawImag.compareTo(1.0) == 0 || drawImag.compareTo(-1.0) == 0) {
            if (drawImag.compareTo(-1.0) == 0 && out.length() == 0) {
                out += '-';
            }
        } else {
            out += drawImag.format(displayFormat, settings, maxDigits, decimalPlaces, fixedFormat, false, wrapParen);
        } return out+"\ue8a7";
    }

    @Override
    public Expression toTree() {
        // Builds the tree real + imag × NanConstant from each part's own tree.
        return new SumExpression(real.toTree(), new Product(imag.toTree(), new NanConstant()));
    }

    @Override
    public Value sqrt() {
        // sqrt(z) = sqrt(|z|) * (cos(0.5*arg(z)) + i*sin(0.5*arg(z)))
        if (isUndefined()) return RealValue.UNDEFINED;

        // Principal root from half the angle: for 2i, r = √2 and argRadians gives π/2, so θ = π/4
        // and both parts are √2·(√2/2), i.e. 1+i up to rounding. Since the angle lies in [-π, π],
        // θ stays in [-π/2, π/2], so cos θ is not negative.
        Value r = abs().sqrt();
        Value theta = argRadians().divide(IntegerValue.TWO);

        Value cosTheta = theta.cosRadians();
        Value sinTheta = theta.sinRadians();
        // Zero out near-zero values
        if (cosTheta.compareTo(1e-14) < 0 && cosTheta.compareTo(-1e-14) > 0) cosTheta = IntegerValue.ZERO;
        if (sinTheta.compareTo(1e-14) < 0 && sinTheta.compareTo(-1e-14) > 0) sinTheta = IntegerValue.ZERO;

        return new ComplexValue(r.multiply(cosTheta), r.multiply(sinTheta)).simplify();
    }
}
