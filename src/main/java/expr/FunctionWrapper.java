/*
 * Represents a purely imaginary number b·i, storing only the real coefficient b in inner (kind
 * '8', rank 7). INSTANCE is i itself, with inner = 1. Arithmetic is worked out by hand for each
 * kind of other operand: another wrapper, a ComplexValue (kind '4'), or any other kind treated as
 * a real scalar. Kinds '7', '5', 'A' and 'B' give UNDEFINED, except that products with '5' or 'A'
 * are handed to the other operand. Most results pass through simplify, which turns a zero
 * coefficient into IntegerValue.ZERO.
 */
package expr;

import expr2.Expression;
import expr2.NanConstant;
import expr2.Product;
import stats.DistributionMath;
import app.theme.AppSettings;

/*
Wrap purely imaginary numbers
 */
public class FunctionWrapper extends AbstractFunction {

    public static final FunctionWrapper INSTANCE = new FunctionWrapper();

    /**
     * The real coefficient b, so the value is b·i. It is final, so every operation builds a new
     * wrapper.
     */
    final Value inner;

    FunctionWrapper(Value inner) {
        super(7);
        this.inner = inner;
        kind = '8';
    }

    FunctionWrapper() {
        super(7);
        inner = IntegerValue.ONE;
        kind = '8';
    }

    FunctionWrapper(String n) {
        super(7);
        // n is parsed whole as the coefficient, whereas toString puts '8' in front of the
        // coefficient's text.
        inner = Value.parse(n);
        kind = '8';
    }

