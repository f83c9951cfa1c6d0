/*
 * Immutable int wrapper with value equality, where hashCode returns the wrapped int itself so
 * equal wrappers hash alike; ZERO is a shared instance holding 0.
 */
package app.audio;

public final class IntValue {
    public static final IntValue ZERO = new IntValue(0);
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || IntValue.class != obj.getClass()) return false;
        var other = (IntValue) obj;
        return this.value == other.value;
    }

    @Override
    public final int hashCode() {
        return value;
    }
}
