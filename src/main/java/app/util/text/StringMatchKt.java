/*
 * Checks whether a string starts with a prefix, optionally ignoring case, by comparing regions of
 * the two strings.
 */
package app.util.text;

import kotlin.jvm.internal.Intrinsics;

abstract class StringMatchKt extends LongParsingKt {
    public static final boolean regionMatchesImpl(String str, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(other, "other");
        // Case-sensitive comparisons use the plain regionMatches overload; the other call passes
        // the flag, which is always true at that point.
        if (!ignoreCase) {
            return str.regionMatches(thisOffset, other, otherOffset, length);
        }
        return str.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    public static final boolean startsWithImpl(String str, String prefix, boolean ignoreCase) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        // With ignoreCase, compares the whole prefix length at offset 0 of both strings, so a
        // prefix longer than str gives false.
        return !ignoreCase ? str.startsWith(prefix) : regionMatchesImpl(str, 0, prefix, 0, prefix.length(), ignoreCase);
    }

    // bit 2 of the defaults mask means ignoreCase was not given and defaults to false
    public static boolean startsWithDefault(String str, String prefix, boolean ignoreCase, int defaultsMask, Object marker) {
        return startsWithImpl(str, prefix, (defaultsMask & 2) != 0 ? false : ignoreCase);
    }
}
