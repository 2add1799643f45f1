package stats;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Numeric helpers of the calculator: rounding, gcd and lcm, and the special functions and
 * probability distributions.
 */
public class DistributionMath {

    // ---- rounding ----

    /** Rounds to the given number of decimal places (negative: to tens, hundreds...). */
    public static BigDecimal roundToScale(BigDecimal d, int scale) {
        return d.setScale(scale, RoundingMode.HALF_UP);
    }

    /** Rounds to the given number of significant digits. */
    public static BigDecimal roundSignificant(BigDecimal d, int digits) {
        return d.round(new MathContext(digits, RoundingMode.HALF_UP));
    }

    /** A double rounded to the given number of significant digits. */
    public static double roundSignificant2(double d, int digits) {
        if (d == 0 || Double.isNaN(d) || Double.isInfinite(d))
            return d;
        return new BigDecimal(d).round(new MathContext(digits, RoundingMode.HALF_EVEN)).doubleValue();
    }

    // ---- whole numbers ----

    public static int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /** Greatest common divisor of two whole doubles; NaN when either is not whole. */
    public static double gcdReal(double a, double b) {
        if (a % 1 != 0 || b % 1 != 0)
            return Double.NaN;
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            double t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /** Least common multiple of two whole doubles; NaN when either is not whole. */
    public static double lcm(double a, double b) {
        double g = gcdReal(a, b);
        if (Double.isNaN(g))
            return Double.NaN;
        if (g == 0)
            return 0;
        return Math.abs(a / g * b);
    }

    /** n over k, through the log-gamma function for large arguments. */
    public static double binomialCoefficient(double n, double k) {
        if (k < 0 || k > n)
            return 0;
        k = Math.min(k, n - k);
        if (n < 1000) {
            double r = 1;
            for (int i = 1; i <= k; i++)
                r = r * (n - k + i) / i;
            return Math.rint(r);
        }
        return Math.rint(Math.exp(logGamma(n + 1) - logGamma(k + 1) - logGamma(n - k + 1)));
    }

    // ---- special functions ----

    private static final double[] LANCZOS = {0.99999999999980993, 676.5203681218851, -1259.1392167224028,
            771.32342877765313, -176.61502916214059, 12.507343278686905, -0.13857109526572012,
            9.9843695780195716e-6, 1.5056327351493116e-7};

    /** ln Γ(x) for x > 0 (Lanczos approximation, g = 7). */
    public static double logGamma(double x) {
        if (x < 0.5)
            return Math.log(Math.PI / Math.abs(Math.sin(Math.PI * x))) - logGamma(1 - x);
        x -= 1;
        double a = LANCZOS[0];
        double t = x + 7.5;
        for (int i = 1; i < 9; i++)
            a += LANCZOS[i] / (x + i);
        return 0.5 * Math.log(2 * Math.PI) + (x + 0.5) * Math.log(t) - t + Math.log(a);
    }

    /** Γ(x), through the reflection formula below 1/2. */
    public static double gammaFunction(double x) {
        if (x % 1 == 0 && x <= 0)
            return Double.NaN;
        if (x < 0.5)
            return Math.PI / (Math.sin(Math.PI * x) * gammaFunction(1 - x));
        if (x > 171.7)
            return Double.POSITIVE_INFINITY;
        return Math.exp(logGamma(x));
    }

    /** ln B(a, b). */
    public static double logBeta(double a, double b) {
        return logGamma(a) + logGamma(b) - logGamma(a + b);
    }

    /**
     * The incomplete beta function I_x(a, b), regularized when asked (divided by B(a, b)); a
     * continued fraction evaluated with the modified Lentz method.
     */
    public static double incompleteBeta(double x, double a, double b, boolean regularized) {
        if (x <= 0)
            return 0;
        if (x >= 1)
            return regularized ? 1 : Math.exp(logBeta(a, b));
        double r;
        if (x > (a + 1) / (a + b + 2))
            r = 1 - betaFraction(1 - x, b, a);
        else
            r = betaFraction(x, a, b);
        return regularized ? r : r * Math.exp(logBeta(a, b));
    }

    private static double betaFraction(double x, double a, double b) {
        double front = Math.exp(Math.log(x) * a + Math.log(1 - x) * b - logBeta(a, b)) / a;
        double f = 1, c = 1, d = 0;
        for (int i = 0; i <= 300; i++) {
            int m = i / 2;
            double num;
            if (i == 0)
                num = 1;
            else if (i % 2 == 0)
                num = (m * (b - m) * x) / ((a + 2 * m - 1) * (a + 2 * m));
            else
                num = -((a + m) * (a + b + m) * x) / ((a + 2 * m) * (a + 2 * m + 1));
            d = 1 + num * d;
            if (Math.abs(d) < 1e-30) d = 1e-30;
            d = 1 / d;
            c = 1 + num / c;
            if (Math.abs(c) < 1e-30) c = 1e-30;
            double cd = c * d;
            f *= cd;
            if (Math.abs(1 - cd) < 1e-15)
                break;
        }
        return front * (f - 1);
    }
}
