package app.linalg;

/**
 * A complex number held as two doubles, the fast double path of the value types: re is the real
 * part, im the imaginary part. The boolean of the operations allows a complex result; without it
 * a result with an imaginary part is undefined (NaN).
 */
public class Accumulator {
    public double re, im;

    public Accumulator() {
    }

    public Accumulator(double re, double im) {
        this.re = re;
        this.im = im;
    }

    private static Accumulator of(double re, double im, boolean complex) {
        if (!complex && im != 0 && !Double.isNaN(im))
            return new Accumulator(Double.NaN, Double.NaN);
        return new Accumulator(re, im);
    }

    private static Accumulator of(Accumulator a, boolean complex) {
        return of(a.re, a.im, complex);
    }

    public double abs() {
        return Math.hypot(re, im);
    }

    public double arg() {
        return Math.atan2(im, re);
    }

    public Accumulator multiplyBy(Accumulator o) {
        return new Accumulator(re * o.re - im * o.im, re * o.im + im * o.re);
    }

    public Accumulator divideBy(Accumulator o, boolean complex) {
        double d = o.re * o.re + o.im * o.im;
        return of((re * o.re + im * o.im) / d, (im * o.re - re * o.im) / d, complex);
    }

    public Accumulator inverse(boolean complex) {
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
        return new java.math.BigDecimal(d).round(new java.math.MathContext(15)).doubleValue();
    }

    public Accumulator realPart() {
        return new Accumulator(re, 0);
    }

    public Accumulator inverseValue() {
        return new Accumulator(-re, -im);
    }

    public Accumulator sqrt(boolean complex) {
        double r = Math.sqrt(abs());
        double t = arg() / 2;
        if (im == 0 && re >= 0)
            return new Accumulator(Math.sqrt(re), 0);
        return of(r * Math.cos(t), r * Math.sin(t), complex);
    }

    public Accumulator ln(boolean complex) {
        return of(Math.log(abs()), im == 0 && re > 0 ? 0 : arg(), complex);
    }

    private Accumulator exp() {
        double m = Math.exp(re);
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
        Accumulator a = exp(), b = inverseValue().exp();
        return of((a.re - b.re) / 2, (a.im - b.im) / 2, complex);
    }

    /** ln(z + sqrt(z^2 + 1)). */
    public Accumulator arcSinh(boolean complex) {
        Accumulator s = squared();
        s.re += 1;
        s = s.sqrt(true);
        return new Accumulator(re + s.re, im + s.im).ln(complex);
    }

    public Accumulator pow(Accumulator o) {
        return power(o, true);
    }

    public Accumulator power(Accumulator o, boolean complex) {
        if (im == 0 && o.im == 0) {
            double p = Math.pow(re, o.re);
            if (!Double.isNaN(p) || Double.isNaN(re) || Double.isNaN(o.re))
                return new Accumulator(p, 0);
        }
        if (re == 0 && im == 0)
            return new Accumulator(0, 0);
        return of(ln(true).multiplyBy(o).exp(), complex);
    }

    public Accumulator atan2(Accumulator o, boolean complex) {
        return of(Math.atan2(re, o.re), 0, complex || (im == 0 && o.im == 0));
    }

    /** Remainder of the truncated quotient, part by part for real operands. */
    public Accumulator remainder(Accumulator o, boolean complex) {
        if (im != 0 || o.im != 0)
            return new Accumulator(Double.NaN, Double.NaN);
        return new Accumulator(re % o.re, 0);
    }

    /** Remainder of the floored quotient: the sign follows the divisor. */
    public Accumulator modulo(Accumulator o, boolean complex) {
        if (im != 0 || o.im != 0)
            return new Accumulator(Double.NaN, Double.NaN);
        return new Accumulator(re - o.re * Math.floor(re / o.re), 0);
    }

    /** z/|z|, or 0 for 0. */
    public Accumulator sign(boolean complex) {
        double m = abs();
        if (m == 0)
            return new Accumulator(0, 0);
        return of(re / m, im / m, complex);
    }

    /** Rounds to o decimal places. */
    public Accumulator shiftLeft(Accumulator o, boolean complex) {
        double f = Math.pow(10, Math.rint(o.re));
        return of(Math.rint(re * f) / f, Math.rint(im * f) / f, complex);
    }

    /** Rounds to o significant digits. */
    public Accumulator shiftRight(Accumulator o) {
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
        return new Accumulator((double) ((long) re | (long) o.re), 0);
    }
}
