package app.theme;

import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.BigInteger;

import expr2.BitOrExpr;
import expr2.BitWrap;
import expr2.BitXor;
import expr2.BitwiseAnd;
import expr2.BitwiseAndFunction;
import expr2.BitwiseOp;
import expr2.BitwiseXor;
import expr2.Expression;
import expr2.IntegerWrapFunction;

/**
 * Holds only static methods, so callers use it without an instance.
 */
public abstract class ExpressionChars {
    public static boolean isLetterKeyA(char c) {
        return c == '\uea7d' || c == '\uea83' || c == '\uea80' || c == '\uea86' || c == '\uea89' || c == '\uea8c'
                || c == '\uea8f' || c == '\uea92' || c == '\uea95' || c == '\uea98' || c == '\uea9b' || c == '\uea9e'
                || c == '\ueaa1' || c == '\ueaa4';
    }

    /**
     * Five consecutive chars. Through isTokenChar, each of them also passes isOpenBrace and
     * isOpenParen.
     */
    public static boolean isUnitKey(char c) {
        return c == '\ueb95' ||
                c == '\ueb96' ||
                c == '\ueb97' ||
                c == '\ueb98' ||
                c == '\ueb99';
    }

    public static boolean isConstantSymbol(char c) {
        return c == '\u00a3' || c == '\ue905' || c == '\ue906' || c == '\ue8bf' || c == '\ue913' || c == '\ue8c2'
                || c == '\ue8c0' || c == '\ue8c1' || c == '\ue8c3' || c == '\ue9df' || c == '\ue9e5' || c == '\uead4'
                || c == '\ueb1a' || c == '\ueb82' || c == '\ueb92';
    }

    /**
     * The constants a to e of the function-of-z screen, which the constant controller sets.
     */
    public static boolean isConstant(char c) {
        // These five chars are the last five of isSuperscriptKey, so they also pass
        // isStructureSymbol and isDisplayableSymbol.
        return c == '\uea69' || c == '\uea6a' || c == '\uea6b' || c == '\uea6c' || c == '\uea6d';
    }

    public static boolean isConstantOrNumberSymbol(char c) {
        // isTokenChar includes this union, so every constant symbol and separator key also counts
        // as an opening token.
        return isConstantSymbol(c) || isSeparatorKey(c);
    }

    /**
     * Uses instanceof, so subclasses of the eight listed node types also match, and a null
     * expression gives false.
     */
    public static boolean isOperatorNode(Expression expression) {
        return expression instanceof BitwiseAnd || expression instanceof BitOrExpr || expression instanceof BitwiseXor
                || expression instanceof BitwiseAndFunction || expression instanceof BitwiseOp
                || expression instanceof BitXor || expression instanceof IntegerWrapFunction
                || expression instanceof BitWrap;
    }

    /**
     * The calculus keys (\ue959 to \ue95b) and the user function keys (\uea38 to \uea3d), which
     * are entered with their argument slots.
     */
    public static boolean isCalculusFunction(char c) {
        // The inclusive range test covers six chars. All nine chars matched here also appear in
        // isTokenChar.
        return c == '\ue959' || c == '\ue95a' || c == '\ue95b' || (c >= '\uea38' && c <= '\uea3d');
    }

    public static boolean isOpenBracket(char c) {
        // '[' pairs with ']', which isTerminator matches, so the two sides of that bracket fall in
        // opposite sets.
        return c == '[' ||
                c == '\uea01' ||
                c == '\ue9ff' ||
                c == '\uea00';
    }

    public static boolean isInfinityLike(char c) {
        // Both isInfinity chars are in this list, so any char that passes isInfinity also passes
        // here.
        return c == '\ue8a7' ||
                c == '\u221e' ||
                c == '\ue91c' ||
                c == '\ue9e0';
    }

    public static boolean isHexDigit(char c) {
        // Only uppercase A to F pass, so a lowercase 'a' is rejected. The set ignores the radix,
        // so isNumericPart lets hex letters into a decimal literal as well.
        return c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8'
                || c == '9' || c == 'A' || c == 'B' || c == 'C' || c == 'D' || c == 'E' || c == 'F';
    }

    public static boolean isBinaryOperator(char c) {
        // '^' is both an operator symbol and part of isTokenChar, so it also passes isOpenParen.
        return isPlusOrMinus(c) || isOperatorSymbol(c);
    }

