/*
 * Holds an integer written as base^exponent. It keeps the two parts alongside the expanded
 * BigInteger that IntegerValue stores, so copying and formatting can reuse them. It is built
 * either from the parts or from text of the form base:exponent, which parsePower and the string
 * constructor both split at the first colon. toString writes that form after the kind character
 * '9'.
 */
package expr;

import java.math.BigInteger;
import java.util.Locale;

import app.theme.AppSettings;

public class PowerValue extends IntegerValue{
    //to handle very big exponents
    final long base;
    final int exponent;
    PowerValue(long base, int exponent) {
        // The full power is computed right away, so a large exponent costs time and memory here;
        // for example, (2, 10) stores 1024.
        super(BigInteger.valueOf(base).pow(exponent));
        this.base = base;
        this.exponent = exponent;
        this.kind = '9';
    }
    public static BigInteger parsePower(String s) {
        // Stops at the first colon: "2:10" gives colPos 1, base 2 and exponent 10, and the method
        // returns 1024.
        int colPos = 0;
        for (; colPos < s.length(); colPos++) {
            if (s.charAt(colPos) == ':') break;
        }
        //no colon: parse from the start
        if (colPos >= s.length()) colPos = 0;
        long base = Long.parseLong(s.substring(0, colPos));
        int exp = Integer.parseInt(s.substring(colPos + 1));
        return BigInteger.valueOf(base).pow(exp);
    }

    //overriding formatting of value.  Allow for exponents
    @Override
    public String format(int notation, AppSettings app, int format, int precision,
                         boolean leadingZero, boolean superscriptExponent,
                         int numBits) {
        // Stays empty for any format other than 0, 1 or 2, and for a notation outside 0 to 3.
        String result ="";
        // With a zero base, exponent 0 shows "1", matching isOne, and any other exponent shows
        // "0".
        if (base == 0){
            if (exponent == 0) result = "1";
            else result = "0";}
        else if (format==0)
            result = formatDouble(toDouble(),notation,app,numBits);
        else if (format==1 || format==2) {
            // For exponent 0 the base shown is 1, and an exponent of 0 or 1 is not written, so 7^0
            // prints "1" and 7^1 prints "7".
            BigInteger bigBase = exponent == 0 ? BigInteger.ONE : BigInteger.valueOf(base);
            BigInteger bigPower = BigInteger.valueOf(exponent);

            switch (notation) {
                case 0:
                    result = bigBase.toString(2);
                    if (exponent > 1) result += "^" + bigPower.toString(2) + "\u00bf";
                    result += '\ue9d8';
                    break;
                case 1:
                    result = bigBase.toString(8);
                    if (exponent > 1) result += "^" + bigPower.toString(8) + "\u00bf";
                    result += '\ue9d9';
                    break;
                case 2:
                    result = bigBase.toString();
                    if (exponent > 1) result += "^" + bigPower.toString() + "\u00bf";
                    break;
                case 3:
                    result = bigBase.toString(16).toUpperCase(Locale.ENGLISH);
                    if (exponent > 1)
                        result += "^" + bigPower.toString(16) + "\u00bf";
                    result += '\ue9da';
                    break;
            }
        }

        return result;
    }

    @Override
    public boolean isOne(){
        // True for 1^n and for any base with exponent 0, including 0^0.
        return base ==1 || exponent == 0;
    }
    //no simplification needed
    @Override
    public Value simplify(){return copy();}
    @Override
    public IntegerValue copy(){
        return new PowerValue(base,exponent);
    }
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString(){
        // Writes '9' and then base:exponent, for example "92:10" for 2^10.
        return '9'+""+base+':'+exponent;
    }

    PowerValue(String s){
        super(parsePower(s));
        int colPos = 0;
        while (colPos < s.length()){
            if (s.charAt(colPos)==':') break;
            colPos++;}
        //no colon: parse from the start
        if (colPos >= s.length()) colPos = 0;
        base = Long.parseLong(s.substring(0,colPos));
        exponent = Integer.parseInt(s.substring(colPos + 1));
        this.kind = '9';
    }}
