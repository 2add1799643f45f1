/*
 * Complex arithmetic on pairs of doubles, in two styles: instance operations return new
 * Accumulators, while the static ones write into a caller-supplied out. The static ones compute
 * from their inputs before writing out, which the complex-flag variants rely on when they pass out
 * as its own input. of and put turn a value with a non-zero, non-NaN imaginary part into NaN, NaN
 * when complex is false. real and real4 give NaN for any complex operand and otherwise pass the
 * real parts to Math or DistributionMath. Angles go through toRadians and fromRadians, scaled by
 * halfTurn.
 */
package app.linalg;

import expr.Value;
import stats.DistributionMath;

/**
 * A complex number held as two doubles, the fast double path of the value types: re is the real
 * part, im the imaginary part. The boolean of the operations allows a complex result; without it
 * a result with an imaginary part is undefined (NaN).
 */
public class Accumulator {
    /**
     * These fields are public and mutable; the static methods overwrite them in place through set.
     */
    public double re, im;

    public Accumulator() {
    }

    public Accumulator(double re, double im) {
        this.re = re;
        this.im = im;
    }

    private static Accumulator of(double re, double im, boolean complex) {
        // A NaN imaginary part passes through, so an already undefined value keeps its pair. of(1,
        // 2, false) gives NaN, NaN, while of(1, 0, false) gives 1, 0.
        if (!complex && im != 0 && !Double.isNaN(im))
            return new Accumulator(Double.NaN, Double.NaN);
        return new Accumulator(re, im);
    }

    private static Accumulator of(Accumulator a, boolean complex) {
        return of(a.re, a.im, complex);
    }

    public double abs() {
        // Math.hypot avoids the overflow that squaring large parts would cause; 3+4i gives 5.
        return Math.hypot(re, im);
    }

    public double arg() {
        return Math.atan2(im, re);
    }

    public Accumulator multiplyBy(Accumulator o) {
        // (a+bi)(c+di) = (ac - bd) + (ad + bc)i, so (1+2i)(3+4i) = -5+10i.
        return new Accumulator(re * o.re - im * o.im, re * o.im + im * o.re);
    }

    public Accumulator divideBy(Accumulator o, boolean complex) {
        // Multiplies by the conjugate over |o|^2: (1+2i)/(3+4i) = ((3+8) + (6-4)i)/25 =
        // 0.44+0.08i. A zero divisor makes d zero, and the parts then follow IEEE division into
        // infinities or NaN.
        double d = o.re * o.re + o.im * o.im;
        return of((re * o.re + im * o.im) / d, (im * o.re - re * o.im) / d, complex);
    }

    public Accumulator inverse(boolean complex) {
        // 1/(0+2i): d = 4 and the parts are 0/4 and -2/4, giving -0.5i, which becomes NaN when
        // complex is false.
        return new Accumulator(1, 0).divideBy(this, complex);
    }

    public Accumulator squared() {
        return multiplyBy(this);
    }

    public Accumulator conjugate() {
        return new Accumulator(re, -im);
    }

    /** Snaps parts within 1e-14 of zero to zero. */
    public Accumulator simplify() {
        return new Accumulator(Math.abs(re) < 1e-14 ? 0 : re, Math.abs(im) < 1e-14 ? 0 : im);
    }

    /** Rounds both parts to 15 significant digits. */
    public Accumulator toExact() {
        return new Accumulator(round15(re), round15(im));
    }

    private static double round15(double d) {
        if (d == 0 || Double.isNaN(d) || Double.isInfinite(d))
            return d;
        // new BigDecimal(d) takes the double's exact binary value, and MathContext(15) rounds it
        // HALF_UP. Zero, NaN and infinities return first because BigDecimal cannot hold the last
        // two.
        return new java.math.BigDecimal(d).round(new java.math.MathContext(15)).doubleValue();
    }

    public Accumulator realPart() {
        return new Accumulator(re, 0);
    }

    public Accumulator inverseValue() {
        // Returns -z; expNeg and sinh use it to form e^-z.
        return new Accumulator(-re, -im);
    }

    public Accumulator sqrt(boolean complex) {
        // The principal root comes from polar form, with magnitude sqrt|z| and half the argument.
        // -4 gives r = 2 and t = π/2, about 0+2i with a tiny real residue from cos, which becomes
        // NaN when complex is false.
        double r = Math.sqrt(abs());
        double t = arg() / 2;
        // Non-negative reals skip the polar path, so sqrt(4) is exactly 2 without rounding from
        // cos and sin.
        if (im == 0 && re >= 0)
            return new Accumulator(Math.sqrt(re), 0);
        return of(r * Math.cos(t), r * Math.sin(t), complex);
    }

