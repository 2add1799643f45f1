package expr;

import java.math.BigDecimal;
import java.math.BigInteger;

import stats.DistributionMath;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

//superclass of all non-complex numbers
public abstract class RealValue2 extends AbstractSymbolic {
    public RealValue2(int kind){
        super(kind);
    }

    @Override
    public Value arcTanGradians(){
        // atan returns radians in (−π/2, π/2), and multiplying by 200/π turns them into gradians;
        // for example, atan(1) = π/4 gives 50.
        return new RealValue(200 * Math.atan(toDouble())/ Math.PI).simplify();
    }

    @Override
    public Value remainder(Value other) {
        // Truncated remainder, so the result takes the dividend's sign. For −7 rem 2, the quotient
        // −3.5 truncates to −3, and −7 − (−6) = −1.
        if (!other.isReal()) return super.remainder(other);

        if (other.isZero()) return RealValue.UNDEFINED;
        Value q = divide(other).truncate();
        return subtract(q.multiply(other)).simplify();
    }

    @Override
    public Value arcTanRadians(){
        return new RealValue(Math.atan(toDouble())).simplify();

    }

    @Override
    public Value shiftLeft(Value other) {
        if (!other.isInteger() || isInfinite() || isUndefined()) {
            return RealValue.UNDEFINED;
        }

        // The shift count is clamped to [−500, 500] before the int cast, so a huge count such as
        // 1e9 becomes 500 and cannot overflow the cast.
        int value = (int)Math.max(Math.min(other.toDouble(), 500.), -500.);
        BigDecimal result = DistributionMath.roundToScale(toBigDecimal(), value);

        return Value.fromBigDecimal(result);
    }

    @Override
    public Value arcTanh() {
        // Only |x| > 1 in complex mode takes the Value path, where ln of the negative quotient can
        // become complex. x = 1 uses the double formula, where 2/0 is Infinity and the result is
        // +∞; x = −1 gives ln 0 = −∞.
        if ((toDouble() < -1 || toDouble() > 1) && Value.complexMode){
            return IntegerValue.ONE.add(this).divide(IntegerValue.ONE.subtract(this)).ln().multiply(Rational.HALF).simplify();
        }
        else return new RealValue(0.5 * Math.log((toDouble() + 1) / (1 - toDouble()))).simplify();

    }

    @Override
    public Value shiftRight(Value other){
        if (!other.isInteger() || !other.isPositive() || isInfinite() || isUndefined()) {
            return RealValue.UNDEFINED;
        }

        // Requires a positive integer count, capped at 50 significant digits before rounding.
        int value = (int)Math.min(other.toDouble(), 50.);
        BigDecimal result = DistributionMath.roundSignificant(toBigDecimal(), value);

        return Value.fromBigDecimal(result);
    }
    @Override
    public Value sqrt(){
        if (isUndefined ()) return RealValue.UNDEFINED;
        if (isNegative()) {
            // In complex mode √x for x < 0 becomes √(−x) wrapped in a FunctionWrapper, which add
            // treats as the imaginary part, so √−4 gives 2i.
            if (Value.complexMode) return new FunctionWrapper(negate().sqrt()).simplify();
            else return RealValue.UNDEFINED;
        }
        return new RealValue(Math.sqrt(toDouble())).simplify();
    }

    @Override
    public Value argDegrees(){
        // A real number's principal argument is 0 when it is non-negative, including zero, and a
        // half turn when it is negative; the two methods below do the same in gradians and
        // radians.
        if (isNegative()) return new IntegerValue(180);
        else return IntegerValue.ZERO;
    }

