/*
 * Drains a Sequence into collections: toCollection adds each element in order to the given
 * destination and returns it, toMutableList uses a new ArrayList, and toList passes that list
 * through optimizeReadOnlyList.
 */
package k1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

abstract class h_2 {
    public static final Collection toCollection(kotlin.sequences.Sequence sequence, Collection destination) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sequence, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        // Consumes the sequence, so a once-only sequence can be converted a single time.
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static List toList(kotlin.sequences.Sequence sequence) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sequence, "<this>");
        // Zero elements yield the shared empty list and one element a single-element list; larger
        // results keep the ArrayList.
        return kotlin.collections.CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
    }

    public static final List toMutableList(kotlin.sequences.Sequence sequence) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sequence, "<this>");
        return (List) toCollection(sequence, new ArrayList());
    }
}