    public Accumulator ln(boolean complex) {
        // The imaginary part is the argument, except for positive reals where it is set to exactly
        // 0. ln(-1) gives 0+πi, which is NaN when complex is false; ln(0) gives -Infinity with
        // argument 0.
        return of(Math.log(abs()), im == 0 && re > 0 ? 0 : arg(), complex);
    }

    private Accumulator exp() {
        double m = Math.exp(re);
        // e^(x+iy) = e^x(cos y + i sin y); the real branch keeps an exactly real result.
        return im == 0 ? new Accumulator(m, 0) : new Accumulator(m * Math.cos(im), m * Math.sin(im));
    }

    /** e^-z. */
    public Accumulator expNeg(boolean complex) {
        return of(inverseValue().exp(), complex);
    }

    /** e^z, the inverse of ln. */
    public Accumulator invLn(boolean complex) {
        return of(exp(), complex);
    }

    public Accumulator sinh(boolean complex) {
        // (e^z - e^-z)/2 part by part; z = 1 gives (2.718 - 0.368)/2 ≈ 1.175.
        Accumulator a = exp(), b = inverseValue().exp();
        return of((a.re - b.re) / 2, (a.im - b.im) / 2, complex);
    }

    /** ln(z + sqrt(z^2 + 1)). */
    public Accumulator arcSinh(boolean complex) {
        // The inner root always runs with complex on, so only the final ln result is checked
        // against the flag; z = 0 gives sqrt(1) = 1 and ln(1) = 0.
        Accumulator s = squared();
        s.re += 1;
        s = s.sqrt(true);
        return new Accumulator(re + s.re, im + s.im).ln(complex);
    }

    public Accumulator pow(Accumulator o) {
        return power(o, true);
    }

    public Accumulator power(Accumulator o, boolean complex) {
        // For real operands Math.pow is used when it gives a number, or when its NaN came from a
        // NaN operand. A NaN that comes only from a negative base with a fractional exponent, such
        // as (-8)^(1/3), falls through to the complex path e^(o ln z).
        if (im == 0 && o.im == 0) {
            double p = Math.pow(re, o.re);
            if (!Double.isNaN(p) || Double.isNaN(re) || Double.isNaN(o.re))
                return new Accumulator(p, 0);
        }
        // A zero base reaches this line only with a complex exponent and gives 0, since ln(0)
        // would put -Infinity into the product.
        if (re == 0 && im == 0)
            return new Accumulator(0, 0);
        return of(ln(true).multiplyBy(o).exp(), complex);
    }

    public Accumulator atan2(Accumulator o, boolean complex) {
        // Complex operands give NaN when complex is false; otherwise only the real parts go into
        // Math.atan2.
        if (!complex && (im != 0 || o.im != 0))
            return new Accumulator(Double.NaN, Double.NaN);
        return of(Math.atan2(re, o.re), 0, complex || (im == 0 && o.im == 0));
    }

    /** Remainder of the truncated quotient, part by part for real operands. */
    public Accumulator remainder(Accumulator o, boolean complex) {
        // Java % keeps the dividend's sign, so -7 % 3 is -1; any complex operand gives NaN
        // whatever the flag.
        if (im != 0 || o.im != 0)
            return new Accumulator(Double.NaN, Double.NaN);
        return new Accumulator(re % o.re, 0);
    }

    /** Remainder of the floored quotient: the sign follows the divisor. */
    public Accumulator modulo(Accumulator o, boolean complex) {
        if (im != 0 || o.im != 0)
            return new Accumulator(Double.NaN, Double.NaN);
        // -7 mod 3 = -7 - 3 * floor(-2.33) = -7 + 9 = 2.
        return new Accumulator(re - o.re * Math.floor(re / o.re), 0);
    }

    /** z/|z|, or 0 for 0. */
    public Accumulator sign(boolean complex) {
        double m = abs();
        if (m == 0)
            return new Accumulator(0, 0);
        // The unit vector of z: 3+4i gives 0.6+0.8i, which is NaN when complex is false.
        return of(re / m, im / m, complex);
    }

    /** Rounds to o decimal places. */
    public Accumulator shiftLeft(Accumulator o, boolean complex) {
        // The place count is rounded to a whole number first. 3.14159 to 2 places: f = 100,
        // rint(314.159) = 314, giving 3.14. rint rounds halves to even, and a negative count
        // rounds to tens, hundreds and so on.
        double f = Math.pow(10, Math.rint(o.re));
        return of(Math.rint(re * f) / f, Math.rint(im * f) / f, complex);
    }

