package k1;

import java.util.Iterator;

abstract class f_2 extends e_2 {
    public static b_2 a(Iterator iterator) {
        f1.f_2.e(iterator, "<this>");
        // The wrapper hands back the same iterator on every call to iterator().
        return b(new b_2() {
            @Override
            public Iterator iterator() {
                return iterator;
            }
        });
    }

    public static final b_2 b(b_2 sequence) {
        f1.f_2.e(sequence, "<this>");
        // An a_2 is returned as is, so repeated calls do not nest wrappers.
        return sequence instanceof a_2 ? sequence : new a_2(sequence);
    }
}