    public static boolean isPostfixSymbol(char c) {
        // Every char of isNumericTerminator is in this set, so isNumericTerminator implies
        // isPostfixSymbol. Function keys and alpha functions, and through those the subscript
        // keys, are postfix as well.
        return isDegreeMark(c) || c == '%' || c == '!' || c == '\ue9eb' || c == '\uea12' || c == '\ue8e1' || c == '\ue8e0' || isFunctionKey(c) || isAlphaFunction(c) || c == '\ue965';
    }

    public static boolean isOperatorSymbol(char c) {
        return c == '\u00d7' || c == '\ue9ec' || c == '\u00f7' || c == 'R' || c == '\u231f' || c == '*' || c == '^'
                || c == '\u2220' || c == '\ue9dc' || c == '\ue9dd' || c == '\ueaa5' || c == '?' || c == '$'
                || c == '\ue89a' || c == '\ue89b' || c == '\ue89c' || c == '\ue89d' || c == '\ue89e' || c == '\ue89f'
                || c == '\u2297' || c == '\ueb45';
    }

    public static boolean isSuffixKey(char c) {
        return c == '\uea7b' || c == '\uea81' || c == '\uea7e' || c == '\uea84' || c == '\uea87' || c == '\uea8a'
                || c == '\uea8d' || c == '\uea90' || c == '\uea93' || c == '\uea96' || c == '\uea99' || c == '\uea9c'
                || c == '\uea9f' || c == '\ueaa2';
    }

    public static boolean isValidNumberLiteral(String str) {
        // An empty string throws StringIndexOutOfBoundsException here. At most one trailing radix
        // suffix is removed.
        if (isRadixSuffix(str.charAt(str.length() - 1))) {
            str = str.substring(0, str.length() - 1);
        }
        // The value stays at the length when no marker is found, which the check below uses to
        // mean that there is no exponent.
        int exponentPosition = str.length();
        for (int index = 0; index < str.length(); index++) {
            if (str.charAt(index) == '\ue86d') {
                exponentPosition = index;
            }
        }
        String integerPart = str.substring(0, exponentPosition);
        if (exponentPosition == str.length()) {
            // Without a marker, only the integer rules apply, so "12" and "1.5" pass.
            return isValidIntegerPart(integerPart);
        }
        String fractionPart = str.substring(exponentPosition + 1);
        return isValidIntegerPart(integerPart) && isValidFractionPart(fractionPart);
    }

    public static boolean isEqualsSign(char c) {
        return c == '=' ||
                c == '\ue912' ||
                c == '\ue911';
    }

    public static boolean isSpaceSymbol(char c) {
        // isValidExpression strips these chars before it checks anything.
        return c == '\u2009' ||
                c == '\ue921' ||
                c == '\ue922';
    }

    public static boolean isUnaryPrefix(char c) {
        return c == '\ueadf' || c == '\ueae1' || c == '\ueae3' || c == '\ueae0' || c == '\ueae2' || c == '\ueae4'
                || c == '\ueae7' || c == '\ueae8' || c == '\ueae9' || c == '\ueaea' || c == '\ueaeb' || c == '\ueaec'
                || c == '\ueaed' || c == '\ueaee' || c == '\ueaef';
    }

    public static boolean isAlphaFunction(char c) {
        return c == '\ue94d' || c == '\uea19' || c == '\uea1a' || c == '\uea1d' || c == '\uea1e' || c == '\uea1f'
                || c == '\uea20' || c == '\uea21' || c == '\uea24' || c == '\uea25' || c == '\uea26' || c == '\uea27'
                || c == '\uea28' || c == '\ue94e' || c == '\ue94f' || c == '\ue950' || c == '\ue951' || c == '\ue952'
                || c == '\uea5a' || c == '\uea5b' || c == '\uea5c' || c == '\uea5d' || c == '\uea5e'
                || isSubscriptKey(c);
    }

    public static boolean isStructureSymbolUnused(char c) {
        return c == '\ueb76' || c == '\ueb77' || c == '\ueb78' || c == '\ueb79' || c == '\ueb7a' || c == '\ueb7b'
                || c == '\ueb7c' || c == '\ueb7d' || c == '\ueb7e' || c == '\ueb7f' || c == '\ueb80' || c == '\ueb81'
                || c == '\ueb82';
    }