    /** Rounds to o significant digits. */
    public Accumulator shiftRight(Accumulator o) {
        // The digit count is clamped to 1 to 17 and truncated by the cast, so o = 20 gives 17 and
        // o = 0 gives 1. 123.456 to 4 digits is 123.5, and zero, NaN and infinities skip
        // BigDecimal.
        int n = (int) Math.max(1, Math.min(o.re, 17));
        java.math.MathContext mc = new java.math.MathContext(n);
        double r = re == 0 || Double.isNaN(re) || Double.isInfinite(re) ? re : new java.math.BigDecimal(re).round(mc).doubleValue();
        double i = im == 0 || Double.isNaN(im) || Double.isInfinite(im) ? im : new java.math.BigDecimal(im).round(mc).doubleValue();
        return new Accumulator(r, i);
    }

    /** Bitwise or of the whole real parts. */
    public Accumulator bitOr(Accumulator o) {
        if (im != 0 || o.im != 0)
            return new Accumulator(Double.NaN, Double.NaN);
        // The long cast truncates each part toward zero before the or: 5.9 | 2.1 is 5 | 2 = 7.
        return new Accumulator((double) ((long) re | (long) o.re), 0);
    }

    // ---- parts ----

    public double getReal() { return re; }
    public double getImaginary() { return im; }
    public void setReal(double d) { re = d; }
    public void setImag(double d) { im = d; }
    public boolean isNaN() { return Double.isNaN(re) || Double.isNaN(im); }
    public boolean isDefined() { return !isNaN(); }
    public boolean isInfinite() { return Double.isInfinite(re) || Double.isInfinite(im); }
    public boolean isNegative() { return re < 0; }
    public boolean isZero() { return re == 0 && im == 0; }
    public boolean isReal() { return im == 0; }
    /**
     * x % 1 is NaN for NaN and infinities, so those are never integers.
     */
    public boolean isInteger() { return im == 0 && re % 1 == 0; }

    private void set(double r, double i) {
        re = r;
        im = i;
    }

    private void set(Accumulator a) {
        re = a.re;
        im = a.im;
    }

    /** out = a, or undefined when a is complex and complex results are off. */
    private static void put(Accumulator a, Accumulator out, boolean complex) {
        // Same test as of, but written into out; a is read fully before out is set, so a and out
        // may be the same object.
        if (!complex && a.im != 0 && !Double.isNaN(a.im))
            out.set(Double.NaN, Double.NaN);
        else
            out.set(a);
    }

    // ---- copying ----

    public static void copy(Accumulator a, Accumulator out) { out.set(a); }
    public static void imagPart(Accumulator a, Accumulator out) { out.set(a.im, 0); }
    public static void setNaN(Accumulator out) { out.set(Double.NaN, Double.NaN); }
    public static void setZero(Accumulator out) { out.set(0, 0); }

    // ---- arithmetic ----

    public static void add(Accumulator a, Accumulator b, Accumulator out) { out.set(a.re + b.re, a.im + b.im); }
    public static void subtract(Accumulator a, Accumulator b, Accumulator out) { out.set(a.re - b.re, a.im - b.im); }
    public static void multiply(Accumulator a, Accumulator b, Accumulator out) { out.set(a.multiplyBy(b)); }
    /**
     * Divides with complex always on, so these static forms never turn a complex quotient into
     * NaN.
     */
    public static void divide(Accumulator a, Accumulator b, Accumulator out) { out.set(a.divideBy(b, true)); }
    public static void divide(double ar, double ai, double br, double bi, Accumulator out) {
        out.set(new Accumulator(ar, ai).divideBy(new Accumulator(br, bi), true));
    }
    public static void negate(Accumulator a, Accumulator out) { out.set(-a.re, -a.im); }
    public static void inverse(Accumulator a, Accumulator out) { out.set(a.inverse(true)); }
    public static void pow(Accumulator a, Accumulator b, Accumulator out) { out.set(a.power(b, true)); }
    /**
     * Computes fully complex and then filters through put, so (-8)^(1/3) gives NaN when complex is
     * false.
     */
    public static void pow(Accumulator a, Accumulator b, Accumulator out, boolean complex) { put(a.power(b, true), out, complex); }
    public static void sqrt(Accumulator a, Accumulator out, boolean complex) { put(a.sqrt(true), out, complex); }
    public static void abs(Accumulator a, Accumulator out) { out.set(a.abs(), 0); }

