/*
 * Provides the default operations for symbolic values. Most methods convert the value to an
 * Accumulator built from the double approximations of its real and imaginary parts, call the
 * matching Accumulator operation, and wrap the result back with Value.wrap. Zero, infinities and
 * minus one are answered with fixed constants before any conversion. Angle-dependent functions
 * read the shared static Value.angleMode on every call, so changing that field changes every later
 * trigonometric result.
 */
package expr;

import java.math.BigInteger;
import app.linalg.Accumulator;
import stats.StoppableThread;

public abstract class AbstractSymbolic extends Value {
    public AbstractSymbolic(int tag) {
        super(tag);
    }

    @Override
    public Value arg() {
        // Undefined input stays undefined. Zero has no direction, so it returns integer zero
        // instead of reaching the angle routines.
        if(isUndefined())
            return RealValue.UNDEFINED;
        if(isZero()) {
            return IntegerValue.ZERO;
        }
        // angleMode 0 selects the degree variant, 1 the radian variant, and any other value the
        // gradian variant; every trigonometric method in this class uses the same mapping.
        switch(Value.angleMode) {
            case 0:
                return argDegrees();
            case 1:
                return argRadians();
            default:
                return argGradians();
        }
    }

    @Override
    public Value rootPower(Value base) {
        // Non-real root bases are left to the general Value implementation.
        if(!base.isReal()) {
            return super.rootPower(base);
        }

        // The root is taken as a fractional power, so base 3 computes this^(1/3) through pow.
        return pow(IntegerValue.ONE.divide(base));
    }

    @Override
    public Value inverse() {
        return Value.wrap(toAccumulator().inverse(true));
    }

    @Override
    public Value divide(Value other) {
        Accumulator selfAccum = toAccumulator();
        Accumulator otherAccum = other.toAccumulator();
        return Value.wrap(selfAccum.divideBy(otherAccum, true));
    }

    @Override
    public Value multiply(Value other) {
        // small whole operands are evaluated exactly
        if(isInteger() && other.isInteger() && toDouble() >= 1.0 && toDouble() <= 20.0 && other.toDouble() >= 1.0 && other.toDouble() <= 20.0) {
            // Example: 6 × 7 passes every bound check and is multiplied as exact values, while 6 ×
            // 21 or 0 × 5 goes through the accumulators below.
            return toExact().multiply(other.toExact());
        }
        // Larger, zero, negative or fractional operands are multiplied as double-based
        // accumulators, so the product carries only double precision.
        Accumulator accum1 = toAccumulator();
        Accumulator accum2 = other.toAccumulator();
        Accumulator product = accum1.multiplyBy(accum2);
        return Value.wrap(product);
    }

    @Override
    public Value sin() {
        switch(Value.angleMode) {
            case 0:
                return sinDegrees();
            case 1:
                return sinRadians();
            default:
                return sinGradians();
        }
    }

    @Override
    public Value cos() {
        switch(Value.angleMode) {
            case 0:
                return cosDegrees();
            case 1:
                return cosRadians();
            default:
                return cosGradians();
        }
    }

    @Override
    public Value bitOr(Value other) {
        return Value.wrap(toAccumulator().bitOr(other.toAccumulator()));
    }

    @Override
    public Value sqrt() {
        if(isZero()) {
            return IntegerValue.ZERO;
        }
        if(isPosInfinity()) {
            return RealValue.POS_INFINITY;
        }
        // Minus one returns the accumulator with real part 0 and imaginary part 1, following the
        // (re, im) order used in toAccumulator.
        if(isMinusOne()) {
            return Value.wrap(new Accumulator(0.0, 1.0));
        }
        return Value.wrap(toAccumulator().sqrt(true));
    }

    @Override
    public Value simplify() {
        return Value.wrap(toAccumulator().simplify());
    }

    @Override
    public Value conjugate() {
        return Value.wrap(toAccumulator().conjugate());
    }

    @Override
    public Value ln() {
        // ln of positive infinity is positive infinity and ln of zero is negative infinity; both
        // are answered before the accumulator is built.
        if(isPosInfinity()) {
            return RealValue.POS_INFINITY;
        }
        if(isZero()) {
            return RealValue.NEG_INFINITY;
        }
        return Value.wrap(toAccumulator().ln(true));
    }

    @Override
    public Value logBase(Value base) {
        if(!base.isReal()) {
            return super.logBase(base);
        }
        // Change of base: ln(x) / ln(b), so log base 2 of 8 is computed as ln 8 / ln 2.
        return ln().divide(base.ln());
    }

    @Override
    public Value expNeg() {
        // Infinite and zero arguments are answered with fixed constants before the accumulator is
        // built.
        if(isPosInfinity()) {
            return RealValue.POS_INFINITY;
        }
        if(isNegInfinity()) {
            return IntegerValue.ZERO;
        }
        if(isZero()) {
            return RealValue.NEG_INFINITY;
        }
        return Value.wrap(toAccumulator().expNeg(true));
    }

    @Override
    public Value invLn() {
        if(isPosInfinity()) {
            return IntegerValue.ZERO;
        }
        if(isZero()) {
            return RealValue.NEG_INFINITY;
        }
        return Value.wrap(toAccumulator().invLn(true));
    }

    @Override
    public Value sinh() {
        if(isPosInfinity()) {
            return RealValue.POS_INFINITY;
        }
        if(isNegInfinity()) {
            return RealValue.NEG_INFINITY;
        }
        return Value.wrap(toAccumulator().sinh(true));
    }

