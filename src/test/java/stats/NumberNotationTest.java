/*
 * Checks the strings that EngineeringDecimal and BigFloat produce, including hexadecimal and octal
 * digits of binary fractions.
 */
package stats;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class NumberNotationTest {
    @Test
    public void engineeringAndScientificStrings() {
        // 12345 with 0 gives exponent 3, a multiple of three; 5 with 2 is 0.05, written as
        // 50×10^-3.
        assertEquals("12.345×10^3¿", new EngineeringDecimal(BigInteger.valueOf(12345), 0).toEngineeringString());
        assertEquals("50×10^-3¿", new EngineeringDecimal(BigInteger.valueOf(5), 2).toEngineeringString());
        assertEquals("1.23×10^4¿", new EngineeringDecimal(BigInteger.valueOf(12300), 0).toScientificString());
    }

    @Test
    public void binaryFractionsInHexadecimalAndOctal() {
        // 255 = 255/2^0, 0.5 = 1/2^1
        assertEquals("FF", new BigFloat(BigInteger.valueOf(255), 0).toHexFloat().toHexPlain());
        // 1/2 is 8/16, so 0.8 in hexadecimal, and 4/8, so 0.4 in octal.
        assertEquals("0.8", new BigFloat(BigInteger.ONE, 1).toHexFloat().toHexPlain());
        assertEquals("0.4", new BigFloat(BigInteger.ONE, 1).toOctalFloat().toOctalPlain());
    }
}