    /** Repeated exponentiation: b levels of a^a^...; b must be a whole number from 0 to 100000. */
    public static void power(Accumulator a, Accumulator b, Accumulator out) {
        // A non-real, fractional, negative or over-100000 count gives NaN; a count of 0 gives 1.
        if (b.im != 0 || b.re % 1 != 0 || b.re < 0 || b.re > 100000) {
            setNaN(out);
            return;
        }
        Accumulator r = new Accumulator(1, 0);
        // Each round computes a^r, so r runs a, a^a, a^(a^a); a = 2 and b = 3 give 2, 4, 16.
        for (int i = 0; i < (int) b.re; i++)
            r = a.power(r, true);
        out.set(r);
    }

    // ---- exponential and logarithm ----

    public static void exp(Accumulator a, Accumulator out) { out.set(a.invLn(true)); }
    public static void ln(Accumulator a, Accumulator out, boolean complex) { put(a.ln(true), out, complex); }
    public static void log10(Accumulator a, Accumulator out) {
        // ln z over ln 10, so log10(-100) = 2 + 1.364i, since the complex ln's argument π is
        // divided by ln 10.
        out.set(a.ln(true).divideBy(new Accumulator(Math.log(10), 0), true));
    }
    public static void logBase(Accumulator base, Accumulator x, Accumulator out) {
        // log_b x = ln x / ln b, with complex ln on both; a base of 1 makes the divisor zero.
        out.set(x.ln(true).divideBy(base.ln(true), true));
    }

    // ---- angles, in radians: f(z), the one user of this path, works in them, as its editor does ----

    private static double halfTurn() {
        // The half turn in the angle unit; at π, toRadians and fromRadians both multiply by 1.
        return Math.PI;
    }

    private static Accumulator toRadians(Accumulator a) {
        double f = Math.PI / halfTurn();
        return new Accumulator(a.re * f, a.im * f);
    }

    private static void fromRadians(Accumulator a, Accumulator out) {
        double f = halfTurn() / Math.PI;
        out.set(a.re * f, a.im * f);
    }

    private static Accumulator sinRad(Accumulator z) {
        // sin(x+iy) = sin x cosh y + i cos x sinh y, which for y = 0 reduces to sin x with im 0.
        return new Accumulator(Math.sin(z.re) * Math.cosh(z.im), Math.cos(z.re) * Math.sinh(z.im));
    }

    private static Accumulator cosRad(Accumulator z) {
        // cos(x+iy) = cos x cosh y - i sin x sinh y.
        return new Accumulator(Math.cos(z.re) * Math.cosh(z.im), -Math.sin(z.re) * Math.sinh(z.im));
    }

    public static void sin(Accumulator a, Accumulator out) { out.set(sinRad(toRadians(a))); }
    public static void cos(Accumulator a, Accumulator out) { out.set(cosRad(toRadians(a))); }
    public static void tan(Accumulator a, Accumulator out) {
        Accumulator r = toRadians(a);
        // sin over cos of the same radians. At π/2 cos is only near zero in floating point, so the
        // result is very large rather than infinite.
        out.set(sinRad(r).divideBy(cosRad(r), true));
    }

    /** arcsin z = -i ln(iz + sqrt(1 - z^2)). */
    private static Accumulator asinRad(Accumulator z) {
        Accumulator s = z.squared();
        Accumulator root = new Accumulator(1 - s.re, -s.im).sqrt(true);
        // iz + root: i(x+yi) = -y + xi, so the real part is -z.im + root.re and the imaginary part
        // is z.re + root.im.
        Accumulator l = new Accumulator(-z.im + root.re, z.re + root.im).ln(true);
        // Multiplying by -i maps a+bi to b - ai, so l.im becomes the real part and -l.re the
        // imaginary part.
        return new Accumulator(l.im, -l.re);
    }

    public static void arcSin(Accumulator a, Accumulator out, boolean complex) {
        // Real inputs in [-1, 1] use Math.asin directly; 2 goes to the complex formula, or to NaN
        // when complex is false.
        if (a.im == 0 && Math.abs(a.re) <= 1)
            fromRadians(new Accumulator(Math.asin(a.re), 0), out);
        else if (complex)
            fromRadians(asinRad(a), out);
        else
            setNaN(out);
    }

    public static void arcCos(Accumulator a, Accumulator out, boolean complex) {
        if (a.im == 0 && Math.abs(a.re) <= 1)
            fromRadians(new Accumulator(Math.acos(a.re), 0), out);
        else if (complex) {
            Accumulator s = asinRad(a);
            // arccos z = π/2 - arcsin z, taken part by part.
            fromRadians(new Accumulator(Math.PI / 2 - s.re, -s.im), out);
        } else
            setNaN(out);
    }

