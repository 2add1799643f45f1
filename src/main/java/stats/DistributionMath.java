package stats;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Random;

import app.linalg.Accumulator;
import app.theme.TreeBuilder;
import expr.Value;
import expr2.Expression;
import java.util.function.DoubleUnaryOperator;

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

    /** A double rounded to the given number of decimal places. */
    public static double roundToScale(double d, int scale) {
        if (Double.isNaN(d) || Double.isInfinite(d))
            return d;
        return BigDecimal.valueOf(d).setScale(scale, RoundingMode.HALF_UP).doubleValue();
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
        if (x % 1 == 0) {
            double r = 1;
            for (int i = 2; i < x; i++) r *= i;
            return r;
        }
        return Math.exp(logGamma(x));
    }

    /** Chi(x) = (Ei(x) - E1(x))/2, the hyperbolic cosine integral; the flag is the trees' evaluation flag. */
    public static double hyperbolicCosineIntegral(double x, boolean flag) {
        return (exponentialIntegral(x, flag) - generalizedExponentialIntegral(1, x, flag)) / 2;
    }

    /** The exponential integral Ei(x): its series γ + ln|x| + Σ x^k/(k·k!), asymptotic past 40. */
    public static double exponentialIntegral(double x, boolean flag) {
        if (x == 0) return Double.NEGATIVE_INFINITY;
        if (x > 40) {
            double sum = 1, term = 1;
            for (int k = 1; k < 20; k++) {
                term *= k / x;
                sum += term;
            }
            return Math.exp(x) / x * sum;
        }
        double sum = 0, term = 1;
        for (int k = 1; k < 400; k++) {
            term *= x / k;
            sum += term / k;
            if (Math.abs(term / k) < 1e-17 * Math.abs(sum)) break;
        }
        return 0.5772156649015329 + Math.log(Math.abs(x)) + sum;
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
    public static double populationStandardDeviation(double sumOfSquares, double n, double mean) {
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
    public static double upperQuartile(double[] sorted) {
        return medianOf(sorted, (sorted.length + 1) / 2, sorted.length);
    }

    private static Value medianOf(Value[] sorted, int from, int to) {
        int n = to - from;
        if (n <= 0) return expr.RealValue.UNDEFINED;
        int m = from + n / 2;
        return n % 2 == 1 ? sorted[m] : sorted[m - 1].add(sorted[m]).divide(Value.fromLong(2));
    }

    public static Value median(Value[] sorted) {
        return medianOf(sorted, 0, sorted.length);
    }

    public static Value lowerQuartile(Value[] sorted) {
        return medianOf(sorted, 0, sorted.length / 2);
    }

    public static Value upperQuartile(Value[] sorted) {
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

    /** The error function; the flag is the expression trees' evaluation flag. */
    public static double erf(double x, boolean flag) {
        double t = regularizedGammaQ(0.5, x * x);
        return x >= 0 ? 1 - t : t - 1;
    }

    /** ψ(x), the logarithmic derivative of Γ. */
    public static double digamma(double x) {
        if (x <= 0 && x % 1 == 0) return Double.NaN;
        if (x < 0) return digamma(1 - x) - Math.PI / Math.tan(Math.PI * x);
        double r = 0;
        while (x < 20) { r -= 1 / x; x++; }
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
        while (x < 20) { r += 1 / (x * x); x++; }
        double f = 1 / (x * x);
        return r + 1 / x + f / 2 + (1.0 / 6 - f * (1.0 / 30 - f * (1.0 / 42 - f / 30))) / (x * x * x);
    }

    /** ζ(s) for real s; with alternating set, the Dirichlet eta function. */
    public static double zetaFunction(double s, boolean alternating) {
        if (s == 1) return alternating ? Math.log(2) : Double.NaN;
        if (s < 0.5 && !alternating) {
            if (s == 0) return -0.5;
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

    /** γ(s, x); the flag is the expression trees' evaluation flag. */
    public static double lowerIncompleteGamma(double s, double x, boolean flag) {
        return regularizedGammaP(s, x) * gammaFunction(s);
    }

    /** P(s, x), the regularized lower incomplete gamma. */
    public static double regularizedLowerGamma(double s, double x, boolean flag) {
        return regularizedGammaP(s, x);
    }

    /** The permutations of k out of n, n!/(n - k)!. */
    public static double permutations(double n, double k) {
        if (k < 0 || k > n)
            return 0;
        double r = 1;
        for (int i = 0; i < k; i++)
            r *= n - i;
        return r;
    }

    // ---- distributions: the parameters come first, the point last ----

    private static double phi(double z) {
        return 0.5 * (1 - erf(-z / Math.sqrt(2), true));
    }

    public static double normalPdf(double mean, double sd, double x) {
        double z = (x - mean) / sd;
        return Math.exp(-z * z / 2) / (sd * Math.sqrt(2 * Math.PI));
    }

    /** P(X <= x) for the normal distribution. */
    public static double normalCdf(double mean, double sd, double x, boolean check) {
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

    /** P(a <= X <= b) for the gamma distribution with shape k and scale theta. */
    public static double gammaRangeProbability(double k, double theta, double a, double b, boolean check) {
        return gammaCdf(k, theta, b, check) - gammaCdf(k, theta, a, check);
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

    public static double exponentialPdf(double rate, double x) {
        if (!(rate > 0)) return Double.NaN;
        return x < 0 ? 0 : rate * Math.exp(-rate * x);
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
    public static double poissonCdf(double lambda, double k, boolean check) {
        if (check && (!(lambda > 0) || k < 0)) return Double.NaN;
        return regularizedGammaQ(Math.floor(k) + 1, lambda);
    }

    public static double binomialPmf(double n, double p, double k) {
        if (k < 0 || k > n) return 0;
        if (p == 0) return k == 0 ? 1 : 0;
        if (p == 1) return k == n ? 1 : 0;
        if (p > 0 && p < 1 && n < 1000 && n % 1 == 0 && k % 1 == 0) return binomialCoefficient(n, k) * Math.pow(p, k) * Math.pow(1 - p, n - k);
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
        if (n < 1000 && n % 1 == 0) { double s = 0; for (int i = 0; i <= k; i++) s += binomialPmf(n, p, i); return s; }
        return 1 - incompleteBeta(p, Math.floor(k) + 1, n - Math.floor(k), true);
    }

    /** P(X <= k), X the trial of the r-th success, each trial a success with probability p. */
    public static double negativeBinomialCdf(double r, double p, double k, boolean check) {
        if (check && (!(r > 0) || r % 1 != 0 || !(p > 0 && p <= 1))) return Double.NaN;
        return negativeBinomialCdf(r, p, k);
    }

    /** P(a <= X <= b) for the binomial distribution. */
    public static double binomialIntervalProb(double n, double p, double a, double b, boolean check) {
        if (check && badBinomial(n, p)) return Double.NaN;
        return binomialCdf(n, p, b, false) - binomialCdf(n, p, Math.ceil(a) - 1, false);
    }

    /** The least k with P(X <= k) >= q, X the trial of the r-th success. */
    public static double negativeBinomialQuantile(double r, double p, double q, boolean check) {
        if (check && (!(r > 0) || r % 1 != 0 || !(p > 0 && p <= 1) || q < 0 || q > 1)) return Double.NaN;
        if (q >= 1 && p < 1) return Double.POSITIVE_INFINITY;
        double c = 0;
        for (double k = r; ; k++) {
            c += negativeBinomialPmf(r, p, k);
            if (c >= q * (1 - 1e-12)) return k;
        }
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

    /** Density of the gamma distribution with shape k and scale theta at x. */
    public static double gammaPdf(double k, double theta, double x) {
        if (!(theta > 0)) return Double.NaN;
        return gammaDensity(k, x / theta) / theta;
    }

    public static double weibullPdf(double k, double lambda, double x) {
        if (!(k > 0) || !(lambda > 0)) return Double.NaN;
        if (x < 0) return 0;
        return k / lambda * Math.pow(x / lambda, k - 1) * Math.exp(-Math.pow(x / lambda, k));
    }

    public static double weibullCdf(double k, double lambda, double x) {
        if (!(k > 0) || !(lambda > 0)) return Double.NaN;
        return x <= 0 ? 0 : 1 - Math.exp(-Math.pow(x / lambda, k));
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

    /** The x with cdf(x) = p for an increasing cdf on [lo, ∞), by doubling then bisection. */
    private static double invert(DoubleUnaryOperator cdf, double p, double lo) {
        double hi = Math.max(1, 2 * Math.abs(lo));
        while (cdf.applyAsDouble(hi) < p && hi < 1e300) hi *= 2;
        for (int i = 0; i < 300 && hi - lo > 1e-15 * Math.abs(hi); i++) {
            double mid = (lo + hi) / 2;
            if (cdf.applyAsDouble(mid) < p) lo = mid; else hi = mid;
        }
        return (lo + hi) / 2;
    }

    private interface Cdf { double at(double k); }

    /** The least whole k from start with P(X <= k) >= q. */
    private static double discreteInverse(Cdf cdf, double q, double start, double end) {
        for (double k = start; k <= end; k++)
            if (cdf.at(k) >= q * (1 - 1e-12)) return k;
        return end;
    }

    /** The least k with P(X <= k) >= q for the binomial distribution. */
    public static double binomialQuantile(double n, double p, double q, boolean check) {
        if (check && (badBinomial(n, p) || q < 0 || q > 1)) return Double.NaN;
        return discreteInverse(k -> binomialCdf(n, p, k, false), q, 0, n);
    }

    /** The least number of trials k with P(X <= k) >= q, X the trial of the first success. */
    public static double geometricQuantile(double p, double q) {
        if (!(p > 0 && p <= 1) || q < 0 || q > 1) return Double.NaN;
        if (q == 1) return p == 1 ? 1 : Double.POSITIVE_INFINITY;
        double k = Math.max(1, Math.ceil(Math.log(1 - q) / Math.log(1 - p)));
        while (k > 1 && atLeastOneSuccessProbability(p, k - 1) >= q * (1 - 1e-12)) k--;
        while (atLeastOneSuccessProbability(p, k) < q * (1 - 1e-12)) k++;
        return k;
    }

    /** P(a <= X <= b), X the trial of the first success. */
    public static double geometricRangeProbability(double p, double a, double b) {
        if (!(p > 0 && p <= 1)) return Double.NaN;
        double lo = Math.max(Math.ceil(a), 1), hi = Math.floor(b);
        if (hi < lo) return 0;
        return atLeastOneSuccessProbability(p, hi) - atLeastOneSuccessProbability(p, lo - 1);
    }

    /** P(X = k) for the Poisson distribution with mean lambda. */
    public static double poissonPmf(double lambda, double k) {
        if (!(lambda > 0) || k < 0 || k % 1 != 0) return k < 0 && lambda > 0 ? 0 : Double.NaN;
        return Math.exp(k * Math.log(lambda) - lambda - logGamma(k + 1));
    }

    /** The least k with P(X <= k) >= q for the Poisson distribution with mean lambda. */
    public static double poissonQuantile(double lambda, double q, boolean check) {
        if (check && (!(lambda > 0) || q < 0 || q > 1)) return Double.NaN;
        if (q >= 1) return Double.POSITIVE_INFINITY;
        return discreteInverse(k -> poissonCdf(lambda, k, false), q, 0, Double.MAX_VALUE);
    }

    /** Density of Student's t with df degrees of freedom at t. */
    public static double studentTPdf(double df, double t) {
        if (!(df > 0)) return Double.NaN;
        return Math.exp(logGamma((df + 1) / 2) - logGamma(df / 2) - 0.5 * Math.log(df * Math.PI)
                - (df + 1) / 2 * Math.log(1 + t * t / df));
    }

    /** P(T <= t) between two points: P(a <= T <= b) for Student's t. */
    public static double studentTRangeProbability(double df, double a, double b, boolean check) {
        if (check && !(df > 0)) return Double.NaN;
        return studentTCdf(df, b, false) - studentTCdf(df, a, false);
    }

    /** P(X <= x) for the chi-square distribution with k degrees of freedom. */
    public static double chiSquareCdf(double k, double x, boolean check) {
        if (check && !(k > 0)) return Double.NaN;
        return x <= 0 ? 0 : regularizedGammaP(k / 2, x / 2);
    }

    /** The x with P(X <= x) = p for the chi-square distribution with k degrees of freedom. */
    public static double chiSquareQuantile(double k, double p, boolean check) {
        if (check && (!(k > 0) || p < 0 || p > 1)) return Double.NaN;
        if (p >= 1) return Double.POSITIVE_INFINITY;
        return invert(x -> chiSquareCdf(k, x, false), p, 0);
    }

    /** P(a <= X <= b) for the chi-square distribution with df degrees of freedom. */
    public static double chiSquareRangeProbability(double df, double a, double b, boolean check) {
        if (check && !(df > 0)) return Double.NaN;
        return chiSquareCdf(df, b, false) - chiSquareCdf(df, a, false);
    }

    /** P(a <= X <= b) for the F distribution. */
    public static double fRangeProbability(double d1, double d2, double a, double b, boolean check) {
        if (check && (!(d1 > 0) || !(d2 > 0))) return Double.NaN;
        return fCdf(d1, d2, b, false) - fCdf(d1, d2, a, false);
    }

    /** P(a <= X <= b) for the normal distribution. */
    public static double normalRangeProbability(double mean, double sd, double a, double b, boolean check) {
        if (check && !(sd > 0)) return Double.NaN;
        return phi((b - mean) / sd) - phi((a - mean) / sd);
    }

    /** P(a <= X <= b) for the Poisson distribution with mean lambda. */
    public static double poissonRangeProbability(double lambda, double a, double b, boolean check) {
        if (check && !(lambda > 0)) return Double.NaN;
        if (Math.floor(b) < Math.ceil(a) || b < 0) return 0;
        double below = Math.ceil(a) - 1;
        return poissonCdf(lambda, b, false) - (below < 0 ? 0 : poissonCdf(lambda, below, false));
    }

    /** P(a <= X <= b) for the exponential distribution with the given rate. */
    public static double exponentialRangeProbability(double rate, double a, double b) {
        return exponentialCdf(rate, b) - exponentialCdf(rate, a);
    }

    /** P(X = k), the r-th success on trial k (k >= r), each trial a success with probability p. */
    public static double negativeBinomialPmf(double r, double p, double k) {
        if (!(r > 0) || r % 1 != 0 || !(p > 0 && p <= 1)) return Double.NaN;
        if (k < r || k % 1 != 0) return 0;
        if (p == 1) return k == r ? 1 : 0;
        return Math.exp(logChoose(k - 1, r - 1) + r * Math.log(p) + (k - r) * Math.log(1 - p));
    }

    private static double negativeBinomialCdf(double r, double p, double k) {
        double c = 0;
        for (double i = r; i <= Math.floor(k); i++) c += negativeBinomialPmf(r, p, i);
        return Math.min(c, 1);
    }

    /** P(a <= X <= b), X the trial of the r-th success. */
    public static double negativeBinomialRangeProbability(double r, double p, double a, double b, boolean check) {
        if (check && (!(r > 0) || r % 1 != 0 || !(p > 0 && p <= 1))) return Double.NaN;
        double c = 0;
        for (double i = Math.max(r, Math.ceil(a)); i <= Math.floor(b); i++) c += negativeBinomialPmf(r, p, i);
        return Math.min(c, 1);
    }

    /** P(a <= X <= b) drawing n from N items of which K are successes. */
    public static double hypergeometricRangeProbability(double bigN, double bigK, double n, double a, double b, boolean check) {
        if (check && (bigK > bigN || n > bigN || bigN < 0)) return Double.NaN;
        double c = 0;
        for (double k = Math.max(0, Math.ceil(a)); k <= Math.floor(b); k++) c += hypergeometricPmf(bigN, bigK, n, k);
        return Math.min(c, 1);
    }

    /** P(a <= X <= b) for the Weibull distribution with shape k and scale lambda. */
    public static double weibullRangeProbability(double k, double lambda, double a, double b) {
        return weibullCdf(k, lambda, b) - weibullCdf(k, lambda, a);
    }

    /** P(X <= x) for the gamma distribution with shape k and scale theta. */
    public static double gammaCdf(double k, double theta, double x, boolean check) {
        if (check && (!(k > 0) || !(theta > 0))) return Double.NaN;
        return x <= 0 ? 0 : regularizedGammaP(k, x / theta);
    }

    /** The x with P(X <= x) = p for the gamma distribution with shape k and scale theta. */
    public static double gammaQuantile(double k, double theta, double p, boolean check) {
        if (check && (!(k > 0) || !(theta > 0) || p < 0 || p > 1)) return Double.NaN;
        if (p >= 1) return Double.POSITIVE_INFINITY;
        return invert(x -> gammaCdf(k, theta, x, false), p, 0);
    }

    /** P(X <= x) for the beta distribution with shapes a and b. */
    public static double betaCdf(double a, double b, double x, boolean check) {
        if (check && (!(a > 0) || !(b > 0))) return Double.NaN;
        return incompleteBeta(x, a, b, true);
    }

    /** The x with P(X <= x) = p for the beta distribution, by bisection on [0, 1]. */
    public static double betaQuantile(double a, double b, double p, boolean check) {
        if (check && (!(a > 0) || !(b > 0) || p < 0 || p > 1)) return Double.NaN;
        double lo = 0, hi = 1;
        for (int i = 0; i < 200; i++) {
            double mid = (lo + hi) / 2;
            if (incompleteBeta(mid, a, b, true) < p) lo = mid; else hi = mid;
        }
        return (lo + hi) / 2;
    }

    /** P(lo <= X <= hi) for the beta distribution with shapes a and b. */
    public static double betaRangeProbability(double a, double b, double lo, double hi, boolean check) {
        return betaCdf(a, b, hi, check) - betaCdf(a, b, lo, check);
    }

    // ---- incomplete gamma, exponential, logarithmic and hyperbolic sine integrals ----

    /** Γ(s, x) for x > 0: Q(s, x)·Γ(s) for s > 0, otherwise x^s·E_(1-s)(x). */
    public static double upperIncompleteGamma(double s, double x, boolean flag) {
        if (s > 0) return regularizedGammaQ(s, x) * gammaFunction(s);
        if (!(x > 0)) return Double.NaN;
        return Math.pow(x, s) * generalizedExponentialIntegral(1 - s, x, flag);
    }

    /** The regularized upper incomplete gamma Q(s, x). */
    public static double regularizedUpperGamma(double s, double x, boolean flag) {
        if (!(s > 0)) return Double.NaN;
        return regularizedGammaQ(s, x);
    }

    /**
     * The generalized exponential integral E_n(x) = ∫1^∞ e^(-xt)/t^n dt for x > 0: a continued
     * fraction past 1, below it the series (with ψ(n) for a whole n).
     */
    public static double generalizedExponentialIntegral(double n, double x, boolean flag) {
        if (x < 0 || Double.isNaN(n) || Double.isNaN(x)) return Double.NaN;
        if (x == 0) return n > 1 ? 1 / (n - 1) : Double.POSITIVE_INFINITY;
        if (n == 0) return Math.exp(-x) / x;
        if (x > 1) {
            double b = x + n, c = 1e300, d = 1 / b, h = d;
            for (int i = 1; i < 1000; i++) {
                double an = -i * (n - 1 + i);
                b += 2;
                d = 1 / (an * d + b);
                c = b + an / c;
                double del = c * d;
                h *= del;
                if (Math.abs(del - 1) < 1e-16) break;
            }
            return h * Math.exp(-x);
        }
        if (n % 1 == 0 && n >= 1) {
            double ans = n != 1 ? 1 / (n - 1) : -Math.log(x) - 0.5772156649015329, fact = 1;
            for (int i = 1; i < 1000; i++) {
                fact *= -x / i;
                double del;
                if (i != n - 1) del = -fact / (i - n + 1);
                else del = fact * (-Math.log(x) + digamma(n));
                ans += del;
                if (Math.abs(del) < Math.abs(ans) * 1e-16) break;
            }
            return ans;
        }
        // x^(n-1)·Γ(1-n) - Σ (-x)^k / (k!·(k + 1 - n))
        double sum = 0, term = 1;
        for (int k = 0; k < 1000; k++) {
            double del = term / (k + 1 - n);
            sum += del;
            term *= -x / (k + 1);
            if (Math.abs(del) < 1e-17 * Math.abs(sum)) break;
        }
        return Math.pow(x, n - 1) * gammaFunction(1 - n) - sum;
    }

    /** The logarithmic integral li(x) = Ei(ln x). */
    public static double logarithmicIntegral(double x, boolean flag) {
        if (x < 0) return Double.NaN;
        if (x == 0) return 0;
        if (x == 1) return Double.NEGATIVE_INFINITY;
        return exponentialIntegral(Math.log(x), flag);
    }

    /** The hyperbolic sine integral Shi(x) = ∫0^x sinh t / t dt. */
    public static double hyperbolicSineIntegral(double x, boolean flag) {
        if (Math.abs(x) > 40) {
            // Shi(x) = (Ei(x) - E1(x)) / 2, and E1 is negligible out here.
            double s = exponentialIntegral(Math.abs(x), flag) / 2;
            return x < 0 ? -s : s;
        }
        double sum = 0, term = x;
        for (int k = 0; k < 300; k++) {
            double del = term / (2 * k + 1);
            sum += del;
            term *= x * x / ((2 * k + 2) * (2 * k + 3));
            if (Math.abs(del) < 1e-17 * Math.abs(sum)) break;
        }
        return sum;
    }

    /** ζ'(s), by Richardson extrapolation of central differences. */
    public static double zetaDerivative(double s, boolean flag) {
        if (s == 1) return Double.NaN;
        double h = 1e-2 * Math.max(1, Math.abs(s));
        if (Math.abs(s - 1) < 2 * h) h = Math.abs(s - 1) / 4;
        double d1 = (zetaFunction(s + h, false) - zetaFunction(s - h, false)) / (2 * h);
        double d2 = (zetaFunction(s + h / 2, false) - zetaFunction(s - h / 2, false)) / h;
        double d3 = (zetaFunction(s + h / 4, false) - zetaFunction(s - h / 4, false)) / (h / 2);
        double r1 = (4 * d2 - d1) / 3, r2 = (4 * d3 - d2) / 3;
        return (16 * r2 - r1) / 15;
    }

    /**
     * The branch k of the Lambert W function, the w with w·e^w = x: branch 0 for x >= -1/e,
     * branch -1 for -1/e <= x < 0 (Halley's iteration); other branches are not real.
     */
    public static double lambertWBranch(double k, double x) {
        double branchPoint = -1 / Math.E;
        if (x < branchPoint || (k != 0 && k != -1)) return Double.NaN;
        if (k == -1 && x >= 0) return x == 0 ? Double.NEGATIVE_INFINITY : Double.NaN;
        if (x == branchPoint) return -1;
        if (Double.isInfinite(x)) return x;
        double w;
        if (k == 0) {
            w = x < 1 ? Math.sqrt(2 * (Math.E * x + 1)) - 1 : Math.log(x) - Math.log(Math.max(Math.log(x), 1));
            if (x == 0) return 0;
        } else {
            w = x > -0.25 ? Math.log(-x) - Math.log(-Math.log(-x)) : -1 - Math.sqrt(2 * (Math.E * x + 1));
        }
        for (int i = 0; i < 100; i++) {
            double ew = Math.exp(w), f = w * ew - x;
            double step = f / (ew * (w + 1) - (w + 2) * f / (2 * w + 2));
            if (Double.isNaN(step) || Double.isInfinite(step)) break;
            w -= step;
            if (Math.abs(step) <= 1e-15 * Math.max(1, Math.abs(w))) break;
        }
        return w;
    }

    // ---- the polygamma function ψ^(n)(x), n from 2 to 100 ----

    private static final double[] BERNOULLI_EVEN = {1.0 / 6, -1.0 / 30, 1.0 / 42, -1.0 / 30, 5.0 / 66,
            -691.0 / 2730, 7.0 / 6, -3617.0 / 510, 43867.0 / 798, -174611.0 / 330};

    /**
     * The terms of the asymptotic series of ψ^(n): row k holds its coefficient and the power of
     * 1/x, (n-1)!/x^n + n!/(2x^(n+1)) + Σ B_2j (2j+n-1)!/((2j)! x^(2j+n)).
     */
    public static double[][] buildCoefficientTable(int n) {
        double[][] t = new double[BERNOULLI_EVEN.length + 2][];
        double f = gammaFunction(n);
        t[0] = new double[] {f, n};
        t[1] = new double[] {f * n / 2, n + 1};
        for (int j = 1; j <= BERNOULLI_EVEN.length; j++)
            t[j + 1] = new double[] {BERNOULLI_EVEN[j - 1] * Math.exp(logGamma(2 * j + n) - logGamma(2 * j + 1)), 2 * j + n};
        return t;
    }

    /**
     * ψ^(n)(x): ψ for n 0, ψ' for n 1; higher orders step x up past n + 20 by
     * ψ^(n)(x) = ψ^(n)(x+1) - (-1)^n n!/x^(n+1) and sum the table's asymptotic series there.
     */
    public static double polygamma(double n, double x, double[][] table, boolean flag) {
        if (n == 0) return digamma(x);
        if (n == 1) return trigamma(x);
        if (x <= 0 && x % 1 == 0) return Double.NaN;
        if (table == null || table[0][1] != n) table = buildCoefficientTable((int) n);
        double sign = n % 2 == 0 ? -1 : 1, fact = gammaFunction(n + 1), shift = 0;
        while (x < n + 20) {
            shift -= (n % 2 == 0 ? 1 : -1) * fact / Math.pow(x, n + 1);
            x++;
        }
        double sum = 0;
        for (double[] term : table) sum += term[0] / Math.pow(x, term[1]);
        return sign * sum + shift;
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
        if (badBinomial(n, p)) return Double.NaN;
        int k = 0;
        for (int i = 0; i < n; i++) if (RANDOM.nextDouble() < p) k++;
        return k;
    }

    // ---- one-sided limits of expressions, for points where the plain evaluation fails ----

    /**
     * The limit of f at t from the side dir gives (-1 from below, otherwise from above), read off
     * f at t ± 10^-4 ... 10^-10: the last values agreeing to nine digits give the limit rounded to
     * twelve significant digits; values growing without bound give an infinity.
     */
    private static double limitOf(DoubleUnaryOperator f, double t, int dir) {
        int side = dir < 0 ? -1 : 1;
        double prev = Double.NaN, last = Double.NaN;
        boolean converged = false;
        for (int k = 4; k <= 10; k++) {
            double h = Math.pow(10, -k) * Math.max(1, Math.abs(t));
            double v = f.applyAsDouble(t + side * h);
            if (Double.isNaN(v)) return Double.NaN;
            converged = !Double.isNaN(last) && Math.abs(v - last) <= 1e-9 * Math.max(1, Math.abs(v));
            prev = last;
            last = v;
        }
        if (converged)
            return roundSignificant2(last, 12);
        if (!Double.isNaN(prev) && Math.abs(last) > Math.abs(prev) * 5 && Math.abs(last) > 1e6)
            return last > 0 ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
        if (Double.isInfinite(last))
            return last;
        return Double.NaN;
    }

    private static DoubleUnaryOperator of(Expression e, int dir) {
        return x -> at(e, x);
    }

    /** The one-sided limit of e at t. */
    public static double limit(Expression e, double t, int dir) {
        return limitOf(of(e, dir), t, dir);
    }

    public static double oneSidedLimit(Expression e, double t, int dir) {
        return limit(e, t, dir);
    }

    /** The limit of a + b at t. */
    public static double sumLimit(Expression a, Expression b, double t, int dir) {
        DoubleUnaryOperator fa = of(a, dir), fb = of(b, dir);
        return limitOf(x -> fa.applyAsDouble(x) + fb.applyAsDouble(x), t, dir);
    }

    /** The limit of a·b at t. */
    public static double productLimit(Expression a, Expression b, double t, int dir) {
        DoubleUnaryOperator fa = of(a, dir), fb = of(b, dir);
        return limitOf(x -> fa.applyAsDouble(x) * fb.applyAsDouble(x), t, dir);
    }

    /** The limit of a^b at t. */
    public static double powerLimit(Expression a, Expression b, double t, int dir) {
        DoubleUnaryOperator fa = of(a, dir), fb = of(b, dir);
        return limitOf(x -> Math.pow(fa.applyAsDouble(x), fb.applyAsDouble(x)), t, dir);
    }

    public static boolean isLimitFinite(Expression e, double t, double dir) {
        double l = limit(e, t, (int) dir);
        return !Double.isNaN(l) && !Double.isInfinite(l);
    }

    /** The sign of the limit of e at t: -1, 0 or 1. */
    public static double limitSign(Expression e, double t, double dir) {
        return Math.signum(limit(e, t, (int) dir));
    }

    /**
     * The error level of a limit: -1 when e approaches value from below (as it does +∞), 1 from
     * above (as it does -∞), 0 when it meets it or the value is NaN.
     */
    public static int compareAgainstLimit(Expression e, double t, int dir, double value) {
        if (Double.isNaN(value))
            return 0;
        if (Double.isInfinite(value))
            return value > 0 ? -1 : 1;
        double near = at(e, t + (dir < 0 ? -1 : 1) * 1e-9 * Math.max(1, Math.abs(t)));
        return (int) Math.signum(near - value);
    }

    // ---- frequency tables: row 0 the values, row 1 their (whole) frequencies ----

    public static double totalFrequency(double[] w) {
        return sum(w);
    }

    public static double weightedSum(double[] x, double[] w) {
        double s = 0;
        for (int i = 0; i < x.length; i++) s += x[i] * w[i];
        return s;
    }

    public static double weightedMean(double[] x, double[] w, double total) {
        return weightedSum(x, w) / total;
    }

    public static double weightedSumOfSquares(double[] x, double[] w) {
        double s = 0;
        for (int i = 0; i < x.length; i++) s += x[i] * x[i] * w[i];
        return s;
    }

    /** Population standard deviation from the sum of squares, the total frequency and the mean. */
    public static double populationStdDev(double sumOfSquares, double total, double mean) {
        return Math.sqrt(sumOfSquares / total - mean * mean);
    }

    /** The pairs (value, frequency) sorted by value, as two rows. */
    public static double[][] sortPairValues(double[][] pairs) {
        Integer[] order = new Integer[pairs[0].length];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Arrays.sort(order, (a, b) -> Double.compare(pairs[0][a], pairs[0][b]));
        double[][] r = new double[2][order.length];
        for (int i = 0; i < order.length; i++) {
            r[0][i] = pairs[0][order[i]];
            r[1][i] = pairs[1][order[i]];
        }
        return r;
    }

    public static Value[][] sortPairs(Value[][] pairs) {
        Integer[] order = new Integer[pairs[0].length];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Arrays.sort(order, (a, b) -> Double.compare(pairs[0][a].toDouble(), pairs[0][b].toDouble()));
        Value[][] r = new Value[2][order.length];
        for (int i = 0; i < order.length; i++) {
            r[0][i] = pairs[0][order[i]];
            r[1][i] = pairs[1][order[i]];
        }
        return r;
    }

    /** Index (into the sorted pairs) of the k-th value of the expanded list, k from 0. */
    private static int expandedIndex(double[] w, double k) {
        double c = 0;
        for (int i = 0; i < w.length; i++) {
            c += w[i];
            if (k < c) return i;
        }
        return w.length - 1;
    }

    private static double[] weights(Value[][] pairs) {
        double[] w = new double[pairs[1].length];
        for (int i = 0; i < w.length; i++) w[i] = pairs[1][i].toDouble();
        return w;
    }

    /** Median of the expanded values from position from to to (exclusive). */
    private static Value medianOfPairs(Value[][] pairs, double from, double to) {
        double[] w = weights(pairs);
        double n = to - from;
        if (n <= 0) return expr.RealValue.UNDEFINED;
        double m = from + Math.floor(n / 2);
        Value v = pairs[0][expandedIndex(w, m)];
        if (n % 2 == 1) return v;
        return pairs[0][expandedIndex(w, m - 1)].add(v).divide(Value.fromLong(2));
    }

    private static double medianOfPairs(double[][] pairs, double from, double to) {
        double n = to - from;
        if (n <= 0) return Double.NaN;
        double m = from + Math.floor(n / 2);
        double v = pairs[0][expandedIndex(pairs[1], m)];
        if (n % 2 == 1) return v;
        return (pairs[0][expandedIndex(pairs[1], m - 1)] + v) / 2;
    }

    /** The least value that has a nonzero frequency. */
    public static Value minimum(Value[][] pairs) {
        for (int i = 0; i < pairs[0].length; i++)
            if (!pairs[1][i].isZero()) return pairs[0][i];
        return expr.RealValue.UNDEFINED;
    }

    /** The greatest value that has a nonzero frequency. */
    public static Value maximum(Value[][] pairs) {
        for (int i = pairs[0].length - 1; i >= 0; i--)
            if (!pairs[1][i].isZero()) return pairs[0][i];
        return expr.RealValue.UNDEFINED;
    }

    public static Value weightedMedian(Value[][] pairs) {
        return medianOfPairs(pairs, 0, sum(weights(pairs)));
    }

    /** First quartile: the median of the lower half. */
    public static Value lowerQuartile(Value[][] pairs) {
        return medianOfPairs(pairs, 0, Math.floor(sum(weights(pairs)) / 2));
    }

    /** Third quartile: the median of the upper half. */
    public static Value upperQuartile(Value[][] pairs) {
        double n = sum(weights(pairs));
        return medianOfPairs(pairs, Math.floor((n + 1) / 2), n);
    }

    public static double minimum(double[][] pairs) {
        for (int i = 0; i < pairs[0].length; i++) if (pairs[1][i] != 0) return pairs[0][i];
        return Double.NaN;
    }

    public static double maximum(double[][] pairs) {
        for (int i = pairs[0].length - 1; i >= 0; i--) if (pairs[1][i] != 0) return pairs[0][i];
        return Double.NaN;
    }

    public static double median(double[][] pairs) {
        return medianOfPairs(pairs, 0, sum(pairs[1]));
    }

    public static double lowerQuartile(double[][] pairs) {
        return medianOfPairs(pairs, 0, Math.floor(sum(pairs[1]) / 2));
    }

    public static double upperQuartile(double[][] pairs) {
        double n = sum(pairs[1]);
        return medianOfPairs(pairs, Math.floor((n + 1) / 2), n);
    }

    // ---- equations and surfaces ----

    /** The two roots of a·x² + b·x + c, (-b ± √(b² - 4ac)) / 2a, exact where the values are. */
    public static Value[] quadraticRoots(Value a, Value b, Value c) {
        Value root = b.multiply(b).subtract(Value.fromLong(4).multiply(a).multiply(c)).sqrt();
        Value twoA = Value.fromLong(2).multiply(a);
        return new Value[] {b.negate().add(root).divide(twoA), b.negate().subtract(root).divide(twoA)};
    }

    /**
     * One normal for each vertex of the triangles (three vertices of three coordinates each):
     * the unit normal of its triangle.
     */
    public static float[] computeTriangleNormals(float[] v) {
        float[] n = new float[v.length];
        for (int t = 0; t + 8 < v.length; t += 9) {
            float ax = v[t + 3] - v[t], ay = v[t + 4] - v[t + 1], az = v[t + 5] - v[t + 2];
            float bx = v[t + 6] - v[t], by = v[t + 7] - v[t + 1], bz = v[t + 8] - v[t + 2];
            float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
            float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (len != 0) {
                nx /= len;
                ny /= len;
                nz /= len;
            }
            for (int k = 0; k < 3; k++) {
                n[t + 3 * k] = nx;
                n[t + 3 * k + 1] = ny;
                n[t + 3 * k + 2] = nz;
            }
        }
        return n;
    }

    /**
     * The graph of a function of the complex z = x + iy over the x and y ranges, sampled at points
     * points a side: [0] is the surface of its real part (its modulus when polar), [1] that of its
     * imaginary part (its argument when polar). Each is a list of triangles, three x, y, z vertices
     * each, in the box scaled to -1..1: the real axis of z along x, the imaginary axis along y and
     * the value up along z. A surface is cut off where it leaves zMin..zMax, and a triangle with
     * an undefined corner is left out.
     */
    public static float[][] buildSurfaceMesh(TreeBuilder tree, double xMin, double yMin, double zMin, double xMax,
                                             double yMax, double zMax, int points, boolean polar) {
        int n = Math.max(2, points);
        float[][][] h = new float[2][n][n];
        Accumulator z = new Accumulator(), w = new Accumulator();
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                z.re = xMin + (xMax - xMin) * i / (n - 1);
                z.im = yMin + (yMax - yMin) * j / (n - 1);
                tree.root.accumulateGradient(z, z, z, w, true);
                h[0][i][j] = (float) (2 * ((polar ? w.abs() : w.re) - zMin) / (zMax - zMin) - 1);
                h[1][i][j] = (float) (2 * ((polar ? w.arg() : w.im) - zMin) / (zMax - zMin) - 1);
            }
        }
        float step = 2f / (n - 1);
        float[][] mesh = new float[2][];
        for (int s = 0; s < 2; s++) {
            float[] v = new float[(n - 1) * (n - 1) * 18];
            int count = 0;
            for (int i = 0; i < n - 1; i++) {
                for (int j = 0; j < n - 1; j++) {
                    float x0 = i * step - 1, x1 = x0 + step, y0 = j * step - 1, y1 = y0 + step;
                    // the cell's corners a, b, c, d run counterclockwise seen from above: a b c, a c d
                    float[] tris = {x0, y0, h[s][i][j], x1, y0, h[s][i + 1][j], x1, y1, h[s][i + 1][j + 1],
                            x0, y0, h[s][i][j], x1, y1, h[s][i + 1][j + 1], x0, y1, h[s][i][j + 1]};
                    for (int t = 0; t < 18; t += 9) {
                        float[] tri = Arrays.copyOfRange(tris, t, t + 9);
                        float sum = tri[2] + tri[5] + tri[8];
                        if (Float.isNaN(sum) || Float.isInfinite(sum)) {
                            continue;
                        }
                        float[] poly = clipHeight(clipHeight(tri, 1), -1);
                        if (v.length - count < 27) {
                            v = Arrays.copyOf(v, v.length * 2);
                        }
                        // the clipped polygon is convex: a fan of triangles from its first vertex
                        for (int k = 2; k < poly.length / 3; k++) {
                            System.arraycopy(poly, 0, v, count, 3);
                            System.arraycopy(poly, 3 * (k - 1), v, count + 3, 6);
                            count += 9;
                        }
                    }
                }
            }
            mesh[s] = Arrays.copyOf(v, count);
        }
        return mesh;
    }

    /** The part of the convex polygon p (x, y, z vertices) where side * z <= 1. */
    private static float[] clipHeight(float[] p, float side) {
        int k = p.length / 3, m = 0;
        float[] out = new float[(k + 1) * 3];
        for (int a = 0; a < k; a++) {
            int b = (a + 1) % k;
            float ya = side * p[3 * a + 2], yb = side * p[3 * b + 2];
            if (ya <= 1) {
                System.arraycopy(p, 3 * a, out, m, 3);
                m += 3;
            }
            if ((ya <= 1) != (yb <= 1)) {
                float f = (1 - ya) / (yb - ya);
                for (int c = 0; c < 3; c++) {
                    out[m + c] = p[3 * a + c] + f * (p[3 * b + c] - p[3 * a + c]);
                }
                m += 3;
            }
        }
        return Arrays.copyOf(out, m);
    }

    // ---- tests and intervals; an invalid input gives null ----

    private static final int LEFT = -1, TWO = 0, RIGHT = 1;

    private static double pValue(double cdf, double cdfOfAbs, int tail) {
        return tail == LEFT ? cdf : tail == RIGHT ? 1 - cdf : 2 * (1 - cdfOfAbs);
    }

    /** The t with P(T <= t) = p for df degrees of freedom, by bisection. */
    public static double inverseTDistribution(double df, double p, boolean check) {
        if (check && (!(df > 0) || p <= 0 || p >= 1)) return Double.NaN;
        double lo = -1, hi = 1;
        while (studentTCdf(df, lo, false) > p) lo *= 2;
        while (studentTCdf(df, hi, false) < p) hi *= 2;
        for (int i = 0; i < 200; i++) {
            double mid = (lo + hi) / 2;
            if (studentTCdf(df, mid, false) < p) lo = mid; else hi = mid;
        }
        return (lo + hi) / 2;
    }

    public static double exponentialQuantile(double rate, double p) {
        if (!(rate > 0) || p < 0 || p > 1) return Double.NaN;
        return -Math.log(1 - p) / rate;
    }

    private static double[] tTest(double t, double df, int tail) {
        if (!(df > 0) || Double.isNaN(t)) return null;
        return new double[] {pValue(studentTCdf(df, t, false), studentTCdf(df, Math.abs(t), false), tail), t, df};
    }

    private static double[] zTest(double z, int tail) {
        if (Double.isNaN(z) || Double.isInfinite(z)) return null;
        return new double[] {pValue(phi(z), phi(Math.abs(z)), tail), z};
    }

    /** One-sample t test of the mean against mu0: {p, t, df}, two-sided. */
    public static double[] tStatistic(double mean, double s, double n, double mu0) {
        return tTest((mean - mu0) / (s / Math.sqrt(n)), n - 1, TWO);
    }

    /** One-sample t test, the alternative below mu0. */
    public static double[] tStatisticLower(double mean, double s, double n, double mu0) {
        return tTest((mean - mu0) / (s / Math.sqrt(n)), n - 1, LEFT);
    }

    /** One-sample t test, the alternative above mu0. */
    public static double[] tStatisticUpper(double mean, double s, double n, double mu0) {
        return tTest((mean - mu0) / (s / Math.sqrt(n)), n - 1, RIGHT);
    }

    /** One-sample z test of the mean against mu0 with known sigma: {p, z}, the alternative above. */
    public static double[] zStatisticUpper(double mean, double sigma, double n, double mu0) {
        return zTest((mean - mu0) / (sigma / Math.sqrt(n)), RIGHT);
    }

    /** One-sample z test, the alternative below mu0. */
    public static double[] zStatisticLower(double mean, double sigma, double n, double mu0) {
        return zTest((mean - mu0) / (sigma / Math.sqrt(n)), LEFT);
    }

    /** One-sample z test, two-sided. */
    public static double[] zStatistic(double mean, double sigma, double n, double mu0) {
        return zTest((mean - mu0) / (sigma / Math.sqrt(n)), TWO);
    }

    private static double[] welch(double m1, double m2, double s1, double s2, double n1, double n2, int tail) {
        double v1 = s1 * s1 / n1, v2 = s2 * s2 / n2;
        double df = (v1 + v2) * (v1 + v2) / (v1 * v1 / (n1 - 1) + v2 * v2 / (n2 - 1));
        return tTest((m1 - m2) / Math.sqrt(v1 + v2), df, tail);
    }

    /** Two-sample t test without equal variances (Welch): {p, t, df}. */
    public static double[] welchTTestRight(double m1, double m2, double s1, double s2, double n1, double n2) {
        return welch(m1, m2, s1, s2, n1, n2, RIGHT);
    }

    public static double[] welchTTestLeft(double m1, double m2, double s1, double s2, double n1, double n2) {
        return welch(m1, m2, s1, s2, n1, n2, LEFT);
    }

    public static double[] welchTTestTwoSided(double m1, double m2, double s1, double s2, double n1, double n2) {
        return welch(m1, m2, s1, s2, n1, n2, TWO);
    }

    private static double[] pooled(double m1, double m2, double s1, double s2, double n1, double n2, int tail) {
        double df = n1 + n2 - 2;
        double sp = Math.sqrt(((n1 - 1) * s1 * s1 + (n2 - 1) * s2 * s2) / df);
        return tTest((m1 - m2) / (sp * Math.sqrt(1 / n1 + 1 / n2)), df, tail);
    }

    /** Two-sample t test with pooled variance, two-sided: {p, t, df}. */
    public static double[] pooledTTest(double m1, double m2, double s1, double s2, double n1, double n2) {
        return pooled(m1, m2, s1, s2, n1, n2, TWO);
    }

    public static double[] pooledTTestLower(double m1, double m2, double s1, double s2, double n1, double n2) {
        return pooled(m1, m2, s1, s2, n1, n2, LEFT);
    }

    public static double[] pooledTTestUpper(double m1, double m2, double s1, double s2, double n1, double n2) {
        return pooled(m1, m2, s1, s2, n1, n2, RIGHT);
    }

    private static double twoSampleZValue(double m1, double m2, double s1, double s2, double n1, double n2) {
        return (m1 - m2) / Math.sqrt(s1 * s1 / n1 + s2 * s2 / n2);
    }

    /** Two-sample z test with known sigmas: {p, z}, two-sided. */
    public static double[] twoSampleZTest(double m1, double m2, double s1, double s2, double n1, double n2) {
        return zTest(twoSampleZValue(m1, m2, s1, s2, n1, n2), TWO);
    }

    /** Two-sample z test, the alternative below. */
    public static double[] twoSampleZTestLower(double m1, double m2, double s1, double s2, double n1, double n2) {
        return zTest(twoSampleZValue(m1, m2, s1, s2, n1, n2), LEFT);
    }

    /** Two-sample z test, the alternative above. */
    public static double[] twoSampleZTestUpper(double m1, double m2, double s1, double s2, double n1, double n2) {
        return zTest(twoSampleZValue(m1, m2, s1, s2, n1, n2), RIGHT);
    }

    private static double[] around(double center, double half) {
        if (Double.isNaN(half)) return null;
        return new double[] {center - half, center + half};
    }

    /** t interval: center ± t*·s/√n with n - 1 degrees of freedom. */
    public static double[] tInterval(double center, double s, double n, double confidence) {
        if (!(confidence > 0 && confidence < 1) || !(n > 1)) return null;
        return around(center, inverseTDistribution(n - 1, (1 + confidence) / 2, false) * s / Math.sqrt(n));
    }

    /** z interval for a mean with known sigma. */
    public static double[] zInterval(double mean, double sigma, double n, double confidence) {
        if (!(confidence > 0 && confidence < 1) || !(n > 0)) return null;
        return around(mean, standardNormalQuantile((1 + confidence) / 2) * sigma / Math.sqrt(n));
    }

    /** Welch t interval for m1 - m2. */
    public static double[] welchTInterval(double m1, double m2, double s1, double s2, double n1, double n2, double confidence) {
        if (!(confidence > 0 && confidence < 1)) return null;
        double v1 = s1 * s1 / n1, v2 = s2 * s2 / n2;
        double df = (v1 + v2) * (v1 + v2) / (v1 * v1 / (n1 - 1) + v2 * v2 / (n2 - 1));
        return around(m1 - m2, inverseTDistribution(df, (1 + confidence) / 2, false) * Math.sqrt(v1 + v2));
    }

    /** z interval for m1 - m2 with known sigmas. */
    public static double[] twoSampleZInterval(double m1, double m2, double s1, double s2, double n1, double n2, double confidence) {
        if (!(confidence > 0 && confidence < 1)) return null;
        return around(m1 - m2, standardNormalQuantile((1 + confidence) / 2) * Math.sqrt(s1 * s1 / n1 + s2 * s2 / n2));
    }

    // ---- proportions: x successes out of n ----

    private static double[] proportionZ(double x, double n, double p0, int tail) {
        if (!(n > 0) || x < 0 || x > n || !(p0 > 0 && p0 < 1)) return null;
        return zTest((x / n - p0) / Math.sqrt(p0 * (1 - p0) / n), tail);
    }

    /** One-proportion z test against p0: {p, z}, two-sided. */
    public static double[] oneProportionZTest(double x, double n, double p0) {
        return proportionZ(x, n, p0, TWO);
    }

    /** One-proportion z test, the alternative above p0. */
    public static double[] oneProportionZTestUpper(double x, double n, double p0) {
        return proportionZ(x, n, p0, RIGHT);
    }

    /** One-proportion z test, the alternative below p0. */
    public static double[] oneProportionZTestLower(double x, double n, double p0) {
        return proportionZ(x, n, p0, LEFT);
    }

    /** z interval for a proportion. */
    public static double[] proportionConfidenceInterval(double x, double n, double confidence) {
        if (!(n > 0) || x < 0 || x > n || !(confidence > 0 && confidence < 1)) return null;
        double p = x / n;
        return around(p, standardNormalQuantile((1 + confidence) / 2) * Math.sqrt(p * (1 - p) / n));
    }

    private static double[] twoProportions(double x1, double n1, double x2, double n2, int tail) {
        if (!(n1 > 0) || !(n2 > 0) || x1 < 0 || x1 > n1 || x2 < 0 || x2 > n2) return null;
        double p = (x1 + x2) / (n1 + n2);
        return zTest((x1 / n1 - x2 / n2) / Math.sqrt(p * (1 - p) * (1 / n1 + 1 / n2)), tail);
    }

    /** Two-proportion z test with the pooled proportion: {p, z}, the alternative p1 < p2. */
    public static double[] twoProportionZTestLower(double x1, double n1, double x2, double n2) {
        return twoProportions(x1, n1, x2, n2, LEFT);
    }

    /** Two-proportion z test, two-sided. */
    public static double[] twoProportionZTest(double x1, double n1, double x2, double n2) {
        return twoProportions(x1, n1, x2, n2, TWO);
    }

    /** Two-proportion z test, the alternative p1 > p2. */
    public static double[] twoProportionZTestUpper(double x1, double n1, double x2, double n2) {
        return twoProportions(x1, n1, x2, n2, RIGHT);
    }

    /** z interval for the difference of two proportions. */
    public static double[] proportionDiffInterval(double x1, double n1, double x2, double n2, double confidence) {
        if (!(n1 > 0) || !(n2 > 0) || x1 < 0 || x1 > n1 || x2 < 0 || x2 > n2 || !(confidence > 0 && confidence < 1)) return null;
        double p1 = x1 / n1, p2 = x2 / n2;
        return around(p1 - p2, standardNormalQuantile((1 + confidence) / 2) * Math.sqrt(p1 * (1 - p1) / n1 + p2 * (1 - p2) / n2));
    }

    /** The sine integral Si(x) = ∫0^x sin t / t dt: its series, or the asymptotic form past 25. */
    /** Ci(x), the cosine integral, for x > 0: γ + ln x + its series, asymptotic past 25 as Si. */
    public static double cosineIntegral(double x) {
        if (!(x > 0)) return Double.NaN;
        if (x <= 25) {
            double sum = 0, term = 1;
            for (int k = 1; k < 120; k++) {
                term *= -x * x / ((2 * k - 1) * (2 * k));
                sum += term / (2 * k);
            }
            return 0.5772156649015329 + Math.log(x) + sum;
        }
        double f = 0, g = 0, t = 1;
        for (int k = 0; k < 8; k++) {
            f += (k % 2 == 0 ? 1 : -1) * t / Math.pow(x, 2 * k + 1);
            t *= (2 * k + 1);
            g += (k % 2 == 0 ? 1 : -1) * t / Math.pow(x, 2 * k + 2);
            t *= (2 * k + 2);
        }
        return f * Math.sin(x) - g * Math.cos(x);
    }

    public static double sineIntegral(double x) {
        if (Math.abs(x) <= 25) {
            double sum = 0, term = x;
            for (int k = 0; k < 120; k++) {
                sum += term / (2 * k + 1);
                term *= -x * x / ((2 * k + 2) * (2 * k + 3));
            }
            return sum;
        }
        double ax = Math.abs(x), f = 0, g = 0, t = 1;
        for (int k = 0; k < 8; k++) {
            f += (k % 2 == 0 ? 1 : -1) * t / Math.pow(ax, 2 * k + 1);
            t *= (2 * k + 1);
            g += (k % 2 == 0 ? 1 : -1) * t / Math.pow(ax, 2 * k + 2);
            t *= (2 * k + 2);
        }
        double si = Math.PI / 2 - f * Math.cos(ax) - g * Math.sin(ax);
        return x < 0 ? -si : si;
    }

    // ---- curve fits of a scatter series: data[0] the x values, data[1] the y values; null when
    // the fit has no result ----

    /** Solves a·s = b by Gaussian elimination with partial pivoting; null when singular. */
    private static double[] solve(double[][] a, double[] b) {
        int n = b.length;
        double[][] m = new double[n][];
        for (int i = 0; i < n; i++) {
            m[i] = Arrays.copyOf(a[i], n + 1);
            m[i][n] = b[i];
        }
        for (int c = 0; c < n; c++) {
            int piv = c;
            for (int r = c + 1; r < n; r++) if (Math.abs(m[r][c]) > Math.abs(m[piv][c])) piv = r;
            if (Math.abs(m[piv][c]) < 1e-300) return null;
            double[] t = m[c]; m[c] = m[piv]; m[piv] = t;
            for (int r = 0; r < n; r++) {
                if (r == c) continue;
                double f = m[r][c] / m[c][c];
                for (int k = c; k <= n; k++) m[r][k] -= f * m[c][k];
            }
        }
        double[] x = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = m[i][n] / m[i][i];
            if (Double.isNaN(x[i]) || Double.isInfinite(x[i])) return null;
        }
        return x;
    }

    /** Least-squares coefficients c0..c(count-1) of the polynomial through (x, y). */
    private static double[] polynomialFit(double[] x, double[] y, int count) {
        double[][] a = new double[count][count];
        double[] b = new double[count];
        for (int k = 0; k < x.length; k++) {
            double[] pw = new double[2 * count];
            pw[0] = 1;
            for (int i = 1; i < pw.length; i++) pw[i] = pw[i - 1] * x[k];
            for (int i = 0; i < count; i++) {
                b[i] += pw[i] * y[k];
                for (int j = 0; j < count; j++) a[i][j] += pw[i + j];
            }
        }
        return solve(a, b);
    }

    /** y = a + bx: {a, b}. */
    public static double[] linearLeastSquares(double[][] data) {
        return polynomialFit(data[0], data[1], 2);
    }

    /** y = a + bx + cx²: {a, b, c}. */
    public static double[] fitQuadraticCoefficients(double[][] data) {
        return polynomialFit(data[0], data[1], 3);
    }

    /** y = a + bx + cx² + dx³: {a, b, c, d}. */
    public static double[] fitCubic(double[][] data) {
        return polynomialFit(data[0], data[1], 4);
    }

    /** The count coefficients of the least-squares polynomial, constant first. */
    public static double[] polynomialCoefficients(double[][] data, int count) {
        return polynomialFit(data[0], data[1], count);
    }

    private interface Transform { double f(double v); }

    /** A line fitted to transformed data; null when a transform leaves the real numbers. */
    private static double[] transformedLine(double[][] data, Transform tx, Transform ty) {
        double[] x = new double[data[0].length], y = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            x[i] = tx.f(data[0][i]);
            y[i] = ty.f(data[1][i]);
            if (Double.isNaN(x[i]) || Double.isNaN(y[i]) || Double.isInfinite(x[i]) || Double.isInfinite(y[i])) return null;
        }
        return polynomialFit(x, y, 2);
    }

    /** y = a·x^b, fitted to ln y against ln x: {a, b}. */
    public static double[] fitPowerLaw(double[][] data) {
        double[] l = transformedLine(data, Math::log, Math::log);
        return l == null ? null : new double[] {Math.exp(l[0]), l[1]};
    }

    /** y = a·e^(bx), fitted to ln y against x: {a, b}. */
    public static double[] solveExponentialCoefficients(double[][] data) {
        double[] l = transformedLine(data, v -> v, Math::log);
        return l == null ? null : new double[] {Math.exp(l[0]), l[1]};
    }

    /** y = a + b·ln x: {a, b}. */
    public static double[] fitLogLinear(double[][] data) {
        return transformedLine(data, Math::log, v -> v);
    }

    /**
     * The median-median line y = a + bx: the points sorted by x fall into three groups, the
     * slope joins the medians of the outer groups, and the intercept averages the three.
     */
    public static double[] fitMedianMedianLine(double[][] data) {
        double[][] d = sortPairValues(data);
        int n = d[0].length;
        if (n < 3) return null;
        int outer = n % 3 == 2 ? (n + 1) / 3 : n / 3;
        int lowEnd = outer, highStart = n - outer;
        double x1 = medianOf(d[0], 0, lowEnd), y1 = sortedMedian(d[1], 0, lowEnd);
        double x2 = medianOf(d[0], lowEnd, highStart), y2 = sortedMedian(d[1], lowEnd, highStart);
        double x3 = medianOf(d[0], highStart, n), y3 = sortedMedian(d[1], highStart, n);
        double b = (y3 - y1) / (x3 - x1);
        double a = ((y1 - b * x1) + (y2 - b * x2) + (y3 - b * x3)) / 3;
        return Double.isNaN(b) || Double.isInfinite(b) ? null : new double[] {a, b};
    }

    private static double sortedMedian(double[] v, int from, int to) {
        double[] c = Arrays.copyOfRange(v, from, to);
        Arrays.sort(c);
        return medianOf(c, 0, c.length);
    }

    private interface Model { double f(double x, double[] p); }

    /** Levenberg–Marquardt least squares from the start values; null when it gives no result. */
    private static double[] levenbergMarquardt(double[] x, double[] y, double[] start, Model model) {
        int m = start.length;
        double[] p = start.clone();
        double lambda = 1e-3, err = squaredError(x, y, p, model);
        for (int it = 0; it < 200 && !Double.isNaN(err); it++) {
            double[][] jtj = new double[m][m];
            double[] jtr = new double[m];
            for (int k = 0; k < x.length; k++) {
                double fk = model.f(x[k], p), r = y[k] - fk;
                double[] j = new double[m];
                for (int i = 0; i < m; i++) {
                    double h = 1e-7 * Math.max(1, Math.abs(p[i]));
                    double[] q = p.clone();
                    q[i] += h;
                    j[i] = (model.f(x[k], q) - fk) / h;
                }
                for (int i = 0; i < m; i++) {
                    jtr[i] += j[i] * r;
                    for (int l = 0; l < m; l++) jtj[i][l] += j[i] * j[l];
                }
            }
            for (int i = 0; i < m; i++) jtj[i][i] *= 1 + lambda;
            double[] step = solve(jtj, jtr);
            if (step == null) break;
            double[] q = p.clone();
            for (int i = 0; i < m; i++) q[i] += step[i];
            double e = squaredError(x, y, q, model);
            if (e < err) {
                boolean done = err - e < 1e-14 * Math.max(1, err);
                p = q;
                err = e;
                lambda /= 10;
                if (done) break;
            } else {
                lambda *= 10;
                if (lambda > 1e12) break;
            }
        }
        for (double v : p) if (Double.isNaN(v) || Double.isInfinite(v)) return null;
        return p;
    }

    private static double squaredError(double[] x, double[] y, double[] p, Model model) {
        double e = 0;
        for (int k = 0; k < x.length; k++) {
            double r = y[k] - model.f(x[k], p);
            e += r * r;
        }
        return e;
    }

    /** y = a·sin(bx + c) + d with the angular frequency b given: {a, b, c, d}. */
    public static double[] fitSinusoid(double[][] data, double b) {
        double[] x = data[0], y = data[1];
        double[][] a = new double[3][3];
        double[] r = new double[3];
        for (int k = 0; k < x.length; k++) {
            double[] f = {Math.sin(b * x[k]), Math.cos(b * x[k]), 1};
            for (int i = 0; i < 3; i++) {
                r[i] += f[i] * y[k];
                for (int j = 0; j < 3; j++) a[i][j] += f[i] * f[j];
            }
        }
        double[] s = solve(a, r);
        if (s == null) return null;
        return new double[] {Math.hypot(s[0], s[1]), b, Math.atan2(s[1], s[0]), s[2]};
    }

    private static final Model SINE = (x, p) -> p[0] * Math.sin(p[1] * x + p[2]) + p[3];

    /** y = a·sin(bx + c) + d, all four fitted, starting from the angular frequency b. */
    public static double[] fitSineWave(double[][] data, double b) {
        double[] start = fitSinusoid(data, b);
        return start == null ? null : levenbergMarquardt(data[0], data[1], start, SINE);
    }

    /** y = a·sin(bx + c) + d, the angular frequency first read off the crossings of the mean. */
    public static double[] fitSineFromCrossings(double[][] data) {
        double[][] d = sortPairValues(data);
        double mean = mean(d[1]);
        int crossings = 0;
        double first = Double.NaN, last = Double.NaN;
        for (int i = 0; i < d[0].length; i++) {
            double xc;
            if (d[1][i] == mean) xc = d[0][i];
            else if (i > 0 && (d[1][i - 1] - mean) * (d[1][i] - mean) < 0) xc = d[0][i - 1] + (mean - d[1][i - 1]) * (d[0][i] - d[0][i - 1]) / (d[1][i] - d[1][i - 1]);
            else continue;
            if (crossings == 0) first = xc;
            last = xc;
            crossings++;
        }
        double span = d[0][d[0].length - 1] - d[0][0];
        double b = crossings >= 2 ? Math.PI * (crossings - 1) / (last - first) : Math.PI / span;
        return fitSineWave(data, b);
    }

    private static final Model LOGISTIC = (x, p) -> p[2] / (1 + p[0] * Math.exp(-p[1] * x));

    /** y = c/(1 + a·e^(-bx)) with c given, fitted to ln(c/y - 1) against x: {a, b}. */
    public static double[] fitLogisticWithLimit(double[][] data, double c) {
        double[] l = transformedLine(data, v -> v, v -> Math.log(c / v - 1));
        return l == null ? null : new double[] {Math.exp(l[0]), -l[1]};
    }

    /** y = c/(1 + a·e^(-bx)): {a, b, c}. */
    public static double[] fitLogisticCurve(double[][] data) {
        double max = Double.NEGATIVE_INFINITY;
        for (double v : data[1]) max = Math.max(max, v);
        double c = max * 1.05;
        double[] start = fitLogisticWithLimit(data, c);
        if (start == null) return null;
        return levenbergMarquardt(data[0], data[1], new double[] {start[0], start[1], c}, LOGISTIC);
    }

    // ---- paired samples ----

    public static double dotProduct(double[] a, double[] b) {
        return weightedSum(a, b);
    }

    /** The population covariance from Σab, the count and the two means. */
    public static double covariance(double dot, double n, double meanA, double meanB) {
        return dot / n - meanA * meanB;
    }

    /** The correlation coefficient: the covariance over the two population standard deviations. */
    public static double correlation(double[] a, double[] b, double covariance, double meanA, double meanB) {
        return covariance / (populationStandardDeviation(sumOfSquares(a), a.length, meanA) * populationStandardDeviation(sumOfSquares(b), b.length, meanB));
    }

    /** Two-sample F test of the variances, the alternative σ1 < σ2: {p, F, df1, df2}. */
    public static double[] fTestLower(double s1, double s2, double n1, double n2) {
        double f = s1 * s1 / (s2 * s2), d1 = n1 - 1, d2 = n2 - 1;
        return new double[] {fCdf(d1, d2, f, true), f, d1, d2};
    }

    /** Two-sample F test of the variances, the alternative σ1 > σ2: {p, F, df1, df2}. */
    public static double[] fTestUpper(double s1, double s2, double n1, double n2) {
        double f = s1 * s1 / (s2 * s2), d1 = n1 - 1, d2 = n2 - 1;
        return new double[] {1 - fCdf(d1, d2, f, true), f, d1, d2};
    }

    /**
     * Two-sample F test of the variances, two-sided: {p, P(X <= F), P(X >= F), df1, df2}, the two
     * tails being the regularized incomplete beta term and its complement.
     */
    public static double[] fTest(double s1, double s2, double n1, double n2) {
        double f = s1 * s1 / (s2 * s2), d1 = n1 - 1, d2 = n2 - 1;
        double c = fCdf(d1, d2, f, true);
        return new double[] {2 * Math.min(c, 1 - c), c, 1 - c, d1, d2};
    }

    // ---- analysis of variance: {p, F, SS, df} for each factor, then the error's SS and df ----

    private static double sumOfSquaredDeviations(double[] a) {
        double m = mean(a), ss = 0;
        for (double v : a) ss += (v - m) * (v - m);
        return ss;
    }

    /** One-way analysis of variance of the groups: {p, F, SS, df, error SS, error df}. */
    public static double[] oneWayAnova(double[][] groups) {
        int n = 0;
        double total = 0, ssError = 0;
        for (double[] g : groups) {
            n += g.length;
            total += sum(g);
            ssError += sumOfSquaredDeviations(g);
        }
        double grand = total / n, ss = 0;
        for (double[] g : groups) ss += g.length * (mean(g) - grand) * (mean(g) - grand);
        double df = groups.length - 1, dfError = n - groups.length;
        double f = ss / df / (ssError / dfError);
        return new double[] {1 - fCdf(df, dfError, f, false), f, ss, df, ssError, dfError};
    }

    /**
     * Two-way analysis of variance of cells[a][b] (replicates in each cell): {p, F, SS, df} for
     * the factor A, the factor B and the interaction AB, then the error's SS and df.
     */
    public static double[] twoWayAnova(double[][][] cells) {
        int ra = cells.length, cb = cells[0].length, n = 0;
        double total = 0, ssError = 0;
        double[] sumA = new double[ra], sumB = new double[cb];
        int[] countA = new int[ra], countB = new int[cb];
        for (int i = 0; i < ra; i++)
            for (int j = 0; j < cb; j++) {
                double s = sum(cells[i][j]);
                int c = cells[i][j].length;
                n += c;
                total += s;
                sumA[i] += s;
                countA[i] += c;
                sumB[j] += s;
                countB[j] += c;
                ssError += sumOfSquaredDeviations(cells[i][j]);
            }
        double grand = total / n, ssA = 0, ssB = 0, ssCells = 0;
        for (int i = 0; i < ra; i++) ssA += countA[i] * Math.pow(sumA[i] / countA[i] - grand, 2);
        for (int j = 0; j < cb; j++) ssB += countB[j] * Math.pow(sumB[j] / countB[j] - grand, 2);
        for (int i = 0; i < ra; i++)
            for (int j = 0; j < cb; j++) ssCells += cells[i][j].length * Math.pow(mean(cells[i][j]) - grand, 2);
        double ssAB = ssCells - ssA - ssB;
        double dfA = ra - 1, dfB = cb - 1, dfAB = dfA * dfB, dfError = n - ra * cb, msError = ssError / dfError;
        double fA = ssA / dfA / msError, fB = ssB / dfB / msError, fAB = ssAB / dfAB / msError;
        return new double[] {1 - fCdf(dfA, dfError, fA, false), fA, ssA, dfA,
                1 - fCdf(dfB, dfError, fB, false), fB, ssB, dfB,
                1 - fCdf(dfAB, dfError, fAB, false), fAB, ssAB, dfAB, ssError, dfError};
    }

    /** t test of the slope of the least-squares line of y on x: {p, t, df}. */
    private static double[] slopeTest(double[] x, double[] y, int tail) {
        double[] line = polynomialFit(x, y, 2);
        if (line == null) return null;
        double n = x.length, mx = mean(x), sxx = sumOfSquares(x) - n * mx * mx, sse = 0;
        for (int i = 0; i < x.length; i++) {
            double r = y[i] - line[0] - line[1] * x[i];
            sse += r * r;
        }
        return tTest(line[1] / Math.sqrt(sse / (n - 2) / sxx), n - 2, tail);
    }

    public static double[] regressionTwoSidedTest(double[] x, double[] y) {
        return slopeTest(x, y, TWO);
    }

    public static double[] regressionLowerTest(double[] x, double[] y) {
        return slopeTest(x, y, LEFT);
    }

    public static double[] regressionUpperTest(double[] x, double[] y) {
        return slopeTest(x, y, RIGHT);
    }

    // ---- equations and integrals of one variable, the first argument of Expression.evaluate ----

    private static double at(Expression e, double x) {
        return e.evaluate(x, 0, 0, false);
    }

    private static double derivativeAt(Expression e, double x) {
        double h = 1e-6 * Math.max(1, Math.abs(x));
        return (at(e, x + h) - at(e, x - h)) / (2 * h);
    }

    private static Value rootValue(double x) {
        return Double.isNaN(x) ? expr.RealValue.UNDEFINED : Value.fromDouble(roundSignificant2(x, 12));
    }

    /** Newton's method on f with the derivative d (numeric when d is null) from the start x. */
    private static double newton(Expression f, Expression d, double x) {
        for (int i = 0; i < 200; i++) {
            double fx = at(f, x);
            if (Double.isNaN(fx)) return Double.NaN;
            if (fx == 0) return x;
            double dx = d == null ? derivativeAt(f, x) : at(d, x);
            if (dx == 0 || Double.isNaN(dx)) dx = derivativeAt(f, x + 1e-3);
            double step = fx / dx;
            if (Double.isNaN(step) || Double.isInfinite(step)) return Double.NaN;
            x -= step;
            if (Math.abs(step) <= 1e-15 * Math.max(1, Math.abs(x))) break;
        }
        double fx = at(f, x);
        return Math.abs(fx) < 1e-9 * Math.max(1, Math.abs(derivativeAt(f, x))) ? x : Double.NaN;
    }

    /** A root of e near the guess. */
    public static Value findRoot(Expression e, double guess) {
        return rootValue(newton(e, null, guess));
    }

    /** A root of e near the guess, with a numeric derivative; dy is not used. */
    public static Value solveNear(Expression dy, Value guess, Expression e) {
        return rootValue(newton(e, null, guess.realValue()));
    }

    /** A root of e from 0, with a numeric derivative; dy is not used. */
    public static Value newtonSolve(Expression dy, Value step, Expression e) {
        return rootValue(newton(e, null, 0));
    }

    /** Every root of e in [lower, upper]: one value, a list of them, or undefined for none. */
    public static Value findRoots(Expression e, double lower, double upper) {
        java.util.List<Value> roots = new java.util.ArrayList<>();
        int n = 2000;
        double h = (upper - lower) / n, xa = lower, fa = at(e, lower);
        for (int i = 1; i <= n; i++) {
            double xb = lower + i * h, fb = at(e, xb);
            if (fa == 0) {
                roots.add(rootValue(xa));
            } else if (!Double.isNaN(fa) && !Double.isNaN(fb) && fa * fb < 0) {
                double lo = xa, hi = xb, flo = fa;
                for (int k = 0; k < 200 && hi - lo > 1e-15 * Math.max(1, Math.abs(lo)); k++) {
                    double mid = (lo + hi) / 2, fm = at(e, mid);
                    if (flo * fm <= 0) hi = mid; else { lo = mid; flo = fm; }
                }
                double r = (lo + hi) / 2;
                // A sign change across a pole is no root.
                if (Math.abs(at(e, r)) < 1e-6 * Math.max(1, Math.abs(fa) + Math.abs(fb)))
                    roots.add(rootValue(r));
            }
            xa = xb;
            fa = fb;
        }
        if (fa == 0) roots.add(rootValue(xa));
        if (roots.isEmpty()) return expr.RealValue.UNDEFINED;
        if (roots.size() == 1) return roots.get(0);
        return Value.fromArray(roots.toArray(new Value[0]));
    }

    public static Value findPolynomialRoots(Expression polynomial, double lower, double upper, Expression equation) {
        return findRoots(equation, lower, upper);
    }

    /**
     * The roots of c3·x³ + c2·x² + c1·x + c0, the real ones first and in increasing order; with
     * complex results off, a missing real root is undefined.
     */
    public static Value[] buildDerivativeSet(Value c3, Value c2, Value c1, Value c0) {
        double a = c3.toDouble(), b = c2.toDouble() / a, c = c1.toDouble() / a, d = c0.toDouble() / a;
        double q = (3 * c - b * b) / 9, r = (9 * b * c - 27 * d - 2 * b * b * b) / 54, disc = q * q * q + r * r;
        Value[] roots = new Value[3];
        if (disc <= 0) {
            double th = q == 0 ? 0 : Math.acos(r / Math.sqrt(-q * q * q)), m = 2 * Math.sqrt(-q);
            double[] x = {m * Math.cos(th / 3) - b / 3, m * Math.cos((th + 2 * Math.PI) / 3) - b / 3, m * Math.cos((th + 4 * Math.PI) / 3) - b / 3};
            Arrays.sort(x);
            for (int i = 0; i < 3; i++) roots[i] = rootValue(x[i]);
        } else {
            double s = Math.cbrt(r + Math.sqrt(disc)), t = Math.cbrt(r - Math.sqrt(disc));
            roots[0] = rootValue(s + t - b / 3);
            if (Value.complexMode) {
                Value re = Value.fromDouble(roundSignificant2(-(s + t) / 2 - b / 3, 12));
                Value im = Value.fromDouble(roundSignificant2(Math.sqrt(3) * (s - t) / 2, 12)).multiply(expr.FunctionWrapper.INSTANCE);
                roots[1] = re.add(im);
                roots[2] = re.subtract(im);
            } else {
                roots[1] = roots[2] = expr.RealValue.UNDEFINED;
            }
        }
        return roots;
    }

    private static double simpson(Expression e, double a, double b, double fa, double fm, double fb, double whole, int depth) {
        double m = (a + b) / 2, lm = (a + m) / 2, rm = (m + b) / 2;
        double flm = at(e, lm), frm = at(e, rm);
        double left = (m - a) / 6 * (fa + 4 * flm + fm), right = (b - m) / 6 * (fm + 4 * frm + fb);
        if (depth <= 0 || Math.abs(left + right - whole) <= 1e-12 * Math.max(1, Math.abs(left + right)))
            return left + right + (left + right - whole) / 15;
        return simpson(e, a, m, fa, flm, fm, left, depth - 1) + simpson(e, m, b, fm, frm, fb, right, depth - 1);
    }

    /** The integral of e over [lo, hi] (adaptive Simpson). */
    public static double integrateOver(Expression e, double lo, double hi) {
        double sum = 0;
        int pieces = 16;
        double h = (hi - lo) / pieces;
        for (int i = 0; i < pieces; i++) {
            double a = lo + i * h, b = a + h, fa = at(e, a), fb = at(e, b), fm = at(e, (a + b) / 2);
            sum += simpson(e, a, b, fa, fm, fb, h / 6 * (fa + 4 * fm + fb), 30);
        }
        return sum;
    }

    private static final double[] GL_X = {-0.9739065285171717, -0.8650633666889845, -0.6794095682990244, -0.4333953941292472, -0.1488743389816312,
            0.1488743389816312, 0.4333953941292472, 0.6794095682990244, 0.8650633666889845, 0.9739065285171717};
    private static final double[] GL_W = {0.0666713443086881, 0.1494513491505806, 0.2190863625159820, 0.2692667193099963, 0.2955242247147529,
            0.2955242247147529, 0.2692667193099963, 0.2190863625159820, 0.1494513491505806, 0.0666713443086881};

    /** Gauss-Legendre on [a, b] split in parts; never evaluates the ends. */
    private static double gauss(DoubleUnaryOperator f, double a, double b, int parts) {
        double sum = 0, h = (b - a) / parts;
        for (int p = 0; p < parts; p++) {
            double lo = a + p * h, c = lo + h / 2;
            for (int i = 0; i < GL_X.length; i++) sum += GL_W[i] * f.applyAsDouble(c + GL_X[i] * h / 2) * h / 2;
        }
        return sum;
    }

    /** The integral of e over the strip of width delta beside x, where e is singular at x. */
    public static double singularStripIntegral(Expression e, double x, boolean right, double delta) {
        // x = end ± delta·u², which tames an inverse-square-root singularity at the end.
        return gauss(u -> 2 * u * delta * at(e, right ? x + delta * u * u : x - delta * u * u), 0, 1, 64);
    }

    /** The integral of e from -∞ to a (toLeft) or from a to +∞. */
    public static double improperIntegral(Expression e, double a, boolean toLeft) {
        // x = a ∓ t/(1-t), dx = dt/(1-t)².
        return gauss(t -> at(e, toLeft ? a - t / (1 - t) : a + t / (1 - t)) / ((1 - t) * (1 - t)), 0, 1, 256);
    }

    private static boolean vanishes(Expression e, double sign) {
        double f1 = at(e, sign * 1e6), f2 = at(e, sign * 1e9);
        return !Double.isNaN(f1) && !Double.isNaN(f2) && Math.abs(f2) <= Math.abs(f1) && Math.abs(f2) < 1e-6;
    }

    public static boolean isZeroAtPositiveInfinity(Expression e) {
        return vanishes(e, 1);
    }

    public static boolean isZeroAtNegativeInfinity(Expression e) {
        return vanishes(e, -1);
    }

    /**
     * The sum of the terms e(n) for n from a on: the first thousand terms added, the rest
     * estimated by the Euler-Maclaurin formula (the integral from the last term on, half of that
     * term, less a twelfth of its slope); alternating terms end with the last twelve partial
     * sums averaged pairwise down to one.
     */
    public static double seriesLimit(Expression e, int a) {
        double sum = 0, last = 0;
        double[] partial = new double[12];
        boolean alternating = true;
        long n = a;
        for (; n < a + 1000L; n++) {
            double t = at(e, n);
            if (Double.isNaN(t)) return Double.NaN;
            if (n > a && t * last >= 0) alternating = false;
            sum += t;
            last = t;
            System.arraycopy(partial, 1, partial, 0, partial.length - 1);
            partial[partial.length - 1] = sum;
            if (sum != 0 && (t == 0 || Math.abs(t) <= 1e-17 * Math.abs(sum))) return sum;
        }
        if (alternating) {
            for (int len = partial.length; len > 1; len--)
                for (int i = 0; i + 1 < len; i++) partial[i] = (partial[i] + partial[i + 1]) / 2;
            return partial[0];
        }
        return sum + improperIntegral(e, n, false) + at(e, n) / 2 - derivativeAt(e, n) / 12;
    }

    /** The ratio of the terms after and at start when it holds for the first terms, otherwise 1. */
    public static Value commonRatio(Expression e, Value start) {
        Value u = expr.RealValue.UNDEFINED;
        Value t0 = e.evaluateWith(start, u, u), t1 = e.evaluateWith(start.add(Value.fromLong(1)), u, u),
                t2 = e.evaluateWith(start.add(Value.fromLong(2)), u, u);
        Value k = t1.divide(t0);
        double k2 = t2.toDouble() / t1.toDouble();
        if (Math.abs(k.toDouble() - k2) <= 1e-12 * Math.abs(k2)) return k;
        return Value.fromLong(1);
    }

    // ---- chi-square tests: {p, chi², df} ----

    private static double[] chiSquareResult(double chi2, double df) {
        return new double[] {regularizedGammaQ(df / 2, chi2 / 2), chi2, df};
    }

    /** Goodness of fit of the observed to the expected counts; df 0 means one less than the count. */
    public static double[] chiSquareTest(double[] observed, double[] expected, double df) {
        double chi2 = 0;
        for (int i = 0; i < observed.length; i++) {
            double d = observed[i] - expected[i];
            chi2 += d * d / expected[i];
        }
        return chiSquareResult(chi2, df > 0 ? df : observed.length - 1);
    }

    private static double[] independence(double[][] table) {
        int r = table.length, c = table[0].length;
        double total = 0, chi2 = 0;
        double[] rows = new double[r], cols = new double[c];
        for (int i = 0; i < r; i++)
            for (int j = 0; j < c; j++) {
                rows[i] += table[i][j];
                cols[j] += table[i][j];
                total += table[i][j];
            }
        for (int i = 0; i < r; i++)
            for (int j = 0; j < c; j++) {
                double e = rows[i] * cols[j] / total, d = table[i][j] - e;
                chi2 += d * d / e;
            }
        return chiSquareResult(chi2, (r - 1) * (c - 1));
    }

    /** Test of independence of the two rows of counts. */
    public static double[] heterogeneityTest(Value[] first, Value[] second) {
        double[][] t = new double[2][first.length];
        for (int j = 0; j < first.length; j++) {
            t[0][j] = first[j].toDouble();
            t[1][j] = second[j].toDouble();
        }
        return independence(t);
    }

    /** Test of independence of the rows and columns of a table of counts. */
    public static Value chiSquareTest(app.linalg.Matrix2 table) {
        double[] r = independence(table.data);
        return Value.fromArray(new Value[] {Value.fromDouble(r[0]), Value.fromDouble(r[1]), Value.fromDouble(r[2])}, 8);
    }

    // ---- regression equations of two lists: the equation y = ... as text, its coefficients as
    // values (rounded to twelve digits); undefined when the fit has no result ----

    private static final char TEXT = '\ue9d5', X = '\ue8e7';

    /** The x values and the y values: the two rows, or the two columns of an n×2 matrix. */
    private static double[][] pairsOf(app.linalg.Matrix2 m) {
        double[][] d = m.data;
        if (d.length != 2 && d.length > 0 && d[0].length == 2) {
            double[][] t = new double[2][d.length];
            for (int i = 0; i < d.length; i++) {
                t[0][i] = d[i][0];
                t[1][i] = d[i][1];
            }
            return t;
        }
        return d;
    }

    private static void addValue(java.util.List<String> parts, double d) {
        parts.add(Value.fromDouble(roundSignificant2(d, 12)).toString());
    }

    /** A coefficient after the first term: its sign as text, then its size. */
    private static void addSigned(java.util.List<String> parts, double d) {
        parts.add(TEXT + (d < 0 ? "\u2212" : "+"));
        addValue(parts, Math.abs(d));
    }

    private static Value equation(java.util.List<String> parts) {
        parts.add(0, TEXT + "\ue900=");
        return Value.fromStrings(parts.toArray(new String[0]));
    }

    private static String power(int k) {
        return k == 1 ? String.valueOf(X) : X + "^" + k + "\u00bf";
    }

    /** y = c_m·x^m + ... + c_1·x + c_0 from the coefficients, the constant first. */
    private static Value polynomialEquation(double[] c) {
        if (c == null) return expr.RealValue.UNDEFINED;
        java.util.List<String> parts = new java.util.ArrayList<>();
        for (int k = c.length - 1; k >= 0; k--) {
            if (k == c.length - 1) addValue(parts, c[k]); else addSigned(parts, c[k]);
            if (k > 0) parts.add(TEXT + power(k));
        }
        return equation(parts);
    }

    /** y = a·e^(bx) from {a, b}. */
    private static Value exponentialEquation(double[] c) {
        if (c == null) return expr.RealValue.UNDEFINED;
        java.util.List<String> parts = new java.util.ArrayList<>();
        addValue(parts, c[0]);
        parts.add(TEXT + "\ue94a^");
        addValue(parts, c[1]);
        parts.add("" + TEXT + X + '\u00bf');
        return equation(parts);
    }

    /** y = a·sin(bx + c) + d from {a, b, c, d}. */
    private static Value sineEquation(double[] c) {
        if (c == null) return expr.RealValue.UNDEFINED;
        java.util.List<String> parts = new java.util.ArrayList<>();
        addValue(parts, c[0]);
        parts.add(TEXT + "\ue874(");
        addValue(parts, c[1]);
        parts.add("" + TEXT + X);
        addSigned(parts, c[2]);
        parts.add(TEXT + ")");
        addSigned(parts, c[3]);
        return equation(parts);
    }

    /** y = c/(1 + a·e^(-bx)) from a, b and c. */
    private static Value logisticEquation(double a, double b, double c) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        addValue(parts, c);
        parts.add(TEXT + "\u00f7(1");
        addSigned(parts, a);
        parts.add(TEXT + "\ue94a^");
        addValue(parts, -b);
        parts.add("" + TEXT + X + '\u00bf' + ")");
        return equation(parts);
    }

    /** Linear regression y = ax + b. */
    public static Value linearRegression(app.linalg.Matrix2 m) {
        return polynomialEquation(linearLeastSquares(pairsOf(m)));
    }

    /** Quadratic regression y = ax² + bx + c. */
    public static Value quadraticRegression(app.linalg.Matrix2 m) {
        return polynomialEquation(fitQuadraticCoefficients(pairsOf(m)));
    }

    /** Cubic regression y = ax³ + bx² + cx + d. */
    public static Value cubicRegression(app.linalg.Matrix2 m) {
        return polynomialEquation(fitCubic(pairsOf(m)));
    }

    /** Polynomial regression of the given degree. */
    public static Value polynomialRegression(app.linalg.Matrix2 m, Value degree) {
        int n = (int) degree.toDouble();
        if (n < 1 || n >= pairsOf(m)[0].length) return expr.RealValue.UNDEFINED;
        return polynomialEquation(polynomialCoefficients(pairsOf(m), n + 1));
    }

    /** Exponential regression y = a·e^(bx). */
    public static Value exponentialRegression(app.linalg.Matrix2 m) {
        return exponentialEquation(solveExponentialCoefficients(pairsOf(m)));
    }

    /** Power regression y = a·x^b. */
    public static Value powerRegression(app.linalg.Matrix2 m) {
        double[] c = fitPowerLaw(pairsOf(m));
        if (c == null) return expr.RealValue.UNDEFINED;
        java.util.List<String> parts = new java.util.ArrayList<>();
        addValue(parts, c[0]);
        parts.add("" + TEXT + X + "^");
        addValue(parts, c[1]);
        parts.add(TEXT + "\u00bf");
        return equation(parts);
    }

    /** Logarithmic regression y = a + b·ln x. */
    public static Value logarithmicRegression(app.linalg.Matrix2 m) {
        double[] c = fitLogLinear(pairsOf(m));
        if (c == null) return expr.RealValue.UNDEFINED;
        java.util.List<String> parts = new java.util.ArrayList<>();
        addValue(parts, c[0]);
        addSigned(parts, c[1]);
        parts.add(TEXT + "\ue880(" + X + ")");
        return equation(parts);
    }

    /** Sine regression y = a·sin(bx + c) + d. */
    public static Value sineRegression(app.linalg.Matrix2 m) {
        return sineEquation(fitSineFromCrossings(pairsOf(m)));
    }

    /** Sine regression with the given period, which fixes b = 2π/period. */
    public static Value sineRegressionFixedPeriod(app.linalg.Matrix2 m, Value period) {
        return sineEquation(fitSinusoid(pairsOf(m), 2 * Math.PI / period.toDouble()));
    }

    /** Sine regression, all four fitted from the angular frequency of the given period. */
    public static Value sineRegressionFromPeriod(app.linalg.Matrix2 m, Value period) {
        return sineEquation(fitSineWave(pairsOf(m), 2 * Math.PI / period.toDouble()));
    }

    /** The median-median line y = ax + b. */
    public static Value medianMedianRegression(app.linalg.Matrix2 m) {
        return polynomialEquation(fitMedianMedianLine(pairsOf(m)));
    }

    /** Logistic regression y = c/(1 + a·e^(-bx)). */
    public static Value logisticRegression(app.linalg.Matrix2 m) {
        double[] c = fitLogisticCurve(pairsOf(m));
        return c == null ? expr.RealValue.UNDEFINED : logisticEquation(c[0], c[1], c[2]);
    }

    /** Logistic regression y = c/(1 + a·e^(-bx)) with the limit c given. */
    public static Value logisticRegressionWithLimit(app.linalg.Matrix2 m, Value limit) {
        double c = limit.toDouble();
        double[] r = fitLogisticWithLimit(pairsOf(m), c);
        return r == null ? expr.RealValue.UNDEFINED : logisticEquation(r[0], r[1], c);
    }

    // ---- whole numbers: prime factors and primes ----

    /** The prime factorization of a whole number as text, p^e × q × ...; undefined otherwise. */
    public static Value factorize(Value v) {
        double d = v.toDouble();
        if (!v.isInteger() || Math.abs(d) < 2 || Math.abs(d) > 9.007199254740992E15) return expr.RealValue.UNDEFINED;
        long n = Math.abs((long) d);
        java.util.List<String> parts = new java.util.ArrayList<>();
        if (d < 0) parts.add(TEXT + "\u2212");
        for (long p = 2; p * p <= n; p += p == 2 ? 1 : 2) {
            int e = 0;
            while (n % p == 0) {
                n /= p;
                e++;
            }
            if (e > 0) addFactor(parts, p, e);
        }
        if (n > 1) addFactor(parts, n, 1);
        return Value.fromStrings(parts.toArray(new String[0]));
    }

    private static void addFactor(java.util.List<String> parts, long p, int e) {
        if (!parts.isEmpty() && !parts.get(parts.size() - 1).equals(TEXT + "\u2212")) parts.add(TEXT + "\u00d7");
        parts.add(Value.fromLong(p).toString());
        if (e > 1) parts.add(TEXT + "^" + e + '\u00bf');
    }

    /** The list of the primes from a to b. */
    public static Value primesBetween(Value a, Value b) {
        double lo = Math.ceil(a.toDouble()), hi = Math.floor(b.toDouble());
        if (Double.isNaN(lo) || Double.isNaN(hi) || hi > 1e7 || hi - lo > 1e6) return expr.RealValue.UNDEFINED;
        java.util.List<Value> primes = new java.util.ArrayList<>();
        for (long k = Math.max(2, (long) lo); k <= hi; k++) {
            boolean prime = true;
            for (long p = 2; p * p <= k && prime; p++) prime = k % p != 0;
            if (prime) primes.add(Value.fromLong(k));
        }
        if (primes.isEmpty()) return expr.RealValue.UNDEFINED;
        return Value.fromArray(primes.toArray(new Value[0]), false);
    }

    // ---- systems of equations in x, y (and z), each equation an expression equal to zero ----

    /**
     * Newton's method on the system from the start point, with a numeric Jacobian and the step
     * halved while it does not lower the residual; null when it finds no solution.
     */
    private static double[] newtonSystem(Expression[] f, double[] start) {
        int n = f.length;
        double[] x = start.clone();
        double r = residual(f, x);
        for (int it = 0; it < 200 && !Double.isNaN(r); it++) {
            if (r < 1e-28) break;
            double[] fx = values(f, x);
            double[][] jac = new double[n][n];
            for (int j = 0; j < n; j++) {
                double h = 1e-7 * Math.max(1, Math.abs(x[j]));
                double[] xp = x.clone(), xm = x.clone();
                xp[j] += h;
                xm[j] -= h;
                double[] fp = values(f, xp), fm = values(f, xm);
                for (int i = 0; i < n; i++) jac[i][j] = (fp[i] - fm[i]) / (2 * h);
            }
            double[] neg = new double[n];
            for (int i = 0; i < n; i++) neg[i] = -fx[i];
            double[] step = solve(jac, neg);
            if (step == null) return null;
            double t = 1;
            double[] next = x;
            double rn = r;
            for (int k = 0; k < 30; k++, t /= 2) {
                next = x.clone();
                for (int i = 0; i < n; i++) next[i] += t * step[i];
                rn = residual(f, next);
                if (rn < r) break;
            }
            if (!(rn < r)) break;
            double moved = 0;
            for (int i = 0; i < n; i++) moved = Math.max(moved, Math.abs(next[i] - x[i]) / Math.max(1, Math.abs(x[i])));
            x = next;
            r = rn;
            if (moved < 1e-15) break;
        }
        return Math.sqrt(r) < 1e-9 ? x : null;
    }

    private static double[] values(Expression[] f, double[] x) {
        double[] v = new double[f.length];
        for (int i = 0; i < f.length; i++) v[i] = f[i].evaluate(x[0], x[1], x.length > 2 ? x[2] : 0, false);
        return v;
    }

    private static double residual(Expression[] f, double[] x) {
        double s = 0;
        for (double v : values(f, x)) s += v * v;
        return s;
    }

    /** The solution row of the system, or zero when the search finds none. */
    private static Value systemSolution(Expression[] f, double[] start) {
        double[] x = newtonSystem(f, start);
        if (x == null) return Value.fromLong(0);
        Value[] row = new Value[x.length];
        for (int i = 0; i < x.length; i++) row[i] = rootValue(x[i]);
        return Value.fromMatrix(new Value[][] {row});
    }

    /** A solution (x, y) of the two equations near the start point (x0, y0). */
    public static Value solveSystem(Expression first, Expression second, Value x0, Value y0) {
        return systemSolution(new Expression[] {first, second}, new double[] {x0.toDouble(), y0.toDouble()});
    }

    /** A solution (x, y, z) of the three equations near the start point (x0, y0, z0). */
    public static Value solveSystem(Expression first, Expression second, Expression third, Value x0, Value y0, Value z0) {
        return systemSolution(new Expression[] {first, second, third}, new double[] {x0.toDouble(), y0.toDouble(), z0.toDouble()});
    }

    // ---- sampling equations for the graphs: F = left side - right side at grid points; index i
    // runs along x, j along y, k along z, each from its start to its end in n steps ----

    /** The distance from zero at which a grid on the plane y = 0 is read from one side. */
    private static final double SIDE = 1e-10;

    private static double sample(Expression e, double x, double y, double z, boolean negated) {
        double v = e.evaluate(x, y, z, false);
        return negated ? -v : v;
    }

    /**
     * F(r, θ, φ) of an equation in spherical coordinates at the point (x, y, z); negativeR reads
     * the point with negative r, as (−r, θ+π, π−φ).
     */
    private static double sphereSample(Expression e, double x, double y, double z, boolean negativeR) {
        double r = Math.sqrt(x * x + y * y + z * z), theta = Math.atan2(y, x), phi = r == 0 ? 0 : Math.acos(z / r);
        return negativeR ? sample(e, -r, theta + Math.PI, Math.PI - phi, false) : sample(e, r, theta, phi, false);
    }

    /** F(r, θ, z) of an equation in cylindrical coordinates at the point (x, y, z). */
    private static double cylinderSample(Expression e, double x, double y, double z, boolean negated) {
        return sample(e, Math.sqrt(x * x + y * y), Math.atan2(y, x), z, negated);
    }

    private interface Sampler { double at(Expression e, double x, double y, double z, boolean negated); }

    private static double[][][] grid3D(Sampler s, app.theme.TreeBuilder tree, double zStart, double yStart, double xStart,
                                       double xEnd, double yEnd, double zEnd, int n, boolean negated) {
        double[][][] g = new double[n + 1][n + 1][n + 1];
        double dx = (xEnd - xStart) / n, dy = (yEnd - yStart) / n, dz = (zEnd - zStart) / n;
        for (int i = 0; i <= n; i++)
            for (int j = 0; j <= n; j++)
                for (int k = 0; k <= n; k++)
                    g[i][j][k] = s.at(tree.root, xStart + i * dx, yStart + j * dy, zStart + k * dz, negated);
        return g;
    }

    /** The plane y = 0 read from above (y → 0+) or from below. */
    private static double[][] plane(Sampler s, app.theme.TreeBuilder tree, double zStart, double xStart, double xEnd,
                                    double zEnd, int n, boolean above, boolean negated) {
        double[][] g = new double[n + 1][n + 1];
        double dx = (xEnd - xStart) / n, dz = (zEnd - zStart) / n;
        for (int i = 0; i <= n; i++)
            for (int k = 0; k <= n; k++)
                g[i][k] = s.at(tree.root, xStart + i * dx, above ? SIDE : -SIDE, zStart + k * dz, negated);
        return g;
    }

    /** F(x, y, z) on the grid; negated gives the grid of the surface's other side. */
    public static double[][][] sampleSurface3D(app.theme.TreeBuilder tree, double zStart, double yStart, double xStart,
                                               double xEnd, double yEnd, double zEnd, int n, boolean negated) {
        return grid3D(DistributionMath::sample, tree, zStart, yStart, xStart, xEnd, yEnd, zEnd, n, negated);
    }

    public static double[][][] sampleFunctionGrid3D(app.theme.TreeBuilder tree, double zStart, double yStart, double xStart,
                                                    double xEnd, double yEnd, double zEnd, int n) {
        return sampleSurface3D(tree, zStart, yStart, xStart, xEnd, yEnd, zEnd, n, false);
    }

    /** F(x, 0, z) on the plane y = 0, read from above or from below. */
    public static double[][] sampleGrid(app.theme.TreeBuilder tree, double zStart, double xStart, double xEnd,
                                        double zEnd, int n, boolean above, boolean negated) {
        return plane(DistributionMath::sample, tree, zStart, xStart, xEnd, zEnd, n, above, negated);
    }

    /** F(r, θ, φ) of a spherical equation on the grid of x, y and z, read with negative r or not. */
    public static double[][][] sampleSphere3D(app.theme.TreeBuilder tree, double zStart, double yStart, double xStart,
                                              double xEnd, double yEnd, double zEnd, int n, boolean negativeR) {
        return grid3D(DistributionMath::sphereSample, tree, zStart, yStart, xStart, xEnd, yEnd, zEnd, n, negativeR);
    }

    /** F(r, θ, φ) on the plane y = 0, where θ jumps: read from above or from below. */
    public static double[][] sampleSphereGrid2D(app.theme.TreeBuilder tree, double zStart, double xStart, double xEnd,
                                               double zEnd, int n, boolean above, boolean negativeR) {
        return plane(DistributionMath::sphereSample, tree, zStart, xStart, xEnd, zEnd, n, above, negativeR);
    }

    /** F(r, θ, z) of a cylindrical equation on the grid of x, y and z. */
    public static double[][][] sampleCylinder3D(app.theme.TreeBuilder tree, double zStart, double yStart, double xStart,
                                                double xEnd, double yEnd, double zEnd, int n) {
        return grid3D(DistributionMath::cylinderSample, tree, zStart, yStart, xStart, xEnd, yEnd, zEnd, n, false);
    }

    /** F(r, θ, z) on the plane y = 0, where θ jumps: read from above or from below. */
    public static double[][] sampleCylinderGrid2D(app.theme.TreeBuilder tree, double zStart, double xStart, double xEnd,
                                                  double zEnd, int n, boolean above) {
        return plane(DistributionMath::cylinderSample, tree, zStart, xStart, xEnd, zEnd, n, above, false);
    }

    /** F(x, y) at columns+1 by rows+1 points; negated for the second set of a grid. */
    public static double[][] surfaceGrid(app.theme.TreeBuilder tree, double minX, double minY, double maxX, double maxY,
                                         int columns, int rows, boolean negated, Double[] cache, Double[] extra) {
        double[][] g = new double[columns + 1][rows + 1];
        double dx = (maxX - minX) / columns, dy = (maxY - minY) / rows;
        for (int i = 0; i <= columns; i++)
            for (int j = 0; j <= rows; j++)
                g[i][j] = sample(tree.root, minX + i * dx, minY + j * dy, 0, negated);
        return g;
    }

    /** F(x, y) along the line y = 0, read from above or from below, at columns+1 points. */
    public static double[] sampleXAxis(app.theme.TreeBuilder tree, double minX, double maxX, int columns, boolean above,
                                        boolean negated, Double[] cache, Double[] extra) {
        double[] g = new double[columns + 1];
        double dx = (maxX - minX) / columns;
        for (int i = 0; i <= columns; i++) g[i] = sample(tree.root, minX + i * dx, above ? SIDE : -SIDE, 0, negated);
        return g;
    }

    /** F(x, y) at columns+1 by rows+1 points. */
    public static double[][] sampleGridParallel(app.theme.TreeBuilder tree, double minX, double minY, double maxX, double maxY,
                                                int columns, int rows) {
        return surfaceGrid(tree, minX, minY, maxX, maxY, columns, rows, false, null, null);
    }

    /**
     * Whether the sign change of F between a and b (along x at the given y) is a jump rather
     * than a zero: bisection keeps the change, and at its end F has grown past both ends or is
     * undefined.
     */
    public static boolean isJumpAlongX(double a, double b, double fa, double fb, double y, app.theme.TreeBuilder tree) {
        return isJump(t -> tree.root.evaluate(t, y, 0, false), a, b, fa, fb);
    }

    /** The same along y at the given x. */
    public static boolean isJumpAlongY(double a, double b, double fa, double fb, double x, app.theme.TreeBuilder tree) {
        return isJump(t -> tree.root.evaluate(x, t, 0, false), a, b, fa, fb);
    }

    private static boolean isJump(DoubleUnaryOperator f, double a, double b, double fa, double fb) {
        double lo = a, hi = b, flo = fa, fhi = fb;
        for (int i = 0; i < 60; i++) {
            double mid = (lo + hi) / 2, fm = f.applyAsDouble(mid);
            if (Double.isNaN(fm) || Double.isInfinite(fm)) return true;
            if (fm == 0) return false;
            if ((fm > 0) == (flo > 0)) { lo = mid; flo = fm; } else { hi = mid; fhi = fm; }
        }
        return Math.min(Math.abs(flo), Math.abs(fhi)) > Math.max(Math.abs(fa), Math.abs(fb));
    }
}
