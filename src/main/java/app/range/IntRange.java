/*
 * An int progression whose emptiness, equality, hashCode and toString look only at first and last,
 * never at step.
 */
package app.range;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {

    /**
     * Empty because first 1 exceeds last 0.
     */
    public static final IntRange EMPTY_INSTANCE = new IntRange( 1, 0, 1);

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    @Override
    public final boolean equals(Object other) {
        // Every empty range equals every other empty range, so 1..0 equals 5..2, and both hash to
        // -1.
        return other instanceof IntRange && (this.isEmpty() && ((IntRange) other).isEmpty() || this.getFirst() == ((IntRange) other).getFirst() && this.getLast() == ((IntRange) other).getLast());
    }

    public final int hashCode() {
        return this.isEmpty() ? -1 : 31 * this.getFirst() + this.getLast();
    }

    public final boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    public final String toString() {
        return this.getFirst() + ".." + this.getLast();
    }

}