    /** arctan z = (i/2) ln((1 - iz)/(1 + iz)). */
    public static void arcTan(Accumulator a, Accumulator out, boolean complex) {
        if (a.im == 0) {
            fromRadians(new Accumulator(Math.atan(a.re), 0), out);
            return;
        }
        if (!complex) {
            setNaN(out);
            return;
        }
        // With iz = -im + re·i, 1 - iz = (1+im) - re·i and 1 + iz = (1-im) + re·i. Multiplying the
        // log by i/2 turns l into -l.im/2 + (l.re/2)i.
        Accumulator l = new Accumulator(1 + a.im, -a.re).divideBy(new Accumulator(1 - a.im, a.re), true).ln(true);
        fromRadians(new Accumulator(-l.im / 2, l.re / 2), out);
    }

    /** The argument of a, in the angle unit. */
    public static void arg(Accumulator a, Accumulator out) { fromRadians(new Accumulator(a.arg(), 0), out); }

    public static void atan2(Accumulator y, Accumulator x, Accumulator out) {
        // y comes first, as in Math.atan2.
        if (y.im != 0 || x.im != 0)
            setNaN(out);
        else
            fromRadians(new Accumulator(Math.atan2(y.re, x.re), 0), out);
    }

    /** Radians to the angle unit. */
    public static void toAngleUnit(Accumulator a, Accumulator out) { fromRadians(a, out); }
    /** Degrees to the angle unit. */
    public static void toOtherAngleUnit(Accumulator a, Accumulator out) { scale(a, halfTurn() / 180, out); }
    /** Gradians to the angle unit. */
    public static void gradiansToAngleUnit(Accumulator a, Accumulator out) { scale(a, halfTurn() / 200, out); }
    /** Minutes of arc to the angle unit. */
    public static void toMinutes(Accumulator a, Accumulator out) { scale(a, halfTurn() / 10800, out); }
    /** Seconds of arc to the angle unit. */
    public static void toArcSeconds(Accumulator a, Accumulator out) { scale(a, halfTurn() / 648000, out); }

    /**
     * Used with halfTurn over the half-circle counts: 180 degrees, 200 gradians, 10800 arcminutes,
     * 648000 arcseconds. 90 degrees gives 90 · π/180 ≈ 1.5708.
     */
    private static void scale(Accumulator a, double f, Accumulator out) { out.set(a.re * f, a.im * f); }

    // ---- hyperbolic ----

    public static void sinh(Accumulator a, Accumulator out) { out.set(a.sinh(true)); }
    public static void cosh(Accumulator a, Accumulator out) {
        // (e^z + e^-z)/2 from invLn and expNeg, both run with complex on.
        Accumulator e = a.invLn(true), f = a.expNeg(true);
        out.set((e.re + f.re) / 2, (e.im + f.im) / 2);
    }
    public static void tanh(Accumulator a, Accumulator out) {
        // Fresh temporaries keep sinh from overwriting a before cosh reads it when out is a.
        Accumulator s = new Accumulator(), c = new Accumulator();
        sinh(a, s);
        cosh(a, c);
        divide(s, c, out);
    }
    public static void arcSinh(Accumulator a, Accumulator out) { out.set(a.arcSinh(true)); }
    /** ln(z + sqrt(z+1) sqrt(z-1)). */
    public static void arcCosh(Accumulator a, Accumulator out) {
        // z = 1 gives sqrt(2) · 0 = 0 and ln(1) = 0. z = 0 gives sqrt(1) · sqrt(-1) ≈ i, and ln(i)
        // = (π/2)i.
        Accumulator p = new Accumulator(a.re + 1, a.im).sqrt(true).multiplyBy(new Accumulator(a.re - 1, a.im).sqrt(true));
        out.set(new Accumulator(a.re + p.re, a.im + p.im).ln(true));
    }
    /** ln((1+z)/(1-z))/2. */
    public static void arcTanh(Accumulator a, Accumulator out) {
        // z = 0.5 gives 1.5 / 0.5 = 3 and ln 3 / 2 ≈ 0.549.
        Accumulator l = new Accumulator(1 + a.re, a.im).divideBy(new Accumulator(1 - a.re, -a.im), true).ln(true);
        out.set(l.re / 2, l.im / 2);
    }

    // ---- real-only functions: a complex operand gives undefined ----

    private interface Real1 { double f(double x); }
    private interface Real2 { double f(double x, double y); }
    private interface Real3 { double f(double x, double y, double z); }

    private static void real(Accumulator a, Accumulator out, Real1 f) {
        // Only im is tested, so a NaN real part still reaches f.
        if (a.im != 0) setNaN(out); else out.set(f.f(a.re), 0);
    }

    private static void real(Accumulator a, Accumulator b, Accumulator out, Real2 f) {
        if (a.im != 0 || b.im != 0) setNaN(out); else out.set(f.f(a.re, b.re), 0);
    }

