/*
 * Inclusive integer range with step 1, built on Kotlin's IntProgression; a range is empty when
 * first exceeds last.
 */
package range;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntRange extends kotlin.ranges.IntProgression {

    /**
     * 1..0 is the canonical empty range.
     */
    private final static IntRange EMPTY = new IntRange(1, 0);
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public IntRange(int start, int end) {
        super(start, end, 1);
    }

    public boolean contains(int value) {
        return getFirst() <= value && value <= getLast();
    }

    @Override
    public boolean equals(Object other) {
        // All empty ranges are equal, so 5..3 equals 1..0; non-empty ranges must match at both
        // ends.
        return (other instanceof IntRange) && (isEmpty() && ((IntRange) other).isEmpty()
                || getFirst() == ((IntRange) other).getFirst() && getLast() == ((IntRange) other).getLast());
    }

    @Override
    public int hashCode() {
        // Empty ranges hash to -1, consistent with equals; example: 2..5 hashes to 31 * 2 + 5 =
        // 67.
        return isEmpty() ? -1 : 31 * getFirst() + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
