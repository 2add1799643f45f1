/*
 * Thin helpers that forward to the Kotlin standard text functions and to the sibling parsing and
 * prefix classes. Each helper with a defaults mask picks a fallback for every optional argument
 * whose bit is set.
 */
package app.util.text;

public abstract class StringFunctionsKt {
    public static CharSequence trimSequence(CharSequence sequence) {
        return kotlin.text.StringsKt.trim(sequence);
    }

    /**
     * When bit 2 of the mask is set, the input string itself is returned if the delimiter is
     * absent; otherwise missingDelimiterValue is returned.
     */
    public static String substringAfterDefault(String str, String delimiter, String missingDelimiterValue, int defaultsMask, Object marker) {
        return kotlin.text.StringsKt.substringAfter(str, delimiter, (defaultsMask & 2) != 0 ? str : missingDelimiterValue);
    }

    public static String substringAfterCharDefault(String str, char delimiter, String missingDelimiterValue, int defaultsMask, Object marker) {
        return kotlin.text.StringsKt.substringAfter(str, delimiter, (defaultsMask & 2) != 0 ? str : missingDelimiterValue);
    }

    public static Long parseLongOrNull(String str) {
        return LongParsingKt.parseLongOrNull(str);
    }

    public static String substringBeforeCharDefault(String str, char delimiter, String missingDelimiterValue, int defaultsMask, Object marker) {
        return kotlin.text.StringsKt.substringBefore(str, delimiter, (defaultsMask & 2) != 0 ? str : missingDelimiterValue);
    }

    public static String substringBeforeDefault(String str, String delimiter, String missingDelimiterValue, int defaultsMask, Object marker) {
        return kotlin.text.StringsKt.substringBefore(str, delimiter, (defaultsMask & 2) != 0 ? str : missingDelimiterValue);
    }

    public static boolean startsWithDefault(String str, String prefix, boolean ignoreCase, int defaultsMask, Object marker) {
        return StringMatchKt.startsWithDefault(str, prefix, ignoreCase, defaultsMask, marker);
    }

    /**
     * Bit 2 resets the search start to 0 and bit 4 forces a case-sensitive search, so a mask of 6
     * searches from the beginning with exact case.
     */
    public static int indexOfDefault(CharSequence sequence, char ch, int startIndex, boolean ignoreCase, int defaultsMask, Object marker) {
        return kotlin.text.StringsKt.indexOf(sequence, ch, (defaultsMask & 2) != 0 ? 0 : startIndex, (defaultsMask & 4) != 0 ? false : ignoreCase);
    }
}