    @Override
    public Value bitXor(Value other) {
        // xor on logBits-bit two's complement.
        Value leftVal  = mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        Value rightVal = other.mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        if (leftVal.kind == '6' && rightVal.kind == '6') {
            return new IntegerValue(((IntegerValue) leftVal).value.xor(((IntegerValue) rightVal).value));
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Value argGradians() {
        if (isNegative()) return new IntegerValue(200);
        else return IntegerValue.ZERO;
    }

    @Override
    public Value round(){
        if (isInteger()) return this;
        // Math.rint rounds halves to the even neighbor, so 2.5 gives 2 and 3.5 gives 4.
        return new RealValue(Math.rint(toDouble())).simplify();
    }

    @Override
    public Value argRadians() {
        if (isNegative()) return PiMultiple.PI;
        else return IntegerValue.ZERO;
    }

    @Override
    public Value roundTo(int numDigits) {
        // Unlike most methods here, the rounded double is wrapped without simplify().
        return new RealValue(DistributionMath.roundSignificant2(toDouble(), numDigits));
    }

    @Override
    public Value toArcSeconds() {
        // One arcsecond is 1/3600 degree, π/648000 radian, or 1/3240 gradian, since 3600·9/10 =
        // 3240.
        switch (Value.angleMode) {
            case 0:
                return divide(new IntegerValue(3600));
            case 1:
                return divide(new IntegerValue(648000)).multiply(PiMultiple.PI);
            default:
                return divide(new IntegerValue(3240));
        }
    }

    @Override
    public Value ceil(){
        return new RealValue(Math.ceil(toDouble())).simplify();
    }

    @Override
    public Value sign(){
        return  new RealValue(Math.signum(toDouble())).simplify();

    }
    @Override
    public Value sinDegrees(){
        // The double result is not snapped to zero here; for example, sin(180°) evaluates sin(π),
        // which is about 1.2e-16 in double.
        return  new RealValue(Math.sin(toDouble() * Math.PI/180)).simplify();

    }

    @Override
    public Value sinGradians(){
        return  new RealValue(Math.sin(toDouble() * Math.PI/200)).simplify();
    }
    @Override
    public Value sinRadians(){
        return  new RealValue(Math.sin(toDouble())).simplify();

    }

    @Override
    public Value positive(){
        return this;
    }

    @Override
    public Value sinh(){
        return new RealValue(Math.sinh(toDouble())).simplify();
    }

    @Override
    public Value cosDegrees(){
        return  new RealValue(Math.cos(toDouble() * Math.PI/180)).simplify();

    }
    @Override
    public Value cosGradians(){
        return  new RealValue(Math.cos(toDouble() * Math.PI/200)).simplify();

    }

    @Override
    public Value cosRadians(){
        return  new RealValue(Math.cos(toDouble())).simplify();

    }
    @Override
    public Value cosh(){
        return new RealValue(Math.cosh(toDouble())).simplify();
    }

    @Override
    public Value toOtherAngleUnit() {
        //convert from degrees to the current angle unit
        switch (Value.angleMode) {
            case 0:
                // Degrees to radians multiplies by π/180, and degrees to gradians by 10/9, so 90
                // becomes 100.
                return this;
            case 1:
                return divide(new IntegerValue(180)).multiply(PiMultiple.PI);
            default:
                return divide(new IntegerValue(9)).multiply(new IntegerValue(10));
        }
    }

    @Override
    public int compareValue(Value other){
        // Values of equal rank are compared as doubles and the result is clamped to −1..1.
        // Different ranks are ordered by rank alone, whatever their numeric values.
        if (rank == other.rank)
            return Math.max(Math.min(Double.compare(toDouble(), other.toDouble()), 1), -1);
        else if (rank < other.rank) return -1;
        else return 1;
    }

    @Override
    public Value ln(){
        if (isUndefined()) return RealValue.UNDEFINED;
        if (isZero()) return RealValue.NEG_INFINITY;
        else if (isNegative()){
            if (Value.complexMode) {
                // In complex mode ln(x) for x < 0 is ln|x| + iπ; for example, ln(−e) gives 1 + πi.
                return  new ComplexValue(abs().ln(), argRadians()).simplify();}
            else return RealValue.UNDEFINED;}
        else return new RealValue(Math.log(toDouble())).simplify();
    }

    @Override
    public Value divide(Value other) {
        if (other.isNumeric()) {
            // A bounded value divided by an infinite one is 0 before any kind dispatch.
            if (isBounded() && other.isInfinite()) {
                return IntegerValue.ZERO;
            }
            switch (other.kind) {
                case '4':
                    ComplexValue complexOther = (ComplexValue)other;
                    // a/(c+di) = a·c/(c²+d²) − i·a·d/(c²+d²), with both parts built through Value
                    // arithmetic.
                    return new ComplexValue(multiply(complexOther.real).divide(complexOther.real.multiply(complexOther.real).add(complexOther.imag.multiply(complexOther.imag))), multiply(complexOther.imag).negate().divide(complexOther.real.multiply(complexOther.real).add(complexOther.imag.multiply(complexOther.imag)))).simplify();
                case '8':
                    FunctionWrapper f = (FunctionWrapper)other;
                    // a/(ib) = −i·(a/b), so the inner quotient is negated and re-wrapped.
                    return new FunctionWrapper(divide(f.inner).negate()).simplify();
                default:
                    return new RealValue(toDouble() / other.toDouble()).simplify();
            }
        } else return super.divide(other);}

    @Override
    public Value log10(){
        if (isUndefined()) return RealValue.UNDEFINED;
        if (isZero()) return RealValue.NEG_INFINITY;
        else if (isNegative()){
            if (Value.complexMode) {
                // For negative input in complex mode this is ln(x)/ln(10), which is complex.
                // Unlike the other branches, the result is returned without simplify().
                return  ln().divide(new IntegerValue(10).ln());}
            else return RealValue.UNDEFINED; }
        else return new RealValue(Math.log10(toDouble())).simplify();
    }

    @Override
    public Value subtract(Value other) {
        // Zero operands short-circuit, so x − 0 returns this and 0 − y returns −y without any
        // rounding.
        if (other.isZero()) return this;
        else if (isZero()) return other.negate();
        if (other.isNumeric()) {
            // round both to 15 significant digits.
            switch (other.kind) {
                case '4':
                    ComplexValue complexOther = (ComplexValue)other;
                    // a − (c+di) = (a − c) − di.
                    return new ComplexValue(subtract(complexOther.real), complexOther.imag.negate()).simplify();
                case '8':
                    FunctionWrapper f = (FunctionWrapper)other;
                    return new ComplexValue(this, f.inner.negate()).simplify();
                default:
                    // Each operand is rounded to 15 significant digits before the double
                    // subtraction; the difference itself is not rounded again.
                    return new RealValue(DistributionMath.roundSignificant2(toDouble(), 15)
                            - DistributionMath.roundSignificant2(other.toDouble(), 15)).simplify();
            }
        }
        return super.subtract(other);
    }



    @Override
    public Value tanDegrees(){
        // Degrees convert by π/180, so tan(90°) is a large finite double (about 1.6e16) rather
        // than an infinity.
        return  new RealValue(Math.tan(toDouble() * Math.PI/180)).simplify();

    }

    @Override
    public Value tanGradians(){
        return  new RealValue(Math.tan(toDouble()* Math.PI/200)).simplify();

    }
    @Override
    public Value exp(){
        return  new RealValue(Math.exp(toDouble())).simplify();

    }

    @Override
    public Value max(Value other){
        // A non-real argument gives UNDEFINED, and a tie returns this; min below follows the same
        // rule.
        if (!other.isReal()) return RealValue.UNDEFINED;
        else if (toDouble() < other.toDouble()) return other;
        else return this;

    }

    @Override
    public Value tanRadians(){
        return  new RealValue(Math.tan(toDouble())).simplify();

    }

    @Override
    public Value complement(){
        // A step at zero: negative gives 0, zero gives ½, and positive gives 1.
        if (isUndefined ()) return RealValue.UNDEFINED;
        else if (isNegative()) return IntegerValue.ZERO;
        else if (isZero()) return Rational.HALF;
        else return IntegerValue.ONE;
    }

    @Override
    public Value min(Value other){
        if (!other.isReal()) return RealValue.UNDEFINED;
        else if (toDouble() > other.toDouble()) return other;
        else return this;

    }

    @Override
    public Value tanh(){
        return  new RealValue(Math.tanh(toDouble())).simplify();

    }

    @Override
    public Value floor(){
        return  new RealValue(Math.floor(toDouble())).simplify();

    }

    @Override
    public Value toMinutes() {
        switch (Value.angleMode) {
            case 0:
                return divide(new IntegerValue(60));
            case 1:
                return divide(new IntegerValue(10800)).multiply(PiMultiple.PI);
            default:
                return divide(new IntegerValue(54));
        }
    }

    @Override
    public Value fractionalPart(){
        // x − floor(x) is always in [0, 1) for finite x; for example, −2.3 gives about 0.7.
        return subtract(floor());
    }

    @Override
    public Value multiply(Value other) {
        // Unlike add and subtract, there is no isNumeric check. Kind '7' gives UNDEFINED, and
        // kinds '5', 'A' and 'B' are handed to the other operand with the operands swapped.
        switch (other.kind) {
            case '7':
                return RealValue.UNDEFINED;
            case '5':
            case 'A':
            case 'B':
                return other.multiply(this);
            case '4':
                ComplexValue complexOther = (ComplexValue) other;
                // A real times (c+di) scales both parts.
                return new ComplexValue(multiply(complexOther.real), multiply(complexOther.imag)).simplify();
            case '8':
                FunctionWrapper f = (FunctionWrapper) other;
                return new FunctionWrapper(multiply(f.inner)).simplify();
            default:
                return new RealValue(toDouble() * other.toDouble()).simplify();
        }
    }

    @Override
    public Value binomialCoefficient(Value other) {
        //binomial coefficient function
        if (isInteger() && !isNegative() && other.isInteger() && !other.isNegative()) {
            double n = realValue();
            double k = other.realValue();
            return new RealValue(DistributionMath.binomialCoefficient(n, k)).simplify();
        } else {
            return RealValue.UNDEFINED;
        }
    }

    @Override
    public Value combineWith(Value other, boolean subtract) {
        //other -> real part, this -> imaginary part

        if (isComplex() || other.isComplex()) return RealValue.UNDEFINED;
        else if (subtract)
            return new ComplexValue(other.realPart().negate(),realPart().negate()).simplify().simplify();
        else   return new ComplexValue(other.realPart(),realPart()).simplify().simplify();
    }

    @Override
    public Value gradiansToAngleUnit() {
        //convert from gradians to the current angle unit
        switch (Value.angleMode) {
            case 0:
                return divide(new IntegerValue(10)).multiply(new IntegerValue(9));
            case 1:
                return divide(new IntegerValue(200)).multiply(PiMultiple.PI);
            default:
                return this;
        }
    }

    @Override
    public Value permutations(Value other) {
        //number of permutations
        //this -> the number; other-> number of items

        if (isInteger() && !isNegative() && other.isInteger() && !other.isNegative()) {
            double n = realValue();
            double k = other.realValue();
            // Computes n!/(n−k)! as exp(Σ ln(n+1−i)) for i = 1..k, which avoids overflowing
            // intermediate products. For n = 5 and k = 3, ln5 + ln4 + ln3 = ln60, and exp gives
            // about 60, which Math.round turns back into exactly 60 while it is below
            // Long.MAX_VALUE.
            if (k > n) return RealValue.UNDEFINED;
            //return the product of n-k+1 .. n
            double result = 0;
            if (k == 0) return IntegerValue.ONE;
            // k = 1 returns n itself through multiply.
            if (k == 1) return multiply(IntegerValue.ONE);
            for (int i = 1; i <= k; i++){
                result += Math.log(n+1-i);}
            result = Math.exp(result);
            if (result < Long.MAX_VALUE) result = Math.round(result);
            return new RealValue(result).simplify();
        } else {
            return RealValue.UNDEFINED;
        }
    }
    @Override
    public Value abs(){
        if (isNegative()) return negate();
        else return this;

    }
    @Override
    public Value add(Value other){
        // Zero shortcuts return the other operand unchanged, without the 15-digit rounding below.
        if (other.isZero()) return this;
        if (isZero()) return other;
        if (other.isNumeric()) {
            switch (other.kind){
                case '4':
                    ComplexValue complexOther = (ComplexValue)other;
                    return new ComplexValue(add(complexOther.real),complexOther.imag).simplify();
                case '8':
                    FunctionWrapper f = (FunctionWrapper)other;
                    // a + ib becomes the complex a + bi.
                    return new ComplexValue(this,f.inner).simplify();
                default:
                    return new RealValue(DistributionMath.roundSignificant2(toDouble(),15) + DistributionMath.roundSignificant2(other.toDouble(),15)).simplify();
            }
        } else return super.add(other);
    }
    @Override
    public Value asBits() {
        // Returns the value reduced modulo 2^logBits when that yields an integer of kind '6', and
        // UNDEFINED otherwise.
        Value leftVal = mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        if (leftVal.kind == '6') return leftVal;
        return RealValue.UNDEFINED;
    }

    @Override
    public Value bitAnd(Value other) {
        // operate on logBits-bit two's complement.
        Value leftVal  = mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        Value rightVal = other.mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        if (leftVal.kind == '6' && rightVal.kind == '6') {
            return new IntegerValue(((IntegerValue) leftVal).value.and(((IntegerValue) rightVal).value));
        }
        return RealValue.UNDEFINED;
    }


    @Override
    public Value multiplyComplex(Value other) {
        if (other.isReal() && !isUndefined() && !other.isUndefined()) {

            Value real = multiply(other.realPart());
            Value imag =multiply(other.imagPart());
            // An undefined part is replaced by zero instead of making the whole product undefined.
            if (real.isUndefined()) real = IntegerValue.ZERO;
            if (imag.isUndefined()) imag = IntegerValue.ZERO;
            return new ComplexValue(real, imag).simplify();

        } else return super.multiplyComplex(other);
    }

    @Override
    public Value bitNot() {
        // invert within logBits bits.
        Value leftVal = mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        if (leftVal.kind == '6') {
            // XOR with the mask 2^logBits − 1 flips every low bit. With logBits 8, 5 becomes 250.
            return new IntegerValue(((IntegerValue) leftVal).value.xor(
                    BigInteger.valueOf(2).pow(CalculatorActivity.logBits).subtract(BigInteger.ONE)));
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Value arcCosDegrees() {
        // For input outside [−1, 1] Math.acos returns NaN; only arcCosRadians has a complex
        // branch.
        return new RealValue(180 * Math.acos(toDouble())/ Math.PI).simplify();
    }

    @Override
    public Value hypotenuse(Value other, boolean subtract) {
        if (isComplex() || other.isComplex()) return RealValue.UNDEFINED;
        else {

             // √(a² + b²) of the real parts, negated when subtract is set; (3, 4) gives 5 or −5.
             Value result = realPart().multiply(realPart())
                     .add(other.realPart().multiply(other.realPart())).sqrt();
             if (subtract) return result.negate();
             else return result;
        }
    }

    @Override
    public Value arcCosGradians() {
        return new RealValue(200 * Math.acos(toDouble())/ Math.PI).simplify();
    }

    @Override
    public Value zero() {
        return IntegerValue.ZERO;
    }

    @Override
    public Value bitOr(Value other) {
        Value leftVal  = mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        Value rightVal = other.mod(BigInteger.valueOf(2).pow(CalculatorActivity.logBits));
        if (leftVal.kind == '6' && rightVal.kind == '6') {
            return new IntegerValue(((IntegerValue) leftVal).value.or(((IntegerValue) rightVal).value));
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Value arcCosRadians(){
        // The ln result is multiplied by FunctionWrapper.INSTANCE and then negated before
        // simplify().
        if ((toDouble() < -1 || toDouble() > 1) && Value.complexMode){
            // Outside [-1, 1] in exact mode this uses ln(x + √(x+1)·√(x−1)), because Math.acos
            // returns NaN there; the two roots keep the principal branch below −1, as in arcCosh.
            return add(add(IntegerValue.ONE).sqrt().multiply(subtract(IntegerValue.ONE).sqrt())).ln().multiply(FunctionWrapper.INSTANCE).negate().simplify();
        }
        else return new RealValue(Math.acos(toDouble())).simplify();

    }

    @Override
    public Value arcCosh() {
        if (toDouble() < 1 && Value.complexMode){
            // For x < 1 in exact mode, sqrt and ln can go complex for the negative radicands. The
            // real formula would give NaN. Two roots, √(x+1)·√(x−1), keep the principal branch
            // below −1, where √(x²−1) would give ln of x + |…| < 0 and a negative real part.
            return add(add(IntegerValue.ONE).sqrt().multiply(subtract(IntegerValue.ONE).sqrt())).ln().simplify();
        }
        else return new RealValue(Math.log(Math.sqrt(toDouble() * toDouble() - 1) + toDouble())).simplify();
    }

    @Override
    public Value arcSinDegrees() {
        return new RealValue(180 * Math.asin(toDouble())/ Math.PI).simplify();
    }

    @Override
    public Value pow(Value other) {
        if (other.isNumeric()){
            // Rules in order: anything undefined gives UNDEFINED; a zero exponent gives 1,
            // including 0^0, except ∞^0, which is UNDEFINED; and 0 raised to a complex power gives
            // 0.
            if (isUndefined()|| other.isUndefined()) return RealValue.UNDEFINED;
            else if (other.isZero()) {
                if (this.isInfinite()) return RealValue.UNDEFINED;
                return IntegerValue.ONE;
            }
            else if (isZero() && other.isComplex()) return IntegerValue.ZERO;

            Value result;
            switch (other.kind){
                case '4':
                    ComplexValue complexOther = (ComplexValue)other;
                    // x^(c+di), with θ = arg x, has magnitude |x|^c·e^(−dθ) and angle d·ln|x| +
                    // cθ.
                    result =  abs().pow(complexOther.real).multiply(argRadians().negate().multiply(complexOther.imag).exp());
                    Value theta =  complexOther.imag.multiply(abs().ln()).add(argRadians().multiply(complexOther.real));
                    Value cosTheta = theta.cosRadians();
                    //treat values within 1e-14 of zero as zero
                    if (cosTheta.compareTo(-1e-14) > 0 && cosTheta.compareTo(1e-14) < 0) cosTheta = IntegerValue.ZERO;
                    Value sinTheta =  theta.sinRadians();
                    if (sinTheta.compareTo(-1e-14) > 0 && sinTheta.compareTo(1e-14) < 0) sinTheta = IntegerValue.ZERO;

                    return new ComplexValue(result.multiply(cosTheta), result.multiply(sinTheta)).simplify();

                case '8':
                    FunctionWrapper f = (FunctionWrapper)other;
                    // x^(ib) is the case c = 0 of the complex formula above: magnitude e^(−bθ),
                    // angle b·ln|x|.
                    result =  argRadians().negate().multiply(f.inner).exp();
                    theta = f.inner.multiply(abs().ln());
                    cosTheta = theta.cosRadians();
                    //treat values within 1e-14 of zero as zero
                    if (cosTheta.compareTo(-1e-14) > 0 && cosTheta.compareTo(1e-14) < 0) cosTheta = IntegerValue.ZERO;
                    sinTheta =  theta.sinRadians();
                    if (sinTheta.compareTo(-1e-14) > 0 && sinTheta.compareTo(1e-14) < 0) sinTheta = IntegerValue.ZERO;

                    return new ComplexValue(result.multiply(cosTheta), result.multiply(sinTheta)).simplify();

                case '0':
                    // For kind '0' the power is taken on a RealValue copy of this value.
                    return new RealValue(toDouble()).pow(other);
                default:
                    result = new RealValue(Math.pow(toDouble(),other.toDouble())).simplify();}
                // If the double power is undefined in complex mode (Math.pow returns NaN for a
                // negative base with a non-integer exponent), the polar form |x|^y·(cos yθ + i·sin
                // yθ) is used instead. For (−8)^(1/3) this gives 2·(cos π/3 + i·sin π/3), about 1
                // + 1.732i.
                if (result.isUndefined() && Value.complexMode){
                result = abs().pow(other);
                Value angle = argRadians().multiply(other);
                Value cosAngle = angle.cosRadians();
                //treat values within 1e-14 of zero as zero
                if (cosAngle.compareTo(-1e-14) > 0 && cosAngle.compareTo(1e-14) < 0) cosAngle = IntegerValue.ZERO;
                Value sinAngle = angle.sinRadians();
                if (sinAngle.compareTo(-1e-14) > 0 && sinAngle.compareTo(1e-14) < 0) sinAngle = IntegerValue.ZERO;

                result = new ComplexValue(result.multiply(cosAngle), result.multiply(sinAngle)).simplify();}

            return result;
            }
        else return super.pow(other);
    }

    @Override
    public Value arcSinGradians() {
        return new RealValue(200 * Math.asin(toDouble())/ Math.PI).simplify();
    }
    @Override
    public Value toAngleUnit() {
        //convert from radians to the current angle unit
        switch (Value.angleMode) {
            case 0:
                // Radians to degrees multiplies by 180/π, and radians to gradians by 200/π.
                return divide(PiMultiple.PI).multiply(new IntegerValue(180));
            case 1:
                return this;
            default:
                return divide(PiMultiple.PI).multiply(new IntegerValue(200));
        }
    }

    @Override
    public Value arcSinRadians(){
        if ((toDouble() < -1 || toDouble() > 1) && Value.complexMode){
            // Outside [−1, 1] in complex mode this uses arcsin x = π/2 − arccos x, so it follows
            // the complex branch of arcCosRadians.
            return PiMultiple.PI.divide(IntegerValue.TWO).subtract(arcCosRadians());
        }
        else return new RealValue(Math.asin(toDouble())).simplify();

    }
    @Override
    public Value realPart(){
        return this;
    }

    //returns principal branch
    @Override
    public Value arcSinh(){
        // For negative x this uses −ln(√(x²+1) − x), which equals asinh(x) by oddness. It avoids
        // √(x²+1) + x, which would lose precision by cancellation for large negative x.
        if (isNegative()) return new RealValue(-1 * Math.log(Math.sqrt(toDouble() * toDouble() + 1) - toDouble())).simplify();
        else return new RealValue(Math.log(Math.sqrt(toDouble() * toDouble() + 1) + toDouble())).simplify();

    }
    @Override
    public Value roundBinary() {
        if (isUndefined()) return RealValue.UNDEFINED;
        // |x| < 0.5 gives 1, |x| > 0.5 gives 0, and exactly 0.5 gives ½.
        if (Math.abs(toDouble()) < 0.5) return IntegerValue.ONE;
        if (Math.abs(toDouble()) > 0.5) return IntegerValue.ZERO;
        return Rational.HALF;
    }

    @Override
    public Value arcTanDegrees() {
        return new RealValue(180 * Math.atan(toDouble())/ Math.PI).simplify();
    }

    @Override
    public Value betaRegularized(Value b, Value c) {
        // `this` is x; uses the symmetry transform when x is past (a+1)/(a+b+2).
        if (!b.isReal() || !c.isReal()) return RealValue.UNDEFINED;
        if (toDouble() < 0 || toDouble() > 1) return RealValue.UNDEFINED;
        if (toDouble() == 1) return IntegerValue.ONE;

        // When x exceeds (a+1)/(a+b+2), the symmetry step gives 1 − x < (b+1)/(a+b+2), so the
        // recursive call takes the direct path and recurses only once. For a = 2, b = 3 and x =
        // 0.9, the threshold 3/7 is passed, and 0.1 is below the swapped threshold 4/7.
        if (toDouble() > (b.toDouble() + 1)/(b.toDouble() + c.toDouble() + 2)) {
            // I_x(a, b) = 1 - I_(1-x)(b, a)
            return IntegerValue.ONE.subtract(IntegerValue.ONE.subtract(this).betaRegularized(c, b));
        }
        double x = toDouble();
        double aVal = b.toDouble();
        double bVal = c.toDouble();
        return new RealValue(DistributionMath.incompleteBeta(x, aVal, bVal, true));
    }
    @Override
    public Value beta(Value other) {
        if (!other.isReal()) return RealValue.UNDEFINED;
        return new RealValue(DistributionMath.beta(toDouble(), other.toDouble())).simplify();
    }

    @Override
    public Value pochhammer(Value other) {
        if (!other.isReal()) return RealValue.UNDEFINED;
        return new RealValue(DistributionMath.pochhammer(toDouble(), other.toDouble())).simplify();
    }

    @Override
    public Value gamma() {
        // These special functions all evaluate in double through DistributionMath and simplify the
        // wrapped result.
        return new RealValue(DistributionMath.gammaFunction(toDouble())).simplify();
    }

    @Override
    public Value logGamma() {
        return new RealValue(DistributionMath.logGamma(toDouble())).simplify();
    }

    @Override
    public Value digamma() {
        return new RealValue(DistributionMath.digamma(toDouble())).simplify();
    }

    @Override
    public Value zeta() {
        return new RealValue(DistributionMath.zetaFunction(toDouble(), false)).simplify();
    }

    @Override
    public Value sineIntegral() {
        return new RealValue(DistributionMath.sineIntegral(toDouble())).simplify();
    }

    @Override
    public Value exponentialIntegral() {
        return new RealValue(DistributionMath.exponentialIntegral(toDouble(), true)).simplify();
    }

    /** x! = Γ(x + 1), as FactorialNode's double path has it for a number that is not whole. */
    @Override
    public Value factorial() {
        // For example, 0.5! = Γ(1.5), about 0.8862.
        return new RealValue(DistributionMath.gammaFunction(toDouble() + 1)).simplify();
    }

    /** li(x), the logarithmic integral. */
    @Override
    public Value toSeries() {
        return new RealValue(DistributionMath.logarithmicIntegral(toDouble(), true)).simplify();
    }

    /**
     * Gives the exact decimal form that shiftLeft and shiftRight round.
     */
    public abstract BigDecimal toBigDecimal();
}