    @Override
    public Value shiftLeft(Value n) {
        if (n.isInteger() && !isInfinite() && !isUndefined()) {
            if (inner instanceof RealValue2) {
                RealValue2 r = (RealValue2) inner;
                // Only a RealValue2 coefficient is rounded, and any other coefficient kind gives
                // UNDEFINED. n is capped at 500, so n = 800 uses scale 500.
                int scale = (int) Math.min(n.toDouble(), 500);
                Value result = fromBigDecimal(DistributionMath.roundToScale(r.toBigDecimal(), scale));
                return new FunctionWrapper(result);
            }
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public boolean isNegInfinity() {
        return false;
    }

    @Override
    public Value shiftRight(Value n) {
        if (n.isInteger() && n.isPositive() && !isInfinite() && !isUndefined()) {
            if (inner instanceof RealValue2) {
                RealValue2 r = (RealValue2) inner;
                // Same pattern with a positive n capped at 50 and
                // DistributionMath.roundSignificant. The result stays imaginary.
                int scale = (int) Math.min(n.toDouble(), 50);
                Value result = fromBigDecimal(DistributionMath.roundSignificant(r.toBigDecimal(), scale));
                return new FunctionWrapper(result);
            }
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Value sqrt() {
        if (isUndefined()) {
            return RealValue.UNDEFINED;
        } else {
            // sqrt(bi) = sqrt(|b|) * (1 ± i) / sqrt(2)
            if (inner.isNegative()) {
                // Example: b = -2 gives sqrt(2)·(sqrt(2)/2)(1 - i) = 1 - i, and (1 - i)² = -2i.
                return new ComplexValue(Radical.SQRT2_HALF, Radical.SQRT2_HALF.negate()).multiply(inner.abs().sqrt()).simplify();
            } else {
                return new ComplexValue(Radical.SQRT2_HALF, Radical.SQRT2_HALF).multiply(inner.abs().sqrt()).simplify();
            }
        }
    }

    @Override
    public Value argDegrees() {
        if (inner.isNegative()) {
            return new IntegerValue(-90); // -90°
        } else
            return new IntegerValue(90); // 90°
    }

    @Override
    public Value argGradians() {
        if (inner.isNegative())
            return new IntegerValue(-100);
        else
            return new IntegerValue(100);
    }

    @Override
    public boolean isMinusOne() {
        return false;
    }

    @Override
    public Value argRadians() {
        // Same rule as argDegrees and argGradians: -π/2 when the coefficient is negative, π/2
        // otherwise.
        if (inner.isNegative()) {
            return PiMultiple.PI_OVER_2.negate();
        } else {
            return PiMultiple.PI_OVER_2;
        }
    }

    @Override
    public boolean isNegative() {
        return false;
    }

    @Override
    public Value roundTo(int p) {
        return new FunctionWrapper(inner.roundTo(p));
    }

    @Override
    public String format(int displayMode, AppSettings settings, int digits, int fracDigits, boolean groupDigits, boolean asArg, int prec) {
        // Polar form is magnitude, angle mark, argument, then a unit suffix picked by
        // Value.angleMode for modes 0 to 2. Any other mode adds no suffix. An undefined magnitude
        // or argument replaces the whole string with a single placeholder character.
        if (asArg) {
            Value absValue = abs();
            Value argValue = arg();
            String str;
            if (absValue.isUndefined() || argValue.isUndefined()) {
                str = String.valueOf('\ue9e0');
            } else {
                str = absValue.format(displayMode, settings, digits, fracDigits, groupDigits, true, prec) + "\u2220";
                str += argValue.format(displayMode, settings, digits, fracDigits, groupDigits, true, prec);
                switch (Value.angleMode) {
                    case 0: // 90°
                        str += (char) 0x00B0;
                        break;
                    case 1:
                        str += (char) 0xE8E1;
                        break;
                    case 2:
                        str += (char) 0xE8E0;
                        break;
                }
            }
            return str;
        }
        String str = "";
        Value ievValue = inner;
        // Rectangular form writes the coefficient unless it compares equal to 1 or -1. Those get
        // nothing or just '-' before the fixed suffix character, so inner 3 prints "3" plus the
        // suffix and inner -1 prints "-" plus the suffix.
        if (ievValue.compareTo(1) != 0 && ievValue.compareTo(-1) != 0)
            str += ievValue.format(displayMode, settings, digits, fracDigits, groupDigits, false, prec);
        else if (ievValue.compareTo(-1) == 0)
            str += '-';
        str += "\ue8a7";
        return str;
    }

    @Override
    public boolean isOne() {
        return false;
    }

    @Override
    public Value simplify() {
        // A zero coefficient collapses to IntegerValue.ZERO, which is why the arithmetic methods
        // end with simplify. A non-numeric or undefined coefficient gives UNDEFINED.
        if (inner.isNumeric() && !isUndefined()) {
            if (isZero()) {
                return IntegerValue.ZERO;
            }
            return this;
        } else {
            return RealValue.UNDEFINED;
        }
    }

    @Override
    public boolean isPosInfinity() {
        return false;
    }

    @Override
    public Value copy() {
        return new FunctionWrapper(inner.copy());
    }

    @Override
    public int compareTo(double n) {
        // Equality is reported only for 0i against 0. Otherwise a positive n gives -1 and a zero
        // or negative n gives 1, so 2i compared with 0 gives 1.
        if (inner.isZero() && n == 0) {
            return 0;
        } else {
            return n > 0 ? -1 : 1;
        }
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
    public Value conjugate() {
        // Conjugating b·i gives -b·i.
        return negate();
    }

    @Override
    public boolean isUndefined() {
        return inner.isUndefined();
    }

    @Override
    public boolean isZero() {
        return inner.isZero();
    }

    @Override
    public int compareValue(Value o2) {
        // Two wrappers order by their coefficients as doubles, clamped to -1, 0 or 1. Different
        // ranks order by rank, and a same-rank value of another class makes this one compare
        // greater.
        if (rank == o2.rank && o2 instanceof FunctionWrapper) {
            int result = Math.min(1, Double.compare(inner.toDouble(), ((FunctionWrapper) o2).inner.toDouble()));
            return Math.max(result, -1);
        }
        return rank < o2.rank ? -1 : 1;
    }

    @Override
    public Value divide(Value divisor) {
        char divKind = divisor.kind;
        // Kinds '7', '5', 'A' and 'B' cannot be divisors here and give UNDEFINED.
        if (divKind == '7' || divKind == '5' || divKind == 'A' || divKind == 'B') {
            return RealValue.UNDEFINED;
        }
        // A finite coefficient over an infinite divisor is zero.
        if (isBounded() && divisor.isInfinite()) {
            return IntegerValue.ZERO;
        }
        if (divKind == '8') {
            FunctionWrapper divFn = (FunctionWrapper) divisor;
            // b·i / (d·i) = b / d, a real result, so no wrapper is built.
            return inner.divide(divFn.inner).simplify();
        }
        if (divKind == '4') {
            ComplexValue c = (ComplexValue) divisor;
            // b·i / (c + di) = (bd + bci)/(c² + d²). For example, 2i / (1 + i) has real part 2·1/2
            // = 1 and imaginary part 2·1/2 = 1.
            return new ComplexValue(inner.multiply(c.imag).divide(c.real.multiply(c.real).add(c.imag.multiply(c.imag))),
                    inner.multiply(c.real).divide(c.real.multiply(c.real).add(c.imag.multiply(c.imag)))).simplify();
        }
        // A real divisor x scales the coefficient, giving (b/x)·i.
        return new FunctionWrapper(inner.divide(divisor)).simplify();
    }

    @Override
    public Value subtract(Value subtrahend) {
        char subKind = subtrahend.kind;
        if (subKind == '7' || subKind == '5' || subKind == 'A' || subKind == 'B') {
            return RealValue.UNDEFINED;
        }
        // The zero checks come first, so 0i - a returns -a without building a ComplexValue.
        if (subtrahend.isZero()) {
            return this;
        } else if (isZero()) { // 0 - a = -a
            return subtrahend.negate();
        }
        // bi - (c+di)
        if (subKind == '8') {
            FunctionWrapper subFn = (FunctionWrapper) subtrahend;
            return new FunctionWrapper(inner.subtract(subFn.inner)).simplify();
        } else if (subKind == '4') {
            ComplexValue c = (ComplexValue) subtrahend;
            // b·i - (c + di) = -c + (b - d)i.
            return new ComplexValue(c.real.negate(),
                    inner.subtract(c.imag)).simplify();
        } else {
            // A real x gives -x + b·i.
            return new ComplexValue(subtrahend.negate(), inner).simplify();
        }
    }

    @Override
    public boolean equalsValue(Value o2) {
        if (o2 instanceof FunctionWrapper) {
            FunctionWrapper o2fn = (FunctionWrapper) o2;
            return inner.equalsValue(o2fn.inner);
        }
        return false;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Value exp() {
        // Euler's formula: e^{bi} = cos b + i sin b. Parts within 1e-14 of zero are snapped to 0,
        // so b = π gives -1 rather than -1 plus a tiny imaginary part.
        Value cosFx = inner.cosRadians();
        Value sinFx = inner.sinRadians();
        cosFx = (cosFx.compareTo(1e-14) < 0) && (cosFx.compareTo(-1e-14) > 0) ? IntegerValue.ZERO : cosFx;
        sinFx = (sinFx.compareTo(1e-14) < 0) && (sinFx.compareTo(-1e-14) > 0) ? IntegerValue.ZERO : sinFx;
        return new ComplexValue(cosFx, sinFx).simplify();
    }

    @Override
    public double toDouble() {
        // Only 0i has a real double value; any other coefficient gives NaN.
        if (inner.isZero()) {
            return 0;
        }
        return Double.NaN;
    }

    @Override
    public Value multiply(Value multiplier) {
        char mulKind = multiplier.kind;
        // Kinds '7' and 'B' are rejected. Kinds '5' and 'A' are handed to the multiplier, so a
        // list times i is worked out by the list.
        if (mulKind == '7' || mulKind == 'B') {
            return RealValue.UNDEFINED;
        }
        if (mulKind == '5' || mulKind == 'A') {
            return multiplier.multiply(this);
        }
        if (mulKind == '8') {
            FunctionWrapper mulFn = (FunctionWrapper) multiplier;
            // b·i · d·i = -bd, a real value.
            return inner.multiply(mulFn.inner).negate().simplify();
        }
        if (mulKind == '4') { // (bi)(c+di) = -bd + bci
            ComplexValue c = (ComplexValue) multiplier;
            return new ComplexValue(inner.multiply(c.imag).negate(),
                    inner.multiply(c.real)).simplify();
        }
        // A real x scales the coefficient, giving (bx)·i.
        return new FunctionWrapper(inner.multiply(multiplier)).simplify();
    }

    @Override
    public Expression toTree() {
        return new Product(inner.toTree(), new NanConstant());
    }

    @Override
    public Value abs() {
        // |b·i| = |b|.
        return inner.abs();
    }

    @Override
    public Value negate() {
        return new FunctionWrapper(inner.negate());
    }

    @Override
    public Value add(Value addend) {
        char augKind = addend.kind;
        if (augKind == '7' || augKind == '5' || augKind == 'A' || augKind == 'B') {
            return RealValue.UNDEFINED;
        }
        // The zero checks come first: adding zero returns this, and 0i + a returns a itself.
        if (addend.isZero()) {
            return this;
        } else if (isZero()) { // 0 + a = a
            return addend;
        }
        // bi + (c+di)
        if (augKind == '8') {
            FunctionWrapper augFn = (FunctionWrapper) addend;
            return new FunctionWrapper(inner.add(augFn.inner)).simplify();
        } else if (augKind == '4') {
            ComplexValue c = (ComplexValue) addend;
            // b·i + (c + di) = c + (b + d)i.
            return new ComplexValue(c.real,
                    inner.add(c.imag)).simplify();
        } else {
            // A real x gives x + b·i.
            return new ComplexValue(addend, inner).simplify();
        }
    }

    @Override
    public boolean hasNoMixedNumber() {
        // Only a Rational (kind '0') coefficient is checked for being a mixed number.
        return !(inner.kind == '0' && ((Rational) inner).isMixedNumber());
    }

    @Override
    public boolean hasUndefinedPart() {
        return inner.hasUndefinedPart();
    }

    @Override
    public Value imagPart() {
        return inner;
    }

    @Override
    public String toString() {
        return "8" + inner.toString();
    }

    @Override
    public Value realPart() {
        return IntegerValue.ZERO;
    }

    @Override
    public boolean isInfinite() {
        return inner.isInfinite();
    }

    @Override
    public double realValue() {
        // The real part is always 0, even when the coefficient is undefined.
        return 0;
    }

    @Override
    public boolean isInteger() {
        return inner.isZero();
    }
}
