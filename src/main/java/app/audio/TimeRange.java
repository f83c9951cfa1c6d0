/*
 * Immutable pair of non-negative longs with value equality; DEFAULT is the same instance as ZERO.
 */
package app.audio;

public final class TimeRange {
    public static final TimeRange ZERO = new TimeRange(0, 0);
    public static final TimeRange DEFAULT;
    public final long first;
    public final long second;

    static {
        new TimeRange(Long.MAX_VALUE, Long.MAX_VALUE);
        new TimeRange(Long.MAX_VALUE, 0);
        new TimeRange(0, Long.MAX_VALUE);
        DEFAULT = ZERO;
    }

    public TimeRange(long first, long second) {
        // A negative first or second makes checkArgument throw, so no instance ever holds a
        // negative value.
        com.google.android.exoplayer2.util.Assertions.checkArgument(first >= 0);
        com.google.android.exoplayer2.util.Assertions.checkArgument(second >= 0);
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || TimeRange.class != obj.getClass()) return false;
        var other = (TimeRange) obj;
        return this.first == other.first && this.second == other.second;
    }

    @Override
    public final int hashCode() {
        // Both longs are cast to int before combining, so for example (1, 2) hashes to 1*31+2 =
        // 33.
        return ((int) first) * 31 + (int) second;
    }
}