    public static boolean isPlusOrMinus(char c) {
        // Accepts ASCII '+', the Unicode minus sign and the ASCII hyphen.
        return (c == '+') || (c == '\u2212') || (c == '-');
    }

    public static boolean isNumericPart(char c) {
        // The full set of chars a typed literal may hold: separators, hex digits, the exponent
        // marker, signs and radix suffixes.
        return isDecimalSeparator(c) || isHexDigit(c) || c == '\ue86d' || isPlusOrMinus(c) || isRadixSuffix(c);
    }

    public static boolean isStructureSymbol(char c) {
        // Ends with the whole superscript set, so the function-of-z constants also count as
        // structure symbols.
        return c == '\ue882' || c == '\ue8ba' || c == '\ue8bb' || c == '\ue8bc' || c == '\ue8bd' || c == '\ue8be'
                || c == '\ue941' || c == '\ue942' || c == '\ue943' || c == '\ue944' || c == '\ue945' || c == '\ueacb'
                || c == '\ueacc' || c == '\ueacd' || c == '\ueace' || c == '\ueacf' || c == '\uea02' || c == '\uea03'
                || c == '\uea04' || c == '\uea05' || c == '\uea06' || c == '\uea09' || c == '\uea0a' || c == '\uea0b'
                || c == '\uea0c' || c == '\uea0d' || c == '\uea3f' || c == '\uea40' || c == '\uea41' || c == '\uea42'
                || c == '\uea43' || isSuperscriptKey(c);
    }

    public static boolean isOutsideView(View view, MotionEvent motionEvent) {
        // Compares against 0 and the view's width and height, so it expects coordinates local to
        // the view. A point exactly on the right or bottom edge counts as inside.
        return motionEvent.getX() < 0.0f ||
                motionEvent.getX() > (float) view.getWidth() ||
                motionEvent.getY() < 0.0f ||
                motionEvent.getY() > (float) view.getHeight();
    }

    // Parses a number with an optional radix suffix and exponent marker; non-decimal values go through double.
    public static BigDecimal parseBigDecimal(String str) {
        int radix;
        char lastChar = str.charAt(str.length() - 1);
        switch (lastChar) {
            case '\ue9d8':
                str = str.substring(0, str.length() - 1);
                radix = 2;
                break;
            case '\ue9d9':
                str = str.substring(0, str.length() - 1);
                radix = 8;
                break;
            case '\ue9da':
                str = str.substring(0, str.length() - 1);
                radix = 16;
                break;
            default:
                radix = 10;
                break;
        }
        // A trailing point or comma is dropped, so "12." parses exactly like "12".
        if (isDecimalSeparator(str.charAt(str.length() - 1))) {
            str = str.substring(0, str.length() - 1);
        }
        // Both positions start at the length, meaning that no marker or separator has been seen
        // yet.
        int exponentOffset = str.length();
        int decimalPosition = str.length();
        // Each '.' or ',' is cut out and the index steps back one place, so the next char is not skipped.
        // For "12.5", the digits become "125", decimalPosition is 2 and exponentOffset ends at 3.
        for (int index = 0; index < str.length(); index++) {
            if (str.charAt(index) == '\ue86d') {
                exponentOffset = index;
            }
            if (isDecimalSeparator(str.charAt(index))) {
                exponentOffset--;
                str = str.substring(0, index) + str.substring(index + 1);
                decimalPosition = index;
                index--;
            }
        }
        int adjustedExponent = exponentOffset - (decimalPosition > exponentOffset ? exponentOffset : decimalPosition);
        // Everything before the marker is the mantissa. A text that starts with the marker leaves
        // it empty, and the BigInteger constructor then throws NumberFormatException.
        String mantissaStr = str.substring(0, exponentOffset);
        String exponentStr = "0";
        if (exponentOffset < str.length()) {
            exponentStr = str.substring(exponentOffset + 1);
        }
        BigInteger mantissaInteger = new BigInteger(mantissaStr, radix);
        BigInteger exponentInteger = new BigInteger(exponentStr, radix).subtract(BigInteger.valueOf(adjustedExponent));
        BigDecimal result;
        if (radix == 10) {
            // Clamping to ±1000 keeps intValue exact and the scale far inside int range. An
            // exponent of 5000 yields a magnitude of 10^1000.
            if (exponentInteger.compareTo(BigInteger.valueOf(1000L)) > 0) {
                exponentInteger = BigInteger.valueOf(1000L);
            }
            if (exponentInteger.compareTo(BigInteger.valueOf(-1000L)) < 0) {
                exponentInteger = BigInteger.valueOf(-1000L);
            }
            result = new BigDecimal(mantissaInteger, -exponentInteger.intValue());
        } else {
            double value = mantissaInteger.doubleValue() * Math.pow(radix, exponentInteger.doubleValue());
            if (Double.isInfinite(value)) {
                // An overflow becomes 10 with scale −1000, that is 1E+1001, and the negate below
                // keeps the sign.
                result = new BigDecimal(BigInteger.TEN, -1000);
                if (value == Double.NEGATIVE_INFINITY) {
                    result = result.negate();
                }
            } else {
                // new BigDecimal(double) keeps the exact binary value of the double, so the result
                // can carry many digits.
                result = new BigDecimal(value);
            }
        }
        return result;
    }

