package k1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

abstract class h_2 extends g_2 {
    /**
     * Adds every element in iteration order and returns the same destination; an empty sequence
     * leaves it unchanged.
     */
    public static final Collection c(b_2 sequence, Collection destination) {
        f1.f_2.e(sequence, "<this>");
        f1.f_2.e(destination, "destination");
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static List d(b_2 sequence) {
        f1.f_2.e(sequence, "<this>");
        return x0.g_2.d(e(sequence));
    }

    public static final List e(b_2 sequence) {
        f1.f_2.e(sequence, "<this>");
        // Collects into a fresh ArrayList, which is empty when the sequence is.
        return (List) c(sequence, new ArrayList());
    }
}
