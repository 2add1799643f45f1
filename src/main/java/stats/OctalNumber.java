/*
 * Holds a base-8 number as a sign flag, a non-negative mantissa and an exponent, with value
 * mantissa × 8^(−exponent). Each formatter normalizes first and then lays out the octal digits in
 * scientific, engineering or plain form; in the first two, "10" stands for eight and the exponent
 * is printed in octal.
 */
package stats;

import java.math.BigInteger;

public class OctalNumber {
    public boolean negative = false;
    public BigInteger mantissa;
    public int exponent;
    public OctalNumber(BigInteger mantissa, int exponent) {
        if(mantissa.signum() < 0) negative = true;
        this.mantissa = mantissa.abs();
        this.exponent = exponent;
    }

    /**
     * Counts the digits of the stored mantissa, which may still carry trailing zeros.
     */
    public int octalDigitCount() {
        return this.mantissa.toString(8).length();
    }

    public int getExponent() { return exponent; }

    public OctalNumber normalize() {
        BigInteger m = this.mantissa;
        int e = this.exponent;
        // Three clear low bits mean a trailing zero octal digit; requiring more than three bits
        // keeps one final digit, and zero stops at once. Example: 0o120 with exponent 0 becomes
        // 0o12 with exponent -1.
        while(m.bitLength() > 3 && !m.testBit(0) && !m.testBit(1) && !m.testBit(2)) {
            m = m.shiftRight(3);
            e--;
        }
        return new OctalNumber(m, e);
    }

    public String toEngineeringString() {
        String extension = ""; String str_mantissa; String decimal_extension = "";
        OctalNumber this_normalized = this.normalize();
        str_mantissa = this_normalized.mantissa.toString(8);

        // This is the power of eight of the leading digit: digits "12" with exponent -1 give 2 + 1
        // - 1 = 2, that is 1.2×8^2.
        int octal_msd = str_mantissa.length() - this_normalized.exponent - 1;
        // Java's % can be negative, so 3 is added to keep mod within 0 to 2; mod + 1 digits then
        // sit before the point.
        int mod = octal_msd % 3; if(mod < 0) mod += 3;
        if(mod == 0) {
            if(str_mantissa.length() == 1) {
                extension = str_mantissa;
            } else {
                extension = str_mantissa.substring(0, 1);
                decimal_extension = "." + str_mantissa.substring(1);
            }
        }
        if(mod == 1) {
            if(str_mantissa.length() <= 2) {
                if(str_mantissa.length() == 1) extension = str_mantissa + "0";
                if(str_mantissa.length() == 2) extension = str_mantissa;
            } else {
                extension = str_mantissa.substring(0,2);
                decimal_extension = "." + str_mantissa.substring(2);
            }
        }
        if(mod == 2) {
            if(str_mantissa.length() > 3) {
                extension = str_mantissa.substring(0,3);
                decimal_extension = "." + str_mantissa.substring(3);
            } else {
                if(str_mantissa.length() == 1) extension = str_mantissa + "00";
                if(str_mantissa.length() == 2) extension = str_mantissa + "0";
                if(str_mantissa.length() == 3) extension = str_mantissa;
            }
        }

        // The engineering exponent is a multiple of three written in octal, so 9 prints as 11.
        String power_10 = "×10^" + BigInteger.valueOf(octal_msd - mod).toString(8) + "¿";
        return (negative ? "-" : "") + extension + decimal_extension + power_10;
    }

    public String toScientificString() {
        String mantissa;
        String decimal_extension;
        OctalNumber this_normalized = this.normalize();
        mantissa = this_normalized.mantissa.toString(8);

        int exponent = mantissa.length() - this_normalized.exponent - 1;
        if(mantissa.length() == 1) {
            decimal_extension = mantissa;
            mantissa = "";
        } else {
            decimal_extension = mantissa.substring(0, 1);
            mantissa = "." + mantissa.substring(1);
        }
        String power_10 = "×10^" + BigInteger.valueOf(exponent).toString(8) + "¿";
        return (negative ? "-" : "") + decimal_extension + mantissa + power_10;
    }

    public String toOctalPlain() {
        String mantissa;
        String decimal_extension;
        OctalNumber temp = this.normalize(); // strip trailing octal zeros
        mantissa = temp.mantissa.toString(8);

        decimal_extension = "";
        String front = "";
        // Whole number: the stripped zeros are restored by multiplying by 8^-exponent in BigInteger
        // arithmetic.
        if (temp.exponent <= 0) {
            decimal_extension = ""; // Only whole number octal digits
            // Example: digits 12 with exponent -1 give 12 × 8, which is octal 120.
            front = temp.mantissa.multiply(BigInteger.valueOf(8).pow(-temp.exponent)).toString(8);
        }

        // Here the last exponent digits become the fraction, so "1234" with exponent 2 gives
        // 12.34.
        if (temp.exponent > 0 && temp.exponent < mantissa.length()) {
            front = mantissa.substring(0, mantissa.length() - temp.exponent);
            decimal_extension = "." + mantissa.substring(mantissa.length() - temp.exponent);
        }
        if(temp.exponent >= mantissa.length()) {
            front = "0";
            // TEN.pow(k) prints as 1 followed by k zeros, and dropping the 1 leaves k leading
            // zeros: digit 5 with exponent 3 gives k = 2 and so 0.005.
            decimal_extension = "." + BigInteger.ONE.multiply(BigInteger.TEN.pow(temp.exponent - mantissa.length())).toString().substring(1) + temp.mantissa.toString(8);
        }
        return (negative ? "-" : "") + front + decimal_extension;
    }
}
