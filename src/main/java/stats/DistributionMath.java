package stats;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Random;

import expr.Value;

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

    private static final Random RANDOM = new Random();

    // ---- samples ----

    public static double sum(double[] a) {
        double s = 0;
        for (double d : a) s += d;
        return s;
    }

    public static double mean(double[] a) {
        return sum(a) / a.length;
    }

    public static double sumOfSquares(double[] a) {
        double s = 0;
        for (double d : a) s += d * d;
        return s;
    }

    /** Sample standard deviation from the sum of squares, the count and the mean. */
    public static double sigmaEstimate(double sumOfSquares, double n, double mean) {
        return Math.sqrt((sumOfSquares - n * mean * mean) / (n - 1));
    }

    /** Population standard deviation from the sum of squares, the count and the mean. */
    public static double stdDevFromProportion(double sumOfSquares, double n, double mean) {
        return Math.sqrt(sumOfSquares / n - mean * mean);
    }

    public static double standardDeviation(double sumOfSquares, double n, double mean) {
        return sigmaEstimate(sumOfSquares, n, mean);
    }

    public static double[] sortValues(double[] a) {
        double[] c = a.clone();
        Arrays.sort(c);
        return c;
    }

    public static Value[] sortTerms(Value[] a) {
        Value[] c = a.clone();
        Arrays.sort(c, (x, y) -> Double.compare(x.toDouble(), y.toDouble()));
        return c;
    }

    /** Median of the part of a sorted array from index from (inclusive) to to (exclusive). */
    private static double medianOf(double[] sorted, int from, int to) {
        int n = to - from;
        if (n <= 0) return Double.NaN;
        int m = from + n / 2;
        return n % 2 == 1 ? sorted[m] : (sorted[m - 1] + sorted[m]) / 2;
    }

    public static double median(double[] sorted) {
        return medianOf(sorted, 0, sorted.length);
    }

    /** First quartile: the median of the lower half, the middle value left out. */
    public static double lowerQuartile(double[] sorted) {
        return medianOf(sorted, 0, sorted.length / 2);
    }

    /** Third quartile: the median of the upper half. */
    public static double median2(double[] sorted) {
        return medianOf(sorted, (sorted.length + 1) / 2, sorted.length);
    }

    private static Value medianOf(Value[] sorted, int from, int to) {
        int n = to - from;
        if (n <= 0) return expr.RealValue.UNDEFINED;
        int m = from + n / 2;
        return n % 2 == 1 ? sorted[m] : sorted[m - 1].add(sorted[m]).divide(Value.fromLong(2));
    }

    public static Value medianElement(Value[] sorted) {
        return medianOf(sorted, 0, sorted.length);
    }

    public static Value reduceSum(Value[] sorted) {
        return medianOf(sorted, 0, sorted.length / 2);
    }

    public static Value combineHalves(Value[] sorted) {
        return medianOf(sorted, (sorted.length + 1) / 2, sorted.length);
    }

    // ---- more special functions ----

    /** B(a, b). */
    public static double beta(double a, double b) {
        return Math.exp(logBeta(a, b)) * (gammaSign(a) * gammaSign(b) * gammaSign(a + b));
    }

    private static double gammaSign(double x) {
        return x > 0 || Math.floor(-x) % 2 == 1 ? 1 : -1;
    }

    /** Rising factorial x(x+1)...(x+n-1) = Γ(x+n)/Γ(x). */
    public static double pochhammer(double x, double n) {
        if (n % 1 == 0 && n >= 0 && n < 1000) {
            double r = 1;
            for (int i = 0; i < n; i++) r *= x + i;
            return r;
        }
        return gammaFunction(x + n) / gammaFunction(x);
    }

    /** The error function, or its complement 1 - erf(x) when complement is set. */
    public static double erf(double x, boolean complement) {
        double t = regularizedGammaQ(0.5, x * x);
        double e = x >= 0 ? 1 - t : t - 1;
        return complement ? 1 - e : e;
    }

    /** ψ(x), the logarithmic derivative of Γ. */
    public static double digamma(double x) {
        if (x <= 0 && x % 1 == 0) return Double.NaN;
        if (x < 0) return digamma(1 - x) - Math.PI / Math.tan(Math.PI * x);
        double r = 0;
        while (x < 6) { r -= 1 / x; x++; }
        double f = 1 / (x * x);
        return r + Math.log(x) - 0.5 / x - f * (1.0 / 12 - f * (1.0 / 120 - f * (1.0 / 252 - f * (1.0 / 240 - f / 132))));
    }

    public static double digamma2(double x) {
        return digamma(x);
    }

    /** ψ'(x). */
    public static double trigamma(double x) {
        if (x <= 0 && x % 1 == 0) return Double.NaN;
        if (x < 0) {
            double s = Math.PI / Math.sin(Math.PI * x);
            return -trigamma(1 - x) + s * s;
        }
        double r = 0;
        while (x < 6) { r += 1 / (x * x); x++; }
        double f = 1 / (x * x);
        return r + 1 / x + f / 2 + (1.0 / 6 - f * (1.0 / 30 - f * (1.0 / 42 - f / 30))) / (x * x * x);
    }

    /** ζ(s) for real s; with alternating set, the Dirichlet eta function. */
    public static double zetaFunction(double s, boolean alternating) {
        if (s == 1) return alternating ? Math.log(2) : Double.NaN;
        if (s < 0.5 && !alternating) {
            // functional equation
            return Math.pow(2, s) * Math.pow(Math.PI, s - 1) * Math.sin(Math.PI * s / 2) * gammaFunction(1 - s) * zetaFunction(1 - s, false);
        }
        // Borwein's algorithm for eta
        int n = 40;
        double[] d = new double[n + 1];
        double sum = 0;
        for (int i = 0; i <= n; i++) {
            sum += factorialRatio(n, i);
            d[i] = n * sum;
        }
        double eta = 0;
        for (int k = 0; k < n; k++)
            eta += (k % 2 == 0 ? 1 : -1) * (d[k] - d[n]) / Math.pow(k + 1, s);
        eta = -eta / d[n];
        return alternating ? eta : eta / (1 - Math.pow(2, 1 - s));
    }

    private static double factorialRatio(int n, int i) {
        return Math.exp(logGamma(n + i) - logGamma(n - i + 1) - logGamma(2 * i + 1) + i * Math.log(4));
    }

    /** Regularized lower incomplete gamma P(s, x). */
    public static double regularizedGammaP(double s, double x) {
        if (x <= 0) return 0;
        if (x < s + 1) {
            double term = 1 / s, sum = term;
            for (int n = 1; n < 500; n++) {
                term *= x / (s + n);
                sum += term;
                if (Math.abs(term) < Math.abs(sum) * 1e-16) break;
            }
            return sum * Math.exp(-x + s * Math.log(x) - logGamma(s));
        }
        return 1 - regularizedGammaQ(s, x);
    }

    /** Regularized upper incomplete gamma Q(s, x). */
    public static double regularizedGammaQ(double s, double x) {
        if (x <= 0) return 1;
        if (x < s + 1) return 1 - regularizedGammaP(s, x);
        double b = x + 1 - s, c = 1e300, d = 1 / b, h = d;
        for (int i = 1; i < 500; i++) {
            double an = -i * (i - s);
            b += 2;
            d = an * d + b;
            if (Math.abs(d) < 1e-300) d = 1e-300;
            c = b + an / c;
            if (Math.abs(c) < 1e-300) c = 1e-300;
            d = 1 / d;
            double del = d * c;
            h *= del;
            if (Math.abs(del - 1) < 1e-16) break;
        }
        return Math.exp(-x + s * Math.log(x) - logGamma(s)) * h;
    }

    /** γ(s, x), regularized (divided by Γ(s)) when asked. */
    public static double lowerIncompleteGamma(double s, double x, boolean regularized) {
        double p = regularizedGammaP(s, x);
        return regularized ? p : p * gammaFunction(s);
    }

    /** Γ(s, x), regularized when asked. */
    public static double upperGammaRatio(double s, double x, boolean regularized) {
        double q = regularizedGammaQ(s, x);
        return regularized ? q : q * gammaFunction(s);
    }

    public static double binomialCoefficient2(double n, double k) {
        return binomialCoefficient(n, k);
    }

    // ---- distributions: the parameters come first, the point last ----

    private static double phi(double z) {
        return 0.5 * erf(-z / Math.sqrt(2), true);
    }

    public static double normalPdf(double mean, double sd, double x) {
        double z = (x - mean) / sd;
        return Math.exp(-z * z / 2) / (sd * Math.sqrt(2 * Math.PI));
    }

    /** P(X <= x) for the normal distribution. */
    public static double normalizedCdf(double mean, double sd, double x, boolean check) {
        if (check && !(sd > 0)) return Double.NaN;
        return phi((x - mean) / sd);
    }

    /** The x with P(X <= x) = p (Acklam's approximation refined by one Halley step). */
    public static double normalQuantile(double mean, double sd, double p, boolean check) {
        if (check && (!(sd > 0) || p < 0 || p > 1)) return Double.NaN;
        return mean + sd * standardNormalQuantile(p);
    }

    private static double standardNormalQuantile(double p) {
        if (p <= 0) return Double.NEGATIVE_INFINITY;
        if (p >= 1) return Double.POSITIVE_INFINITY;
        double[] a = {-3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02, 1.383577518672690e+02, -3.066479806614716e+01, 2.506628277459239e+00};
        double[] b = {-5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02, 6.680131188771972e+01, -1.328068155288572e+01};
        double[] c = {-7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00, -2.549732539343734e+00, 4.374664141464968e+00, 2.938163982698783e+00};
        double[] d = {7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00, 3.754408661907416e+00};
        double x;
        if (p < 0.02425) {
            double q = Math.sqrt(-2 * Math.log(p));
            x = (((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5]) / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
        } else if (p <= 1 - 0.02425) {
            double q = p - 0.5, r = q * q;
            x = (((((a[0] * r + a[1]) * r + a[2]) * r + a[3]) * r + a[4]) * r + a[5]) * q / (((((b[0] * r + b[1]) * r + b[2]) * r + b[3]) * r + b[4]) * r + 1);
        } else {
            double q = Math.sqrt(-2 * Math.log(1 - p));
            x = -(((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5]) / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
        }
        double e = phi(x) - p;
        double u = e * Math.sqrt(2 * Math.PI) * Math.exp(x * x / 2);
        return x - u / (1 + x * u / 2);
    }

    /** P(a <= X <= b) for the normal distribution. */
    public static double intervalProbability(double mean, double sd, double a, double b, boolean check) {
        if (check && !(sd > 0)) return Double.NaN;
        return phi((b - mean) / sd) - phi((a - mean) / sd);
    }

    /** P(T <= t) for Student's t with df degrees of freedom. */
    public static double studentTCdf(double df, double t, boolean check) {
        if (check && !(df > 0)) return Double.NaN;
        double x = df / (df + t * t);
        double tail = 0.5 * incompleteBeta(x, df / 2, 0.5, true);
        return t > 0 ? 1 - tail : tail;
    }

    public static double chiSquareDensity(double k, double x) {
        if (x < 0 || !(k > 0)) return x < 0 ? 0 : Double.NaN;
        if (x == 0) return k == 2 ? 0.5 : k < 2 ? Double.POSITIVE_INFINITY : 0;
        return Math.exp((k / 2 - 1) * Math.log(x) - x / 2 - (k / 2) * Math.log(2) - logGamma(k / 2));
    }

    /** Density of the F distribution with d1 and d2 degrees of freedom at x. */
    public static double fDensity(double d1, double d2, double x) {
        if (!(d1 > 0) || !(d2 > 0)) return Double.NaN;
        if (x < 0) return 0;
        if (x == 0) return d1 == 2 ? 1 : d1 < 2 ? Double.POSITIVE_INFINITY : 0;
        return Math.exp(0.5 * (d1 * Math.log(d1 * x) + d2 * Math.log(d2) - (d1 + d2) * Math.log(d1 * x + d2)) - Math.log(x) - logBeta(d1 / 2, d2 / 2));
    }

    /** P(X <= x) for the F distribution. */
    public static double fCdf(double d1, double d2, double x, boolean check) {
        if (check && (!(d1 > 0) || !(d2 > 0))) return Double.NaN;
        if (x <= 0) return 0;
        return incompleteBeta(d1 * x / (d1 * x + d2), d1 / 2, d2 / 2, true);
    }

    public static double exponentialCdf(double rate, double x) {
        if (!(rate > 0)) return Double.NaN;
        return x <= 0 ? 0 : 1 - Math.exp(-rate * x);
    }

    /** P(X = k), the first success on trial k. */
    public static double geometricProbability(double p, double k) {
        if (p <= 0 || p > 1 || k < 1 || k % 1 != 0) return Double.NaN;
        return p * Math.pow(1 - p, k - 1);
    }

    /** P(at least one success in n trials). */
    public static double atLeastOneSuccessProbability(double p, double n) {
        if (p < 0 || p > 1 || n < 0) return Double.NaN;
        return 1 - Math.pow(1 - p, n);
    }

    /** P(X <= k) for the Poisson distribution with mean lambda. */
    public static double poissonCdfWithError(double lambda, double k, boolean check) {
        if (check && (!(lambda > 0) || k < 0)) return Double.NaN;
        return regularizedGammaQ(Math.floor(k) + 1, lambda);
    }

    private static double binomialPmf(double n, double p, double k) {
        if (k < 0 || k > n) return 0;
        if (p == 0) return k == 0 ? 1 : 0;
        if (p == 1) return k == n ? 1 : 0;
        return Math.exp(logGamma(n + 1) - logGamma(k + 1) - logGamma(n - k + 1) + k * Math.log(p) + (n - k) * Math.log(1 - p));
    }

    private static boolean badBinomial(double n, double p) {
        return n < 0 || n % 1 != 0 || p < 0 || p > 1;
    }

    /** P(X <= k) for the binomial distribution. */
    public static double binomialCdf(double n, double p, double k, boolean check) {
        if (check && badBinomial(n, p)) return Double.NaN;
        if (k < 0) return 0;
        if (k >= n) return 1;
        return 1 - incompleteBeta(p, Math.floor(k) + 1, n - Math.floor(k), true);
    }

    /** P(X = k) for the binomial distribution. */
    public static double binomialCdfValue(double n, double p, double k, boolean check) {
        if (check && (badBinomial(n, p) || k % 1 != 0)) return Double.NaN;
        return binomialPmf(n, p, k);
    }

    /** P(a <= X <= b) for the binomial distribution. */
    public static double binomialIntervalProb(double n, double p, double a, double b, boolean check) {
        if (check && badBinomial(n, p)) return Double.NaN;
        return binomialCdf(n, p, b, false) - binomialCdf(n, p, Math.ceil(a) - 1, false);
    }

    /** The least k with P(X <= k) >= q. */
    public static double binomialInverse(double n, double p, double q, boolean check) {
        if (check && (badBinomial(n, p) || q < 0 || q > 1)) return Double.NaN;
        double c = 0;
        for (int k = 0; k <= n; k++) {
            c += binomialPmf(n, p, k);
            if (c >= q * (1 - 1e-12)) return k;
        }
        return n;
    }

    /** P(X = k) drawing n from N items of which K are successes. */
    public static double hypergeometricPmf(double bigN, double bigK, double n, double k) {
        if (k < Math.max(0, n + bigK - bigN) || k > Math.min(n, bigK)) return 0;
        return Math.exp(logChoose(bigK, k) + logChoose(bigN - bigK, n - k) - logChoose(bigN, n));
    }

    private static double logChoose(double n, double k) {
        return logGamma(n + 1) - logGamma(k + 1) - logGamma(n - k + 1);
    }

    public static double hypergeometricCdf(double bigN, double bigK, double n, double k, boolean check) {
        if (check && (bigK > bigN || n > bigN || bigN < 0)) return Double.NaN;
        double c = 0;
        for (int i = 0; i <= k; i++) c += hypergeometricPmf(bigN, bigK, n, i);
        return Math.min(c, 1);
    }

    public static double hypergeometricQuantile(double bigN, double bigK, double n, double q, boolean check) {
        if (check && (bigK > bigN || n > bigN || q < 0 || q > 1)) return Double.NaN;
        double c = 0;
        for (int k = 0; k <= n; k++) {
            c += hypergeometricPmf(bigN, bigK, n, k);
            if (c >= q * (1 - 1e-12)) return k;
        }
        return n;
    }

    /** Density of the beta distribution with shapes a and b at x. */
    public static double betaDensity(double a, double b, double x) {
        if (!(a > 0) || !(b > 0)) return Double.NaN;
        if (x < 0 || x > 1) return 0;
        return Math.exp((a - 1) * Math.log(x) + (b - 1) * Math.log(1 - x) - logBeta(a, b));
    }

    /** Density of the gamma distribution with shape k and scale 1 at x. */
    public static double gammaDensity(double k, double x) {
        if (!(k > 0)) return Double.NaN;
        if (x < 0) return 0;
        return Math.exp((k - 1) * Math.log(x) - x - logGamma(k));
    }

    public static double weibullPdf(double k, double lambda, double x) {
        if (!(k > 0) || !(lambda > 0)) return Double.NaN;
        if (x < 0) return 0;
        return k / lambda * Math.pow(x / lambda, k - 1) * Math.exp(-Math.pow(x / lambda, k));
    }

    public static double weibullQuantile(double k, double lambda, double p) {
        if (!(k > 0) || !(lambda > 0) || p < 0 || p > 1) return Double.NaN;
        return lambda * Math.pow(-Math.log(1 - p), 1 / k);
    }

    public static double logNormalDensity(double mu, double sigma, double x) {
        if (!(sigma > 0)) return Double.NaN;
        if (x <= 0) return 0;
        double z = (Math.log(x) - mu) / sigma;
        return Math.exp(-z * z / 2) / (x * sigma * Math.sqrt(2 * Math.PI));
    }

    public static double lognormalCdf(double mu, double sigma, double x, boolean check) {
        if (check && !(sigma > 0)) return Double.NaN;
        return x <= 0 ? 0 : phi((Math.log(x) - mu) / sigma);
    }

    public static double lognormalQuantile(double mu, double sigma, double p, boolean check) {
        if (check && (!(sigma > 0) || p < 0 || p > 1)) return Double.NaN;
        return Math.exp(mu + sigma * standardNormalQuantile(p));
    }

    public static double lognormalRangeProbability(double mu, double sigma, double a, double b, boolean check) {
        return lognormalCdf(mu, sigma, b, check) - lognormalCdf(mu, sigma, a, check);
    }

    /** The x with P(X <= x) = p for the F distribution, by bisection. */
    public static double inverseFCdf(double d1, double d2, double p) {
        if (!(d1 > 0) || !(d2 > 0) || p < 0 || p > 1) return Double.NaN;
        double lo = 0, hi = 1;
        while (fCdf(d1, d2, hi, false) < p && hi < 1e12) hi *= 2;
        for (int i = 0; i < 200; i++) {
            double mid = (lo + hi) / 2;
            if (fCdf(d1, d2, mid, false) < p) lo = mid; else hi = mid;
        }
        return (lo + hi) / 2;
    }

    // ---- random samples ----

    public static double randomUniform(double a, double b) {
        return a + (b - a) * RANDOM.nextDouble();
    }

    public static double randomIntBetween(double a, double b) {
        return Math.floor(a + (Math.floor(b) - a + 1) * RANDOM.nextDouble());
    }

    public static double randomExponential(double rate) {
        return -Math.log(1 - RANDOM.nextDouble()) / rate;
    }

    public static double gaussianSample(double mean, double sd) {
        return mean + sd * RANDOM.nextGaussian();
    }

    /** Knuth's method: count uniform draws until their product falls below e^-lambda. */
    public static double poissonSample(double lambda) {
        if (lambda > 500) return Math.max(0, Math.rint(gaussianSample(lambda, Math.sqrt(lambda))));
        double l = Math.exp(-lambda), p = 1;
        int k = 0;
        do {
            k++;
            p *= RANDOM.nextDouble();
        } while (p > l);
        return k - 1;
    }

    public static double binomialSample(double n, double p) {
        int k = 0;
        for (int i = 0; i < n; i++) if (RANDOM.nextDouble() < p) k++;
        return k;
    }
}