    // Keeps a view range within representable bounds and away from degenerate widths.
    public static double[] clampRange(double minX, double maxX, double minY, double maxY) {
        double xMin = minX;
        double xMax = maxX;
        double yMin = minY;
        double yMax = maxY;
        // A bound past ±1e205 is pinned, the inner bound to ±1e205 and the outer one to ±2e205. A
        // range lying wholly above 1e205 therefore becomes [1e205, 2e205], which the step below
        // narrows again.
        if (xMin > 1.0E205d) xMin = 1.0E205d;
        if (xMax > 1.0E205d) xMax = 2.0E205d;
        if (xMax < -1.0E205d) xMax = -1.0E205d;
        if (xMin < -1.0E205d) xMin = -2.0E205d;
        if (yMin > 1.0E205d) yMin = 1.0E205d;
        if (yMax > 1.0E205d) yMax = 2.0E205d;
        if (yMax < -1.0E205d) yMax = -1.0E205d;
        if (yMin < -1.0E205d) yMin = -2.0E205d;
        // A span over 1e200 is rebuilt as 5e199 around the same centre. [−1e205, 1e205] becomes
        // [−2.5e199, 2.5e199].
        if ((xMax - xMin) > 1.0E200d) {
            double center = (xMax + xMin) / 2.0d;
            double half = 2.5E199d;
            xMin = center - half;
            xMax = center + half;
        }
        if ((yMax - yMin) > 1.0E200d) {
            double center = (yMax + yMin) / 2.0d;
            double half = 2.5E199d;
            yMin = center - half;
            yMax = center + half;
        }
        // A span below a ten-billionth of the larger bound is widened to twice that fraction.
        // [1e10, 1e10+0.5] becomes about [1e10−0.75, 1e10+1.25]. A reversed pair (min > max) has a
        // negative span, so it is also rebuilt here as a tiny range around its centre.
        if ((xMax - xMin) < Math.abs(xMax / 1.0E10d) || (xMax - xMin) < Math.abs(xMin / 1.0E10d)) {
            double center = (xMax + xMin) / 2.0d;
            double half = Math.max(Math.abs(xMin), Math.abs(xMax)) / 1.0E10d;
            xMin = center - half;
            xMax = center + half;
        }
        if ((yMax - yMin) < Math.abs(yMax / 1.0E10d) || (yMax - yMin) < Math.abs(yMin / 1.0E10d)) {
            double center = (yMax + yMin) / 2.0d;
            double half = Math.max(Math.abs(yMin), Math.abs(yMax)) / 1.0E10d;
            yMin = center - half;
            yMax = center + half;
        }
        // Catches spans the relative test misses near zero. [0, 0] fails 0 < 0 above, then becomes
        // [−1e-200, 1e-200].
        if ((xMax - xMin) < 1.0E-200d) {
            double center = (xMax + xMin) / 2.0d;
            double half = 1.0E-200d;
            xMin = center - half;
            xMax = center + half;
        }
        if ((yMax - yMin) < 1.0E-200d) {
            double center = (yMax + yMin) / 2.0d;
            double half = 1.0E-200d;
            yMin = center - half;
            yMax = center + half;
        }
        // The array order matches the argument order: xMin, xMax, yMin, yMax.
        return new double[]{xMin, xMax, yMin, yMax};
    }

    public static boolean isRadixSuffix(char c) {
        // parseBigDecimal maps these three suffixes to radix 2, 8 and 16, in this order.
        return c == '\ue9d8' ||
                c == '\ue9d9' ||
                c == '\ue9da';
    }

