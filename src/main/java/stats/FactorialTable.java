/*
 * Holds exact factorials 0! to 200!, their double values, running sums of natural logs, and double
 * factorials up to 320!!, all filled by initTables; before it runs, the arrays hold nulls and
 * zeros.
 */
package stats;

import java.math.BigInteger;

public abstract class FactorialTable {
    public static double[] logFactorials = new double[201];
    public static BigInteger[] factorials = new BigInteger[201];
    public static double[] factorialValues = new double[201];
    public static BigInteger[] oddEvenFactorials = new BigInteger[321];

    public static void initTables() {
        BigInteger bigInt = BigInteger.ONE;
        logFactorials[0] = 0; factorials[0] = bigInt;
        factorialValues[0] = 1;
        oddEvenFactorials[0] = bigInt;
        for(int i = 1; i < factorials.length; i++) {
            bigInt = bigInt.multiply(BigInteger.valueOf(i));
            factorials[i] = bigInt;
            // Above 170! the value exceeds the double range, so entries 171 to 200 become
            // Infinity.
            factorialValues[i] = bigInt.doubleValue();
            logFactorials[i] = logFactorials[i - 1] + Math.log(i);
        }
        bigInt = BigInteger.ONE;
        // Odd indices hold products of odd numbers, and the next loop gives even indices products
        // of even ones: index 5 holds 15 and index 6 holds 48.
        for(int i = 1; i < oddEvenFactorials.length; i += 2) {
            bigInt = bigInt.multiply(BigInteger.valueOf(i));
            oddEvenFactorials[i] = bigInt;
        }
        bigInt = BigInteger.ONE;
        for(int i = 2; i < oddEvenFactorials.length; i += 2) {
            bigInt = bigInt.multiply(BigInteger.valueOf(i));
            oddEvenFactorials[i] = bigInt;
        }
    }
}