    private static void real(Accumulator a, Accumulator b, Accumulator c, Accumulator out, Real3 f) {
        if (a.im != 0 || b.im != 0 || c.im != 0) setNaN(out); else out.set(f.f(a.re, b.re, c.re), 0);
    }

    public static void floor(Accumulator a, Accumulator out) { real(a, out, Math::floor); }
    public static void ceil(Accumulator a, Accumulator out) { real(a, out, Math::ceil); }
    /**
     * Math.rint rounds halves to even: 2.5 gives 2, 3.5 gives 4.
     */
    public static void round(Accumulator a, Accumulator out) { real(a, out, Math::rint); }
    /**
     * Uses floor, so negatives give positive fractions: -2.3 gives 0.7.
     */
    public static void fractionalPart(Accumulator a, Accumulator out) { real(a, out, x -> x - Math.floor(x)); }
    /** The step function: 0 below zero, 1/2 at zero, 1 above. */
    public static void complement(Accumulator a, Accumulator out) { real(a, out, x -> x < 0 ? 0 : x == 0 ? 0.5 : 1); }
    /** The rectangle: 1 inside (-1/2, 1/2), 1/2 at its edges, 0 outside. */
    public static void rect(Accumulator a, Accumulator out) { real(a, out, x -> Math.abs(x) < 0.5 ? 1 : Math.abs(x) == 0.5 ? 0.5 : 0); }
    /** z/|z|, 0 for 0. */
    public static void sign(Accumulator a, Accumulator out) { out.set(a.sign(true)); }
    /**
     * x! is taken as Γ(x+1), so non-integer operands reach the gamma function too.
     */
    public static void factorial(Accumulator a, Accumulator out) { real(a, out, x -> DistributionMath.gammaFunction(x + 1)); }
    public static void gamma(Accumulator a, Accumulator out) { real(a, out, DistributionMath::gammaFunction); }
    public static void logGamma(Accumulator a, Accumulator out) { real(a, out, DistributionMath::logGamma); }
    /** Chi(a), the hyperbolic cosine integral. */
    public static void hyperbolicCosineIntegral(Accumulator a, Accumulator out, boolean complex) { real(a, out, x -> DistributionMath.hyperbolicCosineIntegral(x, complex)); }
    public static void min(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, Math::min); }
    public static void max(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, Math::max); }
    /**
     * The truncated remainder of Java %, matching the instance remainder.
     */
    public static void remainder(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, (x, y) -> x % y); }
    /** Rounds a to b decimal places. */
    public static void shiftLeft(Accumulator a, Accumulator b, Accumulator out) { out.set(a.shiftLeft(b, true)); }
    /** Rounds a to b significant digits. */
    public static void shiftRight(Accumulator a, Accumulator b, Accumulator out) { out.set(a.shiftRight(b)); }
    public static void hypotenuse(Accumulator a, Accumulator b, Accumulator out, boolean negate) {
        // negate flips the sign of the result, so 3 and 4 give 5 or -5.
        real(a, b, out, (x, y) -> negate ? -Math.hypot(x, y) : Math.hypot(x, y));
    }
    /** r(cos t + i sin t), t in the angle unit. */
    public static void polar(Accumulator r, Accumulator t, Accumulator out) {
        Accumulator c = new Accumulator(), s = new Accumulator();
        cos(t, c);
        sin(t, s);
        // c + i·s forms cos t + i sin t for complex t too, since i·s is -s.im + s.re·i. For real t
        // this is e^(it), so r = 2 and t = π/2 give about 2i.
        out.set(r.multiplyBy(new Accumulator(c.re - s.im, c.im + s.re)));
    }
    public static void binomialCoefficient(Accumulator n, Accumulator k, Accumulator out) { real(n, k, out, DistributionMath::binomialCoefficient); }
    public static void permutations(Accumulator n, Accumulator k, Accumulator out) { real(n, k, out, DistributionMath::permutations); }

    // ---- the same operations with the complex flag of the expression trees ----

    public static void sin(Accumulator a, Accumulator out, boolean complex) { sin(a, out); put(out, out, complex); }
    public static void cos(Accumulator a, Accumulator out, boolean complex) { cos(a, out); put(out, out, complex); }
    public static void tan(Accumulator a, Accumulator out, boolean complex) { tan(a, out); put(out, out, complex); }
    public static void exp(Accumulator a, Accumulator out, boolean complex) { exp(a, out); put(out, out, complex); }
    public static void ln(Accumulator a, Accumulator out) { ln(a, out, true); }
    public static void sinh(Accumulator a, Accumulator out, boolean complex) { sinh(a, out); put(out, out, complex); }
    public static void inverse(Accumulator a, Accumulator out, boolean complex) { inverse(a, out); put(out, out, complex); }
    public static void round(Accumulator a, Accumulator out, boolean complex) { round(a, out); }
    public static void toAngleUnit(Accumulator a, Accumulator out, boolean complex) { toAngleUnit(a, out); }
    public static void toOtherAngleUnit(Accumulator a, Accumulator out, boolean complex) { toOtherAngleUnit(a, out); }
    public static void gradiansToAngleUnit(Accumulator a, Accumulator out, boolean complex) { gradiansToAngleUnit(a, out); }
    public static void toMinutes(Accumulator a, Accumulator out, boolean complex) { toMinutes(a, out); }
    public static void toArcSeconds(Accumulator a, Accumulator out, boolean complex) { toArcSeconds(a, out); }
    public static void arg(Accumulator a, Accumulator out, boolean complex) { arg(a, out); }
    public static void sqrt(Accumulator a, Accumulator out) { sqrt(a, out, true); }
    public static void subtract(Accumulator a, Accumulator b, Accumulator out, boolean complex) { subtract(a, b, out); }
    public static void polar(Accumulator r, Accumulator t, Accumulator out, boolean complex) { polar(r, t, out); put(out, out, complex); }

    // ---- distributions and other real functions of two to four operands ----

    private static void real4(Accumulator a, Accumulator b, Accumulator c, Accumulator d, Accumulator out, double v) {
        // Takes a value already computed by the caller, so DistributionMath runs first; the
        // imaginary parts only decide whether out gets that value or NaN.
        if (a.im != 0 || b.im != 0 || c.im != 0 || d.im != 0) setNaN(out); else out.set(v, 0);
    }

    public static void pochhammer(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, DistributionMath::pochhammer); }
    public static void beta(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, DistributionMath::beta); }
    public static void chiSquareDensity(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, DistributionMath::chiSquareDensity); }
    public static void exponentialPdf(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, DistributionMath::exponentialPdf); }
    public static void exponentialCdf(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, DistributionMath::exponentialCdf); }
    public static void geometricProbability(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, DistributionMath::geometricProbability); }
    public static void atLeastOneSuccessProbability(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, DistributionMath::atLeastOneSuccessProbability); }
    public static void poissonCdf(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, (x, y) -> DistributionMath.poissonCdf(x, y, true)); }
    public static void studentTCdf(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, (x, y) -> DistributionMath.studentTCdf(x, y, true)); }
    public static void fCdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, (x, y, z) -> DistributionMath.fCdf(x, y, z, true)); }
    public static void fDensity(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, DistributionMath::fDensity); }
    public static void weibullCdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, DistributionMath::weibullCdf); }
    public static void weibullPdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, DistributionMath::weibullPdf); }
    public static void binomialCdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, (x, y, z) -> DistributionMath.binomialCdf(x, y, z, true)); }
    public static void binomialPmf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, DistributionMath::binomialPmf); }
    public static void lognormalCdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, (x, y, z) -> DistributionMath.lognormalCdf(x, y, z, true)); }
    public static void logNormalDensity(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, DistributionMath::logNormalDensity); }
    public static void betaDensity(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, DistributionMath::betaDensity); }
    public static void normalCdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, (x, y, z) -> DistributionMath.normalCdf(x, y, z, true)); }
    public static void normalPdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, DistributionMath::normalPdf); }
    public static void hypergeometricPmf(Accumulator a, Accumulator b, Accumulator c, Accumulator d, Accumulator out) {
        real4(a, b, c, d, out, DistributionMath.hypergeometricPmf(a.re, b.re, c.re, d.re));
    }
    public static void hypergeometricCdf(Accumulator a, Accumulator b, Accumulator c, Accumulator d, Accumulator out) {
        real4(a, b, c, d, out, DistributionMath.hypergeometricCdf(a.re, b.re, c.re, d.re, true));
    }

    public static void poissonPmf(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, DistributionMath::poissonPmf); }
    public static void studentTPdf(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, DistributionMath::studentTPdf); }
    public static void chiSquareCdf(Accumulator a, Accumulator b, Accumulator out) { real(a, b, out, (x, y) -> DistributionMath.chiSquareCdf(x, y, true)); }
    public static void negativeBinomialPmf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, DistributionMath::negativeBinomialPmf); }
    public static void negativeBinomialCdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, (x, y, z) -> DistributionMath.negativeBinomialCdf(x, y, z, true)); }
    public static void gammaCdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, (x, y, z) -> DistributionMath.gammaCdf(x, y, z, true)); }
    public static void betaCdf(Accumulator a, Accumulator b, Accumulator c, Accumulator out) { real(a, b, c, out, (x, y, z) -> DistributionMath.betaCdf(x, y, z, true)); }
    /** γ(s, x), the lower incomplete gamma. */
    public static void lowerIncompleteGamma(Accumulator s, Accumulator x, Accumulator out, boolean flag) {
        real(s, x, out, (u, v) -> DistributionMath.lowerIncompleteGamma(u, v, flag));
    }
    /** Γ(s, x), the upper incomplete gamma. */
    public static void upperIncompleteGamma(Accumulator s, Accumulator x, Accumulator out) { real(s, x, out, (u, v) -> DistributionMath.upperIncompleteGamma(u, v, true)); }
    /** P(s, x), the regularized lower incomplete gamma. */
    public static void regularizedLowerGamma(Accumulator s, Accumulator x, Accumulator out) { real(s, x, out, (u, v) -> DistributionMath.regularizedLowerGamma(u, v, true)); }
    /** W_k(x), the branch k of the Lambert W function. */
    public static void lambertW(Accumulator k, Accumulator x, Accumulator out) { real(k, x, out, DistributionMath::lambertWBranch); }
    /** Q(s, x), the regularized upper incomplete gamma. */
    public static void regularizedUpperGamma(Accumulator s, Accumulator x, Accumulator out, boolean flag) {
        real(s, x, out, (u, v) -> DistributionMath.regularizedUpperGamma(u, v, flag));
    }
    /** li(x), the logarithmic integral. */
    public static void logarithmicIntegral(Accumulator a, Accumulator out, boolean flag) { real(a, out, x -> DistributionMath.logarithmicIntegral(x, flag)); }
    /** ψ^(n)(x) with the coefficient table of order n. */
    public static void polygamma(Accumulator x, Accumulator n, Accumulator out, double[][] table) {
        // The operands are swapped: n's real part goes first to DistributionMath.polygamma, then
        // x.
        real(x, n, out, (u, v) -> DistributionMath.polygamma(v, u, table, true));
    }

    public static void digamma(Accumulator a, Accumulator out) { real(a, out, DistributionMath::digamma); }
    public static void zeta(Accumulator a, Accumulator out) { real(a, out, x -> DistributionMath.zetaFunction(x, false)); }
    public static void sineIntegral(Accumulator a, Accumulator out) { real(a, out, DistributionMath::sineIntegral); }
    public static void cosineIntegral(Accumulator a, Accumulator out) { real(a, out, DistributionMath::cosineIntegral); }
    public static void hyperbolicSineIntegral(Accumulator a, Accumulator out) { real(a, out, x -> DistributionMath.hyperbolicSineIntegral(x, true)); }
    public static void trigamma(Accumulator a, Accumulator out) { real(a, out, DistributionMath::trigamma); }
    public static void erf(Accumulator a, Accumulator out) { real(a, out, x -> DistributionMath.erf(x, true)); }
    /**
     * Goes through Value for the double factorial and back to a double.
     */
    public static void doubleFactorial(Accumulator a, Accumulator out) { real(a, out, x -> Value.fromDouble(x).doubleFactorial().toDouble()); }
    public static void bernoulli(Accumulator a, Accumulator out) { real(a, out, x -> Value.fromDouble(x).bernoulli().toDouble()); }
    public static void exponentialIntegral(Accumulator a, Accumulator out, boolean flag) { real(a, out, x -> DistributionMath.exponentialIntegral(x, true)); }
    /** E_n(x), the generalized exponential integral. */
    public static void exponentialIntegral(Accumulator n, Accumulator x, Accumulator out) { real(n, x, out, (u, v) -> DistributionMath.generalizedExponentialIntegral(u, v, true)); }
    public static void incompleteBeta(Accumulator x, Accumulator a, Accumulator b, Accumulator out, boolean regularized) {
        real(x, a, b, out, (u, v, w) -> DistributionMath.incompleteBeta(u, v, w, regularized));
    }
    /** The direction of (x, y) in [0, 2π), turned by π when reversed, in the angle unit. */
    public static void atan2(Accumulator y, Accumulator x, Accumulator out, boolean reversed, boolean complex) {
        if (y.im != 0 || x.im != 0) {
            setNaN(out);
            return;
        }
        double a = Math.atan2(y.re, x.re) + (reversed ? Math.PI : 0);
        // Wraps into [0, 2π). atan2 gives (-π, π], and adding π when reversed can reach 2π, so one
        // add or subtract of 2π is enough. y = -1 and x = 0 give -π/2 + 2π = 3π/2.
        fromRadians(new Accumulator(a < 0 ? a + 2 * Math.PI : a >= 2 * Math.PI ? a - 2 * Math.PI : a, 0), out);
    }
}