    public static boolean isParenthesis(char c) {
        return isOpenParen(c) || isCloseParen(c);
    }

    public static boolean isCloseParen(char c) {
        // Reaches every isTerminator char, so ']', '>', ':' and ';' all count as closing.
        return c == ')' || isCloseBrace(c);
    }

    public static boolean isOpenParen(char c) {
        // Reaches the whole isTokenChar set through isOpenBrace, so keypad, unit, constant and
        // prefix keys all count as opening.
        return c == '(' || isOpenBrace(c);
    }

    public static boolean isKeyPadSymbolG(char c) {
        // The middle offset of the interleaved keypad block that isLetterKeyA and isSuffixKey
        // share.
        return c == '\uea7c' || c == '\uea82' || c == '\uea7f' || c == '\uea85' || c == '\uea88' || c == '\uea8b'
                || c == '\uea8e' || c == '\uea91' || c == '\uea94' || c == '\uea97' || c == '\uea9a' || c == '\uea9d'
                || c == '\ueaa0' || c == '\ueaa3';
    }

    public static boolean isDisplayableSymbol(char c) {
        // Also takes in all infinity-like chars and, through isStructureSymbol, every superscript
        // key.
        return c == '\u03c0' || c == '\ue94a' || c == 'e' || c == '\ue8e7' || c == 't' || c == '\ue9f6' || c == '\ue9f8'
                || c == '\ue900' || c == '\ue9ed' || c == '\ue8fa' || c == '\ue92b' || c == 'r' || c == '\u03b8'
                || c == '\u03a6' || c == '\ueb9a' || c == '\ue890' || c == '\ue8c5' || c == '\ue8c6' || c == '\ue8c7'
                || c == '\ue8c8' || c == '\ue8c9' || c == '\ue8ca' || c == '\ue8cb' || c == '\ue8cc' || c == '\ue8cd'
                || c == '\ue8ce' || c == '\ue8cf' || c == '\ue8d0' || c == '\ue8d1' || c == '\ue8d2' || c == '\ue8d3'
                || c == '\ue8d4' || c == '\ue8d5' || c == '\ue8d6' || c == '\ue8d7' || c == '\ue8d8' || c == '\ue8d9'
                || c == '\ue8da' || c == '\ue8db' || c == '\ue8dc' || c == '\ue8dd' || c == '\ue8de' || c == '\ue995'
                || c == '\ue996' || c == '\ue997' || c == '\ue998' || c == '\ue999' || c == '\ue99a' || c == '\ue99b'
                || c == '\ue99c' || c == '\ue9cd' || c == '\ue9ce' || isInfinityLike(c) || isStructureSymbol(c);
    }

    public static boolean isFunctionKey(char c) {
        return c == '\ue967' || c == '\ue968' || c == '\ue969' || c == '\ue96a' || c == '\ue96b' || c == '\ue96c'
                || c == '\ue96d' || c == '\ue96e' || c == '\ue96f' || c == '\ue970' || c == '\ue971' || c == '\ue972'
                || c == '\ue973' || c == '\ue974' || c == '\ue975' || c == '\ue976' || c == '\ue977' || c == '\ue978'
                || c == '\ue979' || c == '\ue97a' || c == '\ue97b' || c == '\ue97c' || c == '\ue97d' || c == '\ue97e'
                || c == '\ue97f' || c == '\ue980' || c == '\ue981' || c == '\ue982' || c == '\ue983' || c == '\ue984'
                || c == '\ue985' || c == '\ue986' || c == '\ue987' || c == '\ue988' || c == '\ue989' || c == '\ue98a'
                || c == '\ue98b' || c == '\ue98c' || c == '\ue98d' || c == '\ue98e' || c == '\ue98f' || c == '\ue990'
                || c == '\ue991' || c == '\ue992' || c == '\ue993' || c == '\ue994';
    }

    public static boolean isDegreeMark(char c) {
        // These three chars are also the first three of isNumericTerminator.
        return c == '\u00b0' ||
                c == '\u2019' ||
                c == '\u201d';
    }

    public static boolean isDecimalSeparator(char c) {
        // Validation and parseBigDecimal treat the two chars alike, so "1,5" is read exactly as
        // "1.5".
        return c == '.' ||
                c == ',';
    }

