/*
 * Yields values from start toward end in steps of step, and stops once it has returned end itself.
 */
package range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean hasNext;
    private int next;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean z = true;
        if (step > 0) {
            if (start > end) {
                z = false;
            }
        } else if (start < end) {
            z = false;
        }

        this.hasNext = z;
        // When the direction is wrong (start past end for a positive step, or before it for a
        // negative one), there is nothing to yield.
        this.next = !z ? end : start;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Example: start 1, end 5, step 2 yields 1, 3, 5; returning 5 clears hasNext, and a
        // further call throws NoSuchElementException.
        if (value == this.end) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}
