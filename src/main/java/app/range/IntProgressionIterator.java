/*
 * Yields first, first plus step, and so on, through last inclusive, keeping hasNext separately so
 * the final value can be returned before iteration stops.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {

    public final int end;
    public final int step;
    public boolean hasNext;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean z = true;
        // Empty when a positive step starts above last or a non-positive step starts below it; for
        // example (5, 1, 1) is empty.
        if (step <= 0 ? first < last : first > last) {
            z = false;
        }
        this.hasNext = z;
        this.next = !z ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final int nextInt() {
        int i = this.next;
        // The end test is equality, so last must be reachable by whole steps: (1, 5, 2) yields 1,
        // 3, 5 and then throws.
        if (i == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next += this.step;
        }
        return i;
    }

}