    public static boolean isKeyPadSymbol(char c) {
        return isSuffixKey(c) ||
                isKeyPadSymbolG(c) ||
                isLetterKeyA(c);
    }

    public static boolean isValidExpression(String str) {
        // Each removed char shifts the rest left, so the index steps back to test the char that
        // moved in.
        for (int i = 0; i < str.length(); i++) {
            if (isSpaceSymbol(str.charAt(i))) {
                str = str.substring(0, i) + str.substring(i + 1);
                i--;
            }
        }
        // A string made only of spaces is rejected here, before charAt(0) could throw.
        if (str.length() == 0) {
            return false;
        }
        if (!isPlusOrMinus(str.charAt(0)) && isNumericPart(str.charAt(0))) {
            for (int i = 1; i < str.length(); i++) {
                if (isPlusOrMinus(str.charAt(i)) && str.charAt(i - 1) != '\ue86d') {
                    return false;
                }
                if (!isNumericPart(str.charAt(i))) {
                    return false;
                }
            }
            // Every char is now known to be numeric, and the structural check splits at the
            // marker.
            return isValidNumberLiteral(str);
        }
        return false;
    }

    public static boolean isSeparatorKey(char c) {
        // Ten keys that isConstantOrNumberSymbol joins with the constant symbols.
        return c == '\ue8ea' || c == '\ue8eb' || c == '\ue8ec' || c == '\ue8ee' || c == '\ue8ed' || c == '\ue8ef'
                || c == '\ue9e1' || c == '\ue9e2' || c == '\ue9e6' || c == '\ue9e7';
    }

    public static boolean isCloseBrace(char c) {
        // Adds '}' to the terminators, mirroring isOpenBrace, which adds '{' to the token chars.
        return isTerminator(c) || c == '}';
    }

    public static boolean isTokenChar(char c) {
        return isKeyPadSymbol(c) || isOpenBracket(c) || c == '\u221a' || c == '^' || c == '\ue93f' || c == '\ue93e' || c == '&' || c == '<'
                || c == '\ue8ff' || c == '\ue914' || c == '\ueb70' || c == '\ue92f' || c == '\ueb71' || c == '\ueb72'
                || c == '\ueb73' || c == '\ueb74' || c == '\ueb75' || c == '\ue93b' || c == '\uea44' || c == '\uea45'
                || c == '\uea46' || c == '\uea47' || c == '\uea48' || c == '\uea49' || c == '\uea4a' || c == '\uea4b'
                || c == '\uea4c' || c == '\uea4d' || c == '\uea4e' || c == '\uea4f' || c == '\uea50' || c == '\uea51'
                || c == '\uea52' || c == '\ueb76' || c == '\ueb77' || c == '\ueb78' || c == '\ueb79' || c == '\ueb7a'
                || c == '\ueb7b' || c == '\ueb7c' || c == '\ueb7d' || c == '\ueb7e' || c == '\ueb7f' || c == '\ueb80'
                || c == '\ueb81' || c == '\ue93c' || c == '\ue958' || c == '\ue892' || c == '\ue91b' || c == '\ue891'
                || c == '\ue893' || c == '\ue894' || c == '\ue895' || c == '\ue896' || c == '\ue899' || c == '\ue897'
                || c == '\ue898' || c == '\ue909' || c == '\ue908' || c == '\ue90a' || c == '\ue916' || c == '\ue917'
                || c == '\ueb9d' || c == '\ueb9e' || c == '\ueb9f' || c == '\uebab' || c == '\uebac' || c == '\uebad'
                || isConstantOrNumberSymbol(c) || c == '\ue9c4' || c == '\ue9c5' || c == '\ue9c6' || c == '\ue9c7' || c == '\ue9c8'
                || c == '\ueb62' || c == '\ueb63' || c == '\ueb64' || c == '\ueb65' || c == '\ue9c9' || c == '\ueb61'
                || c == '\ue9ca' || c == '\ue9c3' || c == '\ue9de' || c == '\ue9e3' || c == '\ue9e8' || c == '\ueb07'
                || c == '\ueb08' || c == '\ueb09' || c == '\ue9e9' || c == '\uead7' || c == '\ueae5' || c == '\ueae6'
                || c == '\ueb15' || c == '\ueb17' || c == '\ueb1b' || c == '\ueb20' || c == '\ue902' || c == '\ue9f5'
                || c == '\uea17' || c == '\ue92c' || c == '\ue959' || c == '\ue95a' || c == '\ue95b' || c == '\uea38'
                || c == '\uea39' || c == '\uea3a' || c == '\uea3b' || c == '\uea3c' || c == '\uea3d' || c == '\uea3e'
                || c == '\uea54' || c == '\uea53' || c == '\uea55' || c == '\uea56' || c == '\u230a' || c == '\u2308'
                || c == '\uea57' || c == '\ueb9b' || c == '\ueb9c' || c == '\ue92d' || c == '\ue9bf' || c == '\ue9bd'
                || c == '\u0392' || c == '\uea78' || c == '\uea58' || c == '\uea59' || c == '\uea73' || c == '\uea74'
                || c == '\uea75' || c == '\uea76' || c == '\ue964' || c == '\ueaa6' || c == '\uead0' || c == '\uead1'
                || c == '\uead2' || c == '\uead3' || c == '\ueade' || c == '\ueafc' || c == '\ueafd' || c == '\ueafe'
                || c == '\ueaff' || c == '\ueb00' || c == '\ueb01' || c == '\ueb02' || c == '\ueb03' || c == '\ueb04'
                || c == '\ueb05' || c == '\ueb06' || c == '\ueb12' || c == '\ueb13' || c == '\ueb14' || c == '\ueb1f'
                || c == '\ueb1c' || c == '\ueb1d' || c == '\ueb1e' || c == '\uead5' || c == '\uead8' || c == '\uead9'
                || c == '\ueada' || c == '\ueadc' || c == '\ueadb' || c == '\ueadd' || c == '\ueaf5' || c == '\ueaf8'
                || c == '\ueafa' || c == '\ueaf6' || c == '\ueaf7' || c == '\ueaf9' || c == '\ueafb' || c == '\ueb28'
                || c == '\ueb2a' || c == '\ueb29' || c == '\ueb2c' || c == '\ueb2d' || c == '\ueb2e' || c == '\ueb2f'
                || c == '\ueb31' || c == '\ueb30' || c == '\ueb33' || c == '\ueb32' || c == '\ueb34' || c == '\ueb39'
                || c == '\ueb37' || c == '\ueb3c' || c == '\ueb60' || isUnitKey(c) || isBracketPair(c) || isUnaryPrefix(c);
    }

