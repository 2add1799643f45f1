/*
 * Wraps an Iterator as a Kotlin Sequence that can be iterated only once, and constrainOnce adds
 * that limit without nesting wrappers.
 */
package k1;

import java.util.Iterator;

abstract class f_2 {
    public static kotlin.sequences.Sequence asSequence(Iterator iterator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterator, "<this>");
        return constrainOnce(new kotlin.sequences.Sequence() {
            @Override
            public Iterator iterator() {
                // The same iterator is handed out on every call, so the once-only wrapper makes a
                // second iteration throw rather than see an exhausted iterator.
                return iterator;
            }
        });
    }

    public static final kotlin.sequences.Sequence constrainOnce(kotlin.sequences.Sequence sequence) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sequence, "<this>");
        // A ConstrainedOnceSequence is returned as is, so repeated calls do not nest wrappers.
        return sequence instanceof kotlin.sequences.ConstrainedOnceSequence ? sequence : new kotlin.sequences.ConstrainedOnceSequence(sequence);
    }
}
