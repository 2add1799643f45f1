/*
 * Formats a BigDecimal subclass as mantissa-and-power-of-ten text: scientific form puts one digit
 * before the point, and engineering form uses an exponent that is a multiple of three. The round,
 * setScale and stripTrailingZeros overrides rebuild each result from its unscaled value and scale,
 * so those calls keep returning this subclass.
 */
package stats;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

public class EngineeringDecimal extends BigDecimal {
    /**
     * Takes the exact binary value of the double, so 0.1 keeps dozens of digits rather than
     * becoming the short decimal 0.1.
     */
    public EngineeringDecimal(double value) { super(value); }

    public EngineeringDecimal(BigInteger intVal, int scale) { super(intVal, scale); }

    @Override
    public EngineeringDecimal round(MathContext mathCon) {
        BigDecimal temp = super.round(mathCon);
        return new EngineeringDecimal(temp.unscaledValue(), temp.scale());
    }

    @Override
    public EngineeringDecimal setScale(int scale, RoundingMode roundingMode) {
        BigDecimal temp = super.setScale(scale, roundingMode);
        return new EngineeringDecimal(temp.unscaledValue(), temp.scale());
    }

    @Override
    public EngineeringDecimal stripTrailingZeros() {
        BigDecimal temp = super.stripTrailingZeros();
        return new EngineeringDecimal(temp.unscaledValue(), temp.scale());
    }

    public String toScientificString() {
        EngineeringDecimal normalized = (EngineeringDecimal)this.stripTrailingZeros(); // strip trailing zeros

        String mantissa;
        String decimal_extension;
        mantissa = normalized.unscaledValue().abs().toString();

        // Example: 12300 strips to digits 123 with scale -2, giving 3 - (-2) - 1 = 4 and so
        // 1.23×10^4; 0.05 has digit 5 with scale 2, giving -2.
        int exponent = mantissa.length() - normalized.scale() - 1;
        if(mantissa.length() == 1) {
            decimal_extension = mantissa;
            mantissa = "";
        } else {
            decimal_extension = mantissa.substring(0, 1);
            mantissa = "." + mantissa.substring(1);
        }

        String power_10 = "×10^" + BigInteger.valueOf(exponent).toString() + "¿";
        return (this.signum() < 0 ? "-" : "") + decimal_extension + mantissa + power_10;
    }

    @Override
    public String toEngineeringString() {
        String extension = ""; String str_mantissa; String decimal_extension = "";
        EngineeringDecimal normalized = (EngineeringDecimal)this.stripTrailingZeros();
        str_mantissa = normalized.unscaledValue().abs().toString();

        int octal_msd = str_mantissa.length() - normalized.scale() - 1;
        // Java's % keeps the dividend's sign, so -4 % 3 is -1; adding 3 gives 2, which keeps mod
        // within 0 to 2.
        int mod = octal_msd % 3; if(mod < 0) mod += 3;
        if(mod == 0) {
            if(str_mantissa.length() == 1) {
                extension = str_mantissa;
            } else {
                extension = str_mantissa.substring(0, 1);
                decimal_extension = "." + str_mantissa.substring(1);
            }
        }
        // mod + 1 digits go before the point, padded with zeros if there are fewer: 12300 has
        // digits 123 and leading power 4, so mod is 1 and the text is 12.3×10^3.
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
                // For example, 500 has the single digit 5 with leading power 2, so two zeros are
                // appended to give 500×10^0.
                if(str_mantissa.length() == 1) extension = str_mantissa + "00";
                if(str_mantissa.length() == 2) extension = str_mantissa + "0";
                if(str_mantissa.length() == 3) extension = str_mantissa;
            }
        }

        String power_10 = "×10^" + BigInteger.valueOf(octal_msd - mod).toString() + "¿";
        return (this.signum() < 0 ? "-" : "") + extension + decimal_extension + power_10;
    }
}
