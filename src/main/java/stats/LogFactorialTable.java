package stats;

/**
 * Binomial coefficients C(n, k) for n up to 300, as doubles: row n of Pascal's triangle.
 * coefficients and table are the same array.
 */
public abstract class LogFactorialTable {
    public static final double[][] coefficients = new double[301][];
    public static final double[][] table = coefficients;

    static {
        for (int n = 0; n < coefficients.length; n++) {
            coefficients[n] = new double[n + 1];
            coefficients[n][0] = coefficients[n][n] = 1;
            for (int k = 1; k < n; k++)
                coefficients[n][k] = coefficients[n - 1][k - 1] + coefficients[n - 1][k];
        }
    }
}
