/*
 * A long range from start to endInclusive with step fixed at 1, iterated through
 * LongProgressionIterator. Equality and hashCode treat every empty range (start greater than end)
 * as equal, with hash -1. Otherwise both compare and fold the two bounds.
 */
package app.range;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class LongRange implements Iterable<Long>, KMappedMarker {

    public final long endInclusive;
    public final long step;
    public final long start;

    public LongRange(long start, long endInclusive) {
        this.start = start;
        long step = 1L;

        // This trims endInclusive back to the last value reachable from start by whole steps. With
        // step 1 every remainder is 0, so the end is unchanged; new LongRange(3, 7) keeps 7.
        if (start < endInclusive) {
            long remainder = endInclusive % step;
            if (remainder < 0L) {
                remainder += step;
            }

            long mod = start % step;
            if (mod < 0L) {
                mod += step;
            }

            long endRemainderMod = remainder - mod;
            endInclusive -= (endRemainderMod % step + step) % step;
        }

        this.endInclusive = endInclusive;
        this.step = step;
    }

    public final boolean equals(Object other) {
        return other instanceof LongRange && (this.start > this.endInclusive && ((LongRange) other).start > ((LongRange) other).endInclusive || this.start == ((LongRange) other).start && this.endInclusive == ((LongRange) other).endInclusive);
    }

    public final int hashCode() {
        return this.start > this.endInclusive ? -1 : (int) (31L * (this.start ^ this.start >>> 32) + (this.endInclusive ^ this.endInclusive >>> 32));
    }

    public final Iterator iterator() {
        return new LongProgressionIterator(this.start, this.endInclusive, this.step);
    }

    public final String toString() {
        return this.start + ".." + this.endInclusive;
    }

}
