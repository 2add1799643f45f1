/*
 * Gives symbolic values default complex versions of the elementary functions. Each one is
 * rewritten as exponentials, logarithms and square roots of the value itself.
 * FunctionWrapper.INSTANCE acts as the imaginary unit i, since its inner coefficient is one. Every
 * formula relies on the subclass's own add, subtract, multiply, divide, exp, ln, abs and
 * argRadians, so those must work for these defaults to give results.
 */
package expr;

public abstract class AbstractFunction extends AbstractSymbolic {
    AbstractFunction(int rank) {
        super(rank);
    }

    @Override
    public Value arcTanRadians() {
        IntegerValue i1 = IntegerValue.ONE;
        FunctionWrapper fw = FunctionWrapper.INSTANCE;
        // arctan z = (i/2)(ln(1 - iz) - ln(1 + iz)): the difference of the two logs is multiplied
        // by i and then by one half.
        return i1.subtract(fw.multiply(this)).ln().subtract(i1.add(fw.multiply(this)).ln()).multiply(fw).multiply(Rational.HALF);
    }

    @Override
    public Value arcTanh() {
        IntegerValue i1 = IntegerValue.ONE;
        // artanh z = (1/2) ln((1 + z)/(1 - z)).
        return i1.add(this).divide(i1.subtract(this)).ln().multiply(Rational.HALF);
    }

    @Override
    public Value sinRadians() {
        FunctionWrapper fw2 = FunctionWrapper.INSTANCE;
        // sin z = (e^{iz} - e^{-iz})/(2i), where multiplying by INSTANCE turns z into iz.
        return multiply(fw2).exp().subtract(multiply(fw2).negate().exp()).divide(IntegerValue.TWO.multiply(fw2)).simplify();
    }

    @Override
    public Value sinh() {
        return exp().subtract(negate().exp()).divide(IntegerValue.TWO);
    }

    @Override
    public Value cosRadians() {
        FunctionWrapper fw2 = FunctionWrapper.INSTANCE;
        // cos z = (e^{iz} + e^{-iz})/2.
        return multiply(fw2).exp().add(multiply(fw2).negate().exp()).divide(IntegerValue.TWO).simplify();
    }

    @Override
    public Value cosh() {
        return exp().add(negate().exp()).divide(IntegerValue.TWO);
    }

    @Override
    public Value ln() {
        // Principal logarithm: the real part is ln|z| and the imaginary part is the argument in
        // radians.
        return new ComplexValue(abs().ln(),argRadians()).simplify();
    }

    @Override
    public Value log10() {
        return ln().divide(new IntegerValue(10).ln());
    }

    @Override
    public Value tanRadians() {
        return sinRadians().divide(cosRadians());
    }

    @Override
    public Value tanh() {
        return sinh().divide(cosh());
    }

    @Override
    public Value arcCosRadians() {
        return PiMultiple.PI_OVER_2.subtract(arcSinRadians());
    }

    @Override
    public Value arcCosh() {
        IntegerValue i1 = IntegerValue.ONE;
        // arcosh z = ln(z + sqrt(z + 1)·sqrt(z - 1)).
        return this.add(add(i1).sqrt().multiply(subtract(i1).sqrt())).ln();
    }

    @Override
    public Value pow(Value other) {
        char otherKind = other.kind;
        // Exponents of kind '7' or '5' are turned away before the undefined and zero checks.
        if (otherKind == '7' || otherKind == '5') {
            return RealValue.UNDEFINED;
        } else if (isUndefined() || other.isUndefined()) {
            return RealValue.UNDEFINED;
        } else if (other.isZero()) {
            if (isInfinite()) { // ∞^0 is indeterminate
                return RealValue.UNDEFINED;
            } else {
                return IntegerValue.ONE;
            }
        } else {
            Value a, b; // z^w = a * (cos(b) + i*sin(b))
            if (other.isComplex()) { // complex exponent
                if (other.kind == '8') { // FunctionWrapper
                    FunctionWrapper fw = (FunctionWrapper) other;
                    a = argRadians().negate().multiply(fw.inner).exp(); // a = e^(-θd)
                    b = fw.inner.multiply(abs().ln()); // b = dln(|z|)
                } else { // ComplexValue
                    // With w = c + di and z = |z|e^{iθ}, z^w = e^{c ln|z| - dθ}·e^{i(d ln|z| +
                    // cθ)}, which is where a and b come from.
                    ComplexValue cv = (ComplexValue) other;
                    a = abs().pow(cv.real).multiply(argRadians().negate().multiply(cv.imag).exp()); // a = |z|^c * e^(-θd)
                    b = cv.imag.multiply(abs().ln()).add(argRadians().multiply(cv.real)); // b = dln(|z|) + θc
                }
            } // real exponent
            else {
                a = abs().pow(other); // a = |z|^c
                b = argRadians().multiply(other); // b = θc
            }
            Value cosB = b.cosRadians();
            // Values within 1e-14 of zero are snapped to exact zero. For z = i and w = 2, a = 1
            // and b = π, so any tiny sin(π) residue becomes 0 and the result is -1 with no stray
            // imaginary part.
            cosB = (cosB.compareTo(1e-14) < 0) && (cosB.compareTo(-1e-14) > 0) ? IntegerValue.ZERO : cosB;
            Value sinB = b.sinRadians();
            sinB = (sinB.compareTo(1e-14) < 0) && (sinB.compareTo(-1e-14) > 0) ? IntegerValue.ZERO : sinB;
            return new ComplexValue(a.multiply(cosB), // real: a*cos(b)
                    a.multiply(sinB)).simplify(); // imag: a*sin(b)
        }
    }

    @Override
    public Value arcSinRadians() {
        IntegerValue i1 = IntegerValue.ONE;
        FunctionWrapper fw = FunctionWrapper.INSTANCE;
        // arcsin z = -i ln(iz + sqrt(1 - z²)).
        return fw.negate().multiply(fw.multiply(this).add(i1.subtract(multiply(this)).sqrt()).ln());
    }

    @Override
    public Value arcSinh() {
        IntegerValue i1 = IntegerValue.ONE;
        // arsinh z = ln(z + sqrt(z² + 1)).
        return add(multiply(this).add(i1).sqrt()).ln();
    }
}
