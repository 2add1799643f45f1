/*
 * Parses a string as a signed long in a given radix and returns null, never throwing, on empty
 * input, a lone sign, a bad digit or overflow. Digits are folded into a negative running total and
 * the sign is applied only at the end.
 */
package app.util.text;

import kotlin.jvm.internal.Intrinsics;

abstract class LongParsingKt {
    public static Long parseLongOrNull(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        return parseLongOrNullRadix(str, 10);
    }

    public static final Long parseLongOrNullRadix(String str, int radix) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        kotlin.text.CharsKt.checkRadix(radix);
        int length = str.length();
        if (length == 0) {
            return null;
        }
        int index = 0;
        char firstChar = str.charAt(0);
        // the value is accumulated as a negative number so that Long.MIN_VALUE fits
        long limit = -9223372036854775807L;
        boolean isNegative;
        // Only a character below '0' can be a sign; other characters fall through to the digit
        // check.
        if (Intrinsics.compare(firstChar, 48) < 0) {
            isNegative = true;
            if (length == 1) {
                return null;
            }
            if (firstChar == '-') {
                limit = Long.MIN_VALUE;
                index = 1;
            } else {
                if (firstChar != '+') {
                    return null;
                }
                index = 1;
                isNegative = false;
            }
        } else {
            isNegative = false;
        }
        long result = 0L;
        // Long.MIN_VALUE / 36, the bound for the largest radix before the exact one is computed
        long limitBeforeMultiply = -256204778801521550L;
        for (; index < length; index++) {
            int digit = kotlin.text.CharsKt.digitOf(str.charAt(index), radix);
            if (digit < 0) {
                return null;
            }
            // The exact bound, limit / radix, is computed the first time the total falls below the
            // coarse bound; a second crossing means overflow.
            if (result < limitBeforeMultiply) {
                if (limitBeforeMultiply != -256204778801521550L) {
                    return null;
                }
                limitBeforeMultiply = limit / radix;
                if (result < limitBeforeMultiply) {
                    return null;
                }
            }
            long multiplied = result * radix;
            long digitValue = digit;
            // Rejects the digit if subtracting it would pass the limit; e.g. "-12" gives 0*10-1 =
            // -1, then -1*10-2 = -12, returned unchanged.
            if (multiplied < limit + digitValue) {
                return null;
            }
            result = multiplied - digitValue;
        }
        return isNegative ? Long.valueOf(result) : Long.valueOf(-result);
    }
}
