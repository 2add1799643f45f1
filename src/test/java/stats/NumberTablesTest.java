/*
 * Checks entries in the static arrays of FactorialTable and LogFactorialTable.
 */
package stats;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class NumberTablesTest {
    @Test
    public void factorialTablesHoldFactorialsAndDoubleFactorials() {
        FactorialTable.initTables();
        assertEquals(BigInteger.valueOf(120), FactorialTable.factorials[5]);
        assertEquals(new BigInteger("2432902008176640000"), FactorialTable.factorials[20]);
        // oddEvenFactorials holds double factorials: 7!! = 7·5·3·1 = 105 and 6!! = 6·4·2 = 48.
        assertEquals(BigInteger.valueOf(105), FactorialTable.oddEvenFactorials[7]);
        assertEquals(BigInteger.valueOf(48), FactorialTable.oddEvenFactorials[6]);
    }

    @Test
    public void binomialCoefficientTableIsPascalsTriangle() {
        // Both tables hold doubles, compared exactly: C(5,2) = 10 and C(30,15) = 155117520.
        assertEquals(10.0, LogFactorialTable.coefficients[5][2], 0);
        assertEquals(155117520.0, LogFactorialTable.table[30][15], 0);
    }
}
