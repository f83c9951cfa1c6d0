/*
 * A value type holding one mutable end time; equality, hashing and text all depend on that field
 * alone.
 */
package app.model;

public final class EventTimer {
    // startTime 恒为 0，只保存 endTime
    public long endTime;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EventTimer)) {
            return false;
        }
        return endTime == ((EventTimer) o).endTime;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode(0L) is 0, so the hash equals Long.hashCode(endTime); an endTime of 5 gives
        // 5, which agrees with equals.
        return Long.hashCode(0L) * 31 + Long.hashCode(endTime);
    }

    @Override
    public final String toString() {
        return "EventTimer(startTime=0, endTime=" + endTime + ")";
    }
}