    public static boolean isTerminator(char c) {
        // ']' and '>' close here, while '[' and '<' open through isTokenChar.
        return c == '@' || c == '\u00bf' || c == '\u00a1' || c == ':' || c == ';' || c == ']' || c == '>'
                || c == '\u1ed8' || c == '\u1ed9' || c == '\u1eda' || c == '\u2113' || c == '\u1edb' || c == '\u00bb'
                || c == '\ue9f9' || c == '\ue963';
    }

    public static boolean isOpenBrace(char c) {
        return isTokenChar(c) || c == '{';
    }

    public static boolean isValidIntegerPart(String str) {
        // An empty part, such as the one before a leading marker, is invalid.
        if (str.length() == 0) {
            return false;
        }
        // A single char must be a digit, so a lone "." or "-" fails.
        if (str.length() == 1 && !isHexDigit(str.charAt(0))) {
            return false;
        }
        // A part that starts with the marker or with a radix suffix is invalid.
        if (str.charAt(0) != '\ue86d' && !isRadixSuffix(str.charAt(0))) {
            // A leading separator counts as the one allowed, so ".5" passes and ".5.1" fails.
            boolean hasSeparator = isDecimalSeparator(str.charAt(0));
            for (int i = 1; i < str.length(); i++) {
                // After the first char, a marker, suffix or sign makes the part invalid. A leading
                // sign is accepted at this level only.
                if (str.charAt(i) == '\ue86d' || isRadixSuffix(str.charAt(i)) ||
                        isPlusOrMinus(str.charAt(i))) {
                    return false;
                }
                // A second separator fails the part, so "1.2.3" is invalid.
                if (isDecimalSeparator(str.charAt(i))) {
                    if (hasSeparator) {
                        return false;
                    }
                    hasSeparator = true;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isFunctionNameChar(char c) {
        // None of the other predicates in this class calls this one, so its set stands alone.
        return c == '\ue874' || c == '\uebae' || c == '\uebaf' || c == '\ue875' || c == '\ue876' || c == '\ue877'
                || c == '\ue878' || c == '\ue879' || c == '\ue87a' || c == '\ue87b' || c == '\ue87c' || c == '\ue87d'
                || c == '\ue87e' || c == '\ue87f' || c == '\ue880' || c == '\ue881' || c == '\ue8a5' || c == '\ue8a6'
                || c == '\ue8e6' || c == '\ue8a3' || c == '\ue91e' || c == '\ue91f' || c == '\u0393' || c == '\ue907'
                || c == '\ue9c2' || c == '\ue9d6' || c == '\ue9d5' || c == '\ue9d7' || c == '\uea11' || c == '\uea10'
                || c == '\ue8a0' || c == '\ue9db' || c == '\ue884' || c == '\ue885' || c == '\ue886' || c == '\ue887'
                || c == '\ue888' || c == '\ue889' || c == '\ue88a' || c == '\ue88b' || c == '\ue88c' || c == '\ue88d'
                || c == '\ue88e' || c == '\ue88f' || c == '\ue947' || c == '\ue948' || c == '\ue949' || c == '\uea7a'
                || c == '\ueb35' || c == '\ueb36' || c == '\ueb3a' || c == '\ueb3b' || c == '\ueb3e' || c == '\ueb3f'
                || c == '\ueb40' || c == '\ueb41' || c == '\ueb43' || c == '\ueb44' || c == '\ueb5d' || c == '\ueb4b';
    }

    /**
     * The store keys: a trailing one makes TreeBuilder store the expression into its slot
     * (MemoryStore), so the listener decides whether pasted text may hold one.
     */
    public static boolean isCommitSymbol(char c) {
        // Shares exactly the isAlphaFunction set, so every commit symbol is also a postfix symbol.
        return isAlphaFunction(c);
    }

    public static boolean isSubscriptKey(char c) {
        // Nine consecutive chars. isAlphaFunction includes them, so they are also commit and
        // postfix symbols.
        return c == '\uea2f' || c == '\uea30' || c == '\uea31' || c == '\uea32' || c == '\uea33' || c == '\uea34'
                || c == '\uea35' || c == '\uea36' || c == '\uea37';
    }

    public static boolean isSuperscriptKey(char c) {
        return c == '\uea5f' || c == '\uea60' || c == '\uea61' || c == '\uea62' || c == '\uea63' || c == '\uea64'
                || c == '\uea65' || c == '\uea66' || c == '\uea67' || c == '\uea68' || c == '\uea69' || c == '\uea6a'
                || c == '\uea6b' || c == '\uea6c' || c == '\uea6d';
    }

    public static boolean isBracketPair(char c) {
        // Every char here is a token char, and so counts as opening.
        return c == '\ue961' || c == '\ue962' || c == '\ueb86' || c == '\ueb87' || c == '\ueb88' || c == '\ueb89'
                || c == '\ueb8a' || c == '\ueb90' || c == '\ueb91' || c == '\ueb92' || c == '\ueb93' || c == '\ueb94';
    }

    public static boolean isNumericTerminator(char c) {
        // A subset of isPostfixSymbol: the three degree marks plus four more chars.
        return c == '\u00b0' ||
                c == '\u2019' ||
                c == '\u201d' ||
                c == '\ue8e1' ||
                c == '\ue8e0' ||
                c == '\uea12' ||
                c == '\ue965';
    }

    public static boolean isInfinity(char c) {
        // Both chars also pass isInfinityLike.
        return c == '\u221e' ||
                c == '\ue91c';
    }

    public static boolean isValidFractionPart(String str) {
        if (str.length() == 0) {
            return false;
        }
        // A single char must be a digit, so a lone sign after the marker fails.
        if (str.length() == 1 && !isHexDigit(str.charAt(0))) {
            return false;
        }
        // The first char may be a sign or a digit, but not a marker or suffix. "-3" passes.
        if (str.charAt(0) != '\ue86d' && !isRadixSuffix(str.charAt(0))) {
            for (int i = 1; i < str.length(); i++) {
                if (str.charAt(i) == '\ue86d' || isRadixSuffix(str.charAt(i)) ||
                        isPlusOrMinus(str.charAt(i))) {
                    return false;
                }
                // A separator is allowed only as the last char. "3." passes while "1.5" fails.
                if (isDecimalSeparator(str.charAt(i)) && i != str.length() - 1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