    @Override
    public Value atan2(Value other) {
        return Value.wrap(toAccumulator().atan2(other.toAccumulator(), true));
    }

    @Override
    public Value remainder(Value other) {
        return Value.wrap(toAccumulator().remainder(other.toAccumulator(), true));
    }

    @Override
    public Value powReal(Value value) {
        if(value.isNegative()) {
            // A negative exponent is inverted, so x^-2 becomes 1 / x^2; the recursion runs once
            // with the negated, non-negative exponent.
            return IntegerValue.ONE.divide(powReal(value.negate()));
        }
        return Value.wrap(toAccumulator().pow(value.toAccumulator()));
    }

    @Override
    public Value shiftRight(Value amount) {
        return Value.wrap(toAccumulator().shiftRight(amount.toAccumulator()));
    }

    @Override
    public boolean isBounded() {
        return !isInfinite() && !isUndefined();
    }

    @Override
    public Value shiftLeft(Value amount) {
        return Value.wrap(toAccumulator().shiftLeft(amount.toAccumulator(), true));
    }

    @Override
    public Value sign() {
        if(isPosInfinity()) {
            return IntegerValue.ONE;
        }
        if(isNegInfinity()) {
            return IntegerValue.MINUS_ONE;
        }
        return Value.wrap(toAccumulator().sign(true));
    }

    @Override
    public Value modulo(Value other) {
        return Value.wrap(toAccumulator().modulo(other.toAccumulator(), true));
    }

    @Override
    public Value pow(Value exponent) {
        // Only exponent -1 has special cases: 0^-1 gives positive infinity and (+infinity)^-1
        // gives zero; every other combination goes straight to the accumulator.
        if(exponent.isMinusOne()) {
            if(isZero()) {
                return RealValue.POS_INFINITY;
            }
            if(isPosInfinity()) {
                return IntegerValue.ZERO;
            }
        }
        return Value.wrap(toAccumulator().power(exponent.toAccumulator(), true));
    }

    // repeated self-exponentiation, aborted when the worker thread is asked to stop
    @Override
    public Value power(Value exponent) {
        // Only integer-typed exponents are accepted, and the cast below relies on this check.
        if(!exponent.isIntegerType()) {
            return RealValue.UNDEFINED;
        }
        IntegerValue exp = (IntegerValue)exponent;
        // Counts above 100000 are rejected as undefined instead of being iterated.
        if(exp.value.compareTo(BigInteger.valueOf(100000L)) > 0) {
            return RealValue.UNDEFINED;
        }
        if(exponent.isNegative()) {
            return RealValue.UNDEFINED;
        }
        // The bound check above keeps the count within int range.
        int count = exp.value.intValue();
        Value result = IntegerValue.ONE;
        // Each step sets result to this^result, so a count of 2 yields this^(this^1), a tower of
        // count copies of this; a count of 0 returns one.
        for(int i = 0; i < count; i++) {
            result = pow(result);
            // The stop flag is polled after every step so a long tower can be cancelled; on any
            // other thread the loop always runs to completion.
            Thread curThread = Thread.currentThread();
            if(curThread instanceof StoppableThread) {
                StoppableThread stoppable = (StoppableThread)curThread;
                if(stoppable.stopRequested)
                    return RealValue.UNDEFINED;
            }
        }
        return result;
    }

    @Override
    public Value toExact() {
        return Value.wrap(toAccumulator().toExact());
    }

    @Override
    public Accumulator toAccumulator() {
        // Both parts are reduced to double, so every operation routed through this conversion
        // starts from double precision.
        double re = realPart().toDouble();
        double im = imagPart().toDouble();
        Accumulator accum = new Accumulator(re, im);
        return accum;
    }

    @Override
    public Value arcSinh() {
        if(isPosInfinity()) {
            return RealValue.POS_INFINITY;
        }
        if(isNegInfinity()) {
            return RealValue.NEG_INFINITY;
        }
        return Value.wrap(toAccumulator().arcSinh(true));
    }

    @Override
    public Value squared() {
        Accumulator accum = toAccumulator();
        Accumulator powed = accum.squared();
        return Value.wrap(powed);
    }

    @Override
    public Value inverseValue() {
        return Value.wrap(toAccumulator().inverseValue());
    }

    @Override
    public Value zero() {
        // Undefined values stay undefined; anything else yields integer zero.
        if(isUndefined())
            return RealValue.UNDEFINED;
        return IntegerValue.ZERO;
    }

    @Override
    public Value arcSin() {
        switch(Value.angleMode) {
            case 0:
                return arcSinDegrees();
            case 1:
                return arcSinRadians();
            default:
                return arcSinGradians();
        }
    }

    @Override
    public Value arcTan() {
        switch(Value.angleMode) {
            case 0:
                return arcTanDegrees();
            case 1:
                return arcTanRadians();
            default:
                return arcTanGradians();
        }
    }

    @Override
    public Value arcCos() {
        switch(Value.angleMode) {
            case 0:
                return arcCosDegrees();
            case 1:
                return arcCosRadians();
            default:
                return arcCosGradians();
        }
    }

    @Override
    public Value tan() {
        switch(Value.angleMode) {
            case 0:
                return tanDegrees();
            case 1:
                return tanRadians();
            default:
                return tanGradians();
        }
    }

    @Override
    public Value realPart() {
        return Value.wrap(toAccumulator().realPart());
    }

}
