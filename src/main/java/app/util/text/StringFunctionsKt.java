package app.util.text;

/**
 * Public entry points that forward unchanged to package-private helpers. The defaultsMask and
 * marker arguments are passed through untouched.
 */
public abstract class StringFunctionsKt extends SubSupNode {
    public static CharSequence trimSequence(CharSequence sequence) {
        return StringOpsKt.trim(sequence);
    }

    public static String substringAfterDefault(String str, String delimiter, String missingDelimiterValue, int defaultsMask, Object marker) {
        return StringOpsKt.substringAfterDefault(str, delimiter, missingDelimiterValue, defaultsMask, marker);
    }

    public static String substringAfterCharDefault(String str, char delimiter, String missingDelimiterValue, int defaultsMask, Object marker) {
        return StringOpsKt.substringAfterCharDefault(str, delimiter, missingDelimiterValue, defaultsMask, marker);
    }

    /**
     * Base-10 parse that returns null instead of throwing for empty, malformed or out-of-range
     * input.
     */
    public static Long parseLongOrNull(String str) {
        return LongParsingKt.parseLongOrNull(str);
    }

    public static String substringBeforeCharDefault(String str, char delimiter, String missingDelimiterValue, int defaultsMask, Object marker) {
        return StringOpsKt.substringBeforeCharDefault(str, delimiter, missingDelimiterValue, defaultsMask, marker);
    }

    public static String substringBeforeDefault(String str, String delimiter, String missingDelimiterValue, int defaultsMask, Object marker) {
        return StringOpsKt.substringBeforeDefault(str, delimiter, missingDelimiterValue, defaultsMask, marker);
    }

    public static boolean startsWithDefault(String str, String prefix, boolean ignoreCase, int defaultsMask, Object marker) {
        return StringMatchKt.startsWithDefault(str, prefix, ignoreCase, defaultsMask, marker);
    }

    public static int indexOfDefault(CharSequence sequence, char ch, int startIndex, boolean ignoreCase, int defaultsMask, Object marker) {
        return StringOpsKt.indexOfDefault(sequence, ch, startIndex, ignoreCase, defaultsMask, marker);
    }
}
