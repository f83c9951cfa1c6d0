/*
 * Iterates a long progression like the int version but as a raw Iterator that returns boxed Long
 * values. remove always throws, because the iteration is read-only.
 */
package app.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class LongProgressionIterator implements Iterator, KMappedMarker {
    public final long end;
    public final long step;
    public boolean hasNext;
    public long next;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.end = last;
        boolean hasNext = false;
        // A positive step needs first <= last, and a zero or negative step needs first >= last.
        // Otherwise iteration is empty and next is set to last, so the first next() call throws.
        if (step > 0L ? first <= last : first >= last) {
            hasNext = true;
        }
        this.hasNext = hasNext;
        this.next = !this.hasNext ? last : first;
    }

    public final boolean hasNext() {
        return this.hasNext;
    }

    public final Object next() {
        long value = this.next;
        long last = this.end;
        // Reaching end clears hasNext instead of stepping, so a further call throws. For example
        // (0, 4, 2) gives 0, 2, 4 and then NoSuchElementException.
        if (value == last) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            } else {
                this.hasNext = false;
            }
        } else {
            this.next += this.step;
        }

        return value;
    }

    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
